/*
 * Maps the four quarter-turn rotations to their degree values and back again.
 */
package com.tg.sdk.codec.model;

/**
 * 旋转角度
 */
public enum Rotation {
    Rotation_0(0),
    Rotation_90(90),
    Rotation_180(180),
    Rotation_270(270);

    int rotation = 0;

    Rotation(int r) {
        rotation = r;
    }

    /**
     * Only exactly 0, 90, 180 or 270 match; any other value, such as 45 or -90, falls through to
     * Rotation_0.
     */
    public static Rotation getRotationByDegree(int rotation) {
        Rotation rotate = Rotation_0;
        switch (rotation) {
            case 0:
                rotate = Rotation_0;
                break;
            case 90:
                rotate = Rotation_90;
                break;
            case 180:
                rotate = Rotation_180;
                break;
            case 270:
                rotate = Rotation_270;
                break;
            default:
                break;
        }
        return rotate;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * True for 90 and 270, the quarter turns where width and height trade places.
     */
    public boolean isWidthHeightExchange() {
        return (rotation == 90 || rotation == 270);
    }
}
