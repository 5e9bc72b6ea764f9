/*
 * A full-viewport popup with a gray loading spinner that follows a social network request. It adds
 * itself to the popup group when the request starts and deactivates itself when the request
 * finishes.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.graphics.Color;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.BaseSocialNetwork;

public class SocialNetworkRequestWaitingPopup extends PopUp implements BaseSocialNetwork.RequestCycleHandler {

	public SocialNetworkRequestWaitingPopup() {
		// The width is one pixel less than the default viewport width.
		super(Config.VIEWPORT_DEFAULT_WIDTH - 1, Config.VIEWPORT_DEFAULT_HEIGHT, WidgetId.SOCIAL_NETWORK_WAITING_POPUP);
		initializeLayout();
	}

	public void initializeLayout() {
		TextureAssetImage loaderImage = new TextureAssetImage(SpriteAsset.getLoadingSpinnerAsset(Color.GRAY));
		this.add(loaderImage).expand();
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void onRequestStart() {
		PopupGroup.addPopUp(this);
	}

	@Override
	public void onRequestFinish() {
		this.deactivate();
	}
}
