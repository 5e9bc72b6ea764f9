/*
 * Receives the user's jackpot status and decides what comes next. When the status equals the
 * Finished ordinal, it stores the user's jackpot id and reward in JackpotUserInfo and requests the
 * jackpot details, with JackpotNotifier handling the reply. Otherwise it sets
 * JackpotInfo.showJackpotPopup and schedules JackpotPopup.check to repeat on the game timer. The
 * static task holds either that repeating check or the one-shot reward check from
 * doRewardCallAfterDelay, which cancels whatever was there. disposeOnFinish cancels the task and
 * drops the instance.
 */
package com.draviria.animaltown.feature.jackpot;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class JackpotUserNotifier implements GameServerNotifier {

    private static JackpotUserNotifier jNotifier = null;
    private static TimerTask task = null;

    private JackpotUserNotifier() {

    }

    public synchronized static JackpotUserNotifier getInstance() {
        if(jNotifier == null) {
            jNotifier = new JackpotUserNotifier();
        }

        return jNotifier;
    }

    @Override
    public void onGameServerResponse(GameResponse response) {
        String itemId = response.itemId;

        if(itemId != null){

            try {
                JSONObject responseObj = new JSONObject(itemId);
                JackpotInfo.jackpot_status = responseObj.getInt("jackpot_status");
                // Compared by ordinal, so the JackpotStatus order must match the integers the
                // server sends.
                if(JackpotInfo.jackpot_status == JackpotStatus.Finished.ordinal()) {
                    // Clearing the flag makes JackpotNotifier queue the reward popup instead of
                    // the intro popup.
                    JackpotInfo.showJackpotPopup = false;
                    JackpotUserInfo jackpotUserInfo = JackpotUserInfo.getInstance();
                    jackpotUserInfo.setUser_jackpot_id(Integer.parseInt(responseObj.getString("jackpot_id")));
                    jackpotUserInfo.setUser_reward(responseObj.getString("reward"));
                    Map<String, String> extraParams = new HashMap<String, String>();
                    // The id is sent as a string, so 42 becomes "42".
                    extraParams.put("jackpot_id", "" + JackpotUserInfo.getInstance().getUser_jackpot_id());
                    JackpotNotifier jackpotNotifier = JackpotNotifier.getInstance();

                    ServerApi.takeAction(ServerAction.JACKPOT, extraParams, jackpotNotifier, true, JackpotPopup.JackpotAction.FETCH);
                } else {
                    // The flag lets only the first unfinished response schedule the check; later
                    // unfinished responses change only jackpot_status.
                    if(!JackpotInfo.showJackpotPopup){
                        JackpotInfo.showJackpotPopup = true;
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    JackpotPopup.check();
                                    KiwiGame.getTimerObject().purge();
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        };
                        // A delay of 0 runs the first check at once, then again every
                        // jackpot_data_interval milliseconds until the task is cancelled.
                        KiwiGame.getTimerObject().schedule(task, 0L, GameParameter.jackpot_data_interval);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void doRewardCallAfterDelay(long waitTime) {
        // Cancelling stops a repeating popup check before the one-shot reward check takes its
        // place in task.
        if(task != null) {
            task.cancel();
        }

        task = new TimerTask() {
            @Override
            public void run() {
                try {
                    JackpotRewardPopup.check();
                    KiwiGame.getTimerObject().purge();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Runs once, after waitTime milliseconds.
        KiwiGame.getTimerObject().schedule(task, waitTime);
    }

    @Override
    public void onGameServerRequestFailure() {
        System.out.println("failed");
    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }

    public static void disposeOnFinish(){
        if(task != null){
            task.cancel();
            task = null;
        }
        jNotifier = null;
    }
}
