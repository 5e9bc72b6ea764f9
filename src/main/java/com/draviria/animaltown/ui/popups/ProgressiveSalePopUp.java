/*
 * Builds a full-screen popup that lists the progressive sale's products and shows a resource bar
 * above them. The constructor reads the sale feature's extra info: an optional title, and a
 * ';'-separated list of product ids that it parses into the static plans list. The nested scroll
 * pane then turns that list into shop plan items. checkandActivate is the entry point: while the
 * sale is on, it shows the HUD icon and schedules this popup once the stored last-shown time is
 * older than the sale timer. Because plans and the pane map are static, each new popup replaces
 * the previous list and the pane stored under the same widget id.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopPlanItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.ProgressiveSaleHUDIcon;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProgressiveSalePopUp extends PopUp implements IClickListener {

    public static String PROGRESSIVE_SALE_POPUP_ID = "progressive_sale";
    VerticalContainer mainContainer;
    public Container resourceBar = null;
    private static Map<WidgetId, FlickScrollPane> resourceScrollPanes = new HashMap<WidgetId, FlickScrollPane>();
    static ArrayList<String> plans;

    public ProgressiveSalePopUp() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.PROGRESSIVE_SALE_POPUP);
        String titleGot = SaleSystem.FeatureClass.progressive_sale.getExtraInfo2();
        String title;
        // A null or empty extra-info string falls back to the default title.
        if(titleGot!=null && !titleGot.equals("")){
            title = titleGot;
        } else {
            title = "Buy More, Save More";
        }
        initTitleAndCloseButton(title, (int) height - Config.scale(82),(int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_WHITE);
        getCell(WidgetId.CLOSE_BUTTON).padRight(Config.scale(16)).padTop(Config.scale(11));
        createOrUpdateResourceBar();
        // The list is rebuilt here, before populateResourcePlans runs, because ResourceScrollPane
        // reads it during construction.
        plans = new ArrayList<String>();
        // Plan product ids are separated by ';'
        String planStr = SaleSystem.FeatureClass.progressive_sale.getExtraInfo();
        if (planStr!=null && planStr != ""){
            int startIndex = 0;
            // Each segment up to the next ';' is taken, and the text after the last ';' is taken
            // when indexOf returns -1. Blank segments are dropped, and other segments are kept
            // untrimmed. For example, "a;;b;" yields "a" and "b".
            while(true){
                int endIndex = planStr.indexOf(";", startIndex);
                String str;
                if(endIndex==-1){
                    str = planStr.substring(startIndex, planStr.length());
                }
                else{
                    str = planStr.substring(startIndex, endIndex);
                }
                if(!str.trim().equals("")){
                    plans.add(str);
                }
                if(endIndex==-1) break;
                startIndex = endIndex +1;
            }
        }
        
        // The panel is added as a plain actor at fixed scaled coordinates, outside the table
        // layout.
        final Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(631);
        backGroundImage.height = Config.scale(293);
        backGroundImage.x = Config.scale(80);
        backGroundImage.y = Config.scale(45);
        addActor(backGroundImage);
        
        
        populateResourcePlans(WidgetId.PROGRESSIVE_SALE_PLANS);
    }
    
    
    
    private void populateResourcePlans(WidgetId widgetId) {
        // put replaces any pane already stored for this widget id.
        resourceScrollPanes.put(widgetId, new ResourceScrollPane(widgetId));
        FlickScrollPane resourceScrollPane = resourceScrollPanes.get(widgetId);
        Cell<FlickScrollPane> paneCell = add(resourceScrollPane).bottom().padBottom(Config.scale(35)).expand().center();
        paneCell.prefHeight(Config.scale(297));
        // Worked example: for a chiclet width of 200, 200*2 + 600/3 = 600, which is room for about
        // three items.
        paneCell.prefWidth(UiAsset.SALE_PLAN_ITEM_CUSTOM_CHICLET.getWidth() * 2 + (UiAsset.SALE_PLAN_ITEM_CUSTOM_CHICLET.getWidth() * 3) / 3);
        // With three or fewer plans, overscroll is switched off.
        if(plans.size()<4)
            resourceScrollPane.setOverscroll(false);
    }
    
    public static String getProgressiveSaleItemType(){
        // Only the first product id with a matching plan matters, and null is returned when none
        // matches. A plan name "a_b" gives "b", and any other name gives its first '_' token.
        String[] plans = SaleSystem.FeatureClass.progressive_sale.getExtraInfo().split(";");
        Plan firstPlan = null;
        // The loop ends as soon as a product id resolves to a plan.
        for (int i = 0; i < plans.length && firstPlan == null; i++) {
            firstPlan = AssetHelper.getPlansWithProductId(plans[i]);
        }
        if (firstPlan == null) return null;
        String[] nameTokens = firstPlan.name.split("_");
        return nameTokens.length==2 ? nameTokens[1] : nameTokens[0];
    }
    
    private static class ResourceScrollPane extends FlickScrollPane {
        public ResourceScrollPane(WidgetId widgetId) {
            super(null, widgetId.getName());
            Table resourcePlans = new Container();
            // Items are numbered counting down from the list size, so the first id gets that size
            // and the last gets 1. An id with no plan still uses up its number, which leaves a
            // gap.
            int i = plans.size();
            for (String plan : plans) {
                Plan currentPlan = AssetHelper.getPlansWithProductId(plan);
                if (currentPlan != null) {
                    resourcePlans.add(new ShopPlanItem(UiAsset.SALE_PLAN_ITEM_CUSTOM_CHICLET, currentPlan, i));
                }
                i--;
            }
            this.setWidget(resourcePlans);
        }
        
        @Override
        public boolean touchDown(float x, float y, int pointer) {
            // Touches are ignored while the pane is not attached to a stage.
            if(stage==null) return false;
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
                stash(true);
                break;
            default:
                break;
        }
    }
    
    @Override
    public boolean whetherDisplay() {
        // The popup is not shown while a forced guided task is active.
        return !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
    }
    
    public static void checkandActivate(){
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        if(SaleSystem.isProgressiveSaleOn()){
            long lastProgressiveSaleTime = 0;
            String lastProgressiveSale = IUserPrefs.PREVIOUS_PROGRESSIVE_SALE_POPUP_TIME.getPrefsValue("","");
            // A missing preference leaves the last-shown time at 0, so elapsed time is counted
            // from the epoch.
            if (!lastProgressiveSale.equals(""))
                lastProgressiveSaleTime = Long.parseLong(lastProgressiveSale);
            // The HUD icon is initialized on every check while the sale is on, whether or not the
            // popup is due.
            KiwiGame.uiStage.initializeHudInUIThread(ProgressiveSaleHUDIcon.class);
            if(currentEpochTime - lastProgressiveSaleTime > GameParameter.saleProgressiveTimer){
                final ArrayList args = new ArrayList();
                PopupGroup.getInstance().schedulePopUp(ProgressiveSalePopUp.class, args);
                // The time is stored as a decimal string, which is read back by parseLong on the
                // next check.
                IUserPrefs.PREVIOUS_PROGRESSIVE_SALE_POPUP_TIME.setPrefsValue("", "" + currentEpochTime);
            }
        }
    }
    
    private void createOrUpdateResourceBar() {
        // The first call builds the bar and pads it. Later calls only refresh the resource values
        // it shows.
        if (resourceBar == null) {
            resourceBar = new Container();
            Shop.initResourceBar(this, resourceBar);
            resourceBar.padBottom(10);
        }
        else {
            Shop.updateResources(resourceBar);
        }
    }
}
