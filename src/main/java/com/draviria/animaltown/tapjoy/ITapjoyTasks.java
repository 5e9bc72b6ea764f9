/*
 * Declares the calls the game makes for Tapjoy: reporting level, payment and social-connect
 * actions, and showing the offer and feature walls.
 */
package com.draviria.animaltown.tapjoy;

import com.draviria.animaltown.db.DbResource;

public interface ITapjoyTasks {
	public void notifyOnLevelChange(int currentLevel);
	public void notifyAllLevelsUptoThis(int currentLevel);
	public void notifyOnInAppPayment();
	public void notifyOnConnectToFacebook();
	public void displayTapjoyOfferWall(DbResource.Resource resource, String source);
	public void displayTapjoyFeatureWall(String questId);
	public void displayTapjoyFeatureWall();
}
