/*
 * Reverses a single-key XOR on the UTF-8 bytes of a string, and only the first character of the
 * key is used.
 */
package com.kernal.lisence;

public class StringDecryptor {
	/**
	 * 解密
	 * @param key 密钥
	 * @param password 密码
	 * @return 解密后的字符串
	 */
	public String decryptString(String key, String password) {
		String result = "";
		try {
			char[] c = key.toCharArray();
			byte[] dataSet = password.getBytes("UTF-8");

			int len = dataSet.length;
			for (int i = 0; i < len; i++) {
				int m = c[0];
				// Each byte is XORed with the key character and with 1. intToBytes(...)[3] keeps
				// the low byte, so the cast value is unchanged. Any exception yields an empty
				// string.
				dataSet[i] = (byte) (dataSet[i] ^ m ^ 1);
				byte[] chars = intToBytes(dataSet[i]);
				dataSet[i] = chars[3];
			}
			result = new String(dataSet, "UTF-8");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	/**
	 * int转换为byte[]
	 * @param value int值
	 * @return byte[]
	 */
	public byte[] intToBytes(int value)   
	{   
	  int len = 4;
	  byte[] b = new byte[len];  
	  // Fills the array big-endian; for example, 0x01020304 gives {1,2,3,4}, and negative input
	  // shifts arithmetically so the upper bytes become 0xFF.
	  for(int i = len -1; i > -1;i--){
		  b[i] = new Integer(value &0xFF).byteValue();  
		  value = value>> 8;
	  }
	  return b;

	} 
}
