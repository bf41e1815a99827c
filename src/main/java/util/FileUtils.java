/*
 * Zips and unzips files and folders with java.util.zip, and deletes folder trees. zip writes the
 * layout that copyToFile reads back: entry names are rooted at the given name, and folders are
 * entries ending in a slash.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteRecursively(File file) {
        // listFiles is null for a plain file, which ends the recursion; children go first, since a
        // folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Unpacks the zip read from in into destDir, then closes the stream.
     */
    public static void copyToFile(InputStream in, File destDir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are made for each file, as an archive may list files without entries for
                // their folders.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int len;
                    // read returns -1 at the end of the current entry, so each file gets only its
                    // own bytes.
                    while ((len = zip.read(buf)) > 0) {
                        os.write(buf, 0, len);
                    }
                }
            }
        }
    }

    /**
     * Packs a file, or a folder with everything in it, into zipFile under the entry name; the
     * reverse of copyToFile.
     */
    public static void zip(File source, String name, File zipFile) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            addToZip(zip, source, name);
        }
    }

    private static void addToZip(ZipOutputStream zip, File source, String name) throws IOException {
        File[] children = source.listFiles();
        if (children != null) {
            // The trailing slash marks a directory entry, so empty folders survive a round trip
            // through copyToFile.
            zip.putNextEntry(new ZipEntry(name + "/"));
            zip.closeEntry();
            for (File child : children) {
                addToZip(zip, child, name + "/" + child.getName());
            }
            return;
        }
        zip.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(source)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                zip.write(buf, 0, len);
            }
        }
        zip.closeEntry();
    }
}
