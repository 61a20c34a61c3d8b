/*
 * Sends liveness input to a recognition server as a multipart form and turns the JSON reply into a
 * LiveDetectResult. The constructor fixes the server address, and detect hands the input to the
 * inherited doImageMatch. The generate overrides route the base class's Object-typed hooks to the
 * typed build and parse methods here. initialize and release do nothing, since no local engine is
 * held.
 */
package com.landevio.sdk.mplivedetect.algorithm;

import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.algorithm.AbsImgMatchRemote;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.http.FilePart;
import com.landevio.sdk.mpbasecore.http.MultipartConfig;
import com.landevio.sdk.mpbasecore.http.SilentResult;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mplivedetect.LiveDetectInput;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteLiveDetector extends AbsImgMatchRemote implements LiveDetectAlgorithm {

    private AlgorithmConfig initParam;

    public RemoteLiveDetector(MultipartConfig httpConfig, AlgorithmConfig param) {
        // serverApi is static because it runs inside the super call, before any instance field
        // exists.
        super(serverApi(param), httpConfig, null);
        this.initParam = param;
    }

    //识别服务器地址取自服务器设置 serverIpPort，未设置时用默认地址
    private static String serverApi(AlgorithmConfig param) {
        // A null config or context skips the stored setting and uses the fixed default address; a
        // stored value becomes a plain http address built from it.
        String ipPort = (param == null || param.context == null) ? null
                : MpUtils.getString(param.context, "serverIpPort");
        if (TextUtils.isEmpty(ipPort)) {
            return "https://r.recognition.example/imageRecognition/serviceAlgForFile";
        }
        return "http://" + ipPort + "/imageRecognition/serviceAlgForFile";
    }

    @Override
    public int initialize() {
        return 0;
    }

    protected LiveDetectResult parseResponse(SilentResult response) {
        LiveDetectResult r = new LiveDetectResult();

        // resultCode is 8 on every path; status carries the outcome: 0 parsed, 3 JSON error, -4 no
        // response.
        r.resultCode = 8;
        if (response != null) {

            try {
                String content = response.getText();
                Logger.info("remote silent livedetect", content);
                // Each level is read as a string and parsed again; a missing key at any level
                // throws JSONException and ends in the catch below.
                JSONObject root = new JSONObject(content);
                JSONObject result = new JSONObject(root.getString("mpRecognition"));
                JSONObject context = new JSONObject(result.getString("ocrInfoList"));
                JSONObject ocr = new JSONObject(context.getString(""));
                JSONObject results = new JSONObject(ocr.getString("ocrResult"));
                if(null!=results){
                    // extraFlag takes the server's resCode as an integer, so "0" becomes 0.
                    r.extraFlag = Integer.parseInt(results.getString("resCode"));
                }else{
                	r.extraFlag = -1;
                }
                r.status = 0;
            } catch (JSONException e) {
               e.printStackTrace();
                Logger.error("VisionSdk", "MPLiveDetectRVSPRemote executeAlgorithm  code=-3, but parseJsonResult is fail");
                // A malformed reply still yields a result object, marked with extraFlag -1 and
                // status 3, instead of an exception.
                r.extraFlag = -1;
                r.status = 3;
            }
        } else {
            r.status = -4;
        }

        return r;
    }

    @Override
    public LiveDetectResult detect(LiveDetectInput param) {
        Logger.info("VisionSdk", "remote silent doLiveDetect");
        // The cast expects doImageMatch to hand back what generateMatchResult made, which here is
        // always a LiveDetectResult.
        LiveDetectResult  result = (LiveDetectResult)doImageMatch(param);
        return result;
    }

    @Override
    public int release() {
        return 0;
    }

    protected String buildTextContent(LiveDetectInput param){
        Map<String,String> textMap = buildTextParams();

        // With no fields, returns null rather than an empty string.
        if (null==textMap || textMap.size() == 0) {
            Logger.info("MPLiveDetectRVSPRemote", "generateTextContent->text map is empty");
            return null;
        }

        String key;
        String value;
        StringBuilder textContentBuilder = new StringBuilder();
        for (Map.Entry<String,String> entry : textMap.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();

            // Fields with empty values are left out of the form entirely.
            if (TextUtils.isEmpty(value))
                continue;

            // Example: serviceType=11 gives CRLF, --boundary, CRLF, a Content-Disposition line
            // naming serviceType, a blank line, then 11. Parts follow HashMap order, so their
            // sequence is not fixed.
            textContentBuilder.append("\r\n").append("--").append(mConfig.boundary).append("\r\n");
            textContentBuilder.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
            textContentBuilder.append(value);
        }
        return textContentBuilder.toString();
    }

    protected ArrayList<FilePart> buildAttachedFiles(LiveDetectInput param){
        ArrayList<FilePart> sFileList = new ArrayList<>();

        // Each path in messages becomes one file part under the same field name imgFiles, in list
        // order; null or empty messages give an empty list, not null.
        if (param.messages!=null && param.messages.size()>0) {
            int i =0;
            for (String path : param.messages)
            {
                sFileList.add(new FilePart(path,"imgFiles"));
                i++;
            }

        }

        return sFileList;
    }

    protected Map<String,String> buildTextParams(){
        Map<String,String> textMap = new HashMap<String, String>();
        // These fixed fields go into the text content of each request.
        textMap.put("apiKey", "");
        textMap.put("serviceType", "11");
        textMap.put("responseType", "0");
        return textMap;
    }

    @Override
    protected ArrayList generateAttachedFileList(Object param) {
        return buildAttachedFiles((LiveDetectInput)param);
    }

    @Override
    protected Object generateMatchResult(SilentResult response) {
        return parseResponse(response);
    }

    @Override
    protected String generateTextContent(Object param) {
        return buildTextContent((LiveDetectInput) param);
    }
}
