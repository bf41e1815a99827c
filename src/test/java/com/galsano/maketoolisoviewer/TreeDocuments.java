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

import util.FileUtils;

/** A granted document tree over a folder, as the device's storage serves the worlds folder. */
public class TreeDocuments extends ContentProvider {
    static final String AUTHORITY = "test.documents";
    static File root;

    static Uri tree() {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root");
    }

    static Uri document(String id) {
        return DocumentsContract.buildDocumentUriUsingTree(tree(), id);
    }

    private static File file(String id) {
        return new File(root.getParentFile(), id);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String id = DocumentsContract.getDocumentId(uri);
        MatrixCursor cursor = new MatrixCursor(projection);
        File[] files = uri.getPath().endsWith("/children") ? file(id).listFiles() : new File[] {file(id)};
        for (File f : files) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                switch (projection[i]) {
                    case Document.COLUMN_DOCUMENT_ID: row[i] = f.equals(file(id)) ? id : id + "/" + f.getName(); break;
                    case Document.COLUMN_MIME_TYPE: row[i] = f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream"; break;
                    case Document.COLUMN_SIZE: row[i] = f.length(); break;
                    default: row[i] = f.getName();
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        String id = DocumentsContract.getDocumentId(extras.getParcelable("uri", Uri.class));
        Bundle out = new Bundle();
        if (method.equals("android:deleteDocument")) {
            FileUtils.deleteRecursively(file(id));
        } else if (method.equals("android:createDocument")) {
            String child = id + "/" + extras.getString(Document.COLUMN_DISPLAY_NAME);
            try {
                boolean made = Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE))
                        ? file(child).mkdir() : file(child).createNewFile();
                out.putParcelable("uri", made ? document(child) : null);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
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
