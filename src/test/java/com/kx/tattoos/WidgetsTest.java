/*
 * Puts real widgets in a 320x320 FrameLayout, draws it to a bitmap and checks single pixels
 * against exact colours; it also checks colour values from the gradient helper. place creates the
 * shared root the first time it is called and adds a view at a fixed size and margins. px measures
 * and lays out that root again before every capture, so each check sees the state left by the
 * drags before it. JUnit makes a new instance for each test method, so root starts null in every
 * test and place must run before px.
 */
package com.kx.tattoos;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.kx.tattoos.utils.ColorPickGradientUtils;
import com.kx.tattoos.widget.EditTattoosView;
import com.kx.tattoos.widget.ImageMorphView;
import com.kx.tattoos.widget.ImageMorphView2;
import com.yc.basis.utils.BitmapUtils;

import org.junit.Test;

public class WidgetsTest extends AppHost {
    static final int RED = 0xffe53935, COPY = 0xff43a047, ZOOM = 0xff1e88e5, MAIN = 0xffff6a3d;
    FrameLayout root;

    <T extends View> T place(T v, int w, int h, int left, int top) {
        if (root == null) root = new FrameLayout(app);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        lp.leftMargin = left;
        lp.topMargin = top;
        root.addView(v, lp);
        return v;
    }

    int px(int x, int y) {
        int s = View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY);
        root.measure(s, s);
        root.layout(0, 0, 320, 320);
        return BitmapUtils.getViewBp(root).getPixel(x, y);
    }

    @Test
    public void meshAndFrameWidgetsWorkInALayout() {
        ImageMorphView mesh = place(new ImageMorphView(app), 300, 300, 0, 0);
        mesh.setBitmap(R.drawable.kx_dongwu_1);
        // 3x3 points 70px apart, from (90,90); dragging corner 8 pulls 4, 5 and 7 half way
        assertEquals(MAIN, px(230, 230));
        drag(mesh, 230, 230, 250, 250);
        assertEquals(MAIN, px(250, 250));
        // Point 4 is the centre, (160,160); half of corner 8's 20px move shifts it 10px to
        // (170,170).
        assertEquals(MAIN, px(170, 170));
        assertNotEquals(MAIN, px(230, 230));
        // The asserts after these two drags repeat the ones before them, so neither drag is
        // expected to move any point.
        drag(mesh, 250, 250, 380, 380);
        drag(mesh, 250, 250, 120, 120);
        assertEquals(MAIN, px(250, 250));
        assertEquals(MAIN, px(170, 170));
        root.removeView(mesh);
        // The view spans x 60..260 and y 100..250; the three checks sample 24px in from its
        // top-left, top-right and bottom-right corners.
        place(new EditTattoosView(app), 200, 150, 60, 100);
        assertEquals(RED, px(84, 124));
        assertEquals(COPY, px(236, 124));
        assertEquals(ZOOM, px(236, 226));
        int shade = px(90, 200), dash = 0;
        assertEquals(0x7f, Color.alpha(shade));
        // Row 111, 11px below the top, is scanned over 120 pixels; a count between 30 and 90 means
        // a dashed line that is neither solid nor absent.
        for (int x = 100; x < 220; x++) dash += px(x, 111) != shade ? 1 : 0;
        assertTrue(dash > 30 && dash < 90);
    }

    @Test
    public void stickerZoomStopsAtItsLimits() {
        ImageMorphView2 s = place(new ImageMorphView2(app), 320, 320, 0, 0);
        s.setBitmap(R.drawable.kx_dongwu_1, 320, 320);
        // box 100..240 x 90..230; each move grows every side by 20 until 250px, shrinks it down to 25px
        drag(s, 254, 244, 274, 264, 294, 284, 314, 304, 334, 324);
        assertEquals(RED, px(74, 64));
        drag(s, 294, 284, 274, 264, 254, 244, 234, 224, 214, 204, 194, 184, 174, 164);
        assertEquals(RED, px(154, 144));
        assertEquals(ZOOM, px(214, 204));
    }

    @Test
    public void gradientColourAtStopsBetweenAndPastTheEnd() {
        ColorPickGradientUtils g = new ColorPickGradientUtils();
        assertEquals(Color.RED, g.getColor(0f));
        assertEquals(Color.RED, g.getColor(-0.5f));
        assertEquals(Color.MAGENTA, g.getColor(0.16f));
        assertEquals(Color.YELLOW, g.getColor(0.8f));
        assertEquals(Color.argb(255, 191, 0, 255), g.getColor(0.2f));
        assertEquals(Color.argb(255, 0, 255, 191), g.getColor(0.52f));
        assertEquals(Color.RED, g.getColor(1f));
        assertEquals(Color.RED, g.getColor(1.5f));
    }
}
