/*
 * Receives the server's jackpot details, copies them from the JSON string in response.itemId into
 * the JackpotInfo instance, and then updates the UI. On the first response it creates the jackpot
 * HUD icon and queues a popup: the intro popup if JackpotInfo.showJackpotPopup is set, otherwise
 * the reward popup. Once the icon exists, later responses only refresh its total.
 * JackpotUserNotifier passes the single instance from getInstance as the callback for its JACKPOT
 * fetch.
 */
package com.draviria.animaltown.feature.jackpot;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.animaltown.ui.sale.JackpotHUDIcon;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class JackpotNotifier implements GameServerNotifier {

    private static JackpotNotifier jNotifier = null;

    private JackpotNotifier() {

    }

    public synchronized static JackpotNotifier getInstance() {
        if(jNotifier == null) {
            jNotifier = new JackpotNotifier();
        }

        return jNotifier;
    }

    @Override
    public void onGameServerResponse(GameResponse response) {
        String itemId = response.itemId;

        // An empty itemId carries no jackpot data, so nothing is changed.
        if(!itemId.equals("")){

            try {
                JSONObject object = new JSONObject(itemId);
                JackpotInfo jackpotInfo = JackpotInfo.getInstance();
                // Numbers arrive as JSON strings and are parsed with parseInt. A missing key or a
                // bad number throws, which skips the UI update; fields set before the failure keep
                // their new values.
                jackpotInfo.setJackpot_id(Integer.parseInt(object.getString("jackpot_id")));
                jackpotInfo.setTotal_jackpot(Integer.parseInt(object.getString("total_jackpot")));
                jackpotInfo.setJackpot_resource(object.getString("jackpot_resource"));
                jackpotInfo.setPrevious_jackpot_total(Integer.parseInt(object.getString("previous_jackpot_total")));
                jackpotInfo.setPrevious_jackpot_resource(object.getString("previous_jackpot_resource"));
                jackpotInfo.setWinner_user_id(object.getString("winner_user_id"));
                jackpotInfo.setLast_winner_user_id(object.getString("last_winner_user_id"));
                jackpotInfo.setNetwork_user_name(object.getString("network_user_name"));
                jackpotInfo.setProfile_pic_id(object.getString("profile_pic_id"));

                if (!KiwiGame.uiStage.isHudPresent(WidgetId.JACKPOT_HUD_ICON)) {
                    KiwiGame.uiStage.initializeHudInUIThread(JackpotHUDIcon.class);
                    // One resource object is shared by whichever popup is queued.
                    final UiResource uiResource = new UiResource();
                    if(JackpotInfo.showJackpotPopup){
                        // The popup is built and added inside a Runnable handed to
                        // KiwiGame.setRunnable, not directly in this callback.
                        KiwiGame.setRunnable(new Runnable() {
                            @Override
                            public void run() {
                                PopupGroup.addPopUp(new JackpotPopup(WidgetId.MG_JACKPOT_INTRO_POPUP, uiResource, "auto"));
                            }
                        });

                    }
                    else{
                        KiwiGame.setRunnable(new Runnable() {
                            @Override
                            public void run() {
                                PopupGroup.addPopUp(new JackpotRewardPopup(WidgetId.MG_JACKPOT_REWARD_POPUP, uiResource, "auto"));
                            }
                        });
                    }

                } else {
                    ((JackpotHUDIcon) KiwiGame.uiStage.getHUDIcon(WidgetId.JACKPOT_HUD_ICON)).updateJackpotTotal();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGameServerRequestFailure() {
        System.out.println("failed");
    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }

    /**
     * Drops the instance so the next getInstance builds a new one; JackpotInfo is not touched.
     */
    public static void disposeOnFinish(){
        jNotifier = null;
    }
}
