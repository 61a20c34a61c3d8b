/*
 * Encrypts bytes with AES/CBC/PKCS5Padding under a key converted by ByteUtils.toBytes.
 */
package com.landevio.sdk.mpbasecore.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {

    //加密
    public static byte[] encrypt(String key, byte[] data) throws Exception{
        byte[] keyBytes = ByteUtils.toBytes(key);
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is a zero-filled array one block long, so decryption must use that same IV.
        cipher.init( Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        byte[] encrypted = cipher.doFinal(data);

        return encrypted;
    }
}
