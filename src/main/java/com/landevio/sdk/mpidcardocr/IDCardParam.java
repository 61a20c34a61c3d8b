/*
 * Carries one raw image and its geometry for a recognition call, plus savePath, the folder where
 * the local engine writes the face crop.
 */
package com.landevio.sdk.mpidcardocr;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmRequest;

public class IDCardParam extends AlgorithmRequest {
    public byte[] imageData;
    public int width;
    public int height;
    public int channels = 4;
    public int rotation = 0;
    public int stride;
    public String savePath;
    public int cardFlag;
    public int imageFormat;
}
