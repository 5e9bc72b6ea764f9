/*
 * Holds the current jackpot's details in one lazily created instance, which JackpotNotifier fills
 * from the server's jackpot response. Two static flags sit alongside it, and JackpotUserNotifier
 * sets them from the user's jackpot status. disposeOnFinish resets only those flags, so the
 * instance and its fields keep their values. isCurrentJackpotActive checks server time against the
 * start and end times held in GameParameter.
 */
package com.draviria.animaltown.feature.jackpot;

import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.util.Utility;

public class JackpotInfo{
    /**
     * True while the user's jackpot status is not Finished. JackpotNotifier shows the intro popup
     * when it is true and the reward popup when it is false, and JackpotUserNotifier uses it so
     * the repeating check is scheduled only once.
     */
    public static boolean showJackpotPopup = false;
    /**
     * -1 means no status has been received; otherwise it holds the server's integer, which is
     * compared with JackpotStatus ordinals.
     */
    public static int jackpot_status = -1;

    private static JackpotInfo jackpotInfo = null;

    private int jackpot_id = 0;
    private int total_jackpot = 0;
    private String winner_user_id = "";
    private String last_winner_user_id = "";
    private String profile_pic_id = "";
    private String network_user_name = "";
    private String jackpot_resource = "";
    private String previous_jackpot_resource = "";


    private int previous_jackpot_total = 0;

    private JackpotInfo() {

    }

    public String getPrevious_jackpot_resource() {
        return previous_jackpot_resource;
    }

    public void setPrevious_jackpot_resource(String previous_jackpot_resource) {
        this.previous_jackpot_resource = previous_jackpot_resource;
    }

    public int getPrevious_jackpot_total() {
        return previous_jackpot_total;
    }

    public void setPrevious_jackpot_total(int previous_jackpot_total) {
        this.previous_jackpot_total = previous_jackpot_total;
    }

    public String getJackpot_resource() {
        return jackpot_resource;
    }

    public void setJackpot_resource(String jackpot_resource) {
        this.jackpot_resource = jackpot_resource;
    }

    public String getProfile_pic_id() {
        return profile_pic_id;
    }

    public void setProfile_pic_id(String profile_pic_id) {
        this.profile_pic_id = profile_pic_id;
    }

    public String getNetwork_user_name() {
        return network_user_name;
    }

    public void setNetwork_user_name(String network_user_name) {
        this.network_user_name = network_user_name;
    }

    public int getJackpot_id() {
        return jackpot_id;
    }

    public void setJackpot_id(int jackpot_id) {
        this.jackpot_id = jackpot_id;
    }

    public int getTotal_jackpot() {
        return total_jackpot;
    }

    public void setTotal_jackpot(int total_jackpot) {
        this.total_jackpot = total_jackpot;
    }

    public String getWinner_user_id() {
        return winner_user_id;
    }

    public void setWinner_user_id(String winner_user_id) {
        this.winner_user_id = winner_user_id;
    }

    public String getLast_winner_user_id() {
        return last_winner_user_id;
    }

    public void setLast_winner_user_id(String last_winner_user_id) {
        this.last_winner_user_id = last_winner_user_id;
    }

    /**
     * Synchronized so that two simultaneous first calls still create a single instance.
     */
    public synchronized static JackpotInfo getInstance() {
        if(jackpotInfo == null) {
            jackpotInfo = new JackpotInfo();
        }
        return jackpotInfo;
    }

    public static void disposeOnFinish() {
        showJackpotPopup = false;
        jackpot_status = -1;
    }
    public static boolean isCurrentJackpotActive() {
        boolean isActive =  false;
        long currentTime = Utility.getCurrentEpochTimeOnServer();

        // The start is inclusive and the end exclusive: with start 100 and end 200, times 100 and
        // 199 are active and 200 is not.
        if(GameParameter.jackpotStartTime <= currentTime && GameParameter.jackpotEndTime > currentTime) {
            isActive = true;
        }
        return isActive;
    }
}
