// Stand-in for Glide's RequestBuilder: decodes on the calling thread; placeholder first, then the image or the error drawable.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class RequestBuilder {
    private final Context context;
    private final Object model;
    private RequestOptions options = new RequestOptions();

    RequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    /** Accepted; the full image is shown at once. */
    public RequestBuilder thumbnail(float sizeMultiplier) {
        return this;
    }

    public RequestBuilder apply(RequestOptions requestOptions) {
        options = requestOptions;
        return this;
    }

    public void into(ImageView view) {
        if (options.placeholder != 0) view.setImageResource(options.placeholder);
        Drawable d;
        try {
            d = load();
        } catch (Exception e) {
            d = null;
        }
        if (d == null) {
            if (options.error != 0) view.setImageResource(options.error);
            return;
        }
        // Sets the view's scale type; Glide instead transforms the bitmap and leaves the
        // ImageView's scale type as it is.
        if (options.scaleType != null) view.setScaleType(options.scaleType);
        if (options.circle && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) d = new BitmapDrawable(context.getResources(), circle(d));
        view.setImageDrawable(d);
    }

    private Drawable load() throws Exception {
        if (model instanceof Integer) return context.getDrawable((Integer) model);
        InputStream in;
        // An http or https string goes to the content resolver, which cannot open it, so the error
        // drawable is shown; Glide would download it.
        if (model instanceof File) in = new FileInputStream((File) model);
        else if (model instanceof Uri) in = context.getContentResolver().openInputStream((Uri) model);
        else if (model instanceof String && ((String) model).contains(":/")) in = context.getContentResolver().openInputStream(Uri.parse((String) model));
        else if (model instanceof String) in = new FileInputStream((String) model);
        else return null;
        try {
            Bitmap b = BitmapFactory.decodeStream(in);
            return b == null ? null : new BitmapDrawable(context.getResources(), b);
        } finally {
            in.close();
        }
    }

    private static Bitmap circle(Drawable d) {
        int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight(), s = Math.min(w, h);
        Bitmap src = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(src));
        Bitmap out = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        c.drawCircle(s / 2f, s / 2f, s / 2f, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(src, (s - w) / 2f, (s - h) / 2f, p);
        return out;
    }
}
