/*
 * Sends recognition and upload requests to an HTTP service through RecognitionClient and returns
 * the raw response body text. Endpoint URLs and the API key are static fields that configure
 * replaces, so a configure call changes every request made after it. recognize turns a numeric
 * business code into request parameters through buildRequest. Each request it builds also
 * overwrites resultFilePath with a new sequence id. requestByServiceType skips that mapping and
 * posts the caller's service type and files to the upload endpoint.
 */
package com.landevio.mpdetector.personverify;

import android.os.Environment;

import com.landevio.http.RecognitionClient;
import com.landevio.http.RecognitionRequest;
import com.landevio.http.RecognitionResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class RecognitionApi {
	
	/**
	 * Default endpoints, used until configure is called; batch mode makes configure point
	 * serviceUrl at the batch endpoint instead.
	 */
	private static String serviceUrl = "http://r.visionlab.example/visionlabImageRecognition/serviceAlgForFile";
	private static String batchResultUrl = "http://r.visionlab.example/visionlabImageRecognition/batch/getResult";
	
	/**
	 * Sent as the "apiKey" parameter on every request that either request method builds.
	 */
	private static String apiKey = "";
	
	/**
	 * buildRequest overwrites this file with each new request's sequence id.
	 */
	public final static String resultFilePath = Environment.getExternalStorageDirectory()+"/Visionlab/RVSP/RVSP.txt";
	/**
	 * configure changes this only in non-batch mode with a non-empty host, so batch configuration
	 * keeps the previous upload endpoint.
	 */
	private static String uploadUrl = "http://r.visionlab.example/visionlabImageRecognition/uploadImage";

	
	/**
	 * Uses whatever serviceUrl holds at call time. mBatchModel does not choose the endpoint here;
	 * it is passed only to buildRequest.
	 */
	public static String recognize(int serviceTypeCode, ArrayList<String> imgPaths,
			ArrayList<String> headImgPaths,
			String templates, String openFieldJsonStr, String zoneJsonStr,
			HashMap<String, String> infoMap, boolean mBatchModel) {
		
		String SERVER_API = serviceUrl;
		System.out.println("=============execute-------------> SERVER_API:"+SERVER_API);
		RecognitionClient client = new RecognitionClient(SERVER_API, null);
		RecognitionRequest request = buildRequest(serviceTypeCode, imgPaths, headImgPaths,
				templates, openFieldJsonStr, zoneJsonStr, infoMap, mBatchModel);
		RecognitionResult result = client.recognize(request);
		System.out.println("Test -------> result: "+result.responseBody);
		
		return result.responseBody;
	}
	
	
		
	/**
	 * The serviceType string is sent as given, with no code mapping. No sequence id is added and
	 * the result file is not written.
	 */
	public static String requestByServiceType(String serviceType, ArrayList<String> filePathArry) {
		RecognitionClient client = new RecognitionClient(uploadUrl, null);
		RecognitionRequest request;
		request = new RecognitionRequest();
		request.params = new HashMap<String, String>();
		request.params.put("apiKey",apiKey);
		request.params.put("serviceType",serviceType);
		request.imagePaths = filePathArry;
		RecognitionResult result = client.recognize(request);
		System.out.println("Test -------> result: "+result.responseBody);
		
		return result.responseBody;
	}
	
	
	
	/**
	 * The stream is opened without append mode, so the file keeps only the latest text. An
	 * IOException is printed, not rethrown, and the caller gets no signal of failure.
	 */
	public static void writeFile(String sequence, String path) {
		try {
			File f = new File(path);
			if(!f.getParentFile().exists()) {
				f.getParentFile().mkdirs();
			}
			if(!f.exists()) {
				f.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(sequence.getBytes());		
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public static void configure(String url, String key, boolean batchModel) {
		if(!batchModel) {
			if(!url.equals("")) {
				serviceUrl = "http://" + url + "/visionlabImageRecognition/serviceAlgForFile";
				uploadUrl = "http://" + url + "/visionlabImageRecognition/uploadImage";
			} else {
				serviceUrl = "http://r.visionlab.example/visionlabImageRecognition/serviceAlgForFile";
			}
		} else {
			if(!url.equals("")) {
				serviceUrl = "http://" + url + "/visionlabImageRecognition/batch/serviceForFile";
				batchResultUrl = "http://" + url + "/visionlabImageRecognition/batch/getResult";
			} else {
				serviceUrl = "http://r.visionlab.example/visionlabImageRecognition/batch/serviceForFile";
				batchResultUrl = "http://r.visionlab.example/visionlabImageRecognition/batch/getResult";
			}	
		}
		
		if(!key.equals("")) {
			apiKey = key;
		} else {
			apiKey = "";
		} 
	}
	
	
	/**
	 * Each recognised code is a single power of two handled by its own case. A combined value such
	 * as 3 falls to default, which sends an empty serviceType. Every case except 64 replaces the
	 * caller's templates, so the passed value reaches the request only for 64.
	 */
	private static RecognitionRequest buildRequest(int serviceTypeCode,ArrayList<String> imgPaths,
			ArrayList<String> headImgPaths,
			String templates,String openFieldJsonStr,String zoneJsonStr,HashMap<String, String> infoMap, boolean mBatchModel) {
		
		String serviceType    = "";
		
		// 按业务代码确定服务类型和模板
		switch(serviceTypeCode){
		 case 1:
			 serviceType = "7";
			 templates = "";
			 break;
		 case 2:
			 serviceType = "3";
			 templates = "";
			 break;	
		 case 4:
			 serviceType = "8";
			 templates = "";
             break;
		 case 8:
			 serviceType = "2";
			 templates = "";
			 break;
		 
		 case 16:
			 serviceType = "5";
			 templates = "";
			 break;
		 case 32:
			 serviceType = "6";
			 templates = "";
			 break;
		 case 64:
			 serviceType = "4";
			 break;
		 case 128:
			 serviceType = "4";
			 templates = " ";
			 break;
		 case 256:
			 serviceType = "4";
			 templates = " ";
			 break;
		 
		 case 1024:
			 serviceType = "4001";
			 templates = "";
			 break;
			 
		 case 2048:
			 serviceType = "11";
			 templates = "";
			 break;
			 
		 case 4096:
			 serviceType = "10";
			 templates = "";
			 break;
			 
		 case 8192:
			 serviceType = "1002";
			 templates = "";
			 break;	
			 
	default:
		  templates = "";
          break;
	}			
		
		
		RecognitionRequest request = new RecognitionRequest();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("apiKey",apiKey);
		params.put("serviceType",serviceType);
		params.put("responseType",String.valueOf(0));
		params.put("template",templates);
		params.put("openField",openFieldJsonStr);
		params.put("region",zoneJsonStr);
		
		// Missing infoMap keys put null values into params, which HashMap accepts.
		if (serviceTypeCode == 1024) {
			params.put("verifyType", "0");
			if (infoMap != null) {
				params.put("name", infoMap.get("name"));
				params.put("idCardNum", infoMap.get("idCardNum"));
				params.put("phone", infoMap.get("phone"));
			}
		}
		
		// 8192 sends the same identity fields as 1024 plus "ucCardNum".
		if (serviceTypeCode == 8192) {
			params.put("verifyType", "0");
			if (infoMap != null) {
				params.put("name", infoMap.get("name"));
				params.put("idCardNum", infoMap.get("idCardNum"));
				params.put("phone", infoMap.get("phone"));
				params.put("ucCardNum", infoMap.get("ucCardNum"));
			}
		}
		if (serviceTypeCode == 4) {
			params.put("verifyType", "1");
		}
		
		if (serviceTypeCode == 4096) {
		    String placeholder = "";
			if (mBatchModel) {
				placeholder = "";
			} else {
				placeholder = "";
			}

		    System.out.println("===================coordinate:"+placeholder);
		    params.put("coordinate",placeholder);		
		}
		
		params.put("callbackUrl","http://localhost:8080/");
		
		// A new random id is made for each request, so the result file always holds the id of the
		// most recently built request.
		String sequence = UUID.randomUUID().toString();
		params.put("sequence",sequence);
		
		// 将本次请求序号写入结果文件
		writeFile(sequence, resultFilePath);
		
		// 单张图片单独传递，多张图片按列表传递
		try {
			// An empty imgPaths takes the list branch with an empty list. A null imgPaths, or a
			// null headImgPaths on the single-image path, throws into the catch, and the request
			// goes out without those images.
			if(imgPaths.size() == 1) {
			 	request.imagePath = imgPaths.get(0);
			 	if(headImgPaths.size() != 0)
			 		request.extraImagePath = headImgPaths.get(0);
			 	}
			else{
				request.imagePaths = imgPaths;
				request.extraImagePaths = headImgPaths;
				}
			} catch (Exception e) {
			e.printStackTrace();
		}						
		// params is attached after the try, so a failure while setting up images still returns a
		// request with all of its parameters.
		request.params = params;
		return request;
	}

	
	
}
