/*
 * Reads the whole response into bytes, decodes them with the given charset and wraps the string in
 * a JsonResult without checking that it is valid JSON. A null response, or a charset name the
 * platform does not support, gives null.
 */
package com.landevio.sdk.mpbasecore.http;

import com.landevio.sdk.mpbasecore.util.Logger;

import java.io.IOException;

/**
 * <pre>
 *     @desc json格式服务器返回值解析类
 * </pre>
 */

public class JsonParser implements ResponseParser {
    private String charset;


    public JsonParser(String charset) {
        this.charset = charset;
    }

    @Override
    public SilentResult parse(NetResponse response) {
        SilentResult res = null;
        if (response != null) {
            byte[] bytes = response.readBytes();
            try {
                String json = new String(bytes, charset);
                res = new JsonResult(json);
            } catch (IOException e) {
                Logger.error("MPJsonParser", "parseResponse->e:" + e);
            }
        }
        return res;
    }
}
