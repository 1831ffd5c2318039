package com.teltanix.reference.util;

import java.io.File;

public class FileTimes {

    /**
     * Find the last modified time of the file defined by the filename.
     *
     * @param path  The filename.
     * @return Last modified of the file, or -1 if the corresponding file does
     *         not exist.
     */
    public static long lastModifiedOf(String path) {

        // -1 marks a missing file, apart from the 0 that File.lastModified returns when the time
        // cannot be read.
        long lastModified = -1;

        File file = new File(path);
        if (file.exists())
            lastModified = file.lastModified();

        return lastModified;
    }
}
