/*
 * Builds and runs the memory mini-game intro screen. It shows a three-step description, a sample
 * tile grid and a six-row table giving each round's chest and top reward, plus a start button
 * labelled with the play cost. The cost is read from GameParameter.memoryMiniGamePlayingCost as
 * "resource:amount": the first part picks the button art and the resource charged, and the second
 * is the amount. Pressing start either charges the user, reports the charge to the server and
 * opens MemoryGameMainPopUp, or shows JamPopup. Closing pauses the mini-game sound and releases
 * the five assets that pushRequiredTextureAssets registers.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.SpeedUpPopup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryGameIntroPopUp extends GenericMiniGamePopup {

    /**
     * Static, so every intro popup shares it. It is reset to the current epoch time only when a
     * popup is built with isFirstTime, so later popups keep the old value, and it is sent as
     * session_id with the resource exchange.
     */
    public static Long sessionId = 0l;
    VerticalContainer descContainer;
    Container labelContainer;

    Container mainContainer;
    Container resourceContainer;
    Label titleLabel;
    MemoryGameUIResource uiResource;
    String[] costString;
    int actualCost;
    private String mini_game_id;
    private String mini_game_source;

    public MemoryGameIntroPopUp(WidgetId widgetId, MemoryGameUIResource uiResource, String mini_game_id, String mini_game_source, boolean isFirstTime) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId, mini_game_id, mini_game_source);
        this.uiResource = uiResource;
        // A popup built with isFirstTime false keeps whatever session id is already stored.
        if (isFirstTime)
            sessionId = Utility.getCurrentEpochTime();
        // The value must contain a colon and a numeric second part. For example, "X:25" gives
        // costString {"X","25"} and actualCost 25. Without a colon, indexing [1] throws
        // ArrayIndexOutOfBoundsException, and a non-numeric amount throws NumberFormatException.
        costString = GameParameter.memoryMiniGamePlayingCost.split(":");
        actualCost = Integer.parseInt(costString[1]);
        this.mini_game_id = mini_game_id;
        this.mini_game_source = mini_game_source;
        // This must run last, because building the contents reads uiResource, costString and
        // actualCost.
        initializeContents();
    }

    private void initializeContents() {
        initTitleAndCloseButton(UiText.MEMORY_INTRO_POPUP_TITLE.getText(), Config.scale(395), (int) width, uiResource.getUiAsset(MemoryGameConfig.CLOSE_BUTTON), uiResource.getUiAsset(MemoryGameConfig.CLOSE_BUTTON_H), uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_TITLE_LABEL_STYLE));

        final Image mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround(GameParameter.showHolidaySpecificAssets));
        mainBrownBg.width = Config.scale(753);
        mainBrownBg.height = Config.scale(325);
        // The container is sized to the background image, centred horizontally, and set by
        // dividing the spare height by 2.3 instead of 2. This places it below the exact centre,
        // since y counts from the bottom.
        mainContainer = new Container((int) mainBrownBg.width, (int) mainBrownBg.height);
        mainContainer.x = (width - mainContainer.width) / 2;
        mainContainer.y = (height - mainContainer.height) / 2.3f;
        addActor(mainContainer);
        // The background is added before any other child so it is drawn behind them.
        // addDescription and createGrid need mainContainer to exist, and they add the description,
        // the tile grid and the round table in that order.
        mainContainer.addActor(mainBrownBg);
        addDescription();
        createGrid();

        UiAsset costButton;
        UiAsset costButton_h;
        // Names are compared case-insensitively with resources 1, 2 and 4. Any other name falls
        // back to the resource-1 art, but click() still charges whatever resource costString[0]
        // names.
        if (costString[0].toLowerCase().equals(MemoryGameConfig.RESOURCE_1_NAME.getValue().toString().toLowerCase())) {
            costButton = uiResource.getUiAsset(MemoryGameConfig.RESOURCE1_BUTTON);
            costButton_h = uiResource.getUiAsset(MemoryGameConfig.RESOURCE1_BUTTON_H);
        } else if (costString[0].toLowerCase().equals(MemoryGameConfig.RESOURCE_2_NAME.getValue().toString().toLowerCase())) {
            costButton = uiResource.getUiAsset(MemoryGameConfig.RESOURCE2_BUTTON);
            costButton_h = uiResource.getUiAsset(MemoryGameConfig.RESOURCE2_BUTTON_H);
        } else if (costString[0].toLowerCase().equals(MemoryGameConfig.RESOURCE_4_NAME.getValue().toString().toLowerCase())) {
            costButton = uiResource.getUiAsset(MemoryGameConfig.RESOURCE4_BUTTON);
            costButton_h = uiResource.getUiAsset(MemoryGameConfig.RESOURCE4_BUTTON_H);
        } else {
            costButton = uiResource.getUiAsset(MemoryGameConfig.RESOURCE1_BUTTON);
            costButton_h = uiResource.getUiAsset(MemoryGameConfig.RESOURCE1_BUTTON_H);
        }
        // The button carries WidgetId.YES_BUTTON, which is the case click() handles to start the
        // game. Its sub-label shows the cost amount next to the start text.
        Cell<CompositeButton> compositeButtonCell = this.add(new CompositeButton(uiResource.getUiAsset(MemoryGameConfig.MEMORY_INTRO_START_BUTTON), uiResource.getUiAsset(MemoryGameConfig.MEMORY_INTRO_START_BUTTON_H), uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_START_BUTTON_LABEL_STYLE), costButton, costButton_h, uiResource.getTextButtonStyleName(MemoryGameConfig.MEMORY_INTRO_START_BUTTON_STYLE), WidgetId.YES_BUTTON, WidgetId.MEMORY_GAME_START_LABEL,"" +actualCost ,UiText.START.getText(),this)).padBottom(Config.scale(10));
        // The negative left pad pulls the start label leftward, and the paddings below place the
        // cost sub-button beside it.
        compositeButtonCell.getWidget().getMainLabel().padLeft(Config.scale(-150)).padTop(Config.scale(8));
        compositeButtonCell.getWidget().getSubButtonCell().padLeft(Config.scale(25)).padTop(Config.scale(8));
        ((Button)compositeButtonCell.getWidget().getSubButtonCell().getWidget()).padLeft(Config.scale(20));
    }

    private void addDescription() {
        descContainer = new VerticalContainer();
        int cellWidth = Config.scale(245);
        // 1 = center alignment
        descContainer.align(1);
        Label.LabelStyle lstyle = KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_DESC_LABEL_STYLE_NEW));
        int leftPad = 4;
        labelContainer = new Container();
        Label one = new Label("1)", lstyle, POPUP_TITLE);

        one = new Label("1. " + UiText.MEMORY_INTRO_DESC_1_LABEL.getText(), lstyle, POPUP_TITLE);
        one.setWrap(true);
        // Each step sits in its own Container with a fixed cell width, so the wrapping label
        // breaks lines at cellWidth.
        labelContainer.add(one).width(cellWidth).padLeft(Config.scale(leftPad)).padBottom(Config.scale(12));
        descContainer.add(labelContainer);
        labelContainer = new Container();
        Label two = new Label("2)", lstyle, POPUP_TITLE);

        // Any "@" in the second description text is shown as a space.
        two = new Label("2. " + UiText.MEMORY_INTRO_DESC_2_LABEL.getText().replaceAll("@", " "), lstyle, POPUP_TITLE);
        two.setWrap(true);
        labelContainer.add(two).width(cellWidth).padLeft(Config.scale(leftPad)).padBottom(Config.scale(12));
        descContainer.add(labelContainer);
        labelContainer = new Container();
        Label three = new Label("3)", lstyle, POPUP_TITLE);

        three = new Label("3. " + UiText.MEMORY_INTRO_DESC_3_LABEL.getText(), lstyle, POPUP_TITLE);
        three.setWrap(true);
        labelContainer.add(three).width(cellWidth).padLeft(Config.scale(leftPad)).padBottom(Config.scale(12));
        descContainer.add(labelContainer);
        mainContainer.add(descContainer);
    }

    private void createGrid() {
        resourceContainer = new Container();
        // The fixed size keeps the sample grid's column the same width whatever the tile images
        // measure.
        resourceContainer.setDimensions(Config.scale(130), Config.scale(255));

        Container gridContainer = new Container();
        Container arrowContainer = new Container();
        // The sample grid is laid out as follows: two arrows across the top, then three rows of
        // three tiles, then a 2x2 sub-grid spanning all three columns. The last tile in each row
        // gets no right spacing.
        arrowContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.DIRECTION_ARROW));
        arrowContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.DIRECTION_ARROW));
        gridContainer.add(arrowContainer).colspan(3);
        gridContainer.row();
        gridContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_TILE)).space(0, 0, 0, 5);
        gridContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_CHEST_TILE)).space(0, 0, 0, 5);
        gridContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_TILE));
        gridContainer.row();
        gridContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_CHEST_TILE_H)).space(20, 0, 0, 5);
        gridContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_TILE)).space(20, 0, 0, 5);
        gridContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_TILE)).space(20, 0, 0, 0);
        gridContainer.row();
        gridContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_TILE)).space(0, 0, 0, 5);
        gridContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_CHEST_TILE_H)).space(0, 0, 0, 5);
        gridContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_CHEST_TILE_H));
        gridContainer.row();
        Container bottomGridContainer = new Container();
        bottomGridContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_CHEST_TILE)).space(0, 0, 0, 5);
        bottomGridContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_TILE)).space(0, 0, 0, 0);
        bottomGridContainer.row();
        bottomGridContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_TILE)).space(0, 0, 0, 5);
        bottomGridContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_TILE)).space(0, 0, 0, 0);
        gridContainer.add(bottomGridContainer).colspan(3).padTop(Config.scale(20));
        resourceContainer.add(gridContainer).expand();
        mainContainer.add(resourceContainer).space(10);

        Container roundInfoContainer = new Container();
        UiAsset grid_bg = uiResource.getUiAsset(MemoryGameConfig.GRID);
        Label.LabelStyle gridTitleStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE);
        roundInfoContainer.addImage(grid_bg);
        // The negative left pad equal to the background's width draws each label over the
        // background image just before it. The same trick is used for every cell in this table.
        roundInfoContainer.addLabel("Round", gridTitleStyle).padLeft(-grid_bg.getWidth());
        roundInfoContainer.addImage(grid_bg);
        roundInfoContainer.addLabel("Chest", gridTitleStyle).padLeft(-grid_bg.getWidth());
        roundInfoContainer.addImage(grid_bg);
        roundInfoContainer.addLabel("Max Win", gridTitleStyle).padLeft(-grid_bg.getWidth());

        Label.LabelStyle gridCellStyle = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE);
        // Six rows match the six chest tiers in getChestImage. A round above 6 would get a null
        // chest image, and each round needs reward data under its own key.
        int totalRows = 6;
        for (int i = 1; i <= totalRows; i++) {
            roundInfoContainer.row();
            roundInfoContainer.addImage(grid_bg);
            roundInfoContainer.addLabel("" +i, gridCellStyle).padLeft(-grid_bg.getWidth());
            roundInfoContainer.addImage(grid_bg);
            TextureAssetImage chestAsset = getChestImage(i);
            roundInfoContainer.add(chestAsset).padLeft(-grid_bg.getWidth()).height(Config.scale(25)).width(Config.scale(39));
            FeatureReward maxFeatureReward = getMaxFeatureReward(i);
            Container maxRewardContainer = new Container(grid_bg);
            GameAssetManager.TextureAsset textureAsset = null;
            // The reward id is first treated as a DbResource. If that lookup or its texture call
            // throws, including a NullPointerException from a null result, the same id is looked
            // up as a Collectable. A failure there is not caught.
            try{
                DbResource resource = DbResource.findById(maxFeatureReward.reward);
                textureAsset = resource.getDooberTextureAsset();
            }catch(Exception e){
                Collectable collectable = Collectable.findById(maxFeatureReward.reward);
                textureAsset = collectable.getDooberTextureAsset();
            }
            UiAsset maxRewardIcon = new UiAsset(textureAsset);
            maxRewardContainer.addImage(maxRewardIcon).width(Config.scale(30)).height(Config.scale(30)).padLeft(Config.scale(15));
            // The quantity label expands to fill the cell space left after the 30-unit icon.
            maxRewardContainer.addLabel("" + maxFeatureReward.quantity, gridCellStyle).expand();
            roundInfoContainer.add(maxRewardContainer);
        }
        mainContainer.add(roundInfoContainer);
    }

    // Largest "binoculars" reward of the round, or the first reward if there is none.
    public FeatureReward getMaxFeatureReward(int round){
        List<FeatureReward> featureRewards = getRewards(round);
        FeatureReward FR = null;
        for (FeatureReward featureReward : featureRewards) {
            // Because the test uses <=, a later entry with an equal quantity replaces an earlier
            // one. For example, binoculars 3, other 10, binoculars 3 picks the third entry. The id
            // match is exact and case-sensitive.
            if ((FR == null || FR.quantity <= featureReward.quantity) && featureReward.reward.equals("binoculars"))
                FR = featureReward;
        }
        // If the round has no rewards at all, get(0) throws IndexOutOfBoundsException.
        if (FR == null)
            FR = featureRewards.get(0);
        return FR;
    }

    public static List<FeatureReward> getRewards(int round) {
        // The round number is appended to a fixed key, so round 3 reads
        // "memory_mini_game_round_3". The method is static, so it can be called without a popup
        // instance.
        return AssetHelper.getFeaturedRewards("memory_mini_game_round_" + round);
    }

    private TextureAssetImage getChestImage(int round) {
        TextureAssetImage image;
        // Rounds 1 to 6 map to the wood, bronze, silver, gold, platinum and ebony chests in that
        // order. Any other value returns null.
        switch (round) {
            case 1:
                image = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_WOOD));
                break;
            case 2:
                image = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_BRONZE));
                break;
            case 3:
                image = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_SILVER));
                break;
            case 4:
                image = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_GOLD));
                break;
            case 5:
                image = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_PLATINUM));
                break;
            case 6:
                image = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_EBONY));
                break;
            default:
                image = null;
                break;
        }
        return image;
    }

    @Override
    protected void pushRequiredTextureAssets() {

        // This list must match the five assets that the CLOSE_BUTTON case releases. Otherwise an
        // asset would be registered here and never released, or released without being registered.
        setRequiredAsset(
                uiResource.getUiAsset(MemoryGameConfig.TILE_USED).getAsset(),
                uiResource.getUiAsset(MemoryGameConfig.RESOURCE1).getAsset(),
                uiResource.getUiAsset(MemoryGameConfig.RESOURCE2).getAsset(),
                uiResource.getUiAsset(MemoryGameConfig.RESOURCE3).getAsset(),
                uiResource.getUiAsset(MemoryGameConfig.RESOURCE4).getAsset());
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON: {
                SoundManager.pauseMiniGameSound(Config.MiniGameName.MEMORY_GAME, true, true);
                // The popup is stashed before its required assets are released from the
                // non-disposable set.
                stash(false);

                uiResource.getUiAsset(MemoryGameConfig.TILE_USED).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.RESOURCE1).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.RESOURCE2).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.RESOURCE3).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.RESOURCE4).getAsset().removeFromInDisposableAsset();
                break;
            }
            case YES_BUTTON: {
                // The charged resource is resolved from costString[0] on every use, and the lookup
                // result is used without a null check. The game starts only when the user's count
                // is at least actualCost. For example, holding 25 with a cost of 25 is enough.
                if (User.getResourceCount(DbResource.findById(costString[0]).getResource()) >= actualCost) {
                    SoundManager.resumeMiniGameSound(Config.MiniGameName.MEMORY_GAME, true, true);
                    SoundManager.play(SoundConfig.SoundName.LIGHTNING_POWER_UP);
                    Map<String, String> extraParams = new HashMap<String, String>();
                    extraParams.put("session_id", sessionId + "");
                    extraParams.put("category", "minigame");
                    extraParams.put("minigame_id", "memory_game");
                    // The cost is stored as a negative difference, so 25 becomes -25. The local
                    // count is updated first, then the same map is sent to the server as an
                    // "invest" exchange, and then the HUD resource display is refreshed.
                    Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
                    resourcesDifference.put(DbResource.findById(costString[0]).getResource(), -actualCost);
                    if (resourcesDifference.size() > 0) {
                        User.updateResourceCount(resourcesDifference);
                        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourcesDifference, "invest", extraParams, true);
                        KiwiGame.uiStage.updateResources();
                    }
                    // The intro is stashed before the main game popup is added, so only one of the
                    // two stays open.
                    stash(false);
                    PopupGroup.addPopUp(new MemoryGameMainPopUp(WidgetId.MG_MEMORY_GAME_POPUP, uiResource, mini_game_id, mini_game_source));
                } else {
                    Gdx.app.debug(SpeedUpPopup.class.getName(), "\n Don't have enough resources");
                    // JamPopup receives the missing resource and the full cost, not the shortfall.
                    JamPopup.show(null, DbResource.findById(costString[0]).getResource(), actualCost, JamPopup.JamPopupSource.MEMORY_GAME_START,"","");
                }
                break;
            }
            default:
                break;
        }
    }

    public static void checkandActivate()
    {
        // Activation needs the mini-game sale to be on and an XP level above 3, that is, level 4
        // or higher.
        if(SaleSystem.isMiniGameOn() && User.getLevel(DbResource.Resource.XP)>3)
        {
            // The HUD icon is created from its class together with constructor argument types and
            // values. It gets its own MemoryGameUIResource, separate from the one handed to the
            // scheduled pivot popup below.
            KiwiGame.uiStage.initializeHudInUIThread(MemoryGameHUDIcon.class, new Class[]{MemoryGameUIResource.class}, new Object[]{new MemoryGameUIResource()});
            MemoryGameUIResource uiResource=new MemoryGameUIResource();
            ArrayList<Object> args=new ArrayList<Object>();
            args.add(uiResource);
            PopupGroup.getInstance().schedulePopUp(MemoryGamePivotPopUp.class, args);
        }
    }
}
