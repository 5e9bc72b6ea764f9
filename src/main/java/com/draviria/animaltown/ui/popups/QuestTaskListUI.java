/*
 * Builds a popup listing a quest's tasks in a scrolling column beside an announcer image, with an
 * optional gold-priced button that completes the remaining tasks at once. The constructor stores
 * the quest and lays everything out. The task rows are built first because that step also creates
 * the panel holding the main button, and the scroll pane is placed relative to that panel. The
 * navigation methods open the inventory, market, contract or upgrade screens, and all but the
 * inventory one stash this popup first. updateView re-evaluates the main button, whose price is
 * always recomputed as the sum of every task's skip cost rather than cached.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.contract.GeneratorActor;
import com.draviria.animaltown.ui.contract.GeneratorAssetPopUp;
import com.draviria.animaltown.ui.quest.QuestTaskUI;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.intl.KiwiSkin;

import java.util.List;
import java.util.Map;

public class QuestTaskListUI extends PopUp implements IClickListener, TimerListenter{

    Image announcerImage = null;
    /**
     * Column of task rows; it is created with the field so initializeQuestTasks can fill it before
     * the scroll pane wraps it.
     */
    VerticalContainer questTaskTable = new VerticalContainer();
    HorizontalButtonViewNew mainButton;
    /**
     * Fixed 532x339 panel holding the background and the main button; it stays null until
     * initializeQuestTasks runs.
     */
    VerticalContainer questTaskContainer;
    /**
     * Cached announcer texture, filled on first call to getQuestTaskAnnouncer.
     */
    private GameAssetManager.TextureAsset questTaskAnnouncer;
    Quest quest;

    /**
     * The quest must be assigned before initializeLayout, since every layout step reads it.
     */
    public QuestTaskListUI(Quest quest) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.QUEST_TASKS_POPUP);
        this.quest = quest;
        initializeLayout();
    }

    protected void initializeLayout() {
        initTitleAndCloseContainer(quest.name, quest.subtitle, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.QUEST_TASK_LIST_TITLE);
        // Must run before the next lines, which position the container this call creates.
        initializeQuestTasks();
        questTaskContainer.x = Config.scale(180);
        questTaskContainer.y = Config.scale(30);
        addActor(questTaskContainer);

        FlickScrollPane scrollableQuests = new FlickScrollPane(questTaskTable);
        scrollableQuests.x = questTaskContainer.x + Config.scale(10);
        scrollableQuests.y = questTaskContainer.y + Config.scale(15);
        scrollableQuests.width = Config.scale(512);
        // With no skip cost there is no main button, so the list takes the full 315 height;
        // otherwise it shrinks to 256 and moves up 60 to leave room for the button at the bottom
        // of the panel.
        int totalValue = getTotalValue();
        if (totalValue == 0) {
            scrollableQuests.height = Config.scale(315);
        } else {
            scrollableQuests.height = Config.scale(256);
            scrollableQuests.y += Config.scale(60);
        }
        addActor(scrollableQuests);
        addAnnouncerImage();

        checkAndAddSpecialTimer();
        checkAndAddBundleExpireLabel();
    }

    private void checkAndAddSpecialTimer() {
        // Only special quests that were not force-activated get a countdown; it runs to the
        // quest's "userEndTime" value and, through endTimer, closes the popup when it ends.
        if (quest.isSpecialQuest() && !quest.getStatus().equals(QuestStatus.FORCE_ACTIVATED)) {
            VerticalContainer timer = new VerticalContainer(Config.scale(170), Config.scale(133));
            TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
            timerIcon.x = Config.scale(10);
            timerIcon.y = Config.scale(65);
            timer.addActor(timerIcon);

            TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_RED, true), quest.getSpecialTime("userEndTime"), this);
            counter.x = Config.scale(43);
            counter.y = Config.scale(83);
            timer.addActor(counter);
            timer.x = Config.scale(15);
            // Anchors the timer to the popup's top edge: popup height minus the timer's 133 height
            // minus a 9 margin.
            timer.y = height - timer.height - Config.scale(9);
            addActor(timer);
        }
    }


    private void checkAndAddBundleExpireLabel() {

        // Bundled quests show the expiry text of their content bundle in a box near the lower-left
        // corner.
        if(quest.isBundledQuest()) {
            Container expiryContainer = new Container(UiAsset.BUNDLE_QUEST_EXPIRY_ICON);
            ContentBundle contentBundle = AssetHelper.getContentBundle(quest.bundleid);
            com.badlogic.gdx.scenes.scene2d.ui.Label expiryLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("Expires " + contentBundle.getExpiryText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_BLACK));
            expiryContainer.add(expiryLabel).padLeft(50).center().expand();
            expiryContainer.x = 7;
            expiryContainer.y = 35;
            addActor(expiryContainer);
        }

    }

    protected void initTitleAndCloseContainer(String labelText, String subTitle, UiAsset closeButton, UiAsset closeButton_h, LabelStyleName labelStyleName) {
        Container titleAndCloseTable = new Container();
        // Registering this popup as listener is what routes the close button's WidgetId to click.
        titleAndCloseTable.setListener(this);
        Table titleBox        = new Container();
        Cell<Label3D> titleLabel = titleBox.add(Utility.getOptimizedLabel3D(null, labelText, Config.scale(32), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, Config.scale(615)));
        titleBox.row();
        // The negative top padding pulls the subtitle up against the title.
        Cell<Label3D> subTitleLabel = titleBox.add(Utility.getOptimizedLabel3D(null, subTitle, Config.scale(18), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, Config.scale(615))).padTop(Config.scale(-10));
        titleAndCloseTable.add(titleBox).expand().padTop(Config.scale(-4));
        Cell<com.badlogic.gdx.scenes.scene2d.ui.Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON);
        closeButtonCell.right().padRight(Config.scale(14)).padTop(Config.scale(9));
        titleLabel.padLeft(Config.scale(30)).padTop(Config.scale(0));
        subTitleLabel.padLeft(Config.scale(30));
        add(titleAndCloseTable).expand().fillX().top();
    }


    /**
     * The texture is loaded before the image is built from it; the image sits top-left in a
     * 190x370 cell of the popup's table.
     */
    private void addAnnouncerImage(){
        GameAssetManager.TextureAsset announcerTextureAsset = getQuestTaskAnnouncer();
        announcerTextureAsset.load();
        announcerImage = new TextureAssetImage(announcerTextureAsset);
        Container container = new Container(Config.scale(250), Config.scale(400));
        container.add(announcerImage).left().top();
        add(container).width(Config.scale(190)).height(Config.scale(370)).left().top();
    }

    private void initializeQuestTasks(){
        questTaskContainer = new VerticalContainer(Config.scale(532),Config.scale(339));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(532);
        backGroundImage.height = Config.scale(339);
        backGroundImage.x = 0;
        backGroundImage.y = 0;
        questTaskContainer.addActor(backGroundImage);
        float questTaskItemHeight = Config.scale(240);
        float questTaskTablePadding = Config.scale(13);
        questTaskTable.align(2);

        for(QuestTask questTask : quest.getQuestTasks()){
            // Only tasks with a non-empty front description and a positive required quantity get a
            // row; the others still count in getTotalValue, isSkippable and
            // showCompleteQuestTaskButton.
            if(questTask.frontDescription != null && !questTask.frontDescription.equals("") && questTask.requiredQuantity > 0) {
                QuestTaskUI itemView = new QuestTaskUI(questTask, this, questTask.getId());
                // The task keeps a reference to its row.
                questTask.questTaskUI = itemView;
                questTaskTable.add(itemView).height(Config.scale(95)).width(Config.scale(512));
                TextureAssetImage iconImg = itemView.getIcon();
                // The row's icon texture is registered as a required asset of this popup.
                if (iconImg != null)
                    setRequiredAsset(iconImg.getAsset());


            }
        }

        mainButton(questTaskContainer);

    }
    /**
     * Adds the main button only when the quest's total skip cost is non-zero, showing that total
     * as its price.
     */
    private void mainButton(Container vContainer) {
        int totalValue = getTotalValue();
        if(totalValue != 0) {
            mainButton = new HorizontalButtonViewNew(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, WidgetId.QUEST_TASK_MAIN_BUTTON, ""+getTotalValue(), UiText.COMPLETE_QUEST.getText(), this, 0);
            vContainer.add(mainButton).expand().bottom().padBottom(Config.scale(12));
            mainButton.currencyContainerCell.padTop(Config.scale(0)).padLeft(Config.scale(14));
            mainButton.valueLabelCell.padTop(Config.scale(0));
            mainButton.mainButtonLabelCell.padTop(Config.scale(3));
            // When some incomplete task cannot be bought out, the button stays visible but faded
            // to 0.3 alpha and ignores touches.
            if(!isSkippable()){
                mainButton.touchable = false;
                mainButton.action(FadeTo.$(0.3f, 0.05f));
            }
            // The button is hidden unless at least two incomplete tasks have a skip cost.
            if(!showCompleteQuestTaskButton()){
                mainButton.touchable = false;
                mainButton.visible = false;
            }
        }
    }

    /**
     * Sums the skip cost of every task in the quest, whether or not it has a row; costs 5, 0 and 3
     * give 8.
     */
    private int getTotalValue() {
        int total = 0;
        for(QuestTask questTask : quest.getQuestTasks()){
            total = total + questTask.getSkipCost();
        }
        return total;
    }

    /**
     * Returns false as soon as an incomplete task has a zero skip cost, and true for an empty task
     * list.
     */
    private boolean isSkippable() {
        for(QuestTask questTask : quest.getQuestTasks()){
            if(questTask.getSkipCost() == 0 && !questTask.isCompleted())
                return false;
        }
        return true;
    }

    /**
     * True only when a second incomplete task with a non-zero skip cost is found; the flag lets
     * the first one pass. Costs (4, incomplete), (0), (2, incomplete) give true: the first sets
     * the flag, the second matches nothing, the third returns true. With only one such task the
     * loop ends and returns false.
     */
    private boolean showCompleteQuestTaskButton() {
        boolean firstTime = false;
        for(QuestTask questTask : quest.getQuestTasks()){
            if(!firstTime && questTask.getSkipCost() != 0 && !questTask.isCompleted()) {
                firstTime = true;
                continue;

            }
            if (questTask.getSkipCost() != 0 && !questTask.isCompleted())
                return true;
        }
        return false;
    }

    /**
     * A null asset or one absent from the inventory (indexOf gives -1) opens the inventory at
     * position 0.
     */
    public void goToInventory(Asset asset) {
        int position;
        if (asset == null)
            position = 0;
        else
            position = getAssetPositioninInventory(asset);
        goToInventory(position < 0 ? 0 : position);
    }

    public void goToInventory(int pos) {
        KiwiGame.uiStage.initializeInventoryCombined(false, pos);
    }

    public void goToMarket(Asset asset){
        AssetCategory assetCategory = asset.getAssetCategory();
        int position;
        if (asset == null)
            position = 0;
        else
            position = getAssetPosition(asset);
        // A position of -1 means the asset is not in the visible market list, so the shop opens at
        // its start.
        goToMarket(assetCategory, position < 0 ? 0 : position);
    }

    public void goToMarket(AssetCategory assetCategory, int pos) {
        WidgetId categoryWidgetId = WidgetId.MARKET_CATEGORY_BUTTON;
        // The category button id gets the asset's market category as suffix, so openShopView
        // targets that tab.
        categoryWidgetId.setSuffix(assetCategory.marketCategory);
        Shop popUp = KiwiGame.uiStage.market;
        // This popup is stashed before the shop is pushed onto the popup group.
        stash(false);
        PopupGroup.addPopUp(popUp);
        popUp.openShopView(categoryWidgetId, pos);
    }

    public void openContractMenu(GeneratorActor actor) {
        stash(false);
        PopupGroup.addPopUp(new GeneratorAssetPopUp(actor));
    }

    public void openUpgradePopup(UpgradeableActor actor) {
        stash(false);
        // The upgradeable actor must be a GeneratorActor, or this cast throws ClassCastException.
        GeneratorActor generatorActor = (GeneratorActor)actor;
        PopupGroup.addPopUp(new UpgradePopup(null,generatorActor));
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId){
            case CLOSE_BUTTON:
                stash(false);
                break;
            case QUEST_TASK_MAIN_BUTTON:
                // If the player has less gold than the total skip cost, the purchase popup is
                // shown for the full total instead.
                if (User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue()) {
                    JamPopup.show(null, DbResource.Resource.GOLD, getTotalValue(), JamPopup.JamPopupSource.QUEST_SKIP, quest.id, "");
                } else {
                    // The gold debit is sent to the server with the quest, then applied locally,
                    // and only then is the quest force-completed.
                    Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
                    resourcesDifference.put(DbResource.Resource.GOLD, -getTotalValue());
                    ServerApi.takeAction(ServerAction.QUEST_SKIP, quest, resourcesDifference, true);
                    User.updateResourceCount(resourcesDifference);
                    quest.forceComplete(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    /**
     * Refreshes the price label, re-enables the button with a fade-in once every incomplete task
     * can be bought out, hides it when fewer than two skippable tasks remain, and removes it when
     * the total drops to 0.
     */
    public void updateView(QuestTask questTask){
        if(mainButton != null) {
            mainButton.updateTotalValueLabel("" + getTotalValue());
            if(isSkippable()){
                mainButton.touchable = true;
                mainButton.action(FadeIn.$(0.05f));
            }
            if(!showCompleteQuestTaskButton()){
                mainButton.touchable = false;
                mainButton.visible = false;
            }
            if(getTotalValue() == 0){
                questTaskContainer.removeActor(mainButton);
            }
        }
    }

    public void hideOnQuestCompletion() {
        stash(false);
    }

    /**
     * Builds the path from the quest's outro announcer name under the quest-task folder, passing a
     * fixed fallback image path.
     */
    public GameAssetManager.TextureAsset getQuestTaskAnnouncer(){
        if(questTaskAnnouncer == null){
            String imagePath =  Config.ASSET_FOLDER_QUEST_TASKS + quest.getQuestOutroAnnouncer() + ".png";
            String defaultImagePath = Config.ASSET_FOLDER_QUEST_TASKS +"mino.png";
            questTaskAnnouncer = GameAssetManager.TextureAsset.get(imagePath, defaultImagePath, false);
        }
        return questTaskAnnouncer;
    }

    @Override
    public void endTimer() {
        // Called by the special-quest countdown when it reaches its end.
        stash(false);
    }

    @Override
    public void notifyTimerUpdate() {

    }

    public int getAssetPosition(Asset asset){
        // Looks the asset up among its market category's assets from level 0 up to the player's XP
        // level plus the visibility offset; returns -1 when absent.
        List<Asset> assets = AssetHelper.getCategoryAssets(asset.getAssetCategory().marketCategory, 0, User.getLevel(DbResource.Resource.XP) + Config.MARKET_ASSET_VISIBILITY_LEVEL, true);
        return assets.indexOf(asset);
    }

    public int getAssetPositioninInventory(Asset asset){
        List<Asset> assets = UserAsset.getAllAssetInInventory();
        // Returns -1 when the asset is not in the inventory list.
        return assets.indexOf(asset);
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.QUEST_TASKS_TILE_BG.getAsset(), UiAsset.QUEST_TASKS_GO_BUTTON.getAsset());
    }
}
