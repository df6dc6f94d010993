/*
 * Application subclass that publishes itself through a static context, then initializes the base
 * library and turns its logging off.
 */
package com.kx.tattoos;

import android.app.Application;
import android.content.Context;

import com.yc.basis.entrance.MyApplication;
import com.yc.basis.utils.MyLog;

public class MyApp extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        MyApplication.init(this);
        MyLog.close();
    }
}
