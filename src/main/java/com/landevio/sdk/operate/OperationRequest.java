/*
 * Bundles the operation type, server host and port, and student data for one request.
 */
package com.landevio.sdk.operate;

public class OperationRequest {
	public int operationType;
	public String host;//请求操作的服务器ip
	public String port;//请求操作的服务器port
	public StudentInfo studentInfo;
}
