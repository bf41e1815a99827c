package com.galsano.buildingsforminecraftpe.ui.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galsano.buildingsforminecraftpe.R;
import com.galsano.buildingsforminecraftpe.data.Building;

import java.util.List;

import app.buildings.source.BuildingSaver;
import app.ui.buildings.HomeFragment;
import dialogs.LoadingDialog;

/**
 * The launcher: brings the bundled and the newly approved buildings into the local database, then
 * shows the category tabs.
 */
public class MainAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        if (savedInstanceState == null) {
            LoadingDialog.getInstance().show(this, "", false);
            syncLocal();
        }
    }

    private void syncLocal() {
        Building.listWithLocal(new Building.BuildingCallback() {
            @Override
            public void call(List<Building> buildings) {
                save(buildings, new Runnable() {
                    @Override
                    public void run() {
                        syncRemote();
                    }
                });
            }
        });
    }

    private void syncRemote() {
        Building.listWithMt(Building.lastNoLocalMt(), new Building.BuildingCallback() {
            @Override
            public void call(List<Building> buildings) {
                save(buildings, new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance().dismiss();
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.container, HomeFragment.newInstance())
                                .commit();
                    }
                });
            }
        });
    }

    /**
     * A null list (already fetched today) saves nothing.
     */
    private void save(List<Building> buildings, final Runnable then) {
        if (buildings == null) {
            then.run();
            return;
        }
        BuildingSaver.saveBuildings(this, buildings, new BuildingSaver.SaveCallback() {
            @Override
            public void onProgress(int max, int current) {
            }

            @Override
            public void onResult(boolean success) {
                then.run();
            }
        });
    }
}
