/*
 * Registers a social user on the game server and applies the neighbor data that comes back.
 * registerUserOnserver starts the request. The response is parsed the same way as the social
 * refresh, applied through updateSocialInvite, and only then are the widget's login-success and
 * registration-complete callbacks called, in that order. Unlike the refresh handler, it applies
 * data without checking for open popups and does not touch gifts, preferences, invite slots or
 * invite counts.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.ISocialRegistration;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.json.JsonWrapper;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.List;

public class RefreshInvitesOnFacebookLogin implements GameServerNotifier {
    private ISocialRegistration networkWidget;
    private SocialUser socialUser;

	/**
	 * networkWidget receives the success callbacks; socUser is both sent for registration and
	 * passed back in those callbacks.
	 */
	public RefreshInvitesOnFacebookLogin(ISocialRegistration parentWidget, SocialUser socUser) {
	    networkWidget = parentWidget;
	    socialUser = socUser;
	}

	public void registerUserOnserver() {
	    ServerApi.SocialServerApi.registerUserReturnInvite(socialUser , this);
	}
	   
	@Override
	public void onGameServerResponse(GameResponse response) {
		// On a bad response the request is ended as a failure; neither networkWidget callback runs.
		try {
		    // Same conversion as the refresh handler: single quotes become double quotes, and
		    // braces plus a type tag are added.
		    String jsonData = response.itemId.replaceAll("'", "\"");
		    jsonData = "{\"@type\":\"com.draviria.animaltown.social.ATKiwiNewNotifications\"," + jsonData + "}";
		    ATKiwiNewNotifications moreNotifications = JsonWrapper.getInstance().fromJson(jsonData, ATKiwiNewNotifications.class);
		    updateSocialInvite(moreNotifications);
            // The callbacks run only after the neighbor data has been applied; any exception
            // before them skips both.
            networkWidget.onLoginSuccess(socialUser);
            networkWidget.onRegisterationComplete(socialUser);
		}catch(Exception e) {
		    onGameServerRequestFailure();
	   }
	}

	/**
	 * Applies the same deduplication as the refresh handler, except that only REQUESTACCEPTED
	 * bypasses it. Newly accepted entries are still dropped when their user id and side repeat, so
	 * (7, side 0, new-accepted) twice keeps one. A null neighbor array throws and is handled as a
	 * failure.
	 */
	public void updateSocialInvite(ATKiwiNewNotifications socialDiff) {
	
		List<AllNeighborsDetail> userFinalNeighborDetails = new ArrayList<AllNeighborsDetail>();
		int len = socialDiff.userAllNeighborDetails.length;
		if(len >  0){
			userFinalNeighborDetails.add(socialDiff.userAllNeighborDetails[0]);
			for(int i =1;i<len;i++){
				boolean toAdd = true;
				for(int j=0;j<userFinalNeighborDetails.size();j++){
					if(socialDiff.userAllNeighborDetails[i].getStatus() == AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value){
						toAdd = true;
						break;
					}
					else if(socialDiff.userAllNeighborDetails[i].getUserId() == -1 && socialDiff.userAllNeighborDetails[i].getIsFromUserSide() ==1){
						toAdd = true;
						break;
					}
					else if(socialDiff.userAllNeighborDetails[i].getUserId()==userFinalNeighborDetails.get(j).getUserId() && 
							socialDiff.userAllNeighborDetails[i].getIsFromUserSide()==userFinalNeighborDetails.get(j).getIsFromUserSide()){
						toAdd = false;
						break;
					}
					else{
						toAdd = true;
					}
				}
				if(toAdd){
					userFinalNeighborDetails.add(socialDiff.userAllNeighborDetails[i]);
				}
			}
		}
        AllNeighborsDetail[] finalNeighborArray = userFinalNeighborDetails.toArray(new AllNeighborsDetail[userFinalNeighborDetails.size()]);
  		// Here neighbors and pending requests are initialized before the default neighbor is
  		// added.
  		SocialNeighbor.initFromAll(finalNeighborArray, User.isRegisteredToFB());
  		PendingSocialNeighbor.initFromAll(finalNeighborArray);
  		PendingSocialNeighbor.initRequestsSentFromAll(finalNeighborArray);
  		
  		//for kiwi aunty el
  		if (ServerConfig.isQA()) {
  		    // QA and DEV use fixed ids; other builds read the game parameter and keep the old
  		    // value if it is absent.
  		    Config.KIWI_AUNTY_EL_USER_ID = 1222;
  		} else if (ServerConfig.isDEV() ) {
  		    Config.KIWI_AUNTY_EL_USER_ID = 2412;
  		} else {
  		    GameParameter defaultNeighbourUserIdParam = AssetHelper.getGameParameter(GameParameter.GameParam.DEFAULT_NEIGHBOR_USERID.getKey());
  		if(defaultNeighbourUserIdParam != null) {
  		    Config.KIWI_AUNTY_EL_USER_ID  = Long.parseLong(defaultNeighbourUserIdParam.value);
  		}

  		}
  		SocialNeighbor.addDefaultNeighbor(new SocialNeighbor(Config.KIWI_AUNTY_EL_USER_ID, "kiwi", "DEFAULT", "AUNTY EL", "elephant"));
  		// Recomputes notification counts from the new neighbor data and pushes them to the UI
  		// stage.
  		User.initSocialNotificationCount();
  		KiwiGame.uiStage.updateSocialNotificationCount();
	
	}

	@Override
	public void onGameServerRequestFailure() {
        // Stashes the social widget if it is open, then ends the request.
        if(PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET) != null) {
            PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET).stash(false);
        }
        BaseSocialNetwork.onRequestFinish();
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
        // URLs pass through unchanged.
        return url;
	}

}
