/*
 * Static helpers: one tests whether the channel read from the installed package equals "huawei",
 * ignoring case; the other compares today's date with BuildConfig.time.
 */
package com.kx.tattoos.utils;

import com.kx.tattoos.BuildConfig;
import com.kx.tattoos.MyApp;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.channel.WalleChannelReader;

public class BuildConfigUtils {

    public static boolean isHuaWei() {
        if ("huawei".equalsIgnoreCase(WalleChannelReader.getChannel(MyApp.context))) {
            return true;
        }
        return false;
    }

    private static boolean isTime(){
            String ymd= DataUtils.timeToData(System.currentTimeMillis(),"yyyyMMdd");
            // Dates written as yyyyMMdd digits compare correctly as plain ints.
            return DataUtils.StrToInt(ymd)<BuildConfig.time;
    }
}
