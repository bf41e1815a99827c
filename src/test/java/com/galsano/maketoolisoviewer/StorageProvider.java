/*
 * A ContentProvider that maps document uris onto files under a static root, so code that uses
 * DocumentsContract can list, open, create and delete documents in a plain folder. serve sets the
 * root and registers the provider under AUTHORITY. Every later call turns a document id into a
 * file by dropping "primary:" and joining the rest to that root, and builds ids back the same way.
 * query answers for a single document or for a folder's children, and call handles deletion and,
 * for any other method, creation.
 */
package com.galsano.maketoolisoviewer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.robolectric.Robolectric;

import util.FileUtils;

/**
 * The device's storage as the documents provider the app reaches through a tree grant, over a folder:
 * document ids are "primary:" and the path under it. It answers the calls DocumentsContract makes.
 */
public class StorageProvider extends ContentProvider {
    /**
     * Both the tree uri and the document uris use this authority, and serve registers the provider
     * under it.
     */
    static final String AUTHORITY = "test.storage.documents";
    /**
     * Static so the provider instance Robolectric creates reads the folder serve set. Each serve
     * replaces it, so only the last folder is served.
     */
    private static File root;
    /** When set, folders come without a last-modified date, as some providers give them. */
    static boolean noDates;

    /** Serves the folder and returns the tree the picker gives for the document id. */
    static Uri serve(File folder, String treeId) {
        root = folder;
        // Every serve resets noDates, so a test that wants it must set it after serving.
        noDates = false;
        Robolectric.setupContentProvider(StorageProvider.class, AUTHORITY);
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, treeId);
    }

    private static File file(Uri uri) {
        // With base as root, the id "primary:root/w1" gives the file base/root/w1.
        return new File(root, DocumentsContract.getDocumentId(uri).substring("primary:".length()));
    }

    private static String id(File file) {
        // The inverse of file: base/root/w1 gives "primary:root/w1". The + 1 drops the separator
        // after the root path, so this works only for files under root.
        return "primary:" + file.getPath().substring(root.getPath().length() + 1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // A uri ending in "children" lists the folder's entries, and any other uri answers for its
        // one document. listFiles gives null for a non-folder, which yields an empty cursor.
        File[] files = "children".equals(uri.getLastPathSegment()) ? file(uri).listFiles() : new File[] {file(uri)};
        for (File f : files == null ? new File[0] : files) {
            cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, id(f)).add(Document.COLUMN_DISPLAY_NAME, f.getName())
                    .add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                    .add(Document.COLUMN_SIZE, f.length()).add(Document.COLUMN_LAST_MODIFIED, noDates && f.isDirectory() ? null : f.lastModified());
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns a mode string such as "r" or "rw" into the flags open takes.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    /** createDocument and deleteDocument, as DocumentsContract asks for them. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The uri extra is the document to delete, or the parent folder to create in.
        Uri uri = extras.getParcelable("uri");
        if (method.equals("android:deleteDocument")) {
            FileUtils.deleteRecursively(file(uri));
            return null;
        }
        // Any method other than delete is treated as create. The display name gives the child's
        // name, and the MIME type chooses between a folder and an empty file.
        File f = new File(file(uri), extras.getString(Document.COLUMN_DISPLAY_NAME));
        try {
            // mkdir and createNewFile return false when the name already exists, so creating a
            // duplicate fails instead of reusing the document.
            if (!(Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE)) ? f.mkdir() : f.createNewFile())) {
                throw new IllegalStateException("exists: " + f);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Bundle out = new Bundle();
        // The new document's uri stays inside the caller's tree, with an id built from the new
        // file.
        out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(uri, id(f)));
        return out;
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up, because serve sets root before registering the provider.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
