/*
 * Builds a list of game world entries from either a folder path or a document-tree Uri. The path
 * constructor scans synchronously, so results are ready when it returns. The Uri constructor calls
 * the listener's start, then scans in a background task and calls onFinished when done, so
 * getWorlds, findWorld and hasWorlds give full results only after onFinished. Both scans append to
 * the same list and set foundWorlds once any entry is added.
 */
package com.galsano.maketoolisoviewer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.util.Log;

import com.galsano.buildingsforminecraftpe.AppSingleton;

import utils.BackgroundExecutor;
import app.support.Logger;
import app.media.WorldEntry;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class WorldFinder {
    /**
     * Callbacks around the Uri scan: start runs on the caller's thread before the task is queued,
     * and onFinished runs inside the task after scanning.
     */
    interface FindListener {
        void start();
        void onFinished();
    }

    /**
     * Filled by whichever scan the constructor starts and never cleared; getWorlds returns this
     * same list rather than a copy.
     */
    private ArrayList<WorldEntry> worlds = new ArrayList<>();
    private boolean foundWorlds = false;
    private File folder;
    private Uri uri;

    public WorldFinder(Uri uri, Context context, FindListener l) {
        Logger.logDebug("====j1==", "init 1 var1: " + uri);
        this.uri = uri;
        startSearch(uri, context, l);
    }

    public WorldFinder(String path) {
        Logger.logDebug("====j1==", "init 2 var1: " + path);
        folder = new File(path);
        scanFolder(this.folder);
    }

    /**
     * Treats each subdirectory as a world. With levelname.txt, its first line becomes the level
     * name, and an empty file (readLine returns null) adds nothing. Without it, a level.dat file
     * makes the folder name serve as the level name. Plain files and other folders are skipped,
     * and a missing or unreadable dir (listFiles returns null) yields no entries.
     */
    private void scanFolder(File dir) {
        File[] files = dir.listFiles();
        if (files != null && files.length != 0) {

            for(int index = 0; index < files.length; ++index) {
                File worldDir = files[index];
                if (worldDir.isDirectory()) {
                    File levelNameFile = new File(worldDir, "levelname.txt");
                    if (levelNameFile.exists()) {
                        BufferedReader reader = null;

                        try {
                            reader = new BufferedReader(new FileReader(levelNameFile));
                            String levelName = reader.readLine();
                            if (levelName != null) {
                                // The icon path is built from the fixed file name, and the file's
                                // existence is not checked here.
                                worlds.add(new WorldEntry(worldDir.getName(), levelName, worldDir.lastModified(), worldDir.getAbsolutePath() + "/world_icon.jpeg"));
                                foundWorlds = true;
                            }

                            reader.close();
                        } catch (FileNotFoundException e) {
                            Log.e("tester", "" + e.getMessage());
                        } catch (IOException e) {
                            Log.e("tester", "" + e.getMessage());
                        }
                    } else if ((new File(worldDir, "level.dat")).exists()) {
                        worlds.add(new WorldEntry(worldDir.getName(), worldDir.getName(), worldDir.lastModified(), worldDir.getAbsolutePath() + "/world_icon.jpeg"));
                        foundWorlds = true;
                    }

                }
            }
        }

    }

    /**
     * FutureTask wraps scanUri so that it runs through BackgroundExecutor; its Boolean result is
     * not read here.
     */
    private void startSearch(Uri u, Context c, FindListener l) {
        l.start();
        FutureTask<Boolean> initTask = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception{
                return scanUri(u, c, l);
            }
        });
        BackgroundExecutor.execute(initTask);

    }

    // Lists the world folders under a granted document tree; only done on API 30 and above.
    private boolean scanUri(Uri u, Context c, FindListener l) {
        long time = System.currentTimeMillis();
        // On older versions nothing is queried, but the code below still calls onFinished, so the
        // listener finishes with an empty list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Logger.logError("=====readUri=111====", "uri: " + u);

            String docId = DocumentsContract.getTreeDocumentId(u);

            Logger.logError("=====readUri=====", "docId: " + docId);
            // Children of the tree root are the candidate world folders; each row's document id is
            // then used to list that folder's own files.
            final Uri baseUri = DocumentsContract.buildChildDocumentsUriUsingTree(u, docId);

            Logger.logError("=====readUri=====", "baseUri: " + baseUri);
            Cursor cursor = c.getContentResolver().query(
                    baseUri,
                    new String[]{
                            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                            DocumentsContract.Document.COLUMN_LAST_MODIFIED
                    },
                    null,
                    null,
                    null,
                    null
            );
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            String displayName = cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME));

                            Logger.logError("=====readUri=====", "Display Name: " + displayName);

                            String documentId = cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID));
                            Logger.logError("=====readUri=====", "documentId: " + documentId);
                            // Read as a string and parsed later with Long.parseLong; a missing
                            // value counts as 0.
                            String lastModified = cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_LAST_MODIFIED));
                            Logger.logError("=====readUri=====", "lastModified: " + lastModified);


                            // Built on baseUri with the child's id, giving the URI that lists the
                            // files inside this world folder.
                            Uri gameUri = DocumentsContract.buildChildDocumentsUriUsingTree(baseUri, documentId);

                            Logger.logError("=====readUri=gameUri====", "gameUri: " + gameUri);


                            Cursor cursor1 = c.getContentResolver().query(
                                    gameUri,
                                    new String[]{
                                            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                                            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                                    },
                                    null,
                                    null,
                                    null,
                                    null
                            );

                            if (cursor1 != null) {
                                String levelName = null;
                                Uri imageUri = null;
                                while (cursor1.moveToNext()) {
                                    String displayName2 = cursor1.getString(cursor1.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME));
                                    Logger.logError("=====readUri==displayName2===", "Display Name: " + displayName2);

                                    String documentId2 = cursor1.getString(cursor1.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID));
                                    Logger.logError("=====readUri==documentId2===", "documentId2: " + documentId2);

                                    // levelname.txt is read whole in 1024-byte chunks and decoded
                                    // as UTF-8, so unlike scanFolder's readLine any trailing
                                    // newline stays in the name.
                                    if (displayName2.equals("levelname.txt")) {
                                        Uri levelNameUri = DocumentsContract.buildChildDocumentsUriUsingTree(baseUri, documentId2);
                                        ByteArrayOutputStream levelNameBytes = new ByteArrayOutputStream();

                                        try {
                                            InputStream is = c.getContentResolver().openInputStream(levelNameUri);
                                            if (is != null) {
                                                byte[] buf = new byte[1024];
                                                int size, offset = 0;
                                                while ((size = is.read(buf)) > -1) {
                                                    Logger.logDebug("=====inputStream====", "size: " + size + " offset: " + offset);
                                                    levelNameBytes.write(buf, 0, size);
                                                    offset += size;
                                                }
                                                is.close();

                                                levelNameBytes.flush();
                                                levelNameBytes.close();
                                                levelName = levelNameBytes.toString("UTF-8");
                                                Logger.logError("=====readUri==levelName===", "levelName: " + levelName);
                                            }
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                            // continue moves on to the next child, and levelName
                                            // stays as it was.
                                            continue;
                                        } catch (IOException e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                    if (displayName2.equals("world_icon.jpeg")) {
                                        imageUri = DocumentsContract.buildChildDocumentsUriUsingTree(baseUri, documentId2);
                                    }

                                }
                                // A folder counts as a world only if it holds world_icon.jpeg;
                                // levelname.txt is optional. Example: a folder named abc with the
                                // icon and an empty levelname.txt is added with level name abc.
                                if (imageUri != null) {
                                    if (levelName == null || levelName.equals("")) {
                                        levelName = displayName;
                                    }
                                    WorldEntry worldEntry = new WorldEntry(displayName, levelName
                                            , lastModified == null ? 0 : Long.parseLong(lastModified), imageUri, gameUri);
                                    worlds.add(worldEntry);
                                    foundWorlds = true;
                                }

                                cursor1.close();
                            }

                        }

                    }


                } finally {
                    cursor.close();
                }
            }
        }
        for (WorldEntry w:worlds) {
            Logger.logDebug("==data====", w.toString());
        }
        // onFinished runs inside the task, on the executor's thread, after all entries have been
        // added.
        l.onFinished();
        long end = System.currentTimeMillis() - time;
        Logger.logDebug("====j1==", "finding worlds took " + end + " ms");
        return true;
    }

    public ArrayList<WorldEntry> getWorlds() {
        return worlds;
    }

    /**
     * Returns the first entry whose folder name equals folderName, or null when the list is empty
     * or nothing matches.
     */
    public WorldEntry findWorld(String folderName) {
        if (worlds != null) {
            if (worlds.size() > 0) {
                for(WorldEntry f : worlds) {
                    if (f.getFolderName().equals(folderName)) return f;
                }
            }
        }
        return null;
    }

    public boolean hasWorlds() {
        return foundWorlds;
    }

    /**
     * Static check that needs no scan: true when the path exists and contains levelname.txt,
     * level.dat or db; scanFolder does not look for db.
     */
    public static boolean isWorldFolder(File path) {
        return path.exists() && ((new File(path, "levelname.txt")).exists()
                || (new File(path, "level.dat")).exists() || (new File(path, "db")).exists());
    }
}
