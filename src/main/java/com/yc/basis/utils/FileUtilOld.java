package com.yc.basis.utils;

import android.net.Uri;
import android.os.StrictMode;

import java.io.File;

public class FileUtilOld {

    /** A file:// uri for intents (no FileProvider): the VM policy that forbids those is relaxed. */
    public static Uri fileToUri(File file) {
        // The parent folder is created so that whoever receives the uri can write the file there.
        file.getParentFile().mkdirs();
        // This replaces the whole process's VM policy with an empty one, so every other VM check
        // set earlier is dropped too.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        return Uri.fromFile(file);
    }
}
