/*
 * Builds a social tab that lists three sections in one vertically scrolling column: neighbour
 * requests, gifts received and gift requests. Each section locks on its data class while it reads
 * that class's shared static list, and it adds one SocialRequestWidget per matching entry. A
 * section shows a placeholder label only when the whole list is empty. A list that has entries but
 * none with a matching status leaves the section with just its header. When a row is removed, the
 * container refreshes the whole list instead of removing that one child.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;

public class SocialRequestList extends SocialWidget.SocialContent<SocialRequestWidget> {

	@Override
	protected void initializeLayout() {
		// The anonymous container below needs the list itself, because inside it "this" is the
		// container.
		final SocialRequestList list = this;
		VerticalContainer requestContainer = new VerticalContainer() {
			@Override
			public void removeActor(Actor actor) {
				// The row is not removed directly; refresh on the list runs instead.
				list.refresh();
			}
		};
		requestContainer.add(new TextureAssetImage(UiAsset.SOCIAL_NEIGHBOUR_REQUESTS)).expand().padRight(-50).padBottom(5).padLeft(25);
		synchronized (PendingSocialNeighbor.class) {
			if (PendingSocialNeighbor.all.isEmpty()) {
				Label noNeighborRequests = new Label("(No New Neighbor Requests)", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
				requestContainer.add(noNeighborRequests).expand();
			} else {
				for (PendingSocialNeighbor req : PendingSocialNeighbor.all) {
					// Rejected neighbour requests are skipped.
					if (req.status != AllNeighborsDetail.NeighborRequestStatus.REQUESTREJECTED.value) {
						addToContainer(new SocialRequestWidget(req), requestContainer);
					}
				}
			}
		}
		
		Cell<Label> giftsLabelCell = requestContainer.add(new TextureAssetImage(UiAsset.SOCIAL_GIFTS_FOR_YOU)).expand().padRight(-50).padBottom(5).padLeft(25);
		synchronized (PendingSocialGift.class) {
			if (PendingSocialGift.all.isEmpty()) {
				// The extra top padding separates the header from the section above only when that
				// section is empty.
				giftsLabelCell.padTop(30);
				Label noNeighborRequests = new Label("(No New Gifts)", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
				requestContainer.add(noNeighborRequests).expand();
			} else {
				for (PendingSocialGift req : PendingSocialGift.all) {
					// Only gifts sent directly, or sent in answer to a request, count as received
					// gifts.
					if(req.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTSEND || req.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTSENTFROMREQUEST ){
						addToContainer(new SocialRequestWidget(req), requestContainer);
					}
				}
			}
		}
		
		Cell<Label> giftReqLabelCell = requestContainer.add(new TextureAssetImage(UiAsset.SOCIAL_GIFT_REQUESTS)).expand().padRight(-50).padBottom(5).padLeft(25);
		synchronized (PendingSocialGift.class) {
			if (PendingSocialGift.all.isEmpty()) {
				giftReqLabelCell.padTop(30);
				Label noNeighborRequests = new Label("(No New Gift Requests)", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
				requestContainer.add(noNeighborRequests).expand();
			} else {
				for (PendingSocialGift req : PendingSocialGift.all) {
					if(req.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST ){
						addToContainer(new SocialRequestWidget(req), requestContainer);
					}
				}
			}
		}
		FlickScrollPane scrollPane = new VerticalFlickScrollPane(requestContainer);
		// Horizontal scrolling is off and vertical scrolling stays on.
		scrollPane.setScrollingDisabled(true, false);
		add(scrollPane).expand().fill().pad(20).padBottom(12).padTop(12);
	}
	
	/**
	 * Both overrides only call the base FlickScrollPane.
	 */
	public class VerticalFlickScrollPane extends FlickScrollPane {
		
		public VerticalFlickScrollPane(VerticalContainer requestContainer) {
			super(requestContainer);
		}

		@Override
		public void layout() {
			super.layout();
		}
		
		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
		}
	}

}
