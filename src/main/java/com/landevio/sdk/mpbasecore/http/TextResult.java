/*
 * Holds the text produced by TextParser and returns it unchanged from getText.
 */
package com.landevio.sdk.mpbasecore.http;

/**
 * <pre>
 *     @desc    文本通信返回值
 * </pre>
 */

public class TextResult extends SilentResult {

    private String text;

    public TextResult(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }
}
