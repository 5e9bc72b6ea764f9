/*
 * Builds the confirmation popup for selling a house, a user asset whose actor produces a helper.
 * The description is worked out first, and that step also decides helperBusy, which chooses the
 * bottom of the popup. If the helper cannot be removed, the title changes to a busy notice and
 * only an okay button is shown. Otherwise a composite sell button shows the asset's resale value
 * with a plus sign. Both cases show the asset's market image and name in a framed box.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.HelperProducerActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

public class SellHousePopup extends SellItemPopup implements IClickListener
{
	private Helper helper;	
	
	public SellHousePopup(DraggableActor actor)
	{
		super(actor);
	}
	public SellHousePopup(UserAsset userAsset, InventoryAssetItem inventoryAssetItem)
	{
		super(userAsset, inventoryAssetItem);
	}
	
	@Override
	protected void initializePopup()
	{
		// The returned stack is kept so the title label can be found and retitled later in the
		// busy case.
		GameStack titleStack = initTitleAndCloseButton(UiText.SELL_HOUSE.getText(), Config.scale(318), (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.SELL_ITEM_TITLE);
		getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(Config.scale(18)).padTop(Config.scale(7));
		// Expands the close button's cell horizontally only, so the title row does not grow
		// vertically.
		getCell(WidgetId.CLOSE_BUTTON).expand(true, false);
		// This call must run before the layout below: it creates descLabel and may set helperBusy,
		// and both are read afterwards.
		getSellHouseMessage();
		descLabel.setWrap(true);
		descLabel.width = Config.scale(350);
		descLabel.setAlignment(1, 1);
  	    // A negative top pad pulls the description up toward the title.
  	    add(descLabel).top().padTop(Config.scale(-8)).center().expandX();

  	    int containerWidth = Config.scale(440);
  	    int containerHeight = Config.scale(216);
  	    
  	    Container announcementContainer = new Container(containerWidth, containerHeight);  
		
  		NinePatch ninePatchWindowBackGround = UiAsset.getNinePatchWindowBackGround();
  				
  		Image backGroundImage = new Image(ninePatchWindowBackGround);
  	    backGroundImage.width = Config.scale(440);
  	    backGroundImage.height = Config.scale(216);
  	    backGroundImage.x = 0;
  	    backGroundImage.y = 0;
  	    announcementContainer.addActor(backGroundImage);
  	    
  	    announcementContainer.x = Config.scale(50);
		announcementContainer.y = Config.scale(70);
		addActor(announcementContainer);
		
		// add the producer asset image horizontally centered in the container
		GameAssetManager.TextureAsset marketTextureAsset = userAsset.getAsset().getMarketTextureAsset();
		GameAssetManager.TextureAsset defaultMarketAsset = Asset.getDefaultMarketAsset();
		TextureAssetImage marketAsset = new TextureAssetImage(marketTextureAsset,defaultMarketAsset,true);
		// Centers the image horizontally by subtracting half its scaled width from half the
		// background's scaled width; with a background 440 wide at scale 1 and an image 200 wide,
		// x = 220 - 100 = 120.
		marketAsset.x = (backGroundImage.scaleX * backGroundImage.width) / 2 - (marketAsset.scaleX * marketAsset.width) / 2;
		marketAsset.y = 0;
		announcementContainer.addActor(marketAsset);
		
		String assetName = Utility.toCapitalizedFirstLetter(userAsset.getAsset().name);
		Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.NEW_ANIMAL_HELPER_POPUP_DESC);
		Label assetlabel = new Label(assetName, style);
		// The large negative top pad lifts the name label above the image, near the top of the
		// box.
		announcementContainer.add(assetlabel).top().center().expandX().padLeft(Config.scale(0)).padTop(Config.scale(-143));

		// helperBusy is set only in getSellHouseMessage, when the helper cannot be removed; then
		// selling is replaced by an okay button.
		if(helperBusy)
		{
			// Reuses the title label from the stack created above, under the inherited POPUP_TITLE
			// name, and swaps its text.
			titleLabel = (Label3D)titleStack.findActor(POPUP_TITLE);
			titleLabel.setText(UiText.HELPER_BUSY.getText());
			//okay
			Cell<TextButton> okCell = addTextButton(UiAsset.BUTTON_SMALL_V2_H, UiAsset.BUTTON_SMALL_V2_D, WidgetId.SELL_POPUP_OKAY_BUTTON, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SELL_HOUSE_OKAY_BUTTON_TEXT), true).expand().center().bottom().padBottom(Config.scale(19));
			((Cell)((Button)okCell.getWidget()).getCells().get(0)).padTop(Config.scale(-4));
		}
		else
		{
			// sell for silver coins
			UiAsset buyButtonMedium = UiAsset.BUY_BUTTON_MEDIUM;
			UiAsset buyButtonMediumHover = UiAsset.BUY_BUTTON_MEDIUM_H;
			LabelStyleName labelStyleName = LabelStyleName.BOLD_18_BLACK;
			UiAsset silverCostChannel = UiAsset.SILVER_COST_CHANNEL;
			UiAsset silverCostChannelHover = UiAsset.SILVER_COST_CHANNEL_H;
			TextButtonStyleName buttonTextStyleName = TextButtonStyleName.BOLD_14_WHITE;
			WidgetId sellMainButtonId = WidgetId.SELL_MAIN_BUTTON;
			WidgetId subButtonId =  WidgetId.EVERYONE_BUSY_POPUP_SUB_BUTTON;
			// The price shown is the asset's resale value with a leading plus, e.g. a value of 50
			// reads "+50".
			String priceText = "+" + userAsset.getAsset().getResaleVaule();
			String text = UiText.SELL.getText();
			
			CompositeButton compositeBottomBuyButton = new CompositeButton(buyButtonMedium,
				buyButtonMediumHover,
				labelStyleName,
				silverCostChannel,
				silverCostChannelHover, 
				buttonTextStyleName, 
				sellMainButtonId, 
				subButtonId, 
				priceText,
				text,
				this);
			compositeBottomBuyButton.subButtonCell.padLeft(Config.scale(17)).padTop(Config.scale(5));

			Cell<CompositeButton> compositeButtonCell = add(compositeBottomBuyButton).expand().bottom().padBottom(Config.scale(19));
			// The sub-button cell is looked up by the id passed to the composite button and padded
			// again, now with zero left padding.
			compositeButtonCell.getWidget().getCell(WidgetId.EVERYONE_BUSY_POPUP_SUB_BUTTON).padLeft(0).padTop(Config.scale(7)).padRight(Config.scale(18));
			((Cell)((Button)compositeButtonCell.getWidget().getCell(WidgetId.SUB_BUTTON).getWidget()).getCells().get(0)).padLeft(Config.scale(20));
		}
	}
	
	/**
	 * Sets descLabel and, when the helper cannot be removed, helperBusy. Any exception, such as a
	 * failed cast of associatedActor to HelperProducerActor or a null in the chain of calls, falls
	 * through to the catch, which builds a generic label. helperBusy is the last assignment in the
	 * busy branch, so a failure leaves it unchanged and the sell button is shown.
	 */
	private void getSellHouseMessage()
	{
		try
		{
			// The default text asks to sell the upper-cased asset name. It is replaced below once
			// the helper's state is known.
			descLabel = new Label(UiText.SELL_HOUSE_DESC_TEXT.getText() +"\n" +  userAsset.getAsset().name.toUpperCase() + "?", KiwiGame.getSkin().getStyle(LabelStyleName.SELL_ITEM_SUB_TITLE));
			HelperProducerActor helperProduceractor = (HelperProducerActor)userAsset.associatedActor;
			HelperActor helperActor = helperProduceractor.getHelperProducerActor();
			// A missing helper is only logged, not returned on; execution continues to the
			// canRemove check with a null actor.
			if(helperActor ==null)
			{
				KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Helper actor for helper producer asset:" +userAsset.id));
			}
			
			 if(!Helper.canRemove(helperActor))
			 {
				 // Names the helper that cannot be removed. Setting helperBusy afterwards switches
				 // the popup to the busy layout.
				 descLabel  = new Label(UiText.SELL_HOUSE_TEXT_1.getText() + " " + userAsset.getAsset().name.toUpperCase() + " " + UiText.SELL_HOUSE_TEXT_2.getText() + ((HelperProducerActor)userAsset.associatedActor).getHelperProducerActor().getHelper().name + " " + UiText.SELL_HOUSE_TEXT_3.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.SELL_ITEM_SUB_TITLE));
				 helperBusy = true;
			 }
			 else
			 {
				 // Removable helper: asks to confirm the sale and names the helper, followed by
				 // the final notice text.
				 descLabel = new Label( UiText.SELL_HOUSE_CONFIRMATION_TEXT.getText() + userAsset.getAsset().name.toUpperCase() + "?" + "\n" + ((HelperProducerActor)userAsset.associatedActor).getHelperProducerActor().getHelper().name + " " + UiText.SELL_HOUSE_FINAL_TEXT.getText() , KiwiGame.getSkin().getStyle(LabelStyleName.SELL_ITEM_SUB_TITLE));
			 }
		}
		catch(Exception e)
		{
			if(Config.DEBUG)
			{
				e.printStackTrace();
			}
			// Fallback text without the asset or helper name, using the SELL_ITEM_DESC style
			// fetched by name.
			descLabel  = new Label(UiText.SELL_HOUSE_DESC_TEXT.getText() +"?", KiwiGame.getSkin().getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
		}
		
	}
}
