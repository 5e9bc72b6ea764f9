package com.draviria.animaltown.feature.jackpot;

/**
 * Process-wide holder of the user's result for the last finished jackpot, filled by
 * JackpotUserNotifier and read by the reward popup. The reward is "resource:quantity", or empty
 * when the user won nothing.
 */
public class JackpotUserInfo {

    private static JackpotUserInfo jackpotUserInfo = null;

    private int user_jackpot_id = 0;
    private String user_reward = "";

    private JackpotUserInfo() {

    }

    public synchronized static JackpotUserInfo getInstance() {
        if(jackpotUserInfo == null) {
            jackpotUserInfo = new JackpotUserInfo();
        }
        return jackpotUserInfo;
    }

    public int getUser_jackpot_id() {
        return user_jackpot_id;
    }

    public void setUser_jackpot_id(int user_jackpot_id) {
        this.user_jackpot_id = user_jackpot_id;
    }

    public String getUser_reward() {
        return user_reward;
    }

    public void setUser_reward(String user_reward) {
        this.user_reward = user_reward;
    }
}
