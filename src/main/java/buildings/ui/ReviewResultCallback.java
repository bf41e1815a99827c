/*
 * Receives the outcome of a review download: a failure shows a short no-connection toast, and
 * success shows an interstitial whose close listener opens the viewer.
 */
package buildings.ui;

import android.widget.Toast;

import app.ads.InterstitialAdManager;
import app.buildings.source.BuildingStorage;

import com.galsano.buildingsforminecraftpe.AppSingleton;
import com.galsano.buildingsforminecraftpe.R;
import com.galsano.buildingsforminecraftpe.data.Building;

class ReviewResultCallback implements BuildingStorage.DownloadCallback {
    final BuildingClickListener listener;
    final Building building;

    ReviewResultCallback(BuildingClickListener listener, Building building) {
        this.listener = listener;
        this.building = building;
    }

    @Override
    public void onResult(boolean result) {
        if (!result) {
            Toast.makeText(AppSingleton.getAppContext(), R.string.connection_none, Toast.LENGTH_SHORT).show();
            return;
        }
        // Reset before each ad so that the close listener, which allows one launch while this is
        // 0, works again for this download.
        listener.fragment.adCount = 0;
        InterstitialAdManager.getInstance().showInterstitialAd(listener.fragment.getActivity(), 1, new ReviewAdCloseListener(ReviewResultCallback.this));
    }
}
