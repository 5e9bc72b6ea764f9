package com.draviria.animaltown.util;

/**
 * Hands the player over to other apps: the store, the browser, mail, other games.
 */
public interface IntentSender {

	public void rateApp();

	public void launchUri(String uri);

	public void goToGame(String packageName);

	public void launchEmailClient(String email, String subject, String body);

	public void launchPackage(String packageName);
}
