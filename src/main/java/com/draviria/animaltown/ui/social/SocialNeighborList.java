/*
 * Fills a scrolling list with SocialNeighborWidget tiles for the neighbors, ordered with
 * NeighborComparator. In selectable mode only non-default neighbors are shown. Otherwise every
 * neighbor is shown, followed by free invite-slot tiles, or by two locked slot tiles when no slots
 * are left. Each tile is also kept in neighbourWidgets, in the order it is added to the container.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.social.data.SocialNeighbor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SocialNeighborList extends SocialWidget.SocialContent<SocialNeighborWidget> implements ScrollTable {
	private String buttonTitle ;
	private WidgetId buttonWidgetId;
	public List<SocialNeighborWidget> neighbourWidgets = null;
	/**
	 * Selectable lists skip default neighbors and add no invite or locked slot tiles.
	 */
	private boolean selectAble = false;

	public SocialNeighborList() {
		buttonTitle = "VISIT";
		buttonWidgetId = WidgetId.SOCIAL_VISIT_BUTTON;
		selectAble = false;
		// initializeLayout runs last because initializeItemsTable reads buttonTitle,
		// buttonWidgetId and selectAble.
		initializeLayout();
	}
	
	public SocialNeighborList(String buttonName, WidgetId widgetId,boolean selectAble) {
		buttonTitle = buttonName;
		buttonWidgetId = widgetId;
		this.selectAble =selectAble;
		initializeLayout();
	}

	@Override
	protected void initializeLayout() {
		Table itemsContainer = new Container();
		// A fresh list on each layout pass, so tiles from an earlier build are not carried over.
		neighbourWidgets = new ArrayList <SocialNeighborWidget>();
		
		initializeItemsTable(itemsContainer);

		GameScrollPane<SocialNeighborWidget> socialNetworksPane = new GameScrollPane(itemsContainer, this, UiAsset.SHOP_ITEM_TILE.getWidth());

		add(socialNetworksPane);
	}

	@Override
	public void initializeItemsTable(Object container) {
		Table itemsContainer = (Table) container;
		Collections.sort(SocialNeighbor.getAllNeighbors(),new NeighborComparator());
		// Read once, and used for both the placeholder loop and the locked-slot check.
		int inviteSlotCount = User.getCollectableCount("inviteslotcollectable");
		if(selectAble){
			for (SocialNeighbor socialNeighbor : SocialNeighbor.getAllNeighbors()) {
				if(!socialNeighbor.isDefaultNeighbor){
					SocialNeighborWidget widget = new SocialNeighborWidget(socialNeighbor,buttonTitle,buttonWidgetId,selectAble,false);
					neighbourWidgets.add(widget);
					addToContainer(widget, itemsContainer);
				}
			}
		}else{
			for (SocialNeighbor socialNeighbor : SocialNeighbor.getAllNeighbors()) {
				SocialNeighborWidget widget = new SocialNeighborWidget(socialNeighbor,buttonTitle,buttonWidgetId,selectAble,false);
				neighbourWidgets.add(widget);
				addToContainer(widget, itemsContainer);
			}
			// Free invite slots, or two locked slots when none are left
			for(int i =0; i< inviteSlotCount;i++){
				// Placeholder neighbors have userId -1, so each tile shows an ADD button that
				// reports ADD_NEIGHBORS instead of this list's button id. With a count of 3, three
				// such tiles are added and no locked ones.
				SocialNeighborWidget widget = new SocialNeighborWidget(new SocialNeighbor(-1L, "KIWI", "", ""),buttonTitle,WidgetId.ADD_NEIGHBORS,selectAble,false);
				neighbourWidgets.add(widget);
				addToContainer(widget, itemsContainer);
			}
			// A count of 0 or less adds exactly two locked tiles, and those tiles carry the slot
			// purchase button.
			if(inviteSlotCount <= 0) {
				for(int i =0; i< 2;i++){
					SocialNeighborWidget widget = new SocialNeighborWidget(new SocialNeighbor(-1L, "KIWI", "", ""),buttonTitle,buttonWidgetId,selectAble,true);
					neighbourWidgets.add(widget);
					addToContainer(widget, itemsContainer);
				}
			}
		}
	}

	@Override
	public void addContentToBottomContainer(Container bottomContainer) {
	}
	
	@Override
	protected void click(WidgetId widgetId, SocialNeighborWidget childWidget) {
	}
}
