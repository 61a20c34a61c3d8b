/*
 * Draws a green outline rectangle and lets a two-finger pinch grow or shrink it, reporting each
 * drawn position to an OnLocationChangeListener. onTouchEvent only records the pinch direction in
 * scaleMode and invalidates the view. onDraw then applies one resize step, clamps it, notifies the
 * listener, draws, and saves the result as the last accepted rectangle. The default bounds are the
 * minimum size and the display size is the maximum.
 */
package com.landevio.mpdetector.sampletool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class RectView extends View {
    private Paint paint;

    private int left = 0, top = 0, right = 0, bottom = 0;
    private int lastLeft = 0, lastTop = 0, lastRight = 0, lastBottom = 0;
    /**
     * Static, so every RectView shares these values, and each newly built view overwrites them
     * with values based on its own display.
     */
    private static int defaultLeft = 0, defaultTop = 0, defaultRight = 0,
            defaultBottom = 0;

    public RectView(Context context) {
        this(context, null);
    }

    public RectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private double distanceBetweenPointers(MotionEvent event) {
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        // Euclidean distance between the first two pointers; offsets of 30 and 40 pixels give 50.
        return Math.sqrt(x * x + y * y);
    }

    private void initView() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        viewWidth = wm.getDefaultDisplay().getWidth();
        viewHeight = wm.getDefaultDisplay().getHeight();
        // On a 1080x1920 display the default rectangle is left 180, top 240, right 900, bottom
        // 1680: one sixth of the width and one eighth of the height in from each edge.
        defaultLeft = viewWidth / 6;
        defaultTop = viewHeight / 8;
        defaultRight = viewWidth / 6 * 5;
        defaultBottom = viewHeight / 8 * 7;
        left = defaultLeft;
        top = defaultTop;
        right = defaultRight;
        bottom = defaultBottom;

        paint = new Paint();
        paint.setColor(Color.parseColor("#00ff00"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
    }

    /**
     * Does not call invalidate, so the new bounds appear on the next draw.
     */
    public void setRect(int l, int t, int r, int b) {
        left = l;
        top = t;
        right = r;
        bottom = b;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int dX;
        // dX scales the horizontal step so that the 3-pixel vertical step keeps the aspect ratio;
        // a 720x1440 rectangle gives dX = 2160 / 1440 = 1. The zero-height check avoids dividing
        // by zero.
        if (bottom - top == 0) {
            dX = 0;
        } else {
            dX = ((right - left) * 3) / (bottom - top);
        }

        switch (scaleMode) {
            case 2:// 放大
                left = left - dX;
                top = top - 3;
                right = right + dX;
                bottom = bottom + 3;
                // Growing past any edge of the display restores the last drawn rectangle, so the
                // whole step is dropped rather than clipped.
                if (left < 0 || top < 0 || right > viewWidth || bottom >
                        viewHeight) {
                    left = lastLeft;
                    top = lastTop;
                    right = lastRight;
                    bottom = lastBottom;
                }
                break;
            case 3:// 缩小
                left = left + dX;
                top = top + 3;
                right = right - dX;
                bottom = bottom - 3;
                // Shrinking is refused once any side would move inside the default rectangle,
                // which makes the default the smallest allowed size.
                if (left > defaultLeft || top > defaultTop || right <
                        defaultRight || bottom < defaultBottom) {
                    left = lastLeft;
                    top = lastTop;
                    right = lastRight;
                    bottom = lastBottom;
                }
                break;
        }


        // The listener receives the bounds after clamping, on every draw.
        if (locationListener != null) {
            locationListener.onLocationChanged(left, top, right, bottom);
        }

        canvas.drawRect(left, top, right, bottom, paint);

        lastLeft = left;
        lastTop = top;
        lastRight = right;
        lastBottom = bottom;
    }

    private double pinchDistance;
    private int scaleMode;
    private int viewWidth;
    private int viewHeight;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN: // 当有多个手指在触屏上时
                int pointCount = event.getPointerCount();// 得到多少个手指
                if (pointCount == 2) {// 两个手指
                    pinchDistance = distanceBetweenPointers(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: //当有手指从触屏上放开时
                pointCount = event.getPointerCount(); // 得到手指个数
                break;
            case MotionEvent.ACTION_MOVE:// 移动
                pointCount = event.getPointerCount();// 得到手指个数
                if (pointCount == 2) {// 两个手指：放大或者缩小
                    // The comparison uses the distance recorded when the second finger went down,
                    // so the direction is judged against the start of the gesture, not the
                    // previous move.
                    if (distanceBetweenPointers(event) > pinchDistance) {// 放大
                        scaleMode = 2;
                    } else {// 缩小
                        scaleMode = 3;
                    }
                    invalidate();
                }
                break;
        }
        // Returning true consumes the whole gesture, so the view keeps receiving move and pointer
        // events.
        return true;
    }

    private OnLocationChangeListener locationListener;

    public void setLocationListener(OnLocationChangeListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * 识别区域位置变化监听器
     */
    public interface OnLocationChangeListener {
        void onLocationChanged(int left, int top, int right, int bottom);
    }
}
