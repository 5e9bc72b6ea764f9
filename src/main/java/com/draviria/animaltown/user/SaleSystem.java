/*
 * Decides which server-configured sales and mini-game features are live for the player and starts
 * them. check at game start and levelCheck after a level-up both reload the valid FeaturesAndSale
 * records and pass each one to an activation method. That method finds the matching FeatureClass
 * constant by name, stores the time window on it, and calls the feature's popup class: directly
 * for helper and bundle sales, and by reflection for the others. The FeatureClass constants hold
 * the shared window state that the is...On queries read, and the dispose calls clear it. A
 * pre-program mode starts once the player reaches a configured level and lasts a configured number
 * of hours; it changes which features are hidden and lets features without fixed dates start
 * relative to a level-up.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.minigame.ThreeDoorGame.ThreeDoorChoicePopup;
import com.draviria.animaltown.minigame.ThreeDoorGame.ThreeDoorGameHudIcon;
import com.draviria.animaltown.minigame.memory.MemoryGameHUDIcon;
import com.draviria.animaltown.minigame.memory.MemoryGameIntroPopUp;
import com.draviria.animaltown.ui.feature.scratchoff.ScratchOffTicketHUDIcon;
import com.draviria.animaltown.ui.feature.scratchoff.ScratchOffTicketPopup;
import com.draviria.animaltown.ui.popups.BogoHUDIcon;
import com.draviria.animaltown.ui.popups.BogoPopup;
import com.draviria.animaltown.ui.popups.GoldenSeedSalePopup;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.animaltown.ui.popups.LostCargoSalePopUp;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.ui.popups.UpdateInformationPopup;
import com.draviria.animaltown.ui.sale.BaseResourceSalePopUp;
import com.draviria.animaltown.ui.sale.BaseSaleHUDIcon;
import com.draviria.animaltown.ui.sale.BaseSalePopUp;
import com.draviria.animaltown.ui.sale.BundleSaleHUDIcon;
import com.draviria.animaltown.ui.sale.GoldenSeedSaleHUDIcon;
import com.draviria.animaltown.ui.sale.HelperAxeSaleHUDIcon;
import com.draviria.animaltown.ui.sale.HelperAxeSalePopup;
import com.draviria.animaltown.ui.sale.HelperSaleHUDIcon;
import com.draviria.animaltown.ui.sale.HelperSalePopup;
import com.draviria.animaltown.ui.sale.LostCargoSaleHudIcon;
import com.draviria.animaltown.ui.sale.NewBundleSalePopUp;
import com.draviria.animaltown.ui.sale.ProgressiveSaleHUDIcon;
import com.draviria.animaltown.ui.sale.SubscriptionBundleSalePopup;
import com.draviria.animaltown.ui.sale.SubscriptionHudIcon;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameServerNotifier;
import com.draviria.notifications.NotificationType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SaleSystem {
    /**
     * Fixed id passed with every notification scheduled by scheduleNotification.
     */
    private static final int NOTIFICATION_ID = 1333;
    /**
     * Gate for check; only setCheckedAtGameStart and disposeOnFinish change it, and check never
     * sets it itself.
     */
    public static boolean checkedAtGameStart=false;
    /**
     * Replaced wholesale with the currently valid records on each check, levelCheck or bundle-sale
     * test; getFeatureFromId searches whatever was loaded last.
     */
    public static List<FeaturesAndSale> featureAndSaleList = new ArrayList<FeaturesAndSale>();
    /**
     * Static no-argument method looked up with getDeclaredMethod on each popup class, so it must
     * be declared on that class itself, not only inherited.
     */
    private static String FEATURE_TRIGGER_METHOD_NAME = "checkandActivate";
    /**
     * Server epoch time at which the player reached the trigger level; 0 means not yet known, and
     * it is reloaded from the pre_programmed_sale preference on each check and levelCheck.
     */
    static long preProgramTriggerReachedTime = 0;
    /**
     * Filled by init from game parameters; keeps its last value when the trigger key is not level.
     */
    public static int preProgramTriggerLevel = 0;
    /**
     * Records of pre-program features scheduled at level-up whose start time is not in the past.
     */
    public static List<UserFeaturesAndSale> activatedFeatureAndSales = new ArrayList<UserFeaturesAndSale>();
    long currentEpochTime;

    public SaleSystem()
    {
        // Server time captured once when the instance is built.
        currentEpochTime = Utility.getCurrentEpochTimeOnServer();
    }

    private static void init()
    {
        // The key is compared ignoring case; a non-numeric value makes parseInt throw
        // NumberFormatException out to the caller.
        if (GameParameter.preProgramTriggerParamKey.equalsIgnoreCase("level"))
        {
            preProgramTriggerLevel = Integer.parseInt(GameParameter.preProgramTriggerParamValue);
        }
    }

    public static int getPreProgramTriggerLevel()
    {
        // Re-reads the game parameters on every call, so a changed trigger value is picked up.
        init();
        return preProgramTriggerLevel;
    }

    /**
     * Each constant's name must match FeaturesAndSale.featureName exactly, since lookups use
     * valueOf, which throws IllegalArgumentException for unknown names. A constant pairs the popup
     * class that starts the feature with its HUD icon class (null for resource_sale and
     * update_info) and carries that feature's mutable window state, shared by all code through the
     * enum.
     */
    public enum FeatureClass
    {
        lost_cargo(LostCargoSalePopUp.class, LostCargoSaleHudIcon.class), 
        golden_seed(GoldenSeedSalePopup.class, GoldenSeedSaleHUDIcon.class),
        progressive_sale(ProgressiveSalePopUp.class, ProgressiveSaleHUDIcon.class),
        helper_axe_sale(HelperAxeSalePopup.class, HelperAxeSaleHUDIcon.class),
        scratchoff_ticket_sale(ScratchOffTicketPopup.class, ScratchOffTicketHUDIcon.class),
        premium_asset_helper_sale(BaseSalePopUp.class, BaseSaleHUDIcon.class),
        memory_mini_game(MemoryGameIntroPopUp.class, MemoryGameHUDIcon.class),
        bogo_sale(BogoPopup.class,BogoHUDIcon.class),
        bundle_sale(NewBundleSalePopUp.class, BundleSaleHUDIcon.class),
        three_door(ThreeDoorChoicePopup.class,ThreeDoorGameHudIcon.class),
        lehelper_sale(HelperSalePopup.class,HelperSaleHUDIcon.class),
        resource_sale(BaseResourceSalePopUp.class, null),
        update_info(UpdateInformationPopup.class, null),
        subscription(SubscriptionBundleSalePopup.class,SubscriptionHudIcon.class);

        /**
         * Window bounds in server epoch time; both 0 means the feature is not active, which
         * ActivateFeature relies on to avoid starting it twice.
         */
        private long endTime;
        private long startTime;
        private String extraInfo;
        private String extraInfo2;
        private Class clazz;
        private Class hudClazz;

        public void setExtraInfo(String _extraInfo)
        {
            if (_extraInfo == null)
            {
                this.extraInfo = _extraInfo;
            }
            else
            {
                this.extraInfo = _extraInfo;
            }
        }

        public void setExtraInfo2(String _extraInfo)
        {
            if (_extraInfo == null)
            {
                this.extraInfo2 = _extraInfo;
            }
            else
            {
                this.extraInfo2 = _extraInfo;
            }
        }

        public String getExtraInfo()
        {
            return this.extraInfo;
        }
        public String getExtraInfo2()
        {
            return this.extraInfo2;
        }
        public void setStartTime(long time)
        {
            this.startTime = time;
        }
        public void setEndTime(long time)
        {
            this.endTime = time;
        }
        public long getStartTime()
        {
            return this.startTime;
        }

        public long getEndTime()
        {
            return this.endTime;
        }

        FeatureClass(Class clazz,Class hudClass)
        {
            this.clazz  = clazz;
            this.hudClazz = hudClass;
        }

        public Class getFeatureClass()
        {
            return clazz;
        }

        public Class getHudClass()
        {
            return hudClazz;
        }

        /**
         * Resets the window to 0 so isFeatureOn returns false and the feature can be activated
         * again; the extra info becomes an empty string rather than null.
         */
        public void dispose()
        {
            this.endTime = 0;
            this.startTime = 0;
            this.extraInfo = "";
            this.extraInfo2 = "";
        }

        /**
         * Off anywhere but the home location and while visiting a neighbor; otherwise on when both
         * bounds are set and the current time lies in the window with both ends inclusive, e.g.
         * start 100 and end 200 are on at 100 and at 200 but off at 201.
         */
        public boolean isFeatureOn()
        {
            boolean val = false;
            if(Config.CURRENT_LOCATION == GameLocation.DEFAULT && !KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage)
            {
                long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
                if(startTime != 0 && endTime != 0 && startTime <= currentEpochTime && currentEpochTime <= endTime)
                {
                    val = true;
                }
            }
            return val;
        }
    }

    /**
     * Queued through KiwiGame.setRunnable; the body runs only at the home location, with a guided
     * task group present that has no forced task, and with an XP level above 2.
     */
    public static void check()
    {
        KiwiGame.setRunnable(new Runnable ()
        {
            @Override
            public void run()
            {
                if(!checkedAtGameStart && Config.CURRENT_LOCATION == GameLocation.DEFAULT && !KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage
                        && KiwiGame.uiStage.getGuidedTaskGroup() != null
                        && User.currentLevelMap != null
                        && User.currentLevelMap.get(Resource.XP) != null
                        && !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask() && User.currentLevelMap.get(Resource.XP).level > 2)
                {
                    // A missing preference defaults to "0"; a non-numeric stored value would make
                    // parseLong throw.
                    String time = User.getPreference("pre_programmed_sale", "0");
                    preProgramTriggerReachedTime = Long.parseLong(time);
                    // An unknown trigger time is requested from the server for the trigger level,
                    // with the reply going to the shared SalesUserNotifier.
                    if (preProgramTriggerReachedTime == 0L)
                    {
                        SalesUserNotifier notifier = SalesUserNotifier.getInstance();
                        SaleSystemNetwork.getTriggerTimeStamp(getPreProgramTriggerLevel(), notifier);
                    }

                    // The for-each loop keeps iterating this list even if
                    // checkAndActivateSpecialFeature reassigns the static field mid-loop, because
                    // the iterator is bound to the list object it started on.
                    featureAndSaleList = AssetHelper.getValidFeaturesAndSale();
                    for (FeaturesAndSale featureAndSale : featureAndSaleList)
                    {
                        checkAndActivateFeature(featureAndSale);
                    }
                    // The jackpot check runs for every non-pre-program player, and for pre-program
                    // players only when showJackpotToPreProgUser is set.
                    if (!isPreProgramUser())
                    {
                        JackpotRewardPopup.check();
                    }
                    else if (GameParameter.showJackpotToPreProgUser)
                    {
                        JackpotRewardPopup.check();
                    }
                    // Cleanup and the featured market refresh run after all features have been
                    // processed.
                    LostCargoSalePopUp.removeUnusedLostCargos();
                    refreshMarketFeaturedSection();
                }
            }
        }, false);
    }

    /**
     * Redraws only the market's featured category.
     */
    public static void refreshMarketFeaturedSection() {
        KiwiGame.uiStage.market.refreshWidget(Config.AssetCategoryName.FEATUREDS.getMarketCategory());
    }

    /**
     * Same flow as check but for a level-up: it skips the location and game-start checks and
     * passes the level before the level-up along, so only newly crossed trigger levels fire.
     */
    public static void levelCheck(final int prevLevel)
    {
        KiwiGame.setRunnable(new Runnable ()
        {

            @Override
            public void run()
            {
                if (KiwiGame.uiStage != null && KiwiGame.uiStage.getGuidedTaskGroup() != null && !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask() && User.getLevel(Resource.XP) > 2)
                {
                    String time = User.getPreference("pre_programmed_sale", "0");
                    preProgramTriggerReachedTime = Long.parseLong(time);
                    if (preProgramTriggerReachedTime == 0L)
                    {
                        SalesUserNotifier notifier = SalesUserNotifier.getInstance();
                        SaleSystemNetwork.getTriggerTimeStamp(getPreProgramTriggerLevel(), notifier);
                    }

                    featureAndSaleList = AssetHelper.getValidFeaturesAndSale();
                    for (FeaturesAndSale featureAndSale : featureAndSaleList)
                    {
                        checkAndActivateFeatureAtLevelUp(featureAndSale,prevLevel);
                    }
                }
            }
        },false);

    }

    /**
     * Disposes every constant whose HUD class equals the given one; a null argument matches none,
     * because constants without a HUD class are skipped.
     */
    public static void clearSaleSystemTimers(Class hudClass)
    {
        for(SaleSystem.FeatureClass val: SaleSystem.FeatureClass.values())
        {
            if(val != null  && val.getHudClass() != null && val.getHudClass().equals(hudClass))
            {
                val.dispose();
            }
        }
    }

    /**
     * Pre-program mode lasts preProgramDuration hours after the trigger time, converted to
     * seconds: with duration 48 and trigger time 1000, it is on until time 173799 and off from
     * 173800. A trigger time of 0 is never pre-program. Each call also stores the result in the
     * is_pre_program preference.
     */
    public static boolean isPreProgramUser()
    {
        boolean retVal = false;
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        long preProgramDuration = GameParameter.preProgramDuration * 60L * 60L;
        if ((preProgramTriggerReachedTime != 0L) && (currentEpochTime < (preProgramTriggerReachedTime + preProgramDuration)))
        {
            retVal = true;
        }
        User.setPreference("is_pre_program", retVal);
        return retVal;
    }

    /**
     * Only for pre-program players and features with no fixed start and end; these start relative
     * to the level-up instead.
     */
    public static void checkAndActivateFeatureAtLevelUp(FeaturesAndSale featuresAndSale, int prevLevel) {
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        long startTime = featuresAndSale.getSpecialTime("startTime");
        long endTime = featuresAndSale.getSpecialTime("endTime");
        if ((startTime == 0L && endTime == 0L) && (isPreProgramUser()))
        {
            try
            {
                int featureMinLevel = featuresAndSale.minLevel;
                if (User.getLevel(Resource.XP) >= featureMinLevel)
                {
                    // Trigger levels are comma-separated; the first one the current level has
                    // reached that also lies above prevLevel wins, then the loop breaks. For
                    // triggerLevel "5,8", prevLevel 4 and level 9, level 5 fires and 8 is never
                    // looked at.
                    String[] triggerLevels = featuresAndSale.triggerLevel.split(",");
                    for (int k = 0; k <= triggerLevels.length-1; k++)
                    {
                        if ((User.getLevel(Resource.XP) >= Integer.parseInt(triggerLevels[k].trim())) && (Integer.parseInt(triggerLevels[k].trim())>prevLevel))
                        {
                            long deltaTime = featuresAndSale.getDeltaTime();
                            long leveltriggerOffsetTime = featuresAndSale.getLeveltriggerOffsetTime();
                            // With offset 0 and delta 3600 at time 1000, the window runs from 1000
                            // to 4600 and the feature starts now; a positive offset only schedules
                            // it for a later check.
                            startTime = currentEpochTime + leveltriggerOffsetTime;
                            endTime = startTime + deltaTime;
                            // This equals the offset; only a non-negative offset is sent to the
                            // server and recorded in activatedFeatureAndSales.
                            long deltaOffsetTime = startTime - currentEpochTime;
                            // set offsetTime on server
                            if (deltaOffsetTime >= 0)
                            {
                                SaleSystemNetwork.setSalestartTime(featuresAndSale, deltaOffsetTime);
                                UserFeaturesAndSale ufs = new UserFeaturesAndSale();
                                ufs.setFeaturesAndSaleId(featuresAndSale.id);
                                ufs.setStartTime(startTime);
                                activatedFeatureAndSales.add(ufs);
                            }
                            // The end is exclusive here, unlike in isFeatureOn. Helper and bundle
                            // sales take the special path, and ActivateFeature runs only when that
                            // path does not claim the feature.
                            if (currentEpochTime >= startTime && currentEpochTime < endTime)
                            {
                                if (!checkAndActivateSpecialFeature(featuresAndSale, startTime, endTime))
                                {
                                    ActivateFeature(featuresAndSale, startTime, endTime);
                                }
                            }
                            break;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure, such as a non-numeric trigger level, is logged and abandons this
                // feature.
                EventLogger.LIFECYCLE.info("Feature level-up activation failed : " + e);
                return;
            }
        }
    }

    /**
     * Inside its fixed window, a feature must pass level, visibility, app version and install time
     * checks before it starts; outside that window, a pre-program player may still get it through
     * a saved per-user start time.
     */
    public static void checkAndActivateFeature(FeaturesAndSale featuresAndSale)
    {
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        long startTime = featuresAndSale.getSpecialTime("startTime");
        long endTime = featuresAndSale.getSpecialTime("endTime");
        // Start inclusive, end exclusive; a feature with no dates has both as 0 and never passes
        // here.
        if (startTime <= currentEpochTime && currentEpochTime < endTime)
        {
            int userLevel = 0;
            userLevel = User.getLevel(Resource.XP);
            int featureMinLevel = featuresAndSale.minLevel;
            if (userLevel < featureMinLevel)
            {
                return;
            }

            // Pre-program players start with features hidden; the featuresToShow entries below can
            // change that per feature id.
            boolean toHide = isPreProgramUser();
            // A malformed number stops parsing of the remaining entries, and any change to the
            // hidden flag already made is kept.
            try
            {
                if ((GameParameter.featuresToShow != null) && !GameParameter.featuresToShow.equalsIgnoreCase(""))
                {
                    // Entries are separated by ":", each as "id@status". Status 0 flips the hidden
                    // flag, status 2 forces showing, and any other status leaves it. For
                    // "5@0:7@2", feature 5 becomes hidden for a normal player but shown for a
                    // pre-program one, and feature 7 is always shown.
                    String[] featuresandStatusList = GameParameter.featuresToShow.split(":");
                    if (featuresandStatusList != null && featuresandStatusList.length > 0)
                    {
                        for (String featureandStatus : featuresandStatusList)
                        {
                            String[] featuresVal = featureandStatus.split("@");
                            if (featuresVal != null && featuresVal.length == 2)
                            {
                                if (Integer.parseInt(featuresVal[0]) == featuresAndSale.id)
                                {
                                    int status = Integer.parseInt(featuresVal[1]);
                                    switch (status)
                                    {
                                        case 0:
                                            if (!toHide)
                                            {
                                                toHide = true;
                                            }
                                            else
                                            {
                                                toHide = false;
                                            }
                                            break;
                                        case 2:
                                            toHide = false;
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (NumberFormatException e)
            {

            }

            if (!toHide)
            {
                // If the list has any non-empty entry, the player's app version must equal one of
                // the trimmed entries; a list with only empty entries allows every version.
                String[] appVersion = featuresAndSale.appVersion.split(",");
                boolean appVersionVerified = true;
                for (String appV : appVersion)
                {
                    // empty entries place no restriction on the app version
                    if (!appV.equalsIgnoreCase(""))
                    {
                        appVersionVerified = false;
                        if (User.getUserPreferences().getAppVersion().equals(appV.trim()))
                        {
                            appVersionVerified = true;
                            break;
                        }
                    }
                }
                // Passes when the app creation time is at or after installAfterTime, or at or
                // before installBeforeTime; either bound alone suffices. A non-numeric stored
                // creation time makes parseLong throw.
                boolean installCheck = false;
                if (Long.parseLong(User.getPreference(Config.APP_CREATION_TIME)) >= featuresAndSale.getSpecialTime("installAfterTime") || Long.parseLong(User.getPreference(Config.APP_CREATION_TIME)) <= featuresAndSale.getSpecialTime("installBeforeTime"))
                {
                    installCheck = true;
                }

                if ((appVersionVerified) && installCheck)
                {
                    if (!checkAndActivateSpecialFeature(featuresAndSale, startTime, endTime))
                    {
                        ActivateFeature(featuresAndSale, startTime, endTime);
                    }
                }
            }
        }
        else
        {
            // Pre-program only: a saved start from User.userFeaturesAndSales gives a window of
            // getDeltaTime length, e.g. start 5000 and delta 600 run from 5000 up to but not
            // including 5600.
            UserFeaturesAndSale userFeaturesAndSale = getUserFeatureAndSale(featuresAndSale.id);
            if ((userFeaturesAndSale != null) && (isPreProgramUser()))
            {
                startTime = userFeaturesAndSale.getStartTime();
                endTime = startTime + featuresAndSale.getDeltaTime();
                // check for current time and accordingly activate feature
                if (startTime <= currentEpochTime && currentEpochTime < endTime)
                {
                    if (!checkAndActivateSpecialFeature(featuresAndSale, startTime, endTime))
                    {
                        ActivateFeature(featuresAndSale, startTime, endTime);
                    }
                }
                else if (Utility.getCurrentEpochTimeOnServer() > endTime)
                {
                    SaleSystemNetwork.setSaleEndTime(featuresAndSale);
                }
            }
        }
    }

    /**
     * Schedules at most one sale notification, only when plans is set and delay is not negative,
     * and only if four progressive-sale timer periods have passed since the stored time. With
     * saleProgressiveTimer 3600 and a stored time of 10000, nothing is scheduled before 24400.
     */
    private static void scheduleNotification(List<String> saleList)
    {
        if (GameParameter.plans == null|| GameParameter.plans.equals("")||GameParameter.delay < 0)
        {
            return;
        }

        long lastNotificationShownTime = 0;
        String lastNotificationTime = IUserPrefs.PREVIOUS_NOTIFICATION_SHOWN_TIME.getPrefsValue("", "");
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        if (!lastNotificationTime.equals(""))
        {
            lastNotificationShownTime = Long.parseLong(lastNotificationTime);
        }
        if ((currentEpochTime - lastNotificationShownTime) >= (4 * GameParameter.saleProgressiveTimer))
        {
            // plans is ";"-separated; the first entry matching a sale name, ignoring case,
            // schedules the notification and ends the search.
            String[] plan_notifications = GameParameter.plans.split(";");

            for (String plan_item : plan_notifications)
            {
                for (String sale : saleList)
                {
                    if (plan_item.equalsIgnoreCase(sale))
                    {
                        KiwiGame.deviceApp.scheduleNotifications(NOTIFICATION_ID,
                                                                 GameParameter.delay,
                                                                 GameParameter.title,
                                                                 GameParameter.message,
                                                                 "sale",
                                                                 NotificationType.CLIENT_SALE_EVENT);
                        // cache the time when previous notification shown
                        IUserPrefs.PREVIOUS_NOTIFICATION_SHOWN_TIME.setPrefsValue("", "" + (currentEpochTime + GameParameter.delay));
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns the first saved record with that id, or null.
     */
    private static UserFeaturesAndSale getUserFeatureAndSale(int featureAndSaleID)
    {
        UserFeaturesAndSale sale = null;
        for (UserFeaturesAndSale userFeaturesAndSale : User.userFeaturesAndSales)
        {
            if (userFeaturesAndSale.getFeaturesAndSaleId() == featureAndSaleID)
            {
                sale = userFeaturesAndSale;
                break;
            }
        }
        return sale;
    }

    /**
     * Starts a feature only while its enum window is still 0 and 0, so an already active feature
     * is left alone. It stores the window, then invokes the popup class's static checkandActivate
     * through reflection. Any exception, whether from an unknown name, a missing method or the
     * invoked method itself, is swallowed and yields false.
     */
    private static boolean ActivateFeature(FeaturesAndSale featuresAndSale, long startTime, long endTime)
    {
        boolean result = false;
        try
        {
            if (FeatureClass.valueOf(featuresAndSale.featureName).getStartTime()==0 && FeatureClass.valueOf(featuresAndSale.featureName).getEndTime()==0)
            {
                setFeatureClassProperties(featuresAndSale,startTime,endTime);
                Class clazz = FeatureClass.valueOf(featuresAndSale.featureName).getFeatureClass();
                EventLogger.LIFECYCLE.info("Feature Class : " + clazz);
                Method featureTriggerMethod = null;
                featureTriggerMethod = clazz.getDeclaredMethod(FEATURE_TRIGGER_METHOD_NAME);
                featureTriggerMethod.invoke(null);
                result = true;
            }
        }
        catch (Exception e)
        {
        }
        return result;
    }

    /**
     * Copies the window and both extra info strings onto the matching enum constant; throws
     * IllegalArgumentException when featureName names no constant.
     */
    public static void setFeatureClassProperties(FeaturesAndSale featuresAndSale,long startTime,long endTime)
    {
        FeatureClass.valueOf(featuresAndSale.featureName).setStartTime(startTime);
        FeatureClass.valueOf(featuresAndSale.featureName).setEndTime(endTime);
        FeatureClass.valueOf(featuresAndSale.featureName).setExtraInfo(featuresAndSale.extraInfo);
        FeatureClass.valueOf(featuresAndSale.featureName).setExtraInfo2(featuresAndSale.extraInfo2);

    }
    /**
     * Matches by substring, so any name containing bundle_sale counts.
     */
    static boolean isSpecialFeatureAndSale(FeaturesAndSale featuresAndSale)
    {
        return featuresAndSale.featureName.contains("bundle_sale");
    }

    /**
     * Returns true when the helper or bundle path has claimed the feature, telling the caller not
     * to use ActivateFeature; returns false for all other features and when a helper sale is
     * already active.
     */
    public static boolean checkAndActivateSpecialFeature(FeaturesAndSale featuresAndSale, long startTime, long endTime)
    {
        boolean result = false;
        if (featuresAndSale.featureName.contains("lehelper_sale"))
        {
            // A helper sale's extraInfo is expected as "helper_id:<name>", and the lowercased name
            // goes to HelperSalePopup. Any other format still returns true, so the generic path
            // does not run.
            String[] helpers = featuresAndSale.extraInfo.split(":");
            if (helpers != null && helpers.length > 1 && helpers[0].equalsIgnoreCase("helper_id"))
            {
                // A window that is already set means this helper sale is active; the method
                // returns false, and the caller's ActivateFeature then does nothing either, since
                // the window is not 0.
                if (FeatureClass.valueOf(featuresAndSale.featureName).getStartTime() != 0 || FeatureClass.valueOf(featuresAndSale.featureName).getEndTime()!= 0)
                {
                    return result;
                }
                setFeatureClassProperties(featuresAndSale, startTime, endTime);
                HelperSalePopup.checkandActivate(helpers[1].toLowerCase());
            }
            result = true;
        }
        else if (isSpecialFeatureAndSale(featuresAndSale))
        {
            /* There is only one bundle sale can be available at a time */
            featureAndSaleList = AssetHelper.getValidFeaturesAndSale();
            // The valid list is reloaded first; if any bundle sale constant is already on, the
            // method returns true without starting anything.
            for (FeaturesAndSale probableBundleSale : featureAndSaleList)
            {
                if (probableBundleSale.featureName.contains("bundle_sale") && (FeatureClass.valueOf(probableBundleSale.featureName).isFeatureOn()))
                {
                    return true;
                }
            }
            if (featuresAndSale.featureName.contains("bundle_sale"))
            {
                String planName = featuresAndSale.extraInfo;
                // The window is stored only when the bundle popup reports activation; either way
                // the feature counts as handled.
                if(NewBundleSalePopUp.checkandActivate(planName,endTime))
                {
                    setFeatureClassProperties(featuresAndSale,startTime,endTime);
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Substring match on the constant name; among the current constants only bundle_sale matches.
     */
    public static void clearBundleSaleTimers()
    {
        for(FeatureClass val: FeatureClass.values())
        {
            if(val.name().contains("bundle_sale"))
            {
                val.dispose();
            }
        }
    }

    public static FeaturesAndSale getFeatureFromId(int featureID)
    {
        for (FeaturesAndSale sale : featureAndSaleList)
        {
            if (sale.id == featureID)
            {
                return sale;
            }
        }
        return null;
    }

    /**
     * Needs the resource_sale window to be on and the best discounted plan to have a non-zero sale
     * percentage; a null best plan also counts as on.
     */
    public static boolean isResourceSaleOn()
    {
        boolean result = false;
        if(FeatureClass.resource_sale.isFeatureOn())
        {
            PlanItem bestPlan = PlanItem.getBestDiscountedItem();
            if(bestPlan == null || bestPlan.getSalePercentage() != 0)
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * Start inclusive, end exclusive, tested by subtraction against the holiday game parameters.
     */
    public static boolean isHolidayOn()
    {
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        return ( (currentEpochTime - GameParameter.holidayStartTime >= 0) && (currentEpochTime - GameParameter.holidayEndTime < 0) );
    }
    public static boolean isProgressiveSaleOn(){
        return FeatureClass.progressive_sale.isFeatureOn();
    }
    public static boolean isSubscriptionOn()
    {
        return FeatureClass.subscription.isFeatureOn();
    }
    public static boolean isHelperSaleOn()
    {
        return FeatureClass.lehelper_sale.isFeatureOn();
    }

    public static boolean isThreeDoorGameOn(){return FeatureClass.three_door.isFeatureOn();}

    public static boolean isScratchOfOn(){return FeatureClass.scratchoff_ticket_sale.isFeatureOn();}

    public static boolean isMiniGameOn()
    {
        return FeatureClass.memory_mini_game.isFeatureOn();
    }

    public static boolean isBogoSaleOn(){
        Utility.getCurrentEpochTimeOnServer();
        // Also needs bogocategory to be non-empty and to resolve to an asset category.
        return FeatureClass.bogo_sale.isFeatureOn() && GameParameter.bogocategory != null && !"".equals(GameParameter.bogocategory) &&AssetHelper.getAssetCategory(GameParameter.bogocategory) != null;
    }

    public static boolean isAssetSaleOn() {return FeatureClass.premium_asset_helper_sale.isFeatureOn();}

    public static boolean isGoldenSeedSaleOn(){return FeatureClass.golden_seed.isFeatureOn();}

    public static boolean isLostCargoOn(){return FeatureClass.lost_cargo.isFeatureOn();}

    public static boolean isUpdateInfoOn(){return FeatureClass.update_info.isFeatureOn();}

    /**
     * Needs the asset sale window to be on and the sale asset list to be non-empty; a null list
     * also counts as on.
     */
    public static boolean isAnyAssetOnSale()
    {
        boolean result = false;
        if(isAssetSaleOn())
        {
            List<Asset> saleAssetList = BaseSalePopUp.getAllValidSaleAssets();
            if(saleAssetList == null || saleAssetList.size() != 0)
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * Same half-open window test as isHolidayOn, on its own start and end parameters.
     */
    public static boolean isTapjoySaleOn()
    {
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        return ( (currentEpochTime - GameParameter.tapjoySaleStartTime >= 0) && (currentEpochTime - GameParameter.tapjoySaleEndTime < 0) );
    }

    public static void setCheckedAtGameStart (boolean value)
    {
        checkedAtGameStart = value;
    }
    /**
     * Resets every constant's window, the game-start flag and both static lists;
     * preProgramTriggerReachedTime and preProgramTriggerLevel keep their values.
     */
    public static void disposeOnFinish()
    {
        for(FeatureClass f : FeatureClass.values())
        {
            f.dispose();
        }
        checkedAtGameStart = false;
        featureAndSaleList.clear();
        activatedFeatureAndSales.clear();
    }

    /**
     * Static wrappers that forward to ServerApi.SalesAndFeatureServerApi.
     */
    public static class SaleSystemNetwork
    {
        /**
         * Acts only while no trigger time is known. The trigger time is set when this level-up
         * crosses the trigger level: with trigger 10, prev 9 and level 10 it is set to now and
         * saved to the preference, while prev 10 and level 11 leaves it at 0. The level timestamp
         * goes to the server in both cases.
         */
        public static void setTriggerTimeStamp(int prev, int level)
        {
            if (preProgramTriggerReachedTime == 0L)
            {
                long currentTime = Utility.getCurrentEpochTimeOnServer();
                if ((level >= getPreProgramTriggerLevel()) && (getPreProgramTriggerLevel()>prev))
                {
                    preProgramTriggerReachedTime = currentTime;
                    User.setPreference("pre_programmed_sale", Long.toString(preProgramTriggerReachedTime));
                }
                ServerApi.SalesAndFeatureServerApi.setLevelTimeStamp(level, currentTime, null, null);
            }
        }
        public static void getTriggerTimeStamp(int level, GameServerNotifier notifier)
        {
            ServerApi.SalesAndFeatureServerApi.getLevelTimeStamp(level, notifier, null);
        }

        /**
         * startTimeDelta is the offset from now, not an absolute time.
         */
        public static void setSalestartTime(FeaturesAndSale featuresAndSale,  final long startTimeDelta)
        {
            ServerApi.SalesAndFeatureServerApi.setSalestartTime(featuresAndSale, startTimeDelta,null, null);
        }

        public static void setSaleEndTime(final FeaturesAndSale featuresAndSale)
        {
            ServerApi.SalesAndFeatureServerApi.setSaleEndTime(featuresAndSale,null,null);
        }
    }
}
