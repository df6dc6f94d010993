/*
 * Account record read from JSON and written back with the same five keys, so output from toJson
 * that is read by from gives the same field values.
 */
package com.yc.basis.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class User {
    public String name = "", photo = "", phone = "", vipId = "";
    /** VIP expiry in ms; 1000 or less with a vipId = lifetime. */
    public long time;

    public boolean isVip() {
        // Example: vipId "3" with time 0 is a lifetime VIP; the same vipId with a time one second
        // in the past is not a VIP; an empty vipId is never a VIP.
        return vipId != null && !vipId.isEmpty() && (time <= 1000 || time > System.currentTimeMillis());
    }

    public static User from(JSONObject j) {
        User u = new User();
        u.name = j.optString("name");
        u.photo = j.optString("photo");
        u.phone = j.optString("phone");
        u.vipId = j.optString("vipId");
        u.time = j.optLong("time");
        return u;
    }

    public String toJson() {
        Map<String, Object> m = new HashMap<>();
        m.put("name", name);
        m.put("photo", photo);
        m.put("phone", phone);
        m.put("vipId", vipId);
        m.put("time", time);
        return new JSONObject(m).toString();
    }
}
