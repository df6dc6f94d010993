package com.yc.basis.share;

import android.content.Intent;
import android.net.Uri;

import com.yc.basis.entrance.MyApplication;
import com.yc.basis.utils.FileUtilOld;

import java.io.File;

public class SystemShareUtils {

    /** Opens the system share sheet for an image given as a path or a uri. */
    public static void shareFile(String path) {
        Uri uri = path.contains("://") ? Uri.parse(path) : FileUtilOld.fileToUri(new File(path));
        // The read grant lets the chosen app open the image. NEW_TASK is needed to start from the
        // application context.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(send, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.context.startActivity(chooser);
    }
}
