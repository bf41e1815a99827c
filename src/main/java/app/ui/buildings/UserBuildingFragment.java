/*
 * Lists the buildings of one user whose id comes from the "userId" argument, fetching each page
 * through Building.listWithUser and passing the list straight to the callback. Creating the
 * fragment requests an interstitial ad from InterstitialAdManager. Once the view is ready, it
 * turns off user clicks on the adapter and shows a banner.
 */
package app.ui.buildings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.galsano.buildingsforminecraftpe.R;
import com.galsano.buildingsforminecraftpe.data.Building;

import java.util.List;

import app.ads.InterstitialAdManager;
import buildings.ui.BaseBuildingsFragment;

public class UserBuildingFragment extends BaseBuildingsFragment {
    private String userId;

    public static UserBuildingFragment newInstance(String userId) {
        UserBuildingFragment frg = new UserBuildingFragment();
        Bundle arg = new Bundle();
        arg.putString("userId", userId);
        frg.setArguments(arg);
        return frg;
    }

    @Override
    protected void fetchBuildings(final int pageIdx, final LoadCallback cb) {
        Building.listWithUser(userId, pageIdx, new Building.BuildingCallback() {
            @Override
            public void call(List<Building> result) {
                cb.onLoaded(result);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            userId = getArguments().getString("userId");
        // Runs on every onCreate, including recreation from saved state, so the interstitial
        // request repeats then too.
        InterstitialAdManager.getInstance().showInterstitialAd(getActivity(), 1, null);
    }

    @Override
    protected void onViewReady(View view) {
        // getAdapter is used here, in onViewReady, after the base fragment has set up the view.
        getAdapter().setUserClickDisabled(true);
        InterstitialAdManager.getInstance().showBanner(view.findViewById(R.id.adView));
    }

    @Override
    protected View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the search layout, which must therefore contain the adView looked up in
        // onViewReady.
        return inflater.inflate(R.layout.fragment_search, container, false);
    }
}
