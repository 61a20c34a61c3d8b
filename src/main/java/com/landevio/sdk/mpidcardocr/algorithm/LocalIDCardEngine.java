/*
 * Runs ID card recognition on the device through the native MPIDCardOCRAlgorithm. init fills in a
 * default model folder and stores the config, and every later recognize call passes on its
 * modelPath. When bit 0x1 of the request flag is set, recognize asks for a face crop plus text and
 * may save the crop as a JPEG under savePath. Otherwise it asks for text only. Empty or null text
 * always ends with status -1.
 */
package com.landevio.sdk.mpidcardocr.algorithm;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpidcardocr.IDCardParam;
import com.landevio.sdk.mpidcardocr.IDCardResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class LocalIDCardEngine implements IDCardEngine {

    private MPIDCardOCRAlgorithm nativeEngine = new MPIDCardOCRAlgorithm();

    private AlgorithmConfig params;

    @Override
    public int init(AlgorithmConfig params) {
        this.params = params;
        // When modelPath is empty, the caller's config object itself is changed to the IDCardOCR
        // folder under the SDK directory, so the caller sees the default afterwards.
        if (TextUtils.isEmpty(params.modelPath)) {
            params.modelPath = MpUtils.getSdkDir() + "IDCardOCR";
        }

        return nativeEngine.initAlgorithm(params.modelPath, params.lisensePath, params.context);
    }

    @Override
    public IDCardResult recognize(IDCardParam param) {
        if (param == null) {
            Logger.error("MPIDCardOCRAlgWrapper", "MPIDCardQuaDetectWrapper executeAlgorithm " +
                    "dParam is null");
            return null;
        }
        IDCardResult tmpResult = new IDCardResult();
        //如果是识别头像
        if ((param.flag & 0x00000001) > 0) {
            byte[] faceData;
            // The native call writes into textInfo and faceInfo. This method reads textInfo up to
            // its first zero byte and uses faceInfo[0] and faceInfo[1] as the width and height of
            // the returned pixel data.
            int[] faceInfo = new int[4];
            byte[] textInfo = new byte[1024];
            faceData = nativeEngine.recognizeFace(param.imageData, param.width , param.height ,
                    param.channels , param.rotation, param.stride,
                    params.modelPath, textInfo, faceInfo);

            try {
                tmpResult.status = 0;
                int textLen = 0;
                // Stops at the first zero byte, capped at the buffer length. For bytes
                // 'A','B',0,... textLen ends at 2, and a buffer with no zero byte gives 1024.
                while (textLen < textInfo.length && textInfo[textLen] != 0) {
                    textLen++;
                }
                // If decoding throws, the method returns at once with status -1 and empty text,
                // and no face crop is saved.
                tmpResult.text = new String(textInfo, 0, textLen, "UTF8");
                Logger.info("idocr","faceinfo[0]="+faceInfo[0]+",faceinfo[1]="+faceInfo[1]);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                tmpResult.status = -1;
                tmpResult.text = "";
                return tmpResult;
            }
            // The crop is saved only when text came back and the reported width is positive. It is
            // written to savePath as id_card_face.jpg, replacing any earlier file of that name.
            if (!TextUtils.isEmpty(tmpResult.text) && faceInfo[0] > 0) {
                saveRgbImage(faceData, faceData.length, param.savePath
                        + File.separator + "id_card_face.jpg", faceInfo[0], faceInfo[1]);
            }

        } else {//识别文字
            // Text-only path; a null return from recognizeText is turned into status -1 by the
            // check below.
            String ocrResult = nativeEngine.recognizeText(param.imageData, param.width , param.height ,
                    param.channels , param.rotation, param.stride,
                    params.modelPath);
            Logger.info("doIDCardOCR", "ocr result=" + ocrResult);
            tmpResult.text = ocrResult;
            tmpResult.status = 0;
        }
        // Covers both paths, so empty or null text yields status -1 even though status 0 was set
        // above.
        if (TextUtils.isEmpty(tmpResult.text)) {
            tmpResult.status = -1;
        }

        return tmpResult;
    }

    @Override
    public void release() {
        nativeEngine.releaseAlgorithm();
    }


    /**
     * Reads width*height pixels of three bytes each, row by row with no padding, builds an opaque
     * ARGB_8888 bitmap, and writes it as a JPEG.
     */
    private int saveRgbImage(byte[] data, int size, String savePath,
                                                         int width, int height) {
        int rgba[] = new int[width * height];
        int count = 0;
        for (int Y = 0; Y < height; Y++) {
            for (int X = 0; X < width; X++) {

                int r = data[count + 0] & 0xff;
                int g = data[count + 1] & 0xff;
                int b = data[count + 2] & 0xff;
                // Sava color
                rgba[X + Y * width] = 0xff000000 | (r) | (g << 8) | b << 16;
                count += 3;
            }
        }

        // Create and get bitmap
        Bitmap bitmap = Bitmap.createBitmap(rgba, width, height,
                Bitmap.Config.ARGB_8888);
        saveBitmap(savePath, bitmap);
        // The bitmap is needed only for the JPEG, so it is recycled right after writing; System.gc
        // then asks the runtime to collect.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        System.gc();
        return 0;
    }

    /**
     * Returns -1 if opening the file or compressing throws, otherwise 0; the stream is closed in
     * finally on both paths.
     */
    private int saveBitmap(String path, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(path));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

}
