package com.blankj.utilcode.util;

import java.io.File;

/** A file for a path (null for a blank path), as blankj's {@link FileUtils#getFileByPath(String)}. */
public final class i_2 {
    private i_2() {
    }

    public static File a(String path) {
        return FileUtils.getFileByPath(path);
    }
}
