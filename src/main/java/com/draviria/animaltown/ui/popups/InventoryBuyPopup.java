/*
 * Shows the gold offer for extra inventory slots, reusing the refill popup's three plan options
 * and relabelling them with slot quantities. The constructor sets the subtitle and calls
 * resetPurchaseText, which needs at least three refill plans, each with a plan item. When a plan
 * is chosen and the player can pay, checkAndPurchase charges for it and sends the new slot total
 * to the server. It then updates the local collectable and resource counts and refreshes the
 * owning inventory view. If the player cannot pay, it opens JamPopup instead.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.intl.KiwiSkin;

import java.util.Map;

public class InventoryBuyPopup extends ReFillPopup  implements IClickListener  {
	private InventoryCombinedPopup inventoryView = null;
	public InventoryBuyPopup(DbResource.Resource activeResource, JamPopup.JamPopupSource source, UiText title, String planName, InventoryCombinedPopup inventoryView) {
		super(activeResource, source, null, title, planName, WidgetId.INVENTORY_BUY_POPUP);
		subTitle.setText(UiText.INVENTORY_BUY_POPUP_TEXT.getText());
		// Centres the subtitle on the popup width, then shifts it 25 scaled units left.
		subTitle.x = (width - subTitle.width)/2f - Config.scale(25);
		this.inventoryView = inventoryView;
		resetPurchaseText();	
		setTapjoyListeners(this);
	}
	
	public void resetPurchaseText() {
		String s = refillPlans.get(0).getPlanItems().get(0).itemId + "s";
		int quantity = refillPlans.get(0).getPlanItems().get(0).getQuantity();
		Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_BLACK);

		String optionText = UiText.INVENTORY_BUY_POPUP_OPTION_TEXT_PREFIX.getText() + " " + quantity +"\n" + UiText.INVENTORY_BUY_POPUP_OPTION_TEXT_SUFFIX.getText();
		// Only the first option's text is measured to choose a font that fits 180 scaled units;
		// that style is then reused for all three labels so they match.
		Label tempLabel = Utility.getOptimizedLabel(null, optionText, Utility.getFontSize(style), KiwiSkin.FontWeight.BOLD, Utility.getFontColor(style.fontColor), 0, Config.scale(180));

		style = tempLabel.getStyle();
		buyOptionLabel1.setStyle(style);
		buyOptionLabel1.setAlignment(1);

		buyOptionLabel2.setStyle(style);
		buyOptionLabel2.setAlignment(1);

		buyOptionLabel3.setStyle(style);
		buyOptionLabel3.setAlignment(1);

		buyOptionLabel1.setText(optionText);
		// Options two and three take the quantity from the first item of the second and third
		// plans; a quantity of 5 gives the prefix, a space, 5, a line break, then the suffix.
		quantity = refillPlans.get(1).getPlanItems().get(0).getQuantity();

		optionText = UiText.INVENTORY_BUY_POPUP_OPTION_TEXT_PREFIX.getText() + " " + quantity +"\n" + UiText.INVENTORY_BUY_POPUP_OPTION_TEXT_SUFFIX.getText();

		buyOptionLabel2.setText(optionText);

		quantity = refillPlans.get(2).getPlanItems().get(0).getQuantity();
		optionText = UiText.INVENTORY_BUY_POPUP_OPTION_TEXT_PREFIX.getText() + " " + quantity +"\n" + UiText.INVENTORY_BUY_POPUP_OPTION_TEXT_SUFFIX.getText();

		buyOptionLabel3.setText(optionText);
	}
	
	@Override
	public void checkAndPurchase(Plan selectedPlan) {

		// A null plan does nothing.
		if(selectedPlan != null) {
			DbResource.Resource res = getActiveResource();

			Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
			
			// The plan's gold cost is compared against the player's count of the active resource.
			int value = selectedPlan.getCostGold();
			int buySlotCount = selectedPlan.getPlanItems().get(0).getQuantity();
			
			// With 30 of the resource, a cost of 20, a plan quantity of 5 and 10 current slots,
			// the difference map gets -20 and the new slot total is 15.
			if(User.getResourceCount(res) >= value) {
				resourcesDifference.put(res, 0 - value);
				User.getCollectables();
				int newSlotCount = User.getCollectableCount("inventorycollectable") + buySlotCount;
				// The server gets both the added count and the new total; the local collectables
				// map and resource counts are then set to the same values.
				ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", buySlotCount, newSlotCount ,resourcesDifference, true, null);
				User.getCollectables().put("inventorycollectable", newSlotCount);
				User.updateResourceCount(resourcesDifference);	
				if(inventoryView != null){
					inventoryView.refreshInventoryView();
				}
				// Refreshes the combined popup's resource bar before this popup is stashed.
				Shop.updateResources(InventoryCombinedPopup.resourceBar);
				stash(false);
			}
			else {
				// When the player cannot pay, JamPopup receives the plan's full cost for the
				// active resource.
				JamPopup.show(null, res,value, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, "", "");
			}
		}
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case CLOSE_BUTTON:
				super.click(widgetId);
				// On close, the inventory popup's resource bar is refreshed after the parent class
				// has handled the close.
				InventoryCombinedPopup.updateResourcesBar();
				break;
			default:
				super.click(widgetId);
				break;
		}
	}


	/**
	 * Returns true every time, once the popup has been queued.
	 */
	public static boolean show(DbResource.Resource activeResource, JamPopup.JamPopupSource source, UiText title, String planName,InventoryCombinedPopup inventoryView) {
		PopupGroup.addPopUp(new InventoryBuyPopup(activeResource, source, title, planName , inventoryView));
		return true;
	}
}
