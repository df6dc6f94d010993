/*
 * Vertical hue bar with a draggable pointer: it fills a 20dp-wide strip from 20dp to 210dp with a
 * linear gradient, and on touch moves the pointer to the finger's y and reports the color at that
 * height to a MoveListener. The reported color is computed from the same color and position arrays
 * by linear interpolation, not read from the drawn pixels. An initial report is posted once for
 * the starting pointer height.
 */
package com.kx.tattoos.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.kx.tattoos.R;
import com.yc.basis.utils.DeviceUtils;

public class GradientView extends View {

    private LinearGradient linearGradient;
    private Paint paint;

    private int[] PICKCOLORBAR_COLORS;
    /**
     * Six stops matching the six colors; starting at 0.1 leaves the top of the range solid first
     * color.
     */
    private float[] colorPositions = new float[]{0.1f, 0.32f, 0.48f, 0.64f, 0.82f, 1f};
    private RectF rectF;
    private Bitmap mBitmap;
    /**
     * Pointer's y in pixels; it starts at the top edge of the strip, 20dp.
     */
    private float oldY=DeviceUtils.dip2px(20);
    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        PICKCOLORBAR_COLORS = new int[]{getResources().getColor(R.color.color_FF0000),
                getResources().getColor(R.color.color_FFFF00),
                getResources().getColor(R.color.color_00FF00),
                getResources().getColor(R.color.color_00FFFF),
                getResources().getColor(R.color.color_0000FF),
                getResources().getColor(R.color.color_FF00FF)};

        linearGradient = new LinearGradient(0, 0, DeviceUtils.dip2px(20), DeviceUtils.dip2px(210), PICKCOLORBAR_COLORS, colorPositions, Shader.TileMode.REPEAT);
        paint = new Paint();
        paint.setShader(linearGradient);
        rectF = new RectF(0, DeviceUtils.dip2px(20), DeviceUtils.dip2px(20), DeviceUtils.dip2px(210));
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zhizhen);
        // Posted so the first report runs after the constructor returns, letting a listener set
        // right after construction receive the starting color: 20dp / 210dp ≈ 0.095, below the
        // first stop, so the first color.
        post(() -> {
            if (moveListener != null) {
                moveListener.select(getColor(oldY/DeviceUtils.dip2px(210)));
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(rectF,paint);
        // The pointer image sits 14dp from the left and 10.5dp above oldY.
        canvas.drawBitmap(mBitmap,DeviceUtils.dip2px(14),oldY-DeviceUtils.dip2px(10.5f),paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Touches above 20dp or below 210dp are ignored, leaving the pointer where it was.
                if (isClick(event.getY())) {
                    oldY=event.getY();
                    if (moveListener != null) {
                        // Height is divided by 210dp, so y = 105dp gives 0.5: it falls between
                        // stops 0.48 and 0.64, ratio (0.5-0.48)/0.16 = 0.125, blending colors 2
                        // and 3.
                        moveListener.select(getColor(event.getY() / DeviceUtils.dip2px(210)));
                    }
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps ACTION_MOVE events arriving after the first ACTION_DOWN.
        return true;
    }
    private boolean isClick(float y) {
        if (y < DeviceUtils.dip2px(20)) return false;
        if (y > DeviceUtils.dip2px(210)) return false;
        return true;
    }

    /**
     * Same stop lookup as ColorPickGradientUtils.getColor; values at or above 1 return the last
     * color.
     */
    private int getColor(float position) {
        if (position >= 1F)
            return PICKCOLORBAR_COLORS[(PICKCOLORBAR_COLORS.length - 1)];
        for (int i = 0; i < colorPositions.length; i++) {
            float p = colorPositions[i];
            if (position <= p) {
                int color;
                if (i == 0) {
                    color = PICKCOLORBAR_COLORS[0];
                } else {
                    int preColor = PICKCOLORBAR_COLORS[(i - 1)];
                    int nextColor = PICKCOLORBAR_COLORS[i];
                    float areaRatio = getAreaRatio(position, colorPositions[(i - 1)], colorPositions[i]);
                    color = getColorFrom(preColor, nextColor, areaRatio);
                }
                return color;
            }
        }
        // Only NaN input gets here; -1 is opaque white.
        return -1;
    }

    /**
     * Opaque channel-wise blend, each channel rounded by adding 0.5 before truncation.
     */
    private int getColorFrom(int preColor, int nextColor, float ratio)
    {
        int preRed = Color.red(preColor);
        int preBlue = Color.blue(preColor);
        int preGreen = Color.green(preColor);
        int nextRed = Color.red(nextColor);
        int nextBlue = Color.blue(nextColor);
        return Color.argb(255, (int) (preRed + ((nextRed - preRed) * ratio + 0.5)),
                (int) (preGreen + ((Color.green(nextColor) - preGreen) * ratio + 0.5)),
                (int) (preBlue + ((nextBlue - preBlue) * ratio + 0.5)));
    }

    private float getAreaRatio(float value, float smallValue, float bigValue) {
        return (value - smallValue) / (bigValue - smallValue);
    }
    public void setMoveListener(MoveListener listener) {
        moveListener = listener;
    }
    public interface MoveListener {

        void select(int color);
    }
    /**
     * Null until setMoveListener is called; every caller checks it before reporting.
     */
    private MoveListener moveListener;
}
