// Stand-in for Glide (its androidx dependencies are not served here): synchronous image loading into ImageViews.
package com.bumptech.glide;

import android.content.Context;

public final class Glide {
    /**
     * Makes a new manager on every call, with no lifecycle binding.
     */
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
