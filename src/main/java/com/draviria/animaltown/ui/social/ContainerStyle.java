package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.FriendContainer;

/**
 * Tab style of the social widget's tabs: chosen, touched and resting backgrounds.
 */
public class ContainerStyle extends FriendContainer.ContainerStyle {

	public ContainerStyle(UiAsset down, UiAsset highlighted, UiAsset up) {
		super(down, highlighted, up);
	}
}
