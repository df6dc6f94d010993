// Stand-in for androidx DrawableCompat (not served here): on API 23+ wrapping is the identity.
package androidx.core.graphics.drawable;

import android.graphics.drawable.Drawable;

public final class DrawableCompat {
    public static Drawable wrap(Drawable drawable) {
        return drawable;
    }
}
