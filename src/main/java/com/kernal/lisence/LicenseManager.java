/*
 * Decides whether the device holds a valid license for a product code ("10", "11" or "12") and
 * returns 0 or a negative error code. authorize first tries local sources in turn: the product's
 * .lsc file under licdata, whose raw text readLicenseFile caches in row 1 of old_lsc in wt.db,
 * then that cached row, then the DeviceInfo kept by LicenseStorage. If these fail, it either
 * checks a plain license file through detectFileType or locateLicenseFile, buildLicensePath and
 * checkFileLicense, or runs activateOnline on AuthTask and waits for it when a serial number is
 * given.
 */
package com.kernal.lisence;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.dalbelia.crypto.AesCipher;
import com.dalbelia.crypto.TextCodec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutionException;

public class LicenseManager {

	/**
	 * Local device ids read in the constructor; a license whose stored device id equals either one
	 * is accepted even when its code check fails.
	 */
	public String deviceKey;
	public String altDeviceKey;
	private Context appContext;
	DeviceIdProvider store;//本机设备号来源
	/**
	 * Row 1 of old_lsc holds the encoded text last read from an .lsc file.
	 */
	private static String SELECT_SQL = "select * from old_lsc where _id=?";
	private static String INSERT_SQL = "insert into old_lsc(_id,wt_content) values(?,?)";
	private static String UPDATE_SQL = "update old_lsc set wt_content=? where _id=?";
	/**
	 * Created once with this manager; authorize runs it for online activation.
	 */
	private AsyncTask authTask = new AuthTask(this);

	public LicenseManager(Context context) {

		this.appContext = context;
		// Set here because the methods below save and load DeviceInfo through LicenseStorage.
		LicenseStorage.setContext(appContext);
		this.store = DeviceIdProvider.getInstance(appContext);
		store.loadDeviceIds();
		this.deviceKey = store.getDeviceId();
		this.altDeviceKey = store.getDeviceId2();
	}

	/**
	 *  
	 *     检查授权文件(.lsc)的合法性
	 * 
	 * @param product   授权码类型
	 * @param licInfo   授权文件类型
	 * @param fileName  证书文件的路径
	 * @param deviceId  硬件设备标识id
	 * @return  如果验证成功，返回0；如果验证失败，返回文件解析错误，权限不够，文件不存在等错误代码。
	 */
	private int checkFileLicense(String product, int licInfo, String fileName,
			String strdeviceID, String mac, String deviceId, String imsi) {
		
		DeviceInfo devInfo=new DeviceInfo();
		// strdeviceID carries the vendor number, since authorize passes mno in that position; mac
		// is stored as androidId.
		devInfo.mno=strdeviceID;
		devInfo.androidId = mac;
		devInfo.deviceId=deviceId;
		devInfo.simNo=imsi;
		int result = -1;
		File file=new File(fileName);
		if (fileName != null && !fileName.equals("")) {
			// A missing file gives -10012, as does an empty name through the else at the end.
			if(!file.exists()){
				result = -10012;
			}else{
				LicenseVerifier verifier = new LicenseVerifier();
				//判断授权文件类型，分三种文件类型进行读取
				switch (licInfo) {
				// Looks up a record by deviceId, or by mac when deviceId is empty or the text
				// "null". The record gives serial, code, and '#'-separated product types, due
				// dates and sums, so "10#11" becomes {"10","11"}. A missing record or failed code
				// check returns -10015.
				case 3:// DB文件类型
					String[] str = null;
					if (deviceId != null && !deviceId.equals("")&& !deviceId.equals("null"))
						str = AuthDatabaseReader.readAuthRecord(fileName, deviceId);
					else
						str = AuthDatabaseReader.readAuthRecord(fileName, mac);
					
					if (str != null ) {
						devInfo.sno=str[0];
						devInfo.ano=str[1];
						devInfo.productTypes=str[2].split("#");
						devInfo.dueDates=str[3].split("#");
						devInfo.sums=str[4].split("#");
						if(!verifier.verifyCode(devInfo.ano.toString().toUpperCase(),devInfo.mno.toString(),devInfo.sno.toString().toUpperCase())){
							return -10015;//验证失败
						}
					}else{	
						return -10015;
					}
					break;
				// The file text is "serial*code". The product type comes from the file-name suffix
				// (ABC_cp.txt gives "cp"), and the due date and sum are left empty.
				case 1:// 带产品后缀的 txt 文件
					String sno="";
					String ano="";
					String content = "";
					// Lines are joined without separators, so a '*' field may span a line break.
					try {
						FileReader fileReader = new FileReader(fileName);
						BufferedReader buffReader = new BufferedReader(fileReader);
						
						String strTep = buffReader.readLine();
						while (strTep != null) {
							content += strTep;
							strTep = buffReader.readLine();
						}

						buffReader.close();
						fileReader.close();
					} catch (FileNotFoundException e) {
						content = "";
					} catch (IOException e) {
						content = "";
					}
					
					String[] contents = content.split("\\*");
					if (contents.length >= 2) {
						sno=contents[0];
						ano=contents[1];
						devInfo.sno=contents[0];
						devInfo.ano=contents[1];
						String strfileSuffix = parseFileSuffix(fileName);//解析授权文件后缀
						devInfo.productTypes[0] = strfileSuffix;
						devInfo.dueDates[0] = "";
						devInfo.sums[0] = "";	
					}
					// Runs even when the file had fewer than two fields, in which case empty
					// serial and code are checked.
					if(!verifier.verifyCode(ano.toString().toUpperCase(),strdeviceID.toString(),sno.toString().toUpperCase())){			
						return -10015;//验证失败
					}
					break;
				// The file text is '*'-separated: field 1 is the serial, field 2 the code, and
				// fields 3 to 5 are types, dates and sums. These last three are passed through
				// LicenseUtils.decrypt, keyed by the last character of deviceId, or of mac when
				// deviceId is empty or "null".
				case 2:// 以设备号命名的 txt 文件
					if (deviceId != null && !deviceId.equals("")&& !deviceId.equals("null"))
						
						mac = deviceId;

					String content1="";

					try {
						FileReader fileReader = new FileReader(fileName);
						BufferedReader buffReader = new BufferedReader(
								fileReader);

						String strTep = buffReader.readLine();
						while (strTep != null) {
							content1 += strTep;
							strTep = buffReader.readLine();
						}
						buffReader.close();
						fileReader.close();
					} catch (FileNotFoundException e) {
						content1 = "";
					} catch (IOException e) {
						content1 = "";
					}

					String[] contents1 = content1.split("\\*");
					if (contents1.length >= 4) {
						sno=contents1[1];
						ano=contents1[2];
						devInfo.sno=contents1[1];
						devInfo.ano=contents1[2];
						devInfo.productTypes= LicenseUtils.decrypt(""+mac.charAt(mac.length()-1),contents1[3]).split("#");
						devInfo.dueDates= LicenseUtils.decrypt(""+mac.charAt(mac.length()-1),contents1[4]).split("#");
						devInfo.sums=LicenseUtils.decrypt(""+mac.charAt(mac.length()-1),contents1[5]).split("#");
						if(!verifier.verifyCode(ano.toString().toUpperCase(),strdeviceID.toString(),sno.toString().toUpperCase())){			
							return -10015;//验证失败
						}
					}
					break;
				default:
					return -10015; //其他情况下默认验证失败号
				}
				// Each accepted case ends here: the gathered DeviceInfo is saved, reloaded by
				// deviceId and checked again. The product check runs when the code verifies or the
				// stored device id equals a local key; otherwise the result is -10015. A failed
				// save gives -10013.
				if(LicenseStorage.saveDeviceInfo(devInfo)){
					devInfo =LicenseStorage.loadDeviceInfo(deviceId);
					boolean fleg = verifier.verifyCode(devInfo.ano.toUpperCase(),devInfo.mno.toString(),devInfo.sno.toString().toUpperCase());
					if((!fleg)&&(devInfo.deviceId.equals(deviceKey) ||devInfo.deviceId.equals(altDeviceKey)))
						result = LicenseUtils.checkProductValidity(product, devInfo.productTypes, devInfo.dueDates, devInfo.sums);
					else if (fleg){
						result = LicenseUtils.checkProductValidity(product, devInfo.productTypes, devInfo.dueDates, devInfo.sums);
					}else {
						result=-10015;//验证失败
					}	
				}else{			
					result = -10013;//设备ID错误	
				}
			}
		} else
			result = -10012;//授权文件不存在
		return result;
	}

	/**
	 *  
	 * 
	 * 查找本地授权文件的类型。
	 * 
	 * @param strProductType 授权码类型
	 * @param strdeviceId 硬件设备标识id
	 * @return int 带产品后缀的txt文件存在时返回1；以设备号命名的txt文件存在时返回2；authfile.db存在时返回3；都不存在时返回4
	 */
	private int locateLicenseFile(String strProductType, String strdeviceId) {
		// Checks in priority order, all in the external storage root: the product-suffixed txt,
		// then <deviceId>.txt, then authfile.db; the first found wins. For product codes other
		// than "10" and "11" the first path is "", whose File never exists.
		int result = 4;
		String authName = Environment.getExternalStorageDirectory().toString()
				+ "/" + "authfile" + ".db";
		String path = buildDevicePath(strProductType, strdeviceId);
		String authPathTXT = Environment.getExternalStorageDirectory().toString()
				+ "/" + strdeviceId + ".txt";

		File fileAuthDB = new File(authName);
		File fileAuthTXT = new File(path);
		File fileAuthTXTDevice = new File(authPathTXT);
		if (fileAuthTXT.exists())
			result = 1;
		else if (fileAuthTXTDevice.exists())
			result = 2;
		else if (fileAuthDB.exists())
			result = 3;
		else {
			result = 4;
		}
		return result;

	}

	/**
	 * 连接网络进行授权
	 * @param productType  授权类型
	 * @param sno 序列号
	 * @param mno 厂商号
	 * @param mac       Wifi的MAC 地址 
	 * @param deviceId  硬件设备标识id
	 * @param imsi		IMSI固件ID是IMSI（国际移动用户识别码的简称(International Mobile Subscriber Identity)）
	 * @param channelNo 渠道号
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws Exception
	 */
	int activateOnline(String productType, String sno, String mno,
			String mac, String deviceId, String imsi,
			String channelNo) throws UnsupportedEncodingException, Exception {
		// Every branch below overwrites this starting value.
		int result = 0;
		String str = "";
		String serNo = null;
		DeviceInfo devInfo = new DeviceInfo();
		devInfo.mno = mno;
		devInfo.sno = sno;
		devInfo.deviceId = deviceId;
		devInfo.androidId = mac;
		devInfo.simNo = imsi;
		
		// The device serial sent is deviceId, falling back to mac when deviceId is empty or the
		// text "null".
		if (deviceId != null && !deviceId.equals("")&& !deviceId.equals("null"))
			serNo = deviceId;
		else
			serNo= mac;
		
		AesCipher cipher = new AesCipher();

		try {
			// Serial, vendor number and device serial are each encrypted with the same key bytes
			// and text-encoded. Then '+' is replaced by '*' and '/' by '-', so "a+b/c" becomes
			// "a*b-c".
			byte[] encryptionBytes = cipher.encrypt(
					sno.toString().getBytes("UTF-8"),
					"YOUR_LICENSE_KEY".getBytes());
			byte[] encryptionMNO = cipher.encrypt(mno.toString()
					.getBytes("UTF-8"), "YOUR_LICENSE_KEY".getBytes());
			byte[] encryptionSerNo = cipher.encrypt(
					serNo.toString().getBytes("UTF-8"),
					"YOUR_LICENSE_KEY".getBytes());
			
			String snoCode = new TextCodec()
					.encodeBytes(encryptionBytes).replace("+", "*")
					.replace("/", "-");
			String mainCode = new TextCodec().encodeBytes(encryptionMNO)
					.replace("+", "*").replace("/", "-");
			String serNoCode = new TextCodec().encodeBytes(encryptionSerNo)
					.replace("+", "*").replace("/", "-");

			// Any exception in encryption or the request leaves str empty, which maps to -10006
			// below.
			str = CardActivator.activateCard(snoCode,mainCode,productType,serNoCode,channelNo);
			
		} catch (Exception ex) {
		}

		// Known server replies map to fixed codes; any other reply is parsed as an activation
		// record.
		if (str == null || str.equals("")) {
			result = -10006; //无激活结果
		} else if (str.equals("Please check Serial Number")
				|| str == "Please check Serial Number") {
			result = -10007; // 序列号错误
		} else if (str.equals("Used") || str == "Used") {
			result = -10008; //序列号已经使用
		} else if (str.equals("Timeout")) {
			result = -10021;
		} else if (str.equals("NoSuchKey")) {
			result = -10022;
		} else if (str.equals("AboveQuota")) {
			result = -10023;
		} else if (str.equals("KeyError")) {
			result = -10024;
		} else if (str.equals("EmptySno")) {
			result = -10025;
		} else if (str.equals("NoSuchType")) {
			result = -10026;
		} else if (str.equals("Sorry , activate the number has more than 5 times this year !!!")) {
			result = -10027;
		} else {
			// Stays -10015 if the reply has fewer than four '*' fields, the code fails
			// verification, or anything throws.
			result = -10015;
			try {
				String[] strs = str.split("\\*");
				devInfo.ano = strs[0];
				devInfo.productTypes = strs[1].split("#");
				devInfo.dueDates = strs[2].split("#");
				devInfo.sums = strs[3].split("#");
				LicenseVerifier verifier = new LicenseVerifier();
				boolean fleg = verifier.verifyCode(strs[0], mno.toString()
						, sno.toString());
				System.out.println("fleg:"+fleg);
			
				if (fleg == true) {
					// The saved record is reloaded by deviceId before the product check, so the
					// check uses what LicenseStorage kept; a failed save gives -10013.
					if(LicenseStorage.saveDeviceInfo(devInfo)){
						devInfo =LicenseStorage.loadDeviceInfo(deviceId);
						
						result = LicenseUtils.checkProductValidity(productType, devInfo.productTypes,devInfo.dueDates, devInfo.sums);
					}
					else
						result = -10013;
				}
			} catch (Exception ex) {
			}
		}
		return result;

	}

	

	/**
	 * 根据授权文件类型返回对应的授权文件路径，其他类型返回空串。
	 * 
	 * @param licType      授权文件类型
	 * @param productType  授权码类型
	 * @param strdeviceId  硬件设备标识id
	 * @return
	 */
	private String buildLicensePath(int licType, String productType,
			String strdeviceId) {
		// Any other type, such as 4, yields "", which checkFileLicense reports as -10012.
		String str = "";
		switch (licType) {
		case 1:
			str = buildDevicePath(productType, strdeviceId);
			break;
		case 2:
			str = Environment.getExternalStorageDirectory().toString() + "/"
					+ strdeviceId + ".txt";
			break;
		case 3:
			str = Environment.getExternalStorageDirectory().toString()
					+ "/authfile.db";
			break;

		}

		return str;
	}

	/**
	 * 判断从网络或本地获取的数据类型是txt 还是DB 类型
	 * @param fileName ，数据路径名称
	 * @param deviceId  deviceId
	 * @return
	 */
	private int detectFileType(String fileName, String deviceId) {
		// Stays 4 unless the file's base name matches the given device id.
		int result = 4;
		Log.e("auth.jar", "devID:" + deviceId);
		int indexPos = fileName.lastIndexOf(".");

		int indexPos1 = fileName.lastIndexOf("/");

		if ((fileName.substring(indexPos, fileName.length())).equals("")) {

			if (fileName.substring(indexPos1 + 1, indexPos).equals("authfile"))
				result = 3;
		} else {

			int indexPos3 = 0;
			try {
				indexPos3 = fileName.lastIndexOf("_");
			} catch (Exception ex) {

			}
			// A '_' exactly three characters before the last '.' marks a product-suffixed name.
			// For /sdcard/ABC_cp.txt, indexPos - indexPos3 is 3 and "ABC" is compared for type 1.
			// Otherwise the whole base name, ABC from /sdcard/ABC.txt, is compared for type 2.
			if ((indexPos3 > 0) && ((indexPos - indexPos3) == 3)) {// .txt

				String deviceid = fileName.substring(indexPos1 + 1, indexPos3);
				Log.e("auth.jar", "-3.deviceidTXT:" + deviceid);
				if (deviceid.equals(deviceId))
					result = 1;
			} else {
				String deviceid = fileName.substring(indexPos1 + 1, indexPos);
				Log.e("auth.jar", "-else.deviceidTXT:" + deviceid);
				if (deviceid.equals(deviceId))
					result = 2;
			}
		}

		return result;
	}

	/**
	 * 
	 *   获取授权文件后缀
	 * 
	 * @param fileName 授权文件路径
	 * @return 授权文件后缀
	 */
	private String parseFileSuffix(String fileName) {
		String result = "";
		try {
			int indexPos = fileName.lastIndexOf(".");
			int indexPos2 = fileName.lastIndexOf("_");
			// Takes the text between the last '_' and the last '.', so /sdcard/ABC_zj.txt gives
			// "zj". With no '_', the whole path before the last '.' is returned; if substring
			// throws, the result is "".
			result = fileName.substring(indexPos2 + 1, indexPos);
		} catch (Exception ex) {
		
		}
		if (result == null) {
			result = "";
		} else if (result.equals("") && !result.equals("")) {
			result = "";
		}
		if (result == null) {
			result = "11";
		} else if (result.equals("") && !result.equals("")) {
			result = "11";
		}
		return result;
	}

	/**
	 * 返回带PlatId和deviceId标识符的格式的路径
	 * @param productType，类型
	 * @param strdeviceId，设备的唯一id
	 * */
	private String buildDevicePath(String productType, String strdeviceId) {
		// Only "10" and "11" have a product-suffixed file; other codes give "", and a null code
		// throws.
		String str = "";
		if (productType.equals("10")) {
			str = Environment.getExternalStorageDirectory().toString() + "/"
					+ strdeviceId + "_cp.txt";
		}
		if (productType.equals("11")) {
			str = Environment.getExternalStorageDirectory().toString() + "/"
					+ strdeviceId + "_zj.txt";
		}

		return str;
	}

	/** 授权调用方法
	 * @param products 授权码类型 “10”车牌 “11”证件 “12”名片
	 * @param sno 序列号
	 * @param devicetype 授权文件路径
	 * @param mno 厂商号
	 * @param deviceId 设备号
	 * @param mac Wifi的MAC 地址 
	 * @param imsi 国际移动用户识别码的简称(International Mobile Subscriber Identity)
	 * @param channelNo 渠道号
	 */
	public int authorize(String products, String sno, String devicetype,
			String mno, String deviceId, String mac, String imsi,
			String channelNo) {

		String str = "";
		int fileType = 4;
		int result = -1;
		LicenseVerifier verifier = new LicenseVerifier();//判断授权码是否正确
		
		// For unknown, empty or "null" codes this is just the external storage root.
		String fileName_SD = getLicenseFilePath(products);
		String fileName_General="";
		
		fileName_General=Environment.getExternalStorageDirectory().toString()+"";
		boolean flag=false;
		String[] Mstr = new String[12];
		File f = new File(fileName_SD);//idcard plateid 授权文件存在的路径
		File fa = new File(fileName_General);//SD卡根目录
		if ((!f.exists()) && !fa.exists() && fa.exists()) {
			result = -1;
			fileType = 1;
		} else {
			// Local source 1: decode the .lsc file; readLicenseFile also copies its raw text into
			// old_lsc row 1.
			if (f.exists() == true) {
				try{
					Mstr = readLicenseFile(fileName_SD);
				}catch(Exception exp){
					// A read or decode failure leaves empty serial and code, so the first check
					// below fails.
					Mstr[1]= "";
					Mstr[2]= "";
				}

				 // Decoded fields used: 1 serial, 2 code, 3 device id, and 7 and 8 as a second
				 // serial and code pair tried if the first fails.
				 flag=verifier.verifyCode(Mstr[2], mno, Mstr[1]);
				//如果 flag = false 验证授权文件的后缀对应的授权码
				if ((!flag) && (Mstr.length>8)&&(Mstr[8]!=null)&&(Mstr[7]!=null)){
					flag = verifier.verifyCode(Mstr[8], mno, Mstr[7]);
				}
				//授权内容中的设备号与本机设备号一致时也视为已授权
				if ((!flag) && (Mstr[3].equals(deviceKey) || Mstr[3]
						.equals(altDeviceKey))) {
					flag = true;
				}
				// 0 means a local source was used; it turns into 1 below when the check fails, so
				// the fallback runs.
				fileType = 0;
			} else {
				
				// Local source 2: with no .lsc file, use the license text last cached in old_lsc
				// row 1.
				LicenseDatabase lDB = new LicenseDatabase(appContext, "wt.db", 2);
		
				String[] obj = { "1" };
				//查询 old_lsc 中保存的授权内容
				str = lDB.queryContent(SELECT_SQL, obj);
				if ((str == null) || (str.equals(""))) {
					if (!fa.exists() && fa.exists()) {
						fileType = 1;
					} else {
						
						// Local source 3: with nothing cached, use the DeviceInfo saved by an
						// earlier file check or activation. A verified code still fails if
						// checkProductValidity returns nonzero for this product, and a null record
						// leaves flag false.
						DeviceInfo devInfo = LicenseStorage
								.loadDeviceInfo(deviceId);

						if (devInfo != null) {
							flag = verifier.verifyCode(devInfo.ano, mno,
									devInfo.sno);
							if (flag) {//验证授权文件
								//检验deviceId对应的商户是否有权限访问产品!
								int iErrorCode = LicenseUtils.checkProductValidity(
										products, devInfo.productTypes,
										devInfo.dueDates, devInfo.sums);
								if (iErrorCode == 0)
									flag = true;
								else {
									flag = false;
								}
							}
							// A stored device id equal to a local key overrides a failed code or
							// product check.
							if ((!flag)
									&& ((devInfo.deviceId.equals(deviceKey)) || (devInfo.deviceId
											.equals(altDeviceKey)))) {
								flag = true;
							}
						}
						fileType = 0;

					}
				} else {  //用数据库中保存的授权内容进行验证
					// Decodes the cached text as readLicenseFile does and applies the same three
					// checks.
					try {
						String dLicense = "";
						KeyCodec kc = new KeyCodec();
						dLicense = kc.decodeSecret(str,"YOUR_LICENSE_KEY");
						Mstr = dLicense.split(",");
						flag = verifier.verifyCode(Mstr[2], mno,Mstr[1]);
						if ((!flag)&&(Mstr.length>8)&&(Mstr[8]!=null)&&(Mstr[7]!=null)){
							flag = verifier.verifyCode(Mstr[8], mno,
								Mstr[7]);  //用sno.type.code 验证授权号
						}
						if ((!flag)&&(Mstr[3].equals(deviceKey) || Mstr[3]
								.equals(altDeviceKey))) {
								flag = true;
						}
						//创建licdata的文件夹
						File fal = new File(Environment
								.getExternalStorageDirectory().toString()
								+ "/licdata/");
						if (!fal.exists()) {
							fal.mkdirs();//创建目录
						}
						
						FileOutputStream out = new FileOutputStream(
								fileName_SD);//lsc文件
						out.write(str.getBytes());
						out.close();
						fileType = 0;
					} catch (Exception exp) {
						exp.printStackTrace();
						// Even a decode or write failure counts as a local source used, so the
						// result rests on flag.
						fileType = 0;
					}
				}

			}
			if (!flag) {
				result = -1;//验证失败
				fileType = 1;
			} else {
				result = 0;
			}
		}
		//本地授权未通过时：有序列号则走网络授权，否则按授权文件验证
		if(fileType!=0){
			
		 	// Without a serial number, a license file is checked: devicetype if it names one,
		 	// otherwise whichever file locateLicenseFile finds.
		 	if(sno==null||sno.equals("")||sno.equals("null")){
		 		
				if (devicetype != null
						&& !devicetype.equals("")
						&& !devicetype.equals("null")
						&& !devicetype.equals(" ")) {

					// Files are matched against deviceId, or mac when deviceId is empty or the
					// text "null".
					String strdeviceId = mac;
					if (deviceId!=null && !deviceId.equals("")&& !deviceId.equals("null"))
						strdeviceId = deviceId;
					fileType = detectFileType(devicetype, strdeviceId);
					Log.e("auth.jar", "type_int:" + fileType);
					// mno goes into checkFileLicense's strdeviceID, the value its codes are
					// verified against.
					result = checkFileLicense(products, fileType, devicetype, mno,
							mac,deviceId,imsi);
				} else {

					String strdeviceId = mac;
					if (deviceId!=null && !deviceId.equals("")&& !deviceId.equals("null"))
						strdeviceId = deviceId;

					fileType = locateLicenseFile(products, strdeviceId);

					String path = buildLicensePath(fileType, products, strdeviceId);
					System.out.println("创建授权文件");
					result = checkFileLicense(products, fileType, path, mno, mac,deviceId,imsi);
				}
			}else{
				try{	
					// Order must match activateOnline's parameters, which AuthTask passes by
					// index.
					String[] strParams =new String[7];
					strParams[0] = products;
					strParams[1] = sno;
					strParams[2] = mno;
					strParams[3] = mac;
					strParams[4] = deviceId;
					strParams[5] = imsi;
					strParams[6] = channelNo;		
					result = -10014;
					// get blocks the calling thread until the background activation returns; if it
					// is interrupted or fails, result stays -10014.
					authTask.execute(strParams);//网络访问属于异步模式
					result = (Integer) authTask.get();
				}catch(InterruptedException iex){
				}catch(ExecutionException eex){
				}
			}
		}
		return result;
	}


	/**
	 * 获取证书，获取授权文件内容，保存到字符串数组Mstr
	 *     读取授权文件的内容，并保存到字符数组内
	 * @param path，证书文件所在的路径
	 * @return 返回证书内容 Mstr [] 数组
	 * @throws Exception
	 */
	public String[] readLicenseFile(String path) throws Exception {
		String[] Mstr = null;
		KeyCodec kc = new KeyCodec();
		
		
		FileReader fileReader = new FileReader(path);
		BufferedReader buffReader = new BufferedReader(fileReader);
		String strTep = "";

		// Lines are concatenated without newlines before decoding.
		strTep = buffReader.readLine();
		String licenseContent ="";
		while (strTep != null) {

			licenseContent +=strTep;
			strTep = buffReader.readLine();
		}
		buffReader.close();
		fileReader.close();
        
		// The decoded text is split on commas into the fields authorize reads by index.
		Mstr = kc.decodeSecret(licenseContent, "YOUR_LICENSE_KEY").split(",");
		LicenseDatabase lDB=new LicenseDatabase(appContext,"wt.db",2);
		//Old_lsc 中插入数据
		String[] obj = { "1" };
		// Caches the raw encoded text in row 1: the row is updated when it has content and
		// inserted when the query returns "".
		String str = lDB.queryContent(SELECT_SQL, obj);
		if ((str != null) &&!str.equals("")) {
			Object[] obj1 = { licenseContent, 1 };
			lDB.executeUpdate(UPDATE_SQL, obj1);
		} else if ((str != null) && str.equals("")) {
			Object[] object1 = { 1, licenseContent };
			lDB.executeUpdate(INSERT_SQL, object1);
		}
		 return Mstr;
	}

	

	/**
	 * 获取授权文件路径
	 * @param strProductType 授权码类型，对应 sdcard/licdata/*.lsc
	 * @return
	 */
	public String getLicenseFilePath(String strProductType) {
		// "10", "11" and "12" map to plateid.lsc, idcard.lsc and namecard.lsc under licdata.
		// Anything else, including null, "" and "null", yields the external storage root.
		String fileName_SD = "";
		if (strProductType !=null && !strProductType.equals("") && !strProductType.equals("null")) {

			if (strProductType.equals("10")) {
				fileName_SD = Environment.getExternalStorageDirectory()
						.toString() + "/licdata/plateid.lsc";

			} else if (strProductType.equals("11")) {
				fileName_SD = Environment.getExternalStorageDirectory()
						.toString() + "/licdata/idcard.lsc";

			} else if (strProductType.equals("12")) {
				fileName_SD = Environment.getExternalStorageDirectory()
						.toString() + "/licdata/namecard.lsc";

			} else {
				fileName_SD = Environment.getExternalStorageDirectory()
						.toString() + "";
			}
		} else {
			fileName_SD = Environment.getExternalStorageDirectory().toString()
					+ "";
		}
		return fileName_SD;
	}
	
}
