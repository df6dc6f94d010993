/*
 * Logs debug messages under one tag. Calling close silences it, and nothing here switches it back
 * on.
 */
package com.yc.basis.utils;

import android.util.Log;

public class MyLog {

    private static boolean open = true;

    public static void close() {
        open = false;
    }

    public static void d(String msg) {
        if (open) Log.d("MyLog", msg);
    }
}
