/*
 * Runs recognition through two bound Android services. initRecognizer copies the key, save path
 * and attempt count from the config, then binds an authorization service and a recognition
 * service. Their connection callbacks fill authResult and recogService asynchronously.
 * recognizeCard passes a frame to the recognition binder and runs the side and clarity checks;
 * only when all of them pass does runRecognition send the full request and write a code and
 * message into the result.
 */
package com.landevio.sdk.mpdrivingcarocr.a;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpdrivingcarocr.DrivingCarOcrConfig;
import com.landevio.sdk.mpdrivingcarocr.DrivingCarOcrFrame;
import com.landevio.sdk.mpdrivingcarocr.DrivingCarOcrResult;

import kernal.idcard.android.AuthService;
import kernal.idcard.android.RecogService;
import kernal.idcard.android.l;
import kernal.idcard.android.m;

public class DrivingCarRecognizer {

    /**
     * The path fields below are built from this value when the object is constructed, so changing
     * cacheDir later does not move them.
     */
    public String cacheDir = Environment.getExternalStorageDirectory().toString() + "/Landevio/APP/Card/";

    /**
     * These hold the bindService return values and stop initRecognizer from binding twice;
     * unbindServices clears only recogBound.
     */
    private boolean authBound;
    private boolean recogBound;
    AuthService.a_2 authService;
    RecogService.a_2 recogService;
    private String frontImagePath = cacheDir + "mp_card.jpg";
    private String fullImagePath = cacheDir + "mp_card_full.jpg";
    private String headImagePath = cacheDir + "head.jpg";
    /**
     * Starts at 6 and is replaced by a non-negative recogMode; the value goes into both the
     * service's static settings and each request entity.
     */
    private int maxAttempts = 6;
    Context context;
    String authKey;
    int authResult = -1;
    private int loadResult = -1;
    private m recogResult;
    private int sideStatus = 0;
    private int confirmSideResult = -1;
    /**
     * Cleared at the start of each successful run, so it holds only the latest result's text.
     */
    private String recogText = "";

    private String savePath;

    public DrivingCarRecognizer() {
    }

    /**
     * Builds the request from the frame, key, attempt count and image paths, sends it to the
     * recognition binder, and turns the reply into ret.resultCode and ret.message. The returned
     * text is recogText, which after a failed or throwing call still holds the last successful
     * text.
     */
    private String runRecognition(DrivingCarOcrFrame image, DrivingCarOcrResult ret) {
        l entity = new l();

        entity.b = 0;
        entity.c = maxAttempts;
        entity.d = null;
        entity.e = true;
        entity.h = true;
        entity.j = "";
        entity.p = "";
        entity.i = "";
        entity.l = "";
        entity.v = true;
        entity.t = 0;
        //激活信息
        entity.r = authKey;
        entity.C = true;
        entity.L = 1;
        entity.M = true;
        //单帧图像数据及宽高
        entity.z = image.imageData;
        entity.A = image.width;
        entity.B = image.height;

        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the default path
        // under cacheDir.
        if (TextUtils.isEmpty(image.headImagePath)) {
            entity.f = headImagePath;
        } else {
            entity.f = image.headImagePath;
        }

        if (TextUtils.isEmpty(image.fullImagePath)) {
            entity.g = fullImagePath;
        } else {
            entity.g = image.fullImagePath;
        }
        entity.G = savePath;
        entity.k = false;

        try {
            this.recogResult = recogService.a(entity);
            if (recogResult.h == 0 && recogResult.f == 0 && recogResult.e == 0 && recogResult.g > 0) {
                String resultTag[] = recogResult.a;
                String resultstr[] = recogResult.b;
                recogText = "";
                // The loop starts at index 1, so the first pair is never included, and null values
                // are skipped; for example tags {x, A, B} with values {y, 1, null} give "A:1,".
                // resultstr must be at least as long as resultTag.
                for (int i = 1; i < resultTag.length; i++) {
                    if (resultstr[i] != null) {
                        if (!recogText.equals(""))
                            recogText = recogText + resultTag[i] + ":" + resultstr[i] + ",";
                        else
                            recogText = resultTag[i] + ":" + resultstr[i] + ",";
                    }
                }
                ret.resultCode = 0;
                ret.message = recogText;
            } else {
                String strErrorInfo = "";
                // Only the first failing code, checked in the order h, f, e, g, is reported, and h
                // equal to -100000 is tested before the general nonzero-h case; for example h = 0,
                // f = 0, e = 3 gives the retry message with code 3.
                if (recogResult.h == -100000) {
                    strErrorInfo = "未识别代码：" + recogResult.h;
                } else if (recogResult.h != 0) {
                    strErrorInfo = "激活失败代码：" + recogResult.h;
                } else if (recogResult.f != 0) {
                    strErrorInfo = "识别初始化失败代码：" + recogResult.f;
                } else if (recogResult.e != 0) {
                    if (recogResult.e == 3) {
                        strErrorInfo = "识别载入图像失败，请重新识别" + "代码：" + recogResult.e;
                    } else if (recogResult.e == 1) {
                        strErrorInfo = "识别载入图像失败，" + "识别初始化失败,请重试" + "代码：" + recogResult.e;
                    } else {
                        strErrorInfo = "识别载入图像失败" + "代码：" + recogResult.e;
                    }
                } else if (recogResult.g <= 0) {
                    if (recogResult.g == -6) {
                        strErrorInfo = "识别证件类型或拍照方式不正确";
                    } else {
                        strErrorInfo = "识别失败代码：" + recogResult.g;
                    }
                }
                Logger.debug("ThirdPartyPassportOcrAlgorithm", "recog error msg======: " + strErrorInfo);
                ret.resultCode = -1;
                ret.message = strErrorInfo;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Logger.debug("ThirdPartyPassportOcrAlgorithm", "recogResultString = " + recogText);
        return recogText;
    }

    private void bindAuthService() {
        RecogService.d = false;
        Intent serviceIntent = new Intent(context, AuthService.class);
        // AuthServiceConnection makes the activation call and unbinds afterwards.
        authBound = context.bindService(serviceIntent, authConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinding clears recogBound, so a later initRecognizer on this instance binds again. Always
     * returns 0.
     */
    public int unbindServices() {
        // If the bind exists but no binder has arrived yet, nothing is unbound and recogBound
        // stays true.
        if (recogBound) {
            if (recogService != null) {
                Logger.debug("ThirdPartyPassportOcrAlgorithm", "unbindService(recogConn)");
                context.unbindService(recogConnection);
                recogService = null;
                recogBound = false;
            }
        }
        return 0;
    }

    /**
     * Both connections are created before the constructor body runs, and each keeps this instance
     * so its callbacks can write the binder fields.
     */
    ServiceConnection authConnection = new AuthServiceConnection(this);

    private ServiceConnection recogConnection = new RecogServiceConnection(this);

    /**
     * When a service is already bound, its bind is skipped, so a repeat call only refreshes the
     * context, key, save path and attempt count. Returns 0 whether or not either bind succeeded.
     */
    public int initRecognizer(DrivingCarOcrConfig initParam) {

        context = initParam.context;
        authKey = initParam.authKey;
        if (!TextUtils.isEmpty(initParam.savePath)) {
            savePath = initParam.savePath;
        } else {
            savePath = frontImagePath;
        }
        if (initParam.recogMode >= 0) {
            maxAttempts = initParam.recogMode;
        }

        Logger.debug("ThirdPartyPassportOcrAlgorithm", "initAlgorithm");
        if (!authBound) {
            bindAuthService();
        }
        if (!recogBound) {
            RecogService.b = false;
            RecogService.e = maxAttempts;
            RecogService.a = 3;
            Intent serviceIntent = new Intent(context, RecogService.class);
            recogBound = context.bindService(serviceIntent, recogConnection, Context.BIND_AUTO_CREATE);
        }
        return 0;
    }

    /**
     * Returns null until RecogServiceConnection has stored the binder. Otherwise the frame's
     * rectangle and buffer go to the binder, and cardInfo is filled and runRecognition runs only
     * when loadResult is 0, confirmSideResult is non-negative and checkClear is 0. In every other
     * case resultCode stays -1, and sideStatus and clearStatus show how far the checks got.
     */
    public DrivingCarOcrResult recognizeCard(DrivingCarOcrFrame image) {
        if (recogService == null) {
            Logger.debug("ThirdPartyPassportOcrAlgorithm", "recogBinder is null, wait");
            return null;
        } else {
            recogService.a(image.left, image.top, image.right, image.bottom);
            Logger.debug("ThirdPartyPassportOcrAlgorithm", "width = " + image.width + ", height = " + image.height
                    + ", left = " + image.left + ", top = " + image.top + ", right = " + image.right
                    + ", bottom = " + image.bottom);
            recogService.a(0);
            recogService.c(0);
            loadResult = recogService.a(image.imageData, image.width, image.height, 24, 0);
            int checkClear = -1;
            if (loadResult == 0) {
                // sideStatus is set to -2 just before the test, so the side confirmation runs
                // whenever loading succeeds.
                sideStatus = -2;
                if (sideStatus != 0) {
                    confirmSideResult = recogService.b(0);
                    if (confirmSideResult >= 0) {
                        checkClear = recogService.b();
                    }
                }
            }
            Logger.debug("ThirdPartyPassportOcrAlgorithm", "LoadBufferImage =" + loadResult
                    + ", ConfirmSideSuccess = " + confirmSideResult
                    + ", CheckPicIsClear = " + checkClear);

            DrivingCarOcrResult result = new DrivingCarOcrResult();
            result.resultCode = -1;
            // confirmSideResult is an instance field, so after a failed load it carries the value
            // from an earlier frame, or -1 if there was none.
            result.sideStatus = confirmSideResult;
            result.clearStatus = checkClear;

            if (loadResult == 0 && confirmSideResult >= 0 && checkClear == 0) {

                result.cardInfo = new kernal.idcard.android.c();
                recogService.a(result.cardInfo);
                RecogService.b = false;

                // runRecognition writes resultCode and message into this result; the text it
                // returns is not used here.
                runRecognition(image, result);
            }
            return result;
        }
    }

}
