// Stand-in for Glide's RequestOptions: placeholder/error drawables, scale type and circle crop for the RequestBuilder stand-in.
package com.bumptech.glide.request;

import android.widget.ImageView;

public class RequestOptions {
    public int placeholder, error;
    public ImageView.ScaleType scaleType;
    public boolean circle;

    public static RequestOptions errorOf(int resId) {
        return new RequestOptions().error(resId);
    }

    public RequestOptions placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    public RequestOptions error(int resId) {
        error = resId;
        return this;
    }

    /** Accepted; loads are never animated here. */
    public RequestOptions dontAnimate() {
        return this;
    }

    public RequestOptions centerInside() {
        scaleType = ImageView.ScaleType.CENTER_INSIDE;
        return this;
    }

    public RequestOptions fitCenter() {
        scaleType = ImageView.ScaleType.FIT_CENTER;
        return this;
    }

    public RequestOptions circleCrop() {
        circle = true;
        return this;
    }
}
