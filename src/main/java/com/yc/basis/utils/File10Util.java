package com.yc.basis.utils;

import com.yc.basis.entrance.MyApplication;

import java.io.File;

public class File10Util {

    /** The app's own folder {@code name} on external storage (internal when there is none), created. */
    public static String getBasePath(String name) {
        File dir = MyApplication.context.getExternalFilesDir(name);
        // getExternalFilesDir returns null when external storage is unavailable, so the folder is
        // then made under internal files.
        if (dir == null) dir = new File(MyApplication.context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
