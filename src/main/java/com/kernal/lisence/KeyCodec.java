package com.kernal.lisence;

import android.os.Environment;

/**
 * 提供解密数据文件所需的密钥
 * @className： KeyCodec 
 */
public class KeyCodec {
	
	/**
	 * 获取外卡路径
	 * @return 外卡路径
	 */
	public String getStoragePath(){
		String status = Environment.getExternalStorageState();  
        // Falls back to the system root directory when external storage is not mounted.
        return status.equals(Environment.MEDIA_MOUNTED) ? Environment  
                .getExternalStorageDirectory().toString() : Environment  
                .getRootDirectory().toString();
	}
	
	/**
	 * 解密
	 * @param s 字符串
	 * @param s1 密钥（未使用）
	 * @return 解密后的字符串
	 * @throws Exception 
	 */
	public String decodeSecret(String s, String s1) throws Exception {
		// The second argument is ignored. StringDecryptor uses only the first character of s3.
		String s3 = "W";

		return new StringDecryptor().decryptString(s3, s);
	}
	
	/**
	 * int转换为byte[]
	 * @param value int值
	 * @return byte[]
	 */
	public byte[] intToBytes(int value){
		int len = 4;
		byte[] b = new byte[len];  
		  // Big-endian order: 0x12345678 gives {0x12,0x34,0x56,0x78}, so b[3] is the lowest byte.
		  for(int i = len -1; i > -1;i--){
			  b[i] = new Integer(value &0xFF).byteValue();  
			  value = value>> 8;
		  }
		  return b;
	}
	
	/**
	 * 解密
	 * @param s 字符串
	 * @param s1 密钥（未使用）
	 * @return 解密后的字符串
	 * @throws Exception 
	 */
	public String decodeSecretAlt(String s, String s1) throws Exception {
		String s3 = "W";
		return new StringDecryptor().decryptString(s3, s);
	}		
}
