package com.landevio.sdk.mpfacecapture;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

import java.util.ArrayList;

/**
 * 多人脸检测结果：人脸个数、逐个人脸的跟踪信息，以及算法返回的原始信息与图像数据
 */
public class MPMultiFaceDetectResult extends AlgorithmResult {
    public int faceCount;
    public double[] trackInfo;   //GetTrackInfo 原始数据
    public byte[] trackData;     //GetTrackData 图像数据
    public ArrayList<FaceTrackInfo> faceList;

    /**
     * 单个人脸的跟踪信息
     */
    public static class FaceTrackInfo {
        public int id;
        public int x;
        public int y;
        public int width;
        public int height;
        public int pointCount;
        public int score;
        public int type;
        public int halfCount;
        public int flag;       //为1时为该人脸选出的最佳帧
        public int halfValue;
        public int reserved;
        public int extraM;
        public int extraN;
        public int extraO;
        public int extraS;
        public float floatP;
        public float floatQ;
        public float floatR;
        public float floatT;
        public int imgWidth;   //图像宽度
        public int imgHeight;  //图像高度
        public int angle;      //人脸角度
        public int brightness; //光线强度
        public int outIndex;
    }
}
