/*
 * Static file helpers with no shared state: reading an integer CRC from the first line of a text
 * file, extracting a zip archive into a directory, hashing a file with MD5 and choosing an app
 * cache directory. unzip writes matching entries under the target directory, recurses into any
 * entry that is itself a zip, and collects the written files in the caller's list. resolveEntry
 * checks each output path against the target directory before anything is written.
 */
package com.ralledex.ble.zesport.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    // 获取CRC
    public static int readCrc(String path) {
        // The first line must hold a decimal int, so "12345" gives 12345. An IOException yields 0,
        // while an empty file or non-numeric text throws NumberFormatException out of this method,
        // since only IOException is caught.
        File file = new File(path);
        FileReader reader = null;
        BufferedReader r = null;
        try {
            reader = new FileReader(file);
            r = new BufferedReader(reader);
            int crc = Integer.valueOf(r.readLine());
            return crc;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (r != null) {
                    r.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return 0;
    }

    // 解压文件
    public static List<File> unzip(String zipFile, String filtration, String targetDir, List<File> files) {
        // Entries are matched by substring: a name must contain filtration and must not contain
        // __MACOSX to be written. targetDir is joined to the entry name by plain string
        // concatenation, so it needs a trailing separator, e.g. "/data/out/" plus "fw/a.bin".
        // files is filled in place and returned, and if the archive cannot be opened the error is
        // logged and the list comes back unchanged.
        try (ZipInputStream inZip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            int BUFF_SIZE = 1024 * 4;
            while (true) {
                ZipEntry entry = inZip.getNextEntry();
                if (entry == null) break;
                // A failing entry is reported and skipped; the remaining entries are still extracted
                try {
                    Log.d("unzip: ", '=' + entry.toString());
                    String name = entry.getName();
                    // Nested archives are checked before the filter, so any .zip entry is written
                    // out and unpacked recursively with the same filter and list, whatever its
                    // name. The nested .zip file itself is not added to files.
                    if (name.endsWith(".zip")) {
                        byte[] buffer = new byte[BUFF_SIZE];
                        File mZipFile = resolveEntry(targetDir, name);
                        File parent = new File(mZipFile.getParent());
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }

                        try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(mZipFile), BUFF_SIZE)) {
                            while (true) {
                                int len;
                                // ZipInputStream returns -1 at the end of the current entry, so
                                // this loop copies exactly one entry.
                                if ((len = inZip.read(buffer, 0, BUFF_SIZE)) == -1) {
                                    break;
                                }
                                out.write(buffer, 0, len);
                            }
                            out.flush();
                        }
                        unzip(mZipFile.getPath(), filtration, targetDir, files);
                        continue;
                    }
                    if (!name.contains(filtration) || name.contains("__MACOSX")) {
                        continue;
                    }
                    File file = resolveEntry(targetDir, name);
                    // Names ending in / are directory entries and only create folders.
                    if (name.endsWith("/")) {
                        file.mkdirs();
                    } else {
                        File parent = new File(file.getParent());
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }

                        try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file), BUFF_SIZE)) {
                            byte[] buffer = new byte[BUFF_SIZE];
                            while (true) {
                                int len;
                                if ((len = inZip.read(buffer, 0, BUFF_SIZE)) == -1) {
                                    break;
                                }
                                out.write(buffer, 0, len);
                            }
                            // These two names are still written to disk but are kept out of the
                            // returned list.
                            if (!entry.getName().contains("config.cfg") && !entry.getName().contains("crc.data")) {
                                files.add(file);
                            }
                            out.flush();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return files;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the check.
     * An entry such as "../x" that ends up outside targetDir throws IOException, which unzip logs
     * and skips. Appending File.separator to the base stops a sibling such as /data/outer from
     * matching /data/out.
     */
    private static File resolveEntry(String targetDir, String name) throws IOException {
        File file = new File(targetDir + name);
        String basePath = new File(targetDir.isEmpty() ? "." : targetDir).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry outside target directory: " + name);
        }
        return file;
    }

    // 获得MD5验证码
    public static byte[] createChecksum(String fileName) throws Exception {
        // Returns the raw 16-byte MD5 digest rather than text, and any I/O or algorithm error
        // propagates to the caller.
        InputStream fis = new FileInputStream(fileName);
        byte[] buffer = new byte[1024];
        MessageDigest complete = MessageDigest.getInstance("MD5");
        int numRead;
        do {
            numRead = fis.read(buffer);
            if (numRead > 0) {
                complete.update(buffer, 0, numRead);
            }
        } while (numRead != -1);
        fis.close();
        return complete.digest();
    }

    // 获得MD5验证码
    public static String getFileMD5(File file) {
        // Returns null for a missing path or a directory, and also when reading fails.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 reads the digest as an unsigned number, so no minus sign appears in the hex
        // form.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        // Leading zeros are kept, so the result is always 32 characters.
        return String.format("%032x", bigInt);
    }



    /**
     * app缓存路径
     */
    public static String getDiskCacheDir(Context context) {
        String cachePath;
        // The external cache is used when storage is mounted or built in. getExternalCacheDir can
        // still return null, and in that case the internal cache is used.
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
