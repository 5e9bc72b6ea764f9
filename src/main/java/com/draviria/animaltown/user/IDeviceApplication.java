/*
 * Declares the contract through which shared game code reaches its host device application. Its
 * methods cover preference storage, database copying and connection handling, crash logging and
 * breadcrumbs, web view and dialog control, notification scheduling, social handlers, asset
 * downloads and lifecycle hooks such as preBootInitialize, afterInitialize and afterFirstRender.
 * Platform objects such as the context and handler come back typed as Object, so the interface
 * itself names no platform class.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.crashreport.ICustomLogger;
import com.draviria.notifications.NotificationType;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.UserPreference;

public interface IDeviceApplication
{
    public String                   getPreferences(String key, String defaultValue);
    public void                      setPreferences(String key, String value);
    public UserPreference getPreference();
    public String getLangSwitch();
    public String getUserLocaleCode();
    public String getAppVersionName();
    public boolean copyDatabases();
    public void initDb();
    public void dispose();
    public void preBootInitialize();
    public void afterInitialize();
    public void setAcraEnabled(boolean show);
    public boolean initializeGame(boolean initialized);
    public boolean bootInitializeGame(boolean initialized);
    public void afterFirstRender();
    public void logHandledExceptions(Exception e);
    public void leaveBreadCrumbs(String record);
    public ICustomLogger getCustomLogger();
    public void onDbCorruption(Exception e);
    public void registerToGCM();
    public String getUserDatabasePath();
    public int getPopUpVisibility();
    public float zoomFactor();
    public boolean isXHDPIDevice();
    public boolean isTTFFontSupported();
    /**
     * getContextObject and getHandlerObject return plain Object, so callers must cast the result
     * to the host's concrete type before using it.
     */
    public Object getContextObject();
    public Object getHandlerObject();
    public void exit();
    public void logMemoryStats();
    public boolean handleMarketVersionError();
    public void sendInstalledAppData();
    public void setLanguagePreferences(String key, String value);
    /**
     * getTempHelper returns nothing and releaseTempHelper takes the same DbType and class pair, so
     * a helper is matched to its release by these arguments, not by a returned handle.
     */
    public void getTempHelper(GenericDbHelper.DbType barn, Class userBarnClass);
    public void initializeIntlSettings();
    public boolean isFirstTimePlay();
    public void visitNeighbour(SocialNeighbor neighbor);
    public void showNoSpaceErrorDialog();
    public void suppressNoSpaceErrorDialog();
    public void scheduleNotifications(int scheduleNotificationId, int numDaysToSend, String rawTitle, String rawMessage, String imagePath, NotificationType type);
    public void stashWebView();
    public void hideWebView();
    public void showHiddenView();
    public void returnHome();
    public void showthankYouPopup(String msg, boolean showOnce);
    public boolean clearApplicationDataBase();
    public void checkWebView(String url, boolean stashedShow);
    public String getAppName();
    /**
     * getConnectionSource returns void and has releaseConnectionSource as its counterpart, so
     * whatever it acquires stays inside the implementation rather than reaching the caller.
     */
    public void getConnectionSource();
    public void releaseTempHelper(GenericDbHelper.DbType barn, Class userBarnClass);
    public void releaseConnectionSource();
    public boolean getOtherActivityStartedFlag();
    public void onHomePressed();
    public void onPowerButtonPressed();
    /**
     * This and several later members omit the public modifier, but interface methods are
     * implicitly public, so they are exactly as visible as the rest.
     */
    void setKeyValue(String key, String value);
    public String getRealEnv();
    public void switchLocation(GameLocation toLocation);
    public void gplusone();
    public void fireStaticDiffLoaderTask();
    public void startStaticDiffUpdater();
    public void setLocaleCode();
    void initializeAppTracker(String appKey, boolean forceInitialize);
    public void initializeTapjoy();
    public int getNotificationIcon();
    public void  downloadAssets(int offset, String root, String folder, String assetNames, int assetCount, boolean retryIfFailed);
    public String getApkGameDatabaseName();
    public String getApkUserDatabaseName();
    public void startMethodTracing();
    public void stopMethodTracing();
    public boolean isStorageAvailable();
    public String getGameDatabasePath();
    public void copyGameDbToServiceDb();
    public void onDbSecurityError();
    public boolean retryNetworkConnection();
    public boolean isGoogleBuild();
    public Config.GameMode getGameMode();
    /**
     * A handler is obtained per ISocialNetwork passed in, so code working with several networks
     * calls this once for each.
     */
    INativeSocialHandler getSocialHandler(ISocialNetwork network);
    void initializeAssetsFolder();
    long getElapsedTime();
    public int isGoogleAppInstalled();
    public void setCrittercismMetadata(String key, String value);
    public void addExceptionHandlerBreadCrumb(String breadCrumb);
    boolean isNetworkConnected();
}
