/*
 * Copies one file to another path byte for byte and reports success as 0 or failure as -1 instead
 * of throwing.
 */
package app.support;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier {
    public static int copyFile(String fromFile, String toFile) {
        try (InputStream in = new FileInputStream(fromFile);
             OutputStream out = new FileOutputStream(toFile)) {

            // Copies in 1024-byte chunks until read returns -1 at end of file; try-with-resources
            // closes both streams on every path.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return 0;
        }
        catch (Exception e){
            // Any failure, such as a missing source or an unwritable target, returns -1; a partial
            // copy may be left behind.
            return -1;
        }
    }
}
