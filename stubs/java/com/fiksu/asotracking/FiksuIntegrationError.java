// Stand-in for the Fiksu SDK's FiksuIntegrationError (unchecked).
package com.fiksu.asotracking;

public class FiksuIntegrationError extends RuntimeException {
	public FiksuIntegrationError(String message) {
		super(message);
	}
}
