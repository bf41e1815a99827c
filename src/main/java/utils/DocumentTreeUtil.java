/*
 * Moves world folders between the file system and a Storage Access Framework tree, and sizes them.
 * Tree methods query a folder's children through the content resolver, one query per folder. They
 * build each child's URI from its document id within the same tree, and recurse into entries whose
 * MIME type is the directory type. File methods recurse over listFiles. All byte copying goes
 * through the same 8 KB loop.
 */
package utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies, sizes and deletes world folders, on disk and in a granted document tree (Storage
 * Access Framework).
 */
public final class DocumentTreeUtil {
    /**
     * The order matters: getDocumentSize reads id, MIME type and size by column index 0, 1 and 2.
     */
    private static final String[] CHILD_COLUMNS = {
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
            DocumentsContract.Document.COLUMN_SIZE
    };

    private DocumentTreeUtil() {
    }

    /** Copies the folder src to dst, creating dst and its subfolders and overwriting files. */
    public static void copyFolder(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            // An existing folder is reused; mkdirs also makes missing parents, and if it fails the
            // copy stops with an IOException.
            if (!dst.isDirectory() && !dst.mkdirs()) {
                throw new IOException("can't create " + dst);
            }
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    copyFolder(child, new File(dst, child.getName()));
                }
            }
        } else {
            // FileOutputStream truncates an existing dst, which is how files get overwritten.
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                copy(in, out);
            }
        }
    }

    /** Bytes in a folder and everything under it. */
    public static long getFolderSize(File folder) {
        File[] children = folder.listFiles();
        // A plain file gives its length; an empty folder gives 0, as a folder adds only what it
        // contains.
        if (children == null) {
            return folder.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /** Bytes in a document of a tree, with everything under it when it is a folder. */
    public static long getDocumentSize(ContentResolver resolver, Uri documentUri) {
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(documentUri, DocumentsContract.getDocumentId(documentUri));
        long size = 0;
        try (Cursor cursor = resolver.query(children, CHILD_COLUMNS, null, null, null)) {
            // A null cursor counts as an empty folder, giving 0.
            while (cursor != null && cursor.moveToNext()) {
                Uri child = DocumentsContract.buildDocumentUriUsingTree(documentUri, cursor.getString(0));
                if (DocumentsContract.Document.MIME_TYPE_DIR.equals(cursor.getString(1))) {
                    size += getDocumentSize(resolver, child);
                } else {
                    size += cursor.getLong(2);
                }
            }
        }
        return size;
    }

    /** Copies what the folder src holds into the tree folder parentDir. */
    public static void copyToDocument(ContentResolver resolver, File src, Uri parentDir) throws IOException {
        File[] children = src.listFiles();
        if (children == null) {
            // src must be a folder that can be listed; no document is made for src itself, only
            // for what it holds.
            throw new FileNotFoundException(src.getPath());
        }
        for (File child : children) {
            boolean folder = child.isDirectory();
            Uri document = DocumentsContract.createDocument(resolver, parentDir,
                    folder ? DocumentsContract.Document.MIME_TYPE_DIR : "application/octet-stream", child.getName());
            if (document == null) {
                throw new FileNotFoundException(child.getPath());
            }
            // A folder's contents go into the document just created for it, so the tree mirrors
            // src.
            if (folder) {
                copyToDocument(resolver, child, document);
            } else {
                try (InputStream in = new FileInputStream(child); OutputStream out = resolver.openOutputStream(document)) {
                    copy(in, out);
                }
            }
        }
    }

    /** Copies what the tree folder srcDir holds into dst; existing files are kept unless overwrite is set. */
    public static void copyToFile(ContentResolver resolver, Uri srcDir, File dst, boolean overwrite) throws IOException {
        if (!dst.isDirectory() && !dst.mkdirs()) {
            throw new IOException("can't create " + dst);
        }
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(srcDir, DocumentsContract.getDocumentId(srcDir));
        try (Cursor cursor = resolver.query(children, new String[] {DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_MIME_TYPE, DocumentsContract.Document.COLUMN_DISPLAY_NAME}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                Uri child = DocumentsContract.buildDocumentUriUsingTree(srcDir, cursor.getString(0));
                // The display name becomes the file name, so the local copy keeps the names shown
                // in the tree.
                File target = new File(dst, cursor.getString(2));
                if (DocumentsContract.Document.MIME_TYPE_DIR.equals(cursor.getString(1))) {
                    copyToFile(resolver, child, target, overwrite);
                } else if (overwrite || !target.exists()) {
                    try (InputStream in = resolver.openInputStream(child); OutputStream out = new FileOutputStream(target)) {
                        copy(in, out);
                    }
                }
            }
        }
    }

    /** A byte count for people, such as "1.5 MB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        // unit is the bit length minus one, divided by 10. For 1536 there are 53 leading zeros, so
        // (63 - 53) / 10 = 1, giving 1536 / 1024 = 1.5 with the K at index 1, "1.5 KB". Index 0 is
        // never reached, since smaller counts returned above.
        int unit = (63 - Long.numberOfLeadingZeros(bytes)) / 10;
        return String.format(java.util.Locale.US, "%.1f %sB", bytes / (double) (1L << (unit * 10)), " KMGTPE".charAt(unit));
    }

    /** Deletes the document named name among the children listed at childrenUri, if there is one. */
    public static void deleteChildByName(ContentResolver resolver, Uri childrenUri, String name) throws FileNotFoundException {
        try (Cursor cursor = resolver.query(childrenUri, new String[] {DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_DISPLAY_NAME}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Only the first child with that name is deleted.
                if (name.equals(cursor.getString(1))) {
                    DocumentsContract.deleteDocument(resolver, DocumentsContract.buildDocumentUriUsingTree(childrenUri, cursor.getString(0)));
                    return;
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // -1 marks the end of the stream; the callers close both streams.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
