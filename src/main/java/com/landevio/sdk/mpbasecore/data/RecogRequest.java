package com.landevio.sdk.mpbasecore.data;

import com.landevio.sdk.mpbasecore.api.ApiRequest;

/**
 * Payload for HttpUploader.upload; MPRecogService fills in host, port, type and record before each
 * send.
 */
public class RecogRequest extends ApiRequest {

    /**
     * 核身用户
     */
    public String authToken;

    /**
     * 核身记录
     */
    public CaptureRecord record;

    /**
     * 包名
     */
    public String packageName;

    /**
     * 手机型号
     */
    public String deviceModel;
}
