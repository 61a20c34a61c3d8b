package com.kernal.lisence;

import com.dalbelia.crypto.AesCipher;
import com.dalbelia.crypto.TextCodec;

import java.io.UnsupportedEncodingException;

/**
 * 验证方法
 * @className： LicenseVerifier 
 */
public class LicenseVerifier {
	
	/**
	 * 生成签名
	 * @param code 激活码
	 * @param deviceID 设备ID
	 * @return 签名
	 */
	public String generateCode(String code, String deviceID) {
		LicenseVerifier licensemanage = new LicenseVerifier ();
		AesCipher aesCipher = new AesCipher ();
		// Both code and deviceID need at least 25 UTF-8 bytes, otherwise xorWithKey throws an
		// uncaught ArrayIndexOutOfBoundsException.
		String aStr = licensemanage.xorWithKey(code, deviceID);
		byte[] encrypted=null;
		try{
			encrypted= aesCipher.encrypt(aStr.getBytes("UTF-8"),"wtversion5_5".getBytes());
		}catch(Exception e){
			e.printStackTrace();
		}
		String mfpcode = licensemanage.toEncodedString(encrypted);
		// Characters other than digits, word characters and '|' become 'A'. The result is
		// uppercased and cut to 25 characters.
		String str= mfpcode.replaceAll("[^\\d|\\w]", "A").toUpperCase();
		String Code = str.substring(0,25);
		return Code;	
		
	}
	
	/**
	 * 编码成字符串
	 * @param bytes 二进制数据
	 * @return 编码成的字符串
	 */
	public String toEncodedString(byte[]bytes){
		return new TextCodec().encodeBytes(bytes);
		
	}
	
	/**
	 * 验证字符串
	 * @param serialnumber 序列号
	 * @param type 类型
	 * @param deviceID 设备ID
	 * @return true or false
	 */
	public boolean verifyCode(String serialnumber, String type, String deviceID) {
		// Exact, case-sensitive comparison, so the serial number must be uppercase to match.
		return new LicenseVerifier().generateCode(type, deviceID).equals(serialnumber);
		
	}
		
	/**
	 * type和deviceID字符串经过异或运算，得到一个新字符串
	 * @param type 类型
	 * @param deviceID 设备ID
	 * @return 新字符串
	 */
	public String xorWithKey(String type,String deviceID){
		String e="";
		try{
			byte[]bytes = type.getBytes("UTF-8");
			byte[]key = deviceID.getBytes("UTF-8");
			KeyCodec ke = new KeyCodec();
			// Bytes of type past index 24 are kept unchanged.
			for (int i = 0; i < 25; i++) {
				bytes[i] ^= key[i];
				byte[] chars = ke.intToBytes(bytes[i]);
				bytes[i] = chars[3];
			}
			return new String(bytes,"UTF-8");
		}catch(UnsupportedEncodingException ex){
			ex.printStackTrace();
		}
		return e;
	}
}
