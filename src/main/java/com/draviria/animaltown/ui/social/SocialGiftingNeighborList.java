package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.data.SocialNeighbor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The neighbors a gift can go to (none gifted within the gift window), as tiles to pick. The gift
 * list's "gift selected" button is on while at least one neighbor is picked.
 */
public class SocialGiftingNeighborList extends Container {
	public Set<SocialNeighbor> selectedNeighbors = new HashSet<SocialNeighbor>();
	private SocialNetworkName socialNetwork;
	private String giftName;
	private List<NeighborTile> tiles = new ArrayList<NeighborTile>();

	/**
	 * A null network lists the neighbors of every network.
	 */
	public SocialGiftingNeighborList(SocialNetworkName socialNetwork, SocialGiftList giftList, String giftName, String giftType) {
		this.socialNetwork = socialNetwork;
		this.giftName = giftName;
		setListener(giftList);
		refresh();
	}

	public void refresh() {
		clear();
		tiles.clear();
		selectedNeighbors.clear();
		Container tilesTable = new Container();
		for (SocialNeighbor neighbor : SocialNetwork.getEligibleNeighborsForGift(giftName)) {
			// as in the inbox and on the neighbor's tile: one gift a neighbor in the gift window
			if (!SocialNetwork.canGift(neighbor) || socialNetwork != null && !socialNetwork.getName().equalsIgnoreCase(neighbor.networkSource))
				continue;
			NeighborTile tile = new NeighborTile(neighbor);
			tiles.add(tile);
			tilesTable.add(tile).padRight(Config.scale(5));
		}
		add(new FlickScrollPane(tilesTable)).width(Config.scale(540)).height(UiAsset.SOCIAL_INVITE_TILE.getHeight());
		row();
		if (!tiles.isEmpty())
			addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.SOCIAL_SELECT_ALL_BUTTON, UiText.SELECT_ALL.getText(),
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).padTop(Config.scale(10));
		updateSendButton();
	}

	/**
	 * Picks every neighbor, or drops them all when all are picked already.
	 */
	public void toggleSelectAll() {
		boolean selectAll = selectedNeighbors.size() < tiles.size();
		for (NeighborTile tile : tiles)
			tile.setSelected(selectAll);
	}

	private void updateSendButton() {
		Actor socialWidget = PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET);
		if (socialWidget == null)
			return;
		Actor sendButton = KiwiGame.uiStage.getWidget((Container) socialWidget, WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);
		if (sendButton == null)
			return;
		// Same look as Container.enableButton and disableButton.
		sendButton.touchable = !selectedNeighbors.isEmpty();
		sendButton.action(sendButton.touchable ? FadeIn.$(0.05f) : FadeTo.$(0.3f, 0.05f));
	}

	private class NeighborTile extends SelectNeighborContainer {
		private SocialNeighbor neighbor;

		NeighborTile(SocialNeighbor neighbor) {
			super(neighbor, WidgetId.SOCIAL_FRIEND_CONTAINER);
			this.neighbor = neighbor;
			initializeLayout();
		}

		@Override
		public boolean setSelected(boolean selected) {
			super.setSelected(selected);
			if (selected)
				selectedNeighbors.add(neighbor);
			else
				selectedNeighbors.remove(neighbor);
			updateSendButton();
			return true;
		}
	}
}
