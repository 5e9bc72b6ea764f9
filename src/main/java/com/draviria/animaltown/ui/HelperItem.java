/*
 * Builds a market-style tile for one helper actor. The total outfit count is computed in the
 * constructor. The labels and picture are added only in lazyInitialize, at once when blocking is
 * true and otherwise whenever the container calls it. The built flag keeps that build to a single
 * run. A click clears the parent outfits popup and passes this item to it to show its outfits.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.HelperOutfitsPopup;
import com.draviria.animaltown.user.User;

/**
 * Tile of one animal helper in the outfits popup: picture, name and owned/total outfits. A click
 * opens that helper's outfits. Built lazily unless blocking.
 */
public class HelperItem extends VerticalContainer implements IClickListener {
	public HelperActor backedHelperActor;
	public int totalHelperOutfitCount;
	private HelperOutfitsPopup parentPopup;
	private boolean built = false;

	public HelperItem(HelperOutfitsPopup parentPopup, HelperActor helperActor, boolean blocking) {
		super(UiAsset.SHOP_ITEM_TILE, WidgetId.MARKET_ITEM_PANEL.setSuffix(helperActor.getHelperId()));
		this.parentPopup = parentPopup;
		this.backedHelperActor = helperActor;
		// Computed at construction, so the total is ready before the lazy build writes its label.
		this.totalHelperOutfitCount = countAllOutfits();
		setListener(this);
		if (blocking)
			lazyInitialize();
	}

	/**
	 * Outfits this helper owns.
	 */
	public int getHelperOutfitCount() {
		// The tile's own label shows User.getCollectedHelperOutfitsCount instead of this size.
		return backedHelperActor.purchasedOutfits.size();
	}

	private int countAllOutfits() {
		// Both ids are normalized, so each "boundhelpers" asset that normalizes to this helper's
		// base id counts as one outfit.
		String helperBaseName = Helper.normalizeHelperId(backedHelperActor.getHelperId());
		int count = 0;
		for (Asset helper : AssetHelper.getAllAssetsForCategory("boundhelpers")) {
			if (helperBaseName.equals(Helper.normalizeHelperId(helper.id)))
				count++;
		}
		return count;
	}

	@Override
	public void lazyInitialize() {
		// The constructor and the container may both call this; the flag stops a second set of
		// rows.
		if (built)
			return;
		built = true;
		// Keeps the first word before any colon, upper-cased; e.g. "Bear Cub: Chef" gives "BEAR".
		Label nameLabel = new Label(backedHelperActor.name.split(":")[0].split(" ")[0].toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_BLACK));
		add(nameLabel).top().padTop(Config.scale(15));
		row();
		Asset helperAsset = AssetHelper.getAsset(backedHelperActor.getHelperId());
		// Without a matching asset there is no picture row, and the tile shows only the name and
		// the count.
		if (helperAsset != null) {
			TextureAssetImage helperImage = new TextureAssetImage(helperAsset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
			helperImage.touchable = false;
			add(helperImage).expand().center();
			row();
		}
		int owned = User.getCollectedHelperOutfitsCount(backedHelperActor.getHelperId());
		// E.g. 2 collected of 5 outfits gives "2/5".
		add(new Label(owned + "/" + totalHelperOutfitCount, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_BLACK))).bottom().padBottom(Config.scale(20));
		super.lazyInitialize();
	}

	@Override
	public void click(WidgetId widgetId) {
		// A tile built without a popup ignores clicks.
		if (parentPopup != null) {
			// The outfits view replaces the helpers list, as the return button's rebuild does.
			parentPopup.clear();
			parentPopup.initHelperOutfits(this);
		}
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}
}
