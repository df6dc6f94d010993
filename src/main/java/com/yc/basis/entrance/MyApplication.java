/*
 * Holds the Application for code that has no Context; init must be called first.
 */
package com.yc.basis.entrance;

import android.app.Application;

public class MyApplication {

    public static Application context;

    public static void init(Application app) {
        context = app;
    }
}
