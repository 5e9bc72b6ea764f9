/*
 * Full-screen popup that first lists all helpers, sorted by HelperActor.HaComparator, in a
 * horizontal scroll pane. Calling initHelperOutfits with a chosen HelperItem builds that helper's
 * wardrobe of outfit tiles. Both views share one frame: a scaled 752x380 nine-patch backdrop, an
 * info bar with the outfit currency balance and a purchased/total outfit tally, and a scroll pane
 * about three and a half tiles wide. The selectedHelper field decides which view the info bar
 * counts for; it is null for the helper list and set for the wardrobe. The return button resets to
 * the helper list, and the close button calls stash(true).
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.WardrobeActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.HelperItem;
import com.draviria.animaltown.ui.OutfitItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HelperOutfitsPopup extends PopUp implements IClickListener, ScrollTable {

    public static final int defaultOutfitId = 1;
    /**
     * Static cache of the total outfit count, where -1 means not counted yet; the first background
     * build fills it, and every later instance reuses it.
     */
    public static int totalOutfits = -1;
    GameStack titleStack;
    private Container headerTable;
    private Label titleLabel;
    public Container infoBar = null;
    HashMap<DbResource.Resource, Integer> levelUpRewards;    
    public HelperItem selectedHelper;
    private String myDef;
    VerticalContainer rewardsDisplayTile;
    private WardrobeActor wardrobeActor;
    
    /**
     * Scroll pane of the wardrobe built most recently; it stays null until a helper has been
     * chosen.
     */
    public GameScrollPane  currentActivePane;

    public HelperOutfitsPopup() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.HELPER_OUTFIT_POPUP);
        this.wardrobeActor = wardrobeActor;
        initializeHelpersPopup();
    }

    private void initializeHelpersPopup() {
        initializeHelpersPopupBackground();
        initializeHelpersPopupContent();
    }
    
    /**
     * Lays out the helper-list frame: the title with its close button, the cached outfit total,
     * the info bar, and the backdrop image.
     */
    public void initializeHelpersPopupBackground() {
        String title =  UiText.HELPER_WARDROBE.getText() ;
        initTitleAndCloseButton(title, (int) height - 80, (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_52_BLACK);
        // The count only runs the first time in the process, so later popups skip the asset scan.
        if(totalOutfits == -1){
            totalOutfits = getTotalOutfitsCount();
        }
        createInfoBar();
        final Image paneBg = new Image( UiAsset.getNinePatchWindowBackGround());
        paneBg.x =(width - paneBg.width) / 2;
        paneBg.y = 15;
        paneBg.width = Config.scale(752);
        paneBg.height = Config.scale(380);
        addActor(paneBg);
        
        // The close button cell only exists after initTitleAndCloseButton, so its padding has to
        // be set afterwards.
        getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(20).padTop(12);
        
    }
   
    /**
     * Fills a scroll pane with one HelperItem per helper and sizes it like the wardrobe pane, so
     * both views line up.
     */
    public void initializeHelpersPopupContent() {
        Container rarityTable = new Container();
        GameScrollPane<Container> rarityPane = new GameScrollPane<Container>(rarityTable, this, UiAsset.SHOP_ITEM_TILE.getWidth());
        List <HelperActor> halist = Helper.getAllHelpers();
        // Sorts the list returned by Helper.getAllHelpers in place, so the tiles follow comparator
        // order.
        Collections.sort(halist, HelperActor.HaComparator);
        for(HelperActor ha: halist){
            HelperItem hItem = new HelperItem(this, ha, false);
            rarityTable.add(hItem);
        }
        
        Cell<FlickScrollPane> paneCell = add(rarityPane).bottom().expand().padBottom(14).right().padRight(33);
        paneCell.prefHeight(Config.scale(380));
        // The preferred width is three and a half tiles minus 3, using integer halving. For a
        // 200-pixel tile, that is 600 + 100 - 3 = 697.
        paneCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + UiAsset.SHOP_ITEM_TILE.getWidth()/2-3);
        rarityPane.width = UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + UiAsset.SHOP_ITEM_TILE.getWidth()/2-3;
        // Starts scrolled to minus one tile width, the same offset the wardrobe gets for position
        // 0.
        rarityPane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth()*-1);
    }

    /**
     * Each asset in the "boundhelpers" category is one outfit of one helper (getAllHelperOutfits
     * parses an outfit id from each), so the list size is the total across all helpers.
     */
    public int getTotalOutfitsCount () {
        return AssetHelper.getAllAssetsForCategory("boundhelpers").size();  
    }
    /**
     * Entry point for the wardrobe view; it stores the helper first, because the header, info bar
     * and outfit list all read selectedHelper.
     */
    public void initHelperOutfits(HelperItem helper) {
        selectedHelper = helper;
        displayHelperOutfits(0);
    }
    
    private void displayHelperOutfits(int firstPos){
        initHelperOutfitsPopupBackground();
        initHelperOutfits(firstPos);
    }
    
    private void initHelperOutfitsPopupBackground(){
        // Keeps only the first word before any colon. For example, "Rosa Fox: Baker" becomes "Rosa
        // Fox", then "Rosa", and the header shows "ROSA".
        String helperName = ((HelperActor)selectedHelper.backedHelperActor).name.split(":")[0].split(" ")[0];
        initHeader(helperName.toUpperCase());
        createInfoBar();
        Image paneBg = new Image(UiAsset.getNinePatchWindowBackGround());
        paneBg.width = Config.scale(752);
        paneBg.height = Config.scale(380);
        // Width is set before centering here, so x is computed from the scaled width.
        paneBg.x = (width - paneBg.width) / 2;
        paneBg.y = 15;
        addActor(paneBg);
        
    }
    
    /**
     * Builds the outfit tiles. Owned outfits are added right away in asset order, while unowned
     * ones are gathered, sorted with OIComparator, and appended after them so they sit at the
     * right end.
     */
    private void initHelperOutfits(int firstPos){
        Table outfitTable = new Container();
        currentActivePane = new GameScrollPane<Container>(outfitTable, this, UiAsset.SHOP_ITEM_TILE.getWidth());
        String helperBaseName = Helper.normalizeHelperId(selectedHelper.backedHelperActor.getHelperId());
        List<Integer> purchasedOutfitsId = selectedHelper.backedHelperActor.purchasedOutfits;
        List<Integer> allOutfits = getAllHelperOutfits();
        List<OutfitItem> listOutfits = new ArrayList<OutfitItem>();
            if(allOutfits!=null && allOutfits.size() >0) {
            Iterator allOutfitsIterator = allOutfits.iterator();
            while(allOutfitsIterator.hasNext()){
                boolean isPurchased= false;
                Asset outfitAsset = null;
               Integer availableOutfitId = (Integer)allOutfitsIterator.next();
               // A null or empty purchase list leaves isPurchased false, so only the default
               // outfit counts as owned.
               if(purchasedOutfitsId != null && purchasedOutfitsId.size() >0) {
               Iterator purchasedOutfitsIterator = purchasedOutfitsId.iterator();
               while(purchasedOutfitsIterator.hasNext()){
                   Integer purchasedOutfitId = (Integer)purchasedOutfitsIterator.next();
                   if(availableOutfitId == purchasedOutfitId) {
                       isPurchased = true;
                       break;
                   }
               }
               }
              
               // The default outfit always counts as owned, and its asset id is the bare base
               // name. Any other outfit uses base plus "_" plus its id; for example, base "fox"
               // with outfit 3 looks up "fox_3".
               if(availableOutfitId == Config.DEFAULT_OUTFIT_ID) {
                   isPurchased = true;
                   outfitAsset = AssetHelper.getAsset(helperBaseName);
               }else {
                    outfitAsset = AssetHelper.getAsset(helperBaseName+"_"+availableOutfitId);
               }
               if(isPurchased){
                   OutfitItem outfitItem = new OutfitItem(this, outfitAsset, selectedHelper, false, true);
                   outfitTable.add(outfitItem);
               } else {
                   // append to the unpurchased list so that always it appears at right most side
                   OutfitItem outfitItem = new OutfitItem(this, outfitAsset, selectedHelper, false, false);
                   listOutfits.add(outfitItem);
               }
            }

        }
           Collections.sort(listOutfits, OutfitItem.OIComparator);
        for(OutfitItem oi : listOutfits) {
            outfitTable.add(oi);
        }
            
        Cell<FlickScrollPane> paneCell = add(currentActivePane).bottom().expand().padBottom(14).right().padRight(33);
        paneCell.prefHeight(Config.scale(380));
        paneCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + UiAsset.SHOP_ITEM_TILE.getWidth()/2-3);
        currentActivePane.width = UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + UiAsset.SHOP_ITEM_TILE.getWidth()/2-3;
        // Scroll offset is one tile per position, less one. For example, firstPos 0 gives minus
        // one tile width, and firstPos 2 gives plus one.
        currentActivePane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth()*(firstPos-1));
        // Tells the pane which tiles are in view at the starting offset, so their assets are
        // handled before the user scrolls.
        currentActivePane.refreshActiveAssets(currentActivePane.getScrollX());
    }
    
    /**
     * Returns the numeric outfit ids of every "boundhelpers" asset whose normalized id matches the
     * selected helper's. The list is empty when none match, and Integer.parseInt throws
     * NumberFormatException on a non-numeric outfit id.
     */
    private List<Integer> getAllHelperOutfits(){
        List<Asset> helperList = AssetHelper.getAllAssetsForCategory("boundhelpers");
        List<Integer> allOutfits = new ArrayList<Integer>();
        for(Asset helper : helperList) {
            if(Helper.normalizeHelperId(selectedHelper.backedHelperActor.getHelperId()).equals(Helper.normalizeHelperId(helper.id))) {
                allOutfits.add(Integer.parseInt(Helper.getOutfitIdFromHelperId(helper.id)));
            }
        }
        return allOutfits;
    }

    @Override
    public void initializeItemsTable(Object opts) {

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    /**
     * Builds the info bar and adds it to this popup. With no helper selected, it shows the user's
     * total collected outfits against the cached total; otherwise it shows the count for that
     * helper against the HelperItem's totalHelperOutfitCount.
     */
    private void createInfoBar() {
        Collectable collectable = AssetHelper.getCollectableById(UiText.ISLAND_DOLLAR_ID.getText());
        int purchasedOutfits = 0;
        int allOutfits = 0;
        if(selectedHelper == null ){
            purchasedOutfits = User.getCollectedOutfitsCount();
            allOutfits = totalOutfits;
        }else {
            purchasedOutfits = User.getCollectedHelperOutfitsCount(selectedHelper.backedHelperActor.getHelperId());
            allOutfits = selectedHelper.totalHelperOutfitCount;
        }
        infoBar = new Container();
        Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.RESOURCE_BAR.getName(), Label.LabelStyle.class);
        Label collectableNameText = new Label(collectable.name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        
        infoBar.add(collectableNameText).padLeft(25).padTop(0);
        
        UiAsset islandDollarIcon = UiAsset.OUTFIT_CURRENCY;
        int userIslandDollarCount = User.getCollectableCount(collectable.id);
        // The leading spaces keep the number from touching the currency icon.
        infoBar.addTextImage(islandDollarIcon, "   " + userIslandDollarCount, style).padLeft(5);
        
        Label purchasedOutfitsText = new Label(UiText.PURCHASED_OUTFITS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_BLACK));
        infoBar.add(purchasedOutfitsText).padLeft(10).padTop(0);
        
        UiAsset outfitIcon = UiAsset.OUTFIT_BUTTON;
        // The tally reads as owned/total, for example "  4/12".
        infoBar.addTextImage(outfitIcon, "  " + purchasedOutfits + "/" + allOutfits, style).padRight(8).padLeft(10);
        add(infoBar).padLeft(0).padTop(-10);
    }

    /**
     * The header row, with its return button, title stack and close button, is created only on the
     * first call. Every call after that reattaches the title stack at a fixed y of 398, updates
     * the title text, and adds the header row again.
     */
    protected void initHeader(String labelText) {
        if(headerTable == null) {
            headerTable = new Container();
            // Registering this popup as listener sends both header buttons to click().
            headerTable.setListener(this);
            
            Cell<Button> left = headerTable.addImageButton(UiAsset.SHOP_RETURN_BUTTON, UiAsset.SHOP_RETURN_BUTTON_H, WidgetId.RETURN_BUTTON);
            left.left().padLeft(12).padBottom(-2);
    
            titleStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int) width, 0);
            titleLabel = new Label(labelText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_BLACK));
            titleLabel.setAlignment(4, 1);
            titleStack.addActor(titleLabel);
    
            Cell<Button> right = headerTable.addImageButton(UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, WidgetId.CLOSE_BUTTON);
            right.right().padRight(10).expand();
        }
        titleStack.y = 398;
        addActor(titleStack);
        titleLabel.setText(labelText);
        add(headerTable).expand().fillX().top().padTop(10);
    }
    
    /**
     * The return button rebuilds the helper list, and the close button calls stash(true); any
     * other widget id is ignored.
     */
    @Override
    public void click(WidgetId widgetId) {
        switch(widgetId) {
            case RETURN_BUTTON:
                initializeMainWindow();
                break;
            case CLOSE_BUTTON:
                stash(true);
            default:
                break;
        }

    }
    
    /**
     * selectedHelper is cleared before the rebuild so createInfoBar takes the all-helpers branch.
     * clear() then removes the current children so the helper list is not stacked on the wardrobe.
     */
    public void initializeMainWindow(){
        selectedHelper = null;
        clear();
        initializeHelpersPopup();
    }

}
