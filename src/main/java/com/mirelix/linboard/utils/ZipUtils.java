/*
 * Packs one file into a new zip archive, copying its bytes into a single entry through an 8 KB
 * buffer.
 */
package com.mirelix.linboard.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * zip utility
 */
public class ZipUtils {

    /**
     * Writes zipFile with one entry: src under its own name.
     */
    public static void zipFile(File src, File zipFile) throws IOException {
        // An existing zipFile is truncated and overwritten, and both streams are closed on exit.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
             FileInputStream in = new FileInputStream(src)) {
            out.putNextEntry(new ZipEntry(src.getName()));
            byte[] buffer = new byte[8192];
            int read;
            // Only the count returned by read is written, so a short final chunk adds no stale
            // buffer bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.closeEntry();
        }
    }
}
