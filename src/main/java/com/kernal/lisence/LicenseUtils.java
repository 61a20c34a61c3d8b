/*
 * daysUntil turns a due-date string into whole days from today. checkProductValidity uses it,
 * together with the count slot, to map one product entry to 0 or an error code. decrypt turns a
 * hex string into bytes and hands them to StringDecryptor with a key.
 */
package com.kernal.lisence;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 授权检查及解密工具
 */
public class LicenseUtils {

	/**
	 * 判断证书的当前时间与到期时间的时间差
	 * @param enddate 证书中标注的到期日期
	 * @return  时间差，单位为日
	 */
	public static int daysUntil(String enddate) {
		Calendar now = Calendar.getInstance();
		int nowYear = now.get(Calendar.YEAR);
		// Calendar.Month  starts from 0
		int nowMonth = now.get(Calendar.MONTH) + 1;
		int nowDay = now.get(Calendar.DAY_OF_MONTH);
		String nowYearStr = nowYear + "";
		String nowMonthStr = nowMonth < 10 ? "0" + nowMonth : "" + nowMonth;
		String nowDayStr = nowDay < 10 ? "0" + nowDay : "" + nowDay;
		String nowDate = nowYearStr + "-" + nowMonthStr + "-" + nowDayStr;
		// SimpleDateFormat reads the four-digit year built above literally despite "yy"; a
		// two-digit year in enddate is placed in a century near the present.
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
		int days = -1;
		Date end_date = null;
		Date now_date = null;
		try {
			end_date = sdf.parse(enddate);
			now_date = sdf.parse(nowDate);
			// The millisecond gap is divided by 86,400,000 and truncated, so tomorrow gives 1,
			// today 0 and a past date a negative value; an unparsable string leaves -1, which
			// counts as expired.
			days = (int) ((end_date.getTime() - now_date.getTime()) / (1000 * 60 * 60 * 24));
		} catch (ParseException e) {
		}
		return days;
	}

	/**
	 * 检查产品的有效性：产品所授权的个数和产品所授权的到期时间
	 * @param productType 识别产品种类
	 * @param productTypes  DeviceInfo中标注的所有产品种类
	 * @param dueDates   DeviceInfo中标注的所有产品种类对应的到期时间
	 * @param sums    DeviceInfo中标注的所有产品种类对应的授权个数
	 * @return 0,表示当前产品有效；其他数，表示当前产品的授权无效：-10017，未获得授权的产品类型；-10018, 产品到期,无法使用；-10019，产品授权可用次数为0，无法使用
	 */
	public static int checkProductValidity(String productType,
			String[] productTypes, String[] dueDates, String[] sums) {
		int returnValue = 0;
		if (productTypes.length > 0) {
			// 11111 marks "not found"; without a break, a type listed twice resolves to its later
			// index.
			int productTypesNum = 11111;
			//matching
			for (int i = 0; i < productTypes.length; i++) {
				if (productTypes[i] != null && !productTypes[i].equals("")
						&& !productTypes[i].equals("null")
						&& productTypes[i].equals(productType)) {
					productTypesNum = i;
				}
			}
			//judging whether the product type is exist
			if (productTypesNum != 11111) {
				//is expired? (an empty due date is not checked)
				if (dueDates[productTypesNum] != null
						&& !dueDates[productTypesNum].equals("null")
						&& !dueDates[productTypesNum].equals("")) {
					// dueDates and sums are read at the matched index, so both must be at least as
					// long as productTypes; an empty due date skips the count check too and leaves
					// 0.
					if (daysUntil(dueDates[productTypesNum]) >= 0) {
						//is sums can use?
						if (sums[productTypesNum] != null&& !sums[productTypesNum].equals("null")&& !sums[productTypesNum].equals("")) {
							// A count of 0 or less, or an empty one, gives -10019; a non-numeric
							// count makes Integer.parseInt throw NumberFormatException to the
							// caller.
							if (Integer.parseInt(sums[productTypesNum]) <= 0) {
								returnValue = -10019;
							}
						}else
						{
							returnValue = -10019;	
						}
					} else {
						returnValue = -10018;
					}
				}
			} else {
				returnValue = -10017;
			}
		} else {
			returnValue = -10017;
		}
		return returnValue;
	}
	
	
	/**
	 * Each pair of hex digits becomes one byte, high nibble first. For "4a", digit 4 sets highByte
	 * to 0x40 and digit a adds 10, storing 0x4a. A trailing unpaired digit is dropped, and a
	 * non-hex character makes Integer.valueOf throw.
	 */
	public static String decrypt(String secretKey, String encryptedStr) {
        String decryptedStr = "";
		StringDecryptor decryptionProvider = new StringDecryptor();
        
        Integer intValue = 0;
        byte byteValue = 0;
        // high nibble from the previous (even) hex digit
        byte highByte = 0;
        byte[] bytes = new byte[encryptedStr.length() / 2];
        int j = 0;
        for (int i = 0; i < encryptedStr.length(); i++) {   				
        		
			String tempStr = (String.valueOf( encryptedStr.charAt(i)));
			intValue = Integer.valueOf(tempStr, 16);
			byteValue = intValue.byteValue();			
        	if (i % 2 == 1 ) {
        		 byteValue = (byte) (byteValue + (byte)(highByte& 0xf0));
        		 bytes[j] = (byte) byteValue;
             	j += 1;
        	}else {
        		byteValue &= 0x0f;
        		highByte = (byte)(byteValue << 4);
        	}         	            		
        }
        
        // The bytes become text with the platform default charset before StringDecryptor receives
        // them.
        String tempStr = new String(bytes);
        decryptedStr = decryptionProvider.decryptString(secretKey, tempStr);

		return decryptedStr;
	}
}
