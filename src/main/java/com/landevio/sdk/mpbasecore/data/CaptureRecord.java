package com.landevio.sdk.mpbasecore.data;

/**
 * 核身记录：一行 mp_record 表数据，由各算法模块写入，MPRecogService 上传
 */
public class CaptureRecord {

    public String userId;

    public String algType;

    public String resultCode;

    public String captureTime;

    public String detectResult;

    public String recogResult;

    /**
     * 加密后的图片数据，对应 IMG_DATA1..IMG_DATA8
     */
    public byte[] imgData1;
    public byte[] imgData2;
    public byte[] imgData3;
    public byte[] imgData4;
    public byte[] imgData5;
    public byte[] imgData6;
    public byte[] imgData7;
    public byte[] imgData8;
}
