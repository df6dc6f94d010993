/*
 * Frame layout drawn as an edit box around a tattoo: over a translucent dark background it draws a
 * dashed outline inset from the edges, plus delete, copy and resize icons in three corners, while
 * isEdit is set.
 */
package com.kx.tattoos.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.kx.tattoos.R;
import com.yc.basis.utils.DeviceUtils;

public class EditTattoosView extends FrameLayout {

    private boolean isEdit=true;
    private Paint bjPaint;
    /**
     * Inset of the dashed rectangle from every edge, converted from 11dp to pixels.
     */
    private float space=DeviceUtils.dip2px(11);
    private int fW,fH;

    private Bitmap delete,zoom,copy;

    public EditTattoosView(Context context) {
        this(context, null);
    }

    public EditTattoosView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTattoosView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Setting a background also clears the will-not-draw flag that ViewGroups start with, so
        // onDraw below gets called.
        setBackgroundColor(getResources().getColor(R.color.color_7f000000));

        bjPaint = new Paint();
        bjPaint.setAntiAlias(true);
        // Dashes and gaps are 15 px each, with the pattern shifted by a phase of 1.
        bjPaint.setPathEffect(new DashPathEffect(new float[] {15, 15}, 1));
        bjPaint.setStyle(Paint.Style.STROKE);
        delete = BitmapFactory.decodeResource(getResources(), R.drawable.shanchu_cha);
        zoom = BitmapFactory.decodeResource(getResources(), R.drawable.chicun);
        copy = BitmapFactory.decodeResource(getResources(), R.drawable.fuzhi);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEdit) {
            canvas.drawRect(space, space, getWidth()-space, getHeight()-space, bjPaint);
            // Each icon is anchored by its own size: delete at top-left, copy at top-right, zoom
            // at bottom-right.
            canvas.drawBitmap(delete,0,0,bjPaint);
            canvas.drawBitmap(copy,getWidth()-copy.getWidth(),0,bjPaint);
            canvas.drawBitmap(zoom,getWidth()-zoom.getWidth(),getHeight()-zoom.getHeight(),bjPaint);
        }
    }
}
