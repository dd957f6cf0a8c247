/*
 * Static helpers built on java.nio Files. Reads and writes take the whole file as UTF-8 text, and
 * the APK search walks folders recursively.
 */
package com.zendera.module_base.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Whole-file text reads and writes, and finding APKs.
 */
public class FileUtils {

    /** The file's text, or null when it cannot be read. */
    public static String readFileToString(String path) {
        try {
            // Reads the whole file into memory; a missing file, a folder or a null path
            // (NullPointerException) all give null.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static void writeStringToFile(String path, String content) {
        try {
            File file = new File(path);
            // Missing parent folders are created first; if that fails, the write throws
            // IOException and ends in the log.
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // LogUtils.w logs even in release; the failure is not passed back, so the caller
            // cannot tell.
            LogUtils.w("FileUtils", "cannot write " + path + ": " + e);
        }
    }

    /** The .apk files in [dir] and its subfolders, or null when it is no folder. */
    public static List<File> getDirAllApks(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        // Gives null for a null dir, a plain file or an unreadable folder; an empty folder gives
        // an empty list.
        if (files == null) return null;
        List<File> apks = new ArrayList<>();
        for (File f : files) {
            if (f.isDirectory()) {
                List<File> sub = getDirAllApks(f);
                // An unreadable subfolder returns null and is skipped, so the walk goes on.
                if (sub != null) apks.addAll(sub);
            } else if (f.getName().endsWith(".apk")) {
                apks.add(f);
            }
        }
        return apks;
    }
}
