/*
 * Builds a full-screen popup that announces a drawn jackpot, reading the shared JackpotInfo and
 * JackpotUserInfo instances when it is constructed. It shows the winner when the winner is someone
 * else and social is enabled, then the final jackpot total and the player's own result, then
 * either an OKAY or a Claim Reward button. initializeLayout must run before initializeContent,
 * because the content goes into the mainContainer that initializeLayout creates. Button clicks go
 * through click: a claim calls giveReward, which uses rewardString and rewardAmount parsed during
 * content setup, then falls through to the OKAY path that hides the HUD icon and removes the
 * player's jackpot collectables. The static check method asks the server for the user's jackpot
 * data.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.jackpot.JackpotInfo;
import com.draviria.animaltown.feature.jackpot.JackpotUserInfo;
import com.draviria.animaltown.feature.jackpot.JackpotUserNotifier;
import com.draviria.animaltown.feature.jackpot.JackpotWinnerWidget;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.social.data.SocialNeighbor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JackpotRewardPopup extends GenericMiniGamePopup 
{
	private Container content;
	private VerticalContainer itemContainer;
	private Container mainContainer;
	protected List<Plan> plans = null;
	int ticketCount = 0;
	/**
	 * Lowercased reward type parsed from the user's reward; it stays empty when nothing was won,
	 * and that emptiness picks the OKAY button and makes claiming impossible.
	 */
	private String rewardString = "";
	
	/**
	 * Number after the colon in the user's reward; it stays 0 when nothing was won.
	 */
	private int rewardAmount = 0;
	
	IUiResource uiResource;
	
	private JackpotInfo jackpotInfo;
	
	public JackpotRewardPopup(WidgetId widgetId, IUiResource uiResource, String source) 
	{
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId, JackpotPopup.miniGameId, source);
		this.uiResource = uiResource;
		jackpotInfo = JackpotInfo.getInstance();
		// Layout first, so that mainContainer exists before initializeContent adds rows to it.
		initializeLayout();
		initializeContent();
	}	
	
	public JackpotRewardPopup(IUiResource uiResource, String source) 
	{
		this(WidgetId.MG_JACKPOT_REWARD_POPUP, uiResource, source);
	}

	private void initializeLayout() 
	{
		initTitleAndCloseButton("JACKPOT DRAWN!", Config.scale(395), (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_52_WHITE);
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(7)).padRight(Config.scale(5));
		mainContainer = new Container();
		Image mainBrownBg = new Image( UiAsset.getNinePatchWindowBackGround() );
		mainBrownBg.width = Config.scale(752);
		mainBrownBg.height = Config.scale(310);	
		addActor(mainBrownBg);
		mainBrownBg.x = Config.scale(23); 
		mainBrownBg.y = Config.scale(80);
		
		mainContainer.setDimensions(mainBrownBg.width,mainBrownBg.height);
		// Centers the container horizontally over the popup, so x = (width - 752 scaled) / 2, and
		// aligns its bottom with the brown background.
		mainContainer.x = (float) (width - mainContainer.width) / 2;
		mainContainer.y =mainBrownBg.y;
		
		// The flare is added before mainContainer, so scene2d draws it underneath the content,
		// since children draw in the order they were added.
		addFlare();
		addActor(mainContainer);
	}
	protected void addFlare() 
	{
		PopUp.addRotatingImage(this, 1.0f, width / 2, height - Config.scale(215));
	}
	
	private void initializeContent() 
	{
		Container ticketCountContainer=new Container();
		Label.LabelStyle CounterlabelStyle1 = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_45_WHITE);
		Label.LabelStyle CounterlabelStyle2 = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE);
		Label.LabelStyle CounterlabelStyle3 = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE);
		
		// The winner row appears only when the winner id differs from the local user and social
		// features are on; otherwise the row is empty and row() just starts the next line.
		if(!jackpotInfo.getWinner_user_id().equals(User.getUserId()) && Config.SOCIAL_ENABLED)
		{
			String user = jackpotInfo.getNetwork_user_name().toUpperCase();
			Label userLabel = new Label("Congratulations to the "+user+"!", CounterlabelStyle3);
			mainContainer.add(userLabel).height(Config.scale(70));

			// Integer.parseInt needs a numeric winner id; a non-numeric id throws
			// NumberFormatException while the popup is being built.
			Actor widget = new JackpotWinnerWidget(new SocialNeighbor(Integer.parseInt(jackpotInfo.getWinner_user_id()), "KIWI", "", jackpotInfo.getNetwork_user_name(), jackpotInfo.getProfile_pic_id()), "VISIT", WidgetId.SOCIAL_VISIT_BUTTON, false, false, this );
			// The negative left pad pulls the visit widget back beside the congratulation label.
			mainContainer.add(widget).width(Config.scale(128)).height(Config.scale(118)).padLeft(Config.scale(-350));
		}

		mainContainer.row();
		
		Label3D jackpotFinalLabel = new Label3D("Final Jackpot:", CounterlabelStyle1, "Final Jackpot");
		ticketCountContainer.add(jackpotFinalLabel);
		Container jackpot_counter = new Container(UiAsset.JACKPOT_BG);

		// The initial reward is split on ":" and only the part before it chooses the inset icon;
		// for example "gold:500" looks up GOLD_JACKPOT_INSET, and an unknown type falls back to
		// the gold inset.
		String Ireward[] = GameParameter.jackpot_initial_reward.split(":");
		UiAsset jackIcon = UiAsset.getAssetByName(Utility.toUpperCase(Ireward[0]) + "_JACKPOT_INSET" );
		if (jackIcon == null)
			jackIcon = UiAsset.GOLD_JACKPOT_INSET;
		
		Container jCon = new Container(jackIcon);
		// The icon is shifted left and down so it overlaps the edge of the counter background; the
		// 35-unit label pad keeps the number clear of it.
		jCon.x = -Config.scale(60);
		jCon.y = -Config.scale(30);
		jackpot_counter.addActor(jCon);
		
		jackpot_counter.addLabel("" + jackpotInfo.getTotal_jackpot(), CounterlabelStyle2).expand().padLeft(Config.scale(35));
		ticketCountContainer.add(jackpot_counter).padLeft(Config.scale(45));
		
		mainContainer.add(ticketCountContainer).expand().padTop(Config.scale(20));
		mainContainer.row();
		Container resultContainer=new Container();	
		resultContainer.addLabel("Your Result:", CounterlabelStyle3);
		JackpotUserInfo jackpotUserInfo = JackpotUserInfo.getInstance();	
	
		// A null or empty reward means the player did not win, so rewardString stays "" and only
		// the "Better luck next time!" label is added.
		if (jackpotUserInfo.getUser_reward()!=null && !jackpotUserInfo.getUser_reward().equals(""))
		{
			//We need to strip out the number from the rewards variable and assign. 
			String [] temp = jackpotUserInfo.getUser_reward().split(":");
			rewardString = temp[0].toLowerCase();
			
			// temp[1] must exist and be an integer, for example "Coins:250" gives rewardString
			// "coins" and rewardAmount 250; a reward without a colon throws
			// ArrayIndexOutOfBoundsException.
			rewardAmount = Integer.parseInt(temp[1]);
			
			resultContainer.addLabel(" Congrats! You won ", CounterlabelStyle3);
			Container jackpot_counter1 = new Container();
			Container jbg =  new Container(UiAsset.JACKPOT_BG);
			// The result counter and its icon are scaled to 80% so they read as smaller than the
			// final jackpot counter above.
			jbg.setDimensions(jbg.width*.8f, jbg.height*.8f);
			jbg.y = Config.scale(-5);
			jackpot_counter1.addActor(jbg);
			
			UiAsset resIcon = UiAsset.getAssetByName(Utility.toUpperCase(rewardString) + "_JACKPOT_INSET" );
			if (resIcon == null)
				resIcon = UiAsset.GOLD_JACKPOT_INSET;
			Container tai = new Container(resIcon);
			tai.x = -Config.scale(60);
			tai.y = -Config.scale(30);
			tai.setDimensions(tai.width*.8f, tai.height*.8f);
			
			jackpot_counter1.addActor(tai);
			
			jackpot_counter1.addLabel(""+rewardAmount,CounterlabelStyle2).expand().padLeft(Config.scale(35)).padBottom(-Config.scale(4));;
			resultContainer.add(jackpot_counter1).padLeft(Config.scale(45));
		}
		else
			resultContainer.addLabel("Better luck next time!", CounterlabelStyle3);
		mainContainer.add(resultContainer).height(Config.scale(100));
			
		mainContainer.row();
		mainContainer.setListener(this);
		// The button depends only on whether a reward type was parsed: OKAY for no win,
		// JACKPOT_CLAIM for a win.
		if(rewardString.equals(""))
			addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.OKAY, "OKAY", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK)).padBottom(Config.scale(15));
		else
			addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.JACKPOT_CLAIM, "Claim Reward", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK)).padBottom(Config.scale(15));
			
	}

	/**
	 * Non-collectable rewards are treated as resources: a RESOURCE_EXCHANGE action tagged as the
	 * jackpot minigame is sent to the server, and then the local count is raised. Collectables are
	 * added through the minigame path instead. This relies on the fields set in initializeContent
	 * and is reached only from JACKPOT_CLAIM.
	 */
	public void giveReward()
	{
		Map<String, String> extraParams = new HashMap<String, String>();
		if(!Collectable.isCollectable(rewardString))
		{
			DbResource resource = AssetHelper.getDbResource(rewardString);
			Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
			resourcesDifference.put(resource.getResource(), rewardAmount);
			extraParams.put("category", "minigame");
			extraParams.put("minigame_id", "jackpot");
			ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourcesDifference, "collect", extraParams, true);
			User.updateResourceCount(resource.getResource(), rewardAmount);
		} else
		{
			Collectable collectable = AssetHelper.getCollectableById(rewardString);
			User.addCollectableCountFromMinigame(collectable, rewardAmount, null, null);				
		}								
	}
	
	@Override
	public void onBackPressed()
	{
		// Back behaves exactly like the close button, so the player keeps their jackpot
		// collectables.
		click( WidgetId.CLOSE_BUTTON );
	}

	@Override
	public void click( WidgetId widgetId )
	{
		switch ( widgetId )
		{
			case CLOSE_BUTTON:
				stash(true);
				// On close the HUD icon is removed only when no jackpot collectables remain.
				if(User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID) == 0){
					KiwiGame.uiStage.removeFromHudIcons(WidgetId.JACKPOT_HUD_ICON);
				}
				break;
			case JACKPOT_CLAIM:
				// There is no break here on purpose: claiming falls through to OKAY, so a claim
				// also clears the icon and consumes the tickets.
				giveReward();
			case OKAY:
				KiwiGame.uiStage.removeFromHudIcons(WidgetId.JACKPOT_HUD_ICON);
				stash(false);
				try {
					// The reduction uses the full current count, which leaves the jackpot
					// collectable at zero; a NegativeCountException is only printed.
					User.reduceCollectableCountFromMinigame(AssetHelper.getCollectableById(Config.JACKPOT_COLLECTABLE_ID), User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID), null, true, null);
				} catch (User.NegativeCountException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}
	
	public static void check( )
	{
		// The request is made only when the XP level is above 3 and jackpot_id is positive, and
		// either social is disabled or the town name is not "Kiwi"; the notifier singleton
		// receives the USER_DATA response.
		if ((User.getLevel(DbResource.Resource.XP) > 3) && ((!Config.SOCIAL_ENABLED || !User.getUserTownName().equals("Kiwi"))) && GameParameter.jackpot_id > 0)
		{
			JackpotUserNotifier jackpotUserNotifier = JackpotUserNotifier.getInstance();
			ServerApi.takeAction(ServerAction.JACKPOT, null, jackpotUserNotifier, true, JackpotPopup.JackpotAction.USER_DATA);
		}
	}
	
	/**
	 * This popup preloads no textures of its own.
	 */
	@Override
	protected void pushRequiredTextureAssets()
	{ }

}
