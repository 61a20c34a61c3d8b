/*
 * Java bridge to the native ID card recognition library, which is loaded together with OpenCV when
 * the class initialises. It maps the native Authority, Create and Destroy calls onto the
 * AbsAlgorithm lifecycle hooks. Its recognize methods pack the image geometry into a four-int
 * array and pass it, with the base class's mHandle, to the native recognisers.
 */
package com.landevio.sdk.mpidcardocr.algorithm;

import android.content.Context;

import com.landevio.sdk.mpbasecore.algorithm.AbsAlgorithm;
import com.landevio.sdk.mpbasecore.util.Logger;

public class MPIDCardOCRAlgorithm extends AbsAlgorithm {

    static {
        // OpenCV loads first, then the recognition library. A missing library throws
        // UnsatisfiedLinkError, and class initialisation fails.
        System.loadLibrary("opencv_java3");
        System.loadLibrary("MP_IDCardRec");
    }

    public String recognizeText(byte[] imgData, int width, int height, int channels, int rotation,
                                int stride, String modelPath) {
        // Returns null without any native call when the base class check fails.
        if (!canAlgorithmWorked()) {
            return null;
        }
        // Layout is width, height, channels, rotation. A 640x480 four-channel frame with no
        // rotation gives {640, 480, 4, 0}.
        int[] imgInfo = new int[4];
        imgInfo[0] = width;
        imgInfo[1] = height;
        imgInfo[2] = channels;
        imgInfo[3] = rotation;
        // The model is reached through mHandle; modelPath is not passed to native code.
        String result = RecognizeIdCard(mHandle, imgData, imgInfo, stride);
        Logger.debug("MPIDCardOCRAlgorithm","executeAlgorithm res = " + result);
        return result;
    }


    public byte[] recognizeFace(byte[] imgData, int width, int height, int channels, int rotation,
                                int stride, String modelPath,
                                byte[] outText, int[] out) {
        if (!canAlgorithmWorked()) {
            return null;
        }
        int[] imgInfo = new int[4];
        imgInfo[0] = width;
        imgInfo[1] = height;
        imgInfo[2] = channels;
        imgInfo[3] = rotation;
        // The native call fills outText and out; the returned array is the face pixel data that
        // LocalIDCardEngine saves.
        return RecognizeIdCardFace(mHandle, imgData, imgInfo, stride, outText, out);
    }

    @Override
    protected int authorityAlgorithm(String sdkDir, Context context) {
        return Authority(sdkDir, context);
    }

    @Override
    protected long initAlgorithmEngine(String modelDir) {
        // The long returned by Create is the native engine handle for this model directory.
        return Create(modelDir);
    }

    @Override
    protected void releaseAlgorithmEngine(long engine) {
        Destroy(engine);
    }


    static private native int Authority(String str_data, Object m_context);

    /**
     * 创建实例
     *
     * @param module_data 模型地址
     */
    static private native long Create(String module_data);

    static private native String RecognizeIdCard(long hObject, byte[] image_data,
                                                 int[] infos, int iStrideWidth);

    static private native byte[] RecognizeIdCardFace(long hObject, byte[] image_data,
                                                     int[] infos, int iStrideWidth,
                                                     byte[] outText, int[] out);

    //销毁实例
    static private native void Destroy(long h_object);
}
