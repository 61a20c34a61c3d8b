/*
 * Lists pixel layouts, each carrying an integer code from getValue: the YUV layouts use 0 to 3 and
 * the RGB layouts 10 to 13.
 */
package com.tg.sdk.codec.model;

/**
 * 色彩编码格式
 *
 */
public enum ColorFormat {
    NV21(0),
    NV12(1),
    YV12(2),
    I420(3),
    ARGB(10),
    RGBA(11),
    RGB565(12),
    RGB24(13);

    private int value = 0;

    ColorFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
