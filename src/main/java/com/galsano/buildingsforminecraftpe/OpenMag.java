/*
 * Manages one app-open ad. The constructor subscribes to activity callbacks and the process
 * lifecycle. The activity callbacks keep currentActivity, onPause stamps pauseTime, and onStart
 * shows the held ad when more than 20 seconds have passed since that pause. showAdIfAvailable
 * shows the ad or, when refused, calls loadAd, whose callback stores the ad and its loadTime.
 * isAdAvailable gates both paths on the disableAds resource, AppSingleton.isDisabled and an ad age
 * under four hours, and dismissal clears the ad and loads the next one.
 */
package com.galsano.buildingsforminecraftpe;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Date;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.ads.AdmobManager;
import app.support.Logger;

public class OpenMag implements LifecycleObserver,
        Application.ActivityLifecycleCallbacks {
    private final AppSingleton app;
    /**
     * Static, so it is shared by all instances; it is true from onAdShowedFullScreenContent until
     * dismissal.
     */
    private static boolean isShowingAd = false;
    private Activity currentActivity;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private long loadTime = 0;
    /**
     * Starts at 0, so the first onStart sees a diff equal to the whole epoch time, far above
     * 20000. It then calls showAdIfAvailable, which loads an ad because none is held.
     */
    private long pauseTime = 0L;

    public OpenMag(AppSingleton app) {
        this.app = app;
        this.app.registerActivityLifecycleCallbacks(this);
        // Observes the ProcessLifecycleOwner lifecycle so onStart and onPause below get called.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder()
                .build();
    }

    private boolean wasLoadedWithin(long hours) {

        long dateDifference = (new Date()).getTime() - this.loadTime;

        // Example: hours 4 gives 14,400,000 ms; an ad loaded 3 hours ago is 10,800,000 ms old,
        // under the limit, so the result is true.
        long milliSecondsPerCycle = hours * 3600000L;
        return (dateDifference < milliSecondsPerCycle);
    }

    public void loadAd() {


        // Returns while a fresh ad is held, so a usable ad is not replaced.
        if (isAdAvailable()) {
            return;
        }

        this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {

                OpenMag.this.appOpenAd = ad;
                // Stamped on load so isAdAvailable can expire the ad after four hours.
                OpenMag.this.loadTime = (new Date()).getTime();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadError) {
            }
        };

        AdRequest request = createAdRequest();

        // The ad unit id comes from the ad_open_id string resource.
        AppOpenAd.load(this.app, AppSingleton.getAppContext()
                        .getString(R.string.ad_open_id),
                request, 1, this.loadCallback);
    }

    public boolean isAdAvailable() {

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

        // A refused show still calls loadAd, which returns early if an ad is already available.
        if (isShowingAd || !isAdAvailable()) {
            Logger.logDebug("AppOpenManager", "Can not show ad.");
            loadAd();

            return;
        }

        Logger.logDebug("AppOpenManager", "Will show ad.");

        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Dropping the shown ad and calling loadAd fetches a replacement for the next
                // start.
                OpenMag.this.appOpenAd = null;
                OpenMag.isShowingAd = false;

                OpenMag.this.loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Set here so further showAdIfAvailable calls are refused until onAdDismissedFullScreenContent() clears it.
                OpenMag.isShowingAd = true;
                AdmobManager.getInstance().recordOpen("open-app");
            }

            @Override
            public void onAdClicked() {
                AdmobManager.getInstance().recordClick("open-app");
            }
        };


        this.appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);

        // Shows on the activity last recorded by onActivityStarted or onActivityResumed.
        this.appOpenAd.show(this.currentActivity);
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }


    public void onActivityDestroyed(Activity activity) {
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

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

        this.pauseTime = (new Date()).getTime();
        Logger.logDebug("AppOpenManager", "onPause");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Logger.logDebug("AppOpenManager", "onStart");

        long now = (new Date()).getTime();
        long diff = now - this.pauseTime;

        // Example: paused at 10,000 and started at 35,000 gives 25,000, above 20000, so an ad is
        // offered; a 5-second gap shows nothing.
        if (diff > 20000L) {
            showAdIfAvailable();
        }
        Logger.logDebug("AppOpenManager", "diff: " + diff);
    }
}
