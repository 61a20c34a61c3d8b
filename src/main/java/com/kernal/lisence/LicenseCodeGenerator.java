/*
 * Builds a license key from a device ID and two index strings. The device ID becomes a short code.
 * The index data is padded to 20 characters, mixed byte by byte with XOR, encoded again and cut to
 * 20 characters. generateLicenseKey drives the flow through generateShortCode and xorKeys.
 */
package com.kernal.lisence;

import com.dalbelia.crypto.TextCodec;

import java.io.UnsupportedEncodingException;

/**
 * 将两个索引文件内容加密生成签名
 * @className： LicenseCodeGenerator 
 */
public class LicenseCodeGenerator {
	
	/**
	 * 编码字符串
	 * @param origin 需要编码的字符串
	 * @return 编码后的字符串
	 */
	public String generateShortCode(String origin) {
		String shortcode = new TextCodec().encode(origin);
		// Codes shorter than 5 characters are padded with 'A'; for example, "ab" becomes "abAAA"
		// and then "ABAAA".
		if (shortcode.length() < 5) {
			int len = shortcode.length();
			for (int i = len; i < 5; i++) {
				shortcode = shortcode+"A";
			}
		}
		// Every character other than a digit, a word character or '|' becomes 'A', since the pipe
		// is literal inside the class; the result is then upper-cased.
		shortcode = shortcode.replaceAll("[^\\d|\\w]", "A")
				.toUpperCase();
		return shortcode;
	}
	
	/**
	 * xor混合加密
	 * @param deviceId 设备ID
	 * @param B2KeyIndexData 索引文件1内容
	 * @param B6KeyIndexData 索引文件2内容
	 * @return 混合加密后的字符串
	 */
	public String xorKeys(String deviceId, String B2KeyIndexData,
			String B6KeyIndexData) {
		String key = "";
		// Each input is right-padded with '0' to at least 20 characters so the loop can read
		// indexes 0 to 19. Bytes past index 19 of deviceId pass into the result unchanged.
		if (deviceId.length() < 20) {
			int len = deviceId.length();
			for (int i = len; i < 20; i++) {
				deviceId = deviceId+"0";
			}
		}
		if (B2KeyIndexData.length() < 20) {
			int len = B2KeyIndexData.length();
			for (int i = len; i < 20; i++) {
				B2KeyIndexData = B2KeyIndexData + "0";
			}
		}
		if (B6KeyIndexData.length() < 20) {
			int len = B6KeyIndexData.length();
			for (int i = len; i < 20; i++) {
				B6KeyIndexData = B6KeyIndexData + "0";
			}
		}
		try {
			byte[] s1KeyIndexDatas = deviceId.getBytes("UTF-8");
			byte[] b2KeyIndexDatas = B2KeyIndexData.getBytes("UTF-8");
			byte[] b6KeyIndexDatas = B6KeyIndexData.getBytes("UTF-8");

			KeyCodec ke = new KeyCodec();
			int len = 20;

			// For example, '1', '0' and '0' give 0x31^0x30^0x30 = 0x31. Taking intToBytes(...)[3]
			// keeps only the low byte, so the XOR value is unchanged.
			for (int i = 0; i < len; i++) {
				s1KeyIndexDatas[i] = (byte) (s1KeyIndexDatas[i]
						^ b2KeyIndexDatas[i] ^ b6KeyIndexDatas[i]);
				byte[] chars = ke.intToBytes(s1KeyIndexDatas[i]);
				s1KeyIndexDatas[i] = chars[3];
			}
			key = new String(s1KeyIndexDatas, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		return key;
	}
	
	/**
	 * 返回签名
	 * @param deviceId 设备ID
	 * @param B2KeyIndexData 索引文件1内容
	 * @param B6KeyIndexData 索引文件2内容
	 * @param deviceId2 设备ID2（未使用）
	 * @return 签名
	 */
	public String generateLicenseKey(String deviceId, String B2KeyIndexData,
			String B6KeyIndexData, String deviceId2) {
		LicenseCodeGenerator licensemanage = new LicenseCodeGenerator();
		String dataA = licensemanage.generateShortCode(deviceId);
		String dataB;
		String dataC = "00000000000000000000";
		// A null first index uses twenty zeros as dataB and takes the second index as dataC.
		if (B2KeyIndexData == null) {
			dataB = "00000000000000000000";
			dataC = B6KeyIndexData;
		} else {
			dataB = B2KeyIndexData;
		}
		if (dataB != null && dataB.equals("")) {
			dataB = "00000000000000000000";
			dataC = B6KeyIndexData;
		}
		// When dataB is the text "null" it is zeroed and B6KeyIndexData keeps its argument.
		// Otherwise B6KeyIndexData becomes dataC, which is twenty zeros unless the first index was
		// null or empty.
		if (dataB != null && dataB.equals("null")) {
			dataB = "00000000000000000000";
		} else {
			B6KeyIndexData = dataC;
		}

		// The third operand is twenty '0' characters. XORing with it twice in the mix means only
		// dataB and the chosen second string shape the key.
		String mKey = licensemanage.xorKeys(dataB, B6KeyIndexData,
				"00000000000000000000");
		String mfpcode = licensemanage.generateShortCode(mKey);
		// The key is the device short code followed by the first 20 characters of the mixed short
		// code.
		String Code = mfpcode.substring(0, 20);
		return dataA + Code;

	}
}
