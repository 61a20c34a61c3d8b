/*
 * Turns an NV21 camera frame into an RGB_565 bitmap by way of a JPEG, passes it to an engine
 * object of type com.idcard.f, and copies the bank name and number strings it returns into a
 * BankCardDetectResult. The engine field is the only state: init creates and configures it,
 * recognize uses it without a null check, and release clears it. So recognize needs an earlier
 * init with no release since.
 */
package com.landevio.sdk.mpbankcarddetect.algorithm.algorithm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.landevio.sdk.mpbankcarddetect.BankCardDetectResult;

public class IdCardRecognizer {
    /**
     * Null before init and after release; init builds a new instance only while it is null.
     */
    private com.idcard.f engine = null;// 识别引擎

    /**
     * Returns 0 whether or not an engine existed, so a repeated release does nothing more.
     */
    public int release() {
        if (this.engine != null) {
            engine.e();
            engine = null;
        }

        return 0;
    }

    /**
     * 初始化识别引擎
     */
    public int init(String path, int action, Context context) {
        int initRes = 0;
        com.idcard.g res = com.idcard.g.TR_FAIL;

        // The instance is assigned before setup, so it stays even after a -1 or -2 result, and
        // later init calls return 0 without setup until release clears it.
        if (engine == null) {
            engine = new com.idcard.f(); // 申请一个引擎

            // 进行引擎初始化
            res = engine.a(context, engine.a());

            // Only TR_TIME_OUT skips the two setup calls; any other result, TR_FAIL included, goes
            // on to them.
            if (res == com.idcard.g.TR_TIME_OUT) {
                System.out.print("引擎过期\n");
                initRes = -1;
            } else {

                // 设置识别类型为银行卡识别
                engine.a(com.idcard.h.TIDBANK);

                // 设置识别模式
                res = engine.a(com.idcard.e.T_SET_RECMODE, 0);
                if (res != com.idcard.g.TR_OK) {
                    System.out.print("引擎不支持\n");
                    initRes = -2;
                }
            }

        }

        return initRes;
    }

    /**
     * 识别银行卡图像
     * @param data 图像信息
     */
    public BankCardDetectResult recognize(byte[] data, int frameHeight, int frameWidth, int frameMat, int resHeight, int resWidth, int resMat) {
        BankCardDetectResult recogResult = new BankCardDetectResult();

        com.idcard.g res = com.idcard.g.TR_FAIL;

        // 进行识别解码
        YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, frameHeight,
                frameWidth, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        yuvimage.compressToJpeg(new Rect(0, 0, frameHeight, frameWidth), 100,
                baos);// JPG图片的质量[0-100],100最高
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
                baos.toByteArray().length, options);

        try {
            baos.flush();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // A failed bitmap load returns code -3 with every card field null, before recognition
        // runs.
        if (this.engine.a(bitmap) != com.idcard.g.TR_OK) {
            System.out.print("引擎加载图片失败\n");

            recogResult.code = -3;
            recogResult.cardNumber = null;
            recogResult.bankName = null;
            recogResult.recogNumber = null;
            recogResult.cardType = null;
            recogResult.validDate = null;
            recogResult.holderName = null;
            return recogResult;
        }

        // 识别
        int nRes = this.engine.a(frameMat, resHeight, resWidth, resMat);
        // Only these five return values count as a read; any other value gives code -4 with every
        // card field null.
        if (nRes == 15 || nRes == 7 || nRes == 11 || nRes == 13 || nRes == 14) {
            this.engine.b();
            this.engine.c();
            this.engine.d();
            String bankName = this.engine.a(com.idcard.d.TBANK_NAME);
            String number = this.engine.a(com.idcard.d.TBANK_NUM);

            // 日志中只保留卡号末四位
            String maskedNumber = number == null ? null
                    : (number.length() > 4 ? "****" + number.substring(number.length() - 4) : "****");
            Log.i("test", "number ----" + maskedNumber);

            recogResult.code = 0;
            recogResult.cardNumber = number;
            recogResult.bankName = bankName;

            recogResult.recogNumber = number;

            recogResult.cardType = null;
            recogResult.validDate = null;
            recogResult.holderName = null;
        } else {
            recogResult.code = -4;

            recogResult.cardNumber = null;
            recogResult.bankName = null;
            recogResult.recogNumber = null;
            recogResult.cardType = null;
            recogResult.validDate = null;
            recogResult.holderName = null;
        }

        return recogResult;
    }

}
