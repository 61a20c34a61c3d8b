package com.landevio.sdk.mpfacecapture;

import com.landevio.sdk.mpbasecore.algorithm.ImageParams;

/**
 * Per-frame input: image bytes, a face rectangle copied into tracking slots 0 to 3, and frame
 * time.
 */
public class MPMultiFaceDetectParam extends ImageParams {
    public byte[] imageData;
    public int faceLeft;
    public int faceTop;
    public int faceWidth;
    public int faceHeight;
    public int frameTime;
}
