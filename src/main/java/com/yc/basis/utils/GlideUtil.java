/*
 * Loads images into image views through Glide, sharing error and placeholder drawables, and
 * decodes a path or uri into a downsampled bitmap for a listener. filletPhoto pairs a Glide load
 * with an outline clip to round the corners. getBitmap runs decode twice, first for bounds only
 * and then for pixels, and delivers the result on the main thread.
 */
package com.yc.basis.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yc.basis.R;
import com.yc.basis.entrance.MyApplication;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GlideUtil {

    /**
     * The options are built fresh on each call, so an addition such as fitCenter or circleCrop
     * stays with the load that made it.
     */
    private static RequestOptions options() {
        return RequestOptions.errorOf(R.drawable.basis_error).placeholder(R.drawable.basis_placeholder);
    }

    /** Loads the image with corners rounded by radius dp. */
    public static void filletPhoto(Object url, ImageView iv, int radius) {
        Glide.with(iv.getContext()).load(url).apply(options()).into(iv);
        // The radius is converted from dp once. The outline reads the view's size each time it is
        // queried, so it follows later resizes.
        float r = DeviceUtils.dip2px(radius);
        iv.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), r);
            }
        });
        // Without this clip the outline would shape only the shadow, not the drawn image.
        iv.setClipToOutline(true);
    }

    public static void loadImageFitCenter(Object url, ImageView iv) {
        Glide.with(iv.getContext()).load(url).apply(options().fitCenter()).into(iv);
    }

    public static void userPhoto(String url, ImageView iv) {
        Glide.with(iv.getContext()).load(url).apply(options().circleCrop()).into(iv);
    }

    /** Decodes a file path or a content:// / file:// uri (at most about 2048 px a side). */
    public static void getBitmap(String pathOrUri, Listener listener) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight.
            o.inJustDecodeBounds = true;
            decode(pathOrUri, o);
            o.inSampleSize = 1;
            while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > 2048) o.inSampleSize *= 2;
            o.inJustDecodeBounds = false;
            bitmap = decode(pathOrUri, o);
        } catch (Exception e) {
            MyLog.d("getBitmap " + pathOrUri + ": " + e);
        }
        // Copies the result to an effectively final local so the lambda can capture it.
        Bitmap b = bitmap;
        Runnable answer = () -> {
            if (b != null) listener.ok(b);
            else listener.error();
        };
        // Runs the callback directly on the main thread and posts it there from any other thread,
        // so the listener always hears on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) answer.run();
        else new Handler(Looper.getMainLooper()).post(answer);
    }

    private static Bitmap decode(String s, BitmapFactory.Options o) throws IOException {
        // A string containing "://" is opened through the content resolver as a uri. Anything else
        // is opened as a plain file path. Either stream is closed after decoding.
        try (InputStream in = s.contains("://")
                ? MyApplication.context.getContentResolver().openInputStream(Uri.parse(s))
                : new FileInputStream(s)) {
            return BitmapFactory.decodeStream(in, null, o);
        }
    }

    public interface Listener {
        void ok(Bitmap bitmap);

        void error();
    }
}
