/*
 * Finds the Minecraft worlds folder on shared storage, gets access to it and loads its worlds into
 * a WorldFinder that subclasses display through loadWorldList. From API 30 access comes from a
 * persisted Storage Access Framework tree grant matched against primaryDocumentId; with no grant,
 * a dialog leads to a folder picker (request 66) whose result is checked and persisted. From API
 * 23 to 29 the runtime storage permissions are requested, and below that the folder is read as
 * plain files. The tree-based finder reports its start and end through a listener that shows and
 * dismisses the loading dialog. primaryDocumentId and currentWorldsFolder are shared with
 * subclasses, which also save them across recreation.
 */
package com.galsano.maketoolisoviewer;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.List;

import app.support.Logger;
import dialogs.DialogFactory;
import dialogs.LoadingDialog;

public abstract class WorldsManagerActivity extends AppCompatActivity   {
	/**
	 * resolveWorldsPaths checks this location first and the legacy one second. Both values end
	 * with "/", so a folder name can be appended directly.
	 */
	public static final String androidWorldsDir = Environment.getExternalStorageDirectory() + "/Android/data/com.mojang.minecraftpe/files/games/com.mojang/minecraftWorlds/";
	public static final String legacyWorldsDir = Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftWorlds/";
	
	/**
	 * A document id in the external storage provider, such as
	 * "primary:games/com.mojang/minecraftWorlds". After a successful pick it is replaced by the
	 * picked tree's own id.
	 */
	protected String primaryDocumentId;

    protected WorldFinder worldList;
    protected String currentWorldsFolder;
    
    
    /**
     * When the finder reports completion, the UI thread notifies the subclass, reloads the list
     * and then dismisses the loading dialog shown at start.
     */
    private void openWorldsTree( Uri treeUri) {
        this.worldList = new WorldFinder(treeUri, this, new WorldFinder.FindListener() {
                @Override
                public void onFinished() {
                    WorldsManagerActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            	
                            	Logger.logDebug("=====x==xx===", "xxxaaaaaa");

                            	WorldsManagerActivity.this.onWorldListChanged();
                                WorldsManagerActivity.this.loadWorldList();
                                LoadingDialog.getInstance().dismiss();

                            }
                        });
                }

                @Override
                public void start() {
                	
                	Logger.logDebug("=====x==xx===", "xxxstartt");

                	LoadingDialog.getInstance().show(  WorldsManagerActivity.this,  "",  false);
                }
            });
    }

    protected abstract void onWorldListChanged();

    /**
     * Used when plain file access is available. If neither folder exists, worldList stays unset
     * and loadWorldList is not called.
     */
    private void initWorldsFolder() {
        this.resolveWorldsPaths();
        String worldsFolder = this.currentWorldsFolder;
        Logger.logDebug("=====WorldsManagerActivity=====", "i() w: " + this.currentWorldsFolder);
        if (worldsFolder  != null) {
            this.worldList = new WorldFinder(worldsFolder);
            this.loadWorldList();
        }
    }

    protected abstract void loadWorldList();

    protected abstract void showError(Exception error) ;

    /**
     * Uri.getPath decodes the grant URI. For example a tree grant whose path is
     * "/tree/primary:games/com.mojang/minecraftWorlds" becomes
     * "primary:games/com.mojang/minecraftWorlds" once the prefix is removed. It then has to equal
     * documentId exactly, so a grant on a parent folder does not match. A null id or no grants
     * gives null.
     */
    protected Uri findPersistedUri(String documentId) {
        if (documentId == null) {

            return null;
        } else {
            List<UriPermission> permissions = this.getContentResolver().getPersistedUriPermissions();
            
            
            if (permissions.size() > 0) {
                for (UriPermission permission : permissions) {
                    String path = permission.getUri().getPath();
                    if (path == null) {
                        continue;
                    }

                    // Tree URIs have the form /tree/<documentId>
                    if (path.startsWith("/tree/")) {
                        path = path.replaceFirst("/tree/", "");
                    }

                    if (path.equals(documentId)) {
                        return permission.getUri();
                    }
                }
            }

            return null;
        }
    }

    /**
     * Switches between the two known worlds folders. A null or any other id selects the
     * Android/data one, so after a failed pick the next prompt opens on the other candidate.
     */
    protected void toggleWorldsFolder() {
    	
        if ( this.primaryDocumentId != null && this.primaryDocumentId.equals("primary:Android/data/com.mojang.minecraftpe/files/games/com.mojang/minecraftWorlds")) {
             this.primaryDocumentId = "primary:games/com.mojang/minecraftWorlds";
        } else {
             this.primaryDocumentId = "primary:Android/data/com.mojang.minecraftpe/files/games/com.mojang/minecraftWorlds";
        }
    }

    protected abstract void logEvent(String event ) ;

    public void onPermissionDenied() {
        this.logEvent("permission_first_level_deny");
        this.finish();
    }

    public void requestFolderAccess() {
        this.logEvent("permission_will_be_granted");
        
        
        
        // The picker opens at the document for primaryDocumentId in the external storage provider,
        // and its answer comes back to onActivityResult as request 66.
        Intent openTree = (new Intent("android.intent.action.OPEN_DOCUMENT_TREE")).putExtra("android.provider.extra.INITIAL_URI", DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", this.primaryDocumentId));

        this.startActivityForResult(openTree, 66);

        
   
    }

    /**
     * The Android/data folder wins when both exist. When neither exists, an error is shown and
     * currentWorldsFolder becomes null, while primaryDocumentId keeps its earlier value.
     */
    protected void resolveWorldsPaths() {
    	
        Logger.logDebug("=====WorldsManagerActivity=====", "setRealPath");
        if ( new File(androidWorldsDir).exists()) {
            Logger.logDebug("=====WorldsManagerActivity=====", "exists AndroidMinecraftWorlds: " + androidWorldsDir);
            primaryDocumentId = "primary:Android/data/com.mojang.minecraftpe/files/games/com.mojang/minecraftWorlds";
            
            currentWorldsFolder = androidWorldsDir;
        } else if ( new File(legacyWorldsDir).exists()) {
            Logger.logDebug("=====WorldsManagerActivity=====", "exists minecraftWorlds: " + legacyWorldsDir);
            primaryDocumentId = "primary:games/com.mojang/minecraftWorlds";
            currentWorldsFolder = legacyWorldsDir;
        }else{
        	Logger.logError("=====WorldsManagerActivity=====", "no worlds on device");
        	Exception e = new Exception("no worlds on device");
   		    showError(e);
        	currentWorldsFolder = null;
   		    
        }
          
        

    }

    /**
     * "Not now" finishes the activity through onPermissionDenied, and "go" opens the folder
     * picker. Both buttons dismiss the dialog first.
     */
    protected void showPermissionDialog() {
        final View dialogView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.layout_permission, null);

        final Dialog dialog = DialogFactory.getInstance().createDialog(this, dialogView, false);
        TextView notNowButton = dialogView.findViewById(R.id.tv_not_now);
        TextView goButton = dialogView.findViewById(R.id.tv_go);
        notNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    WorldsManagerActivity.this.onPermissionDenied();
                }
            });
        goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    WorldsManagerActivity.this.requestFolderAccess();
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker request is handled, and only from API 30, matching the only place it is
        // started.
        if (requestCode == 66) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                String path ;
                if (resultCode == RESULT_OK && data != null) {
                    Uri treeUri = data.getData();
                    if (treeUri == null) {

                        Exception exception = new Exception("requested uri is null");
                        this.showError(exception);
                        return;
                    }

                    path = treeUri.getPath();
                    // A picked path not ending in "minecraftWorlds" counts as the wrong folder.
                    // The grant is taken only when a location was resolved; otherwise the method
                    // returns without showing the dialog again. The picked folder's own document
                    // id is kept, so later lookups find this grant.
                    if ( path == null || path.endsWith("minecraftWorlds")) {
                        this.resolveWorldsPaths();
                        if ( this.primaryDocumentId != null) {
                            this.getContentResolver().takePersistableUriPermission( treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            this.primaryDocumentId = DocumentsContract.getTreeDocumentId(treeUri);
                            // WorldFinder gets the child-documents URI of the picked tree built
                            // from its own id, whereas onCreate passes a persisted tree URI as it
                            // is.
                            treeUri = DocumentsContract.buildChildDocumentsUriUsingTree( treeUri,  this.primaryDocumentId);
                            this.openWorldsTree(treeUri);
                        }

                        return;
                    }

                    this.logEvent("permission_wrong_folder");
                } else {
                    this.logEvent("permission_try_again_result_not_ok");
                }

                // A cancelled pick or a wrong folder switches the initial folder and shows the
                // dialog again, so the user can retry or leave.
                this.toggleWorldsFolder();
                this.showPermissionDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 30 the worlds folder is reached through the Storage Access Framework
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.resolveWorldsPaths();
            // If nothing has set an id yet, the Android/data folder is used, both to look for a
            // grant and as the picker's starting place.
            if ( this.primaryDocumentId == null) {
                 this.primaryDocumentId = "primary:Android/data/com.mojang.minecraftpe/files/games/com.mojang/minecraftWorlds";
            }

            // An existing matching grant opens the tree at once, without any prompt.
            Uri treeUri = this.findPersistedUri( this.primaryDocumentId);
            if (treeUri != null) {
                this.openWorldsTree(treeUri);
            } else {
                this.showPermissionDialog();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            this.initWorldsFolder();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, read access, is checked. If it is denied nothing more happens,
        // and no list is loaded.
        if (requestCode == 0) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.logDebug("======", "onRequestPermissionsResult");
                    this.initWorldsFolder();
                }
            }
        }
    }
}
