/*
 * Draws an overlay around a finder rectangle over the camera preview. Nothing is drawn until
 * setFinderRect supplies a rectangle. When frameBitmap is non-null it is drawn at the rectangle's
 * top-left corner. Otherwise the view draws the edge lines chosen by the bit mask in
 * setAlignmentLine, plus a 6-pixel bar that moves down 15 pixels per draw. Each such draw
 * schedules the next redraw of the rectangle area after 100 ms, so the animation keeps itself
 * running.
 */
package com.landevio.sdk.ext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * This view is overlaid on top of the camera preview. It draws the alignment
 * lines of the finder rectangle and a scanning line animation inside it.
 * 
 */
public final class MPCardfinderView extends View {

	private static final int[] PULSE_ALPHA = { 0, 64, 128, 192, 255, 192, 128,
			64 };

	private final Paint paint;
	private int pulseIndex;
	private final int maskColor;
	private final int resultColor;
	private final int resultPointColor;
	private final int frameColor;
	private final int laserColor;
	private int scanOffset = 0;

	private boolean showTopLine = false;
	private boolean showLeftLine = false;
	private boolean showRightLine = false;
	private boolean showBottomLine = false;
	private Rect finderRect;

	private Bitmap frameBitmap;

	public MPCardfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		paint = new Paint();
		resultColor = 0xFFFFFFFF;
		resultPointColor = 0xFFFFFFFF;
		frameColor = 0xFF00B4FF;
		laserColor = 0xFF00B4FF;
		maskColor = 0xC0FFFF00;
		pulseIndex = 0;
	}

	/**
	 * The view keeps the caller's Rect object rather than copying it. Passing null stops all
	 * drawing in onDraw.
	 */
	public void setFinderRect(Rect finderRect) {
		this.finderRect = finderRect;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (finderRect == null) {
			return;
		}

		int width = canvas.getWidth();
		int height = canvas.getHeight();
		if (frameBitmap != null) {
			paint.setAlpha(0xFF);
			canvas.drawBitmap(frameBitmap, finderRect.left, finderRect.top,
					paint);
		} else {

			// Draw the alignment lines around the finder rectangle
			paint.setColor(frameColor);
			paint.setStrokeWidth(6);
			paint.setStyle(Paint.Style.STROKE);

			if (showTopLine) {
				canvas.drawRect(finderRect.left, finderRect.top,
						finderRect.right + 1, finderRect.top + 2, paint);
			}
			if (showLeftLine) {
				canvas.drawRect(finderRect.left, finderRect.top + 2,
						finderRect.left + 2, finderRect.bottom - 1, paint);
			}
			if (showRightLine) {
				canvas.drawRect(finderRect.right - 1, finderRect.top,
						finderRect.right + 1, finderRect.bottom - 1, paint);
			}
			if (showBottomLine) {
				canvas.drawRect(finderRect.left, finderRect.bottom + 2,
						finderRect.right + 1, finderRect.bottom + 3, paint);
			}

			paint.setColor(laserColor);
			paint.setStrokeWidth(6);
			paint.setStyle(Paint.Style.STROKE);

			pulseIndex = (pulseIndex + 1) % PULSE_ALPHA.length;
			// The bar moves 15 pixels on each draw and returns to offset 3 once offset + 3 would
			// pass the height. For a 300-pixel rectangle the offset runs 15, 30, ... 285, then 300
			// gives 303 > 300, so it resets to 3.
			scanOffset += 15;
			if ((scanOffset + 3) > finderRect.height()) {
				scanOffset = 3;
			}
			int middle = scanOffset + finderRect.top;
			// The bar is 6 pixels tall, centred on the offset, and inset 3 pixels from the left
			// and right edges.
			canvas.drawRect(finderRect.left + 3, middle - 3,
					finderRect.right - 3, middle + 3, paint);

			// Request another update at the animation interval, repainting
			// only the finder rectangle.
			postInvalidateDelayed(100, finderRect.left, finderRect.top,
					finderRect.right, finderRect.bottom);
		}

	}

	/**
	 * Bits 0x01 top, 0x02 left, 0x04 bottom and 0x08 right each switch one line on. For example
	 * 0x05 shows the top and bottom lines. This method does not invalidate, so the change appears
	 * on the next draw.
	 */
	public void setAlignmentLine(int lines) {
		this.showTopLine = (lines & 0x01) == 0x01;
		this.showLeftLine = (lines & 0x02) == 0x02;
		this.showBottomLine = (lines & 0x04) == 0x04;
		this.showRightLine = (lines & 0x08) == 0x08;
	}
}
