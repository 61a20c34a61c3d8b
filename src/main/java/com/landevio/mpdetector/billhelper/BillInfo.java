package com.landevio.mpdetector.billhelper;

/**
 * 发票二维码中的发票信息
 *
 */
class BillInfo
{
	String billCode;
	String billNumber;
	String billDate;
	String billAmount;
	String payee;
	String remark;
}
