/*
 * Shows a short toast with the application context, running it directly on the main thread or
 * posting it there from any other thread.
 */
package com.yc.basis.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yc.basis.entrance.MyApplication;

public class Toaster {

    public static void toast(String msg) {
        Runnable show = () -> Toast.makeText(MyApplication.context, msg, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else new Handler(Looper.getMainLooper()).post(show);
    }
}
