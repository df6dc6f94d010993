/*
 * Loads drawables through the application context and sets one as a text view's left or bottom
 * compound drawable, at its intrinsic bounds, clearing the other three sides.
 */
package com.yc.basis.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.yc.basis.entrance.MyApplication;

public class DrawableUtil {

    public static Drawable getDrawable(int id) {
        return MyApplication.context.getDrawable(id);
    }

    public static void drawableLeft(TextView tv, int id) {
        tv.setCompoundDrawablesWithIntrinsicBounds(getDrawable(id), null, null, null);
    }

    public static void drawableBottom(TextView tv, int id) {
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getDrawable(id));
    }
}
