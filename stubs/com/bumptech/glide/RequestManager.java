// Stand-in for Glide's RequestManager: starts a load of a drawable id, file path, file:// or content:// uri, Uri or File.
package com.bumptech.glide;

import android.content.Context;

public final class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder load(Object model) {
        return new RequestBuilder(context, model);
    }
}
