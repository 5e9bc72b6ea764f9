// Stand-in for the cross-promotion library's XpromoInterface: the host game's cross-promotion hooks.
package com.kiwiup.promotion;

public interface XpromoInterface {
	void sendInstalledAppData();

	void checkWebView(String placement, boolean forceHideWebView);

	void showthankYouPopup(String adId, boolean forceHideWebView);

	void stashWebView();

	void hideWebView();

	void showHiddenView();

	int getPopUpVisibility();
}
