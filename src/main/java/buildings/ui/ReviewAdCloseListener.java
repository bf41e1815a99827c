/*
 * Launches the building viewer when the interstitial shown after a review download closes. It
 * builds a reviewing intent through the fragment, targets MCGamerLauncher, and starts it on the
 * host activity now or at the next attach.
 */
package buildings.ui;

import android.app.Activity;
import android.content.Intent;

import app.ads.InterstitialAdManager;
import app.support.Logger;

import com.galsano.buildingsforminecraftpe.AppSingleton;
import com.galsano.maketoolisoviewer.MCGamerLauncher;
import com.galsano.maketoolisoviewer.NumberTool;

class ReviewAdCloseListener implements InterstitialAdManager.AdCloseListener {
    final ReviewResultCallback callback;

    ReviewAdCloseListener(ReviewResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClose() {
        Logger.logDebug("BaseBuildingsFgm", "close ads count: " + callback.listener.fragment.adCount);
        // adCount is reset to 0 before the ad is shown, so only the first close per download gets
        // past here and later ones return.
        if (callback.listener.fragment.adCount != 0) return;
        callback.listener.fragment.adCount++;

        final Intent intent = callback.listener.fragment.buildLaunchIntent(callback.building, NumberTool.mode.REVIEWING);
        intent.setClass(AppSingleton.getAppContext(), MCGamerLauncher.class);
        // A fragment detached during the download starts the viewer once it is attached again.
        callback.listener.fragment.runWhenAttached(new AttachAwareFragment.AttachListener() {
            @Override
            public void onAttached(Activity activity) {
                activity.startActivity(intent);
            }
        });

    }
}
