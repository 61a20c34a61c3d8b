/*
 * Drives the external recognition library through two bound Android services. init stores the
 * context, license and output path, then binds AuthService and RecogService; the connection
 * callbacks fill authBinder, authResult and recogBinder later, asynchronously. recognize uses
 * recogBinder to set the frame's region, load the image and run two checks. Only when all of these
 * pass does it call fillResult, which runs recognition and turns the returned name and value
 * arrays into text on the result. release unbinds the recognition service, and any frame sent
 * while no binder is connected yields null.
 */
package com.landevio.sdk.mppassportocr.engine;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mppassportocr.PassportOcrConfig;
import com.landevio.sdk.mppassportocr.PassportOcrFrame;
import com.landevio.sdk.mppassportocr.PassportOcrResult;

import kernal.idcard.android.AuthService;
import kernal.idcard.android.RecogService;
import kernal.idcard.android.l;
import kernal.idcard.android.m;

public class PassportRecognizer {

    /**
     * Given to the recognition call in fillResult; taken from the config, or passportImagePath
     * when the config leaves it empty.
     */
    private String                  savePath;
    /**
     * Root under external storage; the three default image paths below are files inside it.
     */
    public String baseDir;
    private String passportImagePath;
    private String fullImagePath;
    private String headImagePath;

    /**
     * Output of the last recognition call; fillResult reads its status codes and its name and
     * value arrays.
     */
    private m		recogOutput;

    /**
     * These hold the return value of bindService, so they say whether a bind was accepted, not
     * whether a binder has arrived.
     */
    private boolean					authBound;
    private boolean 				recogBound;
    /**
     * Package-private so the two connection callbacks can read context, licenseKey and
     * authConnection, and can write the binders and authResult.
     */
    Context context;
    String licenseKey;
    ServiceConnection   authConnection;
    private ServiceConnection  recogConnection;

    /**
     * Written only by the connection callbacks: null until onServiceConnected and again after
     * onServiceDisconnected.
     */
    AuthService.a_2                 authBinder;
    RecogService.a_2         recogBinder;

    int authResult;
    private int loadResult;
    private int                     clearState;
    private int						sideState;

    /**
     * Comma-separated name:value text built by fillResult and reset at the start of each of its
     * calls.
     */
    private String				recogText;

    public PassportRecognizer() {
        // baseDir ends with a slash, so each file name is appended directly to it.
        baseDir = new StringBuilder(Environment.getExternalStorageDirectory().toString()).append("/Lumentra/APP/Passport/").toString();
        passportImagePath = new StringBuilder(baseDir).append("mp_passport.jpg").toString();
        fullImagePath = new StringBuilder(baseDir).append("mp_passport_full.jpg").toString();
        headImagePath = new StringBuilder(baseDir).append("head.jpg").toString();

        authBound = false;
        recogBound = false;

        authResult = -1;
        loadResult = -1;
        clearState = 0;
        // sideState starts at -1, so it fails the sideState >= 0 test until a load succeeds.
        sideState = -1;

        recogText = "";

        authConnection = new AuthServiceConnection(this);
        recogConnection = new RecogServiceConnection(this);
    }

    public int init(PassportOcrConfig initConfig) {
        context = initConfig.context;
        this.licenseKey = initConfig.licenseKey;
        // A null savePath and an empty one both fall back to passportImagePath, because
        // TextUtils.isEmpty treats them alike.
        if (!TextUtils.isEmpty(initConfig.savePath)) {
            savePath = initConfig.savePath;
        } else {
            savePath = passportImagePath;
        }

        Logger.debug("ThirdPartyPassportOcrAlgorithm", "initAlgorithm");

        // The bound flags stop repeated init calls from binding twice. release clears recogBound,
        // so init after release binds recognition again, but nothing here clears authBound.
        if (!authBound) {
            bindAuthService();
        }

        if (!recogBound) {
            RecogService.b = false;
            RecogService.e = 13;
            RecogService.a = 3;

            Intent intent = new Intent(context, RecogService.class);
            // bindService returns at once; recogBinder arrives later through
            // RecogServiceConnection, which is why recognize checks it for null.
            recogBound = context.bindService(intent, recogConnection, Context.BIND_AUTO_CREATE);
        }

        // Returns 0 whatever bindService reported; a failed bind shows only as recognize returning
        // null.
        return 0;
    }

    public PassportOcrResult recognize(PassportOcrFrame frame) {
        PassportOcrResult result = null;

        // Stays -1 unless the load and side steps succeed, so the final test fails on any earlier
        // failure.
        int checkPicIsClear = -1;

        // A frame that arrives before the service connects is dropped, and the method returns
        // null.
        if (recogBinder == null) {
            Logger.debug("ThirdPartyPassportOcrAlgorithm", "recogBinder is null, wait");
        } else {
            int backROILeft = frame.left;
            int backROITop = frame.top;
            int backROIRight = frame.right;
            int backROIBottom = frame.bottom;

            // region of the frame to recognize
            recogBinder.a(backROILeft, backROITop, backROIRight, backROIBottom);
            Logger.debug("ThirdPartyPassportOcrAlgorithm", "width = " + frame.width + ", height = " + frame.height
                    + ", left = " + frame.left + ", top = " + frame.top
                    + ", right = " + frame.right + ", bottom = " + frame.bottom);

            recogBinder.a(0);
            recogBinder.c(0);
            // A return of 0 is the only value that lets the side and clear steps below run.
            loadResult = recogBinder.a(frame.imageData, frame.width, frame.height, 24, 0);

            if (loadResult == 0) {
                // clearState is set to -2 just before its test, so the side step always runs once
                // the load returns 0.
                clearState = -2;
                if (clearState != 0) {
                    sideState = recogBinder.b(0);
                    // A negative sideState skips the next call and leaves checkPicIsClear at -1.
                    if(sideState >= 0) {
                        checkPicIsClear = recogBinder.b();
                    }
                }
            }

            Logger.debug("ThirdPartyPassportOcrAlgorithm", "LoadBufferImage ="
                    + loadResult + ", ConfirmSideSuccess = " + sideState
                    + ", CheckPicIsClear = " + checkPicIsClear);
            // A result is built for every frame that reaches the binder, with code -1 until
            // fillResult succeeds. For example, load 0, side 1 and clear 0 lead into fillResult,
            // while clear -1 returns code -1 with sideResult 1.
            result = new PassportOcrResult();
            result.code = -1;
            result.sideResult = sideState;
            result.clearResult = checkPicIsClear;
            if ((loadResult == 0) && (sideState >= 0)
                    && (checkPicIsClear == 0)) {
                result.recogResult = new kernal.idcard.android.c();
                recogBinder.a(result.recogResult);

                RecogService.b = false;

                // The text fillResult returns is ignored here, because fillResult writes code and
                // message into result itself.
                fillResult(frame, result);
            }
        }
        return result;
    }

    private String fillResult(PassportOcrFrame frame, PassportOcrResult result) {
        // Cleared first so that text from an earlier frame never carries into this one.
        recogText = "";
        // Apart from the license key, the image data, its size and the paths, every setting gets
        // the same fixed value on each call.
        l recogInitParam = new l();
        recogInitParam.b = 0;
        recogInitParam.c = 13;
        recogInitParam.d = null;
        recogInitParam.e = true;
        recogInitParam.h = true;
        recogInitParam.j = "";
        recogInitParam.p = "";
        recogInitParam.i = "";
        recogInitParam.l = "";
        recogInitParam.v = true;
        recogInitParam.t = 0;
        recogInitParam.r = licenseKey;
        recogInitParam.C = true;
        recogInitParam.L = 1;
        recogInitParam.M = true;

        recogInitParam.z = frame.imageData;
        recogInitParam.A = frame.width;
        recogInitParam.B = frame.height;

        // A non-empty path on the frame takes priority over the default set in the constructor;
        // the full image path follows the same rule.
        if (TextUtils.isEmpty(frame.headImagePath)) {
            recogInitParam.f = headImagePath;
        } else {
            recogInitParam.f = frame.headImagePath;
        }
        if (TextUtils.isEmpty(frame.fullImagePath)) {
            recogInitParam.g = fullImagePath;
        } else {
            recogInitParam.g = frame.fullImagePath;
        }
        recogInitParam.G = savePath;
        recogInitParam.k = false;

        try {
            recogOutput = recogBinder.a(recogInitParam);
            // Success needs h, f and e all at 0 and g above 0; every other combination builds an
            // error message below.
            if (recogOutput.h == 0 && recogOutput.f == 0 && recogOutput.e == 0
                    && recogOutput.g > 0) {
                String name[] = recogOutput.a;
                String value[] = recogOutput.b;
                // Index 0 is skipped, and each later name whose value is non-null adds name:value
                // followed by a comma. For example, names [x, Name, No] with values [x, A, null]
                // give "Name:A,", and the trailing comma is kept.
                for (int i = 1; i < name.length; i++) {
                    if (value[i] != null) {
                        if (!recogText.equals("")) {
                            recogText = new StringBuilder(recogText).append(name[i]).append(":").append(value[i]).append(",").toString();
                        } else {
                            recogText = new StringBuilder(name[i]).append(":").append(value[i]).append(",").toString();
                        }
                    }
                }
                result.code = 0;
                result.message = recogText;
            } else {
                String str = "";

                // The first failing code, checked in the order h, f, e, g, picks the message;
                // -100000 in h, the values 3 and 1 in e, and -6 in g each get their own text.
                if (recogOutput.h == -100000) {
                    str = "未识别代码：" + recogOutput.h;
                } else if (recogOutput.h != 0) {
                    str = "激活失败代码：" + recogOutput.h;
                } else if (recogOutput.f != 0) {
                    str = "识别初始化失败代码：" + recogOutput.f;
                } else if (recogOutput.e != 0) {
                    if (recogOutput.e == 3) {
                        str = "识别载入图像失败，请重新识别代码：" + recogOutput.e;
                    } else if (recogOutput.e == 1) {
                        str = "识别载入图像失败，识别初始化失败,请重试代码：" + recogOutput.e;
                    } else {
                        str = "识别载入图像失败代码：" + recogOutput.e;
                    }
                } else if (recogOutput.g <= 0) {
                    if (recogOutput.g == -6) {
                        str = "识别证件类型或拍照方式不正确";
                    } else {
                        str = "识别失败代码：" + recogOutput.g;
                    }
                }
                Logger.debug("ThirdPartyPassportOcrAlgorithm", "recog error msg======: " + str);
                result.code = -1;
                result.message = str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("ThirdPartyPassportOcrAlgorithm", "recogResultString = " + recogText);

        return recogText;
    }

    private void bindAuthService() {
        RecogService.d = false;
        Intent intent = new Intent(context, AuthService.class);

        // The binder and authResult arrive later through AuthServiceConnection, which unbinds the
        // service itself after its one call.
        authBound = context.bindService(intent, authConnection, Context.BIND_AUTO_CREATE);
    }

    public int release() {

        // Unbinds only once the binder has arrived; the auth service is not handled here because
        // its connection already unbinds itself.
        if(recogBound && recogBinder != null) {
            Logger.debug("ThirdPartyPassportOcrAlgorithm", "unbindService(recogConn)");
            context.unbindService(recogConnection);

            // Clearing both flags lets a later init bind again, and makes recognize return null
            // until the new connection arrives.
            recogBinder = null;
            recogBound = false;
        }

        // Returns 0 in every case.
        return 0;
    }
}
