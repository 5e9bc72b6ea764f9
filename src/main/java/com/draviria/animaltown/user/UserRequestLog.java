/*
 * Holds flags for each user that are read from user data, and acts on them in afterDiffRequest.
 * That method sends diff data, copies the database to the SD card, logs a positive duration as a
 * handled exception, and copies useUserExpansion into Config.USE_USER_EXPANSION. Defaults are all
 * flags off, duration 0 and expansion on.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.DiffDataSender;

public class UserRequestLog {

	private int		   duration					= 0;
	private boolean		sendDiffDataToServer	= false;
    private boolean		copyDatabaseToSdcard	= false;
    private boolean		useUserExpansion		= true;

    public UserRequestLog() {
		
	}
	
	/**
	 * @return the duration
	 */
	public int getDuration() {
		return duration;
	}

	public boolean sendDiffDataToServer(){
		return sendDiffDataToServer;
	}

    public boolean copyDatabaseToSdcard(){
        return copyDatabaseToSdcard;
    }

    public boolean useUserExpansion(){
        return useUserExpansion;
    }
	
	public static void afterDiffRequest(){
		// Does nothing when userDataWrapper is null; otherwise its userRequestLog is used without
		// a null check.
		if(User.userDataWrapper!=null){
            if(User.userDataWrapper.userRequestLog.sendDiffDataToServer()){
                DiffDataSender.sendDiffDataToServer(ServerConfig.ServerUrl.DIFF_LOGGER_URL.getURL());
            }
            if(User.userDataWrapper.userRequestLog.copyDatabaseToSdcard()){
                Utility.copyDataBaseDBToSDCard(true);
            }
            // A positive duration goes both to the custom logger and into a handled exception
            // whose message names the value; zero or less skips both.
            if (User.userDataWrapper.userRequestLog.getDuration() > 0) {
                KiwiGame.deviceApp.getCustomLogger().handleException(null, User.userDataWrapper.userRequestLog.getDuration());
                KiwiGame.deviceApp.logHandledExceptions(new Exception("userDataWrapper userRequestLog duration is " + User.userDataWrapper.userRequestLog.getDuration()));
            }
            // Runs whenever the wrapper exists, so the global setting always follows the latest
            // user data.
            Config.USE_USER_EXPANSION = User.userDataWrapper.userRequestLog.useUserExpansion();
		}
	}
}
