package com.dalbelia.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the outside AES helper that the licence glue calls (not the helper itself): it
 * hands on to javax.crypto, AES/ECB/PKCS5Padding with the key bytes as given (a key of another
 * length than 16, 24 or 32 bytes is refused by javax.crypto).
 */
public class AesCipher {

    public byte[] encrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
