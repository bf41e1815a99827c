/*
 * Lists the world backups kept in the "worldsBackups" folder under the app's external files
 * directory, and restores the one the user taps. onCreate builds that folder and a WorldFinder
 * over it, then setupBackupList fills a ListView through BackupListAdapter. A click clears
 * itemClickable and calls restoreBackup. Below Android R the restore is a file copy through
 * MCGamerLauncher.copyWorldAsync into currentWorldsFolder. From R on, restoreWorldFromBackup runs
 * on BackgroundExecutor and writes through the document tree found for primaryDocumentId. When
 * either copy ends, its completion code sets itemClickable back to true and posts the dialog
 * dismissal and a toast to the UI thread; the tree path does this only while the activity is
 * alive.
 */
package com.galsano.maketoolisoviewer;

import android.app.FragmentManager;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import utils.BackgroundExecutor;
import utils.DocumentTreeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import app.support.Logger;

import app.media.BackupListAdapter;
import app.media.WorldEntry;

public class BackupsListActivity extends WorldsManagerActivity {

    /**
     * Root of all backups. Each backup is a subfolder named after the world folder it was copied
     * from, and restoreBackup reuses that name as the target folder.
     */
    private File backupsFolder;
    /**
     * Scans backupsFolder. A click position is looked up in getWorlds() again at click time, which
     * assumes the list still matches what the adapter was given.
     */
    private WorldFinder backupManager;
    private BackupListAdapter adapter;
    /**
     * Blocks a second restore while one is running. onItemClick clears it, and the restore
     * completion code sets it again, sometimes from a background thread.
     */
    private boolean itemClickable = true;


    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow just closes this screen; returning true marks the navigation as handled.
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.backups);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setContentView(R.layout.activity_backups_list);

        // MCGamerLauncher builds the same "worldsBackups" path when it writes backups, so both
        // classes share one location.
        backupsFolder = new File(getExternalFilesDir(null), "worldsBackups");
        backupManager = new WorldFinder(backupsFolder.getAbsolutePath());

        // Must come after the WorldFinder is created, since setupBackupList returns early when
        // backupManager is null.
        setupBackupList();

    }

    @Override
    protected void logEvent(String str) {
        Logger.logDebug("====BackupsListActivity====", str);
    }

    @Override
    protected void showError(Exception e) {

    }

    /**
     * Chooses the restore path by API level. Example: a backup folder "abc" becomes
     * currentWorldsFolder/abc before R, and a child directory document "abc" of the granted tree
     * from R on.
     */
    private void restoreBackup(final WorldEntry item) {
        // The dialog is shown before any check, so it is the completion handlers that dismiss it.
        showProgressDialog(getFragmentManager(), NumberTool.mode.RESTORING);

        final String folder = item.getFolderName();
        if (folder != null) {
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
                MCGamerLauncher.copyWorldAsync(new File(backupsFolder, folder), new File(currentWorldsFolder, folder), new MCGamerLauncher.TransferCallback() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void onComplete(final boolean success) {
                        // onComplete runs on the executor thread, so only the flag is set here and
                        // the UI work is posted.
                        itemClickable = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(getApplicationContext(), success ? R.string.world_backup_restored : R.string.restoring_backup_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                // Returning here keeps the tree path and the failure toast below from also
                // running.
                return;
            }
            // From R on, the worlds location is reached only through a document tree. Without
            // primaryDocumentId the code falls through to the failure toast.
            if (primaryDocumentId != null) {
                BackgroundExecutor.execute(new FutureTask<Boolean>(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return restoreWorldFromBackup(folder);
                    }
                }));
                return;
            }
        }
        // Reached when the entry has no folder name or, on R and later, when primaryDocumentId is
        // null.
        Toast.makeText(this, getString(R.string.restoring_backup_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on a background thread, so every toast goes through runOnUiThread. Returns false when
     * no persisted tree URI is found or the copy throws; copy errors are printed and reported.
     */
    private boolean restoreWorldFromBackup(String folder) {
        File backup = new File(backupsFolder, folder);
        // A null URI stops the restore before anything in the tree is touched.
        Uri treeUri = findPersistedUri(primaryDocumentId);
        if (treeUri == null) {
            itemClickable = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    Toast.makeText(getApplicationContext(), R.string.restoring_backup_failed, Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
        // Child-documents URI of the tree's root document. It is the parent for both the delete
        // and the create, so the world lands directly under the tree root.
        Uri treeChildrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));

        boolean restored = false;
        try {
            long start;
            start = System.currentTimeMillis();
            ContentResolver resolver = getContentResolver();
            // An existing world with the same name is removed first, so the restore replaces it
            // instead of sitting next to it.
            DocumentTreeUtil.deleteChildByName(resolver, treeChildrenUri, folder);
            // Creates an empty directory document named after the backup folder, which
            // copyToDocument then fills from the backup on disk.
            Uri newDocumentUri = DocumentsContract.createDocument(resolver, treeChildrenUri, DocumentsContract.Document.MIME_TYPE_DIR, folder);
            DocumentTreeUtil.copyToDocument(resolver, backup, newDocumentUri);
            // Timing starts before the delete, so the logged figure covers the delete, the create
            // and the copy.
            Logger.logDebug("tester", "restoring backup took " + (System.currentTimeMillis() - start) + " ms");
            // Set only after the copy returns; any exception leaves it false and selects the
            // failure message.
            restored = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Cleared whatever the outcome, so the list accepts clicks again.
        itemClickable = true;
        final int message = restored ? R.string.world_backup_restored : R.string.restoring_backup_failed;
        // UI work is skipped once the activity is finishing or destroyed, but the result is still
        // returned.
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
        return restored;
    }

    @Override
    protected void loadWorldList() {
    }

    /**
     * Builds the adapter once from the finder's current worlds; nothing here rescans the folder
     * after a restore.
     */
    private void setupBackupList() {
        if (backupManager == null) {
            return;
        }
        ListView list = findViewById(R.id.backups_list);
        adapter = new BackupListAdapter(backupManager.getWorlds());
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // A click that arrives while a restore is running does nothing.
                if (!itemClickable) {
                    return;
                }

                // Clicks are ignored until a restore finishes; its end sets the flag back to true.
                itemClickable = false;
                // pos indexes getWorlds() directly, so tapping row 2 restores the third entry of
                // that list.
                WorldEntry item = backupManager.getWorlds().get(pos);
                restoreBackup(item);
            }
        });
    }


    @Override
    protected void onWorldListChanged() {
    }


    /**
     * Finds the fragment by the "dialog" tag that showProgressDialog uses.
     * dismissAllowingStateLoss allows the dismissal even after the activity state was saved, and a
     * missing fragment is ignored.
     */
    private void dismissProgressDialog() {
        ProgressDialogFragment dialog = (ProgressDialogFragment) getFragmentManager().findFragmentByTag("dialog");
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Adds a new ProgressDialogFragment under the "dialog" tag with commitAllowingStateLoss.
     * setMode hands it the operation first, for example RESTORING from restoreBackup.
     */
    public static void showProgressDialog(FragmentManager supportFragmentManager, NumberTool.mode progressMode) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setMode(progressMode);
        if (!fragment.isAdded()) {
            supportFragmentManager.beginTransaction().add(fragment, "dialog").commitAllowingStateLoss();
        }
    }


}
