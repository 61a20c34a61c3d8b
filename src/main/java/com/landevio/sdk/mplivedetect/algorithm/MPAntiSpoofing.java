/*
 * Binds the JNI anti-spoofing library into the AbsAlgorithm lifecycle. License check, engine
 * creation from a model path and destruction by handle are supplied as overrides. detect chooses
 * between single-frame scoring and voting detection for each input.
 */
package com.landevio.sdk.mplivedetect.algorithm;

import android.content.Context;

import com.landevio.sdk.mpbasecore.algorithm.AbsAlgorithm;
import com.landevio.sdk.mplivedetect.LiveDetectInput;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

public class MPAntiSpoofing extends AbsAlgorithm {
    static{
        System.loadLibrary("opencv_java3");
        System.loadLibrary("MPAntiSp_jni");
    }

    public static native int VoteSet();
    private static native long Create(String sModelPath);
    private static native void Destroy(long lHandle);
    private static native float DetectVIS(long lHandle, byte[] ImageData, int imagewidth, int imageheight, 
    		int enCheckMode, int detectType, int[] mark);
    private static native int DetectVISVote(long lHandle, byte[] ImageData, int imagewidth, int imageheight, 
    		int enCheckMode, int detectType, int[] mark, int max_frame, int detect_num);
    private static native int MPantiSVerify(String license,Context context);

    @Override
    protected int authorityAlgorithm(String licensePath, Context context) {
        return MPantiSVerify(licensePath,context);
    }

    @Override
    protected long initAlgorithmEngine(String modelPath) {
        long handle = Create(modelPath);
        // VoteSet runs on every engine creation, right after Create; its return code is dropped
        // and only the handle is returned.
        initialize();
        return handle;
    }

    @Override
    protected void releaseAlgorithmEngine(long handle) {
        Destroy(handle);
    }

    public int initialize(){
        return MPAntiSpoofing.VoteSet();
    }

    public LiveDetectResult detect(LiveDetectInput param) {
        LiveDetectResult r = new LiveDetectResult();
        int[] m = new int[]{param.markX, param.markY, param.markWidth, param.markHeight};
        // Only bit 0 of flag counts: flag 2 gives 0 and takes the scoring path, while flag 3 gives
        // 1 and takes the voting path.
        int detect_type = param.flag & 1;
        if (detect_type == 0) {
            // This path sets only score; the vote path below sets only silentPassed.
            float score = DetectVIS(mHandle, param.imageData, param.width, param.height, param.checkMode, param.detectType, m);
            r.score = score;
            r.resultCode = 9;
        } else {
            // frameStride and frameFormat are passed as the native max_frame and detect_num
            // arguments.
            int ret = DetectVISVote(mHandle, param.imageData, param.width, param.height, param.checkMode, param.detectType, m,
                    param.frameStride, param.frameFormat);
            r.silentPassed = ret;
            r.resultCode = 9;
        }
        return r;
    }
}
