/*
 * Decodes the whole response as text, line by line in the given charset, and wraps it in a
 * TextResult; a null response gives null.
 */
package com.landevio.sdk.mpbasecore.http;

/**
 * <pre>
 *     @desc 文本网络通信返回值解析类
 * </pre>
 */

public class TextParser implements ResponseParser {
    private String charset;

    public TextParser(String charset) {
        this.charset = charset;
    }

    @Override
    public SilentResult parse(NetResponse response) {
        SilentResult res = null;
        if (response == null) {
        } else {
            String text = response.readText(charset);//这里也是把所有返回的东西都读到内存中了
            res = new TextResult(text);
        }
        return res;
    }

}
