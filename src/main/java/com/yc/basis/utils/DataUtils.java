/*
 * Small helpers for testing empty strings, parsing integers leniently, formatting times, giving
 * the currency sign, and thickening a text view's glyphs.
 */
package com.yc.basis.utils;

import android.graphics.Paint;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * The text is trimmed first. Null, blank, non-numeric or out-of-range text gives 0, and " 42 "
     * gives 42.
     */
    public static int StrToInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Builds a new SimpleDateFormat on each call, using the default locale and time zone.
     */
    public static String timeToData(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String getYuan() {
        return "¥";
    }

    /** Medium-weight text: the glyphs are stroked as well as filled, strokeWidth px wide. */
    public static void textMedium(TextView tv, int strokeWidth) {
        Paint paint = tv.getPaint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(strokeWidth);
        tv.invalidate();
    }
}
