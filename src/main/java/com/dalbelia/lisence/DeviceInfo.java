/*
 * Plain holder for one device record: six identity strings plus three parallel arrays (types,
 * dueDates, sums) of ten entries each, with every field starting as an empty string rather than
 * null.
 */
package com.dalbelia.lisence;

public class DeviceInfo {
	public String mno;
	public String sno;
	public String ano;
	public String deviceId;
	public String androidId;
	public String simNo;
	public String types[];
	public String dueDates[];
	public String sums[];
	public DeviceInfo()
	{
		types=new String[]{"", "", "", "", "", "", "", "", "", ""};
		dueDates=new String[]{"", "", "", "", "", "", "", "", "", ""};
		sums=new String[]{"", "", "", "", "", "", "", "", "", ""};
		mno = "";
		sno="";
		ano="";
		deviceId="";
		androidId="";
		simNo="";
		types[0] = "";
		types[1] = "";
		types[2] = "";
		types[3] = "";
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
