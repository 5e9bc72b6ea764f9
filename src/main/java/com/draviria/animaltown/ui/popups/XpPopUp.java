/*
 * Shows the level-up popup: the new level number, an announcer image, the resource and special
 * rewards of the level, and a scrolling strip of newly unlocked market assets. The constructor
 * builds these parts in a fixed order, because the background step creates the unlocked-items tile
 * that the unlocked-assets step later fills. Close and okay clicks share one path. That path may
 * request the rate-app and Google Plus popups, stashes this popup, and adds the level-up category
 * items to the market. Share clicks publish to Facebook with this popup as the listener, and a
 * successful publish marks the popup for stashing.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.ui.social.FBWrongAccountLoginPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;
import com.draviria.social.facebook.FacebookLoginHandler;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XpPopUp extends PopUp implements IClickListener, SocialNetworkEmptyResponseListener {

    public static int MAX_NAME_LEN = 7;
    /**
     * Created in initializeBackgroundDecorations and filled in showUnlockedAssetsContainer, so it
     * is null until the first of these runs.
     */
    VerticalContainer unlockedItemsDisplayTile;
    /**
     * Kept so that click() can pass the new level number to the rate-app and Google Plus popups.
     */
    Level curLevel = null;

    public XpPopUp(Map<Resource, Integer> levelUpRewards, Map<String, Integer> levelSpecialRewards, List<Asset> unlockedAssets, Level newLevel) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.XP_POPUP);

        this.curLevel = newLevel;

        // Must run before showUnlockedAssetsContainer, because it creates
        // unlockedItemsDisplayTile; in the other order that call would hit a null tile.
        initializePopup(newLevel);
        showRewards(levelUpRewards, levelSpecialRewards);
        showUnlockedAssetsContainer(unlockedAssets);
        UiUtility.addShareButton(this);
    }

    private void initializePopup(Level level) {
        initializeBackgroundDecorations(level.levelAnnouncer);
        initTitleAndCloseButton(UiText.LEVEL_UP.getText(), Config.scale(365), (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_52_CUSTOM_WHITE,
                true);
        // Adjusts the padding of the close-button cell that initTitleAndCloseButton has just
        // added.
        getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(Config.scale(21)).padTop(Config.scale(12));

        // The "" + prefix turns the level number into the label text.
        Label levelLabel = new Label(("" + level.level), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_90_BLACK, true));
        levelLabel.setAlignment(1, 1);
        // The negative top padding lifts the number well above the place the table layout would
        // give its row, into the header area.
        add(levelLabel).center().top().padTop(Config.scale(-180));
    }

    private void initializeBackgroundDecorations(String announcer) {
        // Places the rotating image at the horizontal centre, at a scaled offset below the top
        // edge.
        PopUp.addRotatingImage(this, 1f, width / 2, height - Config.scale(Config.XP_POPUP_LEVEL_TOP_PADDING));
        // An empty announcer name falls back to a default image name; the file path is the folder
        // plus the name plus ".png".
        String s = announcer.equals("") ? "mino" : announcer;
        UiAsset characterTexture = new UiAsset(Config.QUEST_COMPLETE_ICON_FOLDER + s + ".png", 0, 0, Config.scale(310), Config.scale(211), false);
        Image characters = new TextureAssetImage(characterTexture);

        characters.x = Config.scale(-4);
        // Puts the announcer image against the top edge, with 18 scaled units hanging above it.
        characters.y = height - characterTexture.getHeight() + Config.scale(18);
        addActor(characters);

        unlockedItemsDisplayTile = new VerticalContainer(Config.scale(666), Config.scale(200));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(666);
        backGroundImage.height = Config.scale(183);
        unlockedItemsDisplayTile.addActor(backGroundImage);
        // Centres the 666-wide tile horizontally, then shifts it 7 scaled units left.
        unlockedItemsDisplayTile.x = (width - Config.scale(666)) / 2 - Config.scale(7);
        // Puts the tile directly below the announcer image, offset by the height of its own
        // 183-unit background.
        unlockedItemsDisplayTile.y = characters.y - Config.scale(183);
        addActor(unlockedItemsDisplayTile);

        particleEmitter emitter = new particleEmitter(Config.scale(0), Config.scale(100), 50, 0, 3);
        addActor(emitter);
    }

    private void showUnlockedAssetsContainer(List<Asset> unlockedAssets) {
        Label msg = new Label(UiText.XP_POPUP_LOCKED_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE, true));
        unlockedItemsDisplayTile.add(msg).top().expand().padTop(Config.scale(20));

        Table itemsTable = new Container();
        for (Asset asset : unlockedAssets) {
            // Skips assets whose category is hidden in the market, and assets with a display order
            // of zero or less.
            if (asset.getAssetCategory().isHiddenInMarket() || asset.displayOrder <= 0) {
                continue;
            }
            // Shows a bundled asset only while its content bundle is live.
            if (asset.isBundled() && !ContentBundle.isLiveBundle(asset.bundleid)) {
                continue;
            }
            TextureAsset texture = asset.getMarketTextureAsset();
            // Assets with no market texture get no tile.
            if (texture != null) {
                UnlockedAssets unlockedAsset = new UnlockedAssets(asset, texture);
                itemsTable.add(unlockedAsset).padRight(Config.scale(7));
            }
        }
        FlickScrollPane scrollPane = new FlickScrollPane(itemsTable);
        // The preferred width fits five unlocked-item backgrounds plus 35 scaled units, so a sixth
        // item makes the strip scroll.
        unlockedItemsDisplayTile.add(scrollPane).prefWidth(5 * UiAsset.LEVEL_UP_UNLOCKED_BG.getWidth() + Config.scale(35)).height(Config.scale(151))
            .padBottom(Config.scale(7));

    }

    private void showRewards(Map<Resource, Integer> levelUpRewards, Map<String, Integer> levelSpecialRewards) {
        Label msg = new Label(UiText.XP_POPUP_REWARD_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE, true));
        msg.x = Config.scale(510);
        msg.y = height - Config.scale(95);
        addActor(msg);

        Table rewardsTable = new Container();
        Iterator iterator = levelUpRewards.keySet().iterator();
        while (iterator.hasNext()) {
            Resource res = (Resource) iterator.next();
            // Resources whose reward is 0 are left out; the unboxing in this comparison means a
            // null value would throw.
            if (levelUpRewards.get(res) != 0) {
                rewardsTable.add(new HappinessPopUp.Rewards(res, null, levelUpRewards.get(res), LabelStyleName.BOLD_14_WHITE)).padLeft(Config.scale(5));
            }
        }

        if (levelSpecialRewards != null) {
            for (iterator = levelSpecialRewards.keySet().iterator(); iterator.hasNext();) {
                String compositeSpecialReward = (String) iterator.next();
                // Each key must hold a '#' with the part to display after it. With limit 2,
                // "a#b#c" splits to ["a", "b#c"], and index 1 is used. A key without '#' yields a
                // one-element array, so index 1 throws.
                String[] splitTypeId = compositeSpecialReward.split("#", 2);
                rewardsTable.add(new HappinessPopUp.Rewards(null, splitTypeId[1], levelSpecialRewards.get(compositeSpecialReward), LabelStyleName.BOLD_14_WHITE))
                    .padLeft(Config.scale(5));
            }
        }

        FlickScrollPane scrollPane = new FlickScrollPane(rewardsTable);
        scrollPane.x = Config.scale(465);
        scrollPane.y = height - UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getHeight() - Config.scale(148);
        // Scales the pane's current height by the resolution factor, not by the standard scale()
        // helper.
        scrollPane.height *= Config.RES_SCALE;
        // Wide enough for three reward backgrounds plus 15 scaled units; more rewards scroll.
        scrollPane.width = UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getWidth() * 3 + Config.scale(15);
        addActor(scrollPane);

    }

    @Override
    public void click(WidgetId widgetId) {
        boolean animate = false;

        // CLOSE_BUTTON has no break, so it falls through into the HAPPY_OKAY_BUTTON path. animate
        // is false on both paths.
        switch (widgetId) {
        case CLOSE_BUTTON:
            animate = false;
        case HAPPY_OKAY_BUTTON:

            // The follow-up popups are requested before this popup is stashed, and the market
            // update comes after it.
            RateAppPopupInternal.showRateAppPopUp(curLevel.level);
            if (GameParameter.GOOGLE_PLUS_ENABLED) {
                GooglePlusAppPopup.showGooglePlusAppPopUp(curLevel.level);
            }
            this.stash(animate);
            KiwiGame.uiStage.market.addLevelUpCategoryItems();

            break;
        case SOCIAL_SHARE_BUTTON:
            PublishData data = new PublishData();
            // The message uses the user's current XP level as the placeholder value, not curLevel.
            data.messsage = new Utility.PlaceholderMessage(SocialConfig.NEWS_FEED_MESSAGE_XP_LEVELUP, User.getLevel(Resource.XP)).toString();
            // Passing this as the listener routes the result to onSuccess or onError below.
            SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data);
            User.logFaceBookShareEvent("levelup", Integer.toString(User.getLevel(Resource.XP)));
            break;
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

    }

    @Override
    public void onSuccess(Object responseObj) {
        // After a successful share the popup marks itself to be stashed, not stashed at once.
        markToStash();

    }

    @Override
    public void onError(SocialErrors e) {

    }

    @Override
    public void onError(Exception e) {
        // Only a different-user login is handled: it logs out of the network named by the
        // exception's source and shows the wrong-account popup. Any other exception is ignored.
        if (e instanceof FacebookLoginHandler.DifferentUserException) {
            FacebookLoginHandler.DifferentUserException ex = (FacebookLoginHandler.DifferentUserException) e;
            SocialNetwork.logout(SocialNetworkName.get(ex.networkSource.getName()), null);
            FBWrongAccountLoginPopUp.getPopup();
        }
    }

    /**
     * One tile in the unlocked strip: the unlocked background, the asset's market image drawn at
     * half scale over it, and the asset name under it.
     */
    private class UnlockedAssets extends VerticalContainer {

        TextureAssetImage texImage;

        public UnlockedAssets(Asset asset, TextureAsset texture) {
            super(UiAsset.LEVEL_UP_UNLOCKED_BG.getWidth(), Config.scale(200));
            TextureAssetImage tai = new TextureAssetImage(UiAsset.LEVEL_UP_UNLOCKED_BG);
            this.add(tai);
            // Asset.getDefaultMarketAsset() is passed as the fallback image, and
            // isFallBackAssetActive() tells draw() which of the two images is being shown.
            texImage = new TextureAssetImage(texture, Asset.getDefaultMarketAsset(), true);

            texImage.scaleX = 0.5f;
            texImage.originX = Config.scale(15);
            texImage.scaleY = 0.5f;
            texImage.originY = Config.scale(80);
            this.addActor(texImage);

            Label assetName = new Label(Utility.toCapitalizedFirstLetter(asset.name), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
            assetName.setWrap(true);
            assetName.setAlignment(1);

            this.add(assetName).expandX().padTop(Config.scale(7)).bottom().width(Config.scale(100)).height(Config.scale(30));
        }

        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            // Checked on every frame, so the image moves to the plain position once the fallback
            // is no longer active. While the fallback shows, it sits 11 by 8 scaled units in.
            if (texImage.isFallBackAssetActive()) {
                texImage.x = Config.scale(11);
                texImage.y = Config.scale(8);
            } else {
                texImage.x = 0;
                texImage.y = 0;
            }

            super.draw(batch, parentAlpha);
        }
    }
}
