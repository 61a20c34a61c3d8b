/*
 * Bitmap watermark whose size is the bitmap's width and height rounded down to even numbers. Its
 * equality adds a bitmap comparison to the base Watermark checks.
 */
package com.tg.sdk.codec.model;

import android.graphics.Bitmap;

/**
 * 图片水印
 */
public class ImageWatermark extends Watermark {

    private Bitmap bitmap;

    public ImageWatermark(Bitmap bitmap) {
        this(bitmap, 0, 0, 0);
    }

    public ImageWatermark(Bitmap bitmap, int offsetX, int offsetY, int angle) {
        // Keeps the mutable ARGB_8888 result of copy, while setBitmap stores the bitmap it is
        // given.
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Shifting right then left clears the lowest bit, so a 101x75 bitmap gives a 100x74 size.
        setSize(bitmap.getWidth() >> 1 << 1, bitmap.getHeight() >> 1 << 1);
        setOffset(offsetX, offsetY);
        setOrientation(angle);
    }


    @Override
    public boolean equals(Object o) {
        if (super.equals(o) && o instanceof ImageWatermark) {
            ImageWatermark d = (ImageWatermark) o;
            return bitmap.equals(d.getBitmap());
        }
        return false;
    }

    /**
     * 获取水印bitmap图片
     */
    @SuppressWarnings("unused")
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 设置水印bitmap图片
     */
    @SuppressWarnings("unused")
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A null bitmap leaves the previous size in place.
        if (bitmap != null) {
            setSize(bitmap.getWidth() >> 1 << 1, bitmap.getHeight() >> 1 << 1);
        }
    }
}
