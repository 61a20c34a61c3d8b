/*
 * Public mutable settings shared by the HTTP client and the multipart body builder. The defaults
 * give a POST with multipart/form-data, JSON responses, a 30-second timeout and a 1024-byte read
 * buffer. responseType is read only once, when DefaultHttpClient is constructed, so changing it
 * later does not switch the parser.
 */
package com.landevio.sdk.mpbasecore.http;

/**
 * <pre>
 *     @desc    Multipart 请求相关配置启动类
 * </pre>
 */

public class MultipartConfig {

    public int mode = 1;
    /**
     * 默认响应消息为json
     */
    public int responseType = 0;

    /**
     * 默认为post
     */
    public int method = 1;
    public int flags = 0;
    /**
     * 缓冲区大小
     */
    public int bufferSize = 1024;
    /**
     * 超时时间
     */
    public int timeout = 30000;
    /**
     * 是否建立长连接
     */
    public boolean keepAlive = true;
    public boolean cache = false;
    /**
     * 是否写请求体
     */
    public boolean doOutput = true;
    /**
     * 失败重试次数
     */
    public int retryCount = 0;

    /**
     * Multipart的分割标志
     */
    public String boundary = "";

    /**
     * 设置User-Agent字段
     */
    public String userAgent = "";

    /**
     * 联网请求头的Content-Type，为application/json时不写结尾分割标志
     */
    public String contentType = "multipart/form-data";
    /**
     * 非空时作为上传文件的Content-Type
     */
    public String contentTypeOverride = "";
}
