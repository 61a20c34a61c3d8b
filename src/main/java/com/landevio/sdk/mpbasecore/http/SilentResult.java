package com.landevio.sdk.mpbasecore.http;

/**
 * <pre>
 *     @desc http 服务器交互返回值
 * </pre>
 */

public abstract class SilentResult {

    /**
     * May return null or an empty string; getText does not parse the body.
     */
    public abstract String getText();
}
