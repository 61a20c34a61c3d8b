/*
 * Reads a license file, decodes it with KeyCodec and a fixed code, and parses its Devcode,
 * Platform and Product elements into a LicenseInfo2. checkAuthority and activateAuthority apply
 * the same checks in order: file present, device code equal to deviceID, product type listed,
 * platform flag "yes", engine version starting with the licensed version, and licensed
 * authorization type containing the requested one. The first failing check decides the returned
 * code. When every check passes, activateAuthority also writes the decoded secret to
 * AndroidWT/wtversioninit.lsc; getVersionInfo supplies each engine's version.
 */
package com.kernal.lisence;

import android.os.Environment;

import com.kernal.plateid.PlateIDAPI;
import com.kernal.smartvision.smartvisionAPI;
import com.dalbelia.BussinessLicense.BusinessLicenseAPI;
import com.dalbelia.InvoiceMobile.InvoiceMobileAPI;
import com.dalbelia.jfromex.JFromEx;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import kernal.idcard.android.IDCardAPI;

import kernel.BusinessCard.android.BusinessCardAPI;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 检测License(检测当前的License有没有为某个产品申请授权)
 * 申请产品授权(授权成功时,在设备中保存认证过的数据)
 */
public class LicenseVerifier2 {

	//解析License文件数据
	private LicenseInfo2 parseLicenseFile(String datapath) throws DOMException, Exception {
		
		LicenseInfo2 devInfo = new LicenseInfo2();
				
    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    	DocumentBuilder db;
		db = dbf.newDocumentBuilder();	
		
    	String logRecord = "";  
		String xmlStringLicense = "";
        // A read failure is not reported; logRecord becomes empty and is decoded and parsed
        // anyway.
        try{
        	FileReader fr= new FileReader(datapath);  
	        // Lines are joined without line breaks, the same way LicenseStorage reads wt.lsc.
	        BufferedReader br=new BufferedReader(fr);  for(String line=br.readLine(); line != null; line=br.readLine()){  
	        logRecord+=line;  
	        }  
	        br.close();  
	        fr.close();
        }catch(Exception e){
        	logRecord = "";
        }
        
        String datastring = "";
        KeyCodec kc = new KeyCodec();
        xmlStringLicense = logRecord;
		
		String code = "wtversion5_5";
		datastring = kc.decodeSecretAlt(xmlStringLicense, code);
        
        
		Element root;    	
    	// A missing Devcode element, or a missing Value, Android, Type, Version or Authype
    	// attribute, throws a NullPointerException out of this method.
    	Document dom = db.parse(new ByteArrayInputStream(datastring.getBytes()));
        root = dom.getDocumentElement();	
		
		//得到devcode  
		NodeList nodes =root.getElementsByTagName("Devcode");
		Node node = nodes.item(0);
		if(node.getNodeName().equals("Devcode")) {
    		NamedNodeMap codes = node.getAttributes();
    		Node devcode = codes.getNamedItem("Value");
    		devInfo.devCode = devcode.getNodeValue();
		}
		
		//得到Android平台授权标志,没有Platform节点时视为已授权
		NodeList platformnodes = root.getElementsByTagName("Platform");
		if(platformnodes.getLength()==0){
			devInfo.platform = "yes";
		}else{
			Node platformnode = platformnodes.item(0);
			if(platformnode.getNodeName().equals("Platform")) {
	    		NamedNodeMap codes = platformnode.getAttributes();
	    		Node devcode = codes.getNamedItem("Android");
	    		devInfo.platform = devcode.getNodeValue();
			}
		}
		
		
		//得到产品种类、产品版本号、产品授权类型
		NodeList productnodes = root.getElementsByTagName("Product");
		// All three arrays are sized to the Product count, so index i of each describes the same
		// element; a license without products gives empty arrays, which callers report as -10201.
		int maxproductcount = productnodes.getLength();
		devInfo.productTypes = new String[maxproductcount];
		devInfo.productVersions = new String[maxproductcount];
		devInfo.productAuthypes = new String[maxproductcount];
		for(int i = 0; i < productnodes.getLength(); i++) {
    		Node productnode = productnodes.item(i);
    		if(productnode.getNodeName().equals("Product")) {
        		NamedNodeMap productproperty = productnode.getAttributes();
        		Node ProductType = productproperty.getNamedItem("Type");
        		devInfo.productTypes[i] = ProductType.getNodeValue();
        		Node ProductVersions = productproperty.getNamedItem("Version");
        		devInfo.productVersions[i] = ProductVersions.getNodeValue();
        		Node ProductAuthypes = productproperty.getNamedItem("Authype");
        		devInfo.productAuthypes[i] = ProductAuthypes.getNodeValue();
    		}
		}		
		
		return devInfo;
		
		
		
	}

	

	/**
	 * 检测License(检测当前的License有没有为某个产品申请授权)
	 * @param productType 识别产品种类
	 * @param deviceID 设备号，需与License中的Devcode一致
	 * @param productAutype 识别产品授权类型
	 * @param datapath License文件的路径
	 * @return 0，表示可以进行识别，其他，表示不可进行识别（具体包括：-10200,"设备ID错误"，-10201,"该产品未申请授权"）
	 */
	public int checkAuthority(String datapath,String deviceID,
			String productType,String productAutype) {
		int returnValue = 0;
		File f = null;
		f = new File(datapath);
		LicenseInfo2 devInfo = null;	
		
		//判断License文件是否存在
		if (f.exists()) {			
			try {
				// Parsing exceptions are swallowed, so devInfo stays null when the license cannot
				// be read, decoded or parsed.
				devInfo = parseLicenseFile(datapath);
			} catch (DOMException e) {
			} catch (Exception e) {
			}
			//判断设备号是否匹配 
			if(!devInfo.devCode.equals(deviceID)){
				returnValue = -10200;/*"设备ID错误"*/
			}else{
				// 111 marks "not found"; without a break, the last matching index wins when a type
				// is listed twice.
				int productTypesNum = 111;
				for (int i = 0; i < devInfo.productTypes.length; i++) {
					if (devInfo.productTypes[i] != null
							&& !devInfo.productTypes[i].equals("")
							&& !devInfo.productTypes[i].equals("null")
							&& devInfo.productTypes[i].equals(productType)) {
						productTypesNum = i;
					}
				}
				//循环匹配结束,判断产品种类是否存在
				if (productTypesNum != 111) {	
					if (devInfo.platform != null
							&& !devInfo.platform.equals("")
							&& !devInfo.platform.equals("null")
							&& devInfo.platform.equals("yes")) {	
					      //进行产品版本号比较
					    	  if(getVersionInfo(productType).startsWith(devInfo.productVersions[productTypesNum])){
					    		  //进行授权类型比较
					    		  if(!devInfo.productAuthypes[productTypesNum].contains(productAutype)){
					    			  returnValue = -10203;/*"授权此功能超过授权范围"*/
									}
							  }else{
								  returnValue = -10202;/*"版本错误"*/
							  }
					} else {
						returnValue = -10207;/*"Android平台未授权"*/
					}
				} else {
					returnValue = -10201;/*"该产品未申请授权"*/
				}
			}		
		} else {
			returnValue = -10204;/*"未获取到License文件"*/
		}
		
		return returnValue;
	}
	
	/**
	 * 申请产品授权(授权License的某个产品使用,如果成功,要在设备中保存认证过的数据)
	 * @param productType 识别产品种类
	 * @param Secret 要保存的授权数据
	 * @param deviceID 设备号，需与License中的Devcode一致
	 * @param productAutype 识别产品授权类型
	 * @param datapath License文件的路径
	 * @return 0，表示可以进行识别，其他，表示不可进行识别（具体包括：-10200,"设备ID错误"，-10201,"该产品未申请授权"）
	 */
	public int activateAuthority(String datapath,String deviceID,
			String productType,String productAutype,String Secret) {
		int returnValue = 0;
		File f = null;
		f = new File(datapath);
		LicenseInfo2 devInfo = null;	
		
		//判断License文件是否存在
		if (f.exists()) {			
			try {
				devInfo = parseLicenseFile(datapath);
			} catch (DOMException e) {
			} catch (Exception e) {
			}
			//判断设备号是否匹配 
			if(!devInfo.devCode.equals(deviceID)){
				returnValue = -10200;/*"设备ID错误"*/
			}else{
				int productTypesNum = 111;
				for (int i = 0; i < devInfo.productTypes.length; i++) {
					if (devInfo.productTypes[i] != null
							&& !devInfo.productTypes[i].equals("")
							&& !devInfo.productTypes[i].equals("null")
							&& devInfo.productTypes[i].equals(productType)) {
						productTypesNum = i;
					}
				}
				//循环匹配结束,判断产品种类是否存在
				if (productTypesNum != 111) {	
					if (devInfo.platform != null
							&& !devInfo.platform.equals("")
							&& !devInfo.platform.equals("null")
							&& devInfo.platform.equals("yes")) {	
						//进行产品版本号比较
							if(getVersionInfo(productType).startsWith(devInfo.productVersions[productTypesNum])){
								//进行授权类型比较
								if(devInfo.productAuthypes[productTypesNum].contains(productAutype)){
									
									/*数据的解密*/
									KeyCodec kc = new KeyCodec();
									
									/*判断初始化状态文件目录是否存在，若不存在则先创建目录*/
									String storageRoot = Environment
											.getExternalStorageDirectory() + "/AndroidWT";
									// The directory is created on demand, and an existing
									// wtversioninit.lsc is deleted so the new secret replaces it.
									File logsDir = new File(storageRoot);
									if (!logsDir.exists()) {
										logsDir.mkdirs();
									}
									
									/*初始化状态文件*/
									try {
										String filename = storageRoot + "/wtversioninit.lsc";
										File logFile = new File(filename);
										if (logFile.exists()) {
											logFile.delete();
										}
										logFile.createNewFile();
										
										// The secret passes through decodeSecretAlt with the same
										// fixed code before being written; any exception from file
										// creation to writing turns into -10205.
										String decodeString = kc.decodeSecretAlt(Secret, "wtversion5_5");
										/*保存认证后xml文件*/ 
										StringBuffer sb = new StringBuffer();
										sb.append(decodeString);
										FileOutputStream fos = new FileOutputStream(logFile);  
										byte bytes[] = sb.toString().getBytes();  
										fos.write(bytes); 
										fos.close();
										
									} catch (Exception e) {
										returnValue = -10205;/*"保存初始化状态文件失败"*/
									}
								}else{
									returnValue = -10203;/*"授权此功能超过授权范围"*/
								}
							}else{
								returnValue = -10202;/*"版本错误"*/
							}
					} else {
						returnValue = -10207;/*"Android平台未授权"*/
					}
				} else {
					returnValue = -10201;/*"该产品未申请授权"*/
				}
			}			
		} else {
			returnValue = -10204;/*"未获取到License文件"*/
		}
		System.out.println("AUTH-ReturnAuthority:"+returnValue);
		return returnValue;
	}
	
	
	/**
	 * Only types "10", "11", "12", "13", "17", "18" and "19" query an engine; any other type
	 * returns "". For "11", "12" and "13", the first 11, 17 and 9 characters are cut from the
	 * engine text, and a shorter text makes substring throw.
	 */
	public String getVersionInfo(String productType){
		
		String returnversion="";
		
		if(productType.equals("13")){
			String dbversionInfo = JFromEx.jGetVersionInfo();
			returnversion = dbversionInfo.substring(9, dbversionInfo.length());
		}
		if(productType.equals("11")){
			IDCardAPI idcard = new IDCardAPI();
			String idversionInfo =idcard.GetVersionInfo();
			int VersionStart = 11;
			returnversion=idversionInfo.substring(VersionStart,idversionInfo.length());
		}
		
		if(productType.equals("10")){
			PlateIDAPI pai = new PlateIDAPI();
			returnversion=pai.TH_GetVersion();
		}
		
		if(productType.equals("12")){
			BusinessCardAPI bcapi = new BusinessCardAPI();
			String bcVersion = bcapi.ObtainVersionInfo();
			returnversion = bcVersion.substring(17);
		}
		if(productType.equals("17")){
			smartvisionAPI svai = new smartvisionAPI();
			returnversion=svai.svGetVesionNumber();
		}
		
		if(productType.equals("18")){
			InvoiceMobileAPI imai = new InvoiceMobileAPI();
			returnversion=imai.MPGetKernalVersion();
		}
		
		if(productType.equals("19")){
			BusinessLicenseAPI blai = new BusinessLicenseAPI();
			returnversion=blai.GetVersionNumber();
		}
		
		return returnversion;
	}
	
}
