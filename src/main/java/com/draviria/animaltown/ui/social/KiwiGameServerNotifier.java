/*
 * Handles the game server's reply to a social account check for one target network. The reply's
 * JSON "type" picks the path. "new" starts a login on the target network with the stored listener.
 * "old" builds a user from the reply's id and name, reports it to the listener, then queues a
 * profile-picture popup for that user. Any parse or lookup failure is printed and dropped.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.data.SocialUser;

import org.json.JSONObject;

public class KiwiGameServerNotifier implements GameServerNotifier {

    public SocialNetworkName target;

    public SocialNetworkResponseListener<SocialUser> socialresponseListener;

    public KiwiGameServerNotifier(SocialNetworkName target, SocialNetworkResponseListener<SocialUser> socialresponseListener) {
        this.target = target;
        this.socialresponseListener = socialresponseListener;
    }

    @Override
    public void onGameServerResponse(GameResponse response) {

        // itemId carries JSON text here, not an item id.
        String info = response.itemId;
        try {
            JSONObject responseObj = new JSONObject(info);

            String type = responseObj.getString("type");
            // This is reached only after the type field parses; a reply without it skips this call
            // and lands in the catch.
            BaseSocialNetwork.onRequestFinish();

            if (type.equals("new")) {
                SocialNetwork.login(target, socialresponseListener);
            } else if (type.equals("old")) {
                final SocialUser socialUser = new SocialUser();
                socialUser.networkUserId = responseObj.getString("id");
                socialUser.setNetworkUserName(responseObj.getString("name"));
                socialresponseListener.onSuccess(socialUser);
                // Captured so the runnable can hand this notifier to the popup.
                final KiwiGameServerNotifier notifier = this;
                // Popup creation is deferred through KiwiGame.setRunnable rather than added here
                // directly.
                KiwiGame.setRunnable(new Runnable() {

                    @Override
                    public void run() {
                        PopupGroup.addPopUp(new SocialProfilePicPopup(socialUser, notifier));
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onGameServerRequestFailure() {
    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }

}
