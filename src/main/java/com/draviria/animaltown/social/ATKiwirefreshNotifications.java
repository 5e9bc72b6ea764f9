/*
 * Requests the user's social diff from the server and applies it only while both the social widget
 * and the waiting popup are open. It rebuilds neighbors, pending requests, gifts and invite
 * counts, then reopens the widget on its inbox tab. The response's itemId carries the members of a
 * single-quoted JSON object; the quotes are swapped and a type tag and braces are added before it
 * is parsed into ATKiwiNewNotifications. A failure stashes the social widget and ends the request
 * through BaseSocialNetwork.onRequestFinish. The success path ends the request only inside the
 * queued runnable, after the reset.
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
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.json.JsonWrapper;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;

import java.util.ArrayList;
import java.util.List;

public class ATKiwirefreshNotifications implements GameServerNotifier {
	private SocialWidget socialWidget;
	public ATKiwirefreshNotifications(SocialWidget socialWidget) {
	    this.socialWidget = socialWidget;
	}
	/**
	 * The result arrives in this object's onGameServerResponse or onGameServerRequestFailure.
	 */
	public void getNewSocialNotifications() {
	     ServerApi.SocialServerApi.getSocialDiff(this);
	}

	@Override
	public void onGameServerRequestFailure() {
	     BaseSocialNetwork.onRequestFinish();
	     if(PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET) != null) {
	         PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET).stash(false);
	     }
	}
	@Override
	public void onGameServerResponse(GameResponse response) {
	   // Any exception while parsing or applying the diff is handled as a request failure.
	   try {
		    // Turns single-quoted fields into standard JSON quoting; the next line supplies the
		    // outer braces and the @type tag naming the target class.
		    String jsonData = response.itemId.replaceAll("'", "\"");
		    jsonData = "{\"@type\":\"com.draviria.animaltown.social.ATKiwiNewNotifications\"," + jsonData + "}";
		    ATKiwiNewNotifications moreNotifications = JsonWrapper.getInstance().fromJson(jsonData, ATKiwiNewNotifications.class);
	        // If either popup has been closed, nothing is applied and onRequestFinish is not
	        // called from this method.
	        if(PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET) != null && PopupGroup.findPopUp(WidgetId.SOCIAL_NETWORK_WAITING_POPUP) != null) {
		        updateSocialData(moreNotifications);
		        // The widget reset and request finish are queued only after the data update has
		        // completed.
		        KiwiGame.setRunnable(new Runnable() {
			        @Override
			        public void run() {
				        resetSocialWidget();
				        BaseSocialNetwork.onRequestFinish();
			        }
		        });
	        }
	   }catch(Exception e) {
	       onGameServerRequestFailure();
	   }
	}
	
	public void resetSocialWidget() {
        if(PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET) != null) {
        		// Clears the remembered tab before opening the inbox tab, then sets the static
        		// isRefreshed flag.
        		socialWidget.setLastSelectedTab(null);
        		socialWidget.activateAndOpenTab(WidgetId.SOCIAL_INBOX);
                SocialWidget.isRefreshed = true;
        }
	}
	@Override
	public String updateUserAssetIdInUrl(String url) {
	     return url;
	}
	
	/**
	 * Deduplicates neighbor entries before rebuilding social state. The first entry is always
	 * kept. A later entry is kept if its status is accepted or newly accepted, or if its user id
	 * is -1 with isFromUserSide 1. Otherwise it is dropped when an already kept entry has the same
	 * user id and side. Example: (5, side 0, pending), (5, side 0, pending), (5, side 1, pending)
	 * keeps the first and third. A null array throws, which onGameServerResponse treats as a
	 * failure.
	 */
	public void updateSocialData(ATKiwiNewNotifications socialDiff) {
		List<AllNeighborsDetail> userFinalNeighborDetails = new ArrayList<AllNeighborsDetail>();
		int len = socialDiff.userAllNeighborDetails.length;
		if(len >  0){
			userFinalNeighborDetails.add(socialDiff.userAllNeighborDetails[0]);
			for(int i =1;i<len;i++){
				boolean toAdd = true;
				for(int j=0;j<userFinalNeighborDetails.size();j++){
					// Accepted entries are kept even when they repeat an earlier user.
					if(socialDiff.userAllNeighborDetails[i].getStatus() == AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value || 
							socialDiff.userAllNeighborDetails[i].getStatus() == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWACCEPTED.value){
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
  		SocialNeighbor.initFromAll(finalNeighborArray, User.isRegisteredToFB());
  	
  		//for kiwi aunty el
  		if (ServerConfig.isQA()) {
  		    // QA and DEV builds use fixed ids; other builds read the game parameter. If that
  		    // parameter is absent the previous Config value stays, and a non-numeric value makes
  		    // parseLong throw.
  		    Config.KIWI_AUNTY_EL_USER_ID = 1222;
  		} else if (ServerConfig.isDEV() ) {
  		    Config.KIWI_AUNTY_EL_USER_ID = 2412;
  		} else {
  		    GameParameter defaultNeighbourUserIdParam = AssetHelper.getGameParameter(GameParameter.GameParam.DEFAULT_NEIGHBOR_USERID.getKey());
  		if(defaultNeighbourUserIdParam != null) {
  		    Config.KIWI_AUNTY_EL_USER_ID  = Long.parseLong(defaultNeighbourUserIdParam.value);
  		}

  		}
  		// The default neighbor uses whichever id was chosen just above.
  		SocialNeighbor.addDefaultNeighbor(new SocialNeighbor(Config.KIWI_AUNTY_EL_USER_ID, "kiwi", "DEFAULT", "AUNTY EL", "elephant"));
  		PendingSocialNeighbor.initFromAll(finalNeighborArray);
  		PendingSocialNeighbor.initRequestsSentFromAll(finalNeighborArray);
  		PendingSocialGift[] checkedSocialGift = User.checkedSocialGifts(socialDiff.pendingSocialGifts);
  		PendingSocialGift.init(checkedSocialGift);
  		// Counts are recomputed after neighbors, pending requests and gifts are set, then pushed
  		// to the UI stage.
  		User.initSocialNotificationCount();
  		KiwiGame.uiStage.updateSocialNotificationCount();
  		if(User.getUserPreferences() != null) {
  			//update flag for refresh of social widget
  		    User.getUserPreferences().put("refresh_user_social_data", "false");
  		    // Stores the refresh time in whole seconds since the epoch.
  		    User.getUserPreferences().put("socialrefreshtime", "" + System.currentTimeMillis()/1000);
  			//update invite slot count
  			int inviteSlotCount = socialDiff.inviteSlotCount;
  			// A negative count leaves the slot collectable unchanged; this whole block is skipped
  			// when preferences are null, while the invite counts below are still set.
  			if(inviteSlotCount>=0)
  				User.getCollectables().put("inviteslotcollectable", socialDiff.inviteSlotCount);
  		}
  		User.userSocialData.invitesSent = socialDiff.inviteSent;
  		User.userSocialData.fbInvitesSent = socialDiff.fbInvitesSent;
	}

}
