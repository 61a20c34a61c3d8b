package com.landevio.sdk.operate;

/**
 * Which fields are sent depends on operationType. studentImage goes out as "stuImage", except for
 * search (2), where it is sent as "image".
 */
public class StudentInfo {
	public String classesName;//班级名称
	public String studentName;//学生姓名
	public String studentNo;//学生编号
	public String studentImage;//学生人脸照片

	public String remark;//备注
	
}
