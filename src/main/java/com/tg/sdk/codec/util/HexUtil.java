package com.tg.sdk.codec.util;

public class HexUtil {

    /**
     * 字节数组转为十六进制字符串
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
