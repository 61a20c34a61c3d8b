package com.landevio.sdk.mpfacequalitydetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

public class MPFaceQualDetectResult extends AlgorithmResult {

    public int   result;        //算法结果：0 为正常，-1 为算法不可用，其余为质量检测标志位；为0时执行上报
    public int[] faceInfo;      //人脸位置：left, top, width, height
}
