/*
 * Base for native-backed algorithms: a static block loads a native library when the class is first
 * initialized, and subclasses supply the license check, engine creation and engine release. This
 * class runs those steps in order and tracks the result in two fields. initAlgorithm runs the
 * license check first and creates the engine only when that check returns a non-negative value.
 * canAlgorithmWorked reports ready only when both steps succeeded, and releaseAlgorithm frees the
 * engine and zeroes the handle so a later initAlgorithm can build a new one.
 */
package com.landevio.sdk.mpbasecore.algorithm;

import android.content.Context;
import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;

/**
 * <pre>
 *     @desc 算法基础抽象类
 * </pre>
 */

public abstract class AbsAlgorithm {

    static {
        // Runs once, when the class is initialized, before any subclass native method can be
        // called; if the library cannot be found, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("MPLicVerify");
    }

    private static final String TAG = "MPAbsAlgorithm";
    /**
     * Engine handle returned by initAlgorithmEngine; every check in this class treats 0 as meaning
     * no engine exists.
     */
    protected long mHandle = 0;

    /**
     * Set once the license check returns a non-negative value; releaseAlgorithm leaves it set.
     */
    private boolean mAuthoritySuccess = false;

    protected abstract long initAlgorithmEngine(String modelPath);

    /**
     * @param licensePath 授权文件路径
     * @param context 算法启动上下文对象
     */
    protected abstract int authorityAlgorithm(String licensePath, Context context);

    /**
     * The sdk use this interface to check MPAlgorithm status
     *
     * @return boolean
     */
    public boolean canAlgorithmWorked() {
        boolean ret = true;
        if (!mAuthoritySuccess) {
            ret = false;
            Logger.info(TAG, "executeAlgorithm ->authority failed");
        } else if (mHandle == 0) {
            ret = false;
            Logger.info(TAG, "executeAlgorithm ->algorithm engine is not init");
        }
        return ret;
    }

    /**
     * 算法引擎的初始化方法
     *
     * @param modelPath    探测模型路径
     * @param licensePath  授权文件路径
     * @param context 上下文对象
     * @return status: 0 success
     * otherwise fail
     */
    public int initAlgorithm(String modelPath, String licensePath, Context context) {
        int ret = 0;

        // An instance that is already ready returns 0 without repeating the license check or
        // creating a second engine.
        if (canAlgorithmWorked()) {
            Logger.info(TAG, "initAlgorithm -> algorithm can already worked");
        } else {
            Logger.debug(TAG, "initAlgorithm lic path:" + licensePath + ", model path:" + modelPath);
            // An empty license path falls back to license.lic under the SDK directory, but the
            // model path has no fallback.
            if (TextUtils.isEmpty(licensePath)) {
                licensePath = MpUtils.getSdkDir() + "license.lic";
            }
            if (TextUtils.isEmpty(modelPath)) {
                ret = -3;
                Logger.error(TAG, " initAlgorithm modelPath is null");
            } else {

                int authority = authorityAlgorithm(licensePath, context);
                Logger.info(TAG, "initAlgorithm -> authority = " + authority);
                // Return codes are -3 for an empty model path, -4 for a negative license result
                // and -5 for a zero engine handle; for example, authority -1 gives -4 and no
                // engine is created.
                if (authority < 0) {
                    ret = -4;
                } else {
                    mAuthoritySuccess = true;
                    mHandle = initAlgorithmEngine(modelPath);
                    Logger.info(TAG, "initAlgorithm -> mHandle = " + mHandle);
                    if (mHandle == 0) {
                        ret = -5;
                    }
                }
            }
        }
        return ret;
    }

    protected abstract void releaseAlgorithmEngine(long handle);

    /**
     * 释放算法引擎的方法
     * The MPAlgorithm set handle 0
     */
    public void releaseAlgorithm() {
        // The guard keeps a handle from being released twice, so repeated calls do nothing.
        if (mHandle != 0) {
            releaseAlgorithmEngine(mHandle);
            mHandle = 0;
        }
    }
}
