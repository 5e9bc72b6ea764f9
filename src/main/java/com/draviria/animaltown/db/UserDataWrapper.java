/*
 * Holds the server response for a user and market payload, read by StaticDataUpdater through
 * readFromUrlStream and stored in the static database. Most fields are public arrays or strings of
 * user state; version is compared with the local market version to decide on an update. display
 * prints resources and assets in debug builds, and update wraps MarketWrapper's update so that any
 * failure wipes the application database before it is rethrown.
 */
package com.draviria.animaltown.db;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.user.UserAnimalHelpersProperties;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserCollectable;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserFeaturesAndSale;
import com.draviria.animaltown.user.UserNeighborGift;
import com.draviria.animaltown.user.UserQuest;
import com.draviria.animaltown.user.UserQuestTask;
import com.draviria.animaltown.user.UserRequestLog;
import com.draviria.animaltown.user.UserResource;
import com.draviria.animaltown.user.UserSocialGift;
import com.draviria.animaltown.user.UserSubscriptionPlan;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.events.UserDetail;
import com.draviria.social.UserSocialData;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.SocialUser;
import com.draviria.social.data.TownVisit;

import java.io.File;

public class UserDataWrapper extends MarketWrapper  {

    public String userShard;
    public String userCreationtime;
    public UserDetail userDetail;
    public UserAsset[] userAssets;
    public UserResource[] userResources;
    public Long serverEpochTimeAtSessionStart;
    public UserSocialGift[] userSocialGifts;
    public String userLevels;
    public String userAnimalCitizens;
    public UserAnimalHelper[] userAnimalHelpers;
    public TownVisit[] pendingAcknowledgedTownVisits;
    public UserNeighborGift[] userNeighborGifts; 
    public String userExpansionCount;
    
    public PendingSocialGift[] pendingSocialGifts;
    public SocialUser[] userSocialProfiles;
    public UserSocialData userSocialData;
    public String userSocialShard;
    public UserExpansion[] userExpansions;
    /**
     * Read from the payload; nothing in this class uses it.
     */
    public long maxUserAssetIdOnServer;
    public String neighborStat;
    public String neighborLevel;
    public AllNeighborsDetail[] userAllNeighborDetails;
    public UserAnimalHelpersProperties[] userAnimalHelpersProperties;
    public UserCollectable[] userCollectables;
    public UserRequestLog userRequestLog;
    public UserQuest[] userQuests;
    public UserQuestTask[] userQuestTasks;
    public UserFeaturesAndSale[] userFeaturesAndSales;
    
    /**
     * StaticDataUpdater compares this with MarketVersion.getMarketVersion to pick between
     * re-applying, upgrading or skipping.
     */
    public int version;
    public UserDailyBonus userDailyBonus;
    public UserSubscriptionPlan[] userSubscriptionPlans;
    
    
    /**
     * Prints only when Config.DEBUG is set; the MarketWrapper output comes first.
     */
    public void display() {
    	super.display();
    	if (Config.DEBUG) {
	    	if (userResources != null) {
		        for (UserResource res : userResources) {
		            System.out.println("[UserResource: resource: " + res.id + ", quantity: " + res.quantity);
		        }
		    
		        // MarketWrapper output is printed a second time here, and asset lines appear only
		        // when userResources is non-null; assets whose getAsset() is null are skipped.
		        super.display();
		        if (userAssets != null) {
		            for (UserAsset ast : userAssets) {
		                if (ast.getAsset() != null) {
		                    System.out.println("[UserAsset: asset: " + ast.getAsset().id + ", state: " + ast.id + " , xpos:" + ast.x + ", ypos:" + ast.y + " count::: " + ast.getRegenerateCount() + " maxcount:: " + ast.getMaxRegenerateCount()+ " ]");
		                }
		            }
		        }
		    }
    	}
	}
    
    public boolean update(GenericDbHelper.DbType type) {
    	
    	// Any exception from the base update is handled below and never returned as false.
    	try {
    		return super.update(type);
    	}catch(Exception e) {
    		e.printStackTrace();
    		// The log says whether the game database file existed at the time of the failure, to
    		// tell a missing file from a bad write.
    		File dbFile = new File(KiwiGame.deviceApp.getGameDatabasePath()); 
        	String message = "DB Doesn't Exists : ";
        	if(dbFile.exists()) {
        		message = "DB Exists : ";
        	}
    		AndroidCustomLogger.getInstance().log(message+KiwiGame.deviceApp.getGameDatabasePath());
    		KiwiGame.deviceApp.leaveBreadCrumbs(message+KiwiGame.deviceApp.getGameDatabasePath()+e.getMessage());
    		// The temporary helper is released before the database is cleared, and the failure is
    		// rethrown unchecked, so the caller stops with no database left.
    		KiwiGame.deviceApp.releaseTempHelper(type, UserDataWrapper.class);
    		KiwiGame.deviceApp.clearApplicationDataBase();
    		throw new RuntimeException(e);
    	}
    	
    	
    	
    }

}
