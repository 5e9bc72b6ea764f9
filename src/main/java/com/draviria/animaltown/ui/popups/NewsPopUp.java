/*
 * Builds the full-screen daily news popup, a sideways-scrolling row of featured shop items, each
 * with a countdown to the end of its offer. The constructor adds the flare and the scroll window
 * as plain actors first, so they are drawn behind the title and the scroll pane added after them.
 * Items that pass the visibility filter become NewsFeaturedItem tiles; if none pass, one
 * placeholder tile with a notice takes their place. Clicking a tile's shop item either hands off
 * to JamPopup or stashes the news window and starts the asset's purchase.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DailyNewsItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.List;

public class NewsPopUp extends PopUp implements IClickListener {

	Label.LabelStyle saleBoxLabelStyle;
	Label.LabelStyle timerLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
	public static String NEWS_TIMER_STLYE = "news_timer";

	public NewsPopUp(List<DailyNewsItem> featuredAssets) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.NEWS_POPUP);
		initializeBackground();
		initTitleAndCloseButton(UiText.NEWS_POPUP_TITLE.getText(), 392, (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.NEWS_TITLE_LABEL);
		initializeContents(featuredAssets);
	}

	private void initializeBackground() {
        Image underLay = new TextureAssetImage(UiAsset.NEWS_TITLE_FLARE);
        // Both images are centered horizontally; the flare is pinned to the top edge and the
        // scroll window sits a fixed 18 above the bottom.
        underLay.x = (width - underLay.width)/2;
        underLay.y = height - underLay.height;
        this.addActor(underLay);

        Image itemWindows = new TextureAssetImage(UiAsset.NEWS_SCROLL_WINDOW);
        itemWindows.x = (width - itemWindows.width)/2;
        itemWindows.y = 18;
        this.addActor(itemWindows);
    }

	private void initializeContents(List<DailyNewsItem> featuredAssets) {
	    Table itemsMenuTable = new Container();

        FlickScrollPane itemsMenuScrollPane = new FlickScrollPane(itemsMenuTable);
        // The x axis stays scrollable and the y axis is disabled, so the row scrolls only
        // sideways.
        itemsMenuScrollPane.setScrollingDisabled(false, true);
        Cell<FlickScrollPane> cell = this.add(itemsMenuScrollPane).bottom().expand().left().padLeft(33);

        // With a null list the fill step is skipped, so not even the placeholder tile is added.
        if (featuredAssets != null)
            fillInItemMenuTable(itemsMenuScrollPane, featuredAssets);

        // The width fits three tiles, a third of a fourth tile and 36 more. For example, tiles 150
        // wide give 450 + 50 + 36 = 536, so the fourth tile shows only in part.
        cell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + (UiAsset.SHOP_ITEM_TILE.getWidth() / 3) + 36);
        itemsMenuTable.align(8);
    }

    private void fillInItemMenuTable(FlickScrollPane itemsMenuScrollPane, List<DailyNewsItem> featuredAssets) {
        Table itemsTable = ((Table) itemsMenuScrollPane.getWidget());
        for (int i=0; i < featuredAssets.size(); i++) {

            // An item is shown only if its asset has a market texture, its minLevel is at or below
            // the player's current XP level, and its expiry time is still ahead of the server
            // time.
            if (featuredAssets.get(i).getAsset().getMarketTextureAsset() != null && featuredAssets.get(i).getAsset().minLevel <= User.currentLevelMap.get(DbResource.Resource.XP).level && (featuredAssets.get(i).expiryTime - Utility.getCurrentEpochTimeOnServer()) > 0) {
                NewsFeaturedItem item = new NewsFeaturedItem(featuredAssets.get(i),  this);
                itemsTable.add(item).padRight(5);
            }
        }

        // Cells are counted after the loop, so the placeholder appears only when every item was
        // filtered out or the list was empty.
        if (itemsTable.getCells().size() == 0) {
            NewsFeaturedItem item = new NewsFeaturedItem();
            itemsTable.add(item).padBottom(50);
        }
    }

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// These are the textures the news tiles and timer buttons need; the other popups here
		// leave this method empty.
		setRequiredAsset(
		        UiAsset.NEWS_TIME_COUNTER.getAsset(),
				UiAsset.SHOP_ITEM_TILE.getAsset(),
				UiAsset.SHOP_GOLD_COST.getAsset(),
				UiAsset.SHOP_COIN_COST.getAsset()
		);
	}

    private class NewsFeaturedItem extends VerticalContainer implements IClickListener {

        private DailyNewsItem item;
        private NewsPopUp newsWindow;

        /**
         * Placeholder tile: item and newsWindow stay null, and no shop item or listener is
         * attached, only the notice label on the tile background.
         */
        public NewsFeaturedItem() {
            super(UiAsset.SHOP_ITEM_TILE);
            addCustomLabel(UiText.NEWS_FEATURE_ITEM_TEXT.getText(), (KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_BLACK.getName(), Label.LabelStyle.class)), true);
        }

        /**
         * Tile for one news item. It calls the no-argument VerticalContainer constructor, so no
         * tile background asset is passed as in the placeholder.
         */
        public NewsFeaturedItem(DailyNewsItem _item, NewsPopUp _news) {
            this.item = _item;
            this.newsWindow = _news;
            initialize();
        }

        private void initialize() {
            addCustomLabel(UiText.OFFER_END.getText(), (NewsPopUp.this.skin.getStyle(LabelStyleName.NORMAL_18_WHITE.getName(), Label.LabelStyle.class)), true).padBottom(Config.scale(-5)).padRight(Config.scale(10));

            Asset asset = item.getAsset();

            String expiryLabel;
            // The remaining seconds are shown in the largest whole unit using integer division.
            // For example, 90000 gives "1 days", 7200 gives "2 hrs" and 150 gives "2 mins";
            // anything under 60 shows "1 min".
            long expiryTime = (item.expiryTime - Utility.getCurrentEpochTimeOnServer());
            if ((expiryTime / 86400) >= 1 ) expiryLabel = expiryTime / 86400 + " days";
            else if ((expiryTime / 3600) >= 1 ) expiryLabel = expiryTime / 3600 + " hrs";
            else if ((expiryTime / 60) >= 1 ) expiryLabel = expiryTime / 60 + " mins";
            else expiryLabel = "1 min";

            Button expiryTimeButton = addTextButton(UiAsset.NEWS_TIME_COUNTER, WidgetId.NEWS_ITEM_TIMER.setSuffix(asset.id), expiryLabel, NewsPopUp.this.skin.getStyle(NEWS_TIMER_STLYE, TextButton.TextButtonStyle.class), false).padRight(Config.scale(8)).padBottom(Config.scale(1)).getWidget();
            ((Cell) expiryTimeButton.getCells().get(0)).padBottom(Config.scale(12));

            // The tile listens to its own ShopItem, so any click on it reaches click below,
            // whatever widget id it carries.
            ShopItem shopItem = new ShopItem(newsWindow, asset, true);
            shopItem.setListener(this);
            add(shopItem).bottom().padBottom(Config.scale(20));
        }

        @Override
        public void click(WidgetId widgetId) {
            // A true return from JamPopup.show ends the click here, leaving the news window open
            // and no purchase started.
            if (JamPopup.show(item.getAsset(), null, 0, JamPopup.JamPopupSource.DAILY_NEWS, "", ""))
                return;

            // Otherwise the news window is stashed before the asset's purchase begins.
            newsWindow.stash(false);
            item.getAsset().startPurchase();
        }

        @Override
        public void unfocus() {}

        @Override
        public void focus() {}
    }
}
