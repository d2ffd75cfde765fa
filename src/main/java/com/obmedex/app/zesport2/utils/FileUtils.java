/*
 * Handles local file work: making directories, reading a number from a file, loading a whole file
 * into memory, extracting selected zip entries and picking a cache directory. Unzip streams an
 * archive's entries. It writes nested .zip entries to disk and recurses into them, extracts the
 * entries whose names start with a prefix, and collects the written files in the caller's list.
 * isInsideDir supports Unzip by refusing entry names that resolve outside the target directory.
 * Most errors are printed and turned into a fallback result instead of being thrown.
 */
package com.obmedex.app.zesport2.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * mkdirs also creates missing parents and its result is ignored; an existing path, even a
     * plain file, is left as it is.
     */
    public static void createDir(String dir){
        File f1 = new File(dir);
        if(!f1.exists()){
            f1.mkdirs();
        }
    }

    /**
     * Returns the first line parsed as an int, or 0 when the file can't be opened or read. An
     * empty file or a non-numeric first line makes Integer.valueOf throw NumberFormatException,
     * which is not an IOException and so reaches the caller.
     */
    public static int readCRC(String file){
        FileReader fileReader = null;
        BufferedReader reader = null;
        try {
            File f = new File(file);
            fileReader = new FileReader(f);
            reader = new BufferedReader(fileReader);
            String line = reader.readLine();
            return Integer.valueOf(line);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if (fileReader!=null){
                    fileReader.close();
                }
                if (reader!=null){
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Copies the file in 1024-byte chunks; a missing file or failed read returns null, and an
     * empty file gives an empty array.
     */
    public static byte[] getBytes(String filePath){
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            byte[] b = new byte[1024];
            int n;
            try {
                while ((n = fis.read(b)) != -1) {
                    bos.write(b, 0, n);
                }
            } finally {
                fis.close();
            }
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Writes every entry whose name starts with fileName into targetDir, appends each written file
     * to f and returns that same list. Nested .zip entries are unzipped recursively with the same
     * prefix, directory and list. If the archive can't be opened, f comes back unchanged.
     */
    public static List<File> Unzip(String zipFile, String fileName, String targetDir, List<File> f) {
        ZipInputStream zis = null;
        try {
            FileInputStream fis = new FileInputStream(zipFile);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                try {
                    Log.d("Unzip: ", "=" + entry);
                    String mun = entry.getName();
                    // This check comes first, so a nested archive is extracted even when its name
                    // does not start with fileName.
                    if (mun.endsWith(".zip")){
                        //嵌套的zip：先解出，再递归解压
                        int BUFFER = 4096;
                        int count;
                        byte buf[] = new byte[BUFFER];
                        // The name is appended to targetDir as text, so targetDir needs a trailing
                        // separator: "/x/out" plus "a.zip" gives "/x/outa.zip", beside the
                        // directory.
                        String entryName = targetDir + mun;
                        File file = new File(entryName);
                        // A name such as "../a.zip" is refused. The per-entry catch handles the
                        // IOException, so only that entry is skipped.
                        if (!isInsideDir(targetDir, file)) {
                            throw new IOException("Zip entry outside target dir: " + mun);
                        }
                        File dir = new File(file.getParent());
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        FileOutputStream fos = new FileOutputStream(entryName);
                        BufferedOutputStream bos = new BufferedOutputStream(fos,
                                BUFFER);
                        try {
                            // ZipInputStream.read returns -1 at the end of the current entry, so
                            // this copies exactly one entry.
                            while ((count = zis.read(buf, 0, BUFFER)) != -1) {
                                bos.write(buf, 0, count);
                            }
                            bos.flush();
                        } finally {
                            bos.close();
                        }
                        // The nested archive stays on disk and is not added to f; its own entries
                        // are written under targetDir, not beside it.
                        Unzip(file.getAbsolutePath(), fileName, targetDir, f);
                    }else if (mun.startsWith(fileName)) {
                        //指定文件
                        int BUFFER = 4096;
                        int count;
                        byte buf[] = new byte[BUFFER];
                        String entryName = targetDir + mun;
                        File file = new File(entryName);
                        if (!isInsideDir(targetDir, file)) {
                            throw new IOException("Zip entry outside target dir: " + mun);
                        }
                        if (mun.endsWith("/")) {
                            //目录
                            file.mkdirs();
                            continue;
                        }
                        File dir = new File(file.getParent());
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        FileOutputStream fos = new FileOutputStream(entryName);
                        BufferedOutputStream bos = new BufferedOutputStream(fos, BUFFER);
                        try {
                            while ((count = zis.read(buf, 0, BUFFER)) != -1) {
                                bos.write(buf, 0, count);
                            }

                            // Matching is by contains, so any path holding config.cfg or crc.data
                            // is written but left out of the list.
                            if (!entry.getName().contains("config.cfg") && !entry.getName().contains("crc.data")) {
                                f.add(file);
                            }
                            bos.flush();
                        } finally {
                            bos.close();
                        }
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return f;
    }

    /**
     * Compares canonical paths, so ".." and links are resolved first. Without a trailing separator
     * the base is targetDir's parent, matching Unzip's concatenation: for "/x/out" the base is
     * "/x", so "/x/outa.zip" passes. The appended separator keeps "/x/outer" from counting as
     * inside "/x/out".
     */
    private static boolean isInsideDir(String targetDir, File file) throws IOException {
        File base = new File(targetDir);
        if (!targetDir.endsWith("/") && !targetDir.endsWith(File.separator)) {
            base = base.getParentFile();
        }
        if (base == null) {
            base = new File(".");
        }
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    /**
     * Prefers the external cache when storage is mounted or not removable, falling back to the
     * internal cache if getExternalCacheDir returns null.
     */
    public static String getDiskCacheDir(Context context) {
        String cachePath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            cachePath = (externalCacheDir != null ? externalCacheDir : context.getCacheDir()).getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }
}
