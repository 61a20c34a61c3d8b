/*
 * Wraps a native face tracker. setDetectParams builds a 24-float parameter buffer from the minimum
 * and maximum face sizes, and initAlgorithmEngine passes that buffer and a model path to Create.
 * It has to run first, because paramBuffer is null until then. detectFaces hands each frame to
 * Process and then parses the flat double array from GetTrackInfo into FaceTrackInfo objects. The
 * native handle and the reused faceList are instance state shared by detectFaces and the lifecycle
 * hooks.
 */
package com.landevio.sdk.mpfacecapture;

import android.content.Context;

import com.landevio.sdk.mpbasecore.algorithm.AbsAlgorithm;
import com.landevio.sdk.mpbasecore.util.Logger;

import java.util.ArrayList;

public class MPFaceCaptureAlgorithm extends AbsAlgorithm {
    /**
     * Native engine handle from Create. Values at or below zero are logged as a creation failure,
     * and it is set back to 0 on release.
     */
    private long handle;
    // 人脸检测参数个数
    private static final int TRACK_PARAM_COUNT = 24;

    /**
     * Defaults, overwritten by setDetectParams; they reach the native side only through slots 7
     * and 5 of the parameter buffer.
     */
    private float minFaceSize = 3f;
    private float maxFaceSize = 120f;

    /**
     * Null until setDetectParams allocates it.
     */
    private float[] paramBuffer;
    /**
     * One list reused across calls and cleared at the start of each detectFaces, so a result
     * returned earlier sees its faceList change on the next call.
     */
    private ArrayList<MPMultiFaceDetectResult.FaceTrackInfo> faceList;

    /**
     * authorityAlgorithm treats any non-zero return as failure.
     */
    private static native int Authority(String filePath, Object context);

    private static native long Create(String model, float[] paramBuffer);

    /**
     * buf carries the 8-float tracking array that detectFaces builds from the frame parameters.
     */
    private static native int Process(long handle, byte[] imageData, float[] buf, long timestamp, long flags);

    /**
     * 获取人脸检测结果
     *
     * @param handle 算法句柄
     * @param type   结果类型
     * @return 人脸信息，长度未知
     */
    private static native double[] GetTrackInfo(long handle, int type);

    // 获取人脸检测数据
    private static native byte[] GetTrackData(long handle, int type);

    private static native void Destroy(long handle);

    static {
        // Runs when the class is first initialised; if the library cannot be loaded, an
        // UnsatisfiedLinkError is thrown and no native method can be used.
        System.loadLibrary("MPFaceCaptureJni");
    }

    /**
     * Fills all 24 slots. Only slots 5 and 7 come from fields; every other slot is a fixed
     * constant handed unchanged to Create.
     */
    private void initParams(float[] params) {
        params[0] = 0;
        params[1] = 3;
        params[2] = 0;
        params[3] = 1.1f;
        params[4] = 3;
        // 最大跟踪人脸尺寸
        params[5] = maxFaceSize;
        params[6] = 0;
        // 最小人脸尺寸
        params[7] = minFaceSize;
        params[8] = 10;
        params[9] = 1;
        params[10] = 10;
        params[11] = 2;
        params[12] = 2;
        params[13] = 5;
        params[14] = 20;
        params[15] = -1;
        params[16] = 0.2f;
        params[17] = 20;
        params[18] = -1;
        params[19] = 35;
        params[20] = 150;
        params[21] = 50;
        params[22] = 220;
        params[23] = 0.2f;
    }

    /**
     * Reads faceInfo with a single cursor, pos. Per face the layout is id, x, point count n, then
     * n coordinate pairs, then y, w, h, confidence, pose, two scores and quality. A pose-dependent
     * block follows (36 values for pose 2, 18 for pose 1, none otherwise), plus 18 more when
     * right_score is 1. Example: one face with 2 points, pose 1 and right_score 0 takes 3+4+8+18 =
     * 33 values, so pos ends at 34, counting the leading face count.
     */
    public MPMultiFaceDetectResult detectFaces(MPMultiFaceDetectParam param) {
        if (faceList == null) {
            faceList = new ArrayList<MPMultiFaceDetectResult.FaceTrackInfo>();
        }
        faceList.clear();
        MPMultiFaceDetectResult result = new MPMultiFaceDetectResult();
        // Slots 0 to 3 carry the caller's face rectangle, slots 4 and 5 are zero, and slots 6 and
        // 7 repeat left and top.
        float[] track = new float[8];
        track[0] = param.faceLeft;
        track[1] = param.faceTop;
        track[2] = param.faceWidth;
        track[3] = param.faceHeight;
        track[4] = 0;
        track[5] = 0;
        track[6] = track[0];
        track[7] = track[1];
        // 调用跟踪算法接口
        Process(handle, param.imageData, track, param.frameTime, 0);

        // Element 0 is the face count; everything after it is parsed sequentially, so each read
        // must match the layout exactly or every later field shifts.
        double[] faceInfo = GetTrackInfo(handle, 0);
        int pos = 0;
        byte[] bytes = this.GetTrackData(handle, 0);
        int faceCount = 0;
        faceCount = (int) faceInfo[pos++];
        if (faceCount > 0) {
            for (int i = 0; i < faceCount; ++i) {
                MPMultiFaceDetectResult.FaceTrackInfo data = new MPMultiFaceDetectResult.FaceTrackInfo();
                int id = (int) faceInfo[pos++];
                int x = (int) faceInfo[pos++];
                int track_count = (int) faceInfo[pos++];
                // Each pair advances the cursor by two; only the count is kept in data.
                for (int i_c = 0; i_c < track_count; ++i_c) {
                    int point_x = (int) faceInfo[pos++];
                    int point_y = (int) faceInfo[pos++];
                }
                int y = (int) faceInfo[pos++];
                int w = (int) faceInfo[pos++];
                int h = (int) faceInfo[pos++];
                int confidence = (int) faceInfo[pos++];
                int pose = (int) faceInfo[pos++];
                // The cast happens before the division, so this is integer division: 7.0 gives 3,
                // and -3.0 gives -1. Quality below is handled the same way.
                int left_score = (int) faceInfo[pos++] / 2;
                int right_score = (int) faceInfo[pos++];
                int quality = (int) faceInfo[pos++] / 2;

                data.id = id;
                data.x = x;
                data.pointCount = track_count;
                data.y = y;
                data.width = w;
                data.height = h;
                data.score = confidence;
                data.type = pose;
                data.halfCount = left_score;
                data.flag = right_score;
                data.halfValue = quality;
                data.reserved = 0;

                // None of these 36 values are copied into data, but they are all read so that pos
                // lands on the next field.
                if (pose == 2) { // 姿态为2
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    float face_pose_rx = (float) faceInfo[pos++];
                    float face_pose_ry = (float) faceInfo[pos++];
                    float face_pose_rz = (float) faceInfo[pos++];
                    float face_pose_q = (float) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    int face_boundingbox_lx = (int) faceInfo[pos++];
                    float left_eye_p = (float) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    float left_eye_q = (float) faceInfo[pos++];
                    float left_eye_r = (float) faceInfo[pos++];
                    float right_eye_q = (float) faceInfo[pos++];
                    float right_eye_r = (float) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    int right_eye_p = (int) faceInfo[pos++];
                    float nose_p = (float) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                } else if (pose == 1) { // 姿态为1
                    // Of these 18 values, the first three and the yaw, pitch, roll, lx and score
                    // are stored; the rest only advance the cursor.
                    int extra_m = (int) faceInfo[pos++];
                    int extra_n = (int) faceInfo[pos++];
                    int extra_o = (int) faceInfo[pos++];

                    data.extraM = extra_m;
                    data.extraN = extra_n;
                    data.extraO = extra_o;

                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    float yaw = (float) faceInfo[pos++];
                    float pitch = (float) faceInfo[pos++];
                    float roll = (float) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    int lx = (int) faceInfo[pos++];
                    float detection_score = (float) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];

                    data.floatP = yaw;
                    data.floatQ = pitch;
                    data.floatR = roll;
                    data.extraS = lx;
                    data.floatT = detection_score;
                }

                if (right_score == 1) { // 跳过附加数据
                    // Eighteen values, none stored.
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                    x = (int) faceInfo[pos++];
                }

                faceList.add(data);
            }
            // Set only when at least one face was parsed; trackInfo and trackData expose the raw
            // native arrays alongside the parsed list.
            result.faceCount = faceCount;
            result.trackInfo = faceInfo;
            result.trackData = bytes;
            result.faceList = faceList;
            return result;
        }
        // With a zero or negative count, the result keeps its default fields and no list is
        // attached.
        return result;
    }

    /**
     * Allocates a fresh buffer on every call. Changing the sizes after the engine exists has no
     * effect until the engine is created again.
     */
    public void setDetectParams(float minFace, float maxFace) {
        this.minFaceSize = minFace;
        this.maxFaceSize = maxFace;
        paramBuffer = new float[TRACK_PARAM_COUNT];
        initParams(paramBuffer);
    }

    @Override
    protected int authorityAlgorithm(String licensePath, Context context) {
        int auth = Authority(licensePath, context);
        if (auth != 0) {
            Logger.error("Landevio", "MPFaceCaptureAlgorithm Authority failed, result = " + auth + ", lisensePath = " + licensePath);
        }
        return auth;
    }

    @Override
    protected long initAlgorithmEngine(String modelPath) {
        // Reads paramBuffer as it stands, so setDetectParams must already have run.
        handle = Create(modelPath, paramBuffer);
        if (handle <= 0) {
            Logger.error("Landevio", "MPFaceCaptureAlgorithm initAlgorithmEngine , mHandle:" + handle + ", modelPath = " + modelPath);
        }
        faceList = new ArrayList<MPMultiFaceDetectResult.FaceTrackInfo>();
        return handle;
    }

    @Override
    protected void releaseAlgorithmEngine(long engineHandle) {
        // Frees the engine held in the handle field and zeroes it.
        Destroy(handle);
        handle = 0;
    }

}
