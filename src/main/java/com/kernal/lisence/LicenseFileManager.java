/*
 * Checks license files against a device ID and, when they pass, writes a decoded init file to
 * storage. Two formats are handled. One is a single-line file whose decoded text splits on ';'
 * into due date, device ID and product code. The other is an XML file with Devcode, Platform and
 * Product entries. Each public method returns 0 on success or a negative status code. The due date
 * seen by the latest validation is kept for getDateValue.
 */
package com.kernal.lisence;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 读取签名文件
 * @className： LicenseFileManager 
 */
public class LicenseFileManager {
	/**
	 * Set by the validation methods from a license due date, so read getDateValue after a
	 * validation call.
	 */
	private String dateValue;

	/**
	 * 读取授权文件首行并解密
	 * @param filepath 授权文件路径
	 * @return 数组，读取或解密失败时为null
	 */
	private String[] readLicenseFile(String filepath) {

		KeyCodec keyCodec = new KeyCodec();

		String line = null;
		String[] lines = null;

		File licensefile = new File(filepath);
		// When the file is missing, line stays null and is still passed to decodeSecret.
		if (licensefile.exists()) {
			try {
				BufferedReader br = new BufferedReader(
						new FileReader(licensefile));

				line = br.readLine();

				br.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return lines;
			} catch (IOException e) {
				e.printStackTrace();
				return lines;
			}
		}
		else {
			line = null;
		}
		String s3 = "";
		try {
			// decodeSecret ignores its second argument; any decoding exception makes this method
			// return null.
			s3 = keyCodec.decodeSecret(line, "wtversion5_5");
		} catch (Exception e1) {
			e1.printStackTrace();
			return lines;
		}
		// Callers read field 0 as the due date, field 1 as the device ID and field 2 as the
		// product code.
		lines = s3.split(";");
		return lines;

	}

	/**
	 * 根据路径获取到所解析的内容赋值
	 * @param filepath 授权文件路径
	 * @return LicenseInfo对象
	 * @throws DOMException 
	 * @throws Exception 
	 */
	private LicenseInfo parseLicenseXml(String filepath)
			throws DOMException, Exception {
		LicenseInfo linfo = new LicenseInfo();

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		builder = factory.newDocumentBuilder();

		String line = "";
		String result = "";

		try {
			FileReader reader = new FileReader(filepath);
			BufferedReader br = new BufferedReader(reader);
			line = br.readLine();
			// Lines are joined with no separator, so line breaks in the file are dropped before
			// decoding.
			while (line != null) {
				result = result + line;
				line = br.readLine();
			}

			br.close();
			reader.close();

		} catch (FileNotFoundException e) {
			// A read error yields an empty string, which is still decoded and passed to the XML
			// parser.
			result = "";
		} catch (IOException e) {
			result = "";
		}

		KeyCodec keyCodec = new KeyCodec();
		String s3 = keyCodec.decodeSecretAlt(result, "wtversion5_5");

		Document document = builder.parse(new ByteArrayInputStream(s3.getBytes()));
		Element rootElement = document.getDocumentElement();
		NodeList childNodes = rootElement.getElementsByTagName("Devcode");

		// Only the first Devcode element is used, and it must carry a Value attribute.
		Node childNode = childNodes.item(0);
		if (childNode.getNodeName().equals("Devcode")) {
			NamedNodeMap attributes = childNode.getAttributes();
			linfo.devcode = attributes.getNamedItem("Value").getNodeValue();
		}
		childNodes = rootElement.getElementsByTagName("Platform");
		int childrenCount = childNodes.getLength();
		// With no Platform element, the license counts as enabled for Android.
		if (0 == childrenCount) {
			linfo.platformAndroid = "yes";
		} else {
			childNode = childNodes.item(0);
			if (childNode.getNodeName().equals("Platform")) {
				NamedNodeMap attributes = childNode.getAttributes();
				linfo.platformAndroid = attributes.getNamedItem("Android").getNodeValue();
			}
		}
		childNodes = rootElement.getElementsByTagName("Product");
		childrenCount = childNodes.getLength();
		// The three arrays are parallel and indexed in Product element order.
		linfo.types = new String[childrenCount];
		linfo.dueDates = new String[childrenCount];
		linfo.sums = new String[childrenCount];

		for (int i = 0; i < childNodes.getLength(); i++) {
			childNode = childNodes.item(i);
			if (childNode.getNodeName().equals("Product")) {

				NamedNodeMap proAttributes = childNode.getAttributes();
				Node productNode = null;
				Node productDueDateNode = null;
				Node productSumNode = null;

				// Each Product element must carry Type, Duedate and Sum attributes.
				productNode = proAttributes.getNamedItem("Type");
				linfo.types[i] = productNode.getNodeValue();
				productDueDateNode = proAttributes.getNamedItem("Duedate");
				linfo.dueDates[i] = productDueDateNode.getNodeValue();
				productSumNode = proAttributes.getNamedItem("Sum");
				linfo.sums[i] = productSumNode.getNodeValue();
			}
		}
		return linfo;
	}

	/**
	 * 检查授权文件是否合法，并判断是否过期
	 * @param path 授权文件路径
	 * @param deviceid 设备ID
	 * @return 验证情况
	 */
	public int validateLicenseFile(String path, String deviceid) {
		int iResult = 0;
		String[] lines = null;

		lines = readLicenseFile(path);
		// Outcomes are: 0 for a matching device with product code "11" that is not past its due
		// date; -10090 within 30 days after the due date; -10300 beyond that; -10301 for any other
		// or empty code; -10302 for a device mismatch.
		if (lines[1] != null) {
			if (lines[1].equals(deviceid)) {
				// The checks here treat a negative value as days past the due date and give a
				// grace window of 30 days.
				int daysUtil = LicenseUtils.daysUntil(lines[0]);

				if (lines[2] != null && !lines[2].equals("")) {
					if (lines[2].equals("11")) {
						if (daysUtil < 0) {
							if (daysUtil >= -30 && daysUtil < 0) {
								iResult = -10090;
								dateValue = lines[0];
							}
							else {
								iResult = -10300;
							}
						}
					} else {
						iResult = -10301;
					}
				} else {
					iResult = -10301;
				}
			} else {
				iResult = -10302;
			}
		} else {
			iResult = -10302;
		}
		
		return iResult;
	}

	/**
	 * 校验授权文件后写入idcarddateinit.lsc
	 * @param path 授权文件路径
	 * @param deviceid 设备ID
	 * @param deviceStr 待写入的内容
	 * @return 存储结果
	 */
	public int applyIdCardLicense(String path, String deviceid, String deviceStr) {
		int iResult = 0;
		File licensefile = new File(path);
		if (licensefile.exists()) {
			String[] lines = readLicenseFile(path);

			if (lines[1] != null) {
				if (lines[1].equals(deviceid)) {
					// Unlike validateLicenseFile, this method stores the due date before any other
					// check.
					dateValue = lines[0];
					int daysUtil = LicenseUtils.daysUntil(lines[0]);

					if (daysUtil >= -30) {
						if (lines[2] != null && !lines[2].equals("")) {
							if (lines[2].equals("11")) {
								KeyCodec keyCodec = new KeyCodec();
								String path1 = keyCodec.getStoragePath()+ "/vendor";

								File file = new File(path1 + "/idcarddateinit.lsc");
								// Any existing file is deleted first so the new content replaces
								// it; if writing fails, the file is removed and the result is
								// -10303.
								if (file.exists()) {
									file.delete();
								}
								File file1 = new File(path1);

								if (!file1.exists()) {
									file1.mkdirs();
								}
								try {
									file.createNewFile();
									String s2 = "";
									s2 = keyCodec.decodeSecretAlt(deviceStr,"wtversion5_5");
									FileOutputStream outputstream = new FileOutputStream(file);
									String s = new StringBuffer().append(s2).toString();
									outputstream.write(s.getBytes());
									outputstream.close();
								} catch (Exception e) {
									file.delete();
									iResult = -10303;
								}
							} else {
								iResult = -10301;
							}
						} else {
							iResult = -10301;
						}
					}
					else {
						iResult = -111111;
					}
					// These date checks run after the write and override iResult. For example,
					// daysUtil = -10 writes the file and returns -10090, while daysUtil = -31
					// returns -10300 instead of -111111.
					if(daysUtil<-30){
						iResult = -10300;
					}
					if(daysUtil>=-30&&daysUtil<0){
						iResult = -10090;
					}

				} else {
					iResult = -10302;
				}
			} else {
				iResult = -10302;
			}
		} else {
			iResult = -10304;
		}
		return iResult;
	}

	/**
	 * 校验授权文件后写入wtdateinit.lsc
	 * @param path 授权文件路径
	 * @param deviceid 设备ID
	 * @param type 产品类型
	 * @param deviceStr 待写入的内容
	 * @return 存储结果
	 */
	public int applyDateLicense(String path, String deviceid, String type,
			String deviceStr) {
		int iResult = -111111;
		File licensefile = new File(path);
		if (licensefile.exists()) {
			LicenseInfo linfo = null;
			try {
				linfo = parseLicenseXml(path);
			} catch (DOMException e) {
				iResult = -10105;
				return iResult;
			} catch (Exception e) {
				iResult = -10105;
				return iResult;
			} 
			
			// Codes are: -10103 for a missing file, -10105 for unreadable or unparsable XML,
			// -10102 for a device mismatch, -10101 for a product type that is not listed, and
			// -10106 when Platform Android is not "yes".
			if (linfo.devcode.equals(deviceid)) {
				Boolean findProduct = false;
				int productIndex = 0;
				// If several Product entries share the type, the last one wins.
				for (int i = 0; i < linfo.types.length; i++) {
					if (linfo.types[i] != null && !linfo.types[i].equals(" ")) {
						if (linfo.types[i].equals(type)) {
							findProduct = true;
							productIndex = i;
						}
					}
				}
				if (findProduct) {

					if (linfo.platformAndroid != null && !linfo.platformAndroid.equals("") && !linfo.platformAndroid.equals("null")) {
						if (linfo.platformAndroid.equals("yes")) {
							dateValue = linfo.dueDates[productIndex];
							int daysUtil = LicenseUtils.daysUntil(linfo.dueDates[productIndex]);

							if (daysUtil >= -30) {
								// Unlike applyIdCardLicense, this method always writes under the
								// external storage directory.
								String path1 = Environment.getExternalStorageDirectory()+ "/AndroidWT";
								File file = new File(path1 + "/wtdateinit.lsc");
								if (file.exists()) {
									file.delete();
								}
								try {
									File file1 = new File(path1);
									if (!file1.exists()) {
										file1.mkdirs();
									}
									file.createNewFile();
									KeyCodec keyCodec = new KeyCodec();
									String s2 = "";
									s2 = keyCodec.decodeSecretAlt(deviceStr,"wtversion5_5");
									FileOutputStream outputstream = new FileOutputStream(file);
									String s = new StringBuffer().append(s2).toString();
									outputstream.write(s.getBytes());
									outputstream.close();
									iResult = 0;
								} catch (Exception e) {
									file.delete();
									iResult = -10104;
								}
							}
							// The date checks run after the write. The result is 0 when the write
							// succeeds before the due date, -10090 within 30 days after it, and
							// -10100 beyond that.
							if (daysUtil >= -30 && daysUtil < 0) {
								iResult = -10090;
							}
							
							if (daysUtil < -30) {
								iResult = -10100;

							}
						} else {
							iResult = -10106;
						}
					} else {
						iResult = -10106;
					}

				} else {
					iResult = -10101;
				}
			} else {
				iResult = -10102;
			}
		} else {
			iResult = -10103;
		}
		return iResult;
	}

	/**
	 * 返回制卡日期
	 * @return 制卡日期
	 */
	public String getDateValue() {
		return dateValue;
	}

	/**
	 * 检查签名是否合法
	 * @param filepath 授权文件路径
	 * @param deviceid 设备ID
	 * @param type 产品类型
	 * @return 验证结果
	 */
	public int checkProduct(String filepath, String deviceid, String type) {

		int iResult = 0;
		File licensefile = new File(filepath);
		if (licensefile.exists()) {
			LicenseInfo linfo = null;
			try {
				linfo = parseLicenseXml(filepath);
			} catch (DOMException e) {
				iResult = -10105;
				return iResult;
			} catch (Exception e) {
				iResult = -10105;
				return iResult;
			} 
			
			if (linfo.devcode.equals(deviceid)) {
				Boolean findProduct = false;
				// The placeholder is read only when findProduct is true, and by then it holds a
				// real index.
				int productIndex = 1111;
				for (int i = 0; i < linfo.types.length; i++) {
					if (linfo.types[i] != null && !linfo.types[i].equals(" ")) {
						if (linfo.types[i].equals(type)) {
							findProduct = true;
							productIndex = i;
						}

					}
				}
				if (findProduct) {
					if (linfo.platformAndroid != null && !linfo.platformAndroid.equals("") && !linfo.platformAndroid.equals("null")) {
						if (linfo.platformAndroid.equals("yes")) {
							dateValue = linfo.dueDates[productIndex];
							int daysUtil = LicenseUtils.daysUntil(linfo.dueDates[productIndex]);

							// Returns 0 up to the due date, -10090 within 30 days after it and
							// -10100 after that; checkProduct writes no file.
							if (daysUtil >= -30 && daysUtil < 0) {

								iResult = -10090;
							}

							else if (daysUtil < 0) {
								iResult = -10100;
							}
						} else {
							iResult = -10106;
						}
					} else {
						iResult = -10106;
					}
				} else {
					iResult = -10101;
				}
			} else {
				iResult = -10102;
			}
		} else {
			iResult = -10103;
		}
		return iResult;
	}
	
	/**
	 * Compares the text between the last '/' and the last '.' with "wtdate"; for example,
	 * "/sdcard/a/wtdate.lsc" gives true.
	 */
	public static Boolean isDateFile(String fileName){
		Boolean b = false;
		int dept = fileName.lastIndexOf(".");
		String ext = fileName.substring(fileName.lastIndexOf("/")+1, dept);
		if (ext != null && !ext.equals("") && ext.equals("wtdate")) {
			b = true;
		}
		return b;
	}
}
