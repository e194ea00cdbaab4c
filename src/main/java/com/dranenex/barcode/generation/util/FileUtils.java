package com.dranenex.barcode.generation.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers: time-stamped names, existence checks, delete and copy.
 */
public class FileUtils {

    /** The current time as "yyyyMMddHHmmssSSS", used to name saved files (several in one second stay apart). */
    public static String getTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes the file at path; a null or missing path does nothing. */
    public static boolean deleteFile(String path) {
        if (path == null) return false;
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** Copies src to dst, creating dst's folder; true when the copy finished. */
    public static boolean copyFile(String src, String dst) {
        File out = new File(dst);
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
