/*
 * Java side of a native face-quality checker loaded from two JNI libraries. The AbsAlgorithm hooks
 * create a native handle from a 50-float threshold array and a model path, check a license, and
 * destroy the handle. detectFace packs the region of interest into an input array and runs the
 * native Check. It then walks the 72-float output (face, eye and mouth boxes, 21 landmark points,
 * pose angles, margins, illumination and glasses values), copies the face box to the caller and
 * turns 12 native quality flags into a bit mask. setParams must be called before the handle is
 * created, since Create reads the params field.
 */
package com.landevio.sdk.mpfacequalitydetect;

import android.annotation.SuppressLint;
import android.content.Context;

import com.landevio.sdk.mpbasecore.algorithm.AbsAlgorithm;
import com.landevio.sdk.mpbasecore.util.Logger;

@SuppressLint("DefaultLocale")
public class MPFaceQualAlgorithm extends AbsAlgorithm {
    /**
     * Native engine pointer; 0 means no engine, both after a failed Create and after release.
     */
    private long handle = 0;
    /**
     * Either the caller's array, held by reference, or a fresh 50-entry default array from
     * setParams.
     */
    private float[] params;
    private final int defaultSize = 70;

    @Override
    protected long initAlgorithmEngine(String modePath) {
        // Create reads params, so setParams must have run first; a zero handle is logged as code
        // -5 and still returned unchanged.
        handle = MPFaceQualAlgorithm.Create(params, modePath);
        if (handle == 0) {
            Logger.error("Landevio", "MPFaceQualAlgorithm initAlgorithm code=-5"
                    + ",  mHandleFaceQual:" + handle);
        }
        return handle;
    }

    @Override
    protected void releaseAlgorithmEngine(long handle) {
        // Destroys the handle held in the field, then zeroes it so the field again reads as no
        // engine.
        MPFaceQualAlgorithm.Destroy(this.handle);
        this.handle = 0;

    }


    @Override
    protected int authorityAlgorithm(String licPath, Context mContext) {
        // A nonzero result from the native license check is logged as code -4 and passed back as
        // is.
        int res = Authority(licPath, mContext);
        if (res != 0) {
            Logger.error("Landevio", "MPFaceQualAlgorithm initAlgorithm code=-" + 4 + ",  authority:" + res);
        }
        return res;
    }

    /**
     * Returns -1 when canAlgorithmWorked is false, 1<<12 when the glasses value is 1, 0 when the
     * first native flag is 0, and otherwise the mask from buildStatusFlags. flag needs at least 4
     * slots and receives the face box on every path past the first check.
     */
    public int detectFace(byte[] picData, int left, int top, int width, int height,
                          int[] flag) {
        if (!canAlgorithmWorked()) {
            return -1;
        }
        //定义参数
        float[] s_a_inputParam = new float[50];
        float[] s_a_faceRect = new float[72];
        int[] s_a_faceFlag = new int[12];

        // Only the first four input slots carry data; the other 46 stay 0 from array creation.
        s_a_inputParam[0] = left;
        s_a_inputParam[1] = top;
        s_a_inputParam[2] = width;
        s_a_inputParam[3] = height;

        String extra = "";
        // Check writes its outputs into s_a_faceRect and s_a_faceFlag in place; the returned s_res
        // does not change what detectFace returns.
        long s_res = Check(handle,
                picData, s_a_inputParam,
                s_a_faceRect, s_a_faceFlag,
                extra);
        String strInfo = null;

        //算法返回结果
        float[] faceRect = new float[11];

        strInfo = String.format("Check res %d", s_res);
        // Output layout: slots 0-3 face box, 4-7 left eye, 8-11 right eye, 12-15 mouth and 16-19
        // open-eye region, each as left, top, width, height.
        faceRect[0] = s_a_faceRect[0];
        faceRect[1] = s_a_faceRect[1];
        faceRect[2] = s_a_faceRect[2];
        faceRect[3] = s_a_faceRect[3];
        strInfo = String.format("Face Location:left %f, top %f, width %f, height %f", faceRect[0], faceRect[1], faceRect[2], faceRect[3]);
        // The cast truncates toward zero, e.g. a face left of 120.7 becomes 120 in flag[0].
        flag[0] = (int) faceRect[0];
        flag[1] = (int) faceRect[1];
        flag[2] = (int) faceRect[2];
        flag[3] = (int) faceRect[3];

        faceRect[0] = s_a_faceRect[4];
        faceRect[1] = s_a_faceRect[5];
        faceRect[2] = s_a_faceRect[6];
        faceRect[3] = s_a_faceRect[7];
        strInfo = String.format("Left eye Location:left %f, top %f, width %f, height %f", faceRect[0], faceRect[1], faceRect[2], faceRect[3]);

        faceRect[0] = s_a_faceRect[8];
        faceRect[1] = s_a_faceRect[9];
        faceRect[2] = s_a_faceRect[10];
        faceRect[3] = s_a_faceRect[11];
        strInfo = String.format("Right eye Location:left %f, top %f, width %f, height %f", faceRect[0], faceRect[1], faceRect[2], faceRect[3]);


        faceRect[0] = s_a_faceRect[12];
        faceRect[1] = s_a_faceRect[13];
        faceRect[2] = s_a_faceRect[14];
        faceRect[3] = s_a_faceRect[15];
        strInfo = String.format("Mouth Location:left %f, top %f, width %f, height %f", faceRect[0], faceRect[1], faceRect[2], faceRect[3]);


        faceRect[0] = s_a_faceRect[16];
        faceRect[1] = s_a_faceRect[17];
        faceRect[2] = s_a_faceRect[18];
        faceRect[3] = s_a_faceRect[19];
        strInfo = String.format("OpenEye Location:left %f, top %f, width %f, height %f", faceRect[0], faceRect[1], faceRect[2], faceRect[3]);

        {
            int i;
            // Point i sits at slots 20+2i and 21+2i, so the last point (i=20) uses slots 60 and 61
            // and the next block starts at 62.
            for (i = 0; i < 42 / 2; ++i) {//21个关键点，每点x、y两个坐标
                int which = 20 + 2 * i;
                faceRect[0] = s_a_faceRect[which];
                faceRect[1] = s_a_faceRect[which + 1];
                strInfo = String.format("Alignment[%d]:x %f, y %f", i, faceRect[0], faceRect[1]);
            }
        }
        // Slots 62-64 hold yaw, roll and pitch; this is the only decoded value in detectFace that
        // goes to the log.
        int which = 62;
        faceRect[0] = s_a_faceRect[which];
        faceRect[1] = s_a_faceRect[which + 1];
        faceRect[2] = s_a_faceRect[which + 2];
        Logger.info("MPFaceQualAlgorithm","strInfo========Face Angle==========="+String.format("Face Angle: yaw:%f, roll:%f, pitch:%f", faceRect[0], faceRect[1], faceRect[2]));
        // The running index then gives 65 margin, 66 eye distance, 67-69 illumination intensity,
        // definition and homogeneity, and 70-71 glasses presence and confidence, ending at 72, the
        // array length.
        which += 3;

        faceRect[0] = s_a_faceRect[which];
        strInfo = String.format("Margin:%f", faceRect[0]);
        which++;

        faceRect[0] = s_a_faceRect[which];
        strInfo = String.format("Eye distance:%f", faceRect[0]);
        which++;

        faceRect[0] = s_a_faceRect[which];
        faceRect[1] = s_a_faceRect[which + 1];
        faceRect[2] = s_a_faceRect[which + 2];
        which += 3;

        strInfo = String.format("illumination: intensity:%f, definition1:%f, homogeneity:%f", faceRect[0], faceRect[1], faceRect[2]);

        faceRect[0] = s_a_faceRect[which];
        faceRect[1] = s_a_faceRect[which + 1];
        which += 2;

        strInfo = String.format("haveGlass  %f, confGlass %f", faceRect[0], faceRect[1]);

        // A glasses value whose integer part is 1 returns bit 12, a bit buildStatusFlags never
        // sets, before the 12 native flags are logged or combined.
        if ((int) faceRect[0] == 1) {
            return 1 << 12;
        }

        // When flag 0 is 0 the flags are still logged through buildStatusFlags, but the mask is
        // dropped and 0 is returned.
        if (s_a_faceFlag[0] == 0) {
            buildStatusFlags(s_a_faceFlag);
            return 0;
        }

        return buildStatusFlags(s_a_faceFlag);
    }

    /**
     * Logs all 12 native flags and maps them to bits; flags 0, 7 and 8 are logged but add no bit.
     * Each condition adds a distinct power of two at most once, so the sum equals a bitwise OR.
     * Example: face flag 1 and pose flag 2 give 1 + 16 = 17.
     */
    @SuppressLint("DefaultLocale")
    private int buildStatusFlags(int[] qFlags) {
    /////////////////合成flag///////////////
        int status = 0;
        // qFlags must hold at least 12 entries, or the copy throws ArrayIndexOutOfBoundsException.
        int[] arryFlag = new int[12];
        arryFlag[0] = qFlags[0];
        arryFlag[1] = qFlags[1];
        arryFlag[2] = qFlags[2];
        arryFlag[3] = qFlags[3];
        arryFlag[4] = qFlags[4];
        arryFlag[5] = qFlags[5];
        arryFlag[6] = qFlags[6];
        arryFlag[7] = qFlags[7];
        arryFlag[8] = qFlags[8];
        arryFlag[9] = qFlags[9];
        arryFlag[10] = qFlags[10];
        arryFlag[11] = qFlags[11];
        String strInfo = "strInfo===================" + String.format(
                "Qualified %d faceDet %d lEyeDet %d rEyeDet %d mouthDet %d openEyeDet %d faceAngle %d faceMargin %d eyeDis %d illuIntensity %d imgDefinition %d IllumHomog %d",
                arryFlag[0], arryFlag[1], arryFlag[2], arryFlag[3],
                arryFlag[4], arryFlag[5], arryFlag[6], arryFlag[7],
                arryFlag[8], arryFlag[9], arryFlag[10], arryFlag[11]);
        Logger.warn("MPFaceQualAlgorithm",strInfo);

        if (arryFlag[1] == 1)    //人脸检测
            status += 1;
        // Eye and mouth failures share bit 1, so the mask cannot tell which of the three parts
        // failed.
        if (arryFlag[2] == 1 || arryFlag[3] == 1 || arryFlag[4] == 1)    //左右眼检测+嘴巴检测
            status += 1 << 1;
        if (arryFlag[5] == 1)    //睁闭眼检测
            status += 1 << 2;
        // The else-if chain sets at most one of bits 3-7; pose codes other than 1-5, including 0,
        // add nothing.
        if (arryFlag[6] == 1)    //偏航
            status += 1 << 3;
        else if (arryFlag[6] == 2)//俯仰
            status += 1 << 4;
        else if (arryFlag[6] == 3)//上余量
            status += 1 << 5;
        else if (arryFlag[6] == 4)//下余量
            status += 1 << 6;
        else if (arryFlag[6] == 5)//眼睛-眉毛距离
            status += 1 << 7;

        // Values 1 and 2 of the same flag go to separate bits 8 and 9, and only one of them can
        // fire.
        if (arryFlag[9] == 1)    //光照强度检测
            status += 1 << 8;
        if (arryFlag[9] == 2)
            status += 1 << 9;

        if (arryFlag[10] == 1)    //成像清晰度检测
            status += 1 << 10;

        if (arryFlag[11] == 1)    //光照均匀程度检测
            status += 1 << 11;

        return status;
    }

    //传入为空时使用默认参数
    public void setParams(float[] params) {
        // A non-null array is kept whatever its length, and later edits by the caller reach the
        // next Create; null gets a 50-slot default.
        if (params != null) {
            this.params = params;
        } else {
            this.params = new float[50];
            fillDefaultParams(this.params);
        }
    }

    /**
     * Writes indexes 0-49 of the given array in place, so it must hold at least 50 floats.
     */
    public void fillDefaultParams(float[] params) {
        params[0] = 1;        //是否进行人脸检测
        params[1] = 1;        //是否进行左眼检测
        params[2] = 1;        //是否进行右眼检测
        params[3] = 1;        //是否进行嘴巴检测
        params[4] = 0;        //是否进行四个点的ASM标定
        params[5] = 1;        //是否进行判断睁闭眼
        params[6] = 0;        //是否进行人脸姿态判断
        params[7] = 1;        //是否进行人脸区域判断
        params[8] = 1;        //是否进行眼睛区域计算
        params[9] = 1;        //是否进行光照和成像质量的判断
        params[10] = 4;        //SimpleFDpositionmode(0:融合定位   1:不进行定位   2:仅人眼定位  3:仅ActiveShape一点定位  4:人眼+ActiveShape 3点定位

        params[11] = 1;        //strictnessThr     FAR= 1/参数
        params[12] = 0;

        params[13] = 1.1f;        //最小差阈值  左右眼分数差和嘴分数 过小代表眼睛被刘海挡住
        params[14] = 3;            //最小分数阈值：左右眼分数 过小代表眼睛被刘海挡住
        params[15] = 300;    //最大值阈值：左右眼分数 过大代表眼睛被黑框眼镜等挡
        params[16] = 0;        //最大差阈值：左右眼分数和嘴分数 过大代表眼睛被黑框眼镜等挡

        /*姿态判断阈值*/
        //yaw(偏航)
        params[17] = 1;            //是否进行判定
        // The yaw, pitch, upper-margin and lower-margin blocks each take six slots (18-23, 24-29,
        // 30-35, 36-41) with the same defaults, except slot 32, which is 30 instead of 24.
        params[18] = 1.2f;
        params[19] = 3;
        params[20] = 24;
        params[21] = 18;
        params[22] = 0;
        params[23] = 0;
        //pitch(俯仰)
        params[24] = 1.2f;
        params[25] = 3;
        params[26] = 24;
        params[27] = 18;
        params[28] = 0;
        params[29] = 0;
        //上余量
        params[30] = 1.2f;
        params[31] = 3;
        params[32] = 30;
        params[33] = 18;
        params[34] = 0;
        params[35] = 0;
        //下余量
        params[36] = 1.2f;
        params[37] = 3;
        params[38] = 24;
        params[39] = 18;
        params[40] = 0;
        params[41] = 0;

        /*眼睛区域参数*/
        params[42] = 20;        //LeftEyeCenterX
        params[43] = 0.2f;        //EyeAve
        params[44] = 20;        //LeftEyeLimitX
        params[45] = 40;        //LeftEyeOutLimitX
        params[46] = 220;        //RightEyeCenterX
        params[47] = 0.5f;        //Eyebrow Ratio
        params[48] = 40;        //RightEyeLimitX
        params[49] = 1;        //EyeBrow Flag
    }

    //算法模块
    private static native long Create(float[] params, String modePath); //建立句柄


    /**
     * Writes its results into faceRect and faceFlag; detectFace reads up to 72 and 12 entries from
     * them.
     */
    private static native long Check(long mpHandle, byte[] picData, float[] originInfo,
                                     float[] faceRect, int[] faceFlag, String lisMP); //算法校验


    /**
     * Called from authorityAlgorithm, where only a nonzero result is treated as an error.
     */
    private static native int Authority(String licPath, Object mContext);    //obtain authority from file

    private static native void Destroy(long mpHandle);    //release

    static {
        // The GNU STL runtime is loaded before the JNI library so its symbols exist when that
        // library loads; a missing library throws UnsatisfiedLinkError during class
        // initialization.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("MPFaceQuality_jni");
    }
}
