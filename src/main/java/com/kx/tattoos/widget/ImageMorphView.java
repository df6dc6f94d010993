/*
 * Shows a bitmap warped over a 3×3 grid of control points that the user can drag to move or
 * reshape an image. setBitmap decodes the image and lays the nine points around the centre of the
 * view's FrameLayout params. onDraw maps the bitmap onto those points with drawBitmapMesh, then
 * draws the grid, the points and, when editType is 1, three icons. onTouchEvent hit-tests on touch
 * down: a hit point is dragged through setDistortion, which pulls its neighbours half as far and
 * undoes the step if the corner-to-corner size leaves its range, while a miss drags all points
 * together. All of these share the verts array.
 */
package com.kx.tattoos.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.kx.tattoos.R;
import com.yc.basis.utils.DeviceUtils;

public class ImageMorphView extends AppCompatImageView {
    /**
     * Nine control points for a 2×2 mesh, since drawBitmapMesh needs (2+1)*(2+1) vertices.
     */
    private int count = 3 * 3;
    /**
     * Point i is stored at verts[2i] (x) and verts[2i+1] (y), row by row, so point 4 is the centre
     * and 0, 2, 6 and 8 are the corners.
     */
    private float[] verts = new float[count * 2];//保存坐标点的坐标
    private Bitmap mBitmap;//原始位图
    private int selectIndex = -1;// 被选中的点的索引
    private int circle = DeviceUtils.dip2px(8);//小圆点半径
    private int circle2 = DeviceUtils.dip2px(16);//判断点击事件，以点为中心的正方形边长一半
    private int spacing = DeviceUtils.dip2px(10);//删除按钮，旋转按钮，复制按钮距离控制点的值。
    private Bitmap delete;
    private Bitmap zoom;//旋转缩放
    private Bitmap copy;//复制
    /**
     * Allowed range of both the width and the height that isSizeInRange measures between point 0
     * and point 8.
     */
    private int maxW = DeviceUtils.dip2px(280), minW = DeviceUtils.dip2px(70);

    private Paint paint = new Paint();
    private Paint bjPaint;//图片的虚线框
    private int editType = -1;//-1为空，1时绘制删除、复制、缩放按钮
    /**
     * paint draws the grid lines and filled dots in the main colour; the three icon bitmaps are
     * decoded once here and reused by every onDraw.
     */
    public ImageMorphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

    public ImageMorphView(Context context) {
        this(context, null);
    }

    public ImageMorphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Must run after the view has FrameLayout layout params with a set width and height, because
     * it casts them and centres the grid on them, and before the view is drawn, because onDraw
     * reads mBitmap and verts.
     */
    public void setBitmap(int res) {
        this.mBitmap = BitmapFactory.decodeResource(this.getResources(), res);
        //包裹图片的网格分割成2*2个格子，坐标点是3*3个点
        float bitmapWidthHeightPerUnit = DeviceUtils.dip2px(70); //每个网格的宽度
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // The grid spans two units each way, so subtracting one unit from the centre puts point 4
        // at the centre; e.g. lp.width 600 with a unit of 210 gives a first x of 90, and spacing
        // is then added to every point.
        float firstPointX = lp.width / 2 - bitmapWidthHeightPerUnit;
        float firstPointY = lp.height / 2 - bitmapWidthHeightPerUnit;

        int index = 0;
        for (int y = 0; y < 3; y++) {
            float my = bitmapWidthHeightPerUnit * y;
            for (int x = 0; x < 3; x++) {
                float mx = bitmapWidthHeightPerUnit * x;
                verts[2 * index] = firstPointX + mx + spacing;
                verts[2 * index + 1] = firstPointY + my + spacing;
                index++;
            }
        }
        // Indices into verts for point 0's x and y and point 8's x and y, which isSizeInRange
        // subtracts to get the width and height.
        lpMinX = 0;
        lpMinY = 1;
        lpMaxX = 2 * 8;
        lpMaxY = 2 * 8 + 1;
    }


    private int lpMinX, lpMaxX, lpMinY, lpMaxY;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //参数verts数组是用来存放控制点坐标的
        //verts数组的顺序和使用的方法是：先从左往右看，再从上往下看
        canvas.drawBitmapMesh(mBitmap, 2, 2, verts, 0, null, 0, null);
        // Horizontal lines join the points of each row; the vertical lines below join each column.
        drawLine(0, 1, canvas);
        drawLine(1, 2, canvas);
        drawLine(3, 4, canvas);
        drawLine(4, 5, canvas);
        drawLine(6, 7, canvas);
        drawLine(7, 8, canvas);

        drawLine(0, 3, canvas);
        drawLine(3, 6, canvas);
        drawLine(1, 4, canvas);
        drawLine(4, 7, canvas);
        drawLine(2, 5, canvas);
        drawLine(5, 8, canvas);

        // 画点
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(verts[2 * i], verts[2 * i + 1], circle, paint);
        }
        // Icons sit at point 0 (delete), point 2 (copy) and point 8 (zoom), shifted up and left by
        // spacing.
        if (editType == 1) {
            canvas.drawBitmap(delete, verts[0] - spacing, verts[1] - spacing, bjPaint);
            canvas.drawBitmap(copy, verts[4] - spacing, verts[5] - spacing, bjPaint);
            canvas.drawBitmap(zoom, verts[16] - spacing, verts[17] - spacing, bjPaint);
        }
    }

    private void drawLine(int i, int j, Canvas canvas) {
        canvas.drawLine(verts[2 * i], verts[2 * i + 1], verts[2 * j], verts[2 * j + 1], paint);
    }

    /**
     * Hold the last raw touch position while the whole grid is dragged, and in setDistortion the
     * selected point's previous position for rollback.
     */
    float oldX;
    float oldY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event returns true so the view keeps receiving the move events of the gesture
        // after ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oldX = event.getX();
                oldY = event.getY();
                // The hit test uses view-local coordinates because verts are in the view's own
                // coordinates.
                setSelectIndex(oldX, oldY);
                if (selectIndex == -1) {
                    // With no point hit, raw screen coordinates are kept instead, so each move
                    // translates the grid by the finger's screen delta.
                    oldX = event.getRawX();
                    oldY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectIndex == -1) {
                    move(event.getRawX() - oldX, event.getRawY() - oldY);
                    oldX = event.getRawX();
                    oldY = event.getRawY();
                    invalidate();
                } else {
                    // A selected point follows the local finger position directly, so no stored
                    // start position is needed here.
                    setDistortion(event.getX(), event.getY());
                }
                break;
        }
        return true;
    }

    private void move(float mX, float mY) {
        //按偏移量改变所有点的坐标值
        for (int i = 0; i < count; i++) {
            verts[2 * i] += mX;
            verts[2 * i + 1] += mY;
        }
    }

    /**
     * Hit boxes are squares of side 2*circle2 around each point; where boxes overlap, the lowest
     * index wins because the loop returns on the first hit.
     */
    private void setSelectIndex(float x, float y) {
        //将选中状态重置为-1，然后查看手指按下的点是否有效
        selectIndex = -1;
        for (int i = 0; i < count; i++) {
            //查看点击范围是否在控制点方形区域内，如果是将index置为被选中状态
            if ((x >= verts[i * 2] - circle2)
                    && (x <= verts[i * 2] + circle2)
                    && (y >= verts[i * 2 + 1] - circle2)
                    && (y <= verts[i * 2 + 1] + circle2)) {
                selectIndex = i;
                return;
            }
        }
    }


    /**
     * The distance is how far the finger is from the selected point's current spot; the point
     * jumps to the finger and the neighbours named in its branch move half of that. The centre
     * point 4 has no branch, so it moves alone and is never size-checked. If the new size fails
     * isSizeInRange, the neighbours are moved back by the negated half, the point is restored from
     * oldX/oldY, and the view is not redrawn.
     */
    private void setDistortion(float mX, float mY) {
        float distanceX = mX - verts[selectIndex * 2];
        float distanceY = mY - verts[selectIndex * 2 + 1];

        oldX = verts[selectIndex * 2];
        oldY = verts[selectIndex * 2 + 1];

        verts[selectIndex * 2] = mX;
        verts[selectIndex * 2 + 1] = mY;

        // Example: point 0 dragged 20 right and 10 down moves points 1, 3 and 4 by 10 right and 5
        // down.
        if (selectIndex == 0) {
            moveHalf(1, distanceX, distanceY);
            moveHalf(3, distanceX, distanceY);
            moveHalf(4, distanceX, distanceY);
            // Only points 0 and 8 enter the check, so from the initial width of two units (140
            // dp), moving point 0 more than 70 dp to the right drops the width below minW and the
            // step is undone.
            if (!isSizeInRange()) {
                moveHalf(1, -distanceX, -distanceY);
                moveHalf(3, -distanceX, -distanceY);
                moveHalf(4, -distanceX, -distanceY);
                verts[selectIndex * 2] = oldX;
                verts[selectIndex * 2 + 1] = oldY;
                return;
            }
        } else if (selectIndex == 1 || selectIndex == 3 || selectIndex == 5 || selectIndex == 7) {
            moveHalf(4, distanceX, distanceY);
            if (!isSizeInRange()) {
                moveHalf(4, -distanceX, -distanceY);
                verts[selectIndex * 2] = oldX;
                verts[selectIndex * 2 + 1] = oldY;
                return;
            }
        } else if (selectIndex == 2) {
            moveHalf(1, distanceX, distanceY);
            moveHalf(4, distanceX, distanceY);
            moveHalf(5, distanceX, distanceY);
            if (!isSizeInRange()) {
                moveHalf(1, -distanceX, -distanceY);
                moveHalf(4, -distanceX, -distanceY);
                moveHalf(5, -distanceX, -distanceY);
                verts[selectIndex * 2] = oldX;
                verts[selectIndex * 2 + 1] = oldY;
                return;
            }
        } else if (selectIndex == 6) {
            moveHalf(3, distanceX, distanceY);
            moveHalf(4, distanceX, distanceY);
            moveHalf(7, distanceX, distanceY);
            if (!isSizeInRange()) {
                moveHalf(3, -distanceX, -distanceY);
                moveHalf(4, -distanceX, -distanceY);
                moveHalf(7, -distanceX, -distanceY);
                verts[selectIndex * 2] = oldX;
                verts[selectIndex * 2 + 1] = oldY;
                return;
            }
        } else if (selectIndex == 8) {
            moveHalf(4, distanceX, distanceY);
            moveHalf(5, distanceX, distanceY);
            moveHalf(7, distanceX, distanceY);
            if (!isSizeInRange()) {
                moveHalf(4, -distanceX, -distanceY);
                moveHalf(5, -distanceX, -distanceY);
                moveHalf(7, -distanceX, -distanceY);
                verts[selectIndex * 2] = oldX;
                verts[selectIndex * 2 + 1] = oldY;
                return;
            }
        }
        invalidate();

    }

    private boolean isSizeInRange() {
        //lpMinX等是verts中的下标，比较的是对应坐标之间的距离
        float width = verts[lpMaxX] - verts[lpMinX];
        float height = verts[lpMaxY] - verts[lpMinY];
        if (width >= minW && width <= maxW) {
            if (height >= minW && height <= maxW) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds half the offset, so a second call with the negated offset undoes it, as setDistortion
     * does on rollback.
     */
    private void moveHalf(int i, float disX, float disY) {
        //相邻点跟随移动一半的距离
        verts[i * 2] = verts[i * 2] + disX / 2;
        verts[i * 2 + 1] = verts[i * 2 + 1] + disY / 2;
    }
}
