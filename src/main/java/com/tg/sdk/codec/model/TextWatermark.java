/*
 * Text watermark drawn with its own Paint. Each change to the text or text size re-measures the
 * text with getTextBounds and stores the result as the watermark size. An unset or empty text
 * gives a 0x0 size. Equality adds text, color and text size to the base checks.
 */
package com.tg.sdk.codec.model;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

/**
 * 文本水印
 */
public class TextWatermark extends Watermark {
    private String text;  //水印文本
    /**
     * Made per instance and set up by the constructor; setPaint swaps it without re-measuring.
     */
    private Paint paint = new Paint();

    public TextWatermark() {
        this(14, Color.WHITE);
    }

    public TextWatermark(int textSize, int color) {
        this(textSize, color, 0, 0, 0);
    }

    public TextWatermark(int textSize, int color, int offsetX, int offsetY, int angle) {
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        // The text is still null at this point, so the size becomes 0x0 until setText is called.
        updateBounds();

        setOffset(offsetX, offsetY);
        setOrientation(angle);
    }

    private void updateBounds() {
        // The paint check covers a Paint set to null through setPaint.
        if (paint == null || TextUtils.isEmpty(text)) {
            setSize(0, 0);
            return;
        }
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // For the width, adding 1 and then shifting right and left rounds up to an even number: 37
        // becomes 38 and 38 stays 38.
        setSize(bounds.width() + 1 >> 1 << 1, bounds.height() + 1 << 1);  //width和height为2的倍数
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o) && o instanceof TextWatermark) {
            TextWatermark d = (TextWatermark) o;
            // A null text is equal only to a null text. The comparison ignores orientation.
            return TextUtils.equals(text, d.getText())
                    && paint.getColor() == d.getColor()
                    && paint.getTextSize() == d.getTextSize();
        }
        return false;
    }

    /**
     * 获取水印文字颜色
     */
    @SuppressWarnings("unused")
    public int getColor() {
        return paint.getColor();
    }

    @SuppressWarnings("unused")
    public Paint getPaint() {
        return paint;
    }

    /**
     * 获取水印文字内容
     */
    @SuppressWarnings("unused")
    public String getText() {
        return text;
    }

    /**
     * 获取水印文字大小 单位：pixel
     */
    @SuppressWarnings("unused")
    public float getTextSize() {
        return paint.getTextSize();
    }

    /**
     * 设置水印文字颜色
     *
     * @param color 文字颜色
     */
    @SuppressWarnings("unused")
    public void setColor(int color) {
        // Color does not change the text bounds, so the size is not recomputed.
        paint.setColor(color);
    }

    @SuppressWarnings("unused")
    public void setPaint(Paint p) {
        paint = p;
    }

    /**
     * 设置水印文字内容
     */

    @SuppressWarnings("unused")
    public void setText(String str) {
        text = str;
        // Re-measures so the stored size matches the new text.
        updateBounds();
    }

    /**
     * 设置水印文字大小  单位：pixel
     */
    @SuppressWarnings("unused")
    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
        // A new text size changes the bounds, so the size is measured again.
        updateBounds();
    }
}
