/*
 * Request target read by HttpUploader: host, port and type build the URL, and algorithm and param
 * feed its query values.
 */
package com.landevio.sdk.mpbasecore.api;

/**
 * 在对接口操作中均是先将参数封装在字段里，然后调用上传即可
 */
public class ApiRequest {
    /**
     * 服务器地址
     */
    public String host;

    public String port;

    /**
     * 接口的类型
     */

    public int type;

    public AlgorithmSpec algorithm;

    public NumberParam param;

}
