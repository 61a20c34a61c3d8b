package com.landevio.sdk.mpbasecore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 矩形框绘制层
 */
public class MPDrawView extends SurfaceView implements SurfaceHolder.Callback {

    protected SurfaceHolder holder;
    private int width;
    private int height;

    public MPDrawView(Context context) {
        super(context, null);
        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);
        // A transparent surface kept on top so boxes draw over the camera preview.
        setZOrderOnTop(true);
    }

    public MPDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);
        setZOrderOnTop(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The stored size is kept but not used by drawBox.
        this.width = width;
        this.height = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void drawBox(int left, int top, int right, int bottom) {
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            //清除之前画的内容
            canvas.drawColor(Color.TRANSPARENT);
            Paint p = new Paint();
            // CLEAR wipes the whole surface; drawing TRANSPARENT with the default mode alone would
            // leave the old box in place.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(p);
            //绘制新的矩形框
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            p.setColor(Color.GREEN);
            p.setStrokeWidth(5);
            p.setStyle(Paint.Style.STROKE);
            Rect rect = new Rect(left, top, right, bottom);
            canvas.drawRect(rect, p);
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
