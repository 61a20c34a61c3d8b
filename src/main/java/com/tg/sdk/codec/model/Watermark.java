/*
 * Base watermark holding a size, a top-left offset within the video frame and a clockwise angle.
 * Only subclasses set the size, through setSize. Offsets are clamped so they are never negative,
 * and equality compares size and offset.
 */
package com.tg.sdk.codec.model;

/**
 * 视频水印
 */
public class Watermark {

    private int width;     //水印原始宽度
    private int height;    //水印原始高度

    private int offsetX;   //水印左上角位于视频画面x偏移量
    private int offsetY;   //水印左上角位于视频画面y偏移量
    private int orientation;    //水印顺时针旋转角度

    /**
     * Protected, so only subclasses, which know their content size, can create watermarks.
     */
    protected Watermark() {

    }

    protected void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Subclass equals methods call this first and then compare their own fields.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (o instanceof Watermark) {
            Watermark d = (Watermark) o;
            return width == d.width
                    && height == d.height
                    && offsetX == d.offsetX
                    && offsetY == d.offsetY;
        }
        return false;
    }

    /**
     * 获取水印原始的高度
     */
    @SuppressWarnings("unused")
    public int getHeight() {
        return height;
    }

    /**
     * 获取水印的原始x
     */
    @SuppressWarnings("unused")
    public int getOffsetX() {
        return offsetX;
    }

    /**
     * 获取水印的原始y
     */
    @SuppressWarnings("unused")
    public int getOffsetY() {
        return offsetY;
    }

    /**
     * 获取水印的旋转角度
     */
    @SuppressWarnings("unused")
    public int getOrientation() {
        return orientation;
    }

    /**
     * 获取水印原始的宽度
     */
    @SuppressWarnings("unused")
    public int getWidth() {
        return width;
    }

    /**
     * 水印位置偏移量
     *
     * @param offsetX x轴偏移
     * @param offsetY y轴偏移
     */
    @SuppressWarnings("unused")
    public void setOffset(int offsetX, int offsetY) {
        // Negative offsets are clamped to zero: (-5, 12) is stored as (0, 12).
        this.offsetX = offsetX < 0 ? 0 : offsetX;
        this.offsetY = offsetY < 0 ? 0 : offsetY;
    }

    /**
     * 设置水印顺时针旋转角度
     *
     * @param angle 角度
     */
    @SuppressWarnings("unused")
    public void setOrientation(int angle) {
        // Stored as given, with no reduction into the 0 to 359 range.
        orientation = angle;
    }
}
