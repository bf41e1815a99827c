// Stand-in for the Google Mobile Ads SDK: loads native ads. Nothing is served, so no ad is ever
// delivered to the listener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    public static class Builder {
        public Builder(Context context, String adUnitId) {
        }

        /**
         * The listener is never stored.
         */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }

    public void loadAd(AdRequest request) {
    }
}
