/*
 * Lists the device's worlds and, after a tap, opens the chosen world in a game activity, passing
 * that activity's result back to the caller. A tap goes through an interstitial ad, then
 * onWorldSelected, then launchForMode, then launchMinecraftForResult, with request code 8842 for
 * placing or 1456 for selecting, as given by the caller's "mode" extra. From API 30 the world's
 * document tree is first copied into a tempWorlds folder under the app's external files directory,
 * and the game receives that copy's path. The clickEnabled flag blocks further taps from a tap
 * until a copy fails or the game comes back with a cancel or failure. worldFolderName, placingDone
 * and the folder fields inherited from WorldsManagerActivity survive activity recreation through
 * the saved instance state.
 */
package com.galsano.maketoolisoviewer;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import utils.BackgroundExecutor;
import utils.DocumentTreeUtil;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import dialogs.LoadingDialog;
import app.ads.InterstitialAdManager;
import app.media.BackupListAdapter;
import app.media.WorldEntry;
import app.support.Logger;

public abstract class WorldsListActivity extends WorldsManagerActivity {
	/**
	 * Set to true when placing returns RESULT_OK or -9812, and back to false on any other placing
	 * result; it is kept across recreation.
	 */
	protected boolean placingDone=  false;
    private BackupListAdapter adapter;
    private File tempWorldsFolder;
    private String worldFolderName;
    /**
     * Reset to 0 on each tap and raised to 1 by the ad close listener, so onWorldSelected runs at
     * most once per tap even if the close is reported more than once.
     */
    private int closeCount = 0;

    /**
     * Cleared by a tap and set again only when the temp copy fails or the game activity reports a
     * cancel or failure, which stops a second tap from starting a parallel copy or launch.
     */
    protected boolean clickEnabled = true;
    
    
	/**
	 * Returns RESULT_OK with all of the caller's extras. It adds either the world path sent back
	 * by the game activity or, when that activity sent no data, the name of the tapped folder.
	 */
	private void finishWithPlacedWorld(final Intent data ) {
        Logger.logDebug("=======WorldsListActivity====", "a(Intent p1): " + data );
        Intent result = new Intent();
        result.putExtras(this.getIntent());
        if ( data  != null) {
            result.putExtra("pathToMinecraftWorld",  data.getStringExtra("pathToMinecraftWorld"));
        } else {
            result.putExtra("clickedWorldFolderName", this.worldFolderName);
        }

        this.setResult(RESULT_OK, result);
        this.finish();
    }

	/**
	 * Only a non-empty folder name together with the PLACING or SELECTING mode starts the game
	 * activity. A null or empty name, or any other mode value (including null when the caller set
	 * no "mode" extra), starts nothing.
	 */
	private void launchForMode(NumberTool.mode mode ) {
       	String folderName = this.worldFolderName;
       	
        Logger.logDebug("=======WorldsListActivity====", "mode: " + mode  + " H: " + folderName);
        if (folderName == null) {
        	
        } else if (folderName.isEmpty()) {

        } else {
            Logger.logDebug("=======WorldsListActivity====", "a(NumberTool.mode var1) go");
            if (mode  == NumberTool.mode.PLACING) {
            	Logger.logDebug("=======WorldsListActivity====", "mode PLACING");
                this.launchPlacing(this.worldFolderName);
            } else if (mode == NumberTool.mode.SELECTING) {
            	Logger.logDebug("=======WorldsListActivity====", "mode SELECTING");
                this.launchSelecting(this.worldFolderName);
            }
        }    
    }

	protected abstract void onWorldCopied() ;

    protected abstract void onCopyStart();

	/**
	 * The copy goes to tempWorlds/<folderName>. When an older copy exists and a persisted tree
	 * grant is found, the grant's tree must be readable or the callback gets false at once, before
	 * any dialog is shown. Otherwise the old copy is deleted before copying again.
	 */
	private void copyWorldToTemp( final WorldEntry entry  , final CopyCallback callback ) {
        final File tempCopy = new File(this.tempWorldsFolder, entry.getFolderName());
        if (tempCopy.exists()) {
            Uri treeUri = this.findPersistedUri(this.primaryDocumentId);
            if (treeUri != null) {
                DocumentFile documentFile = DocumentFile.fromTreeUri( this, treeUri);
                boolean valid = false;
                if (documentFile != null) {
                    if (documentFile.canRead()) {
                        valid = true;
                    }
                }

                if (!valid) {
                    callback.onCopyFinished(false);
                    return;
                }

                tempCopy.delete();
            }
        }

        // The dialog is dismissed by copyWorld on success, on lack of space or on a failure.
        LoadingDialog.getInstance().show( this, "", false);

        // The copy runs off the UI thread
        BackgroundExecutor.execute(new FutureTask<Object>(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    return WorldsListActivity.this.copyWorld(entry ,   callback, tempCopy);
                }
            }));
    }

    
	/**
	 * Runs on a background thread, so UI work goes through runOnUiThread. Returns true even when
	 * the copy throws, and in that case the callback gets false.
	 */
	private boolean copyWorld( final WorldEntry entry , final CopyCallback callback, File target   ) {
        // onCopyStart is called first, so a subclass can react before the space check and the
        // copy.
        try {
            this.onCopyStart();
            String filesPath = this.getFilesDir().getAbsoluteFile().toString();
        	
            // Free space is read for the internal files directory and compared with the world's
            // document size. Example: 500 MB free and a 600 MB world give spaceLeft = -100 MB, so
            // the copy is refused. Equal sizes give 0, which is refused too.
            long freeSpace = (new File(filesPath)).getFreeSpace();
            long worldSize = DocumentTreeUtil.getDocumentSize(this.getContentResolver(), entry .getFallbackUri());
            long spaceLeft = freeSpace - worldSize;
            Logger.logDebug("=======WorldsListActivity====", "v1_1: " + spaceLeft + " v3_1: " + worldSize);
            if (spaceLeft  <= 0L) {
                this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        	// spaceLeft is negative here, so flipping its sign gives the
                        	// shortfall, for example -100 MB becomes 100 MB in the toast.
                        	long missingBytes = spaceLeft  * -1L;
                        	
                        	String message = WorldsListActivity.this.getString(R.string.error_title_not_enough_space);
                        	String sizeText = DocumentTreeUtil.formatSize(missingBytes);
                            Toast.makeText(WorldsListActivity.this.getApplicationContext(), message + sizeText, Toast.LENGTH_SHORT).show();
                            LoadingDialog.getInstance().dismiss();

                        }
                    });

                Exception exception = new Exception("not enough free space when copying to temp");
                this.showError(exception);
                // This callback call runs on the background thread, while the success and
                // exception paths post theirs to the UI thread.
                callback.onCopyFinished(false);


                return false;
            } 

            DocumentTreeUtil.copyToFile(this.getContentResolver(), entry .getFallbackUri(), target, true);
	        this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.getInstance().dismiss();
                            callback.onCopyFinished(true);

                        }
                    });
            // This runs on the background thread right after the UI work is posted, so it can
            // finish before the dialog is dismissed and before the callback fires.
            this.onWorldCopied();
        } catch (Throwable e) {
            e.printStackTrace();
            this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.getInstance().dismiss();
                            callback.onCopyFinished(false);
                        }
                    });
        }

        return true;
    }

	/**
	 * Same as finishWithPlacedWorld, but it uses the -9812 result code. When there is no data it
	 * also sets needImportToMinecraft to true next to the folder name.
	 */
	private void finishWithImportRequest(final Intent data ) {
        Logger.logDebug("=======WorldsListActivity====", "b(Intent p1): " + data );
        Intent result = new Intent();
        result.putExtras(this.getIntent());
        if ( data  != null) {
            result.putExtra("pathToMinecraftWorld",  data.getStringExtra("pathToMinecraftWorld"));
        } else {
            result.putExtra("clickedWorldFolderName", this.worldFolderName);
            result.putExtra("needImportToMinecraft", true);
        }

        // The game activity's -9812 code is passed on unchanged, so the caller can tell an import
        // request from a plain placement.
        this.setResult(-9812, result);
        this.finish();
    }

    /**
     * The adapter is built from worldList, so worldList must already be set when this is called;
     * loadWorldList guarantees that.
     */
    private void setupWorldList() {
        ListView listView = findViewById(R.id.worlds_list);

        
        this.adapter = new BackupListAdapter(this.worldList.getWorlds());
        
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent , View view, int position, long id) {
                    if (! WorldsListActivity.this.clickEnabled) {
                        return;
                    }

                    WorldsListActivity.this.clickEnabled = false;
                    // The entry is taken at tap time and held by the ad listener, so the world
                    // that opens is the one tapped, even if the list changes while the ad is
                    // showing.
                    WorldEntry entry = WorldsListActivity.this.worldList.getWorlds().get(position);
                    WorldsListActivity.this.closeCount = 0;
                    // Selection goes on only from the ad's close listener. The null listener
                    // passed in onCreate shows that the manager accepts a missing listener.
                    InterstitialAdManager.getInstance().showInterstitialAd(WorldsListActivity.this , 1, new InterstitialAdManager.AdCloseListener() {
                            @Override
                            public void onClose() {
                                if (WorldsListActivity.this.closeCount > 0) {
                                    return;
                                }

                                WorldsListActivity.this.closeCount = WorldsListActivity.this.closeCount + 1;
                                WorldsListActivity.this.onWorldSelected(entry);
                            }
                        });
                }
            });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish() is called before the event is logged. The activity only finishes after this
        // callback returns, so the log call still runs.
        this.finish();
        this.logEvent("exitFromWorldsList");
        return true;
    }

    @Override
    protected void loadWorldList() {
        // Does nothing while worldList is null. An empty list shows the empty state and leaves any
        // adapter as it is.
        Logger.logDebug("=======WorldsListActivity====", "load data");
        if (this.worldList != null) {
            if (!this.worldList.hasWorlds()) {
                this.showNoWorlds();
            } else if (this.worldList.hasWorlds()) {
                this.showWorlds();
            }

            if (this.worldList.hasWorlds()) {
                // The first time worlds are available, the layout is swapped for the list layout
                // and the list is wired up. Later calls only refresh the adapter's items.
                if (this.adapter == null) {
                    this.setContentView(R.layout.activity_world_list);
                    this.setupWorldList();
                }

                this.adapter.setItems(this.worldList.getWorlds());
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    protected abstract void showNoWorlds();

    protected abstract void showWorlds();

	/**
	 * Below API 30 the path is built from currentWorldsFolder, and no launch happens when it is
	 * null. From API 30 the world must be found in worldList with a document URI, or an error and
	 * a toast are shown instead of a launch.
	 */
	protected void launchMinecraftForResult( String folderName, int requestCode ) {
        Logger.logDebug("=======WorldsListActivity====", "a var1: " + folderName + " var2: " + requestCode);

        String worldPath;
        Intent intent = new Intent(this, this.getGameActivityClass());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        	
        	WorldEntry worldEntry = this.worldList.findWorld( folderName);
        	if (worldEntry == null){
        		Exception exception = new Exception("can't run libgdx, world is null");
                this.showError(exception);
        		Toast.makeText(
                        this.getApplicationContext(),
                        this.getString(R.string.error_start_with_no_world),
                        Toast.LENGTH_SHORT
                ).show();
                return;
        	}
        	Uri uri = worldEntry.getFallbackUri();
        	
            if (uri == null) {
                Exception exception = new Exception("can't run libgdx, worldUri is null");
                this.showError(exception);
                
                Toast.makeText(
		        		    this.getApplicationContext(),
		        		    getString(R.string.error_start_with_no_world),
			        		Toast.LENGTH_SHORT
		        	).show();
			    return;    	
	        	}

            // From API 30 the game also gets the world's document URI and, when a persisted grant
            // matches primaryDocumentId, the URI of the worlds tree.
            intent.putExtra("minecraftWorldFolder", uri.toString());
            
            Uri worldsTreeUri =  this.findPersistedUri(primaryDocumentId);
            
            if (worldsTreeUri != null) {
            	intent.putExtra("worldsFolder", worldsTreeUri.toString());
        	}

            // This matches the target of copyWorldToTemp, for example "<external
            // files>/tempWorlds" plus "/" plus "abc" gives ".../tempWorlds/abc".
            worldPath = this.tempWorldsFolder.getAbsolutePath() + "/" + folderName;
        } else {
            String worldsFolder = this.currentWorldsFolder;
            if (worldsFolder == null) {
                worldPath = null;
            } else {
                // Both candidate folders end with "/", so for example ".../minecraftWorlds/" plus
                // "abc" gives ".../minecraftWorlds/abc".
                worldPath =  this.currentWorldsFolder + folderName ;
            }
        }

        if (worldPath != null) {
            intent.putExtra("worldFolderName", folderName );
            intent.putExtra("pathToMinecraftWorld", worldPath);
            // The caller's extras are copied in last, so a caller extra with the same key replaces
            // the value set above.
            intent.putExtras(this.getIntent());
            this.startActivityForResult(intent, requestCode);
        }
    }

    /** The world backups, which placing writes, are opened from the list's action bar. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.backups).setIntent(new Intent(this, BackupsListActivity.class));
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The game activity to start; subclasses can return another class here.
     */
    public Class getGameActivityClass() {
        return MCGamerLauncher.class;
    }

    protected void onWorldSelected(final WorldEntry entry) {
        // The folder name is stored before the copy, so launchForMode and the finish helpers can
        // read it later. It is also saved across recreation.
        this.worldFolderName = entry.getFolderName();
        final NumberTool.mode mode = (NumberTool.mode)this.getIntent().getSerializableExtra("mode");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            this.copyWorldToTemp(entry, new CopyCallback() {
                    @Override
                    public void onCopyFinished(boolean copied) {
                        Logger.logDebug("=======WorldsListActivity====", "bb: " + copied);
                        // A failed copy re-enables taps so another world can be picked. A
                        // successful one goes on to launch, and taps stay blocked.
                        if (!copied) {
                            WorldsListActivity.this.clickEnabled = true;
                        } else {
                            WorldsListActivity.this.launchForMode(mode);
                        }
                    }
                });

            
        } else {
            this.launchForMode(mode);
        }
    }

    protected void launchPlacing(String folderName) {
        // 8842 marks a placing launch, and onActivityResult reads its result codes as placing
        // outcomes.
        this.logEvent("clickOnWorld");
        this.launchMinecraftForResult(folderName, 8842);
    }

    protected void launchSelecting(String folderName  ) {
    	
        Logger.logDebug("=======WorldsListActivity====", "1456 f: " + folderName);
        // 1456 marks a selecting launch, and only RESULT_OK from it closes this list.
        launchMinecraftForResult(folderName, 1456);
    }

    /**
     * 1456 is the selecting request and 8842 the placing request. Their branches end with finish(),
     * including cancel paths that re-enable clicking; other requests leave the list open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1456) {
            if (resultCode != RESULT_OK) {
                this.clickEnabled = true;
                return;
            }

            // The game activity's data is passed to the caller unchanged as this activity's
            // result.
            this.setResult(RESULT_OK, data);
        } else if (requestCode == 8842) {
            if (resultCode == RESULT_OK) {
                this.placingDone = true;
            	this.logEvent("DonePastingIntoMinecraft 1");
            	
            	this.finishWithPlacedWorld(data);
            	
            	
                
            } else if (resultCode == -9812) {
                this.placingDone = true;
                this.logEvent("DonePastingIntoMinecraft 2");
                this.finishWithImportRequest(data);
            } else if (resultCode == -565) {
                // -565 is passed on with an empty intent, and the list then finishes.
                this.setResult(-565, new Intent());
            } else {
                if (resultCode == RESULT_CANCELED) {
                    this.logEvent("PastingCanceledByUser");
                } else if (data != null) {
                    // The game reports a shortfall as a negative byte count. For example bytesLeft
                    // = -2048 gives formatSize(2048) in the toast. Zero or a missing extra shows
                    // nothing.
                    long bytesLeft = data.getLongExtra("bytesLeft", 0L);
                    if (bytesLeft != 0L) {
                        String sizeText = DocumentTreeUtil.formatSize(bytesLeft * -1L);
                        Toast.makeText(this, this.getString(R.string.error_title_not_enough_space) + sizeText, Toast.LENGTH_SHORT).show();
                    }
                }

                this.clickEnabled = true;
                this.placingDone = false;
            }
        } else {
            return;
        }

        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The home-as-up button lets onSupportNavigateUp close the list.
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The content view is set before super.onCreate, which may already call loadWorldList and
        // swap in the list layout.
        this.setContentView(R.layout.activity_show_worlds);
        super.onCreate(savedInstanceState);

        // This is set after super.onCreate, so during that call it is still null. It is used only
        // from later callbacks such as taps and launches.
        this.tempWorldsFolder = new File(this.getExternalFilesDir(null), "tempWorlds");

        InterstitialAdManager.getInstance().showInterstitialAd(this, 1, null);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The keys match those written in onSaveInstanceState. Restoring the folder fields keeps
        // later launches pointing at the same location.
        this.worldFolderName = savedInstanceState.getString("worldFolderName");
        this.placingDone = savedInstanceState.getBoolean("placingDone");
      
  
        this.primaryDocumentId = savedInstanceState.getString("currentMinecraftPrimary");
        this.currentWorldsFolder = savedInstanceState.getString("currentWorldsFolder");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("worldFolderName", this.worldFolderName);
        outState.putBoolean("placingDone", this.placingDone);
        
        outState.putString("currentMinecraftPrimary", this.primaryDocumentId);
        outState.putString("currentWorldsFolder", this.currentWorldsFolder);
    }

    
    /**
     * Called with true only after the world was fully copied to the temp folder. It is called with
     * false when the old copy is unreadable, space is short or the copy throws.
     */
    private interface CopyCallback {
        void onCopyFinished(boolean copied) ;
    }
}
