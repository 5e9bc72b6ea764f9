// Stand-in for the Facebook Android SDK 3.x FacebookRequestError.
package com.facebook;

public final class FacebookRequestError {
	private final int errorCode;
	private final String errorMessage;
	private final FacebookException exception;

	public FacebookRequestError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		// This is a plain FacebookException, whereas the SDK builds a FacebookServiceException
		// here.
		this.exception = new FacebookException(errorMessage);
	}

	public FacebookException getException() {
		return exception;
	}

	@Override
	public String toString() {
		return "{FacebookRequestError: errorCode: " + errorCode + ", errorMessage: " + errorMessage + "}";
	}
}
