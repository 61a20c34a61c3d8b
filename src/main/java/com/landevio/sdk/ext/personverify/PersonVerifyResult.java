package com.landevio.sdk.ext.personverify;

import java.io.Serializable;

/**
 * 实名核验各步骤的结果，由核验流程写入并传给结果界面
 */
public class PersonVerifyResult implements Serializable {

    /** 活体检测保存的三张图片 */
    public String liveImage1Path;
    public String liveImage2Path;
    public String liveImage3Path;

    /** 身份证识别结果（JSON）及正反面图片 */
    public String idCardMessage;
    public String idCardFrontPath;
    public String idCardBackPath;

    /** 银行卡裁剪图片及识别结果 */
    public String bankCardCutPath;
    public String bankCardInfo;

    /** 人脸质量检测图片 */
    public String faceQualPath;

    public float similarity;
}
