package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.BogoPopup;
import com.draviria.animaltown.ui.popups.JamPopup;

/**
 * Market tile of the buy-one-get-one popup. A click picks the asset (or drops the pick), unless it
 * is locked, as in the market; the second pick buys both, the dearer at its gold price and the
 * other free (or at bogoratio percent of its price when a ratio is set), and closes the popup.
 */
public class BogoItem extends ShopItem {
	public Container fadeContainer;

	public BogoItem() {
		super();
		fadeContainer = new Container(UiAsset.BOGO_SELECTED_TILE);
		fadeContainer.add(new Label(UiText.BOGO_FADE_CONTAINER_LABEL.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE))).expand().center();
		fadeContainer.touchable = false;
		fadeContainer.visible = false;
	}

	@Override
	public void refreshLayout() {
		super.refreshLayout();
		// The tile may have been rebound to another asset; its pick lives in the wrapper.
		BogoItemWrapper wrapper = (BogoItemWrapper) getPoolItemWrapperObject();
		fadeContainer.remove();
		addActor(fadeContainer);
		fadeContainer.visible = wrapper != null && wrapper.isSelected();
	}

	@Override
	public void click(WidgetId widgetId) {
		if (!(parentContainer instanceof BogoPopup) || isLocked())
			return;
		BogoPopup popup = (BogoPopup) parentContainer;
		BogoItemWrapper wrapper = (BogoItemWrapper) getPoolItemWrapperObject();
		if (wrapper.isSelected()) {
			wrapper.setSelected(false);
			fadeContainer.visible = false;
			if (backedAsset.equals(popup.assetFirst))
				popup.assetFirst = null;
			else if (backedAsset.equals(popup.assetSecond))
				popup.assetSecond = null;
			return;
		}
		wrapper.setSelected(true);
		fadeContainer.visible = true;
		if (popup.assetFirst == null) {
			popup.assetFirst = backedAsset;
		} else {
			popup.assetSecond = backedAsset;
			purchasePicks(popup);
		}
	}

	private static int getGoldCost(Asset asset) {
		AssetCost cost = asset.getCost(DbResource.Resource.GOLD);
		return cost == null ? 0 : cost.quantity;
	}

	private void purchasePicks(BogoPopup popup) {
		Asset dearer = popup.assetFirst;
		Asset other = popup.assetSecond;
		if (getGoldCost(other) > getGoldCost(dearer)) {
			dearer = popup.assetSecond;
			other = popup.assetFirst;
		}
		float otherCost = GameParameter.bogoratio > 0 ? getGoldCost(other) * GameParameter.bogoratio / 100f : 0;
		int total = getGoldCost(dearer) + (int) otherCost;
		if (JamPopup.show(dearer, DbResource.Resource.GOLD, total, JamPopup.JamPopupSource.MARKET, "", "")) {
			// Short of gold: the refill offer shows and the second pick is dropped.
			((BogoItemWrapper) getPoolItemWrapperObject()).setSelected(false);
			fadeContainer.visible = false;
			popup.assetSecond = null;
			return;
		}
		popup.purchase(dearer, true, true, getGoldCost(dearer));
		popup.purchase(other, true, true, otherCost);
		popup.stash(false);
	}

	/**
	 * Keeps the pick of one asset while pooled tiles come and go.
	 */
	public static class BogoItemWrapper extends ShopItem.ShopItemWrapper {
		private static ItemPool bogoItemPool = new BogoItemPool(10);
		private boolean selected = false;

		public BogoItemWrapper(Container parentContainer, Asset asset) {
			super(parentContainer, asset);
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		@Override
		public ItemPool<ItemPool.IPoolItem> getPool() {
			return bogoItemPool;
		}
	}

	public static class BogoItemPool extends ItemPool<BogoItem> {
		public BogoItemPool(int size) {
			super(size, size);
		}

		@Override
		protected BogoItem newObject() {
			return new BogoItem();
		}
	}
}
