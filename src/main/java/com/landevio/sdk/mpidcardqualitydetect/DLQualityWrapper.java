/*
 * Works like the basic wrapper, with two differences: it switches the shared algorithm into
 * deep-learning mode before building the native engine, and its border-loose path uses the
 * deep-learning native check. The non-border-loose path still calls detectQuality. Results,
 * buffers, image saving and status rules follow the same flow: initAlgorithm first, then evaluate,
 * then release.
 */
package com.landevio.sdk.mpidcardqualitydetect;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpidcardqualitydetect.callback.IdCardQualityDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DLQualityWrapper implements IdCardQualityDetector {

    private MPIDCardQualDetectAlgorithm algorithm;
    private IDCardQualityConfig config;
    /**
     * The native call writes the card image width to index 0 and its height to index 1. The same
     * array is reused by every evaluate call.
     */
    private int[] cardSize = new int[4];
    private int[] scores = new int[128];
    
    public DLQualityWrapper() {
        algorithm = new MPIDCardQualDetectAlgorithm();
        for (int i = 0; i < 128; i++) {
            scores[i] = -1;
        }
    }
    private int saveBitmap(String filePath, Bitmap bitmap) {
        File f = new File(filePath);
        FileOutputStream fOut = null;
        int code = 0;
        try {
            fOut = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
        } catch (Exception e) {
            code = -1;
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return code;
    }
    
    /**
     * Tag 1 gives the front file name and any other value gives the reverse name. Each side
     * therefore overwrites its previous save in outdir. A zero or negative size writes nothing.
     */
    private void saveCardImage(byte[] imgdata, int tag, String outdir, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        String filepath = tag == 1 ? "id_card_front.jpg" :  "id_card_reverse.jpg";
        saveRgbImage(imgdata, imgdata.length, outdir + File.separator + filepath, width, height);
    }

    private int saveRgbImage(byte[] rgb, int rgbLen, String filePath, int width, int height) {

        int[] rgb_pixels = new int[width * height];
        int alpha = 0xFF << 24;

        int nIndex = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int B = rgb[nIndex + 0] & 0xff;
                int G = rgb[nIndex + 1] & 0xff;
                int R = rgb[nIndex + 2] & 0xff;

                // Packs one pixel as 0xFFRRGGBB, taking the bytes in B, G, R order. For example,
                // bytes 10, 20, 30 become 0xFF1E140A.
                rgb_pixels[nIndex / 3] = alpha | (R << 16) | (G << 8) | B;

                nIndex += 3;
            }
        }

        Bitmap rgbBitmap = Bitmap.createBitmap(rgb_pixels, width, height, Bitmap.Config.ARGB_8888);

        return saveBitmap(filePath, rgbBitmap);
    }
    
    @Override
    public int initAlgorithm(com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig params) {
        int resultcode = 0;
        if (params == null) {
            resultcode = -1;
            // A null config leaves the engine unbuilt and returns -1. Later evaluate calls would
            // then hit the algorithm's canAlgorithmWorked check.
            Logger.error("MPIDCardQuaDetectDLWrapper", " initAlgorithm mInitParam is null");
        } else {
            config = (IDCardQualityConfig) params;
            
            if(TextUtils.isEmpty(params.modelPath)) {
                params.modelPath = MpUtils.getSdkDir() + "IDCardQualDetect/model";
            } 
            algorithm.setEnableFlags(config.integrityFlag, config.illuminationFlag, config.distinctFlag,
                    config.resolutionFlag, config.geometricFlag, config.copyCheckFlag);
            algorithm.setMode(config.mode);
            // This writes a static flag shared by every MPIDCardQualDetectAlgorithm instance. It
            // picks the deep-learning init and free functions for this engine and for any engine
            // built after it.
            algorithm.setUseDeepLearning(true);
            resultcode = algorithm.initAlgorithm(params.modelPath, params.lisensePath, params.context);        	
        }
        return resultcode;
    }

    @Override
    public QualityResult evaluate(QualityRequest args) {
        byte[] imgout = null;
        QualityResult res = null;
        // A null request is logged with code -3, and null is returned instead of a result.
        if (args == null) {
            Logger.debug("Landevio", "IDCardQualDetect"+"  executeAlgorithm code="+-3+", "+"param error  ");
            return res;
        }
        res = new QualityResult();
        // The right and bottom edges are computed as roiX plus roiWidth and roiY plus roiHeight
        // before the native call.
        if (args.borderLoose){
            imgout = (algorithm.detectDLQualityBorderloose(args.saveDir + "/" + formatTimestamp() + ".jpg", args.imgData, args.imgData.length, args.imgFormat, args.direction,
                    args.imgWidth, args.imgHeight,args.colorSpace, args.roiX, args.roiY, args.roiWidth + args.roiX, args.roiHeight + args.roiY, cardSize, scores));
        } else {
            imgout = (algorithm.detectQuality(args.saveDir + "/" + formatTimestamp() + ".jpg", args.imgData, args.imgData.length, args.imgFormat, args.direction,
                    args.imgWidth, args.imgHeight,args.colorSpace, args.roiX, args.roiY, args.roiWidth + args.roiX, args.roiHeight + args.roiY, cardSize, scores));
            
        }

        // Each score slot is mapped to a result field. Slots 0 to 5 follow the order of the six
        // enable flags given to setEnableFlags.
        res.imgOut = imgout;
        res.cardWidth = cardSize[0];
        res.cardHeight = cardSize[1];
        res.integrity = scores[0];
        res.illumination = scores[1];
        res.distinct = scores[2];
        res.resolution = scores[3];
        res.geometric = scores[4];
        res.copyCheck = scores[5];
        res.extraScore = scores[6];
        res.scoreDistinct = scores[7];
        res.scoreDistinct2 = scores[8];
        // 保存图片
        if (imgout != null && (config.flag & 0x10) > 0) {
            saveCardImage(imgout, args.direction, args.saveDir, cardSize[0], cardSize[1]);
        }
        
        // 判断检测是否成功
        if (res != null && res.imgOut != null && res.imgOut.length > 0) {
            res.status = 0;
        } else {
            res.status = -1;
        }
        Logger.debug("Landevio", "IDCardQualDetect"+"  executeAlgorithm code="+res.status+
                        "res.imgout length="+(null == imgout?0:imgout.length)+", "+
                        "integrity="+res.integrity+",illumination="+res.illumination+",distinct="+res.distinct+
                        ",resolution="+res.resolution+",gemetric="+res.geometric+",copyCheck="+res.copyCheck+
                        ",scoreDistinct="+res.scoreDistinct+",scoreDistinct2="+res.scoreDistinct2);
        return res;
    }

    /**
     * A new SimpleDateFormat is built on each call, so threads share no formatter instance.
     */
    public String formatTimestamp() {
        SimpleDateFormat mFormat = new SimpleDateFormat("");
        Date curDate = new Date();
        return mFormat.format(curDate);
    }

    @Override
    public void release() {
        algorithm.releaseAlgorithm();
    }

}
