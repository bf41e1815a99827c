/*
 * Handles the adapter's three row actions for a fragment. A user click opens BuildingsAct with
 * that user's id and name, while review and place first download the building and then pass the
 * outcome to a callback that keeps this listener and the building.
 */
package buildings.ui;

import android.content.Intent;

import adapter.BuildingsAdapter;
import app.buildings.source.BuildingStorage;

import com.galsano.buildingsforminecraftpe.AppSingleton;
import com.galsano.buildingsforminecraftpe.data.Building;
import com.galsano.buildingsforminecraftpe.ui.view.BuildingsAct;

class BuildingClickListener implements BuildingsAdapter.BuildingActionListener {
    final BaseBuildingsFragment fragment;
    BuildingClickListener(BaseBuildingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUserClick(Building model) {
        Intent intent = new Intent(AppSingleton.getAppContext(), BuildingsAct.class);
        intent.putExtra("userId", model.getUserId());
        intent.putExtra("userName", model.getUserName());
        fragment.startActivity(intent);
    }

    @Override
    public void onReviewClick(Building model) {
        // The callbacks reach the fragment through this listener's field to build the launch
        // intent.
        BuildingStorage.downloadBuilding(fragment.getActivity(), model, new ReviewResultCallback(BuildingClickListener.this, model));
    }

    @Override
    public void onPlaceClick(Building model) {
        BuildingStorage.downloadBuilding(fragment.getActivity(), model, new PlacingResultCallback(BuildingClickListener.this, model));
    }
}
