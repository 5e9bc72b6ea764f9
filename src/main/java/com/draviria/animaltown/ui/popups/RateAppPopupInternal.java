/*
 * Shows an in-game five-star rating prompt and, when the chosen rating reaches a threshold from
 * AssetHelper, opens RateAppPopup. showRateAppPopUp decides from the XP level whether to show it.
 * get reuses the popup registered under the widget id, or builds and registers one by reflection,
 * then activates it. Each star's widget id ends in its 1-based number, and clicking a star turns
 * that number into finalRating, repaints the stars and enables OK, which starts disabled. On OK
 * the rating is compared with the threshold, and getExtraParams reports it as "sub_category".
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RateAppPopupInternal extends PopUp {


 /**
  * Looks the popup up by widgetId and, only if none is registered, creates one through c's public
  * no-argument constructor and registers it. Any reflection failure prints the stack trace and
  * returns null before activate is called. The result is cast to T unchecked, so c must match the
  * type registered under widgetId.
  */
 public static <T> T get(Class<T> c, WidgetId widgetId) {
 PopUp p = PopupGroup.findPopUp(widgetId);
 try {
 if (p == null) {
 Constructor<T> ct = c.getConstructor();
 T o = ct.newInstance();
 p = (PopUp) o;
 PopupGroup.addPopUp(p);
     }
 }
 catch (Exception e) {
 e.printStackTrace();
 return null;
 }
 p.activate();
 return (T) p;
}
 
 public static RateAppPopupInternal get() {
 return RateAppPopupInternal.get(RateAppPopupInternal.class, WidgetId.RATE_APP_POPUP_INTERNAL);
}
 
	  /**
	   * Holds 1 to 5 after a star click and the int default 0 before that; because OK stays
	   * disabled until a star is clicked, the OK branch never sees 0.
	   */
	  int finalRating;
	  /**
	   * Index i holds the button for star i+1; updateStarAndEnableOKey depends on this order.
	   */
	  ArrayList<ImageButton> imageButonList = new ArrayList<ImageButton>();
	  int maxStarCount = 5;
	 
	  
	  public RateAppPopupInternal () {
	    super(UiAsset.BACKGROUND_MEDIUM, WidgetId.RATE_APP_POPUP_INTERNAL);
		
		  initTitleAndCloseButton(UiText.RATE_APP_INTERNAL_POPUP_TITLE.getText(), (int) height - Config.scale(57), (int) (width), UiAsset.CLOSE_BUTTON_SMALL,
				  	UiAsset.CLOSE_BUTTON_SMALL_D, LabelStyleName.SPEEDUP_POPUP_TITLE , true);
		  getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(8)).padRight(Config.scale(17));
		  
		  initializeContent();

		    }

	/**
	 * Builds the id by name, e.g. index 3 resolves "RATE_APP_STAR_3", matching the star cases in
	 * click.
	 */
	private WidgetId getStarWidgetId(int index) {
		return WidgetId.getValue("RATE_APP_STAR_"+index);
	}

	public void initializeContent() {
		
		com.draviria.animaltown.ui.common.Container announcement = new Container();
		Image mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround());
		mainBrownBg.width = Config.scale(436);
		mainBrownBg.height = Config.scale(236);
		announcement.addActor(mainBrownBg);
		
		announcement.x = Config.scale(45);
		announcement.y = Config.scale(80);
		addActor(announcement);

		
		VerticalContainer cnt = new VerticalContainer();
		Label label = new Label(UiText.RATE_APP_INTERNAL_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_WHITE,true));
		cnt.add(label).top();
		
		cnt.x = Config.scale(270);
		cnt.y =  Config.scale(290);
		addActor(cnt);
		
		Container horizontalCntr = new Container();
		// Every star column, and the row below, gets this popup as listener so star clicks reach
		// click.
		for(int i = 0; i < maxStarCount; i++) {
			VerticalContainer unitContainer = new VerticalContainer();
			Cell<Button> bttn = unitContainer.addImageButton(UiAsset.RATE_APP_STAR_H, UiAsset.RATE_APP_STAR, getStarWidgetId(i+1)).top().padTop(Config.scale(-40)).right().padRight(Config.scale(-5));
			this.imageButonList.add((ImageButton) bttn.getWidget());
			Label internalLabel = new Label(String.valueOf(i+1), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE,true));
			unitContainer.add(internalLabel).padTop(Config.scale(20));
			horizontalCntr.add(unitContainer).pad(Config.scale(15));
			unitContainer.setListener(this);
		}
		
		horizontalCntr.x = Config.scale(260);
		horizontalCntr.y =  Config.scale(160);
		horizontalCntr.setListener(this);
		addActor(horizontalCntr);
		
		addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, WidgetId.RATE_APP_POPUP_INTERNAL_OK, 
				UiText.OK.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_BLACK), true).bottom().padBottom(Config.scale(27)).expand().padLeft(0);
		// Keeps OK unusable until updateStarAndEnableOKey has set finalRating.
		disableButton(WidgetId.RATE_APP_POPUP_INTERNAL_OK);
		
	}

  @Override
  public void click(WidgetId widgetId) {
	  
	  switch (widgetId) {
	  	case RATE_APP_STAR_1:
	  	case RATE_APP_STAR_2:
	  	case RATE_APP_STAR_3:
	  	case RATE_APP_STAR_4:
	  	case RATE_APP_STAR_5:
	  		updateStarAndEnableOKey(widgetId);
	  		break;
	  	case CLOSE_BUTTON:
	  		stash(true);
	  		break;
	  	case RATE_APP_POPUP_INTERNAL_OK:
		  	setEventPayloadOnClose("close_yes");
		  	stash(true);
	  		// Example: a threshold of 4 with rating 4 opens RateAppPopup after this one is
	  		// stashed, while rating 3 only closes.
	  		int thresold = AssetHelper.getInternalRatePopupThresoldRating();
	  		if(this.finalRating >= thresold) {
		  		RateAppPopup.get();
	  		}
	  		break;
	  	default:
	  }
	  
  }



	void updateStarAndEnableOKey(WidgetId widgetId) {
		// Drops every non-digit from the id name, so "RATE_APP_STAR_4" gives 4.
		int key = Integer.parseInt(widgetId.getName().replaceAll("[\\D]", ""));
		this.finalRating = key;
		int i;
		// First resets all five stars to RATE_APP_STAR_H, then the next loop sets the first key
		// stars to RATE_APP_STAR; for key 3, stars 1 to 3 change and stars 4 and 5 stay reset.
		for(i = 0; i < maxStarCount; i++) {
			ImageButton btn = imageButonList.get(i);
		    btn.getStyle().patchUp = UiAsset.RATE_APP_STAR_H.getPatch();
		    btn.getStyle().patchDown = UiAsset.RATE_APP_STAR_H.getPatch();
		    btn.getStyle().patchChecked = UiAsset.RATE_APP_STAR_H.getPatch();
		}
			
			for(i = 0; i < key; i++) {
			ImageButton btn = imageButonList.get(i);
		    btn.getStyle().patchUp = UiAsset.RATE_APP_STAR.getPatch();
		    btn.getStyle().patchDown = UiAsset.RATE_APP_STAR.getPatch();
		    btn.getStyle().patchChecked = UiAsset.RATE_APP_STAR.getPatch();
		}
			enableButton(WidgetId.RATE_APP_POPUP_INTERNAL_OK);
	}
  

@Override
protected void pushRequiredTextureAssets() {
	  
  }

@Override
protected Map<String, String> getExtraParams(boolean closePopup) {
	Map<String,String> param = new HashMap<String, String>();
	param.put("sub_category", Integer.toString(this.finalRating));
	return param;
}

  

/**
 * Shows at startLevel and every recurringLevel levels after it, e.g. start 5 and recurring 3 give
 * levels 5, 8 and 11. Below startLevel the && skips the modulo, and the popup is never shown once
 * the "kiwi_rated_app_007" preference is true; a recurringLevel of 0 makes the modulo throw
 * ArithmeticException.
 */
public static void showRateAppPopUp(int xpLevel) {
	  int startLevel = AssetHelper.getRatePopupStartLevel();
	  int recurringLevel = AssetHelper.getRatePopupRecurringLevel();
	  if(xpLevel >= startLevel && (xpLevel-startLevel)%recurringLevel == 0) {
		  if(!User.getBooleanPreference("kiwi_rated_app_007")) {
			  RateAppPopupInternal.get();
		  }
	  }
}


}
