/*
 * Holds one server reply's code, message and data; messageByCode supplies the messages for the
 * local codes used when no reply arrives or its JSON fails to parse.
 */
package com.landevio.sdk.operate;

import java.util.HashMap;

/**
 * 请求操作的结果
 */
public class OperateResult {
	public String resultCode; // 返回结果码
	public String resultMessage; // 返回的结果消息
	public String resultData; // 返回的数据
	
	public  final static HashMap<String,String> messageByCode;
	static{
		messageByCode= new HashMap<String, String>();
		messageByCode.put("0", "请求成功");
		messageByCode.put("-00001", "连接服务器异常");
		messageByCode.put("-00002", "json解析异常");
		messageByCode.put("10100", "人员编号已存在");
	}
}
