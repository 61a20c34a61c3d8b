/*
 * Draws a single number in large green text on a transparent SurfaceView kept above other windows.
 * Each draw erases the previous number first. The size reported on each surface change positions
 * the text.
 */
package com.landevio.sdk.videocheck;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class DrawView extends SurfaceView implements SurfaceHolder.Callback {
    protected SurfaceHolder holder;
    private int surfaceWidth;
    private int surfaceHeight;

    public DrawView(Context context, AttributeSet as) {
        super(context, as);
        holder = getHolder();
        holder.addCallback(this);
        // A transparent format together with z-order on top lets the views underneath show through
        // the cleared pixels.
        holder.setFormat(PixelFormat.TRANSPARENT);
        setZOrderOnTop(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    }

    /**
     * lockCanvas returns null when the surface is not ready, so calls made before creation or
     * after destruction draw nothing. Clear mode wipes the previous frame to full transparency.
     * The text's left baseline sits at 2/5 of the width and half the height, so a 1080x1920
     * surface puts it at (432, 960); before the first surfaceChanged both sizes are 0.
     */
    public void drawNumber(int number) {
        if (holder != null) {
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(Color.rgb(43, 181, 33));
                paint.setTextSize(192);
                canvas.drawText("" + number, surfaceWidth * 2 / 5, surfaceHeight / 2, paint);
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
