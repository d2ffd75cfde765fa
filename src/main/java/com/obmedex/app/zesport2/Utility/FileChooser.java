package com.obmedex.app.zesport2.Utility;

import java.io.File;

public class FileChooser {
    /**
     * The File for an absolute path, with its parent directory created so that it can be written.
     */
    public static File createFileObjFromPath(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }
}
