/*
 * A refill popup that sells neighbor invite slots for a resource. The constructor relabels the
 * three buy options from the quantities in the first three refill plans. A purchase succeeds only
 * if the user holds enough of the active resource. It then sends a collectable update to the
 * server, updates the local slot and resource counts, and closes; otherwise a JamPopup is shown
 * for the cost. Every click also refreshes the parent neighbor widget when one is set.
 */
package com.draviria.animaltown.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.ReFillPopup;
import com.draviria.animaltown.ui.social.SocialNeighborWidget;
import com.draviria.animaltown.ui.social.SocialRequestWidget;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class SocialInviteSlotBuyPopUp extends ReFillPopup implements IClickListener 
{
	public SocialRequestWidget requestWidget = null;
	SocialNeighborWidget parentWidget;
	
	public SocialInviteSlotBuyPopUp(DbResource.Resource resource, JamPopup.JamPopupSource source, UiText uitext, 
			String planName  , SocialNeighborWidget parentWidget, SocialRequestWidget requestWidget)
	{
		super(resource, source, null, uitext, planName, WidgetId.SOCIAL_INVITE_SLOT_BUY_POPUP);
		// The inherited subtitle is blanked for this popup.
		subTitle.setText("");
		this.parentWidget = parentWidget;
		this.requestWidget = requestWidget;
		resetPurchaseText();
		setTapjoyListeners(this);
		
	}
	

	/**
	 * Needs at least three refill plans, each with at least one item, or get throws
	 * IndexOutOfBoundsException. The first label is singular and the others plural; quantities 1,
	 * 5 and 10 give "Open 1 Neighbor Slot", "Open 5 Neighbor Slots" and "Open 10 Neighbor Slots".
	 */
	public void resetPurchaseText(){
		int quantity;
		String optionText = "";
		String s = refillPlans.get(0).getPlanItems().get(0).itemId;
		s += "s";
		quantity = refillPlans.get(0).getPlanItems().get(0).getQuantity();
		Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BLACK);
		optionText = "Open " + quantity + " Neighbor Slot";	
		
		buyOptionLabel1.setStyle(style);
		buyOptionLabel2.setStyle(style);
		buyOptionLabel3.setStyle(style);
		buyOptionLabel1.setText(optionText);
		quantity = refillPlans.get(1).getPlanItems().get(0).getQuantity();
		optionText = "Open " + quantity + " Neighbor Slots";	
		buyOptionLabel2.setText(optionText);
		
		quantity = refillPlans.get(2).getPlanItems().get(0).getQuantity();
		optionText = "Open " + quantity + " Neighbor Slots";	
		buyOptionLabel3.setText(optionText);
	}
	
	@Override
	public void checkAndPurchase(Plan selectedPlan){
		// A null plan does nothing.
		if(selectedPlan != null)
		{
			DbResource.Resource res = getActiveResource();
			Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
			
			int value = selectedPlan.getCostGold();
			int buySlotCount = selectedPlan.getPlanItems().get(0).getQuantity();
			if(User.getResourceCount(res) >= value) 
			{
				// Records the cost as a negative change; a cost of 20 becomes -20.
				resourcesDifference.put(res, 0 - value);
				User.getCollectables();
				// New total is the current count plus the plan quantity; 3 owned plus 5 bought
				// gives 8, and the server receives both the 5 and the 8.
				int newSlotCount = User.getCollectableCount("inviteslotcollectable") + buySlotCount;
				ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inviteslotcollectable", buySlotCount, newSlotCount, resourcesDifference, true, null);
				
				// The local count and resources are updated right after the server action is
				// issued, without waiting for its result.
				User.getCollectables().put("inviteslotcollectable", newSlotCount);
				User.updateResourceCount(resourcesDifference);
				stash(false);
			}
			else
			{
				// Shown when the resource count is below the plan cost.
				JamPopup.show(null, res, value, JamPopup.JamPopupSource.SOCIAL_BUY_SLOT , "",  "");
			}
		}
	}
	
	
	@Override
	public void click(WidgetId widgetId) 
	{
		switch (widgetId) 
		{
		case CLOSE_BUTTON:
			stash(false);
			break;

		default:
			super.click(widgetId);
		}
		// Runs after every click, including close.
		if(parentWidget != null)
			parentWidget.refresh();
	}
	
	/**
	 * Always returns true.
	 */
	public static boolean show(DbResource.Resource resource, JamPopup.JamPopupSource source, UiText uitext,
			String planName , SocialNeighborWidget parentWidget, SocialRequestWidget requestWidget)
	{
		PopupGroup.addPopUp(new SocialInviteSlotBuyPopUp(resource, source, uitext, planName, parentWidget , requestWidget));
		return true;
	}

}
