/*
 * Lists the social networks as scrolling tiles, one SocialNetworkWidget per SocialNetworkName
 * value. Facebook is left out unless Config.FACEBOOK_ENABLED is set. showOptions can replace the
 * whole list with an invite options container.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.VerticalContainer;

public class SocialNetworkList extends SocialWidget.SocialContent<SocialNetworkWidget> implements ScrollTable {
	private Table itemsContainer;
	private boolean showAuthWidget = true;
	public SocialWidget socialWidget;

	public SocialNetworkList(boolean showAuthWidget) {
		this.showAuthWidget = showAuthWidget;
		// Called after showAuthWidget is set, so anything refresh builds sees it. With this
		// constructor socialWidget stays null.
		refresh();
	}

	public SocialNetworkList(boolean showAuthWidget, SocialWidget socialWidget) {
		this.showAuthWidget = showAuthWidget;
		this.socialWidget = socialWidget;
		refresh();
	}

	public void showOptions(VerticalContainer inviteOptionContainer) {
		// Removes the scrolling list and shows only the given container.
		clear();
		add(inviteOptionContainer);
	}

	@Override
	protected void initializeLayout() {
		// Kept in a field as well as being passed to initializeItemsTable.
		itemsContainer = new Container();
		initializeItemsTable(itemsContainer);
		GameScrollPane<SocialNetworkWidget> socialNetworksPane = new GameScrollPane(itemsContainer, this, UiAsset.SHOP_ITEM_TILE.getWidth());
		this.add(socialNetworksPane);
	}

	@Override
	public void initializeItemsTable(Object container) {
		Table itemsContainer = (Table) container;
		
		for(SocialNetworkName socialNetwork : SocialNetworkName.values()) {
			// Every tile gets the same showAuthWidget flag and socialWidget, which is null when
			// the one-argument constructor was used.
			if(!socialNetwork.equals(SocialNetworkName.FACEBOOK) || Config.FACEBOOK_ENABLED) {
				addToContainer(new SocialNetworkWidget(socialNetwork, showAuthWidget, socialWidget), itemsContainer);
			}
		}
	}
}
