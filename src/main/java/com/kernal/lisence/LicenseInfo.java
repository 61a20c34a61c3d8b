package com.kernal.lisence;

/*
 * 从授权文件(.lsc)中解析出的授权信息
 * */
public class LicenseInfo {
	public String devcode;//设备号
	public String platformAndroid;//Android平台授权标志
	public String[] types;//产品种类
	public String[] dueDates;//到期日期
	public String[] sums;//授权数量
}
