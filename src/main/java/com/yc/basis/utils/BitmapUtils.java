/*
 * Renders a view into a new ARGB_8888 bitmap at its current laid-out size by drawing it onto a
 * canvas.
 */
package com.yc.basis.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapUtils {

    public static Bitmap getViewBp(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
