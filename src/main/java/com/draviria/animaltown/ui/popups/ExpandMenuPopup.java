/*
 * Builds the town-expansion popup for a border tile: a thumbnail, the duration of the asset's
 * first state and, when the player's XP level reaches the asset's minLevel, a sorted list of
 * required collectables with a silver-priced expand button; below that level, a level message and
 * an OK button instead. Touches on the list map a y coordinate to a row through rowHeight and fill
 * the shared static CollectableRequiredPopup.collectableDescription panel with that collectable's
 * name and description, while the outer touch handlers centre the panel vertically on the touch.
 * Pressing expand checks for a free helper, lets JamPopup intercept, then verifies collectable
 * counts before placing the expansion actor and closing.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.AndroidCustomLogger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandMenuPopup extends PopUp implements IClickListener {
    
    /**
     * Border whose base primary tile is checked for a free helper and receives the expansion
     * actor.
     */
    public BorderActor borderActor;
    /**
     * Set to null once the popup is closed through its close, OK or shop ids, or once the
     * expansion is placed.
     */
    public Asset asset;
    /**
     * Row heights used by getTableRow; sized one past the collectable count, so the final entry is
     * never written and stays 0.
     */
    int[] rowHeight;
    /**
     * Sorted in addDooberCountNameListToAnnouncement so that index i is the collectable drawn in
     * table row i, which touchDown looks up by row index.
     */
    List<AssetStateCollectable> collectableList;
    
    public ExpandMenuPopup(BorderActor borderActor, Asset asset) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.EXPAND_MENU_POPUP);
        
        // The title height is the popup height minus 62 scaled units; the close-button padding set
        // by the override is replaced on the next line.
        initTitleAndCloseButton(UiText.EXPAND_TOWN.getText(), (int) height - Config.scale(62), (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_D, LabelStyleName.EXPAND_POPUP_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(8)).padRight(Config.scale(18));
        
        this.borderActor = borderActor;
        this.asset = asset;
        // Panel with a nine-patch background, placed to the right of the thumbnail at scaled x
        // 185.
        Container announcement = new Container(Config.scale(308), Config.scale(225));
        
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(308);
        backGroundImage.height = Config.scale(225);
        announcement.addActor(backGroundImage);
        
        announcement.x = Config.scale(185);
        announcement.y = Config.scale(75);
        announcement.width = Config.scale(308);
        addActor(announcement);
        
        TextureAssetImage itemImg = new TextureAssetImage(UiAsset.EXPAND_TOWN_THUMBNAIL.getAsset());
        itemImg.x = Config.scale(10);
        itemImg.y = Config.scale(104);
        addActor(itemImg);
        String timeReq;
        // Any exception while reading the first state's duration is logged together with the
        // asset, and the fixed text "1000" is shown instead, so the popup still opens.
        try{
        	timeReq = Utility.getTimer(asset.getFirstState().getActivityDuration());
        }catch(Exception e){
        	AndroidCustomLogger.getInstance().log("Expand town popup nullpointer exception catch for asset:" + asset);
        	timeReq = "1000";
        }
        // The clock and timer are built in both branches but only added to the popup when the
        // level check passes.
        TextureAssetImage clockBG = new TextureAssetImage(UiAsset.EXPAND_CLOCK);
        clockBG.x = Config.scale(33);
        clockBG.y = Config.scale(250);
        
        Label timer = new Label(timeReq, KiwiGame.getSkin().getStyle(LabelStyleName.EXPAND_POPUP_TIMER_TEXT));
        timer.x = clockBG.x + Config.scale(33);
        timer.y = clockBG.y + Config.scale(4);

        // Level gate: with minLevel 5 and an XP level of 4 the popup shows only the level message
        // and OK button; at level 5 or above it shows the timer, the requirements and the expand
        // button.
        if(asset.minLevel > User.getLevel(DbResource.Resource.XP)) {
            blockExpansion();
        } else {
            addActor(clockBG);
            addActor(timer);
            addDooberCountNameListToAnnouncement(asset);
        }
    }

    public void blockExpansion() {
        // The message and OK button are table cells; click handles EXPAND_OKAY the same way as the
        // close button.
        addLabel(  "You must reach\nLevel " + asset.minLevel + "\nto expand.", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_WHITE), Config.scale(0)).padLeft(Config.scale(140)).padTop(Config.scale(75));
        addTextButton(UiAsset.BUTTON_SMALL_V2, UiAsset.BUTTON_SMALL_V2_H, WidgetId.EXPAND_OKAY, UiText.EXPAND_OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_BLACK), true).expandY().bottom().padBottom(Config.scale(20));
    }
    @Override
    protected GameStack initTitleAndCloseButton(String titleText, int titleHeight, int stackWidth, UiAsset closeButton, UiAsset closeButton_h, LabelStyleName labelStyleName) {
        // Passes false as the last argument of initTitle and pins the close button to the top
        // right with 10 scaled units of padding.
        GameStack titleStack = initTitle(titleText, titleHeight, stackWidth, labelStyleName, false);

        addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON).top().right().expandX().padRight(Config.scale(10)).padTop(Config.scale(10));
        return titleStack;
    }
    protected void addDooberCountNameListToAnnouncement(Asset asset) {
        Label requirementLabel = new Label("Requires:", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        requirementLabel.x = Config.scale(280);
        requirementLabel.y = Config.scale(255);
        addActor(requirementLabel);
        // Reads requirements with argument 1, the same call checkCollectableRequired makes, so the
        // list shown and the check that gates expansion agree.
        collectableList = asset.getFirstState().getAllCollectables(1);
        for (AssetStateCollectable collectable : collectableList) {
           collectable.getCollectable();
        }
        // The comparator's order decides which row each collectable occupies, and therefore which
        // collectable a touch resolves to.
        Collections.sort(collectableList, new AssetStateCollectable.AssetStateCollectableComparator());
        Container innerContainer = new innerCollectableContainer();
        int index = 0;
        rowHeight = new int[collectableList.size() + 1];
        for (AssetStateCollectable assetStatecollectable : collectableList) {
    
            Collectable collectable = assetStatecollectable.getCollectable();
    
            GameAssetManager.TextureAsset textureAsset = collectable.getDooberTextureAsset();
    
            TextureAssetImage itemImage = new TextureAssetImage(textureAsset);
            innerContainer.add(itemImage).width(Config.scale(32)).height(Config.scale(32)).left();
            Label collectableCountLabel = new Label(" " + assetStatecollectable.quantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
            collectableCountLabel.setAlignment(1, 8);
            innerContainer.add(collectableCountLabel).left();
            Label collectableNameLabel = new Label(" " + collectable.getName(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
            collectableNameLabel.setAlignment(1, 8);
            innerContainer.add(collectableNameLabel).left();
            // Every row counts as 33 units against a 32-unit icon; getTableRow sums these values
            // to turn a y coordinate into a row.
            rowHeight[index++] = 33;
            // A requirement the player cannot cover is drawn in red: needing 3 with 2 owned turns
            // red, while 2 owned of 2 stays white.
            if(assetStatecollectable.quantity > User.getCollectableCount(collectable.id)){
                collectableCountLabel.setColor(Color.RED);
                collectableNameLabel.setColor(Color.RED);
    
            }else{
                collectableCountLabel.setColor(Color.WHITE);
                collectableNameLabel.setColor(Color.WHITE);
    
            }
            innerContainer.row();
        }
        add(innerContainer).top().left().padTop(Config.scale(65)).padLeft(Config.scale(245));
    
        // The sub-label carries the asset's silver cost formatted by Utility.addCommas; passing
        // this as listener routes the EXPAND_BUTTON press to click.
        CompositeButton mainButton = new CompositeButton(UiAsset.GENERIC_BUTTON_SMALL, UiAsset.GENERIC_BUTTON_SMALL_H, LabelStyleName.EXPAND_BUTTON_LABEL, UiAsset.SILVER_COST_CHANNEL,
                                                         UiAsset.SILVER_COST_CHANNEL_H, TextButtonStyleName.EXPAND_POPUP_BUTTON, WidgetId.EXPAND_BUTTON,
                                                         WidgetId.LABEL_NAME, Utility.addCommas("" + this.asset.getCost(DbResource.Resource.SILVER).quantity),
                                                         UiText.EXPAND_BUTTON.getText(), this);
        mainButton.getCell(WidgetId.SUB_BUTTON.getName()).padLeft(Config.scale(15)).padTop(Config.scale(5));
        ((Cell) ((Button) mainButton.getCell(WidgetId.SUB_BUTTON.getName()).getWidget()).getCells().get(0)).center().padLeft(Config.scale(30)).padRight(Config.scale(15));
        mainButton.getCell(WidgetId.LABEL_NAME.getName()).padRight(Config.scale(15)).padTop(Config.scale(5));
    
        add(mainButton).expandY().bottom().padBottom(Config.scale(23));
        // The static description panel is shared across popups: it is hidden here and attached to
        // this popup, and innerCollectableContainer fills and shows it on touch.
        CollectableRequiredPopup.collectableDescription.visible = false;
        addActor(CollectableRequiredPopup.collectableDescription);
    }
    
    @Override
    public boolean touchDown(float x, float y, int pointer) {
        // Pins the shared panel at x 100 and centres it on the touch height: with a panel height
        // of 80 and y 200, the panel's y becomes 160.
        CollectableRequiredPopup.collectableDescription.x = 100;
        CollectableRequiredPopup.collectableDescription.y = y - CollectableRequiredPopup.collectableDescription.height/2;
        return super.touchDown(x, y, pointer);
    }
    @Override
    public void touchUp(float x, float y, int pointer) {
        // Repeats the placement on release so the panel follows the final touch height.
        CollectableRequiredPopup.collectableDescription.x = 100;
        CollectableRequiredPopup.collectableDescription.y = y - CollectableRequiredPopup.collectableDescription.height/2;
        super.touchUp(x, y, pointer);
    }
    protected class innerCollectableContainer extends Container implements IClickListener{
    
        public innerCollectableContainer() {
            // Fixed 430 by 30 size without Config.scale; it registers itself as click listener,
            // and its focus and click callbacks do nothing.
            super(430, 30);
            setClickListener(this);
        }
    
        @Override
        public void unfocus() {
            // Nothing particular to do
        }
    
        @Override
        public void focus() {
            // Nothing particular to do
        }
    
        @Override
        public void click(WidgetId widgetId) {
        
        }
    
        /**
         * Sums heights from the last entry upward and returns the first index where the running
         * sum exceeds y. With 3 collectables rowHeight is [33,33,33,0]: y 10 gives 2, y 50 gives
         * 1, y 80 gives 0.
         */
        public int getTableRow(int y) {
            int i, sum = 0;
        
            for(i = rowHeight.length-1; i >= 0; i--) {
                sum = sum + rowHeight[i];
                if(sum > y) {
                    break;
                }
            }
            // When y exceeds the total height the loop ends at -1, so the top row, index 0, is
            // used.
            if(i < 0)
                i = 0;
            return i;
        }
    
        @Override
        public boolean touchDown(float x, float y, int pointer) {
            // The row index is used directly on collectableList.
            int i = getTableRow((int) y);
            // With no collectables, the panel is left as it was.
            if(collectableList != null && !collectableList.isEmpty()) {
                AssetStateCollectable assetStateCollectable = collectableList.get(i);
                Collectable collectable = assetStateCollectable.getCollectable();

                Label collectableName = new Label(collectable.name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_BLACK));
                collectableName.setAlignment(1);
                CollectableRequiredPopup.collectableDescription.visible = true;
                // Clears the panel before refilling it, so only the touched collectable's name and
                // description remain.
                CollectableRequiredPopup.collectableDescription.clear();
                CollectableRequiredPopup.collectableDescription.add(collectableName).top().width(140).center().padTop(5);
                Label collectableDesc = new Label(collectable.getDescription(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_13_BLACK));
                collectableDesc.setWrap(true);
                collectableDesc.setAlignment(1);
                CollectableRequiredPopup.collectableDescription.add(collectableDesc).top().width(115).center().padTop(-5);
            }
            return super.touchDown(x, y, pointer);
        }
    }
    @Override
    protected void pushRequiredTextureAssets() {
    
    }
    
    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
            case EXPAND_OKAY:
        	case GO_TO_SHOP_BUTTON:
            	// Closes the popup and drops the asset reference; the same path serves close, OK
            	// and go-to-shop.
            	stash(true);
                asset = null;
                break;
            case EXPAND_BUTTON:
                if(Config.DEBUG){
                    Gdx.app.debug(this.getClass().getName(), "Purchasing asset from Helper busy popup: " + asset);
                }
                // Expansion needs a free helper at the border's base tile; if none is free, the
                // busy popup is shown and nothing else happens.
                if(!Helper.checkFreeHelper(borderActor.getBasePrimaryTile())){
                    Helper.showHelperBusyPopup();
                    break;
                }
                //Jam popup may be shown for cash expansion.
                if(!JamPopup.show(asset, null, 0, JamPopup.JamPopupSource.EXPANSION, "", "")){
                    // Reached only when JamPopup.show returns false; a shortage of collectables
                    // then opens CollectableRequiredPopup instead of expanding.
                    if(checkCollectableRequired()) {
                        // The actor is placed before asset is nulled. The border's status is
                        // deactivated and faded only if it has one.
                        asset.placeExpansionActor(borderActor.getBasePrimaryTile());
                        if(borderActor.activityStatus != null) {
                            borderActor.activityStatus.deactivate();
                            borderActor.fade();
                        }
                        asset = null;
                        // After placement: counts the expansion, clears the selected border and
                        // closes the popup.
                        User.incrementExpCount(Config.SILVER_EXPANSION_COUNT);
                        BorderActor.selectedForExpansion = null;
                        stash(true);
                    }
                }
                break;
            default:
                break;
        }
    }
    private boolean checkCollectableRequired() {
        // Maps each required collectable to its quantity and flags any the player holds too few
        // of. It pushes CollectableRequiredPopup with that map and returns false, or returns true
        // when nothing is short, including when there are no requirements.
        boolean result = false;
         boolean showCollectablePopUp = false;
         Collection<AssetStateCollectable> collectables = asset.getFirstState().getAllCollectables(1);
         Collectable temp = null;
         Map<Collectable,Integer> collectableRequireMap = new HashMap<Collectable, Integer>();
         for(AssetStateCollectable assetStateCollectable:collectables){
             temp = assetStateCollectable.getCollectable();
             collectableRequireMap.put(assetStateCollectable.getCollectable(), assetStateCollectable.quantity);
             if(assetStateCollectable.quantity > User.getCollectableCount(temp.id) ){
                 showCollectablePopUp = true;
             }
         }
         
             if(showCollectablePopUp){
                 PopupGroup.addPopUp(new CollectableRequiredPopup(this, WidgetId.EXPAND_BUTTON, asset, collectableRequireMap,1, false));
             }else{
                 result = true;
             }
         return result;
    }
    //For housecount and maxhousecount
    public static boolean checkAndShowEnoughHappiness(Asset activeAsset) {
        boolean result = false;
        // Returns true, after showing NotEnoughCoolnessPopup, only for a countable house when
        // houseCount has reached the current maximum; for example, 10 houses with a maximum of 10
        // is blocked.
        if(activeAsset.isCountableHouse()) {
            int maxHouseAllowed = User.getCurrentMaxHouseCount();
            if(User.houseCount >= maxHouseAllowed) {
                PopupGroup.addPopUp(new NotEnoughCoolnessPopup(false));
                result = true;
            }
        }
        return result;
    }
    @Override
    public boolean whetherDisplay() {
        return true;
    }

}
