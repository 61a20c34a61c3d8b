package com.landevio.sdk.mpbasecore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class MPLineEditText extends EditText {

    private Paint linePaint;

    public MPLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.rgb(0xe5, 0xe5, 0xe5));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws a 1px underline on the last pixel row, after the normal text drawing, so it sits
        // on top.
        canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, linePaint);
    }
}
