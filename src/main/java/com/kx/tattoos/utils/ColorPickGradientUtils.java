/*
 * Maps a picker cursor position from 0 to 1 onto a color by linear interpolation across a fixed
 * gradient. getColor finds the first stop at or past the position, getAreaRatio turns its place
 * between the two surrounding stops into a 0..1 fraction, and getColorFrom blends their red, green
 * and blue channels into an opaque color.
 */
package com.kx.tattoos.utils;

import android.graphics.Color;

import com.kx.tattoos.MyApp;
import com.kx.tattoos.R;

public class ColorPickGradientUtils {
    /**
     * 颜色选择器渐变颜色
     */
    public static final int[] PICKCOLORBAR_COLORS=new int[]{
            MyApp.context.getResources().getColor(R.color.color_FF0000),
            MyApp.context.getResources().getColor(R.color.color_FF00FF),
            MyApp.context.getResources().getColor(R.color.color_0000FF),
            MyApp.context.getResources().getColor(R.color.color_00FFFF),
            MyApp.context.getResources().getColor(R.color.color_00FF00),
            MyApp.context.getResources().getColor(R.color.color_FFFF00),
            MyApp.context.getResources().getColor(R.color.color_FF0000),
    };
    /**
     * 颜色选择器渐变颜色渐变位置
     */
    public static final float [] PICKCOLORBAR_POSITIONS=new float[]{0.0F,0.16F,0.32F,0.48F,0.64F,0.8F,1F};


    private int[] mColorArr=PICKCOLORBAR_COLORS;
    private float [] mColorPosition=PICKCOLORBAR_POSITIONS;
    /**
     * 获取拾色器游标位置颜色
     */
    public int getColor(float position) {
        if (position >= 1F)
            return mColorArr[(mColorArr.length - 1)];
        for (int i = 0; i < mColorPosition.length; i++) {
            float p = mColorPosition[i];
            // Positions at or below 0 stop at i == 0 and take the first color. Example: 0.24
            // passes stops 0 and 0.16, stops at 0.32, and blends colors 1 and 2 at ratio
            // (0.24-0.16)/0.16 = 0.5.
            if (position <= p) {
                int color;
                if (i == 0) {
                    color = mColorArr[0];
                } else {
                    int preColor = mColorArr[(i - 1)];
                    int nextColor = mColorArr[i];
                    float areaRatio = getAreaRatio(position, mColorPosition[(i - 1)], mColorPosition[i]);
                    color = getColorFrom(preColor, nextColor, areaRatio);
                }
                return color;
            }
        }
        // Reached only when no comparison holds, as with NaN; -1 is opaque white as an ARGB int.
        return -1;
    }
    public int getColorFrom(int preColor, int nextColor, float ratio)
    {
        int preRed = Color.red(preColor);
        int preBlue = Color.blue(preColor);
        int preGreen = Color.green(preColor);
        int nextRed = Color.red(nextColor);
        int nextBlue = Color.blue(nextColor);
        // Alpha is forced to 255; adding 0.5 before the int cast rounds, so 0 to 255 at ratio 0.5
        // gives 127.5 + 0.5 = 128.
        return Color.argb(255, (int) (preRed + ((nextRed - preRed) * ratio + 0.5)),
                (int) (preGreen + ((Color.green(nextColor) - preGreen) * ratio + 0.5)),
                (int) (preBlue + ((nextBlue - preBlue) * ratio + 0.5)));
    }

    /**
     * 获取两个值之间的比例
     */
    public float getAreaRatio(float value, float smallValue, float bigValue) {
        // Equal bounds would divide by zero; getColor never passes them because its stops strictly
        // increase.
        return (value - smallValue) / (bigValue - smallValue);
    }


}
