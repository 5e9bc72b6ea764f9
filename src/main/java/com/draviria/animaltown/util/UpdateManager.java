/*
 * Decides at startup whether the app must or may be updated. It reads forced and optional minimum
 * versions and a list of mandatory versions from game parameters and compares them with the
 * installed version name. It then shows at most one update popup and sets KiwiGame.gState to
 * UPDATE_AVAILABLE, or to STAGES_INIT when no update is due or the check fails. getInstance
 * creates the singleton on first use without synchronization.
 */
package com.draviria.animaltown.util;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GameUpdateForcedPopup;
import com.draviria.animaltown.ui.popups.GameUpdateOptionalPopup;
import com.draviria.util.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpdateManager {

	private static UpdateManager updateManager = null;
	
	public static UpdateManager getInstance(){
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}
	
	/**
	 * 
	 * @param versionName App version of Mobile
	 * @param value Minimum version number
	 * @return true if App version is equal to or greater than the minimum version number
	 */
	public boolean isUpdateNotRequired(String versionName, String value){
		 String[] currentVersion = versionName.split("\\.");
	     String[] minVersion = value.split("\\.");
	     boolean notRequired = true;
	     // Compares dot-separated numbers one by one, treating missing parts as 0; the first part
	     // that differs decides. Example: "1.2" against "1.2.1" gives 0 < 1, so false. "1.10"
	     // against "1.9" gives 10 > 9, so true. A non-numeric part throws NumberFormatException.
	     for ( int i = 0; i< Math.max(currentVersion.length, minVersion.length); i++ ){
	         int current = i < currentVersion.length ? Integer.parseInt(currentVersion[i]) : 0;
	         int min = i < minVersion.length ? Integer.parseInt(minVersion[i]) : 0;
	         if(current < min ){
	        	 notRequired = false;
	        	 break;
	         } else if (current > min) {
	        	 break;
	         }
	     }
	     return notRequired;
	}
	
	public boolean isMandatoryUpdateRequiredForCurrentVersion(String currentAppVersion, List<String> allMandatoryForceUpdateVersions){
		boolean isRequired = false;
		for(String targetVersion : allMandatoryForceUpdateVersions){
			// Each listed version is trimmed and compared ignoring case; the current version is
			// used as given.
			if(targetVersion.trim().equalsIgnoreCase(currentAppVersion)){
				isRequired = true;
				break;
			}
		}
		return isRequired;
	}
	
	public void checkAndShowUpdatePopUp() {
		// The lower-cased store build type plus "_" is the prefix, so keys specific to the store
		// are tried first.
		final String appStore = Utility.toLowerCase(Config.APPSTORE_BUILDTYPE.name()) + "_";
		GameParameter forceUpdateMinVersion = null, optionalUpdateMinVersion = null;
		List<String> allMandatoryForceUpdateVersions = new ArrayList<String>();
		// Any exception here is only printed, leaving the values read before it failed.
		try{
			forceUpdateMinVersion = AssetHelper.getGameParameter(appStore + "game_update_force_min_version");
			optionalUpdateMinVersion = AssetHelper.getGameParameter(appStore + "game_update_optional_min_version");
			// The value is a comma-separated version list; when absent, "0.0.0" is used.
			allMandatoryForceUpdateVersions.addAll(Arrays.asList(GameParameter.GameParam.MANDATORY_FORCE_UPDATE_REQUIRED_VERSIONS.
					getValue(Utility.toLowerCase(Config.APPSTORE_BUILDTYPE.name()), "0.0.0").split(","))); 
		} catch(Exception ex){
			ex.printStackTrace();
		}
		// Falls back to the generic keys only when the forced key for the store is missing. In
		// that case the optional value is replaced too, even if the store had its own.
		if(forceUpdateMinVersion == null){
			forceUpdateMinVersion = AssetHelper.getGameParameter("game_update_force_min_version");
			optionalUpdateMinVersion = AssetHelper.getGameParameter("game_update_optional_min_version");			
		}
		String versionName = KiwiGame.deviceApp.getAppVersionName();
		Gdx.app.debug(this.getClass().getName(), "version of the app is : " + versionName);
		try{
			// Checks run in order: mandatory list, forced minimum, then optional minimum, and the
			// first hit wins. A popup is added only if one with the same widget id is not already
			// shown.
			if(getInstance().isMandatoryUpdateRequiredForCurrentVersion(versionName, allMandatoryForceUpdateVersions)){
				//force update popup immediate
				if(PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_FORCED) == null){
					PopupGroup.addPopUp(new GameUpdateForcedPopup());
				}
				KiwiGame.gState = KiwiGame.GState.UPDATE_AVAILABLE;
			}else if(!getInstance().isUpdateNotRequired(versionName, forceUpdateMinVersion.value)){
				//force update popup
				if(PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_FORCED) == null){
					PopupGroup.addPopUp(new GameUpdateForcedPopup());
				}
				KiwiGame.gState = KiwiGame.GState.UPDATE_AVAILABLE;
			} else if (!getInstance().isUpdateNotRequired(versionName, optionalUpdateMinVersion.value)) {
				//optional update popup
				if(PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_OPTIONAL) == null){
					PopupGroup.addPopUp(new GameUpdateOptionalPopup());
				}
				KiwiGame.gState = KiwiGame.GState.UPDATE_AVAILABLE;
			} else {
				//no popup
				KiwiGame.gState = KiwiGame.GState.STAGES_INIT;
			}
		}catch(Exception e){
			// Any failure, such as a missing parameter after the fallback or a version that cannot
			// be parsed, lets startup go on with no popup.
			KiwiGame.gState = KiwiGame.GState.STAGES_INIT;
			e.printStackTrace();
		}
	}
}
