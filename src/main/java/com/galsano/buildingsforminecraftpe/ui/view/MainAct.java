/*
 * On startup a callback chain runs while the loading dialog shows. syncLocal lists the bundled
 * buildings and saves them. syncRemote then lists entries using Building.lastNoLocalMt(), saves
 * them, closes the dialog and adds HomeFragment. Each step continues through save's Runnable, so
 * the tabs appear after both saves report, whatever the outcome. Search either reuses a
 * SearchFragment already shown or puts a new one on the back stack. A result for request 1456
 * opens the upload dialog, and upload then sends the zip, the image and the document in turn.
 */
package com.galsano.buildingsforminecraftpe.ui.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.galsano.buildingsforminecraftpe.R;
import com.galsano.buildingsforminecraftpe.data.Building;
import com.galsano.buildingsforminecraftpe.data.Cat;
import com.galsano.buildingsforminecraftpe.data.Usr;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import app.buildings.source.BuildingSaver;
import app.buildings.source.BuildingUploader;
import app.events.BuildingsChangedEvent;
import app.support.FileCopier;
import app.support.ToastUtil;
import app.ui.buildings.HomeFragment;
import app.ui.buildings.SearchFragment;
import dialogs.LoadingDialog;
import util.FileUtils;

/**
 * The launcher: brings the bundled and the newly approved buildings into the local database, then
 * shows the category tabs. It also searches by name, and uploads the area selected for result 1456
 * as the signed-in user's building.
 */
public class MainAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // Also when the activity is recreated before the tabs were shown.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            LoadingDialog.getInstance().show(this, "", false);
            syncLocal();
        }
    }

    private void syncLocal() {
        // The local save must finish before the remote step, since that step's bound comes from
        // the rows stored here.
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
        // Building.lastNoLocalMt() is read only now, after the local save, and serves as the bound
        // for the remote listing.
        Building.listWithMt(Building.lastNoLocalMt(), new Building.BuildingCallback() {
            @Override
            public void call(List<Building> buildings) {
                save(buildings, new Runnable() {
                    @Override
                    public void run() {
                        // Closes the dialog before the tabs appear.
                        LoadingDialog.getInstance().dismiss();
                        // The user may have left the app during the sync.
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.container, HomeFragment.newInstance())
                                .commitAllowingStateLoss();
                    }
                });
            }
        });
    }

    /**
     * A null list (already fetched today) saves nothing.
     */
    private void save(List<Building> buildings, final Runnable then) {
        // Goes straight to the next step, so a skipped fetch does not stall the startup chain.
        if (buildings == null) {
            then.run();
            return;
        }
        // Progress is ignored. The next step runs on any result, so a failed save still leads on
        // to the remote sync or to the tabs.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the default behaviour. Only a submitted query
                // searches.
                return false;
            }
        });
        return true;
    }

    /**
     * Opens the results over the tabs (back returns to them), or runs the new query on the
     * results already shown.
     */
    private void search(String query) {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        // Reusing the shown results keeps the back stack to one search entry on top of the tabs.
        if (shown instanceof SearchFragment) {
            ((SearchFragment) shown).setQuery(query);
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, SearchFragment.newInstance(query))
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1456 uploads. A cancelled selection does nothing.
        if (requestCode == 1456 && resultCode == RESULT_OK) {
            askAndUpload(data);
        }
    }

    /**
     * Asks for the building's name and category, then uploads it.
     */
    private void askAndUpload(final Intent data) {
        final View view = getLayoutInflater().inflate(R.layout.dialog_upload, null);
        // One entry shorter than Cat.ids(), which leaves out the last id, the "my buildings" tab
        // in HomePagerAdapter. Spinner position i maps to Cat.names()[i]. For example, 5 ids give
        // 4 choices.
        String[] cats = new String[Cat.ids().length - 1];
        for (int i = 0; i < cats.length; i++) {
            cats[i] = getString(Cat.ids()[i]);
        }
        final Spinner catView = view.findViewById(R.id.upload_cat);
        catView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, cats));
        new AlertDialog.Builder(this)
                .setTitle(R.string.upload_title)
                .setView(view)
                .setPositiveButton(R.string.upload, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is read when the button is pressed, not when the dialog opens.
                        String name = ((EditText) view.findViewById(R.id.upload_name)).getText().toString();
                        upload(data, name, Cat.names()[catView.getSelectedItemPosition()]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Sends the selected area as <id>.zip and its screenshot as <id>.jpeg, then the document; once
     * all three are stored the building is saved locally and "my buildings" reloads.
     */
    private void upload(Intent data, String name, String cat) {
        Usr user = Usr.getLoginUser();
        final Building building = new Building();
        // A random UUID serves as the building id and, per the doc comment above, as the base of
        // the zip and image file names.
        building.setId(UUID.randomUUID().toString());
        building.setName(name);
        building.setCat(cat);
        // Missing extras fall back to 0.
        building.setBottomY(data.getIntExtra("bottomY", 0));
        building.setTopY(data.getIntExtra("topY", 0));
        building.setChunksOnX(data.getIntExtra("chunksOnX", 0));
        building.setChunksOnY(data.getIntExtra("chunksOnY", 0));
        building.setWorldTop(data.getIntExtra("worldTop", 0));
        building.setUserId(user.getUid());
        building.setUserName(user.getName());
        // Creation and modification times start equal.
        building.setCt(System.currentTimeMillis());
        building.setMt(building.getCt());

        File zip = new File(getCacheDir(), building.getZip());
        final File image = new File(getCacheDir(), building.getImage());
        // If zipping fails, a toast shows and the method returns before the loading dialog, so
        // nothing is sent.
        try {
            FileUtils.zip(new File(data.getStringExtra("arrayPath")), building.getId(), zip);
        } catch (IOException e) {
            ToastUtil.showToast(R.string.upload_failed);
            return;
        }
        // The screenshot is copied into the cache file that uploadImage sends.
        FileCopier.copyFile(data.getStringExtra("screenPath"), image.getPath());

        // The dialog spans all three asynchronous uploads. Every failure path and the final
        // success close it.
        LoadingDialog.getInstance().show(this, "", false);
        // Nested callbacks keep the order zip, image, document. The document is sent only after
        // both files are stored.
        BuildingUploader.uploadBuildingFile(zip, new BuildingUploader.UploadCallback() {
            @Override
            public void onResult(boolean success) {
                if (!success) {
                    uploadFailed();
                    return;
                }
                BuildingUploader.uploadImage(image, new BuildingUploader.UploadCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (!success) {
                            uploadFailed();
                            return;
                        }
                        BuildingUploader.uploadBuilding(building, new BuildingUploader.UploadCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (!success) {
                                    uploadFailed();
                                    return;
                                }
                                LoadingDialog.getInstance().dismiss();
                                // Stores the row locally and posts the event so listeners reload
                                // "my buildings".
                                building.saveToDb();
                                EventBus.getDefault().post(new BuildingsChangedEvent());
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Shared end of every failed upload step.
     */
    private void uploadFailed() {
        LoadingDialog.getInstance().dismiss();
        ToastUtil.showToast(R.string.upload_failed);
    }
}
