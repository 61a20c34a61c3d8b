package com.landevio.sdk.mpbasecore.http;

/**
 * <pre>
 *     @desc   服务器返回值解析类
 * </pre>
 */

public interface ResponseParser {

    /**
     * @param response 响应
     * @return SilentResult 请求结果对象
     */
    SilentResult parse(NetResponse response);
}
