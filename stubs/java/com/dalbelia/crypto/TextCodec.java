package com.dalbelia.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the outside text codec that the licence glue calls (not the codec itself): it
 * hands on to java.util.Base64.
 */
public class TextCodec {

    public String encodeBytes(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public String encode(String text) {
        return encodeBytes(text.getBytes(StandardCharsets.UTF_8));
    }
}
