/*
 * Builds recognition requests, sends them through RecognitionClient, and fetches batch results.
 * The endpoint URLs, host and key sit in static fields that configureServer rewrites, so a caller
 * configures first and then calls recognize or fetchBatchResult. Each buildRequest gives its
 * request a fresh UUID sequence and saves it to resultFilePath with writeFile. fetchBatchResult
 * later sends that sequence, read back with readFile, to ask for the batch result.
 */
package com.landevio.mpdetector.rvsp;

import android.os.Environment;

import com.landevio.http.RecognitionClient;
import com.landevio.http.RecognitionRequest;
import com.landevio.http.RecognitionResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class DetectApi {
    /**
     * Endpoint state shared by every caller. configureServer replaces these values, and recognize,
     * buildRequest and fetchBatchResult read them at call time.
     */
    private static String serviceUrl = "http://ocr-server.example/imageRecognition/serviceAlgForFile";
    private static String uploadUrl = "http://ocr-server.example/imageRecognition/uploadImage";
    private static String batchResultUrl = "http://ocr-server.example/imageRecognition/batch/getResult";
    private static String apiKey = "YOUR_API_KEY";
    private static String checkHost = "ocr-server.example";

    /**
     * Holds only the sequence of the latest request, because each buildRequest overwrites it.
     */
    public static final String resultFilePath = Environment.getExternalStorageDirectory() + "/Detector/RVSP/RVSP.txt";

    /**
     * Returns the raw response body. callType chooses the endpoint: 18 goes to the invoice path on
     * checkHost and every other value goes to serviceUrl. buildRequest then uses the same callType
     * to choose the parameters.
     */
    public static String recognize(int callType,
                                   ArrayList<String> files,
                                   ArrayList<String> params,
                                   String name,
                                   String type,
                                   HashMap<String,String> param,
                                   HashMap<String,String> fullTexts) {
    	System.out.println("=============execute-------------> SERVER_API:" + serviceUrl);
        RecognitionResult result = null;
        RecognitionClient client = null;
        if(18 == callType)
        {
        	//增值税发票
        	String valueAddedTaxInvoiceSERVER_API="http://" + checkHost + "/api/v2/auth/valueAddedTaxInvoice";
        	client = new RecognitionClient(valueAddedTaxInvoiceSERVER_API, null);
        }
        else
        {
        	client = new RecognitionClient(serviceUrl, null);
        }
        // Building the request writes a new sequence file before sending, so the previously saved
        // sequence is replaced even if the send fails.
        RecognitionRequest request = buildRequest(callType, files, params, name, type,param,fullTexts);

        result = client.recognize(request);
        System.out.println("Test -------> result: " + result.responseBody);
        return result.responseBody;
    }

    /**
     * Asks batchResultUrl for the result of sequenceCode. The request carries only apiKey and the
     * sequence, with no image.
     */
    public static String fetchBatchResult(String sequenceCode) {
        RecognitionClient client = new RecognitionClient(batchResultUrl, null);

        HashMap<String, String> params = new HashMap<>();
        params.put("apiKey", apiKey);
        params.put("sequence", sequenceCode);

        RecognitionRequest request = new RecognitionRequest();
        request.params = params;

        RecognitionResult result = client.recognize(request);
        return result.responseBody;
    }

    /**
     * Replaces the file's content with the string's bytes in the platform default charset,
     * creating missing parent folders first. IO errors are printed and not rethrown.
     */
    public static void writeFile(String sequence, String filePath) {
        try {
            File file = new File(filePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            fileOutputStream.write(sequence.getBytes());
            fileOutputStream.close();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Both host and key must be non-null because equals is called on them, and an empty value
     * falls back to the default. batchMode switches serviceUrl to the batch path and also moves
     * batchResultUrl; non-batch mode leaves batchResultUrl as it was. For example, host "h" with
     * batchMode true gives serviceUrl /imageRecognition/batch/serviceForFile on host h.
     */
    public static void configureServer(String host, String key, boolean batchMode) {
        if (!batchMode) {
            if (!host.equals("")) {
                serviceUrl = "http://" + host + "/imageRecognition/serviceAlgForFile";
            } else {
                serviceUrl = "http://ocr-server.example/imageRecognition/serviceAlgForFile";
            }
        } else {
            if (!host.equals("")) {
                serviceUrl = "http://" + host + "/imageRecognition/batch/serviceForFile";
                batchResultUrl = "http://" + host + "/imageRecognition/batch/getResult";
            } else {
                serviceUrl = "http://ocr-server.example/imageRecognition/batch/serviceForFile";
                batchResultUrl = "http://ocr-server.example/imageRecognition/batch/getResult";
            }
        }
        // checkHost feeds the invoice endpoint that recognize uses for callType 18.
        if (!host.equals("")) {
            uploadUrl = "http://" + host + "/imageRecognition/uploadImage";
            checkHost = host;
        } else {
            uploadUrl = "http://ocr-server.example/imageRecognition/uploadImage";
            checkHost = "ocr-server.example";
        }
        if (!key.equals("")) {
            apiKey = key;
        } else {
            apiKey = "YOUR_API_KEY";
        }
    }

    /**
     * Turns callType into service parameters. Values not in the switch, such as 18, leave
     * serviceType empty. responseType is always 0, and template stays empty except for 64, 128 and
     * 256.
     */
    private static RecognitionRequest buildRequest(int callType, ArrayList<String> files, ArrayList<String> params, String name, String type,HashMap<String,String> param,HashMap<String,String> fullTexts) {

        String nServiceType = "";
        String templateId = "";
        int responseType = 0;

        // For example, callType 128 gives serviceType "4004" with template "12003", and callType
        // 4096 gives serviceType "10".
        switch (callType) {
            case 1:
                nServiceType = "7";
                break;
            case 2:
                nServiceType = "3";
                break;
            case 4:
                nServiceType = "8";
                break;
            case 8:
                nServiceType = "2";
                break;
            case 32:
                nServiceType = "6";
                break;
            case 16:
                nServiceType = "5";
                break;
            case 64:
                nServiceType = "4004";
                templateId = "" + 12002;
                break;
            case 128:
                nServiceType = "4004";
                templateId = "" + 12003;
                break;
            case 256:
                nServiceType = "4004";
                templateId = "" + 12004;
                break;
            case  16384:
                nServiceType = "13";
                break;
            case  4096:
                nServiceType = "10";
                break;
            case  8192:
                nServiceType = "1002";
                break;
            case  1024:
                nServiceType = "4001";
                break;
            case  2048:
                nServiceType = "11";
                break;
	        case 17:
		        nServiceType = "4002";
		        break;
        }


        RecognitionRequest request = new RecognitionRequest();

        HashMap<String, String> parameters = new HashMap<>();

        parameters.put("apiKey", apiKey);
        parameters.put("serviceType", nServiceType);
        parameters.put("responseType", String.valueOf(responseType));
        parameters.put("template", templateId);

        // name is sent as openField and type as region, without any check.
        parameters.put("openField", name);
        parameters.put("region", type);
        // param must be non-null here, because its six invoice values are read without a check.
        if(callType==18)
        {	//增值税发票
	        parameters.put("invoiceCode", param.get("invoiceCode"));
	        parameters.put("invoiceNumber", param.get("invoiceNumber"));
	        parameters.put("date", param.get("date"));
	        parameters.put("invoiceType", param.get("invoiceType"));
	        parameters.put("checkCode", param.get("checkCode"));
	        parameters.put("totalPrice", param.get("totalPrice"));
        }
        // Only these two types tolerate a null param: verifyType 0 is still sent, just without the
        // identity fields.
        if(callType == 8192 || callType==1024) {
            parameters.put("verifyType", "0");
            if(param!=null) {
                parameters.put("name", param.get("name"));
                parameters.put("idCardNum", param.get("idCardNum"));
                parameters.put("phone", param.get("phone"));
                parameters.put("ucCardNum", param.get("ucCardNum"));

            }
        }
        if(callType==4)
        	parameters.put("verifyType","1");
        // fullTexts must be non-null here, and a missing key is sent as a null value.
        if(callType==4096)
        {	//全文识别
        	parameters.put("coordinate",fullTexts.get("coordinate"));
        	parameters.put("iType",fullTexts.get("iType"));
        	System.out.println("============================iType:"+fullTexts.get("iType"));
        	System.out.println("============================coordinate:"+fullTexts.get("coordinate"));

        }

        parameters.put("callbackUrl", "http://localhost:8080/");
        // Each request gets a new random UUID. Writing it to resultFilePath is what lets a later
        // batch fetch find this request.
        String sequence = java.util.UUID.randomUUID().toString();
        parameters.put("sequence", sequence);
        writeFile(sequence, resultFilePath);

        if(files != null) {
            try {
                // A single file goes in imagePath, with the first params entry as its extra image.
                // Zero or several files go in as whole lists.
                if (files.size() == 1) {
                    request.imagePath = files.get(0);
                    if(params != null && params.size() != 0) {
                        request.extraImagePath = params.get(0);
                    }
                } else {
                    request.imagePaths = files;
                    request.extraImagePaths = params;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        request.params = parameters;
        return request;
    }

    /**
     * Reads the whole file into a buffer sized by available() and decodes it as GB2312. A missing
     * or unreadable file gives an empty string. The saved UUID is ASCII, so it decodes the same as
     * the default-charset bytes writeFile wrote.
     */
    public static String readFile(String fileName){
        File file = new File(fileName);
        FileInputStream fileInputStream;
        byte[] buffer;
        String contentString = "";
        try {
            fileInputStream = new FileInputStream(file);
            buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            fileInputStream.close();
            contentString = new String(buffer, "GB2312");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contentString;
    }
}
