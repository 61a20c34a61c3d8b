/*
 * Decides whether a scene type is licensed on this device, first from cached data and then from a
 * license file or an online activation. authenticate tries, in order, a per-type .lsc file, a copy
 * of that file kept in a one-row database table, and device info saved earlier through
 * LicenseManager2. Each candidate's ano is checked against the MAC address and sno with
 * LicenseVerifier. When none passes, a blank sno sends control to verifyLocalFile and a given sno
 * to the online check run by the AsyncTask. Both fallbacks save a DeviceInfo through
 * LicenseManager2, reload it and let LicenseCipher.verify return the final code.
 */
package com.dalbelia.lisence;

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

/**
 * 
 *Verify cache, Localfile or Online verify
 */

public class LicenseManager {
	/**
	 * Row _id=1 of old_lsc holds the raw, unsplit text of the cached .lsc file. readLicenseFile
	 * writes it and authenticate reads it back when the file is gone.
	 */
	private static String selectSql="select * from old_lsc where _id=1";
	private static String insertSql="insert into old_lsc(_id,wt_content) values(?,?)";
	private static String updateSql="update old_lsc set wt_content=? where _id=?";
	/**
	 * Created once per manager. authenticate's online branch executes it and blocks on get() for
	 * its Integer result.
	 */
	private AsyncTask task = null;
	private 	Context context;
	
	/**
	 * The context is needed by DatabaseHelper and is also passed to LicenseManager2 before any
	 * save or load goes through it.
	 */
	public LicenseManager(Context context) {
		task = new AuthAsyncTask(this);
		this.context = context;
		LicenseManager2.setContext(context);
	}
	/**
	 * Verify license locally
	 * @param type  Scene Type
	 * @param fvType  local file Type
	 * @param fvid    local file path
	 * @param mid      MAC address
	 * @param aid  AndroidID
	 * @param did  DeviceID
	 * @param imsi IMSI
	 */
	private int verifyLocalFile(String type,int fvType, String fvid, String mid,String aid, String did,String imsi) {
		// Result codes: -10012 for an empty or missing path, -10015 for content that does not
		// verify or an unknown fvType, -10013 when saving fails. Otherwise the code comes from
		// LicenseCipher.verify for the given type.
		int flag = -1;
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.mno = mid;
		deviceInfo.androidId = aid;
		deviceInfo.deviceId = did;
		deviceInfo.simNo = imsi;
		File f = new File(fvid);
		if(fvid==null ||fvid.equals("")){
			flag = -10012;   // local file does not exist
		}else{
			if(!f.exists()){
				flag = -10012;   // local file does not exist
			}else{
				LicenseVerifier lv = new LicenseVerifier();
				String fv = "";
				String sno="";
				String ano ="";
				switch (fvType) {
				case 1:   // <id>_xx.txt
					try {
						FileReader reader = new FileReader(fvid);		
						BufferedReader br = new BufferedReader(reader);
						String str = br.readLine();
						while (str != null) {
							fv +=str;
							str = br.readLine();
						}
						br.close();
						reader.close();
					} catch (FileNotFoundException e) {
						fv = "";
					} catch (IOException e) {
						fv = "";
					}
					// Type 1 content is "sno*ano", with the file's lines joined without
					// separators. The type is taken from the file name, e.g. "/sdcard/123_zj.txt"
					// gives "zj" from getFileSuffix.
					String[] argsl = fv.split("\\*");  // sno*ano
					if(argsl.length>=2){
						sno=argsl[0];
						ano=argsl[1];
						
						deviceInfo.sno=argsl[0];
						deviceInfo.ano=argsl[1];
						String type_int = getFileSuffix(fvid);
						deviceInfo.types[0] = type_int;
						deviceInfo.dueDates[0] = "";
						deviceInfo.sums[0] = "";
					}
					// With fewer than two fields, sno and ano stay empty and this check decides
					// the result. Both ano and sno are uppercased before verification.
					if(!lv.verify(ano.toString().toUpperCase(),mid.toString(), sno.toString().toUpperCase())){
						flag = -10015;
						return flag;
					}
					break;
				case 2:   // <id>.txt
					// A usable device id replaces the Android id here, because the last character
					// of that id is the key used to decrypt the type, date and sum fields below.
					if(did!=null && !did.equals("") && !did.equals("null")){
						aid = did;
					}
					try {
						FileReader reader = new FileReader(fvid);		
						BufferedReader br = new BufferedReader(reader);
						String str = br.readLine();
						while (str != null) {
							fv +=str;
							str = br.readLine();
						}
						br.close();
						reader.close();
					} catch (FileNotFoundException e) {
						fv = "";
					} catch (IOException e) {
						fv = "";
					}
					// Index 0 is not read. 1 is sno, 2 is ano, and 3 to 5 are encrypted lists
					// whose entries are separated by '#'.
					String[] args = fv.split("\\*");  // fields 1..5: sno, ano, types, due dates, sums
					if(args.length>=4){
						sno=args[1];
						ano=args[2];
						deviceInfo.sno=args[1];
						deviceInfo.ano=args[2];
						// An id ending in '7' decrypts with the key "7". The three lists stay
						// parallel, one entry per licensed type.
						deviceInfo.types = LicenseCipher.decrypt(""+aid.charAt(aid.length()-1), args[3]).split("#");
						deviceInfo.dueDates = LicenseCipher.decrypt(""+aid.charAt(aid.length()-1), args[4]).split("#");
						deviceInfo.sums = LicenseCipher.decrypt(""+aid.charAt(aid.length()-1), args[5]).split("#");
						if(!lv.verify(ano.toString().toUpperCase(),mid.toString(), sno.toString().toUpperCase())){
							flag = -10015;
							return flag;
						}
					}
					break;
				case 3:   // authfile.db
					String[] strs = null;
					if(did!=null && !did.equals("") && !did.equals("null")){
						// The record is looked up by device id when present, otherwise by Android
						// id, and is read as sno, ano, types, due dates, sums. A null record means
						// -10015.
						strs = LicenseDbReader.readAuthRecord(fvid, did);
					}else{
						strs = LicenseDbReader.readAuthRecord(fvid, aid);
					}
					if(strs!=null){
						sno = strs[0];
						ano = strs[1];
						deviceInfo.sno=strs[0];
						deviceInfo.ano=strs[1];
						deviceInfo.types = strs[2].split("#");
						deviceInfo.dueDates = strs[3].split("#");
						deviceInfo.sums = strs[4].split("#");
						if(!lv.verify(ano.toString().toUpperCase(),mid.toString(), sno.toString().toUpperCase())){
							flag = -10015;
							return flag;
						}
					}else{
						flag = -10015;
						return flag;
					}					
					break;
				default:
					flag = -10015;
					return flag;
				}
				// The saved info is reloaded by device id and verified again, so the final code
				// reflects what LicenseManager2 actually stored.
				boolean b = LicenseManager2.saveInfo(deviceInfo);
				if(b){
					DeviceInfo info = LicenseManager2.loadInfo(did);
					if(lv.verify(info.ano.toUpperCase(),info.mno.toString(), info.sno.toString().toUpperCase())){
						flag = LicenseCipher.verify(type, info.types, info.dueDates, info.sums);
					}else{
						flag = -10015;
					}
				}else{
					flag = -10013;   // failed to save the license info locally
				}

			}
		}
		return flag;
	}
	/**
	 * File kinds are checked in priority order: <id>_cp/_zj.txt is 1, <id>.txt is 2, authfile.db
	 * is 3, and none of them gives 4. For types other than "10" and "11", buildPath returns "",
	 * which never exists, so the check starts at the txt file.
	 */
	private int detectStorageType(String type,String idcard){
		String tPath = buildPath(type,idcard);
		String idTxtPath = Environment.getExternalStorageDirectory().toString()+"/"+idcard+".txt";
		String dbPath = Environment.getExternalStorageDirectory().toString()+"/authfile.db";
		File flsc = new File(tPath);
		File ftxt = new File(idTxtPath);
		File fdb = new File(dbPath);
		int type_int = 3;
		if(flsc.exists()){
			type_int = 1;
		}else if(ftxt.exists()){
			type_int = 2;
		}else if(fdb.exists()){
			type_int = 3;
		}else{
			type_int = 4;
		}
		return type_int;
		
	}
	/**
	 * Verify license online
	 * @param type Scene Type
	 * @param sno  SNO
	 * @param mno  MAC address
	 * @param aid  AndroidID
	 * @param did  DeviceID
	 * @param imsi IMSI
	 * @param serverUrl    Server address
	 * @throws UnsupportedEncodingException
	 * @throws Exception
	 */
	private int verifyOnline(String type,String sno,String mno,String aid,String did,String imsi,String serverUrl) throws UnsupportedEncodingException, Exception{
		// Codes: -10006 for an empty reply or any exception while encrypting or calling the
		// server. Each fixed server message has its own code. Any other reply is parsed as
		// "ano*types*dueDates*sums".
		int flag = -1;
		
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.sno = sno;
		deviceInfo.mno = mno;
		deviceInfo.deviceId = did;
		deviceInfo.androidId = aid;
		deviceInfo.simNo = imsi;
		
		// The device id, when usable, is what gets encrypted and sent in place of the Android id.
		if(did!=null && !did.equals("") && !did.equals("null")){
			aid = did;
		}
	    AesCipher aes = new  AesCipher();
	    String ws = "";	
	    try {
	    byte[] ss = aes.encrypt(sno.toString().getBytes("UTF-8"), "wtversion5_5".getBytes());
	    byte[] mm = aes.encrypt(mno.toString().getBytes("UTF-8"), "wtversion5_5".getBytes());
	    byte[] aa = aes.encrypt(aid.toString().getBytes("UTF-8"), "wtversion5_5".getBytes());
		// The encrypted bytes are encoded by TextCodec, then '+' becomes '*' and '/' becomes '-'
		// before being passed to ActivationClient.
		String psno =new TextCodec().encodeBytes(ss).replace("+", "*").replace("/", "-");
		String pmno = new TextCodec().encodeBytes(mm).replace("+", "*").replace("/", "-");
		String paid =new TextCodec().encodeBytes(aa).replace("+", "*").replace("/", "-");
		ws = ActivationClient.activateCard(psno, pmno, type, paid,serverUrl);  
		System.out.println(""+ws);

	    } catch (Exception e1) {	
	    }
        if(ws==null||ws.equals("")){
        	flag = -10006;   // server exception
		}else if(ws.equals("Please check Serial Number")||ws=="Please check Serial Number") {
			flag = -10007;   // SNO does not exist
		}else if(ws.equals("Used")||ws=="Used"){
			flag = -10008;   // SNO already used
		}else if(ws.equals("Timeout")){
			flag = -10021;   // Timeout
		}else if(ws.equals("NoSuchKey")){
			flag = -10022;  // NoSuchKey
		}else if(ws.equals("AboveQuota")){
			flag = -10023;  // AboveQuota
		}else if(ws.equals("KeyError")){
			flag = -10024;  // KeyError
		}else if(ws.equals("EmptySno")){
			flag = -10025;  // EmptySno
		}else if(ws.equals("NoSuchType")){
			flag = -10026;  // NoSuchType
		}else if(ws.equals("Sorry , activate the number has more than 5 times this year !!!")){
			flag = -10027;  // Upper limit
		}else{
			// The preset -10015 is kept if the reply has too few fields, the ano check fails, or
			// parsing throws. Unlike verifyLocalFile, the reloaded info is not checked with
			// LicenseVerifier again.
			flag = -10015;
		    try {
				String[] args = ws.split("\\*");  // ano*types*dueDates*sums
				deviceInfo.ano=args[0];
				deviceInfo.types = args[1].split("#");
				deviceInfo.dueDates = args[2].split("#");
				deviceInfo.sums = args[3].split("#");	
				boolean fleg = new LicenseVerifier().verify(args[0], mno.toString(), sno.toString());
				System.out.println("fleg:"+fleg);
				if(fleg){
					boolean b = LicenseManager2.saveInfo(deviceInfo);
					if(b){
						DeviceInfo info = LicenseManager2.loadInfo(did);
						flag = LicenseCipher.verify(type, info.types, info.dueDates, info.sums);
					}else{
						flag = -10013;   // Online verify succeeded but fail to save file locally
					}
				}
		    } catch (Exception e) {

		    }
		}

		return flag;
	}
	/**
	 * Verify license
	 * @param type   Scene Type
	 * @param sno    SNO
	 * @param lfp    LicenseFilePath
	 * @param mno    MAC address
	 * @param did    DeviceID
	 * @param aid    AndroidID
	 * @param imsi   IMSI 
	 * @param serverUrl   Server address
	 */
	public int authenticate(String type,String sno,String lfp, String mno,String did,String aid,String imsi,String serverUrl) {
		// litFlag marks that no cached source verified, so a file or online check must follow.
		// flag stays 0 when the .lsc file or its database copy verifies.
		boolean succ = false;
		int flag = 0;
		boolean litFlag = false;
		String[] localDetail = new String[12];
		String filePath = "";
		LicenseVerifier lv=new LicenseVerifier();
		String licensePath = getLicenseFilePath(type);
		String storagePath = Environment.getExternalStorageDirectory().toString()+"";
		File licenseFile = new File(licensePath);
		File storageFile = new File(storagePath);
		if(!licenseFile.exists() && !storageFile.exists() && storageFile.exists()){
			litFlag = true;
			flag = -1;
		}else {
			if(licenseFile.exists()){
				try {
					// readLicenseFile also refreshes the database copy. If it throws, fields 1 and
					// 2 are blanked so the check below fails.
					localDetail = readLicenseFile(licensePath);
				} catch (Exception e) {
					localDetail[1] = "";
					localDetail[2] = "";									
				}
				
				// Fields 1 and 2 are the sno and ano. A second pair at fields 7 and 8 is tried
				// only when the first pair fails.
				succ = lv.verify(localDetail[2], mno, localDetail[1]);
				if(!succ){
					if(localDetail.length>=8 && localDetail[8] != null && localDetail[7] != null){
						succ = lv.verify(localDetail[8], mno, localDetail[7]);
					}					
				}
				if(!succ){
					litFlag = true;// cached license file did not verify
					flag = -1;
				}
			}else{
				// With no .lsc file, the database copy saved by an earlier readLicenseFile is used
				// instead. Its raw text is written back to the .lsc path so later calls find the
				// file again.
				DatabaseHelper dh = new DatabaseHelper(context, "", 2);
				String result = dh.select(selectSql, null);
				if(result!=null && !result.equals("")){
					try {
						StorageCipher sCipher = new StorageCipher();
						String rst = sCipher.encryptText(result, "wtversion5_5");
						String[] args = rst.split(",");
						succ = lv.verify(args[2],mno, args[1]);
						if(!succ){
							if(args.length>=8 && args[8] != null && args[7] != null){
								succ = lv.verify(args[8], mno, args[7]);
							}							
						}
						
						// restore the license file from the database copy
						File desDir = new File(Environment.getExternalStorageDirectory().toString()+"/dalbelia/");
						// The .lsc path lies in a subfolder of external storage, which must exist
						// before FileOutputStream can create the file.
						if(!desDir.exists()){
							desDir.mkdirs();
						}
						FileOutputStream os = new FileOutputStream(licensePath);
						os.write(result.getBytes());
						os.close();						
						
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}else{
					if(!storageFile.exists() && storageFile.exists()){
						litFlag = true;
						flag = -1;
					}else{
						System.out.println("");
						// The last cached source is info saved by an earlier successful
						// verification. Here success needs both the ano check and
						// LicenseCipher.verify returning 0 for this type.
						DeviceInfo deviceInfo = LicenseManager2.loadInfo(did);
						System.out.println("");
						if(deviceInfo!=null){
							succ = lv.verify(deviceInfo.ano,mno, deviceInfo.sno);
							if(succ){
								flag = LicenseCipher.verify(type, deviceInfo.types, deviceInfo.dueDates, deviceInfo.sums);
								if(flag!=0){
									succ = false;
								}else{
									succ = true;
								}
							}
						}					
					}
				}
			}
			if(!succ){
           	    litFlag = true;// local verification failed, fall back to file or online verification
				flag=-1;;
			}	
		}
		
		if(litFlag){
			if(sno==null || sno.equals("") || sno.equals("null")){
				// A blank, "null" or single-space path means the file is found by probing fixed
				// locations. Otherwise the given path is classified by its name.
				if(lfp == null || lfp.equals("") || lfp.equals("null") || lfp.equals(" ")){// no license path given: look for a local license file
					int fileType = 3;
					if(did!=null && !did.equals("") && !did.equals("null")){
						fileType = detectStorageType(type,did);
						filePath = getLicensePath(fileType, type, did);
					}else{
						fileType = detectStorageType(type,aid);
						filePath = getLicensePath(fileType, type, aid);
					}
					System.out.println("");
					flag = verifyLocalFile(type, fileType, filePath, mno, aid, did, imsi);
				}else{// license file path given
					int type_int = 3;
					if(did!=null && !did.equals("") && !did.equals("null")){
						type_int = resolveFileType(lfp,did);
					}else{
						type_int = resolveFileType(lfp,aid);
					}
					Log.e("auth.jar","type_int:"+type_int);
					flag = verifyLocalFile(type,type_int, lfp, mno, aid, did, imsi);
				}	
			} else {//Online validation
				// -10014 remains the result if waiting is interrupted or the task throws.
				String[] args = new String[] { type,sno,mno,aid,did,imsi,serverUrl};				
				flag = -10014;
				try {
					task.execute(args);
					Object o = task.get();
					flag = (Integer) o;

				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
				}
			}
		}
		return flag;
	}
	/**
	 * Determines the storage type of a license file from its name and the device id.
	 */
	private int resolveFileType(String fvid,String idcard){
		// Names compare against idcard: "/sdcard/123_zj.txt" has its underscore three places
		// before the dot and gives 1 for id "123". "/sdcard/123.txt" gives 2. A name for another
		// id gives 4.
		int type = 3;
		Log.e("auth.jar","devID:"+idcard);
		int point=fvid.lastIndexOf(".");
		int xie=fvid.lastIndexOf("/");
		String flag=fvid.substring(point, fvid.length());
		if(!flag.equals("")){
			String deviceidTXT = "";
			int fileName = 0;
			try {
				fileName=fvid.lastIndexOf("_"); 
			} catch (Exception e) {
				
			}
			if(fileName>0 && ((point-fileName)==3)){  // <id>_xx.txt
				deviceidTXT = fvid.substring(xie+1, fileName);;
				Log.e("auth.jar","-3.deviceidTXT:"+deviceidTXT);
				if(deviceidTXT.equals(idcard)){
					type = 1;
				}else{
					type = 4;
				}
			}else{  
				deviceidTXT = fvid.substring(xie+1, point);
				Log.e("auth.jar","-else.deviceidTXT:"+deviceidTXT);
				if(deviceidTXT.equals(idcard)){     // <id>.txt
					type = 2;
				}else{
					type = 4;
				}
			}
		}else{
			if(fvid.substring(xie+1,point).equals("authfile")){//authfile.db
				type = 3;
			}else{
				type = 4;
			}
		}
		return type;
	}
	private String getFileSuffix(String fvid){
		// Returns the text between the last '_' and the last '.', or "" if that substring throws.
		String type = "";
		try {
			int point=fvid.lastIndexOf(".");
			int sX=fvid.lastIndexOf("_"); 
			type = fvid.substring(sX+1, point);
		} catch (Exception e) {
		}
		if(type!=null&&!type.equals("")){
			if(type.equals("")){
				type = "";
			}
		}
		if(type!=null&&!type.equals("")){
			if(type.equals("")){
				type = "11";
			}
		}
		return type;
	}
	private String getLicensePath(int storageValue,String type,String dID){
		// Codes 1 to 3 map to their file paths. Any other code, including 4 from
		// detectStorageType, yields "", which verifyLocalFile reports as -10012.
		String filePath = "";
		switch (storageValue) {
		case 1:
			filePath = buildPath(type,dID);
			break;
		case 2:
			filePath = Environment.getExternalStorageDirectory().toString()+"/"+dID+".txt";
			break;
		case 3:
			filePath = Environment.getExternalStorageDirectory().toString()+"/authfile.db";
			break;

		default:
			break;
		}
		return filePath;
	}
	private  String buildPath(String type, String idcard) {
		// Only types "10" and "11" have an id-based file, with suffix "_cp" and "_zj"
		// respectively. Any other type yields "".
		String path = "";
		if(type.equals("10")){
			path = Environment.getExternalStorageDirectory().toString()+"/"+idcard+"_cp.txt";
		}
		if(type.equals("11")){
			path = Environment.getExternalStorageDirectory().toString()+"/"+idcard+"_zj.txt";
		}
		return path;
	}
	
	public String[] readLicenseFile(String path) throws Exception{
		// The lines are joined without separators, passed through StorageCipher and split on
		// commas into the fields that authenticate indexes.
		StorageCipher sCipher = new StorageCipher();
		FileReader reader = new FileReader(path);
		BufferedReader br = new BufferedReader(reader);
		String result = "";
		String str = br.readLine();
		while (str != null) {
			result +=str;
			str = br.readLine();
		}
		br.close();
		reader.close();
		String rst = sCipher.encryptText(result, "wtversion5_5");
		String[] args = rst.split(",");
		System.out.println("");
		DatabaseHelper dh = new DatabaseHelper(context, "", 2);
		String rs=dh.select(selectSql, null);
		// A non-empty row is updated in place and an empty result triggers an insert. A null
		// result changes nothing. The parameter order follows each statement's placeholders.
		if(rs!=null && !rs.equals("")){
			System.out.println("");
			Object[] params1=new Object[]{result,1};
			dh.execute(updateSql, params1);
			System.out.println("");

		}else if(rs!=null && rs.equals("")){  // not stored yet: insert it
			System.out.println("");
			Object[] params2=new Object[]{1,result};
            dh.execute(insertSql, params2);
		}
		return args;
	}
	public String getLicenseFilePath(String type) {
		// Types "10", "11" and "12" map to their own .lsc file. Blank, "null" or other types yield
		// the external storage root path itself.
		String licensePath = "";
		if (type != null && !type.equals("") && !type.equals("null")) {
			if (type.equals("10")) {
				licensePath = Environment.getExternalStorageDirectory()
						.toString() + "/dalbelia/plateid.lsc";
			} else if (type.equals("11")) {
				licensePath = Environment.getExternalStorageDirectory()
						.toString() + "/dalbelia/idcard.lsc";
			} else if (type.equals("12")) {
				licensePath = Environment.getExternalStorageDirectory()
						.toString() + "/dalbelia/namecard.lsc";
			} else {
				licensePath = Environment.getExternalStorageDirectory()
						.toString() + "";
			}
		} else {
			licensePath = Environment.getExternalStorageDirectory().toString()
					+ "";
		}
		return licensePath;
	}

}
