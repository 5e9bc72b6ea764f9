/*
 * Shows a thank-you pop-up for installing the promoted game: a dialog naming the game, an
 * announcer figure and a continue button that closes it. The whole layout is built in the
 * constructor from the given CrossPromoGame.
 */
package com.draviria.animaltown.ui.xpromo;

import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.util.CrossPromoGame;
import com.kiwiup.promotion.XpromoUtil;

public class XpromoThanksPopUp extends PopUp {

	private CrossPromoGame game = null;
	
	public XpromoThanksPopUp(CrossPromoGame game, int _gold) {
		super(new UiAsset(Config.HIGH_RESOLUTION ? "ui_highres/newxpromo/BG.png" : "ui/newxpromo/BG.png", 0, 0, Config.scale(730), Config.scale(439), false), WidgetId.XPROMO_THANKS_POPUP);
		this.game = game;
		initialisePopUp();
	}

	private void initialisePopUp() {
		String xpromoPath = XpromoUtil.getXpromoSubFolder(Config.HIGH_RESOLUTION);
		String assetPath ; 
		if( Config.HIGH_RESOLUTION ){
			assetPath = "ui_highres/newxpromo";
		}else{
			assetPath = "ui/newxpromo";
		}
		// The outer inset is a vertical container, so the dialog and the button stack top to
		// bottom.
		VerticalContainer xPromoCon = new VerticalContainer(new UiAsset(assetPath + "/inset_2.png", 0, 0, Config.scale(710), Config.scale(418), false));
		add(xPromoCon).expandX().padTop(Config.scale(15));

		VerticalContainer dialogCon = new VerticalContainer(new UiAsset(assetPath + "/white_inset.png", 0, 0, Config.scale(524), Config.scale(301), false));
		xPromoCon.add(dialogCon).padTop(Config.scale(50)).padLeft(Config.scale(35));
		Table thanksLabel = LaunchXpromoPopUp.getLabel("\"Thanks for installing", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_32_WHITE));
		// The game name is wrapped with the closing "!\"" so that, together with the line above,
		// it reads as one quoted sentence.
		Table gameNameLabel =  LaunchXpromoPopUp.getLabel(game.gameName + "!\"", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
		Table complimentLabel = LaunchXpromoPopUp.getLabel("\"You are gorgeous!\"", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_32_WHITE));
		
		dialogCon.add(thanksLabel).padTop(Config.scale(50)).padLeft(Config.scale(30));
		dialogCon.add(gameNameLabel).padLeft(Config.scale(30));
		dialogCon.add(complimentLabel).padTop(Config.scale(50)).padLeft(Config.scale(30));
		
		// A failure while loading or placing the figure is printed and skipped, so the pop-up
		// still shows without it.
		try{
			Container actorContianer;
			// A custom announcer image is used only when its name is non-blank after trimming.
			// Otherwise the default character.png from assetPath is used.
			if(game.announcerImage != null && !"".equals(game.announcerImage.trim())){
				actorContianer = new Container(new UiAsset(xpromoPath + "/" + game.announcerImage, 0, 0, Config.scale(287), Config.scale(386), false));		
			}else{
				actorContianer = new Container(new UiAsset(assetPath + "/character.png", 0, 0, Config.scale(287), Config.scale(386), false));	
			}
			dialogCon.addActor(actorContianer);
			// Placed scale(150) left of the dialog's right edge and scale(60) below its bottom, so
			// the figure overhangs the white inset.
			actorContianer.x = dialogCon.width - Config.scale(150);
			actorContianer.y = - Config.scale(60);
		}catch(Exception e){
			e.printStackTrace();
		}

		// The continue button carries the CLOSE_BUTTON id, so click() handles it like a close.
		Container buttonContainer = new Container(new UiAsset(assetPath + "/continue_button.png", 0, 0, Config.scale(261), Config.scale(58), false), WidgetId.CLOSE_BUTTON);
		buttonContainer.setListener(this);
		register(WidgetId.CLOSE_BUTTON.getName(), buttonContainer);
		xPromoCon.add(buttonContainer);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
		// Both ids fall through to the same stash(false) call.
		case XPROMO_OKAY_BUTTON:
			stash(false);
			break;
		default:
			break;
		}
	}
}
