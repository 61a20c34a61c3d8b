/*
 * One frame plus the region of interest that detectFace forwards to the native check.
 */
package com.landevio.sdk.mpfacequalitydetect;

import com.landevio.sdk.mpbasecore.algorithm.ImageParams;

public class MPFaceQualDetectParam extends ImageParams {

    public byte[] imageData;    //NV21 格式
    public int left;
    public int top;
    public int height;
    public int width;

}
