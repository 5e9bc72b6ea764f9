/*
 * Offers three gold-priced refill plans for a regenerating user asset and applies the one the
 * player picks. The constructor picks the icon pack folder from the plan name and builds the
 * title, subtitle and option containers inherited from JamPopup. It then calls showRefillPopup,
 * which loads the plans by name and fills one option per plan index 0 to 2 with text, an icon and
 * a cost button. click maps each cost button to its plan and hands it to checkAndPurchase. That
 * method either deducts the cost, sends the action to the server, updates local resources and the
 * asset's regenerate counts and closes, or opens a JamPopup when the resource is short.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.List;
import java.util.Map;

public class ReFillPopup extends JamPopup implements IClickListener
{

    public enum ReFillPopupAction
    {
        CANCEL,
        REFILLOPTION,;
        /**
         * Lower-cases the constant name, e.g. REFILLOPTION gives "refilloption".
         */
        public String getName()
        {
            return Utility.toLowerCase(toString());
        }
    };
    protected Label buyOptionLabel1;
    protected Label buyOptionLabel2;
    protected Label buyOptionLabel3;
    protected List<Plan> refillPlans = null;
    /**
     * Pack folder for the plan icons; the constructor switches it to "socialextra" for the invite
     * slot plan.
     */
    protected String packFolder = "inventory";
    protected UserAsset userAsset;

    public ReFillPopup(DbResource.Resource resource, JamPopupSource source, UserAsset userAsset, UiText uitext, String planName,
        WidgetId widgetId)
    {
        // userAsset may be null here, in which case the parent receives a null asset.
        super(resource, source, userAsset == null ? null : userAsset.getAsset(), widgetId);
        this.userAsset = userAsset;

        // compareToIgnoreCase returning 0 means equal ignoring case, so "InviteSlot_Refill" also
        // matches; a null planName throws NullPointerException.
        if (planName.compareToIgnoreCase("inviteslot_refill") == 0) {
            packFolder = "socialextra";
        }
        titleLabel = initTitleAndCloseContainer(uitext.getText(), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_WHITE);
        subTitle.setText(UiText.REFILL_POPUP_SUBTITLE_TEXT.getText());
        // All three option containers share one widget id; the cost buttons added later carry the
        // distinct ids that click tells apart.
        initPurchaseOptionContainers(WidgetId.JAMPOPUP_TAPJOY_CONTAINER,
                WidgetId.JAMPOPUP_TAPJOY_CONTAINER, WidgetId.JAMPOPUP_TAPJOY_CONTAINER);
        setTapjoyListeners(this);
        addPopupActor(UiAsset.JAM_POPUP_ANNOUNCER, Config.scale(50), Config.scale(5));
        showRefillPopup(resource, planName);
    }

    public void showRefillPopup(DbResource.Resource res, String planName)
    {
        // Requires at least three plans, each with at least one plan item; fewer throw
        // IndexOutOfBoundsException from the get calls below.
        refillPlans = AssetHelper.getPlansWithName(planName);
        Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BLACK);
        TextButton.TextButtonStyle textstyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_16_WHITE);
        // The resource word comes only from the first plan's first item and is reused for all
        // three options, e.g. item id "axe" and quantity 10 give option text ending in "10 axes".
        String refillResname = refillPlans.get(0).getPlanItems().get(0).itemId + "s";
        int quantity = refillPlans.get(0).getPlanItems().get(0).getQuantity();
        int cost = refillPlans.get(0).getCostGold();
        String optionText = UiText.REFILL_POPUP_OPTION_TEXT.getText() + " " + quantity + " " + refillResname;
        buyOptionLabel1 = addOptionText(purchaseOptionTapJoy1, style, optionText, Config.scale(0), Config.scale(40));
        // Icons come from the packFolder pack keyed by plan id, e.g. plan 12 uses "plan-12".
        GameAssetManager.TextureAsset planIcon = PackedAsset.get(packFolder, "plan-" + refillPlans.get(0).id);
        TextureAssetImage image = new TextureAssetImage(planIcon);
        image.x = Config.scale(20);
        image.y = Config.scale(20);
        purchaseOptionTapJoy1.addActor(image);
        // REFILL_OPTION_BUTTON_ONE, TWO and THREE tie the cost buttons to plan indexes 0, 1 and 2,
        // which click relies on.
        Cell<Button> costlabel = purchaseOptionTapJoy1.addTextButton(UiAsset.INVENTORY_COST_BUTTON, WidgetId.REFILL_OPTION_BUTTON_ONE, ""
                + cost, textstyle, true).padLeft(Config.scale(280)).padTop(Config.scale(20));
        ((TextButton) costlabel.getWidget()).getLabelCell().padLeft(Config.scale(25)).padTop(Config.scale(-5)).center();
        quantity = refillPlans.get(1).getPlanItems().get(0).getQuantity();
        cost = refillPlans.get(1).getCostGold();
        optionText = UiText.REFILL_POPUP_OPTION_TEXT.getText() + " " + quantity + " " + refillResname;
        buyOptionLabel2 = addOptionText(purchaseOptionTapJoy2, style, optionText, Config.scale(0), Config.scale(40));
        planIcon = PackedAsset.get(packFolder, "plan-" + refillPlans.get(1).id);
        TextureAssetImage image1 = new TextureAssetImage(planIcon);
        image1.x = Config.scale(20);
        image1.y = Config.scale(20);
        purchaseOptionTapJoy2.addActor(image1);

        costlabel = purchaseOptionTapJoy2.addTextButton(UiAsset.INVENTORY_COST_BUTTON, WidgetId.REFILL_OPTION_BUTTON_TWO, "" + cost,
                textstyle, true).padLeft(Config.scale(280)).padTop(Config.scale(20));
        ((TextButton) costlabel.getWidget()).getLabelCell().padLeft(Config.scale(25)).padTop(Config.scale(-5)).center();
        quantity = refillPlans.get(2).getPlanItems().get(0).getQuantity();
        cost = refillPlans.get(2).getCostGold();
        optionText = UiText.REFILL_POPUP_OPTION_TEXT.getText() + " " + quantity + " " + refillResname;
        buyOptionLabel3 = addOptionText(purchaseOptionTapJoy3, style, optionText, Config.scale(0), Config.scale(40));
        planIcon = PackedAsset.get(packFolder, "plan-" + refillPlans.get(2).id);
        TextureAssetImage image2 = new TextureAssetImage(planIcon);
        image2.x = Config.scale(15);
        image2.y = Config.scale(20);
        purchaseOptionTapJoy3.addActor(image2);

        costlabel = purchaseOptionTapJoy3.addTextButton(UiAsset.INVENTORY_COST_BUTTON, WidgetId.REFILL_OPTION_BUTTON_THREE, "" + cost,
                textstyle, true).padLeft(Config.scale(280)).padTop(Config.scale(20));
        ((TextButton) costlabel.getWidget()).getLabelCell().padLeft(Config.scale(25)).padTop(Config.scale(-5)).center();
    }

    /**
     * Always returns true; the popup is built and registered immediately, so an empty or short
     * plan list throws here.
     */
    public static boolean show(DbResource.Resource resource, JamPopupSource source, UserAsset userAsset, UiText uitext, String planName)
    {
        PopupGroup.addPopUp(new ReFillPopup(resource, source, userAsset, uitext, planName, WidgetId.REFILL_POPUP));
        return true;
    }

    @Override
    public void click(WidgetId widgetId)
    {

        String vars = (activeAsset != null) ? activeAsset.id : "";
        String action = ReFillPopupAction.CANCEL.getName();
        // When refillPlans is null, every click, close included, is only logged and nothing else
        // happens.
        if (refillPlans == null) {
            EventLogger.KIWI_GAME.debug("RefillPlans is null!");
        } else {
            switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);

                action = ReFillPopupAction.CANCEL.getName();
                // Purchase mode on the game stage is stopped only when an actor is selected there.
                if (KiwiGame.gameStage.contextSelectedActor != null) {
                    KiwiGame.gameStage.stopPurchaseMode();
                }
                break;
            case REFILL_OPTION_BUTTON_ONE:

                Plan selectedPlan = refillPlans.get(0);
                checkAndPurchase(selectedPlan);

                break;
            case REFILL_OPTION_BUTTON_TWO:
                selectedPlan = refillPlans.get(1);
                checkAndPurchase(selectedPlan);
                break;
            case REFILL_OPTION_BUTTON_THREE:
                selectedPlan = refillPlans.get(2);
                checkAndPurchase(selectedPlan);
                break;
            default:

                break;
            }
        }

    }

    /**
     * A null plan is ignored. Otherwise the user's count of the active resource is compared with
     * the plan's gold cost. For example, a count of 30 and a cost of 25 deduct 25 and apply the
     * plan, while a cost of 40 opens a JamPopup instead and leaves this popup open.
     */
    public void checkAndPurchase(Plan selectedPlan)
    {
        if (selectedPlan != null) {
            DbResource.Resource res = getActiveResource();
            Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
            int value = selectedPlan.getCostGold();
            if (User.getResourceCount(res) >= value) {
                // The map carries a negative delta, e.g. cost 25 is stored as -25, and the same
                // map is sent to the server and then applied locally.
                resourcesDifference.put(res, 0 - value);
                ServerApi.takeAction(ServerAction.UPDATE_MAX_REGENERATE_COUNT, selectedPlan, source, userAsset,
                        resourcesDifference);
                User.updateResourceCount(resourcesDifference);
                // The plan's first item quantity becomes the new maximum, and the count resets to
                // 0. The associated actor's status is then given that maximum.
                userAsset.setMaxRegenerateCount(selectedPlan.getPlanItems().get(0).getQuantity());
                userAsset.setRegenerateCount(0);
                userAsset.getAssociatedActor().activityStatus.setRegenerateCount(userAsset.getMaxRegenerateCount());
                stash(false);
            } else {
                // Passes the full cost, not the shortfall, and always uses AXE_GENERATOR as the
                // source, whatever source this popup was given.
                JamPopup.show(getActiveAsset(), res, value, JamPopupSource.AXE_GENERATOR, "", "");

            }
        }

    }

}
