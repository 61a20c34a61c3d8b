package com.landevio.sdk.mppassportocr;

import com.landevio.sdk.mpbasecore.algorithm.ImageParams;

/**
 * A preview frame to recognise: NV21 data, its size, the scan box and where to save the pictures.
 */
public class PassportOcrFrame extends ImageParams {

    public byte[] imageData;
    public int width;
    public int height;

    public int left;
    public int top;
    public int right;
    public int bottom;

    /** Empty uses the default paths. */
    public String headImagePath;
    public String fullImagePath;
}
