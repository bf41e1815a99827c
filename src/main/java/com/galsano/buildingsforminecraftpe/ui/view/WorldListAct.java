/*
 * Fills the hooks of WorldsListActivity. Changes and copy steps become debug log lines, errors are
 * logged and recorded as exceptions, and events go to Logger. When there are no worlds, it also
 * shows a long toast.
 */
package com.galsano.buildingsforminecraftpe.ui.view;

import android.widget.Toast;

import com.galsano.buildingsforminecraftpe.AppSingleton;
import com.galsano.buildingsforminecraftpe.R;
import com.galsano.maketoolisoviewer.WorldsListActivity;

import app.support.Logger;

/**
 * The app's world list: picks the world to select a building from (result 1456) or to place one
 * into (result 8842).
 */
public class WorldListAct extends WorldsListActivity {

    @Override
    protected void onWorldListChanged() {
        Logger.logDebug("WorldListAct", "world list changed");
    }

    @Override
    protected void showError(Exception error) {
        Logger.logErrorWithThrowable("WorldListAct", error.getMessage(), error);
        // Errors are recorded through AppSingleton as well as written to the log.
        AppSingleton.recordException(error);
    }

    @Override
    protected void logEvent(String event) {
        Logger.logEvent(event);
    }

    @Override
    protected void onWorldCopied() {
        Logger.logDebug("WorldListAct", "world copied");
    }

    @Override
    protected void onCopyStart() {
        Logger.logDebug("WorldListAct", "world copy started");
    }

    @Override
    protected void showNoWorlds() {
        // Goes through this class's own logEvent, so the event reaches Logger.
        logEvent("noWorlds");
        Toast.makeText(this, R.string.no_worlds, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void showWorlds() {
        logEvent("showWorlds");
    }
}
