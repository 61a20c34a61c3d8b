/*
 * Turns byte arrays, or a whole file's bytes, into Base64 text: each three bytes become four
 * characters from ENCODE_TABLE, and a final one or two bytes are padded with '='.
 * encodeFileToBase64 reads the file through readFileBytes and hands the bytes to encodeToBase64.
 */
package com.landevio.sdk.operate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public final class Base64Codec {

	/**
	 * 填充字符
	 */
	private static char PAD_CHAR = '=';

	/**
	 * 编码表
	 */
	private static char[] ENCODE_TABLE;

	/**
	 * 解码表数组
	 */
	private static byte[] DECODE_TABLE = new byte[128];

	static {
		for (int i = 0; i < 128; ++i) {
			DECODE_TABLE[i] = -1;
		}
		// A-Z 65 = A => 0
		for (int i = 'Z'; i >= 'A'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'A');
		}

		// a-z 97 = a => 26
		for (int i = 'z'; i >= 'a'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		}

		// 0-9 48 = 0 => 52
		for (int i = '9'; i >= '0'; i--) {
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		}

		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;

		// A-Z, a-z, 0-9, '+', '/'
		ENCODE_TABLE = new char[] { 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75,
				76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97,
				98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110,
				111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48,
				49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47 };
	}


	/**
	 * 读取文件，并根据base64编码规则将文件内容转换成base64编码的字符串
	 * 
	 * @param path
	 *            文件所在路径信息
	 * @return base64编码后的字符串
	 * @throws Exception
	 */
	public static String encodeFileToBase64(String path) throws Exception {
		byte[] buffer = readFileBytes(path);
		StringBuilder base64 = new StringBuilder();
		base64.append(encodeToBase64(buffer));
		return base64.toString();
	}

	/**
	 * byte[]进行base64编码
	 */
	public static String encodeToBase64(byte[] array) {
		// A null array gives null, and an empty array gives an empty string.
		if (array == null) {
			return null;
		}

		int byteCount = array.length;
		int bitCount = byteCount * 8;
		if (bitCount == 0) {
			return "";
		}
		// bitCount is a multiple of 8, so mod is 0, 8 or 16, meaning 0, 1 or 2 leftover bytes; 4
		// bytes give quotient 1 and mod 8, so 8 output characters.
		int mod = bitCount % 24;
		int quotient = bitCount / 24;

		int outSize = mod != 0 ? (quotient + 1) * 4 : quotient * 4;
		char[] outChars = new char[outSize];
		int lastStart = 0, start = 0;
		for (int i = 0; i < quotient; i++) {
			byte b1 = array[start++];
			byte b2 = array[start++];
			byte b3 = array[start++];
			byte tmp1 = (byte) (b2 & 0xF);
			byte tmp2 = (byte) (b1 & 0x3);
			byte tmp3 = 0;
			byte tmp4 = 0;
			byte tmp5 = 0;
			// Bytes are signed, so >> copies the sign bit into the high bits, and for negative
			// bytes the XOR clears them again: for b1 = 0xFF, b1 >> 2 is -1, and -1 ^ 0xC0 cast to
			// byte is 0x3F, index 63.
			tmp3 = (b1 & -128) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xC0);
			tmp4 = (b2 & -128) == 0 ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xF0);
			tmp5 = (b3 & -128) == 0 ? (byte) (b3 >> 6) : (byte) ((b3 >> 6) ^ 0xFC);
			// The four indices are the top 6 bits of b1, b1's low 2 bits above b2's top 4, b2's
			// low 4 bits above b3's top 2, and b3's low 6 bits.
			outChars[lastStart++] = ENCODE_TABLE[tmp3];
			outChars[lastStart++] = ENCODE_TABLE[tmp2 << 4 | tmp4];
			outChars[lastStart++] = ENCODE_TABLE[tmp1 << 2 | tmp5];
			outChars[lastStart++] = ENCODE_TABLE[b3 & 0x3F];
		}

		// One leftover byte yields two characters, the second carrying its low 2 bits shifted up
		// by 4, plus two pads; two leftover bytes yield three characters plus one pad.
		if (mod == 8) {
			byte b1 = array[start++];
			byte tmp2 = (byte) (b1 & 0x3);
			byte tmp3 = (b1 & -128) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xC0);
			outChars[lastStart++] = ENCODE_TABLE[tmp3];
			outChars[lastStart++] = ENCODE_TABLE[tmp2 << 4];
			outChars[lastStart++] = PAD_CHAR;
			outChars[lastStart++] = PAD_CHAR;

		} else if (mod == 16) {
			byte b1 = array[start++];
			byte b2 = array[start++];
			byte tmp1 = (byte) (b2 & 0xF);
			byte tmp2 = (byte) (b1 & 0x3);
			byte tmp3 = 0;
			byte tmp4 = 0;

			tmp3 = (b1 & -128) == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xC0);
			tmp4 = (b2 & -128) == 0 ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xF0);

			outChars[lastStart++] = ENCODE_TABLE[tmp3];
			outChars[lastStart++] = ENCODE_TABLE[tmp2 << 4 | tmp4];
			outChars[lastStart++] = ENCODE_TABLE[tmp1 << 2];
			outChars[lastStart++] = PAD_CHAR;

		}
		return new String(outChars);
	}


	/**
	 * 读取二进制文件
	 * 
	 * @param path
	 *            文件路径
	 * @return 文件二进制数据
	 * @throws Exception
	 */
	public static byte[] readFileBytes(String path) throws Exception {
		byte[] bytes = new byte[0];
		File file = new File(path);
		// A missing path returns an empty array instead of throwing, so encodeFileToBase64 then
		// gives an empty string; read errors still propagate.
		if (file.exists()) {
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(2048);
			byte[] b = new byte[1024];
			int n;
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
				bos.flush();
			}
			bos.close();
			fis.close();
			bytes = bos.toByteArray();
		}
		return bytes;
	}
}
