package com.dranenex.barcode.generation.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes text files into a folder.
 */
public class FileWriterUtil {

    /**
     * Appends content as UTF-8 to dir/fileName, creating the folder and the file when missing.
     */
    public static void writeTxtToFile(String content, String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.exists()) folder.mkdirs();
        try (Writer writer = new OutputStreamWriter(
                new FileOutputStream(new File(folder, fileName), true), StandardCharsets.UTF_8)) {
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
