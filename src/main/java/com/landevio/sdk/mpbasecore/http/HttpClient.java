package com.landevio.sdk.mpbasecore.http;

import java.util.HashMap;

/**
 * <pre>
 *     @desc http 客户端接口
 * </pre>
 */

public interface HttpClient {

    /**
     * 根据提供的服务 url 地址，初始化 http 连接以完成基本的 http 协议通讯工作
     *
     * @param urlStr
     * @param properties
     */
    void setupConnection(String urlStr, HashMap<String, String> properties);

    /**
     * 该方法完成向服务器发送 http 请求并接收响应的工作
     *
     * @param map 请求内容，键为 content_data、file_list、byte_buffer
     * @return SilentResult 请求结果对象
     */
    SilentResult sendRequest(HashMap<String, Object> map);

    /**
     * 释放http连接
     */
    void disconnect();
}
