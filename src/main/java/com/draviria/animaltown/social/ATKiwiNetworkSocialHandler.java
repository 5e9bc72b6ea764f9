/*
 * Adapts the Kiwi social network handler to the Kiwi profile the game already stores for the user.
 * After the base handling runs, a "/me" request is answered with a single-quoted JSON-like string
 * built from that profile. If no profile is stored, a registration popup is queued instead.
 * "/me/friends" requests are served by the game server's recommended-friends call, and login state
 * depends only on whether a Kiwi profile is stored.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.social.SocialRegisterPopup;
import com.draviria.animaltown.user.User;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;
import com.draviria.social.kiwi.KiwiNetworkSocialHandler;

public class ATKiwiNetworkSocialHandler extends KiwiNetworkSocialHandler {
	
	@Override
    public void request(final SocialNetworkRequestHandler reqHandler) {
        super.request(reqHandler);
        if(reqHandler.requestPath.equals("/me")) {
            SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.KIWI);
            if(socialUser != null) {
                // Each value passes through escapeValue, so a quote or backslash inside a name or
                // URL cannot close the quoted value early.
                String kiwiNetworkInfo = "{'id':'" + escapeValue(socialUser.networkUserId) + "','name':'" + escapeValue(socialUser.getNetworkUserName()) + "','picture':'" + escapeValue(socialUser.picture) +"'}" ;
                reqHandler.onComplete(kiwiNetworkInfo, null);
            } else {
            	// With no stored profile this branch does not call onComplete; the request handler
            	// is handed to the registration popup, which is built inside a runnable passed to
            	// KiwiGame.setRunnable.
            	KiwiGame.setRunnable(new Runnable() {					
					@Override
					public void run() {
						SocialRegisterPopup registerPopup = new SocialRegisterPopup(reqHandler);
						PopupGroup.addPopUp(registerPopup);
					}
				});
            }
        }
    }
	
	@Override
    public void request(SocialNetworkRequestHandler reqHandler, SocialUser socialUser){
        super.request(reqHandler, socialUser);
        if(reqHandler.requestPath.equals("/me/friends")){
            // socialUser is dereferenced without a null check, so callers must pass a profile for
            // this path.
            ServerApi.SocialServerApi.getKiwiRecommendedFriends(socialUser.networkUserId, reqHandler);
        }
	}
	
	@Override
    public boolean isLoggedIn() {
        SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.KIWI);
        return socialUser != null;
    }
	
	@Override
    public void sendAppRequest(Object context, SocialNetworkRequestHandler reqHandler){
		// Reports success without sending anything to a network.
		reqHandler.setResponse("Success");
	}

	/**
	 * String.valueOf turns null into the text "null". Backslashes are doubled first so the
	 * backslashes added before quotes are not doubled again; for example it's becomes it\'s and
	 * a\b becomes a\\b.
	 */
	private static String escapeValue(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
	}
}
