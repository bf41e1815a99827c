package com.galsano.buildingsforminecraftpe;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.h_2;
import androidx.lifecycle.p_2;
import androidx.lifecycle.q_2;

import java.util.Date;

import v5.e_2;
import v5.j_2;
import v5.k_2;

import app.ads.AdmobManager;
import app.support.Logger;

/**
 * Shows the app-open ad when the app comes back to the foreground, on the activity most recently
 * started or resumed.
 */
public class OpenMag implements h_2,
        Application.ActivityLifecycleCallbacks {
    private final AppSingleton app;
    /**
     * Static, so the flag is shared by every instance.
     */
    private static boolean isShowingAd = false;
    private Activity currentActivity;
    private x5.a_2 appOpenAd = null;
    private x5.a_2.a_3 loadCallback;
    private long loadTime = 0;
    private long pauseTime = 0L;

    public OpenMag(AppSingleton app) {
        this.app = app;
        this.app.registerActivityLifecycleCallbacks(this);
        // Observes the q_2.i() lifecycle so onStart and onPause below get called.
        q_2.i().getLifecycle().a(this);

    }

    private e_2 createAdRequest() {
        return new e_2.a_2()
                .c();
    }

    /**
     * Example: hours = 4 gives 14,400,000 ms, so an ad loaded 5 hours ago fails the check.
     */
    private boolean wasLoadedWithin(long hours) {

        long dateDifference = (new Date()).getTime() - this.loadTime;

        long milliSecondsPerCycle = hours * 3600000L;
        return (dateDifference < milliSecondsPerCycle);
    }

    public void loadAd() {


        // Skips loading while a fresh ad is held; an ad older than 4 hours gets replaced.
        if (isAdAvailable()) {
            return;
        }

        this.loadCallback = new x5.a_2.a_3() {
            @Override
            public void onAdLoaded(x5.a_2 ad) {

                OpenMag.this.appOpenAd = ad;
                OpenMag.this.loadTime = (new Date()).getTime();
            }

            @Override
            public void onAdFailedToLoad(k_2 loadError) {
            }
        };

        e_2 request = createAdRequest();

        x5.a_2.load(this.app, AppSingleton.getAppContext()
                        .getString(R.string.ad_open_id),
                request, 1, this.loadCallback);
    }

    public boolean isAdAvailable() {

        // Checks in order: the disableAds resource equal to "true", then the runtime disabled
        // flag, then an ad that exists and is under 4 hours old.
        if ("true".equals(AppSingleton.getAppContext()
                .getResources()
                .getString(R.string.disableAds))) {

            return false;
        }

        if (AppSingleton.isDisabled()) {
            return false;
        }

        return (this.appOpenAd != null && wasLoadedWithin(4L));
    }

    public void showAdIfAvailable() {

        // A refused show still calls loadAd so a later start has an ad ready.
        if (isShowingAd || !isAdAvailable()) {
            Logger.logDebug("AppOpenManager", "Can not show ad.");
            loadAd();

            return;
        }

        Logger.logDebug("AppOpenManager", "Will show ad.");

        j_2 fullScreenContentCallback = new j_2() {
            @Override
            public void b() {
                // Drops the used ad and resets the flag before requesting the next one.
                OpenMag.this.appOpenAd = null;
                OpenMag.isShowingAd = false;

                OpenMag.this.loadAd();
            }

            @Override
            public void c(v5.a_2 adError) {
            }

            @Override
            public void e() {
                // Set here so further showAdIfAvailable calls are refused until b() clears it.
                OpenMag.isShowingAd = true;
                AdmobManager.getInstance().recordOpen("open-app");
            }

            @Override
            public void a() {
                AdmobManager.getInstance().recordClick("open-app");
            }
        };


        this.appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);

        this.appOpenAd.show(this.currentActivity);
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }


    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, not only the tracked one.
        this.currentActivity = null;
    }


    public void onActivityPaused(Activity activity) {
    }


    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;

    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    public void onActivityStopped(Activity activity) {
    }

    @p_2(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

        this.pauseTime = (new Date()).getTime();
        Logger.logDebug("AppOpenManager", "onPause");
    }

    @p_2(Lifecycle.Event.ON_START)
    public void onStart() {
        Logger.logDebug("AppOpenManager", "onStart");

        long now = (new Date()).getTime();
        long diff = now - this.pauseTime;

        // Only after more than 20 s away. pauseTime starts at 0, so the first start always passes.
        if (diff > 20000L) {
            showAdIfAvailable();
        }
        Logger.logDebug("AppOpenManager", "diff: " + diff);
    }
}
