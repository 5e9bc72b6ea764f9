package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.contract.IGameItem;
import com.draviria.animaltown.user.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists the cost of a state transition. OK either pays it and starts the transition, or opens
 * JamPopup for a short resource, or CollectableRequiredPopup for short collectables.
 */
public class LostCargoCostPopup extends GenericSmallPopUp{
	Map<IGameItem, Integer> assetStateCost;
	PlaceableActor actor;
	public LostCargoCostPopup(PlaceableActor placeableActor, Map<IGameItem, Integer> assetStateCostMap_onStateTransition) {
		// Reuses the SUFFICIENT_RESOURCE_POPUP widget id.
		super(WidgetId.SUFFICIENT_RESOURCE_POPUP, UiText.STATE_TRANSISITION_COST.getText()  ,UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText() );
		assetStateCost = assetStateCostMap_onStateTransition;
		actor = placeableActor;
		setListener(this);
		initializeContent();
	}
	
	public void initializeContent() {
		getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);		
		// Each collectable appends " count name ", for example " 3 Rope ". A resource appends its
		// id, and only when its count is above 0.
		String toShow = UiText.STATE_TRANSISITION_COST.getText();
		Set<IGameItem> itemsRequired = assetStateCost.keySet();
		for(IGameItem item : itemsRequired)
		{
			// Unboxing requires every map value to be non-null.
			int itemRequiredCount = assetStateCost.get(item);
			if(item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)){
				Collectable collectable = (Collectable)item;
				toShow += (" " + itemRequiredCount  );
				String Collectable_type = collectable.name;
				toShow += (" " +  Collectable_type +" ");
			 }
			if(item.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)){
				DbResource resource = (DbResource)item;
				if(itemRequiredCount >  0)
				{
					toShow += (" " + itemRequiredCount  );
					String Collectable_type = resource.id;
					toShow += (" " +  Collectable_type +" ");
				}
			 }		
		}
		Label promptLabel = new Label(toShow, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
			promptLabel.setAlignment(1, 1);
			// These sizes and positions are raw pixels, not passed through Config.scale.
			promptLabel.width = 250; 
			promptLabel.setWrap(true);
		promptLabel.x = 36;
		promptLabel.y = 55;
		announcement.addActor(promptLabel);
	}

	@Override
	public void click(WidgetId widgetId) {
		
		switch(widgetId) {
		  case CLOSE_BUTTON:
			  stash(true);
			  break;
		  case YES_BUTTON:
				// The popup is hidden first and stays hidden in both outcomes.
				stash(true);
				int indicator_flag =0;
				DbResource resource_type = null;
				int quantity_required = 0;
				{	
					// Checks the resource costs for the asset's current state. The first shortfall
					// stops the loop, leaving resource_type and quantity_required on that entry.
					List<AssetStateCost> assetStatCost = AssetHelper.getAssetStateCostFC(actor.userAsset.getState(), 0);
					for(AssetStateCost asc : assetStatCost)
					{
						quantity_required = asc.quantity;
						resource_type = asc.getDbResourceType();
						int quantity_available = User.getResourceCount(resource_type.getResource());
						if(quantity_available < quantity_required)
						{
							indicator_flag =1;
							break;
						}
					}
				}
				{
					// A collectable shortfall, when no resource is short, sets the flag to 2: the
					// collectables are asked for instead of a resource.
					Set<IGameItem> itemsCheck = assetStateCost.keySet();
					for(IGameItem items : itemsCheck)
					{
						int itemCheckCount = assetStateCost.get(items);
						if(items.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)){
							Collectable collectable = (Collectable)items;
							int collectableNewCount = User.getCollectableCount(collectable.id);
							if(collectableNewCount < itemCheckCount && indicator_flag != 1)
							{
								indicator_flag =2;
							}
						 }	
					}
				}
				if(indicator_flag ==0) // everything required is available, pay the cost
				{
					Set<IGameItem> itemsRequired = assetStateCost.keySet();
					Map<Collectable, Integer> collectableCostMap = new HashMap<Collectable, Integer>();
					Map<DbResource.Resource, Integer> stateTransitionCost = User.getNewResourceDifferenceMap();
					for(IGameItem item : itemsRequired)
					{
						int itemRequiredCount = assetStateCost.get(item);
						if(item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)){
							Collectable collectable = (Collectable)item;
							int dummycount = User.getCollectableCount(collectable.id);
							collectableCostMap.put(collectable, itemRequiredCount);
							try {
								// The false argument is passed as given. A NegativeCountException
								// is printed and the loop continues.
								User.reduceCollectableCount(collectable, itemRequiredCount, false);
							} catch (User.NegativeCountException e) {
								e.printStackTrace();
							}
							
						}
						if(item.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)){
							// Costs go in as negative amounts.
							stateTransitionCost.put(((DbResource)item).getResource(), -itemRequiredCount);
						}
					}
					User.updateResourceCount(stateTransitionCost);
					actor.checkPreConditionsAndStartStateTransition(false);
					// Leaves the switch after paying, so JamPopup runs only when something was
					// short.
					break;
				}
				// Something is missing: let the user get it
				if(indicator_flag == 2) {
					CollectableRequiredPopup.checkAndShowCollectableRequiredPopup(actor.getCollectableCost(actor.userAsset.getState()), actor, WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON, actor.userAsset.getAsset(), 1, true);
					break;
				}
				JamPopup.show(actor.userAsset.getAsset(), resource_type.getResource(), quantity_required, JamPopup.JamPopupSource.LOST_CARGO, "", "");
				break;

				
		  default:
		  	break;
		}
		}
}
