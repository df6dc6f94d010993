/*
 * Color-picker square that shows a fixed palette image, lets the user drag a small marker over it,
 * and reports the pixel color under the marker to a MoveListener. The pixel is read from a
 * snapshot of the whole view, taken by BitmapUtils.getViewBp on first use. setMyBackgroundColor
 * drops that snapshot so the next read sees the new background, then reports again.
 */
package com.kx.tattoos.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.kx.tattoos.R;
import com.yc.basis.utils.BitmapUtils;
import com.yc.basis.utils.DeviceUtils;

public class ImageColorView extends AppCompatImageView {
    private Paint paint;
    /**
     * Top-left of the marker bitmap in view pixels; the sampled point lies 5dp right of it and 5dp
     * below it.
     */
    private float oldX, oldY;
    private Bitmap mBitmap;
    private Bitmap myBitmap;

    public ImageColorView(Context context) {
        this(context, null);
    }

    public ImageColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_mc));
        // Marker image rendered from a drawable resource into a bitmap.
        mBitmap = getBitmapFromVectorDrawable(getContext(), R.drawable.bk_ffffff_10dp);
        paint = new Paint();

        // The starting sample point is (190dp, 0), which getMyColor clamps to x = 190dp - 1, the
        // right edge of its sampling square.
        oldX = DeviceUtils.dip2px(185);
        oldY = -DeviceUtils.dip2px(5);
    }

    /**
     * 得到vectordrawable的bitmap
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);
        // Before Lollipop the drawable is wrapped and mutated through DrawableCompat before
        // rendering.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }

        // The bitmap takes the drawable's intrinsic size and the drawable is drawn over all of it.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(mBitmap, oldX, oldY, paint);
    }


    /**
     * 设置背景颜色
     */
    public void setMyBackgroundColor(int color) {
        setBackgroundColor(color);
        myBitmap = null;
        // Reporting is deferred to the message queue, so it runs after this call returns.
        post(() -> {
            if (moveListener != null) {
                moveListener.select(getMyColor());
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Each axis is clamped to [-5dp, size - 5dp], keeping the sample point, 5dp
                // further in, between 0 and the view's width or height.
                if (event.getX() < -DeviceUtils.dip2px(5)) {
                    oldX = -DeviceUtils.dip2px(5);
                } else if (event.getX() > getWidth() - DeviceUtils.dip2px(5)) {
                    oldX = getWidth() - DeviceUtils.dip2px(5);
                } else {
                    oldX = event.getX();
                }

                if (event.getY() < -DeviceUtils.dip2px(5)) {
                    oldY = -DeviceUtils.dip2px(5);
                } else if (event.getY() > getHeight() - DeviceUtils.dip2px(5)) {
                    oldY = getHeight() - DeviceUtils.dip2px(5);
                } else {
                    oldY = event.getY();
                }

                invalidate();
                if (moveListener != null) {
                    moveListener.select(getMyColor());
                }
                break;
        }
        // Returning true keeps move events coming.
        return true;
    }

    public int getMyColor() {
        if (myBitmap == null) {
            myBitmap = BitmapUtils.getViewBp(this);
        }
        // Sampling is bounded to a 190dp square whatever the view's size: oldX = -5dp gives x = 0,
        // and any value at or past 190dp is held at 190dp - 1.
        int x = (int) (oldX + DeviceUtils.dip2px(5));
        if (x < 0) {
            x = 0;
        } else if (x >= DeviceUtils.dip2px(190)) {
            x = DeviceUtils.dip2px(190) - 1;
        }
        int y = (int) (oldY + DeviceUtils.dip2px(5));
        if (y < 0) {
            y = 0;
        } else if (y >= DeviceUtils.dip2px(190)) {
            y = DeviceUtils.dip2px(190) - 1;
        }
        return myBitmap.getPixel(x, y);
    }

    public void setMoveListener(MoveListener listener) {
        moveListener = listener;
    }

    public interface MoveListener {
        void select(int color);
    }

    private MoveListener moveListener;
}
