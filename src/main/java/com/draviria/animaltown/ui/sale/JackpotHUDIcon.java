/*
 * HUD icon for the jackpot event: a countdown to GameParameter.jackpotEndTime, the jackpot total,
 * and a click that opens either the intro or the reward popup. The initializeView override builds
 * the timer background and countdown label. act overwrites the countdown text once the shared
 * jackpot status reaches Drawing or Finished. endTimer moves Started to Drawing, removes the icon
 * when the player holds no jackpot collectable, and closes an open intro popup. The total label
 * changes only when updateJackpotTotal is called.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.feature.jackpot.JackpotInfo;
import com.draviria.animaltown.feature.jackpot.JackpotStatus;
import com.draviria.animaltown.feature.jackpot.UiResource;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

public class JackpotHUDIcon extends SaleHUDIcon{
	Label counter;
	Label jackpot_count;
	JackpotInfo jackpotInfo;
	IUiResource uiResource;
	public JackpotHUDIcon() {
		super(WidgetId.JACKPOT_HUD_ICON, WidgetId.MG_JACKPOT_INTRO_POPUP, UiAsset.JACKPOT_HUD_ICON, GameParameter.jackpotEndTime, true);
		uiResource = new UiResource();
		jackpotInfo = JackpotInfo.getInstance();
		// The total is read from the JackpotInfo singleton once here; updateJackpotTotal refreshes
		// it later.
		jackpot_count = new Label(""+jackpotInfo.getTotal_jackpot(),  KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_BLACK));

		jackpot_count.x = Config.scale(38);
		jackpot_count.y = Config.scale(10);
		addActor(jackpot_count);
		setListener(this);
	}
	@Override
	protected void initializeView(WidgetId widgetId, TextureAssetImage saleAsset, long saleEndTime) {
		this.widgetId = widgetId;
		TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.SALE_TIMER);

		if (saleAsset != null) {
			saleAsset.y = Config.scale(10);
			saleAsset.x = Config.scale(3);
			addActor(saleAsset);
		}
		// The timer background is stretched to the icon's width when the icon is wider.
		if (width > timerIcon.width) {
			timerIcon.width = width;
		}
		timerIcon.x = -Config.scale(5);
		timerIcon.y = -Config.scale(7);
		addActor(timerIcon);
		Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_BLACK);
		long time = Utility.getCurrentEpochTimeOnServer();
		// Counts from the current server time to saleEndTime, with this icon passed as its owner.
		counter = new TimeCounter(labelStyle, saleEndTime, this, true, false, time);
		counter.y = Config.scale(6);
		counter.width = Config.scale(78);
		// 1 = centered
		counter.setAlignment(1);
		counter.x = Config.scale(20);
		addActor(counter);
		setListener(this);
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		if(counter!=null){
			// jackpot_status is an int, so it is compared with enum ordinals. This runs after
			// super.act each frame, so the fixed text replaces whatever the counter set; Started
			// leaves the countdown alone.
			if(JackpotInfo.jackpot_status == JackpotStatus.Drawing.ordinal())
			{
				counter.setText("Drawing...");	
				counter.y = Config.scale(8);
			}
			else if(JackpotInfo.jackpot_status == JackpotStatus.Finished.ordinal())
			{
				counter.setText("Drawn!!");	
				counter.y = Config.scale(6);
			}

		}
	}
	public void updateJackpotTotal(){
		jackpot_count.setText(""+jackpotInfo.getTotal_jackpot());
	}
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case JACKPOT_HUD_ICON:	
			// The intro popup opens when showJackpotPopup is set or there is no winner id (null or
			// empty); otherwise the reward popup opens. Both are tagged with the "hud_icon"
			// source.
			if((JackpotInfo.showJackpotPopup || jackpotInfo.getWinner_user_id() == null || jackpotInfo.getWinner_user_id().equals("")))
				PopupGroup.addPopUp(new JackpotPopup(WidgetId.MG_JACKPOT_INTRO_POPUP, uiResource, "hud_icon"));
			else
				PopupGroup.addPopUp(new JackpotRewardPopup(WidgetId.MG_JACKPOT_REWARD_POPUP, uiResource, "hud_icon"));
			break;
		}
	}

	@Override
	public void endTimer() {
		// Only Started advances; Drawing and Finished are left unchanged.
		if(JackpotInfo.jackpot_status == JackpotStatus.Started.ordinal())
			JackpotInfo.jackpot_status = JackpotStatus.Drawing.ordinal();
		
		// The icon stays while the player holds any jackpot collectable; only a count of 0 removes
		// it.
		if(User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID)==0)
			KiwiGame.uiStage.removeFromHudIcons(widgetId);
		
		PopUp salePopup = PopupGroup.findPopUp(WidgetId.MG_JACKPOT_INTRO_POPUP);
		if(salePopup != null){
			salePopup.stash(false);
		}
	
	}
}
