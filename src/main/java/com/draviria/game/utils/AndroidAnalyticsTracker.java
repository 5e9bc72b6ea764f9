/*
 * Forwards game events to Google Analytics and Fiksu, and on startup registers with the Amazon ad
 * SDK and reports installs to InMobi. initializeAdNetworks must run first, because it creates the
 * Google tracker that every tracking method uses. It posts the Amazon and InMobi work to the given
 * Handler, so that work runs on the handler's thread. Except for trackPageView, the tracking
 * methods send only when ServerConfig reports a production build, and each send is dispatched at
 * once rather than batched.
 */
package com.draviria.game.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.amazon.device.ads.AdRegistration;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.apps.analytics.Item;
import com.google.android.apps.analytics.Transaction;
import com.inmobi.adtracker.androidsdk.IMAdTracker;
import com.draviria.adnetwork.IAnalyticsTracker;
import com.draviria.animaltown.AdNetworkConfig;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.user.User;
import com.draviria.util.BuildEnvHelper;

public class AndroidAnalyticsTracker implements IAnalyticsTracker {
    BuildEnvHelper buildEnvHelper;
    Context ctx;
    GoogleAnalyticsTracker googleTracker;
    private final Handler handler;
    private static final String AMAZON_APP_ID = "YOUR_AMAZON_APP_ID";
    private static final String AMAZON_APP_KEY = "YOUR_AMAZON_APP_KEY";
    private static final String APPSTORE_AMAZON = "amazon";
    private static final String APPSTORE_GOOGLE = "google";
    private static final String INMOBI = "inmobi";

    public AndroidAnalyticsTracker(Context ctx, BuildEnvHelper buildEnvHelper, Handler handler) {
        this.ctx = ctx;
        this.buildEnvHelper = buildEnvHelper;
        this.handler = handler;
    }

    /**
     * Stops the session only in production, although initializeAdNetworks starts one in every
     * build.
     */
    public void destroyTracker() {
        if (ServerConfig.isProduction()) {
            googleTracker.stopSession();
        }
    }

    /**
     * Not gated on production, so page views are sent from every build once the tracker exists.
     */
    @Override
    public void trackPageView(String pageName) {
        // Track page views
        googleTracker.trackPageView(pageName);
        googleTracker.dispatch();
        Log.d("GOOGLE_ANALYTICS", "Logged page-open event to google analytics");
    }

    @Override
    public void trackPayerFlag() {
        if (ServerConfig.isProduction()) {
            trackGoogleAnalyticsEvent(AdNetworkConfig.ANALYTICS_MONETIZATION_CATEGORY,
                    AdNetworkConfig.ANALYTICS_PAYER_FLAG_EVENT, "", 0);
            Log.d("GOOGLE_ANALYTICS", "Logged payer flag event to google analytics");
        }
    }

    @Override
    public void trackLevelUpgrade(int level) {
        if (ServerConfig.isProduction()) {
            trackGoogleAnalyticsEvent(AdNetworkConfig.ANALYTICS_GAME_PLAY_CATEGORY,
                    AdNetworkConfig.ANALYTICS_LEVEL_EVENT, "Level " + level, 0);
            Log.d("GOOGLE_ANALYTICS", "Logged levelup event to google analytics");
            // Fiksu hears only of the configured registration level; other levels go to Google
            // Analytics alone.
            if (level == AdNetworkConfig.FIKSU_REGISTRATION_LEVEL) {
                FiksuTrackingManager.uploadRegistrationEvent(ctx, "");
                Log.d("FIKSU", "Logged registration event to Fiksu");
            }
        }
    }

    /**
     * Uses the item name as its category as well.
     */
    @Override
    public void trackInappPurchase(String orderId, String name, double cost) {
        if (ServerConfig.isProduction()) {
            trackInappPurchase(orderId, name, name, cost);
        }
    }

    @Override
    public void trackInappPurchase(String orderId, String category, String name, double cost) {

        if (ServerConfig.isProduction()) {
            System.out.println("google:: in app purchase: " + orderId + " category: " + category + " name: "
                    + name + " cost: " + cost);
            // Each purchase is recorded as a transaction with one item of quantity 1 at the full
            // cost, then sent with trackTransactions and dispatch.
            googleTracker.addTransaction(new Transaction.Builder(orderId, cost).setStoreName("inapp").build());
            googleTracker.addItem(new Item.Builder(orderId, name, cost, 1L).setItemCategory(category)
                    .setItemName(name).build());
            googleTracker.trackTransactions();
            googleTracker.dispatch();
            Log.d("GOOGLE_ANALYTICS", "Logged inapp purchase event to google analytics");
            // Fiksu receives the cost divided by 100, so a cost of 499 is reported as 4.99 USD.
            FiksuTrackingManager.uploadPurchaseEvent(ctx, "", cost / 100, "USD");
            Log.d("FIKSU", "Logged inapp purchase event to Fiksu");
        }
    }

    /**
     * Every Tapjoy transaction shares the order id "tapjoy", and the category gets a "tapjoy_"
     * prefix, so "offers" becomes "tapjoy_offers".
     */
    @Override
    public void trackTapjoyTransaction(String category, double cost) {
        if (ServerConfig.isProduction()) {
            googleTracker.addTransaction(new Transaction.Builder("tapjoy", cost).setStoreName("tapjoy")
                    .build());
            googleTracker.addItem(new Item.Builder("tapjoy", "tapjoy_" + category, cost, 1L)
                    .setItemCategory("tapjoy_" + category).setItemName("tapjoy_" + category).build());
            googleTracker.trackTransactions();
            googleTracker.dispatch();
            Log.d("GOOGLE_ANALYTICS", "Logged tapjoy purchase event to google analytics");
        }
    }

    /**
     * Each event is dispatched immediately, and the callers in this class always pass 0 as the
     * value.
     */
    private void trackGoogleAnalyticsEvent(String category, String action, String label, int value) {
        googleTracker.trackEvent(category, action, label, value);
        googleTracker.dispatch();
    }

    @Override
    public void onResumeEvents() {
        if (!ServerConfig.isProduction()) {
        }
    }

    @Override
    public void onPauseEvents() {
        if (!ServerConfig.isProduction()) {
        }
    }

    @Override
    public void initializeAdNetworks() {

        googleTracker = GoogleAnalyticsTracker.getInstance();

        // Start an analytics session with the build's tracking code
        googleTracker.startNewSession(buildEnvHelper.getGoogleAnalyticsCode(), ctx);
        // Amazon ad registration, with logging and testing enabled, happens only when the build's
        // app store name matches "amazon", ignoring case.
        if (buildEnvHelper.getAppstoreName().equalsIgnoreCase(APPSTORE_AMAZON)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("Register:dummy message");
                    AdRegistration.enableLogging(ctx, true);
                    AdRegistration.enableTesting(ctx, true);
                    AdRegistration.setAppKey(ctx, AMAZON_APP_KEY);
                    AdRegistration.registerApp(ctx);
                    System.out.println("Sending: dummy message");
                }
            });
        }
        // The InMobi install goal is reported only for users whose stored referrer utm_source is
        // "inmobi", ignoring case; a missing value skips it.
        String utmSource = User.userPreferences.getReferrerDetails("utm_source");
        Log.d("INMOBI", "utm source: " + utmSource);
        if (utmSource != null && utmSource.equalsIgnoreCase(INMOBI)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Exceptions from the InMobi SDK are caught inside the posted task, so they do
                    // not propagate on the handler's thread.
                    try {
                        IMAdTracker.getInstance().init(ctx, buildEnvHelper.getProperty("inmobi_app_id"));
                        IMAdTracker.getInstance().reportAppDownloadGoal();
                        Log.d("INMOBI", "Logged install event to inmobi");
                    } catch (Exception e) {
                        System.out
                                .println("ADNETWORKS:: Exception while reporting to inmobi. But it is caught. Game should run fine.");
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    @Override
    public void onDestroyEvents() {
        if (!ServerConfig.isProduction()) {
        }
    }

}
