/*
 * Holds one device's identity strings and three parallel product arrays, ten slots by default,
 * where index i of productTypes, dueDates and sums describes the same product. LicenseStorage
 * writes this object to the license file and reads it back.
 */
package com.kernal.lisence;

/*
 * 设备信息及各产品的授权信息
 * */
public class DeviceInfo {
	 public String mno= "";
	 public String sno= "";
	 public String ano= "";
	 public String deviceId = "";
	public String androidId = "";
	public String simNo = "";
	public String[] productTypes = new String[]{ "", ""
        , "", "", "", "", "", "", "", "" };// Product type
	public String[] dueDates = new String[]{ "", ""
        , "", "", "", "", "", "", "", "" };// Expiration time
	public String[] sums = new String[]{ "", "", "", "", "", "", "", "", "", "" };// authorization count
	
	
	{
		mno = "";
		sno = "";
		ano = "";
		deviceId = "";
		androidId = "";
		simNo = "";
		productTypes[0] = "";
		productTypes[1] = "";
		productTypes[2] = "";
		productTypes[3] = "";
		dueDates[0] = "";
		dueDates[1] = "";
		dueDates[2] = "";
		dueDates[3] = "";
		sums[0] = "";
		sums[1] = "";
		sums[2] = "";
		sums[3] = "";
	}
}
