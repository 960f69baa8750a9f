package com.drabeza.esas.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app, kept under its base folder on external storage. Folder names are relative to
 * that base folder.
 */
public class FileManager {

    /**
     * The base folder for "", else the named folder under it; either is created when missing.
     */
    public static File getFolder(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), name);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    public static File[] getFilesInFolder(String folder) {
        return getFolder(folder).listFiles();
    }

    public static String readFromFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Copies the rest of in to out, closing neither.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    /**
     * Writes content as the whole file, replacing an existing one.
     */
    public static void writeToFile(String folder, String fileName, String content) throws IOException {
        OutputStream out = new FileOutputStream(new File(getFolder(folder), fileName));
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * True when the file was deleted.
     */
    public static boolean deleteFile(String folder, String fileName) {
        return new File(getFolder(folder), fileName).delete();
    }
}
