/*
 * Shows paged search results for a query string, taken first from the "extra_query" argument and
 * later replaceable through setQuery. fetchBuildings passes the current query and page index to
 * Building.listSearch and forwards the returned list unchanged, and a banner ad is shown once the
 * view is ready.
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

public class SearchFragment extends BaseBuildingsFragment {

    private String query;

    public static SearchFragment newInstance(String initQuery) {
        SearchFragment frg = new SearchFragment();
        Bundle arg = new Bundle();
        arg.putString("extra_query", initQuery);
        frg.setArguments(arg);
        return frg;
    }

    @Override
    protected void fetchBuildings(final int pageIdx, final LoadCallback cb) {
        Building.listSearch(query, pageIdx, new Building.BuildingCallback() {
            @Override
            public void call(List<Building> result) {
                cb.onLoaded(result);
            }
        });
    }

    public void setQuery(String str) {
        this.query = str;
        // The query is stored before loadPage(1), so the fetch that follows uses the new value and
        // restarts at page 1.
        loadPage(1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            query = getArguments().getString("extra_query");
    }

    @Override
    protected void onViewReady(View view) {
        InterstitialAdManager.getInstance().showBanner(view.findViewById(R.id.adView));
    }

    @Override
    protected View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }
}
