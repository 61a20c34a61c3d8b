package com.landevio.sdk.mpbasecore.util;

import java.nio.charset.StandardCharsets;

public class ByteUtils {

    /**
     * 字符串按 UTF-8 转为字节数组
     */
    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
