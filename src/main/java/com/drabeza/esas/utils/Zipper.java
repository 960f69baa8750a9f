/*
 * Walks a folder tree recursively into one zip stream, and reads an archive back entry by entry
 * into a target folder. FileManager.copy moves the bytes both ways. When reading, it stops at the
 * end of the current entry. It closes no stream, so the methods here own every close.
 */
package com.drabeza.esas.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips a folder with the folder's own name as the first part of every entry, so that unzipping
 * into the folder's parent puts it back in place.
 */
public class Zipper {

    /**
     * False when the archive could not be written.
     */
    public boolean zipFileAtPath(String sourcePath, String zipPath) {
        File source = new File(sourcePath);
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
            try {
                // Example: a source /sd/data holding a.json gives the entries "data/" and
                // "data/a.json".
                addToZip(out, source, source.getName());
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Directory entries end in "/", which is how ZipEntry.isDirectory tells them apart in unzip;
     * listFiles returns null for a folder it cannot read, which is then stored empty.
     */
    private void addToZip(ZipOutputStream out, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(entryName + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToZip(out, child, entryName + "/" + child.getName());
                }
            }
        } else {
            out.putNextEntry(new ZipEntry(entryName));
            InputStream in = new FileInputStream(file);
            try {
                FileManager.copy(in, out);
            } finally {
                in.close();
            }
            out.closeEntry();
        }
    }

    /**
     * Writes every entry of the archive under targetFolder, replacing files of the same name.
     */
    public void unzip(File zip, File targetFolder) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(targetFolder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parent folders are made here too, since a file entry may come before its
                    // directory entry or without one.
                    target.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        // The archive stream is left open across entries; copy reads only to the
                        // end of this entry.
                        FileManager.copy(in, out);
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            in.close();
        }
    }
}
