/*
 * Keeps the login token, user JSON, agreement and ad switches, and action counters in one private
 * preferences file named basis. Login state comes from a non-empty token, and VIP state comes from
 * the stored user. Logout removes only the token and the user, so the other keys remain.
 */
package com.yc.basis.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yc.basis.entity.User;
import com.yc.basis.entrance.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class SPUtils {

    private static SharedPreferences sp() {
        return MyApplication.context.getSharedPreferences("basis", Context.MODE_PRIVATE);
    }

    public static String getToken() {
        return sp().getString("token", "");
    }

    public static void setToken(String token) {
        sp().edit().putString("token", token).apply();
    }

    /** The stored user; an empty one when none is stored. */
    public static User getUser() {
        try {
            // An absent user is parsed from "{}". Only stored JSON that cannot be parsed reaches
            // the catch.
            return User.from(new JSONObject(sp().getString("user", "{}")));
        } catch (JSONException e) {
            return new User();
        }
    }

    public static void setUser(User user) {
        sp().edit().putString("user", user.toJson()).apply();
    }

    public static boolean isLogin() {
        return !getToken().isEmpty();
    }

    public static boolean isVip() {
        return getUser().isVip();
    }

    public static boolean getAgree() {
        return sp().getBoolean("agree", false);
    }

    public static void setAgree(boolean agree) {
        sp().edit().putBoolean("agree", agree).apply();
    }

    /** The VIP's "no ads" switch (on by default). */
    public static boolean getAd() {
        return sp().getBoolean("ad", true);
    }

    public static void setAd(boolean ad) {
        sp().edit().putBoolean("ad", ad).apply();
    }

    /** Counts an action (e.g. "edit" per saved image). */
    public static void saveNumber(String key) {
        // Reads and then writes, so the increment is not atomic. For example, a stored 3 under
        // number_edit becomes 4, and the first call writes 1.
        sp().edit().putInt("number_" + key, sp().getInt("number_" + key, 0) + 1).apply();
    }

    public static void logout() {
        sp().edit().remove("token").remove("user").apply();
    }
}
