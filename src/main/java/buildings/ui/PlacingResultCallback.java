package buildings.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import app.buildings.source.BuildingStorage;

import com.galsano.buildingsforminecraftpe.AppSingleton;
import com.galsano.buildingsforminecraftpe.R;
import com.galsano.buildingsforminecraftpe.data.Building;
import com.galsano.buildingsforminecraftpe.ui.view.WorldListAct;
import com.galsano.maketoolisoviewer.NumberTool;

/**
 * Runs after a placing download and opens the world list with the placing launch intent.
 */
class PlacingResultCallback implements BuildingStorage.DownloadCallback {
    final BuildingClickListener listener;
    final Building building;

    PlacingResultCallback(BuildingClickListener listener, Building building) {
        this.listener = listener;
        this.building = building;
    }

    @Override
    public void onResult(boolean result) {
        // On a failed download the user sees a toast and nothing launches.
        if (!result) {
            Toast.makeText(AppSingleton.getAppContext(), R.string.connection_none, Toast.LENGTH_SHORT).show();
            return;
        }
        final Intent intent = listener.fragment.buildLaunchIntent(building, NumberTool.mode.PLACING);
        intent.setClass(AppSingleton.getAppContext(), WorldListAct.class);
        // Started from the activity, so the result goes to the activity's onActivityResult under
        // 8842, not to the fragment. A fragment detached during the download starts it once it
        // is attached again.
        listener.fragment.runWhenAttached(new AttachAwareFragment.AttachListener() {
            @Override
            public void onAttached(Activity activity) {
                activity.startActivityForResult(intent, 8842);
            }
        });
    }
}
