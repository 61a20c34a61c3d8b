package com.kernal.lisence;

/*
 * 从License文件中解析出的授权信息
 * */
public class LicenseInfo2 {
	/**
	 * Compared exactly with the caller's device id.
	 */
	public String devCode = "";//设备号
	public String platform;//Android平台授权标志
	/**
	 * The three product arrays are parallel and sized to the Product node count.
	 */
	public String[] productTypes;//产品种类
	public String[] productVersions;//产品版本号
	public String[] productAuthypes;//产品授权范围
}
