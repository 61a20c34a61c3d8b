/*
 * Saves a DeviceInfo as XML, passed through KeyCodec with a fixed code, to AndroidWT/wt.lsc on
 * external storage, mirrors the same text in row 1 of the wt_lsc table in wt.db, and loads it
 * again. Both methods open the database through the static context, so setContext must run first.
 * saveDeviceInfo calls loadDeviceInfo first so that a differing stored identity is kept, joined to
 * the new one with "===". loadDeviceInfo splits those values to pick the caller's entry, restores
 * a missing file from the database row and fills an empty row from the file.
 */
package com.kernal.lisence;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 设备授权信息的保存与读取(AndroidWT/wt.lsc文件及wt.db数据库)
 */
public class LicenseStorage {
	/**
	 * Resolved once when the class loads, so every path below stays under the directory seen at
	 * that moment.
	 */
	public static final String storageRoot = Environment
			.getExternalStorageDirectory().toString();
	
	
	private static Context context = null;
	private static String selectSql;
	private static String insertSql;
	private static String updateSql;
	//查询语句
	static {
		// All three statements address the single record with _id 1, whose wt_content holds the
		// whole encoded license text.
		selectSql = "select * from wt_lsc where _id=?";
	}
	//插入语句
	static {
		insertSql = "insert into wt_lsc(_id,wt_content) "+
				"values(?,?)";
	}
	//更新语句
	static {
		updateSql = "update wt_lsc set wt_content=?"+
				" where _id=?";
	}
	
	/**
	 * @Description save DeviceInfo to SD card and database
	 * @param deviceIdStr DevicedInfo
	 * @return false--save failed; true--save success.
	 */
	public static Boolean saveDeviceInfo(DeviceInfo deviceIdStr) {
		boolean result = true;
		// If the stored deviceId differs from the new one, each identity field becomes new + "==="
		// + stored. For example, new "B" and stored "A" give "B===A", which loadDeviceInfo later
		// splits to find the entry for a given id.
		DeviceInfo dInfo = loadDeviceInfo(deviceIdStr.deviceId);
		if(dInfo!=null&&!deviceIdStr.deviceId.equals(dInfo.deviceId)){
			deviceIdStr.deviceId = deviceIdStr.deviceId + "===" + dInfo.deviceId;
			deviceIdStr.sno = deviceIdStr.sno + "===" + dInfo.sno;
			deviceIdStr.ano = deviceIdStr.ano + "===" + dInfo.ano;
			deviceIdStr.mno = deviceIdStr.mno + "===" + dInfo.mno;
			deviceIdStr.androidId = deviceIdStr.androidId + "===" + dInfo.androidId;
			deviceIdStr.simNo = deviceIdStr.simNo + "===" + dInfo.simNo;
		}
		
		Document doc = null;
	    
		//create document
    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    	DocumentBuilder db;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return false;
		}
	    doc =db.newDocument();
	    
		Element rootElement=doc.createElement("Info"); 
		//for device
		Element deviceElement = doc.createElement("Device");
		deviceElement.setAttribute("Mno",deviceIdStr.mno);
		deviceElement.setAttribute("Sno",deviceIdStr.sno);
		deviceElement.setAttribute("Ano",deviceIdStr.ano);
		deviceElement.setAttribute("Deviceid",deviceIdStr.deviceId);
		deviceElement.setAttribute("Androidid",deviceIdStr.androidId);
		deviceElement.setAttribute("Simno",deviceIdStr.simNo);
		rootElement.appendChild(deviceElement);
		
		//for products
		int maxlength = 1;
		// maxlength is the length of the longest of the three arrays; all three are indexed up to
		// it, so each must be at least that long, as the ten-slot defaults are.
		int proLength = deviceIdStr.productTypes.length > deviceIdStr.dueDates.length ? deviceIdStr.productTypes.length : deviceIdStr.dueDates.length;
		maxlength = proLength > deviceIdStr.sums.length ? proLength : deviceIdStr.sums.length;
		
		if(maxlength>=1){
		    
			for (int i = 0; i < maxlength; i++) {
				Element product = doc.createElement("Product");
				// null, empty and the literal "null" are all written as an empty attribute, the
				// same three values checkProductValidity treats as absent.
				if (deviceIdStr.productTypes[i] == null || deviceIdStr.productTypes[i].equals("") || deviceIdStr.productTypes[i].equals("null")) {
					product.setAttribute("Type", "");
				}else {
					product.setAttribute("Type", String.valueOf(deviceIdStr.productTypes[i]));
				}
				if (deviceIdStr.dueDates[i] == null||deviceIdStr.dueDates[i].equals("")||deviceIdStr.dueDates[i].equals("null")) {
					product.setAttribute("Duedate", "");
				}else {
					product.setAttribute("Duedate", deviceIdStr.dueDates[i]);
				}
				if (deviceIdStr.sums[i] == null||deviceIdStr.sums[i].equals("")||deviceIdStr.sums[i].equals("null")) {
					product.setAttribute("Sum", "");
				}else {
					product.setAttribute("Sum", String.valueOf(deviceIdStr.sums[i]));
				}
				rootElement.appendChild(product);

			}
			doc.appendChild(rootElement);
		} else {
			// Reached only when all three arrays are empty; nothing is written and false is
			// returned.
			System.out.println("maxLength=" + maxlength);
			result = false;
			return result;
		}
		// 设置编码格式、文件保存路径
		TransformerFactory tf;
		Transformer transformer = null;
		try {
				tf = TransformerFactory.newInstance();
				transformer = tf.newTransformer();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			return false;
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
			return false;
		}
		// UTF-8 is only the declared encoding; the bytes written later come from getBytes() with
		// the platform default charset.
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		// 现在数据已经准备好了，把数据保存到文件中
		//保存wt.lsc文件		
    	String filename = storageRoot + "/AndroidWT/wt.lsc";  
    	File storage = new File(storageRoot+"/AndroidWT");
    	if(!storage.exists()){
    		storage.mkdirs();
    	}
    	File filelsc = new File(filename);
    	// The old file is deleted and recreated before serialization, so a failure from here on
    	// leaves an empty or missing wt.lsc rather than the previous content.
    	filelsc.delete();
    	/*创建wt.lsc文件*/		
		try {
			filelsc.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		
		StringWriter sswr= new StringWriter();
		StreamResult result_stream = new StreamResult(sswr);
		try {
			transformer.transform(new DOMSource(doc),result_stream );
		} catch (TransformerException e) {
			e.printStackTrace();
			return false;
		}

		// 保存加密后xml文件内容到filename文件中
		try {
			KeyCodec kc = new KeyCodec();
			String code = "wtversion5_5";
			// The serialized XML goes through decodeSecretAlt with the same code that
			// loadDeviceInfo and LicenseVerifier2 use when reading, and that result is what both
			// the file and the database receive.
			String encodeString = kc.decodeSecretAlt(result_stream.getWriter().toString(), code);
			
			StringBuffer sb = new StringBuffer();
			sb.append(encodeString);
			FileOutputStream fos = new FileOutputStream(filelsc);  
			byte bytes[] = sb.toString().getBytes();  
			fos.write(bytes); 
			fos.close();
			
			System.out.println("查询数据库");
	
			
			// A database exception lands in the catch below and makes the result false even though
			// wt.lsc has already been written.
			LicenseDatabase ld = new LicenseDatabase(context,"wt.db",2);
			//确定取出数据
			String WhereArgs[] = {"1"};
			// A non-empty row 1 is overwritten, an empty-string result leads to an insert, and a
			// null result leaves the table untouched. The argument arrays follow each statement's
			// placeholder order: content then id for the update, id then content for the insert.
			String licsString = ld.queryContent(selectSql, WhereArgs);
			if(licsString!=null&&!licsString.equals("")) {/*更新数据库记录*/
				Object WhereArgsupdate[] = {encodeString, 1};
				ld.executeUpdate(updateSql, WhereArgsupdate);
			} else if(licsString!=null&&licsString.equals("")){
				System.out.println("插入数据库");
				Object WhereArgsupdate[] = {1, encodeString};
				ld.executeUpdate(insertSql, WhereArgsupdate);
			}
			
		} catch (Exception e) {
			/*保存xml文件失败*/
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * @Description Check whether there are authorizations and determine whether there are a corresponding setting
	 * @param deviceIdStr device results are currently numbered strings, no more than 32.
	 * @return always true
	 */
	public static Boolean checkDeviceId(String deviceIdStr) {
		boolean result = true;
		return result;
	}
	
	/**
	 * @Description set the Context used to open the database
	 */
	public static void setContext(Context context){
		LicenseStorage.context = context;
	};
	
	/**
	 * @Description read deviceId and productInfo from wt.lsc (restored from wt.db if missing)
	 * @return DeviceInfo; null--error occurred
	 */
	public static DeviceInfo loadDeviceInfo(String inputDevicedID) {
		// Every early return leaves result null, so null means the text could not be found, read
		// or decoded; after decoding succeeds, the object is returned even if XML parsing stops
		// part way.
		DeviceInfo result = null;
		DeviceInfo deviceindInfo = new DeviceInfo();
	    String filename = storageRoot + "/AndroidWT/wt.lsc";  
	    String filepath = storageRoot + "/AndroidWT/";
    	File file = new File(filename);
    	
    	/*wt.lsc不存在时,从数据库wt.db加载*/
    	LicenseDatabase ld = new LicenseDatabase(context,"wt.db",2);
		if(!file.exists()){
			/*确定取出数据*/
			String WhereArgs[] = {"1"};
			String licsString = ld.queryContent(selectSql, WhereArgs);
			// The stored row is written to wt.lsc as is; if that write fails, the exception is
			// only printed, and the read below returns null if no file was created.
			if(licsString!=null&&!licsString.equals("")) {/*从数据库中取出*/
				//写出到设备目录下的AndroidWT/wt.lsc文件
				try {
					/*创建目录*/
					File filepathFi = new File(filepath);
					if(!filepathFi.exists()){
						filepathFi.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(file);  
					byte bytes[] = licsString.getBytes();  
					fos.write(bytes); 
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}  
			}else {
				return result;
			}
		} 
    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    	DocumentBuilder db;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			return result;
		}
		
		String logRecord = "";  
        try{
	        FileReader fr= new FileReader(filename);  
	        // Lines are joined without their line breaks, so the decoded text and the copy later
	        // stored in the database contain no newlines.
	        BufferedReader br=new BufferedReader(fr);  for(String line=br.readLine(); line != null; line=br.readLine()){  
	        logRecord+=line;  
	        }  
	        br.close();  
	        fr.close();
        }catch(FileNotFoundException e){  
        	return result;
        }catch(IOException e){
        	return result;
        }  
		
        
        //进行数据的解密
        String xmlString = "";
        KeyCodec kc = new KeyCodec();
        try {
        	String code = "wtversion5_5";
			xmlString = kc.decodeSecretAlt(logRecord, code);
		} catch (Exception e) {
			return result;
		}
        if (file.exists()) {
			try {
				Element root;    	
            	// A parse error, a missing Device element or a missing attribute throws into the
            	// catches below, which only print it, so the remaining fields keep their empty
            	// defaults.
            	Document dom = db.parse(new ByteArrayInputStream(xmlString.getBytes()));
                root = dom.getDocumentElement();
        		
		        
				NodeList nodes =root.getElementsByTagName("Device");
	    		Node node = nodes.item(0);
	    		if(node.getNodeName().equals("Device")) {
	        		NamedNodeMap deviceproperty = node.getAttributes();
	        		Node deviceMno = deviceproperty.getNamedItem("Mno");
	        		deviceindInfo.mno = deviceMno.getNodeValue();
	        		Node deviceSno = deviceproperty.getNamedItem("Sno");
	        		deviceindInfo.sno = deviceSno.getNodeValue();
	        		Node deviceAno = deviceproperty.getNamedItem("Ano");
	        		deviceindInfo.ano = deviceAno.getNodeValue();
	        		Node devicedeviceid = deviceproperty.getNamedItem("Deviceid");
	        		deviceindInfo.deviceId = devicedeviceid.getNodeValue();
	        		Node deviceandroidid = deviceproperty.getNamedItem("Androidid");
	        		deviceindInfo.androidId = deviceandroidid.getNodeValue();
	        		Node deviceSimno = deviceproperty.getNamedItem("Simno");
	        		deviceindInfo.simNo = deviceSimno.getNodeValue();
	        		
	        		// Only a joined deviceId is split. The last index whose id equals
	        		// inputDevicedID selects that part of every joined field; with no match,
	        		// deviceId becomes the first part and the other fields stay joined. For stored
	        		// "B===A" and input "A", index 1 matches, so each field takes its second part.
	        		if( deviceindInfo.deviceId.contains("===")){
	        			String mno[] = deviceindInfo.mno.split("===");
	        			String sno[] = deviceindInfo.sno.split("===");
	        			String ano[] = deviceindInfo.ano.split("===");
	        			String deviceds[] = deviceindInfo.deviceId.split("===");
	        			String androidids[] = deviceindInfo.androidId.split("===");
	        			String simNos[] = deviceindInfo.simNo.split("===");
	        				        			
	        			int deviceknown = -1;
	        			for (int i = 0; i < deviceds.length; i++) {
							if(deviceds[i].equals(inputDevicedID)){
								deviceindInfo.deviceId = inputDevicedID;
								deviceknown = i;
							}	
						}
	        			if(!deviceindInfo.deviceId.equals(inputDevicedID)){
	        				//no matching deviceID, use the first one
	        				deviceindInfo.deviceId = deviceds[0];
	        			}
	        			
	        			if(deviceknown != -1){
	        				deviceindInfo.mno = mno[deviceknown];
	        				deviceindInfo.sno = sno[deviceknown];
	        				deviceindInfo.ano = ano[deviceknown];
	        				deviceindInfo.androidId = androidids[deviceknown];
	        				deviceindInfo.simNo = simNos[deviceknown];
	        			}
	        			
	        		}
				}
	    		
				  
				// Product element i fills slot i, so more Product elements than slots throw,
				// ending the loop with the earlier slots kept.
				NodeList productnodes = root.getElementsByTagName("Product");
	    		for(int i = 0; i < productnodes.getLength(); i++) {
		    		Node productnode = productnodes.item(i);
		    		if(productnode.getNodeName().equals("Product")) {
		        		NamedNodeMap productproperty = productnode.getAttributes();
		        		Node ProductType = productproperty.getNamedItem("Type");
		        		deviceindInfo.productTypes[i] = ProductType.getNodeValue();
		        		Node ProductDueDate = productproperty.getNamedItem("Duedate");
		        		deviceindInfo.dueDates[i] = ProductDueDate.getNodeValue();
		        		Node ProductSum = productproperty.getNamedItem("Sum");
		        		deviceindInfo.sums[i] = ProductSum.getNodeValue();
	        		
		    		}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			//数据库中没有记录时,写入文件内容
			try {
				
				/*确定取出数据*/
				String WhereArgs[] = {"1"};
				// Row 1 receives the file's joined raw text only when the query returns an empty
				// string; an existing row is left alone, and failures are ignored.
				String licsString = ld.queryContent(selectSql, WhereArgs);
				if(licsString!=null&&licsString.equals("")) {
					Object WhereArgsupdate[] = {1, logRecord};
					ld.executeUpdate(insertSql, WhereArgsupdate);
				}
			} catch (Exception e) {
				//更新数据库失败时忽略
			}
		}
		
		result = deviceindInfo;
		return result;
	}
}
