/*
 * Collects images of both sides of an identity card, sends each through an image-quality step and
 * an OCR algorithm, and returns the recognised fields as JSON to the caller. Images arrive in
 * onActivityResult from a quality-detect screen (request 99), the gallery (97), the system camera
 * (98), or as a finished JSON string (96). Gallery and camera images pass through
 * checkImageQuality first; then OcrTask builds the request off the UI thread and handleOcrResult
 * stores the text per side in frontInfoJson or backInfoJson. Once the sides that ocrFlag and
 * region require are filled, a result JSON is built and returnResult finishes the activity. The
 * processing flag blocks new results and the back key while one image is in flight.
 */
package com.landevio.sdk.ext;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpidcardocr.IDCardParam;
import com.landevio.sdk.mpidcardocr.IDCardRemoteParam;
import com.landevio.sdk.mpidcardocr.IDCardResult;
import com.landevio.sdk.mpidcardqualitydetect.QualityRequest;
import com.landevio.sdk.mpidcardqualitydetect.QualityResult;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on MPAbsAlgorithmActivity, which supplies the fields mAlgAgent and mListener that
 * initAlgorithmAgent and initAlgorithmListener assign, and the hooks overridden here such as
 * constructInitParam and onAlgorithInit.
 */
public class MPIDCardMulOCRActivity extends MPAbsAlgorithmActivity  {
	

	/**
	 * Read from the "modeflag" extra; here it is only logged and passed on to the quality-detect
	 * activity.
	 */
	private int modeFlag;
	
	/**
	 * Read from the "ocrflag" extra, default 2. A value of 0 hides the reverse layout and lets
	 * local-mode results return after the front side alone. The value is echoed back in the result
	 * intent.
	 */
	private int ocrFlag;

	private Button backButton;
	private ImageButton frontButton;
	private ImageButton reverseButton;
	private TextView frontTakePicText;
	private TextView reverseTakePicText;
	private FrameLayout frontLayout;
	private FrameLayout reverseLayout;
	private ImageView frontImage;
	private ImageView reverseImage;
	private ImageView frontSuccessBg;
	private ImageView reverseSuccessBg;
	private String packageName;
	
	TextView frontSuccessText;
	TextView reverseSuccessText;
	/**
	 * Captured and decoded images are written here as id_card_front.jpg or id_card_reverse.jpg;
	 * initData replaces the value with the "savepath" extra or this same default.
	 */
	private String savePath = Environment.getExternalStorageDirectory() + "/SampleVendor/APP/idcard/";
	/**
	 * Side of the image currently being recognised: 1 front, -1 reverse. Request 99 and 96 may
	 * also set 0 from a missing "cardflag" extra, which matches neither side's branch.
	 */
	private int cardFlag;
	/**
	 * Front text kept between results. In local mode it is comma-joined "label:value" pairs, in
	 * remote mode a JSON array string, and after request 96 a full JSON object; completion checks
	 * count it as present only when longer than 2 characters, so "[]" does not count.
	 */
	private String frontInfoJson;
	private String backInfoJson;
	boolean albumFlag = false;
	/**
	 * Side used for gallery and camera captures and for the quality request direction; 1 means
	 * front and any other value reverse. It starts at 1.
	 */
	int cardSide = 1;

	/**
	 * Forwarded unchanged to the quality-detect activity.
	 */
	private int saveFlag = 1;

	/**
	 * Copied into verifyMode by initData; the "verify" extra defaults to false there, so this
	 * initial true never takes effect.
	 */
	private boolean verify = true;

	private String region;
	private String apiKey;
	private String requestUrl;

	/**
	 * When true and the front side is processed locally, the OCR request gets bit 1 set and the
	 * save directory.
	 */
	private boolean faceFlag = true;
	
	/**
	 * Set true as an image enters the pipeline and cleared on every failure path or in
	 * OcrTask.onPostExecute; while true, onActivityResult drops results and onBackPressed does
	 * nothing.
	 */
	private boolean processing = false;

	/**
	 * Chooses between sending a saved file path to a remote service and sending raw pixels to the
	 * local algorithm; also sets bit 2 of initParam.flag.
	 */
	private boolean remoteMode = false;

	/**
	 * Debug text is appended here only while debugFlag is set.
	 */
	private String debugLogPath = Environment.getExternalStorageDirectory()+"/SampleVendor/APP/idcard/result_ocr.txt";


	// counts "key:value" entries; entries without a value lower the count
	private int countValidFields(String content) {
		// Worked example: "a:1,b,c:2" gives +1, -1, +1 = 1. An empty string splits into one empty
		// entry and yields -1, so an empty info string fails the "> 0" tests in handleOcrResult.
		String[] skc = content.split(",");
		int total = 0;
	    for(int i=0;i<skc.length;i++)
	    {
	        String[] tokens = skc[i].split(":");
	        
	        // A value that itself contains a colon still counts, because any split into more than
	        // one token is accepted here.
	        if(tokens.length > 1)total ++;
	        else total--;
	    }

	    return total;
	}
	
	/**
	 * Linear exact-match search returning the first index, or -1 if absent. Callers use the index
	 * to look up a parallel array of output keys.
	 */
	private int indexOfString(String str, String[] array)
	{
		for(int i=0;i<array.length;i++)
		{
			if(array[i].equals(str))return i;
		}
		
		return -1;
	}

	/**
	 * Decodes in two passes: bounds only, then pixels with a subsample factor from integer
	 * division. Example: a 3264x2448 landscape image with 960x640 targets gives 3264/960 = 3.
	 * Square images and images already within bounds use 1. The platform decoder may round the
	 * factor down to a power of two.
	 */
	private  Bitmap decodeScaledBitmap(String pathName, int dstWidth, int dstHeight) {
		
		Bitmap b = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		int sampleSize = 1;

		int srcWidth = options.outWidth;
		int srcHeight = options.outHeight;
		
		// Only the longer side is compared, so a landscape image is limited by dstWidth and a
		// portrait one by dstHeight.
		if((srcWidth>srcHeight)&&(srcWidth>dstWidth))
		{
			sampleSize = srcWidth/dstWidth;
		}
		else if((srcWidth < srcHeight)&&(srcHeight>dstHeight)) 
		{
			sampleSize = srcHeight/dstHeight;
		}
		else 
			sampleSize =1;
		
		options.inSampleSize=sampleSize<=0?1:sampleSize;
		options.inJustDecodeBounds = false;
		int cnt = 0;
		// Null is returned unless one of the first ten attempts yields a bitmap; on the eleventh
		// pass the count check returns null even after a decode.
		while (b == null) {
			cnt++;
			b = BitmapFactory.decodeFile(pathName, options);
			if (cnt > 10) {
				return null;
			}
		}
		int degree = readExifRotation(pathName);
		Logger.info("MPIDCardMulOCRActivity", "degree=" + degree);
		// EXIF rotation is applied to the pixels so that later steps receive an upright image; for
		// 0 degrees the decoded bitmap is returned as is.
		if (degree > 0) {
			Matrix mat = new Matrix();
			mat.setRotate(degree);
			b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
					mat, true);
		}
		return b;
	}

	// packs 3-byte pixels (lowest byte first) into opaque ARGB colors
	private Bitmap bytesToBitmap(byte[] b,int w,int h) {
		
		int[] colors = new int[w*h];
		int m = 0;
		int n = 0;
		for (int i = 0; i< h; i++)
		{     
			for (int j = 0; j < w; j++)
			{                  
		        // Byte n becomes the low (blue) channel, n+1 green and n+2 red. Example: bytes
		        // 0x10, 0x20, 0x30 give 0xFF302010.
		        colors[m] =  (255&0xFF)<<24    |      
	            (b[n+0] & 0xFF)<<0  |      
		        ((b[n+1] & 0xFF)<<8)    |      
		        ((b[n+2] & 0xFF)<<16); 
				n = n+3;
				m++;
			}  
		}  
		Bitmap bmp = Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);  
		return bmp;
	}

	/**
	 * Looks the string up by name in packageName's resources, so packageName must already be set;
	 * onCreate fills it before any UI code runs.
	 */
	private  String getLocalizedString(Context context,String stringId){
		return context.getResources().getString(MpUtils.getResourceId(packageName, "string", stringId));
	}
	/**
	 * Used for request 96: takes idcard_info.front_info from the first string and
	 * idcard_info.back_info from the second, and returns null if either fails to parse or lacks
	 * those keys.
	 */
	private String combineIdCardJson(String front, String reverse) {

		JSONObject joRoot = new JSONObject();
		JSONObject joIDCardInfo = new JSONObject();
		StringBuffer jsonStringBuffer = new StringBuffer();
		JSONObject joFrontInfo = null;
		JSONObject joReverseInfo = null;
		
		try {
			JSONObject jo;
			
			jo = new JSONObject(front);
			joFrontInfo = jo.getJSONObject("idcard_info").getJSONObject("front_info");

			jo = new JSONObject(reverse);
			joReverseInfo = jo.getJSONObject("idcard_info").getJSONObject("back_info");
			
			joIDCardInfo.put("front_info", joFrontInfo);
			joIDCardInfo.put("back_info", joReverseInfo);
			
			joRoot.put("idcard_info", joIDCardInfo);
			
			jsonStringBuffer = new StringBuffer(joRoot.toString());

		} catch (JSONException e2) {
			e2.printStackTrace();
			return null;
		}

		return jsonStringBuffer.toString();

	}	

	/**
	 * Builds the local-mode result. Each comma entry is split on ':' and kept only if it has
	 * exactly two parts and a known label; the label is mapped to an English key. A side whose
	 * flag is false produces an empty object, giving
	 * {"idcard_info":{"front_info":{...},"back_info":{...}}}.
	 */
	private String buildResultJson(boolean front, boolean back) {

		JSONObject joRoot = new JSONObject();
		JSONObject joIDCardInfo = new JSONObject();
		JSONObject joFrontInfo = new JSONObject();
		JSONObject joReverseInfo = new JSONObject();

		if (front == true) {
			String msg1 = frontInfoJson;
			
			String[] skc1 = msg1.split(",");
			
			// Index i here is translated to retMatch[i], so both arrays must keep the same order
			// and length.
			String[] objMatch = new String[] {
					"姓名","性别","民族","出生","住址","身份证号码"
			};
			
			String[] retMatch = new String[] {
					"name", "gender", "nation", "date_of_birth", "address", "id_number" 
			};
			
			Logger.debug("MPIDCardMulOCRActivity", "msg1 = "+skc1.toString()+"msg1.length = "+skc1.length);
			
			for (int i = 0; i < skc1.length; i++) {
				try {
					String[] tokens = skc1[i].split(":");
                    
					// A value containing ':' splits into three or more tokens and is dropped
					// entirely.
					if(tokens.length != 2)continue;
					
					int retIndex = indexOfString(tokens[0], objMatch);
					if(retIndex>=0)
					{
						joFrontInfo.put(retMatch[retIndex], tokens[1]);				
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			}
		}

		if (back == true) {
			
			String msg2 = backInfoJson;

			String[] skc2 = msg2.split(",");

			// Paired by index with the two output keys below; only these two reverse-side labels
			// are kept.
			String[] objMatch = new String[] {
					"签发机关","期限"
			};
			
			String[] retMatch = new String[] {
					"issued_by", "valid_until"
			};
			
			Logger.debug("MPIDCardMulOCRActivity", "msg2 = "+skc2.toString()+"msg2.length = "+skc2.length);
			for (int i = 0; i < skc2.length; i++) {
				try {
					String[] tokens = skc2[i].split(":");
                    
					if(tokens.length != 2)continue;
					
					int retIndex = indexOfString(tokens[0], objMatch);
					if(retIndex>=0)
					{
						joReverseInfo.put(retMatch[retIndex], tokens[1]);
						
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			}
		}

		try {
			joIDCardInfo.put("front_info", joFrontInfo);
			joIDCardInfo.put("back_info", joReverseInfo);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		try {
			joRoot.put("idcard_info", joIDCardInfo);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		String ojsonString = joRoot.toString();
		Logger.debug("MPIDCardMulOCRActivity", "result jsonstring:" + ojsonString);
		return ojsonString;
	}


	/**
	 * Launches the quality-detect activity with request code 99 and passes on the capture
	 * settings. Its image comes back through the static MPIDCardQualDetectActivity.previewBitmap,
	 * not through the intent.
	 */
	void startQualDetect(int flag ) {
		
		Intent it = new Intent(MPIDCardMulOCRActivity.this, MPIDCardQualDetectActivity.class);
		
		it.putExtra("cardflag", flag);
		
		it.putExtra("modeflag", modeFlag);
		
		it.putExtra("saveflag", saveFlag);
		
		it.putExtra("savepath", savePath);

		it.putExtra("debugflag", debugFlag);
		
		startActivityForResult(it, 99);
	}


	/**
	 * Flag 1 updates the front panel and -1 the reverse panel; any other value changes nothing.
	 * Hiding the capture button also drives the progress-dialog checks in OcrTask and onOcrFail.
	 */
	private void showCapturedImage(int flag ,Bitmap bitmap) {

		if(flag==1)
		{
			frontButton.setVisibility(View.GONE);
			frontTakePicText.setVisibility(View.GONE);
			frontSuccessBg.setVisibility(View.VISIBLE);
			frontSuccessText.setText(getLocalizedString(getApplicationContext(), "mp_idcard_take_pic_succ"));
			frontSuccessText.setVisibility(View.VISIBLE);
			frontImage.setImageBitmap(bitmap);
		}
		
		if(flag==-1)
		{
			reverseButton.setVisibility(View.GONE);
			reverseTakePicText.setVisibility(View.GONE);
			reverseSuccessBg.setVisibility(View.VISIBLE);
			reverseSuccessText.setText(getLocalizedString(getApplicationContext(), "mp_idcard_take_pic_succ"));
			reverseSuccessText.setVisibility(View.VISIBLE);
			reverseImage.setImageBitmap(bitmap);
		}
	}

	/**
	 * Rebuilt on the worker thread for every OcrTask and consumed right away by executeAlgorithm.
	 */
	private IDCardParam request;

	@SuppressLint("NewApi") 
	private void prepareOcrRequest(Bitmap bitmap) {

		if(remoteMode)
		{
			request = new IDCardParam();

			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("apiKey", apiKey);
			paramMap.put("serviceType", "3");
			paramMap.put("responseType", "0");
			paramMap.put("region", region);

			request.properties  = paramMap;

			String fileName = "";
			if(cardSide==1)fileName = "id_card_front.jpg";
			else fileName = "id_card_reverse.jpg";
			
			request.name = savePath+File.separator+fileName;

		}
		else
		{
			int size = bitmap.getByteCount();
			// The buffer size equals getByteCount, so copyPixelsToBuffer fills it exactly and
			// array() returns every pixel byte.
			ByteBuffer dst = ByteBuffer.allocate(size);
			bitmap.copyPixelsToBuffer(dst);

			request = new IDCardParam();
			
			if(faceFlag&& (this.cardFlag==1)) {
				// Bit 1 is set only for the front side when faceFlag is on, and only then does the
				// request carry savePath.
				request.flag |= 1;
				request.savePath = savePath;
			}
			else request.flag = 0;
			
			request.imageData = dst.array();
			request.width = bitmap.getWidth();
			request.height = bitmap.getHeight();
			request.imageFormat = 2;
			request.cardFlag = this.cardFlag;

		}
	}

	/**
	 * Raw AsyncTask: execute must receive one Bitmap as params[0]. onPreExecute and onPostExecute
	 * run on the UI thread; doInBackground runs on a worker thread.
	 */
	class OcrTask extends AsyncTask {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			progressDialog = new ProgressDialog(MPIDCardMulOCRActivity.this);
			
			progressDialog.setTitle(getLocalizedString(getApplicationContext(), "mp_idcard_reming_pic_is_ocring"));

			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			
			// 0 is View.VISIBLE, so the spinner appears only when both capture buttons are hidden,
			// meaning both panels already show an image. onOcrFail uses the same test before
			// dismissing.
			if(frontButton.getVisibility()!=0&&reverseButton.getVisibility()!=0) {
				progressDialog.show();				
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			Logger.debug("MPIDCardMulOCRActivity", "doInBackground");

			prepareOcrRequest((Bitmap) params[0]);
			
			long startTime = System.nanoTime();
			
			ocrResult = (IDCardResult) mAlgAgent.executeAlgorithm(request);

			long stopTime = System.nanoTime();
			long elapsedNanos = stopTime - startTime;
			// Nanoseconds to milliseconds by integer division, e.g. 1,500,000,000 ns gives 1500
			// ms.
			long elapsedTimems = elapsedNanos/ 1000000;

			if (ocrResult != null) {
				
				Logger.debug("SampleVendor", "IDCardOCR " + " executeAlgorithm code=" + ocrResult.status + ", alg result="
						+ ocrResult.text + ", alg time=" + elapsedTimems+ "hs" +"XX "+ " ");
				
				if(debugFlag)writeTextFile(debugLogPath, "ocr time:"+elapsedTimems+"ms\n", true);
			}
			
			return ocrResult;
		}


		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			// processing is cleared only after the result has been handled, so a second image
			// cannot start while UI state for this one is being updated.
			handleOcrResult((IDCardResult) result);
			processing = false;
		}
		

	}
	
	
	/**
	 * Overwrites picFile as a quality-100 JPEG; a null bitmap does nothing. If the file cannot be
	 * opened, for example because its directory is missing, the error is printed and nothing is
	 * written.
	 */
	private void saveBitmap(Bitmap bitmap,String picFile){
		
		if(bitmap != null)
		{
			File file = new File(picFile);  
			FileOutputStream fOut = null;  
			try {  
			    fOut = new FileOutputStream(file);  
			} catch (FileNotFoundException e) {  
			    e.printStackTrace();  
			    return;
			}
			
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);  
				  
				try {  
					fOut.flush();  
				} catch (IOException e) {  
					e.printStackTrace();  
				}  
			} finally {
				try {  
					fOut.close();  
				} catch (IOException e) {  
					e.printStackTrace();  
				} 			
			}
		}
		
	}
	
	IDCardResult ocrResult;
	private long elapsedTime;


	/**
	 * Runs on the UI thread. A null result or empty text counts as failure. The rest of the path
	 * depends on remoteMode, then on cardFlag to pick the side, and finally on whether enough
	 * sides are filled to return.
	 */
	private void handleOcrResult(IDCardResult result) {

		if (result == null) {
			onOcrFail();
		} else if (TextUtils.isEmpty(result.text)) {
			onOcrFail();
		} else {

			if(remoteMode){
				JSONArray jsonArray;
				try {
					// Remote text must be a JSON array; anything else throws and is reported
					// through onOcrFail.
					jsonArray = new JSONArray(result.text);
					int jsonLength=0;
					if(jsonArray!=null)jsonLength = jsonArray.length();
					if(cardFlag==1)
					{
						if((jsonArray!=null)&&(jsonLength>0)){
							frontInfoJson = jsonArray.toString();

							onFrontOcrSuccess();
						} else{
							onOcrFail();
						}
					}
					if(cardFlag==-1)
					{
						if((jsonArray!=null)&&(jsonLength>0)){
							backInfoJson = jsonArray.toString();
							
							onReverseOcrSuccess();
						} else{
							onOcrFail();
						}
					}
					
					// region is never null here because initData defaults it to "CN". HK returns
					// as soon as the front side is present; other regions need both sides.
					if(region.equals("HK")){
						
						if ((frontInfoJson != null &&frontInfoJson.length() > 2)) {
							
							String jsonstring = buildHkResultJson();
							progressDialog.dismiss();
							returnResult(jsonstring);
						}						
						
					} else{
						
						if ((frontInfoJson != null &&frontInfoJson.length() > 2)&&(backInfoJson != null &&backInfoJson.length() > 2)) {

						Logger.debug("MPIDCardMulOCRActivity", "OCR THREAD ->OCR FINISH RESULT = "
								+ frontInfoJson+backInfoJson);

						String jsonstring = buildIdCardResult();
						progressDialog.dismiss();
						returnResult(jsonstring);
						}
					}					
											
				} catch (JSONException e) {
					e.printStackTrace();
					onOcrFail();
				}

			} else {

			// Keeps only the text before the first "#$"; if that marker is missing or at position
			// 0, info stays empty and the side fails. Example: "A:1#B:2#$rest" becomes "A:1#B:2",
			// then "A:1,B:2" after the two replacements.
			int index = result.text.indexOf("#$");
			String info = "";
			if (index > 0) {
				info = result.text.substring(0, index);
			}
			
			info = info.replace("$", "");
			info = info.replace("#", ",");
			
			int strCount = countValidFields(info);

			if (cardFlag == 1)
			{
				// With verification on, the front needs exactly 6 valid fields and the reverse
				// exactly 2; otherwise any positive count is accepted.
				if(verifyMode)
				{
					if(strCount!=6) {
						if(debugFlag)writeTextFile(debugLogPath, "null\n", true);
						onOcrFail();
						return;
					}
				}
				if(strCount>0)
				{
					frontInfoJson = info;

					if(debugFlag)writeTextFile(debugLogPath, frontInfoJson+"\n", true);
					onFrontOcrSuccess();
				} else {
					if(debugFlag)writeTextFile(debugLogPath, "null\n", true);
					onOcrFail();
				}
			}
			
			if (this.cardFlag == -1) {
				if(verifyMode)
				{
					if(strCount!=2) {
						if(debugFlag)writeTextFile(debugLogPath, "null\n", true);
						onOcrFail();
						return;
					}
				}
				if(strCount>0)
				{
					backInfoJson = info;
					
					if(debugFlag)writeTextFile(debugLogPath, backInfoJson+"\n", true);
					onReverseOcrSuccess();
				} else {
					if(debugFlag)writeTextFile(debugLogPath, "null\n", true);
					onOcrFail();
				}
			}

			
			// With ocrFlag 0, the front side alone completes the task and the result has an empty
			// back_info.
			if ((this.frontInfoJson != null &&this.frontInfoJson.length() > 2 )&& this.ocrFlag == 0 ) {

				Logger.debug("MPIDCardMulOCRActivity", "OCR THREAD ->OCR FINISH RESULT = "
						+ this.frontInfoJson);

				String jsonstring = buildResultJson(true, false);
				progressDialog.dismiss();
				returnResult(jsonstring);
			}

			// Both sides present: merges them, closes the spinner and finishes. A side stored by
			// an earlier OcrTask counts here too.
			if ((this.frontInfoJson != null && this.frontInfoJson.length() > 2) && (this.backInfoJson != null&&this.backInfoJson.length() > 2)) {

				Logger.debug("MPIDCardMulOCRActivity", "OCR THREAD ->OCR FINISH RESULT = "
						+ this.frontInfoJson+this.backInfoJson);

				String jsonstring = buildResultJson(true, true);
				progressDialog.dismiss();
				returnResult(jsonstring);
			}
			}

		}

	}
	
	/**
	 * Returns false for a null or empty path or text, or on an I/O error. The file is created if
	 * missing, but its parent directory must already exist; append selects appending or
	 * overwriting.
	 */
	public static boolean writeTextFile(String path,String txt,boolean append) {
		
		boolean res = false;
		
		if (path == null || txt == null || path.length() < 1
				|| txt.length() < 1)
			return res;
		
		File file = null;

		file = new File(path);
		try {
			if (file.exists() || file.createNewFile()) {
				BufferedWriter writer = new BufferedWriter(new FileWriter(file,
						append));
				writer.write(txt);
				writer.flush();
				writer.close();
				res = true;
			}
		} catch (IOException e) {
		}
		return res;
	}

	/**
	 * A new dialog is created in each OcrTask.onPreExecute; dismiss calls act on the most recent
	 * one.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Filled in constructInitParam: remote mode sets bit 2 and the request URL, while local mode
	 * clears flag to 0.
	 */
	IDCardRemoteParam initParam;

	
	

	/**
	 * Shows the success text on the front panel only; returning the result is left to
	 * handleOcrResult.
	 */
	private void onFrontOcrSuccess() {
		Logger.debug("MPIDCardMulOCRActivity", "onIDCardOcrFrontSucc() -> ocr succ, mFlag = "
				+ this.cardFlag);
		frontSuccessText.setVisibility(View.VISIBLE);
		frontSuccessText.setText(getLocalizedString(getApplicationContext(), "mp_idcard_remind_ocr_succ"));
		
		long stopTime = System.nanoTime();
		elapsedTime = stopTime - startTime;
		long elapsedTimems = elapsedTime/ 1000000;
		
		Logger.debug("MPIDCardMulOCRActivity", "one pic total use time = " + elapsedTimems+ "hs");
	}

	

	private void onReverseOcrSuccess() {
		Logger.debug("MPIDCardMulOCRActivity", "onIDCardOcrReverseSucc() -> ocr succ, mFlag = "
				+ this.cardFlag);
		reverseSuccessText.setVisibility(View.VISIBLE);
		reverseSuccessText.setText(getLocalizedString(getApplicationContext(), "mp_idcard_remind_ocr_succ"));

	}

	

	/**
	 * Dismisses the spinner only when both capture buttons are hidden, the same case in which
	 * onPreExecute showed it. The failing side's button is shown again so the user can capture
	 * that side once more.
	 */
	private void onOcrFail() {
		Logger.debug("MPIDCardMulOCRActivity", "onIDCardOcrFail() -> ocr fail, mFlag = "
				+ this.cardFlag);

		if(frontButton.getVisibility()==0||reverseButton.getVisibility()==0) {
		} else {
			progressDialog.dismiss();
		}

		if (this.cardFlag == 1) {
			frontSuccessText.setVisibility(View.VISIBLE);
			frontSuccessText.setText(getLocalizedString(getApplicationContext(), "mp_idcard_remind_ocr_fail"));
			frontButton.setVisibility(View.VISIBLE);
		}

		if (this.cardFlag == -1) {
			reverseSuccessText.setVisibility(View.VISIBLE);
			reverseSuccessText.setText(getLocalizedString(getApplicationContext(), "mp_idcard_remind_ocr_fail"));
			reverseButton.setVisibility(View.VISIBLE);
		}

	}

	private boolean debugFlag = false;

	private boolean verifyMode=false;
	

	/**
	 * The HK list has one fewer entry than the other list and uses a different click listener.
	 * Both dialogs sit at the bottom of the screen.
	 */
	final void showImageSourceDialog() {

		if(region.equals("HK")) {
			
			String[] items = { "系统相机", "相册选择", "取消" };

			AlertDialog dialog;

			dialog = new AlertDialog.Builder(this).setTitle("请选择图像获取方式")
					.setItems(items, new IDCardMulOcrSaveDialogListener(MPIDCardMulOCRActivity.this))
					.create();

			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialog.show();

		}else{
		
		String[] items = { "身份证抓拍", "系统相机", "相册选择", "取消" };

		AlertDialog dialog;

		dialog = new AlertDialog.Builder(this).setTitle("请选择图像获取方式")
				.setItems(items, new IDCardMulOcrChoiceDialogListener(MPIDCardMulOCRActivity.this))
				.create();

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialog.show();
		}

	}
	
	/**
	 * On Android 6.0 and later, a missing CAMERA permission is requested with code 0, and the
	 * answer comes back in onRequestPermissionsResult.
	 */
	private void checkCameraPermission() {

		if (needsRuntimePermission()) {

			int permissionCheck = checkSelfPermission(Manifest.permission.CAMERA);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
				
				requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);

			} else {
				openCamera();
			}
		} else
			openCamera();
		
	}

	

	private void openCamera() {


	}
	
	/**
	 * Runtime permission checks apply from API 23 (Android M) onward.
	 */
	private static boolean needsRuntimePermission() {

		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

	}
	
	/**
	 * Remote non-HK result: both stored strings must be JSON arrays of objects. Keys listed in
	 * front_ret or back_ret are renamed by index, e.g. "ucSex":"M" becomes "gender":"M"; other
	 * keys are dropped. A parse error stops the loop but keeps the fields collected so far.
	 */
	private String buildIdCardResult() {

		JSONObject joRoot = new JSONObject();
		JSONObject joIDCardInfo = new JSONObject();
		JSONObject joFrontInfo = new JSONObject();
		JSONObject joReverseInfo = new JSONObject();

		String[] front_info = new String[] { "name", "gender", "nation",
				"date_of_birth", "address", "id_number" };

		String[] front_ret = new String[] { "ucName", "ucSex", "ucNat",
				"ucBirth", "ucAddress", "ucNumber" };

		String[] back_info = new String[] { "issued_by", "valid_until" };
		String[] back_ret = new String[] { "ucIssueUint", "ucValidDate" };
		try {
			JSONArray jsonArray = new JSONArray(frontInfoJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jb = jsonArray.getJSONObject(i);

				Iterator keys = jb.keys();
				while (keys.hasNext()) {
					String key = keys.next() + "";
					// String.valueOf turns numbers and nested values into their text form, so
					// every output value is a string.
					String value = String.valueOf(jb.get(key));
					int idx = indexOfString(key, front_ret);
					if (idx >= 0) {
						joFrontInfo.put(front_info[idx], value);
					}
				}

			}

			JSONArray jsonArray2 = new JSONArray(backInfoJson);
			for (int j = 0; j < jsonArray2.length(); j++) {
				JSONObject jb = jsonArray2.getJSONObject(j);
				Iterator keys = jb.keys();
				while (keys.hasNext()) {
					String key = keys.next() + "";
					String value = String.valueOf(jb.get(key));
					int idx = indexOfString(key, back_ret);
					if (idx >= 0) {
						joReverseInfo.put(back_info[idx], value);
					}
				}
			}

		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		try {
			joIDCardInfo.put("front_info", joFrontInfo);
			joIDCardInfo.put("back_info", joReverseInfo);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		try {
			joRoot.put("idcard_info", joIDCardInfo);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		String ojsonString = joRoot.toString();
		Logger.debug("MPIDCardMulOCRActivity", "result jsonstring:" + ojsonString);
		return ojsonString;

	}
	
	/**
	 * HK result: every key of every object in the front array is copied unchanged, later objects
	 * overwrite earlier keys with the same name, and no back_info is written.
	 */
	private String buildHkResultJson() {

		JSONObject joRoot = new JSONObject();
		JSONObject joIDCardInfo = new JSONObject();
		JSONObject joFrontInfo = new JSONObject();
		JSONObject joReverseInfo = new JSONObject();

		String[] front_ret = new String[] { "ChineseName", "EnglishName", "ChineseNameCode", "ucSex",
			"ucNumber", "ucBirth", "Signal", "FirstAcquirDate", "RenewalDate" };


		try {
			JSONArray jsonArray = new JSONArray(frontInfoJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jb = jsonArray.getJSONObject(i);

				Iterator keys = jb.keys();
				while (keys.hasNext()) {
					String key = keys.next() + "";
					String value = String.valueOf(jb.get(key));
					
					joFrontInfo.put(key, value);
				}

			}



		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		try {
			joIDCardInfo.put("front_info", joFrontInfo);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		try {
			joRoot.put("idcard_info", joIDCardInfo);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		String ojsonString = joRoot.toString();
		Logger.debug("MPIDCardMulOCRActivity", "result jsonstring:" + ojsonString);
		return ojsonString;

	}
	
	
	/**
	 * The chosen image returns under request code 97.
	 */
	protected void openAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		startActivityForResult(intent, 97);
	}
	
	/**
	 * The camera writes straight to savePath under the current side's file name, and request 98
	 * later decodes that same file. Parent directories are created first.
	 */
	protected void launchCameraCapture() {
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  

		String fileName = "";
		if(cardSide==1)fileName = "id_card_front.jpg";
		else fileName = "id_card_reverse.jpg";

		File tempFile = new File(savePath, fileName);
		if(!tempFile.getParentFile().exists())tempFile.getParentFile().mkdirs();
		camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));  

		startActivityForResult(camera, 98);
	}
	/**
	 * Clears the reverse status text and restarts quality detection for the current cardSide.
	 */
	protected void retakeCurrentSide() {

		reverseSuccessText.setVisibility(View.GONE);
		startQualDetect(cardSide);
		
	}

	
	/**
	 * Called by the base class to build the OCR algorithm's init parameters.
	 */
	@Override
	protected void constructInitParam() {
		initParam = new IDCardRemoteParam();

		if(remoteMode){
			initParam.flag |= 2;
			initParam.url = requestUrl;
		}
		else {
			initParam.flag = 0;
		}
		initParam.context = getApplicationContext();
	}
	
	protected AlgorithmHandler qualityAlgorithm;

	/**
	 * A new provider is created on each call, so each quality check starts with fresh
	 * configuration.
	 */
	protected void initAlgorithmCallback() {
		qualityAlgorithm = new IDCardMulOcrQualityConfigProvider(this);
	}
	
	private MPAlgorithmAgent qualityAgent;

	/**
	 * Creates, runs and releases a separate quality agent (type 5) for each image. If init fails
	 * or the result has no output image, the input bitmap is returned unchanged; otherwise the
	 * cropped 3-byte output becomes a new cardWidth x cardHeight bitmap.
	 */
	private Bitmap checkImageQuality(Bitmap picMap){
		
		Bitmap bitmap = picMap;

		initAlgorithmCallback();
		qualityAgent = new MPAlgorithmAgent(this, 5);
		int code = qualityAgent.initAlgorithm(qualityAlgorithm);
		Logger.debug("checkIdCardQuality", "init result="+code);
		if (code < 0) {
			qualityAgent.releaseAlgorithm();
		}
		else {

			QualityRequest request = new QualityRequest();

			int size = bitmap.getByteCount();
			Logger.debug("MPIDCardMulOCRActivity", "byte alloc="+size);
			ByteBuffer dst = ByteBuffer.allocate(size);
			bitmap.copyPixelsToBuffer(dst);

			// Direction reuses cardSide (1 front, otherwise reverse), and format code 2 matches
			// the local OCR request.
			request.direction= cardSide;
			request.saveDir = savePath;
			request.imgData = dst.array();
			request.imgWidth = bitmap.getWidth();
			request.imgHeight = bitmap.getHeight();
			request.imgFormat = 2;
			
			QualityResult result = (QualityResult) qualityAgent.executeAlgorithm(request);

			if ((result == null)||(result.imgOut==null)||(result.imgOut.length<=0)) {

				qualityAgent.releaseAlgorithm();
			}
			else {
				Logger.debug("checkIdCardQuality", "quality result="
						+ result.status + ",integrityCheck="
						+ result.integrity);

				bitmap = bytesToBitmap(result.imgOut, result.cardWidth, result.cardHeight);


				qualityAgent.releaseAlgorithm();

			}

		}
		return bitmap;

	}

	/**
	 * The caller receives the JSON under "cardmsg" and the mode under "ocrflag". The 100 ms sleep
	 * blocks the UI thread before finish.
	 */
	private void returnResult(String jsonstring) {
		Logger.debug("MPIDCardMulOCRActivity", "backToActivity() card msg -> " + jsonstring);
		Intent intent = new Intent();
		intent.putExtra("cardmsg", jsonstring);
		intent.putExtra("ocrflag", this.ocrFlag);
		setResult(RESULT_OK, intent);
		SystemClock.sleep(100);
		MPIDCardMulOCRActivity.this.finish();
	}

	private long startTime;
	
	/**
	 * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. Mirrored orientations, a missing
	 * tag and read errors all give 0, so no rotation is applied.
	 */
	private int readExifRotation(String filepath) {

		int degree = 0;

		
		try {
			ExifInterface exifInterface = new ExifInterface(filepath);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				degree = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	@Override
	protected void initAlgorithmAgent() {
		// Type 6 is the OCR agent used by OcrTask, separate from the type 5 quality agent.
		mAlgAgent = new MPAlgorithmAgent(this, 6);
	}

	@Override
	protected void initAlgorithmListener() {
		mListener = new IDCardMulOcrConfigProvider(this);	
	}

	@Override
	protected boolean onDetectedSuccess(String alg, Bitmap bitmap) {
		return true;
	}

	@Override
	protected void onDetectedRestart() {

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();


	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

	}

	/**
	 * Code 0 matches checkCameraPermission; an empty grant array, as on a cancelled request, is
	 * ignored.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 0 && grantResults.length != 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			} else {
				Toast.makeText(this, "Camera permission reject!", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Runs first in onCreate, so every value below is ready before the layout, permission check
	 * and views. Missing region, API key, URL and save path get defaults, and the save directory
	 * is created if absent.
	 */
	private void initData() {

		Logger.debug("MPIDCardMulOCRActivity", "initData()");
		
		modeFlag = getIntent().getIntExtra("modeflag", 0);
		saveFlag = getIntent().getIntExtra("saveflag", 1);
		faceFlag = getIntent().getBooleanExtra("faceflag", true);
		remoteMode = getIntent().getBooleanExtra("remoteflag", false);
		albumFlag = getIntent().getBooleanExtra("albumflag", false);
		// The extra defaults to false here, overriding the field's initial true.
		verify = getIntent().getBooleanExtra("verify", false);
		Logger.debug("MPIDCardMulOCRActivity", "initData() -> modeflag = " + modeFlag);

		savePath = getIntent().getStringExtra("savepath");

		region= getIntent().getStringExtra("region");

		packageName = getIntent().getStringExtra("package");

		ocrFlag = getIntent().getIntExtra("ocrflag",2);

		debugFlag = getIntent().getBooleanExtra("debugflag", false);

		verifyMode = verify;

		if(TextUtils.isEmpty(region))
		{
			region = "CN";
		}

		apiKey = getIntent().getStringExtra("apikey");
		if(TextUtils.isEmpty(apiKey))
		{
			apiKey = "YOUR_API_KEY";
		}

		requestUrl = getIntent().getStringExtra("requesturl");
		if(TextUtils.isEmpty(requestUrl))
		{
			requestUrl = "http://r.ocr-vendor.example/imageRecognition/serviceAlgForFile";

		}


		if (TextUtils.isEmpty(savePath)) {

			savePath = Environment.getExternalStorageDirectory()
					+ "/SampleVendor/APP/idcard/";

		}
		
		File dir = new File(savePath);
		if(!dir.exists())dir.mkdirs();

	}
	
	/**
	 * Every view is looked up by resource name in packageName, so the layout must define each id.
	 * With ocrFlag 0 the reverse panel is made INVISIBLE, which keeps its space in the layout.
	 */
	private void bindViews() {
		
		frontButton = (ImageButton) findViewById(MpUtils.getResourceId(  packageName,
				"id", "img_btn_card_front"));
		
		frontImage = (ImageView) findViewById(MpUtils.getResourceId(  packageName,
				"id", "img_idcard_front"));
		
		reverseImage = (ImageView) findViewById(MpUtils.getResourceId(  packageName,
				"id", "img_idcard_reverse"));

		frontSuccessBg = (ImageView) findViewById(MpUtils.getResourceId(  packageName,
				"id", "img_take_front_succ_bg"));
		reverseSuccessBg = (ImageView) findViewById(MpUtils.getResourceId(  packageName,
				"id", "img_take_reverse_succ_bg"));

		reverseButton = (ImageButton) findViewById(MpUtils.getResourceId(  packageName,
				"id", "img_btn_card_reverse"));

		frontTakePicText = (TextView) findViewById(MpUtils.getResourceId(  packageName,
				"id", "tv_take_pic_front"));
		
		reverseTakePicText = (TextView) findViewById(MpUtils.getResourceId(  packageName,
				"id", "tv_take_pic_reverse"));
		
		frontSuccessText = (TextView) findViewById(MpUtils.getResourceId(  packageName,
				"id", "tv_take_front_succ"));
		
		reverseSuccessText = (TextView) findViewById(MpUtils.getResourceId(  packageName,
				"id", "tv_take_reverse_succ"));

		frontLayout = (FrameLayout) findViewById(MpUtils.getResourceId(  packageName,
				"id", "fl_idcard_front"));
		
		reverseLayout = (FrameLayout) findViewById(MpUtils.getResourceId(  packageName,
				"id", "fl_idcard_reverse"));
		
		// Without the reverse panel, only the front can be captured, matching the front-only
		// return in handleOcrResult.
		if(ocrFlag==0)
		{
			reverseLayout.setVisibility(View.INVISIBLE);
		}

		frontSuccessBg.setVisibility(View.GONE);
		reverseSuccessBg.setVisibility(View.GONE);
		frontSuccessText.setVisibility(View.GONE);
		reverseSuccessText.setVisibility(View.GONE);

		backButton = (Button) findViewById(MpUtils.getResourceId(  packageName,
				"id", "titleBackBtn"));

		
		
		backButton.setOnClickListener(new IDCardMulOcrCloseListener(this));
		
		frontButton.setOnClickListener(new IDCardMulOcrNextListener(this));
		
		reverseButton.setOnClickListener(new IDCardMulOcrPrevListener(this));

	}

	/**
	 * A negative init code from the base class shows a toast and closes the activity.
	 */
	@Override
	protected void onAlgorithInit(int code) {
		if(code < 0){
			Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT).show();
			MPIDCardMulOCRActivity.this.finish();
		} 
	}

	@Override
	public void onBackPressed() {
		Logger.info("onBackPressed", "onBackPressed enter");
		
		// While an image is being processed the back key is consumed and only logged.
		if(processing) {
			Logger.info("idocr", "ocr running");
		}
		else super.onBackPressed();

	}
	
	/**
	 * initData comes first because packageName and savePath feed the lookups below.
	 * requestWindowFeature must run before content is set, and setContentView before bindViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		initData();
		checkCameraPermission();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		// With no "package" extra, resources are resolved in the host application's own package.
		if(TextUtils.isEmpty(packageName))packageName = getApplicationContext().getPackageName();

		setContentView(MpUtils.getResourceId(  packageName, "layout", "mp_idcard_activity_idcardorc"));
		
		bindViews();

	
	}

	/**
	 * Clears the stored side results when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		frontInfoJson = null;
		backInfoJson = null;
		super.onDestroy();
	}

	/**
	 * While processing is true every incoming result is discarded with a toast, including
	 * cancellations. Otherwise the request code picks the image source, and each successful branch
	 * sets processing, shows the image and starts OcrTask.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);


		Bitmap picMap = null;
		
		if(processing)
		{
			Toast.makeText(this, getLocalizedString(this, "mp_idcard_error_processing"), Toast.LENGTH_SHORT).show();
		}
		else
			switch (requestCode){
			
			case 99:
				switch (resultCode) {
	            case RESULT_OK:
	            	processing = true;
	            	this.cardFlag = data.getIntExtra("cardflag", 0);
	        		Logger.debug("MPIDCardMulOCRActivity", "onActivityResult flag = "+this.cardFlag);
	        		// A 0 flag is only logged; processing continues, and showCapturedImage then
	        		// leaves both panels unchanged.
	        		if(this.cardFlag==0) {
						Logger.debug("MPIDCardMulOCRActivity", "onActivityResult -> flag = 0 ,take pic fail");
					}

	        		// The bitmap is read from a static field on the quality-detect activity, not
	        		// from the intent.
	        		Bitmap bitmap =  MPIDCardQualDetectActivity.previewBitmap;

	        		if(bitmap!=null) {
						
	        		showCapturedImage(this.cardFlag ,bitmap);

	        		new OcrTask().execute(bitmap);

	        		} else {
						Logger.debug("MPIDCardMulOCRActivity", "onActivityResult -> MPIDCardQualDetectActivity.mBitmap is null");
						processing = false;

	        		}
					
					break;

				case RESULT_CANCELED:
	                break;
				default:
					break;
				}
				break;

		case 97:
			switch (resultCode) {
            case RESULT_OK:
            	
            	processing = true;
            	
            	this.cardFlag = cardSide;
    			
    			String fileName = "";
    			if(cardSide==1)fileName = "id_card_front.jpg";
    			else fileName = "id_card_reverse.jpg";

    			String sdpath = null;

    			try {
    				// Content URIs are resolved to a file path through the MediaStore DATA column.
    				// Any other URI has its first six characters dropped and the rest used as a
    				// path.
    				if (data.getData().toString().contains("content")) {
    					Uri originalUri = data.getData();
    					String[] proj = { MediaStore.Images.Media.DATA };

    					Cursor cursor = managedQuery(originalUri, proj, null,
    							null, null);

    					if (cursor.moveToFirst()) {
    						int column_index = cursor
    								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    						sdpath = cursor.getString(column_index);
    					}
    				} else {

    					String tmpStr = data.getData().toString();
    					tmpStr = tmpStr.substring(6);
    					sdpath = tmpStr;

    				}

    			} catch (Exception e) {
    				e.printStackTrace();
    				// On an error the flag is cleared and the case exits without starting OCR.
    				processing = false;
    				break;
    			}

    			if (!TextUtils.isEmpty(sdpath)) {
    				picMap = decodeScaledBitmap(sdpath, 960, 640);
    				if(debugFlag)writeTextFile(debugLogPath, sdpath+"\n", true);
    			}
    			
    			
    			if (picMap != null) {
            	
					// The decoded image is saved before the quality check and then overwritten
					// with the checked image, so remote mode later reads the checked version.
					saveBitmap(picMap,savePath+File.separator+fileName);
	    			
	    			Bitmap bitmap = checkImageQuality(picMap);
	    			
	    			
	    			if(bitmap!=null) {
	    				
	    			showCapturedImage(cardSide ,bitmap);
	    			
	    			saveBitmap(bitmap,savePath+File.separator+fileName);

	    			new OcrTask().execute(bitmap);
	    				
	    			} else {
						Logger.debug("MPIDCardMulOCRActivity", "onActivityResult -> MPIDCardQualDetectActivity.mBitmap is null");
						processing = false;
					}
	    			
    			} else {
    				processing = false;
    			}
	    				
                break;

            case RESULT_CANCELED:
                break;
			default:
				break;
			}
			break;

		case 98:
			switch (resultCode) {
            case RESULT_OK:
            	
            	processing = true;
            	
            	this.cardFlag = cardSide;
    			
     			String fileName = null;
    			if(cardSide==1)fileName = "id_card_front.jpg";
    			else fileName = "id_card_reverse.jpg";
        		
        		try {
    	    		// Decodes the file the camera wrote under the current side's name; a decode or
    	    		// quality error is caught and clears processing.
    	    		Bitmap orgBitmap = decodeScaledBitmap(savePath+File.separator+fileName, 960, 640);
    				Bitmap bitmap = checkImageQuality(orgBitmap);

					if(bitmap!=null) {
	    				
	    			showCapturedImage(cardSide ,bitmap);
	    			
	    			saveBitmap(bitmap,savePath+File.separator+fileName);

	    			new OcrTask().execute(bitmap);
	    				
	    			} else{
						Logger.debug("MPIDCardMulOCRActivity", "onActivityResult -> MPIDCardQualDetectActivity.mBitmap is null");
						processing = false;
					}

    			} catch (Exception e) {
    				e.printStackTrace();
    				processing = false;
    			}
	    			
    			break;

            case RESULT_CANCELED:
                break;
			default:
				break;
			}
			break;

		case 96:
			switch (resultCode) {
            case RESULT_OK:
            	processing = true;
        		this.cardFlag = data.getIntExtra("cardflag", 0);
        		Logger.debug("MPIDCardMulOCRActivity", "onActivityResult flag = "+this.cardFlag);
        		if(this.cardFlag==0) {
					Logger.debug("MPIDCardMulOCRActivity", "onActivityResult -> flag = 0 ,take pic fail");
				}
				
				String jsontring =  data.getStringExtra("result");
				
				int index = 1;
				
				// The side is chosen by which key name appears in the string; if neither appears,
				// index stays 1 and the front image is shown with nothing stored.
				if(!TextUtils.isEmpty(jsontring)&&jsontring.contains("front_info")) {
					index = 1;
					frontInfoJson = jsontring;					
				}
				else if(!TextUtils.isEmpty(jsontring)&&jsontring.contains("back_info")) {
					index = -1;
					backInfoJson = jsontring;					
				}
				if(index==1)
				{
					picMap = BitmapFactory.decodeFile(savePath+"/id_card_front.jpg");
					showCapturedImage(this.cardFlag ,picMap);
					onFrontOcrSuccess();
				}
				else
				{
					picMap = BitmapFactory.decodeFile(savePath+"/id_card_reverse.jpg");
					showCapturedImage(this.cardFlag ,picMap);
					onReverseOcrSuccess();
				}
				processing = false;
	    		
				// Returns only when both sides have been filled, here through combineIdCardJson
				// rather than buildResultJson.
				if((this.frontInfoJson != null &&this.frontInfoJson.length() > 2)&&
						(this.backInfoJson != null &&this.backInfoJson.length() > 2))
				{	
                
					String jsonstring = combineIdCardJson(this.frontInfoJson, this.backInfoJson);
					
           	        returnResult(jsonstring);

        		}
			
                break;

            case RESULT_CANCELED:
                break;
			default:
				break;
			}
			break;

			default:
				break;	
			
			}

	}
}
