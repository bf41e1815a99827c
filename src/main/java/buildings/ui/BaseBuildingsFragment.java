/*
 * Shows buildings in a vertical list with pull-to-refresh and paging. Subclasses supply the layout
 * and fetchBuildings, while onCreateView wires the views, adapter and listeners and then loads
 * page 1. loadPage records the page and a loading flag. Its callback marks the last page, inserts
 * the current ad item, and either replaces or appends the adapter's rows. The scroll listener
 * reads those flags to ask for the next page. buildLaunchIntent copies a building's file into the
 * temp reading directory and packs its geometry into an intent for the click callbacks.
 */
package buildings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapter.BuildingsAdapter;
import app.ads.InterstitialAdManager;
import app.buildings.source.BuildingStorage;
import app.support.DebugFlags;
import util.FileUtils;

import com.galsano.buildingsforminecraftpe.AppSingleton;
import com.galsano.buildingsforminecraftpe.R;
import com.galsano.buildingsforminecraftpe.data.Building;
import com.galsano.maketoolisoviewer.NumberTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public abstract class BaseBuildingsFragment extends AttachAwareFragment {

    public interface LoadCallback {
        void onLoaded(List<Building> buildings);
    }

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private BuildingsAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private boolean loading = false;
    private boolean lastPage = false;
    private int page = 1;
    private Building adItem;

    /**
     * Shared with the review callbacks. It is reset to 0 before the interstitial is shown, and the
     * close listener goes on only while it is 0 and then raises it, so one download launches the
     * viewer at most once.
     */
    int adCount = 0;

    // ---------------- 抽象方法 ----------------
    protected abstract View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    /**
     * Must call back with a non-null list that accepts add, because the callback reads its size
     * and may insert the ad item; fewer than 10 entries ends paging.
     */
    protected abstract void fetchBuildings(int page, LoadCallback callback);
    /**
     * Runs after the list, adapter and listeners exist and before page 1 is requested.
     */
    protected abstract void onViewReady(View root);

    // ---------------- 内部初始化 ----------------
    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(android.R.color.background_light));
        refreshLayout.setColorSchemeResources(
                R.color.accent,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
    }

    private void initAdapter() {
        adapter = new BuildingsAdapter(getActivity(), new BuildingClickListener(BaseBuildingsFragment.this));
        recyclerView.setAdapter(adapter);
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                // Pages forward only when the list is idle, no load is running, the last page was
                // full, and the item count is at most 4 more than the last visible position. The cast relies on
                // createLayoutManager returning a LinearLayoutManager.
                if (!loading && !lastPage && adapter.getItemCount() <= (lm.findLastVisibleItemPosition() + 4) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadPage(page + 1);
                }
            }
        });
    }

    private RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        return lm;
    }

    // ---------------- 生命周期 ----------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the adapter needs recyclerView from initViews, and loadPage uses
        // refreshLayout and the adapter, so it runs last.
        View root = inflateLayout(inflater, container, savedInstanceState);
        initViews(root);
        initAdapter();
        setListeners();
        onViewReady(root);
        loadPage(1);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the ad item from the latest load is held, because each load overwrites adItem.
        if (adItem != null && adItem.getNativeAd() != null) {
            adItem.getNativeAd().destroy();
        }
    }

    // ---------------- 数据加载 ----------------
    protected void loadPage(final int page) {
        // Keeps the scroll listener from asking for another page until this load calls back.
        loading = true;
        // Stored before the fetch so the next scroll asks for page + 1 from here; a refresh sets
        // it back to 1.
        this.page = page;
        if (page == 1) refreshLayout.setRefreshing(true);
        fetchBuildings(page, new LoadCallback() {
            @Override
            public void onLoaded(List<Building> buildings) {
                loading = false;

                // The size is checked before the ad is inserted, so the ad never counts: 10
                // buildings keep paging, 7 end it.
                if (buildings.size() < 10) {
                    // 最后一页
                    lastPage = true;
                } else {
                    lastPage = false;
                }

                adItem = InterstitialAdManager.getInstance().getAdItem();
                // An empty page gets no ad. Otherwise the ad goes in at the index
                // DebugFlags.pickIndex returns for 0 to the list size, which changes the fetched
                // list itself.
                if (adItem != null && buildings.size() > 0) {
                    int position = DebugFlags.pickIndex(0, buildings.size());
                    buildings.add(position, adItem);
                }

                // Page 1 stops the spinner and replaces all rows; later pages are appended after
                // them.
                if (page == 1) {
                    refreshLayout.setRefreshing(false);
                    adapter.setItems(buildings);
                } else {
                    adapter.appendItems(buildings);
                }
            }
        });
    }

    // ---------------- 工具 ----------------
    protected BuildingsAdapter getAdapter() {
        return adapter;
    }

    /**
     * Local buildings are read from the bundled asset by id, and others from their zip in the
     * buildings directory; either one is copied into the temp reading directory. An IOException is
     * only printed, and the intent is still returned. The intent has no target, so callers set the
     * class.
     */
    final Intent buildLaunchIntent(Building building, NumberTool.mode runMode) {
        if (building.isLocal()) {
            try {
                InputStream is = BuildingStorage.openBuildingAsset(AppSingleton.getAppContext(), building.getId());
                FileUtils.copyToFile(is, BuildingStorage.getTempReadingDir());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                File buildingFile = new File(BuildingStorage.getBuildingsDir(), building.getZip());
                InputStream is = new FileInputStream(buildingFile);
                FileUtils.copyToFile(is, BuildingStorage.getTempReadingDir());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // launch
        Intent intent = new Intent();
        intent.putExtra("mode", runMode);
        intent.putExtra("filePath", BuildingStorage.getTempReadingDir().getAbsolutePath());
        intent.putExtra("fileName", building.getId());
        intent.putExtra("bottomY", building.getBottomY());
        intent.putExtra("topY", building.getTopY());
        intent.putExtra("chunksOnY", building.getChunksOnY());
        intent.putExtra("chunksOnX", building.getChunksOnX());
        intent.putExtra("worldTop", building.getWorldTop());

        return intent;
    }

}
