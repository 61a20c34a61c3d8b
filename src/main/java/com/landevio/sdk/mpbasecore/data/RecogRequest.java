package com.landevio.sdk.mpbasecore.data;

import com.landevio.sdk.mpbasecore.net.BaseRequest;

/**
 * Payload for RecogClient.send; MPRecogService fills in host, port, type and record before each
 * send.
 */
public class RecogRequest extends BaseRequest {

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
