/*
 * Encodes bytes or a whole file as standard Base64 text, with '=' padding and no line breaks. The
 * static block fills the lookup tables once, when the class loads. readFileBytes reads a file
 * fully into memory. encodeFileToBase64 passes those bytes to encodeBase64, which emits four
 * characters for each started group of three input bytes.
 */
package com.landevio.mpdetector.facesearch1vsn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public final class Base64Codec {
	private static char pad = '=';
	private static byte[] decodeTable = new byte[128];
	private static char[] encodeTable = new char[64];

	static {
		int i, j;
		for (i = 0; i < 128; i++)
			decodeTable[i] = -1;
		for (i = 'Z'; i >= 'A'; i--)
			decodeTable[i] = (byte) (i - 'A');
		for (i = 'z'; i >= 'a'; i--)
			decodeTable[i] = (byte) (i - 'a' + 26);
		for (i = '9'; i >= '0'; i--)
			decodeTable[i] = (byte) (i - '0' + 52);
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;

		for (i = 0; i <= 25; i++)
			encodeTable[i] = (char) ('A' + i);
		for (i = 26, j = 0; i <= 51; i++, j++)
			encodeTable[i] = (char) ('a' + j);
		for (i = 52, j = 0; i <= 61; i++, j++)
			encodeTable[i] = (char) ('0' + j);
		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}

	public static String encodeFileToBase64(String fileName) throws Exception {
		byte[] btImg = readFileBytes(fileName);
		return encodeBase64(btImg);
	}

	public static String encodeBase64(byte[] input)
	{   
		if (input == null)
			return null;

		int bits = input.length * 8;

		if (bits == 0)
			return "";

		// bits is a multiple of 8, so the leftover is 0, 8 or 16. For example, 5 bytes give 40
		// bits: one full group and 16 leftover bits.
		int unusedBits = bits % 24;

		int chars = bits / 24;
		if (unusedBits != 0)
			chars++;
		// Each started 24-bit group yields 4 characters. So 5 bytes give 2 groups and 8
		// characters, the last group ending in one '='.
		chars *= 4;

		char[] text = new char[chars];
		int readIndex = 0;
		int writeIndex = 0;
		for (int i = 0; i < bits / 24; i++)
		{
			byte src1 = input[readIndex];
			byte src2 = input[readIndex+1];
			byte src3 = input[readIndex+2];
			readIndex += 3;

			byte multiBits2 = (byte)(src2 & 0x0F);
			byte multiBits1 = (byte)(src1 & 0x03);

			// Java bytes are signed, and >> copies the sign bit into the top. The XOR masks (0xC0,
			// 0xF0, 0xFC) clear those copied bits so each index stays in 0 to 63. Example:
			// (byte)0xFF >> 2 is -1, and -1 ^ 0xC0 cast to byte is 0x3F, which is 63.
			byte multiIndex1 = ((src1 & 0x80) == 0)
								   ? (byte)((src1 >> 2))
								   : (byte)((src1 >> 2) ^ 0xC0);
			byte multiIndex2 = ((src2 & 0x80) == 0)
								  ? (byte)((src2 >> 4))
								  : (byte)((src2 >> 4) ^ 0xF0);
			byte multiIndex3 = ((src3 & 0x80) == 0)
								  ? (byte)((src3 >> 6))
								  : (byte)((src3 >> 6) ^ 0xFC);

			text[writeIndex++] = encodeTable[multiIndex1];
			// The second character joins the low 2 bits of byte one with the high 4 of byte two.
			// The third joins the low 4 of byte two with the high 2 of byte three. The fourth
			// takes the low 6 bits of byte three.
			text[writeIndex++] = encodeTable[(multiBits1 << 4) | (multiIndex2)];
			text[writeIndex++] = encodeTable[(multiBits2 << 2) | (multiIndex3)];
			text[writeIndex++] = encodeTable[src3 & 0x3F];
		}

		// One byte left: it fills a whole character plus 2 bits of the next, which is zero-filled,
		// and then come two pads. For example, 'M' (0x4D) becomes index 19 'T', then 16 'Q',
		// giving "TQ==".
		if (unusedBits == 8)
		{
			byte src1 = input[readIndex];
			byte multiBits1 = (byte)(src1 & 0x03);
			byte multiIndex1 = ((src1 & 0x80) == 0)
								  ? (byte)((src1 >> 2))
								  : (byte)((src1 >> 2) ^ 0xC0);

			text[writeIndex++] = encodeTable[multiIndex1];
			text[writeIndex++] = encodeTable[(multiBits1 << 4)];
			text[writeIndex++] = pad;
			text[writeIndex++] = pad;
		}
		else if (unusedBits == 16)
		{
			// Two bytes left: their 16 bits fill three characters, the third padded with two zero
			// bits, followed by a single '='.
			byte src1 = input[readIndex];
			byte src2 = input[readIndex + 1];

			byte multiBits2 = (byte)(src2 & 0x0F);
			byte multiBits1 = (byte)(src1 & 0x03);

			byte multiIndex1 = ((src1 & 0x80) == 0)
								  ? (byte)((src1 >> 2))
								  : (byte)((src1 >> 2) ^ 0xC0);
			byte multiIndex2 = ((src2 & 0x80) == 0)
								  ? (byte)((src2 >> 4))
								  : (byte)((src2 >> 4) ^ 0xF0);

			text[writeIndex++] = encodeTable[multiIndex1];
			text[writeIndex++] = encodeTable[(multiBits1 << 4) | (multiIndex2)];
			text[writeIndex++] = encodeTable[(multiBits2 << 2)];
			text[writeIndex++] = pad;
		}

		return new String(text);
	}

	public static byte[] readFileBytes(String fileName) throws Exception {
		// A missing file returns this empty array instead of throwing, and encodeBase64 turns an
		// empty array into "".
		byte[] btData = new byte[] {};  
		File f_en = new File(fileName);  
		if (f_en.exists()) {  
			FileInputStream inputStream = new FileInputStream(f_en);  
			ByteArrayOutputStream byteArrayOutStream =  
					new ByteArrayOutputStream(2048);  
			byte[] btCache = new byte[1024];  
			int nCacheSize = 0;  
			// Copies in 1 KB chunks until read reports end of file with -1.
			while ((nCacheSize = inputStream.read(btCache)) != -1) {  
				byteArrayOutStream.write(btCache, 0, nCacheSize);  
				byteArrayOutStream.flush();  
			}  
			byteArrayOutStream.close();  
			inputStream.close();  

			btData = byteArrayOutStream.toByteArray();  
		}
		return btData;  
	}
}
