/*
 * Reads a game server response whose itemId field carries JSON text and records when a
 * pre-programmed sale trigger level was reached, in SaleSystem's static field and in a user
 * preference. One lazily created instance serves as the notifier, request failures are ignored and
 * URLs pass through unchanged.
 */
package com.draviria.animaltown.user;

import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesUserNotifier implements GameServerNotifier {

    private static SalesUserNotifier sNotifier = null;

    private SalesUserNotifier(){

    }

    /**
     * Synchronized so two threads arriving first at once cannot each create an instance.
     */
    public static synchronized SalesUserNotifier getInstance() {
        if (sNotifier == null) {
            sNotifier = new SalesUserNotifier();
        }
        return sNotifier;

    }
    @Override
    public void onGameServerResponse(GameResponse response) {
        String itemId = response.itemId;

        // An empty string means there is nothing to record, so parsing is skipped.
        if (!itemId.equals("")) {

            try {
                JSONObject jackpotObj = new JSONObject(itemId);
                JSONArray jackpot_info = jackpotObj.getJSONArray("data");
                // Each entry overwrites the same field and preference, so the last wins: data
                // [{"level_reached_at":"100"},{"level_reached_at":"250"}] leaves both at 250, and
                // an empty array changes nothing.
                for (int i = 0; i < jackpot_info.length(); i++) {
                    // parseLong rejects values outside long range. The exception ends the loop in
                    // the generic catch, keeping earlier entries' values.
                    long timeStamp = Long.parseLong(jackpot_info.getJSONObject(i).getString("level_reached_at"));
                    SaleSystem.preProgramTriggerReachedTime = timeStamp;
                    User.setPreference("pre_programmed_sale", Long.toString(SaleSystem.preProgramTriggerReachedTime));
                }
            }  catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    @Override
    public void onGameServerRequestFailure(){}

    @Override
    public String updateUserAssetIdInUrl(String url){return url;}

}
