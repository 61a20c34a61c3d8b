/*
 * Holds the decoded response text exactly as received; getText returns it unchanged, without any
 * JSON parsing.
 */
package com.landevio.sdk.mpbasecore.http;

/**
 * <pre>
 *     @desc json格式通信结果返回值
 * </pre>
 */

public class JsonResult extends SilentResult {
    private String text;

    public JsonResult(String json) {
        this.text = json;
    }

    @Override
    public String getText() {
        return text;
    }
}
