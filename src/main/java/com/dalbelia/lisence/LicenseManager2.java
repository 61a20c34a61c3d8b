/*
 * Persists a device record as an XML document with one Device element and one Product element per
 * array slot, passed through StorageCipher and kept in two places: the file AndroidWT/wt.lsc under
 * external storage and row 1 of table wt_lsc in wt.db. saveInfo first calls loadInfo to merge the
 * previous record's identity fields, then writes both copies. loadInfo rebuilds the file from the
 * database row when the file is missing, and inserts the file text into the row when that row is
 * empty. setContext must be called before either method, since both open DatabaseHelper with the
 * stored context.
 */
package com.dalbelia.lisence;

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

public class LicenseManager2 {
	/**
	 * Shared by saveInfo and loadInfo for DatabaseHelper; stays null until setContext runs.
	 */
	private static Context context;
	public static final String storageDir = Environment
			.getExternalStorageDirectory().toString();
    /**
     * All three queries address only row _id=1, so a single stored record is kept.
     */
    private static String selectQuery = "select * from wt_lsc where _id=1";
    private static String insertQuery = "insert into wt_lsc(_id,wt_content) values(?,?)";
    private static String updateQuery = "update wt_lsc set wt_content=? where _id=?";

	/**
	 * Returns false on a builder, transformer or file-creation failure, or when the write and
	 * database step throws.
	 */
	public static Boolean saveInfo(DeviceInfo deviceInfo) {
		// loadInfo returns null when neither file nor database row holds data, leaving deviceInfo
		// unmerged; otherwise it reports the requested id when that id is among the stored ===
		// segments, so merging happens only for an id not yet stored.
		DeviceInfo deviceInfo_old = loadInfo(deviceInfo.deviceId);
		if (deviceInfo_old != null) {
			if (!deviceInfo.deviceId.equals(deviceInfo_old.deviceId)) {
				// Prepends each new identity field to the old one, e.g. new id B and stored A give
				// B===A; loadInfo splits on === and takes the same index from every field, so all
				// six must be joined in the same order.
				deviceInfo.deviceId = deviceInfo.deviceId + "==="
						+ deviceInfo_old.deviceId;
				deviceInfo.sno = deviceInfo.sno + "===" + deviceInfo_old.sno;
				deviceInfo.ano = deviceInfo.ano + "===" + deviceInfo_old.ano;
				deviceInfo.mno = deviceInfo.mno + "===" + deviceInfo_old.mno;
				deviceInfo.androidId = deviceInfo.androidId + "==="
						+ deviceInfo_old.androidId;
				deviceInfo.simNo = deviceInfo.simNo + "==="
						+ deviceInfo_old.simNo;
			}
		}
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = null;
		try {
			docBuilder = docFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return false;
		}
		Document doc = docBuilder.newDocument();
		Element rootElement = doc.createElement("Info");
		Element deviceElement = doc.createElement("Device");
		deviceElement.setAttribute("Mno", deviceInfo.mno);
		deviceElement.setAttribute("Sno", deviceInfo.sno);
		deviceElement.setAttribute("Ano", deviceInfo.ano);
		deviceElement.setAttribute("Deviceid", deviceInfo.deviceId);
		deviceElement.setAttribute("Androidid", deviceInfo.androidId);
		deviceElement.setAttribute("Simno", deviceInfo.simNo);
		rootElement.appendChild(deviceElement);
		// Largest of the three array lengths; the loop indexes all three arrays up to it, so each
		// must have at least that many entries or an uncaught ArrayIndexOutOfBoundsException
		// escapes.
		int maxLength = deviceInfo.types.length >= deviceInfo.dueDates.length ? deviceInfo.types.length
				: deviceInfo.dueDates.length;
		maxLength = maxLength >= deviceInfo.sums.length ? maxLength
				: deviceInfo.sums.length;
		// A record whose arrays are all empty is refused before anything is written.
		if (maxLength < 1) {
			System.out.println("maxLength=" + maxLength);
			return false;
		}
		for (int i = 0; i < maxLength; i++) {
			Element ProductElement = doc.createElement("Product");
			// null, empty and the literal text null all become an empty attribute, so an unused
			// slot is still written as a Product element with blank values.
			if (deviceInfo.types[i] == null || deviceInfo.types[i].equals("")
					|| deviceInfo.types[i].equals("null")) {
				ProductElement.setAttribute("Type", "");
			} else {
				ProductElement.setAttribute("Type", deviceInfo.types[i]);
			}
			if (deviceInfo.dueDates[i] == null
					|| deviceInfo.dueDates[i].equals("")
					|| deviceInfo.dueDates[i].equals("null")) {
				ProductElement.setAttribute("Duedate", "");
			} else {
				ProductElement.setAttribute("Duedate", deviceInfo.dueDates[i]);
			}
			if (deviceInfo.sums[i] == null || deviceInfo.sums[i].equals("")
					|| deviceInfo.sums[i].equals("null")) {
				ProductElement.setAttribute("Sum", "");
			} else {
				ProductElement.setAttribute("Sum", deviceInfo.sums[i]);
			}
			rootElement.appendChild(ProductElement);
		}

		doc.appendChild(rootElement);

		Transformer tf = null;
		try {
			tf = TransformerFactory.newInstance().newTransformer();

		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			return false;
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
			return false;
		}
		tf.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		tf.setOutputProperty(OutputKeys.INDENT, "yes");
		tf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");

		// The directory is created if absent, and the old file is deleted and recreated so the
		// write starts from an empty file.
		String filePath = storageDir + "/AndroidWT/wt.lsc";
		File fileDir = new File(storageDir + "/AndroidWT");
		if (!fileDir.exists())
			fileDir.mkdirs();
		File file = new File(filePath);
		file.delete();
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		StringWriter stringWriter = new StringWriter();
		StreamResult streamResult = new StreamResult(stringWriter);
		DOMSource source = new DOMSource(doc);
		try {
			tf.transform(source, streamResult);
		} catch (TransformerException e1) {
			e1.printStackTrace();
			return false;
		}
		// The serialized XML goes through decryptText with a fixed key string, and that output is
		// what reaches both the file and the database; loadInfo applies decryptText to the stored
		// text before parsing it as XML.
		StorageCipher cipher=new StorageCipher();
		String plainText=null;
		try {
			plainText = cipher.decryptText(streamResult.getWriter()
					.toString(), "wtversion5_5");
			FileOutputStream out = new FileOutputStream(file);
			// getBytes uses the platform default charset, matching the default-charset FileReader
			// that loadInfo reads with.
			out.write(new StringBuffer().append(plainText).toString()
					.getBytes());
			out.close();
			System.out.println("\ufffd\ufffd\u046f\ufffd\ufffd\u077f\ufffd");
			DatabaseHelper db=new DatabaseHelper(context, "wt.db", 2);
			String content = db.querySingle(selectQuery,null);
			// A non-empty row is updated, a row whose content is exactly empty gets an insert, and
			// a null result writes nothing. Bind arguments follow each statement's placeholder
			// order: content then id for update, id then content for insert.
			if(content!=null&&!content.equals("")){
				Object[] bindArgs={plainText,1};
				db.execute(updateQuery, bindArgs);
			}else if(content!=null&&content.equals("")){
				System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u077f\ufffd");
				Object[] bindArgs={1,plainText};
				db.execute(insertQuery, bindArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} 
			return true;
	}

	/**
	 * Returns true for every argument without reading it.
	 */
	public static Boolean checkLicense(String license) {
		return true;
	}

	public static void setContext(Context ctx) {
		context = ctx;
	}

	/**
	 * Returns null when neither file nor database row has data, when the file cannot be read, or
	 * when decryptText throws; XML errors are only printed and the partly filled result is still
	 * returned.
	 */
	public static DeviceInfo loadInfo(String deviceId) {
		DeviceInfo result = new DeviceInfo();
		String filePath = storageDir + "/AndroidWT/wt.lsc";
		File file = new File(filePath);
		DatabaseHelper db=new DatabaseHelper(context, "wt.db", 2);
		// A missing file is restored from the database row before reading; if that write fails,
		// the FileReader below throws FileNotFoundException and null is returned.
		if(!file.exists()){
			System.out.println("\ufffd\ufffd\u046f\ufffd\ufffd\u077f\ufffd");
			String content = db.querySingle(selectQuery,null);
			if (content != null && !content.equals("")) {
				try {
					FileOutputStream out = new FileOutputStream(file);
					out.write(new StringBuffer().append(content).toString()
							.getBytes());
					out.close();
				} catch (Exception e) {
						e.printStackTrace();
				}
			} else {
				return null;
			}
		}
		// 读取wt.lsc文件内容
		DocumentBuilderFactory dbf = null;
		DocumentBuilder db1 = null;
		try {
			dbf = DocumentBuilderFactory.newInstance();
			db1 = dbf.newDocumentBuilder();
			
		} catch (ParserConfigurationException e) {
			return null;
		}
		String fileContent = "";
		BufferedReader reader = null;
		try {
			// Lines are concatenated without separators, so line breaks in the stored text are
			// dropped before decryption.
			FileReader fr = new FileReader(filePath);
			reader = new BufferedReader(fr);
			String line = reader.readLine();
			while (line != null) {
				fileContent += line;
				line = reader.readLine();
			}
			reader.close();
			fr.close();
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		StorageCipher cipher=new StorageCipher();
		String content=null;
		try {
			content=cipher.decryptText(fileContent, "wtversion5_5");
		} catch (Exception e1) {
			return null;
		}

		if (file.exists()) {
			// 解析XML文件
			Document document = null;
			try {
				document = db1.parse(new ByteArrayInputStream(content.getBytes()));
				Element rootElement = document.getDocumentElement();
				// Only the first Device element is read; a missing attribute makes getNamedItem
				// return null, and the resulting NullPointerException is caught below, leaving
				// later fields at their defaults.
				Node device = rootElement.getElementsByTagName("Device").item(0);
				if (device.getNodeName().equals("Device")) {
					NamedNodeMap	nodeMap = device.getAttributes();
					result.mno = nodeMap.getNamedItem("Mno")
							.getNodeValue();
					result.sno = nodeMap.getNamedItem("Sno")
							.getNodeValue();
					result.ano = nodeMap.getNamedItem("Ano")
							.getNodeValue();
					result.deviceId = nodeMap.getNamedItem("Deviceid")
							.getNodeValue();
					result.androidId = nodeMap.getNamedItem("Androidid")
							.getNodeValue();
					result.simNo = nodeMap.getNamedItem("Simno")
							.getNodeValue();
					// A merged record is split on === and the index whose segment equals the
					// requested id selects every field, e.g. deviceId B===A with request A gives
					// index 1, so mno becomes the second mno segment; with repeated matches the
					// last one wins.
					if (result.deviceId.contains("===")) {
						String mnos[] = result.mno.split("===");
						String snos[] = result.sno.split("===");
						String anos[] = result.ano.split("===");
						String deviceIds[] = result.deviceId.split("===");
						String androidIds[] = result.androidId.split("===");
						String simNos[] = result.simNo.split("===");
						int deviceId_index = -1;
						for (int i = 0; i < deviceIds.length; i++) {
							if (deviceIds[i].equals(deviceId)) {
								result.deviceId = deviceId;
								deviceId_index = i;
							}
						}
						// With no match the id falls back to the first segment, while the other
						// five fields keep their full joined text.
						if (!result.deviceId.equals(deviceId)) {
							result.deviceId = deviceIds[0];
						}
						if (deviceId_index != -1) {
							result.mno = mnos[deviceId_index];
							result.sno = snos[deviceId_index];
							result.ano = anos[deviceId_index];
							result.androidId = androidIds[deviceId_index];
							result.simNo = simNos[deviceId_index];
						}
					}
				}
				NodeList productList = rootElement.getElementsByTagName(
						"Product");
				// Product i fills slot i of the ten-slot arrays; an eleventh Product throws, is
				// caught below, and the first ten slots stay filled.
				for (int i = 0; i < productList.getLength(); i++) {
					Node product = productList.item(i);
					if (product.getNodeName().equals("Product")) {
						NamedNodeMap nodeMap = product
								.getAttributes();
						Node node_types = nodeMap
								.getNamedItem("Type");
						result.types[i] = node_types.getNodeValue();
						Node node_dueDate = nodeMap
								.getNamedItem("Duedate");
						result.dueDates[i] = node_dueDate
								.getNodeValue();
						Node node_sums = nodeMap.getNamedItem("Sum");
						result.sums[i] = node_sums.getNodeValue();
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}	
			try {
				// The database copy is filled only when its row content is exactly empty, using
				// the raw stored file text rather than the decrypted XML, which matches what
				// saveInfo stores; database errors here are ignored.
				String content_db = db.querySingle(selectQuery,null);
				if (content_db != null && content_db.equals("")) {
					System.out.println("\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\u06b2\ufffd\ufffd\ufffd\ufffd\ufffd\u077f\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\u0563\ufffd\ufffd\ufffd\ufffd\ufffd\u0228\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\u0434\ufffd\ufffd\ufffd\ufffd\u077f\ufffd start");
					Object[] bindArgs={1,fileContent};
					db.execute(insertQuery, bindArgs);
					System.out.println("\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\u06b2\ufffd\ufffd\ufffd\ufffd\ufffd\u077f\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\u0563\ufffd\ufffd\ufffd\ufffd\ufffd\u0228\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\u0434\ufffd\ufffd\ufffd\ufffd\u077f\ufffd end");
				}
			} catch (Exception e) {
			}
		}
		return result;
	}
}
