// Stand-in for androidx AppCompatDrawableManager (not served here): loads drawables (vector ones too) through the framework.
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class AppCompatDrawableManager {
    private static final AppCompatDrawableManager INSTANCE = new AppCompatDrawableManager();

    public static AppCompatDrawableManager get() {
        return INSTANCE;
    }

    /**
     * Returns the framework drawable without AppCompat tinting, unlike the real manager.
     */
    public Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
