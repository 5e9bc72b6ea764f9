/*
 * Builds a small popup whose message puts the user's Facebook name between two fixed text pieces.
 * The static getPopup wraps the creation in a Runnable handed to KiwiGame.setRunnable, so the
 * popup is built and added to PopupGroup whenever that runnable is run.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.animaltown.user.User;

public class FBWrongAccountLoginPopUp extends GenericSmallPopUp{
	public FBWrongAccountLoginPopUp() {
		super(WidgetId.FBWRONGLOGIN_POPUP,"Wrong Account", UiAsset.RATE_APP_ANNOUNCER,"OK");
		// Called explicitly after super, so the close-button cell and the announcement table must
		// already exist once the parent constructor returns.
		initializeContent();
	}

	@Override
	public void initializeContent() {
		getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
		// If getFBName returns null, Java string concatenation puts the text "null" into the
		// message.
		String msg = UiText.FBWRONGLOGIN_DESC_ONE.getText() + User.getFBName() + UiText.FBWRONGLOGIN_DESC_TWO.getText();
		Label content = new Label(msg, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		// centered both ways
		content.setAlignment(1, 1);
		content.setWrap(true);
		// Wrapping needs a known width, and minWidth 260 gives the label room to break lines
		// inside the announcement area.
		announcement.add(content).minWidth(260).padLeft(23).center().expandY().padBottom(15);
	}
	
	public static void getPopup() {
		KiwiGame.setRunnable(new Runnable() {
			
			@Override
			public void run() {
				PopupGroup.addPopUp(new FBWrongAccountLoginPopUp());				
			}
		});		
	}
}
