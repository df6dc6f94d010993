/*
 * Shows one sticker bitmap stretched over four movable corners with drawBitmapMesh, and lets touch
 * move, resize, warp or erase it. setBitmap must run first: it builds the erasable copy of the
 * image, the paints and the starting corners, which every later call reads. Each touch is routed
 * by editType, set from outside or by a tap inside the box, into moveType. ACTION_MOVE then uses
 * moveType to change verts and the lpMin/lpMax box, or to stroke bufferPath into the copy. The
 * listener hears delete, copy and select taps.
 */
package com.kx.tattoos.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.kx.tattoos.R;
import com.yc.basis.utils.DeviceUtils;

public class ImageMorphView2 extends AppCompatImageView {

    /**
     * Corner count of the single-cell mesh; verts holds x,y pairs in the order top-left,
     * top-right, bottom-left, bottom-right, so verts[0..1] is top-left and verts[6..7]
     * bottom-right.
     */
    private int count = 4;
    /**
     * Axis-aligned box around the corners; icons, hit tests and size limits use it rather than the
     * corners.
     */
    private float lpMinX;
    private float lpMaxX;
    private float lpMinY;
    private float lpMaxY;
    private float[] verts = new float[count * 2];
    private int selectIndex = -1;
    /**
     * Radius of the corner dots in warp mode; circle2 is the half-side of the square hit area
     * around each corner.
     */
    private int circle = DeviceUtils.dip2px(8);
    private int circle2 = DeviceUtils.dip2px(16);
    private int spacing = DeviceUtils.dip2px(10);//删除和修改 距离边框边界的距离
    private int maxW = DeviceUtils.dip2px(250);//无形状时 最大宽度
    private int minW = DeviceUtils.dip2px(25);//无形状时 最小宽度
    private int editType = 1;// 1-编辑 2-变形 3-擦除
    private Bitmap delete;
    private Bitmap zoom;
    private Bitmap copy;

    private Bitmap mBitmap;
    /**
     * Copy of mBitmap that erasing cuts into; onDraw shows this copy, so mBitmap is never changed.
     */
    private Bitmap bufferBitmap;
    private Canvas bufferCanvas;
    private Paint bufferPaint;
    private Paint colorPaint, paint, bjPaint;
    private int icon;
    private Path bufferPath;
    private float bufferX;
    private float bufferY;

    private int moveType = -1;//-1无 1-缩放 2-拖动 3-变形 4-擦除
    private ColorMatrix cm = new ColorMatrix();

    public ImageMorphView2(Context context) {
        this(context, null);
    }

    public ImageMorphView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageMorphView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(getResources().getColor(R.color.color_00000000));

        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.main_color));
        paint.setStrokeWidth(DeviceUtils.dip2px(1.5f));
        paint.setAntiAlias(true);

        bjPaint = new Paint();
        bjPaint.setAntiAlias(true);
        bjPaint.setPathEffect(new DashPathEffect(new float[]{15, 15}, 1));
        bjPaint.setStyle(Paint.Style.STROKE);

        delete = BitmapFactory.decodeResource(getResources(), R.drawable.shanchu_cha);
        zoom = BitmapFactory.decodeResource(getResources(), R.drawable.chicun);
        copy = BitmapFactory.decodeResource(getResources(), R.drawable.fuzhi);
    }

    public void setBitmap(int ico, int mW, int mH) {
        icon = ico;
        mBitmap = BitmapFactory.decodeResource(getResources(), ico);
        // A new ARGB_8888 bitmap is needed because Canvas only accepts a mutable bitmap, and
        // erasing needs an alpha channel.
        bufferBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(bufferBitmap);
        bufferCanvas.drawBitmap(mBitmap, 0, 0, null);

        bufferPaint = new Paint();
        bufferPaint.setAntiAlias(true);
        // With DST_IN each destination pixel is scaled by the source alpha, so an alpha-0 stroke
        // clears the copy where it passes and leaves the rest. Width 30 is in bitmap pixels, not
        // screen pixels.
        bufferPaint.setAlpha(0);
        bufferPaint.setStrokeCap(Paint.Cap.ROUND);
        bufferPaint.setStrokeJoin(Paint.Join.ROUND);
        bufferPaint.setStyle(Paint.Style.STROKE);
        bufferPaint.setStrokeWidth(30);
        bufferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        bufferPath = new Path();

        colorPaint = new Paint();

        // Starting width is 140dp and height keeps the bitmap's ratio, e.g. a 200x100 bitmap gives
        // a box 70dp tall; it is centred in mW by mH, then shifted down and right by spacing.
        float nW = DeviceUtils.dip2px(140);
        float nH = DeviceUtils.dip2px(140) * mBitmap.getHeight() / mBitmap.getWidth();
        bufferX = mW / 2f - nW / 2;
        bufferY = mH / 2f - nH / 2;
        bufferX += spacing;
        bufferY += spacing;


        int index = 0;
        // 确定每个控制点的坐标
        for (int y = 0; y < 2; y++) {
            float fy = nH * y;
            for (int x = 0; x < 2; x++) {
                float fx = nW * x;
                verts[index * 2] = bufferX + fx;
                verts[index * 2 + 1] = bufferY + fy;
                index += 1;
            }
        }
        // The corners start as an upright rectangle, so top-left and bottom-right give the box.
        lpMinX = verts[0];
        lpMinY = verts[1];
        lpMaxX = verts[6];
        lpMaxY = verts[7];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One cell with four vertices: the whole copy is stretched over the quad, and colorPaint
        // adds the tint and opacity.
        canvas.drawBitmapMesh(bufferBitmap, 1, 1, verts, 0, null, 0, colorPaint);
        if (editType == 1) {
            canvas.drawRect(lpMinX, lpMinY, lpMaxX, lpMaxY, bjPaint);
            // Icons sit spacing up and left of three corners, matching the hit boxes in
            // isEditType1.
            canvas.drawBitmap(delete, lpMinX - spacing, lpMinY - spacing, bjPaint);
            canvas.drawBitmap(copy, lpMaxX - spacing, lpMinY - spacing, bjPaint);
            canvas.drawBitmap(zoom, lpMaxX - spacing, lpMaxY - spacing, bjPaint);
        } else if (editType == 2) {
            // Edges join corners 0-1, 0-2, 2-3 and 1-3, the quad's outline in verts order.
            drawLine(0, 1, canvas);
            drawLine(0, 2, canvas);
            drawLine(2, 3, canvas);
            drawLine(1, 3, canvas);
            for (int i = 0; i < count; i++) {
                canvas.drawCircle(verts[i * 2], verts[i * 2 + 1], circle, paint);
            }
        }
    }

    float oldX;
    float oldY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oldX = event.getX();
                oldY = event.getY();
                // Moves and resizes take deltas from raw screen coordinates, so the start point is
                // switched to raw ones; warping and erasing use view coordinates.
                if (editType == 1 && isEditType1(oldX, oldY)) {
                    if (moveType == 2 || moveType == 1) {
                        oldX = event.getRawX();
                        oldY = event.getRawY();
                    }
                } else if (editType == 2 && setSelectIndex(oldX, oldY)) {
                    if (moveType == 2) {
                        oldX = event.getRawX();
                        oldY = event.getRawY();
                    }
                } else if (editType == 3 && oldX >= lpMinX && oldX <= lpMaxX && oldY >= lpMinY && oldY <= lpMaxY) {
                    moveType = 4;
                    // The path is in bitmap coordinates, mapped through the sticker's current mesh so
                    // that the stroke lands under the finger after a move, a resize or a warp.
                    float[] p = toBitmap(event.getX(), event.getY());
                    bufferPath.moveTo(p[0], p[1]);
                } else if (oldX >= lpMinX && oldX <= lpMaxX && oldY >= lpMinY && oldY <= lpMaxY) {
                    editType = 1;
                    moveType = 2;
                    oldX = event.getRawX();
                    oldY = event.getRawY();
                    if (listener != null) {
                        listener.select(this);
                    }
                    invalidate();
                } else {
                    // Returning false leaves the gesture unconsumed, so this view gets no more of
                    // its events and the touch can reach views below.
                    clearEdit();
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (moveType == 2) {
                    move(event.getRawX() - oldX, event.getRawY() - oldY);
                    oldX = event.getRawX();
                    oldY = event.getRawY();
                    invalidate();
                } else if (moveType == 3) {
                    // The corner jumps to the finger's view position rather than moving by a
                    // delta.
                    setDistortion(event.getX(), event.getY());
                } else if (moveType == 1) {
                    setZoom(event.getRawX() - oldX, event.getRawY() - oldY);
                    oldX = event.getRawX();
                    oldY = event.getRawY();
                } else if (moveType == 4) {
                    float[] p = toBitmap(event.getX(), event.getY());
                    bufferPath.lineTo(p[0], p[1]);
                }
                break;
        }
        // Redrawing the whole path on every event does no harm, since clearing a pixel twice
        // leaves it clear.
        if (moveType == 4) {
            bufferCanvas.drawPath(bufferPath, bufferPaint);
            invalidate();
        }
        return true;
    }

    private void setZoom(float x, float y) {
        // The larger delta moves every corner outward, so dragging by (10, 4) grows the box 20
        // pixels on each axis, and (-6, -9) shrinks it 12.
        y = x > y ? x : y;
        // A step that would cross minW or maxW is dropped whole, not clamped to the limit.
        if ((lpMaxX + y - (lpMinX - y) < minW || lpMaxY + y - (lpMinY - y) < minW) && y < 0) {
            return;
        }
        if ((lpMaxY + y - (lpMinY - y) > maxW || lpMaxX + y - (lpMinX - y) > maxW) && y > 0) {
            return;
        }
        verts[0] -= y;
        verts[1] -= y;
        verts[4] -= y;
        verts[5] += y;
        verts[2] += y;
        verts[3] -= y;
        verts[6] += y;
        verts[7] += y;
        lpMaxX += y;
        lpMinX -= y;
        lpMinY -= y;
        lpMaxY += y;
        invalidate();
    }

    private boolean isEditType1(float x, float y) {

        // Icons are tested before the body because each one overlaps a corner of the box.
        if (x >= lpMinX - spacing && x <= lpMinX - spacing + delete.getWidth()
                && y >= lpMinY - spacing && y <= lpMinY - spacing + delete.getHeight()) {
            ((ViewGroup) getParent()).removeView(this);
            if (listener != null) {
                listener.delete(this);
            }
            moveType = -1;
            return true;
        }

        if (x >= lpMaxX - spacing && x <= lpMaxX - spacing + copy.getWidth()
                && y >= lpMinY - spacing && y <= lpMinY - spacing + copy.getHeight()) {
            if (listener != null) {
                listener.copy(this, icon);
            }
            clearEdit();
            // Returns true after a copy, so the tap ends here with moveType -1 and the new copy
            // stays selected.
            return true;
        }

        if (x >= lpMaxX - spacing && x <= lpMaxX - spacing + zoom.getWidth()
                && y >= lpMaxY - spacing && y <= lpMaxY - spacing + zoom.getHeight()) {
            moveType = 1;
            return true;
        }

        if (x >= lpMinX && x <= lpMaxX && y >= lpMinY && y <= lpMaxY) {
            moveType = 2;
            return true;
        }
        moveType = -1;
        return false;
    }

    /**
     * drawBitmapMesh splits the cell along the top-left to bottom-right diagonal into the triangles
     * (top-left, bottom-left, bottom-right) and (top-left, bottom-right, top-right). The point is
     * mapped back through the triangle on its side of that diagonal.
     */
    private float[] toBitmap(float x, float y) {
        // E.g. an upright 140x140 box at (100,100) over a 280x280 bitmap, touch (170,135): the
        // first call gives a = -0.25, the second gives a = b = 0.25, so the point maps to (140,
        // 70).
        int w = bufferBitmap.getWidth();
        int h = bufferBitmap.getHeight();
        float[] ab = weights(x, y, 4, 6);
        // Bitmap corners here are (0,0), (0,h), (w,h), so the point is a*(0,h) + b*(w,h); a below
        // zero means the other side of the diagonal.
        if (ab[0] >= 0) {
            return new float[]{ab[1] * w, (ab[0] + ab[1]) * h};
        }
        ab = weights(x, y, 6, 2);
        // Here the corners are (0,0), (w,h), (w,0), giving a*(w,h) + b*(w,0).
        return new float[]{(ab[0] + ab[1]) * w, ab[0] * h};
    }

    /**
     * Weights a and b with point = top-left + a * (corner i - top-left) + b * (corner j - top-left),
     * where i and j are offsets into verts.
     */
    private float[] weights(float x, float y, int i, int j) {
        float e1x = verts[i] - verts[0], e1y = verts[i + 1] - verts[1];
        float e2x = verts[j] - verts[0], e2y = verts[j + 1] - verts[1];
        float dx = x - verts[0], dy = y - verts[1];
        // Cramer's rule on the 2x2 system whose columns are the two edges.
        float det = e1x * e2y - e1y * e2x;
        return new float[]{(dx * e2y - dy * e2x) / det, (e1x * dy - e1y * dx) / det};
    }

    private void move(float x, float y) {
        // Every corner and the box shift by the same delta, so a warped shape is kept.
        for (int i = 0; i < count; i++) {
            verts[i * 2] += x;
            verts[i * 2 + 1] += y;
        }
        lpMaxX += x;
        lpMinX += x;
        lpMinY += y;
        lpMaxY += y;
    }

    private boolean setSelectIndex(float x, float y) {
        // Corners are tried in index order, so where hit squares overlap the lower index wins.
        for (int i = 0; i < count; i++) {
            if (x >= verts[i * 2] - circle2 && x <= verts[i * 2] + circle2 &&
                    y >= verts[i * 2 + 1] - circle2 && y <= verts[i * 2 + 1] + circle2) {
                selectIndex = i;
                moveType = 3;
                return true;
            }
        }
        if (x >= lpMinX && x <= lpMaxX && y >= lpMinY && y <= lpMaxY) {
            moveType = 2;
            return true;
        }
        return false;
    }

    // 画线
    private void drawLine(int s, int e, Canvas canvas) {
        canvas.drawLine(verts[s * 2], verts[s * 2 + 1], verts[e * 2], verts[e * 2 + 1], paint);
    }

    public void clearEdit() {
        // -1 matches no mode, so onDraw shows only the sticker and a later tap inside the box
        // selects it again.
        editType = -1;
        moveType = -1;
        invalidate();
    }

    public interface onUpdateListener {
        void copy(ImageMorphView2 cMorphView, int ico);

        void select(ImageMorphView2 cMorphView);

        void delete(ImageMorphView2 cMorphView);
    }

    public void setUpdateListener(onUpdateListener listener) {
        this.listener = listener;
    }

    private onUpdateListener listener;

    public void setEditType(int editType) {
        this.editType = editType;
        invalidate();
    }

    public void setColorPaint(int color) {
        // Every pixel takes the colour's red, green and blue and keeps its own alpha, so erased
        // pixels stay clear and setBitmapAlpha still fades the sticker.
        cm.set(new float[]{0, 0, 0, 0, Color.red(color), 0, 0, 0, 0, Color.green(color),
                0, 0, 0, 0, Color.blue(color), 0, 0, 0, 1, 0});
        // Only drawing through colorPaint changes; the copy keeps its pixels, so the colour can be
        // set again. colorPaint is created in setBitmap, so this needs setBitmap first.
        colorPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        invalidate();
    }

    public void setBitmapAlpha(int alpha) {
        // Takes a percentage: 100 gives 255 and 50 gives 127, as integer division drops the
        // fraction.
        colorPaint.setAlpha(alpha * 255 / 100);
        invalidate();
    }


    public int getEditType() {
        return editType;
    }

    private void setDistortion(float x, float y) {
        //保存旧值
        oldX = verts[selectIndex * 2];
        oldY = verts[selectIndex * 2 + 1];
        //设置新值
        verts[selectIndex * 2] = x;
        verts[selectIndex * 2 + 1] = y;
        //获取边框大小
        lpMinX = x;
        lpMaxX = x;
        lpMinY = y;
        lpMaxY = y;
        // The box is rebuilt from all four corners; else-if is enough, since a value below the
        // minimum cannot be above the maximum.
        for (int i = 0; i < count; i++) {
            if (lpMinX > verts[i * 2]) {
                lpMinX = verts[i * 2];
            } else if (lpMaxX < verts[i * 2]) {
                lpMaxX = verts[i * 2];
            }
            if (lpMinY > verts[i * 2 + 1]) {
                lpMinY = verts[i * 2 + 1];
            } else if (lpMaxY < verts[i * 2 + 1]) {
                lpMaxY = verts[i * 2 + 1];
            }
        }

        //值非法时不再移动
        if (lpMaxX - lpMinX < minW || lpMaxX - lpMinX > maxW) {
            verts[selectIndex * 2] = oldX;
        }
        if (lpMaxY - lpMinY < minW || lpMaxY - lpMinY > maxW) {
            verts[selectIndex * 2 + 1] = oldY;
        }

        invalidate();
    }
}
