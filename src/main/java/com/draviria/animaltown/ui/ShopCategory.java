/*
 * Draws one market category button, with a hidden highlight image layered over it. The button
 * label and images come from the AssetCategory, and clicks are reported as coming from this
 * container. Once drawable, a category that AssetHelper reports as unsupported at the current
 * location is greyed out and made untouchable when it has nothing to offer. The featured category
 * checks its active featured assets, or a valid BOGO sale; other categories check for any assets
 * in Shop.categoryAssetsMap.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.BogoPopup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.util.Utility;

import java.util.List;

public class ShopCategory extends Container
{
	public static String CATEGORY_BOX_STYLE = "shop_category_menu";

	private Cell<Button> buttonCell;

	Image WhiteMaskimage = null;

	/**
	 * resetStyleChecked sets this back to false, and draw runs its category check only while it is
	 * false.
	 */
	private boolean styleChecked = false;

	private AssetCategory assetCategory;

	public ShopCategory(Skin skin, AssetCategory assetCategory, IClickListener listener)
	{
		super(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(assetCategory.marketCategory));
		this.assetCategory = assetCategory;
		intializeContent(skin, listener);
		addWhiteMaskImage();
	}

	/**
	 * Yellow-chiclet categories get the yellow highlight, and all others get the blue one. The
	 * highlight starts invisible and untouchable, so it never takes touches meant for the button.
	 * It is scaled to just under full size and offset by Config.scale(5) on both axes.
	 */
	private void addWhiteMaskImage()
	{
		UiAsset maskAsset;
		if (assetCategory.isYellowChicletCategory())
			maskAsset = UiAsset.MARKET_CATEGORY_YELLOW_H;
		else
			maskAsset = UiAsset.MARKET_CATEGORY_BLUE_H;

		WhiteMaskimage = new TextureAssetImage(maskAsset.getAsset());
		WhiteMaskimage.visible = false;
		WhiteMaskimage.touchable = false;
		WhiteMaskimage.scaleX = WhiteMaskimage.scaleY = 0.9491525F;
		WhiteMaskimage.x = Config.scale(5);
		WhiteMaskimage.y = Config.scale(5);
		this.addActor(WhiteMaskimage);
	}

	private void intializeContent(Skin skin, IClickListener listener)
	{
		// The style goes through UiUtility.cloneTextButtonStyle before use; draw later replaces
		// this button style's up patch when the category is deactivated.
		TextButton.TextButtonStyle style = UiUtility.cloneTextButtonStyle(skin.getStyle(CATEGORY_BOX_STYLE, TextButton.TextButtonStyle.class));
		buttonCell = this.addTextButton(new UiAsset(assetCategory.getMarketCategoryAsset()),new UiAsset(assetCategory.getMarketCategoryAsset_H()), WidgetId.MARKET_CATEGORY_BUTTON_INNER, assetCategory.name,style, true);
		this.setListener(listener);
	}

	public Cell<Button> getButtonCell()
	{
		return buttonCell;
	}

	@Override
	public void click(Actor actor, float x, float y)
	{
		// Passes this container as the clicked actor, so the listener sees the category panel
		// rather than the inner button.
		super.click(this, x, y);
	}

	@Override
	public boolean touchDown(float x, float y, int pointer)
	{
		// The layout is recomputed and centred before the press is handled, and laid out again on
		// release, so the button stays aligned as its pressed state changes.
		this.layout();
		this.center();
		return super.touchDown(x, y, pointer);
	}

	@Override
	public void touchUp(float x, float y, int pointer)
	{
		this.layout();
		super.touchUp(x, y, pointer);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		// The deactivation check runs after the normal draw, so it only takes effect from the next
		// frame. Deactivating tints the category patch with Config.DEACTIVATED_COLOR, uses it as
		// the button's up image, and disables touch on both the button and the container.
		super.draw(batch, parentAlpha);
		if(isDrawable()){
			if(!styleChecked){
				if(!AssetHelper.isSupporedByLocation(assetCategory, Config.CURRENT_LOCATION)){
					boolean isCategoryActive = true;
					if(assetCategory.id.equals(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()))){
						isCategoryActive = checkFeaturedCategoryOnSale(assetCategory);
						
						// Keep the featured category active while a valid BOGO sale is on, unless BOGO is disabled for featured
						if(!GameParameter.notbogofeatured && SaleSystem.isBogoSaleOn() && BogoPopup.isBogoSaleValid()) {
							isCategoryActive = true;
						}
					}else{
						isCategoryActive = checkCategoryActive(assetCategory);
					}
					
					if(!isCategoryActive){
						Button button = buttonCell.getWidget();
						Button.ButtonStyle b_s = button.getStyle();
						NinePatch deactivateAsset = assetCategory.getMarketCategoryAsset().getPatch();
						deactivateAsset.setColor(Config.DEACTIVATED_COLOR);
						b_s.up = deactivateAsset;
						button.touchable = false;
						touchable = false;
					}
				}
			}
		}
	}
	
	/**
	 * Looks up assets by this instance's category id, not the argument's. It returns true at the
	 * first asset that is an active featured asset and is supported at the current location.
	 */
	public boolean checkFeaturedCategoryOnSale(AssetCategory assetCategory){
		for (Asset asset : Shop.categoryAssetsMap.get(this.assetCategory.id)) {
			if (asset.isActiveFeaturedAsset() && Config.CURRENT_LOCATION.isSupported(asset)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true only when the category's asset list holds at least one asset; an empty list
	 * leaves the category greyed out.
	 */
	public static boolean checkCategoryActive(AssetCategory category) {
		List<Asset> categoryAssets = Shop.categoryAssetsMap.get(category.id);
		return categoryAssets.size() > 0? true : false;
	}

	public void resetStyleChecked() {
		styleChecked = false;
	}
}
