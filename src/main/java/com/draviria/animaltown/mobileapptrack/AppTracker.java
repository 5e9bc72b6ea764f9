package com.draviria.animaltown.mobileapptrack;

import android.app.Activity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.mobileapptracker.MobileAppTracker;

import java.io.IOException;

/**
 * Sets up MobileAppTracker attribution for one session; the tracker is kept static so the queued
 * advertising-id task below can reach it.
 */
public class AppTracker {

    private static MobileAppTracker mobileAppTracker;

    public static void init(final Activity activity, String userId, boolean isFirstTime) {
        System.out.println("advertiserID"+Config.ADVERTISER_ID);
        System.out.println("MAT-isfirsttime"+isFirstTime);
        // Runs before getInstance, so the instance fetched next is the one configured with these
        // keys.
        MobileAppTracker.init(activity, Config.ADVERTISER_ID, Config.CONVERSION_KEY_VALUE);

        // Used to pass us the Google Play Referrer for Android
        mobileAppTracker = MobileAppTracker.getInstance();
        mobileAppTracker.setReferralSources(activity);

        // Used to get a reference to the uniquely identifying string that we pass back
        mobileAppTracker.setUserId(userId);

        // Mark returning users as existing users
        if (!isFirstTime) {
            mobileAppTracker.setExistingUser(true);
        }

        // Debug output and duplicate events are turned on only outside production.
        if (!ServerConfig.isProduction()) {
            // Set to true to debug events
            mobileAppTracker.setDebugMode(true);
            mobileAppTracker.setAllowDuplicates(true);

        }

        try {
            // Any Throwable here is logged and swallowed, so init still goes on to queue the
            // advertising-id lookup.
            mobileAppTracker.measureSession();
        } catch (Throwable ex) {
            // Catching all the exceptions
            KiwiGame.deviceApp.logHandledExceptions(new Exception(ex));
        }

        // getAdvertisingIdInfo blocks, so it is queued through setRunnable instead of being called
        // inline. Every failure is printed and the id is simply left unset.
        KiwiGame.setRunnable(new Runnable() {

            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                    mobileAppTracker.setGoogleAdvertisingId(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
                } catch (IOException e) {
                    // Error connecting to Google Play services
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    // Google Play services is not available entirely.
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
