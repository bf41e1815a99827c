/*
 * Keeps at most one loaded interstitial and one preloaded native ad in a lazily created singleton.
 * Each ad is taken out of its field when used, and the next load starts at once, so what is shown
 * is always an ad loaded earlier. adsOff is checked on every call. showInterstitialAd reports a
 * close to its caller whether or not an ad was shown.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galsano.buildingsforminecraftpe.AppSingleton;
import com.galsano.buildingsforminecraftpe.R;
import com.galsano.buildingsforminecraftpe.data.Building;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Banners, interstitials and the native ad rows of the building lists. Nothing is shown while ads
 * are off (the disableAds resource or the stored "disabled" flag).
 */
public class InterstitialAdManager {

    public interface AdCloseListener {
        void onClose();
    }

    private static InterstitialAdManager instance;
    /**
     * Null until a load finishes, and cleared again when the ad is handed to show.
     */
    private InterstitialAd interstitialAd;
    /**
     * Filled by the native load callback and emptied by getAdItem.
     */
    private NativeAd nativeAd;

    public static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    private boolean adsOff() {
        Context context = AppSingleton.getAppContext();
        // Only the exact string "true" in the resource turns ads off. Any other value leaves them
        // on unless the stored flag is set.
        return AppSingleton.isDisabled() || "true".equals(context.getString(R.string.disableAds));
    }

    public void showBanner(AdView adView) {
        if (adsOff()) {
            adView.setVisibility(View.GONE);
            return;
        }
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void loadInterstitial() {
        Context context = AppSingleton.getAppContext();
        // The load is asynchronous, and only success writes the field. After a failed load the
        // field stays null, and the next showInterstitialAd starts another load.
        InterstitialAd.load(context, context.getString(R.string.ad_interstitial_id), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }

    /**
     * The listener (may be null) hears onClose once the ad is dismissed, or at once when no ad is
     * shown. The ad-type argument is not used.
     */
    public void showInterstitialAd(Activity activity, int type, final AdCloseListener listener) {
        // When no ad is ready, the caller goes on at once and a load starts for later. For
        // example, the first call only loads, and a later call shows that ad.
        if (adsOff() || interstitialAd == null) {
            if (!adsOff()) {
                loadInterstitial();
            }
            if (listener != null) {
                listener.onClose();
            }
            return;
        }
        // Dismissal and failure to show both reload and notify, so the caller continues either
        // way.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                loadInterstitial();
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                loadInterstitial();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        InterstitialAd ad = interstitialAd;
        // Cleared before show, so a second call while the ad is up starts a fresh load instead of
        // showing the same ad again.
        interstitialAd = null;
        ad.show(activity);
    }

    /**
     * An ad row holding the native ad loaded in advance, or null when there is none yet.
     */
    public Building getAdItem() {
        if (adsOff()) {
            return null;
        }
        // Hands out the ad loaded during the previous call and starts loading the next one. The
        // first call therefore returns null.
        NativeAd ad = nativeAd;
        nativeAd = null;
        Context context = AppSingleton.getAppContext();
        new AdLoader.Builder(context, context.getString(R.string.ad_native_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd loaded) {
                        nativeAd = loaded;
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
        if (ad == null) {
            return null;
        }
        // An otherwise empty Building that only carries the ad, which BuildingsAdapter renders by
        // its headline alone.
        Building building = new Building();
        building.setNativeAd(ad);
        return building;
    }
}
