/*
 * Builds a full-screen popup with two tabs, inventory and collectables, that share one
 * horizontally scrolling strip of item tiles. The constructor and each tab switch run initLayout,
 * which in order builds the title row, attaches the resource bar, builds the tab buttons, lays out
 * the background panel and then fills the scroll pane. Later steps in that order use widgets made
 * by earlier ones. The collectableVisible flag picks which tab is active and what
 * initializeItemsTable puts in the strip. Static fields hold the resource bar and slot counters
 * shared with other popups, and they outlive each instance until the dispose methods reset them.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;

import java.util.Iterator;
import java.util.Map;

public class InventoryCombinedPopup extends PopUp implements IClickListener, ScrollTable {

    private GameScrollPane itemScrollPane;
    Image paneBg;
    /**
     * Shared by every instance: the first popup creates it, and later popups re-add and refresh it
     * until disposeOnFinish or disposeOnSocialVisiting sets it back to null.
     */
    public static Container resourceBar = null;
    Label3D titleLabel;
    Container scrollPaneBg = null;
    Container buttonAndScroll = null;
    VerticalContainer optionButtons = null;
    Cell<Button> inventoryButton = null;
    Cell<Button> collectableButton = null;
    Cell<Container> title = null;
    /**
     * Lower bound on tiles shown in inventory mode; the strip is padded with open or locked tiles
     * up to the larger of this and the user's owned slot count.
     */
    int inventorySlotsCount = 10;                                 //for minimum number of slots to be visible.
    /**
     * Read by InventoryItemPopup to work out free slots as owned slots minus this value; both
     * dispose methods reset it to 0.
     */
    public static int occupiedSlotCount = 0;                      //For slot Count.
    /**
     * Gold cost taken from the first plan named slot_refill_new, set again every time a popup is
     * constructed.
     */
    public static int inevntorySlotCost = 0;                      //Cost of one slot.
    boolean collectableVisible;
    Table items;


    public InventoryCombinedPopup(boolean CollectableVisible ){
        this(CollectableVisible,0);

    }
    /**
     * pos is a 1-based tile index to scroll to; 0 or less leaves the strip at its start.
     */
    public InventoryCombinedPopup(boolean CollectableVisible, int pos){
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.INVENTORY_COMBINED_POPUP);
        this.collectableVisible = CollectableVisible;
        initLayout(pos);
        inevntorySlotCost = ((Plan) AssetHelper.getPlansWithName("slot_refill_new").get(0)).getCostGold();
        // initLayout already set the title through initOptionButtons; in inventory mode it is then
        // replaced with the literal INVENTORY.
        if(!CollectableVisible){
            setTitle("INVENTORY");
        }
    }

    /**
     * initOptionButtons must run before initButtonAndScrollPane, which attaches optionButtons to
     * the layout, and initializeContents reads paneBg and scrollPaneBg, which initScrollPane
     * creates.
     */
    public void initLayout(int pos) {
        // The title starts with the collectables text, and initOptionButtons then sets the title
        // for the active tab.
        Cell<Container> title = initTitleAndCloseButton( UiText.COLLECTABLES.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_45_WHITE) ,this, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
        title.getWidget().getCells().get(0).padTop(Config.scale(-5)).padLeft(Config.scale(40));
        createOrUpdateResourceBar();
        optionButtons = new VerticalContainer();
        initOptionButtons();
        initButtonAndScrollPane();
        initializeContents(pos);
    }


    @Override
    protected void setTitle(String title){
        // titleLabel exists only after initTitleAndCloseButton has run, so earlier calls do
        // nothing.
        if(titleLabel != null){
            titleLabel.setText(title);
        }
    }
    @Override
    protected Cell<Container> initTitleAndCloseButton(String labelText, Label.LabelStyle style, IClickListener closeListener, UiAsset closeButton, UiAsset closeButton_h){
        Container titleAndCloseTable = new Container();
        titleAndCloseTable.setListener(closeListener);
        titleLabel = new Label3D(labelText, style, POPUP_TITLE);
        titleAndCloseTable.add(titleLabel).expand().padBottom(Config.scale(-25));
        Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON);
        closeButtonCell.right().padRight(Config.scale(5)).padTop(Config.scale(7) + 4);

        // Returns the cell of the whole title row added to this popup, so callers reach the label
        // through the row's first inner cell.
        Cell<Container> title = add(titleAndCloseTable).expand().fillX().top();
        return title;
    }

    /**
     * The active tab gets the SHOP_TAB_RESOURES image and a larger font and is made untouchable,
     * so clicking it again sends nothing. The other tab gets the _D image and stays clickable so
     * the user can switch views.
     */
    public void initOptionButtons(){
        optionButtons.clear();
        if(collectableVisible){
            inventoryButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES_D,WidgetId.INVENTORY_STORAGE_BUTTON,UiText.INVENTORY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_14_BLACK), true).left().padTop(Config.scale(150));
            collectableButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES, WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON, UiText.COLLECTABLES.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_16_BLACK), true).left().padTop(Config.scale(15));
            collectableButton.getWidget().touchable = false;
            setTitle(UiText.COLLECTABLES.getText());
        }
        else {
            inventoryButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES,WidgetId.INVENTORY_STORAGE_BUTTON,UiText.INVENTORY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK), true).align(1).left().padTop(Config.scale(150));
            collectableButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES_D, WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON, UiText.COLLECTABLES.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_14_BLACK), true).align(1).left().padTop(Config.scale(15));
            inventoryButton.getWidget().touchable = false;
            setTitle(UiText.INVENTORY.getText());
        }
        optionButtons.setListener(this);
        // Placed by absolute position rather than by a table cell, because initScrollPane adds it
        // as a plain actor.
        optionButtons.x = Config.scale(100);
        optionButtons.y = Config.scale(260);
    }

    
    private void createOrUpdateResourceBar() {
        // After clear() the shared bar is detached but still set, so rebuilds take the else branch
        // and re-add it instead of creating another.
        if (resourceBar == null){
            resourceBar = new Container(WidgetId.RESOURCE_BAR);
            // The next line looks up the bar's cell by name, so this call must add the bar to this
            // popup.
            Shop.initResourceBar(this, resourceBar);
            getCell(WidgetId.RESOURCE_BAR.getName()).top().padTop(10);
        }
        else {
            add(resourceBar).top().padTop(10);
            Shop.updateResources(resourceBar);
        }

    }
    public void initScrollPane() {
        scrollPaneBg = new VerticalContainer();
        paneBg = new Image(UiAsset.getNinePatchWindowBackGround());
        paneBg.width = Config.scale(751);
        paneBg.height = Config.scale(315);
        // Only the drawn width shrinks to 80%; width stays 751 scaled, and initializeContents
        // sizes the scroll pane from it with the same 0.8 factor.
        paneBg.scaleX = 0.8f;
        buttonAndScroll.add(scrollPaneBg).padLeft(Config.scale(160));
        // Centers using the unscaled width, then shifts right by 8 scaled pixels.
        paneBg.x = (width - paneBg.width)/2 + Config.scale(8);
        paneBg.y = Config.scale(17);
        scrollPaneBg.addActor(paneBg);
        buttonAndScroll.addActor(optionButtons);
        add(buttonAndScroll).left();
    }

    public void initButtonAndScrollPane(){
        buttonAndScroll = new Container();
        buttonAndScroll.width = width;
        initScrollPane();
    }


    public void initializeContents(int pos){
        items = new Container();
        initializeItemsTable(items);
        itemScrollPane = new GameScrollPane(items, this, UiAsset.SHOP_ITEM_TILE.getWidth());
        // About 80% of the panel width less 10, so the strip fits inside the panel drawn at scaleX
        // 0.8.
        itemScrollPane.width = (paneBg.width * 0.80f) - Config.scale(10);
        Cell< GameScrollPane<Container> > paneCell = scrollPaneBg.add(itemScrollPane).top().left().padTop(Config.scale(-10)).padLeft(Config.scale(35));
        // Only horizontal scrolling is enabled; vertical scrolling is disabled.
        itemScrollPane.setScrollingDisabled(false, true);
        paneCell.prefHeight(Config.scale(345));
        paneCell.prefWidth((int)itemScrollPane.width);
        items.align(8);
        // Scrolls so that tile pos sits at the left edge; pos 3 sets scrollX to two tile widths.
        if(pos > 0){
            itemScrollPane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth() * (pos-1));
        }

    }
    
    @Override
    public void initializeItemsTable(Object obj) {
        Table items = (Table)obj;
        // In collectables mode there is one tile per collectable the user holds. Entries are
        // skipped for zero counts, ids with no Collectable record, negative displayOrder and ids
        // starting with inventory.
        if(collectableVisible){
            Map<String, Integer> collectables = User.getCollectables();
            Iterator it = collectables.entrySet().iterator();
            int k = 0;
            while(it.hasNext()){
                Map.Entry<String, Integer> pair = (Map.Entry<String,Integer>)it.next();
                if(pair.getValue() != 0){
                    Collectable temp = Collectable.findById(pair.getKey());
                    if(temp!=null){
                        String test = temp.id;
                        if(!(temp.displayOrder < 0 || temp == null) && !test.startsWith("inventory")){
                            temp.getDooberTextureAsset();

                            InventoryCollectableItem.InventoryCollectableItemWrapper entry = new InventoryCollectableItem.InventoryCollectableItemWrapper(this,temp,pair.getValue());
                            // k only records that the first tile was added, so only the leftmost
                            // tile gets the extra left padding.
                            if(k == 0){
                                items.add(entry).padRight(Config.scale(-2)).padLeft(Config.scale(10));
                                k++;
                            }
                            else {
                                items.add(entry).padRight(Config.scale(-2));
                            }
                        }
                    }
                }
            }
        }
        else{
            // i counts the tiles added so far and becomes the slot index for the padding loop
            // below.
            int i = 0;
            int lockedCount = 0;
            int maxSlotCount = Math.max(inventorySlotsCount, User.getCollectableCount("inventorycollectable"));
            for(Asset asset : UserAsset.getAllAssetInInventory()){
                InventoryAssetItem entry = new InventoryAssetItem(asset, false, this);
                if(i == 0){
                    items.add(entry).padRight(Config.scale(-2)).padLeft(Config.scale(10));
                }
                else {
                    items.add(entry).padRight(Config.scale(-2));
                }
                i++;

                // An asset stored several times gets one tile per stored copy; a list of size 3
                // adds two more tiles after the first.
                if(UserAsset.getInventoryUserAssetList(asset).size()>1){
                    for(int k=1;k<UserAsset.getInventoryUserAssetList(asset).size();k++){
                        entry = new InventoryAssetItem(asset,false, this);
                        items.add(entry).padRight(Config.scale(-2));
                        i++;
                    }
                }
            }
            // Fills the remaining slots up to maxSlotCount. Indices below the owned slot count get
            // open empty tiles (flag true), and the rest are counted as locked. For example, 4
            // owned slots and 2 stored items give 2 open and 6 locked tiles, 10 in total.
            for(; i < maxSlotCount; i++){
                InventoryAssetItem entry;
                if(i< User.getCollectableCount("inventorycollectable")){
                    entry = new InventoryAssetItem(null, true, this);
                }
                else{
                    entry = new InventoryAssetItem(null, false, this);
                    lockedCount++;
                }
                if(i == 0){
                    items.add(entry).padRight(Config.scale(-2)).padLeft(Config.scale(10));
                }
                else{
                    items.add(entry).padRight(Config.scale(-2));
                }
            }
            // When every slot up to maxSlotCount is owned, one locked tile is still appended; 12
            // owned slots and 5 stored items give 7 open plus 1 locked, 13 tiles in total.
            if(lockedCount == 0){
                InventoryAssetItem entry = new InventoryAssetItem(null, false, this);
                items.add(entry).padRight(Config.scale(-2));
            }
            
        }

    }
    
    /**
     * Rebuilds the popup from scratch in inventory mode, with the strip at its start.
     */
    public void refreshInventoryView(){
        clear();
        collectableVisible = false;
        initLayout(0);
        setTitle(UiText.INVENTORY.getText());
    }
    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.SHOP_ITEM_TILE.getAsset(), UiAsset.SPECIAL_ITEM_BG.getAsset(),UiAsset.SHOP_TAB_RESOURES.getAsset());

    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId){
            case CLOSE_BUTTON:
                stash(true);
                KiwiGame.gameStage.stopInventoryMode();
                break;
            case INVENTORY_SPECIAL_ITEMS_BUTTON:
                if(!collectableVisible){
                    clear();
                    collectableVisible = true;
                    initLayout(0);
                    setTitle(UiText.COLLECTABLES.getText());
                }
                break;
            case INVENTORY_STORAGE_BUTTON:
                if(collectableVisible){
                    clear();
                    collectableVisible = false;
                    initLayout(0);
                    setTitle(UiText.INVENTORY.getText());
                }
                break;
            default:
                KiwiGame.gameStage.stopInventoryMode();
        }
    }
    
    /**
     * Lets other code refresh the shared bar without holding a popup instance.
     */
    public static void updateResourcesBar(){
        Shop.updateResources(InventoryCombinedPopup.resourceBar);
    }

    /**
     * Clears and drops the shared bar so the next popup builds a new one, and resets the occupied
     * slot count.
     */
    public static void disposeOnFinish(){
        if(resourceBar != null){
            resourceBar.clear();
            resourceBar = null;
        }
        occupiedSlotCount = 0;
    }

    /**
     * Drops the shared bar without clearing it and resets the occupied slot count.
     */
    public static void disposeOnSocialVisiting(){
        occupiedSlotCount = 0;
        resourceBar = null;
    }

}
