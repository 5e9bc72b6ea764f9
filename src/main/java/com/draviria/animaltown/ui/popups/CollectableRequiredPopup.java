/*
 * Shows the collectables an asset needs, one row per required collectable. Each row shows the
 * user's count with an ask-a-friend button, plus a gold buy button when the collectable has a
 * purchase cost, or a complete stamp once the count is met. checkAndShowCollectableRequiredPopup
 * sums the requirements and queues the popup only when something is short. Each row keeps its own
 * countDifference and requiredGold, and after a purchase it refreshes the parent's main button.
 * That button's label text doubles as its mode, buy-all or complete, and click tells the two apart
 * by comparing that text.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialRequestCollectablesPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;
import com.draviria.intl.KiwiSkin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectableRequiredPopup extends PopUp implements IClickListener {

    /**
     * Filled by showCollectableItemsView only with rows whose required quantity is positive; every
     * total and button-state check iterates this list, so it must be populated before the main
     * button is built.
     */
    protected List<CollectableItemView> collectableItemsViewList = new ArrayList<CollectableItemView>();
    protected CompositeButton mainButton;

    Asset asset;
    boolean isAssetRequired;
    IClickListener iClickListener;
    /**
     * Maps each collectable to its required quantity; entries with zero or less get no row.
     */
    Map<Collectable, Integer> collectableRequireMap;
    /**
     * Not used for layout; it is sent as the asset_level parameter with each purchase in
     * onSufficientResource.
     */
    int level;
    WidgetId parentWidgetId;

    /**
     * Static, so one instance is shared by every popup of this class; touchDown only repositions
     * it.
     */
    public static VerticalContainer collectableDescription = new VerticalContainer(UiAsset.FLOATING_DIALOGUE, WidgetId.EXTRA_INFO_POPUP);

    public CollectableRequiredPopup(IClickListener iClickListener, WidgetId parentWidgetId, Asset asset, Map<Collectable, Integer> collectableRequireMap, int level, boolean isAssetRequired) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GENERATOR_COLLECTABLE_POPUP);
        this.asset = asset;
        this.isAssetRequired = isAssetRequired;
        this.iClickListener = iClickListener;
        this.collectableRequireMap = collectableRequireMap;
        this.level = level;
        this.parentWidgetId = parentWidgetId;
        initializePopup();
    }

    /**
     * Same setup as the other constructor; asset_level is not stored, so level is the value later
     * reported as asset_level.
     */
    public CollectableRequiredPopup(IClickListener iClickListener, WidgetId parentWidgetId, Asset asset, int asset_level, Map<Collectable, Integer> collectableRequireMap, int level, boolean isAssetRequired) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GENERATOR_COLLECTABLE_POPUP);
        this.asset = asset;
        this.isAssetRequired = isAssetRequired;
        this.iClickListener = iClickListener;
        this.collectableRequireMap = collectableRequireMap;
        this.level = level;
        this.parentWidgetId = parentWidgetId;
        initializePopup();
    }

    protected void initializePopup() {
        String titleText = UiText.COLLECTABLE_REQUIREMENT_POPUP_TITLE.getText();
        // The town-expansion flow reuses this popup under a different title, and click also treats
        // that parent specially.
        if (parentWidgetId.equals(WidgetId.EXPAND_BUTTON)) {
            titleText = UiText.EXPAND_TOWN.getText();
        }
        initTitleAndCloseButton(titleText, Config.scale(325), (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.BOLD_24_WHITE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(8)).padRight(Config.scale(22));

        // The background image matches the container's size and is added before the rows, so the
        // rows are drawn above it.
        Container vContainer = new VerticalContainer(Config.scale(437), Config.scale(233));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(437);
        backGroundImage.height = Config.scale(233);
        vContainer.addActor(backGroundImage);

        // Centres the panel horizontally, then nudges it left; e.g. a popup width of 500 and a
        // panel of 437 give (500 - 437) / 2 = 31.5, less Config.scale(6).
        vContainer.x = ((width - vContainer.width)/2) - Config.scale(6);
        vContainer.y = Config.scale(82);
        addActor(vContainer);
        // Must run before the button is built, because getTotalValue sums
        // collectableItemsViewList; with no rows yet the button would show 0.
        showCollectableItemsView(vContainer);

        mainButton = new CompositeButton(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, LabelStyleName.BOLD_18_BLACK,
                UiAsset.GOLD_INSERT, UiAsset.GOLD_INSERT_H, TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL,
                WidgetId.COMPLETE_ASSET_BUTTON, WidgetId.LABEL_NAME, "" + Utility.addCommas(getTotalValue()),
                UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText(), this);

        mainButton.getCell(WidgetId.SUB_BUTTON.getName()).padLeft(Config.scale(9)).padBottom(Config.scale(-4));
        mainButton.getSubButtonLabelCell().padLeft(Config.scale(40)).padTop(Config.scale(-8));
        mainButton.getCell(WidgetId.LABEL_NAME.getName()).center().expand().padRight(Config.scale(30)).padBottom(Config.scale(2));
        mainButton.setListener(this);
        add(mainButton).expand().bottom().padBottom(Config.scale(23)).padRight(Config.scale(8)).expand();
        // Runs once mainButton exists, and may replace the buy-all layout straight away when
        // nothing is missing or some short item has no price.
        checkAndToggleCompleteButton();
    }

    /**
     * Leaves the buy-all layout alone while items are short and all of them are buyable. If
     * nothing is short, the button is cleared, relabelled complete and made touchable. If some
     * short item cannot be bought, it gets the same label but is made untouchable with the
     * disabled background.
     */
    public void checkAndToggleCompleteButton() {
        if (isAllRequiredItemsExist()) {
            mainButton.clear();
            String buttonLabel = UiText.COMPLETE_ASSET_POPUP_COMPLETE.getText();
            mainButton.addLabel(buttonLabel, KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME, Config.scale(0)).padBottom(Config.scale(3)).center().expand().padRight(Config.scale(1));
            enableMainButton();
        } else if (!canBuyAllItems()) {
            mainButton.clear();
            mainButton.addLabel(UiText.COMPLETE_ASSET_POPUP_COMPLETE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME, Config.scale(0)).padBottom(Config.scale(7)).center().expand().padRight(Config.scale(6));
            disableMainButton();
        }
    }

    /**
     * Builds the required map, summing quantities when the list names the same collectable twice.
     * A popup is queued only if some summed quantity is more than the user owns. Returns whether it
     * was queued, and false for a null or empty list.
     */
    public static boolean checkAndShowCollectableRequiredPopup(List<AssetStateCollectable> ascList, IClickListener iClickListener, WidgetId parentWidgetId, Asset asset, int level, boolean isAssetRequired) {
        boolean showCollectablePopUp = false;
        if (ascList != null && ascList.size() != 0) {
            Map<Collectable, Integer> collectableCostMap = new HashMap<Collectable, Integer>();
            for (AssetStateCollectable asc : ascList) {
                Collectable collectable = asc.getCollectable();
                if (collectableCostMap.containsKey(collectable)) {
                    collectableCostMap.put(collectable, (collectableCostMap.get(collectable) + asc.quantity));
                } else {
                    collectableCostMap.put(collectable, asc.quantity);
                }
                // Compares the running sum, so for a collectable listed as 2 then 3 with 4 owned,
                // the second entry (5 > 4) sets the flag.
                if (collectableCostMap.get(collectable) > User.getCollectableCount(collectable.id)) {
                    showCollectablePopUp = true;
                }
            }
            if (showCollectablePopUp) {
                PopupGroup.addPopUp(new CollectableRequiredPopup(iClickListener, parentWidgetId, asset, collectableCostMap, level, isAssetRequired));
            }
        }
        return showCollectablePopUp;
    }

    /**
     * A short row has requiredGold 0 only when its collectable's purchase cost is not positive,
     * since priced rows are charged at least 1; one such row makes buy-all impossible.
     */
    private boolean canBuyAllItems() {
        for (CollectableItemView itemView : collectableItemsViewList) {
            if (itemView.countDifference > 0 && itemView.requiredGold <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for an empty list as well, so a map whose quantities are all zero yields the complete
     * state.
     */
    private boolean isAllRequiredItemsExist() {
        for (CollectableItemView itemView : collectableItemsViewList) {
            if (itemView.countDifference > 0) {
                return false;
            }
        }
        return true;
    }

    protected void enableMainButton() {
        mainButton.touchable = true;
    }

    /**
     * Besides blocking touches, this swaps in the disabled background.
     */
    protected void disableMainButton() {
        mainButton.touchable = false;
        mainButton.setBackground(UiAsset.BUTTON_XLARGE_D);
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    /**
     * Counts only rows still short, so a row bought with its own button drops out once updateView
     * has recomputed its countDifference; e.g. short rows priced 8 and 1 give 9.
     */
    protected int getTotalValue() {
        int total = 0;
        for (CollectableItemView itemView : collectableItemsViewList) {
            if (itemView.countDifference > 0) {
                total += itemView.requiredGold;
            }
        }
        return total;
    }

    private void showCollectableItemsView(Container vContainer) {
        Table items = new Table();
        FlickScrollPane itemPane = new FlickScrollPane(items);

        int itemCount = 0;
        // Rows follow the collectables' displayOrder field rather than the map's iteration order,
        // which a HashMap leaves unspecified.
        List<Collectable> colList = Utility.getSortedListByField(new ArrayList<Collectable>(collectableRequireMap.keySet()), "displayOrder");

        for (Collectable collectable : colList) {
            int requireQuantity = collectableRequireMap.get(collectable);
            //sanity check, if required quantity is zero, no use of showing it in ui
            if (requireQuantity > 0) {
                // colList.size() counts every key, including keys skipped here for a zero
                // quantity.
                CollectableItemView itemView = new CollectableItemView(collectable, requireQuantity, this, colList.size());
                collectableItemsViewList.add(itemView);
                items.add(itemView).top();
                items.row();
                itemCount++;
            }
        }
        items.padLeft(Config.scale(15)).align(2);
        // The pane is three tile heights tall less Config.scale(20); only vertical scrolling stays
        // enabled on the next line.
        vContainer.add(itemPane).prefHeight(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight() * 3 - Config.scale(20));
        itemPane.setScrollingDisabled(true, false);
    }

    //Positions the floating description panel relative to the touch point
    @Override
    public boolean touchDown(float x, float y, int pointer) {
        collectableDescription.x = x - (UiAsset.FLOATING_DIALOGUE.getWidth()) / 2;
        // The y position ignores the touch and puts the panel's top 10 units below this popup's
        // top edge.
        collectableDescription.y = height - UiAsset.FLOATING_DIALOGUE.getHeight() - 10;
        return super.touchDown(x, y, pointer);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case COMPLETE_ASSET_BUTTON:
                // The label cell holds whichever text checkAndToggleCompleteButton last set, so
                // comparing it with the buy-all text tells which mode the button is in.
                Label completeAssetLabel = (Label) mainButton.getCell(WidgetId.LABEL_NAME.getName()).getWidget();
                if (completeAssetLabel.getText().equals(UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText())) {
                    // The whole total is checked up front, so either every short row is bought or
                    // none is; a shortfall opens the jam popup for the full total and changes no
                    // row.
                    if (User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue()) {
                        JamPopup.show(asset, DbResource.Resource.GOLD, getTotalValue(), JamPopup.JamPopupSource.COMPLETE_ASSET, "", "");
                        break;
                    }
                    // Only rows still short are bought, as getTotalValue counts them: a row bought
                    // with its own button keeps its requiredGold.
                    for (CollectableItemView itemView : collectableItemsViewList) {
                        if (itemView.countDifference > 0 && !itemView.onSufficientResource()) {
                            return;
                        }
                    }
                    // Only the town-expansion flow closes and continues right after buying. For
                    // other parents the popup stays open, and once each row's count meets its
                    // requirement updateView has switched the label to complete, so the next press
                    // takes the branch below.
                    if (parentWidgetId.equals(WidgetId.EXPAND_BUTTON)) {
                        stash();
                        if (iClickListener != null && parentWidgetId != null) {
                            iClickListener.click(parentWidgetId);
                        }
                    }
                    break;
                } else {
                    // Complete mode: the popup closes and the parent listener receives the
                    // parent's own widget id; with a null listener it only closes.
                    stash();
                    if (iClickListener != null && parentWidgetId != null) {
                        iClickListener.click(parentWidgetId);
                    }
                }
        }
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    /**
     * One row per required collectable. countDifference is required minus owned, positive meaning
     * short. requiredGold stays 0 for rows with nothing missing or no purchase cost, which
     * canBuyAllItems and getTotalValue rely on.
     */
    protected class CollectableItemView extends Container implements IClickListener {

        Collectable collectable;
        int requiredCount;
        int currentCount;
        int countDifference;
        Label valueLabel;
        Container toggleVerticalContainer = new VerticalContainer(); //holds the count label and buy button, or the complete stamp
        int requiredGold = 0;
        int totalItemView = 0;
        CollectableRequiredPopup parentPopup;

        public CollectableItemView(Collectable collectable, int requireQuantity, CollectableRequiredPopup collectableRequiredPopup, int totalItemView) {
            super(UiAsset.BACKGROUND_TILE_ITEM_SMALL);
            setClickListener(this);
            this.parentPopup = collectableRequiredPopup;
            this.collectable = collectable;
            this.requiredCount = requireQuantity;
            this.totalItemView = totalItemView;
            this.currentCount = User.getCollectableCount(this.collectable.id);
            this.countDifference = this.requiredCount - this.currentCount;
            initializeView(this.collectable.getDooberTextureAsset());
        }

        private void initializeView(GameAssetManager.TextureAsset asset) {
            // ICON
            Image iconImage = new TextureAssetImage(asset);
            iconImage.scaleY = 0.35f;
            iconImage.scaleX = 0.35f;
            iconImage.x = Config.scale(20);
            iconImage.y = Config.scale(20);
            addActor(iconImage);

            Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_BLACK.getName(), Label.LabelStyle.class);
            TextButton.TextButtonStyle style = KiwiGame.getSkin().getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
            Label.LabelStyle valueLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_BLACK.getName(), Label.LabelStyle.class);

            //INFORMATION ABOUT THE COLLECTABLE
            VerticalContainer info = new VerticalContainer();
            String name = this.collectable.name;
            String desc = this.collectable.description;

            Label nameLabel = new Label(name, labelStyle);
            Label descLabel = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_BLACK));
            Utility.getOptimizedLabel(descLabel, desc, Config.scale(14), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.BLACK, 0, (int) (2 * Config.scale(225)));
            descLabel.setWrap(true);
            // Locales using TTF fonts get a top pad on the name and a smaller negative pad on the
            // description, so text spacing differs for those fonts.
            if (IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE)) {
                info.add(nameLabel).left().expand().top().padTop(5);
                info.add(descLabel).left().width(Config.scale(245)).padTop(Config.scale(-5));
            } else {
                info.add(nameLabel).left().expand().top();
                info.add(descLabel).left().width(Config.scale(245)).padTop(Config.scale(-7));
            }
            add(info).top().left().padLeft(Config.scale(75));
            //ENDS - INFORMATION ABOUT THE COLLECTABLE

            //Toggle Buttons for resource
            Collectable collectable = this.collectable;
            // Only short rows get a count label and buttons; the ask button is added whether or
            // not the collectable is priced.
            if (countDifference > 0) {
                //SHOW COUNT AND BUY OPTION.
                valueLabel = new Label(currentCount + "/" + requiredCount, valueLabelStyle);
                Container buttonsContainer = new Container();
                if (collectable.getPurchaseCost() > 0d) { //BUYING FROM USER BALANCE
                    // Rounded and floored at 1, e.g. cost 2.5 with 3 missing gives round(7.5) = 8,
                    // while cost 0.1 with 2 missing rounds to 0 and becomes 1.
                    requiredGold = Math.max(1, (int) Math.round(collectable.getPurchaseCost() * countDifference));
                    toggleVerticalContainer.add(valueLabel).top().padTop(Config.scale(13)).padRight(Config.scale(2));
                    VerticalButtonView verticalButtonView = new VerticalButtonView(UiAsset.RESOURCE_COST_WIDER_BUTTON, UiAsset.GOLD_INSERT_WIDER_SMALL, UiAsset.GOLD_INSERT_WIDER_SMALL_H, "" + requiredGold, this, WidgetId.GOLD_BUY_BUTTON);
                    buttonsContainer.add(verticalButtonView).padTop(Config.scale(-5));
                } else { //NOT PURCHASABLE, COUNT ONLY
                    toggleVerticalContainer.add(valueLabel).top().padTop(Config.scale(13)).right().padRight(Config.scale(-30));
                }
                buttonsContainer.addTextButton(UiAsset.SOCIAL_ASK_FRIEND_BUTTON, UiAsset.SOCIAL_ASK_FRIEND_BUTTON_H, WidgetId.SOCIAL_ASK_FRIEND_BUTTON, "ASK", style);
                buttonsContainer.setListener(this);
                toggleVerticalContainer.add(buttonsContainer);
            } else {
                //SHOW COMPLETE STAMP
                Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
                toggleVerticalContainer.clear();
                toggleVerticalContainer.add(image).padTop(Config.scale(20));
            }
            add(toggleVerticalContainer).padTop(Config.scale(-15)).padRight(Config.scale(30)).width(UiAsset.COMPLETE_STAMP.getWidth() + Config.scale(20));
        }

        /**
         * Replaces the count label and buttons with the stamp; updateView calls it after every
         * purchase of this row.
         */
        private void placeCompleteStamp() {
            Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
            toggleVerticalContainer.clear();
            toggleVerticalContainer.add(image).padTop(Config.scale(20)).padLeft(Config.scale(5));
        }

        @Override
        public void click(WidgetId widgetId) {
            switch (widgetId) {
                case SOCIAL_ASK_FRIEND_BUTTON:
                    new SocialRequestCollectablesPopup(collectable).activate();
                    break;
                case GOLD_BUY_BUTTON:
                    // Recomputed from the current shortfall before the balance check, so the
                    // checked amount equals what onSufficientResource charges.
                    requiredGold = Math.max(1, (int) Math.round(collectable.getPurchaseCost() * countDifference));
                    if (User.getResourceCount(DbResource.Resource.GOLD) < requiredGold) {
                        JamPopup.show(parentPopup.asset, DbResource.Resource.GOLD, requiredGold, JamPopup.JamPopupSource.COMPLETE_ASSET, "", "");
                        break;
                    }
                    onSufficientResource();
                    break;
            }
        }

        /**
         * Re-reads the owned count so that countDifference, and with it getTotalValue, reflect the
         * purchase. It then updates the main button's gold text, stamps the row and re-evaluates
         * the main button. That last step must follow the recount because it reads
         * countDifference.
         */
        private void updateView() {
            currentCount = User.getCollectableCount(collectable.id);
            countDifference = requiredCount - currentCount;
            mainButton.updateValueLabel("" + getTotalValue());
            placeCompleteStamp();
            parentPopup.checkAndToggleCompleteButton();
        }

        @Override
        public void unfocus() {

        }

        @Override
        public void focus() {

        }

        /**
         * Charges requiredGold and grants countDifference of the collectable in one
         * User.addCollectableCount call carrying the asset details, then applies the gold change
         * and refreshes the row. Callers check the gold balance first, and this method does no
         * check of its own.
         */
        public boolean onSufficientResource() {
            Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
            resourcesDifference.put(DbResource.Resource.GOLD, -requiredGold);

            Map<String, String> extraParams = new HashMap<String, String>();
            extraParams.put("collectable_sink_category", JamPopup.JamPopupSource.COMPLETE_ASSET.getName());
            extraParams.put("asset_id", parentPopup.asset.id);
            extraParams.put("asset_category_id", parentPopup.asset.getAssetCategory().id);
            extraParams.put("asset_level", "" + level);
            User.addCollectableCount(collectable, countDifference, resourcesDifference, extraParams);
            User.updateResourceCount(resourcesDifference);
            updateView();
            if (valueLabel != null) {
                // An owned count above the requirement is shown capped, e.g. 7 owned of 5 shows
                // 5/5.
                if (currentCount > requiredCount) {
                    valueLabel.setText("" + (requiredCount + "/" + requiredCount));
                } else {
                    valueLabel.setText("" + (currentCount + "/" + requiredCount));
                }
            }
            return true;
        }
    }
}
