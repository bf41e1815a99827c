/*
 * Shows paged buildings for one category, given by the "in-cat" argument that newInstance writes
 * and onCreate reads back. Each page request passes the category and page index to
 * Building.listWithCat and forwards the resulting list to the loader callback unchanged;
 * onViewReady adds nothing beyond the base fragment.
 */
package app.ui.buildings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import buildings.ui.BaseBuildingsFragment;

import com.galsano.buildingsforminecraftpe.R;
import com.galsano.buildingsforminecraftpe.data.Building;

import java.util.List;

public class BuildingListFragment extends BaseBuildingsFragment {

    /**
     * Empty until onCreate, and stays empty when the fragment has no arguments.
     */
    private String category = "";

    public static BuildingListFragment newInstance(String cat) {
        BuildingListFragment frg = new BuildingListFragment();
        Bundle arg = new Bundle();
        arg.putString("in-cat", cat);
        frg.setArguments(arg);
        return frg;
    }

    @Override
    protected void fetchBuildings(final int pageIdx, final LoadCallback cb) {
        Building.listWithCat(category, pageIdx, new Building.BuildingCallback() {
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
            category = getArguments().getString("in-cat");
    }

    @Override
    protected View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_building_list, container, false);
    }

    @Override
    protected void onViewReady(View view) {
    }
}
