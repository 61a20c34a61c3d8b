/*
 * Sends the ID card request to an HTTP endpoint as a multipart request, using the
 * AbsImgMatchRemote flow. recognize delegates to the base class's doImageMatch and casts what it
 * returns. The three overridden generate hooks build the text content and the attached files from
 * an IDCardParam, and parse a SilentResult into an IDCardResult. init and release do nothing; all
 * setup happens in the constructor, from the url and the MultipartConfig.
 */
package com.landevio.sdk.mpidcardocr.algorithm;

import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.algorithm.AbsImgMatchRemote;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.http.FilePart;
import com.landevio.sdk.mpbasecore.http.MultipartConfig;
import com.landevio.sdk.mpbasecore.http.SilentResult;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpidcardocr.IDCardParam;
import com.landevio.sdk.mpidcardocr.IDCardRemoteParam;
import com.landevio.sdk.mpidcardocr.IDCardResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteIDCardEngine extends AbsImgMatchRemote implements IDCardEngine {

    @Override
    public int init(AlgorithmConfig params) {
        //do nothing
        return 0;
    }

    public RemoteIDCardEngine(MultipartConfig config, IDCardRemoteParam params) {
        super(params.url, config,null);
    }

    public IDCardResult recognize(IDCardParam param) {
        // generateMatchResult below only ever returns an IDCardResult.
        return (IDCardResult)this.doImageMatch(param);
    }


    @Override
    protected String generateTextContent(Object param) {
        return this.buildTextContent((IDCardParam) param);
    }

    //生成文件
    @Override
    protected ArrayList generateAttachedFileList(Object param) {
        return this.buildAttachedFiles((IDCardParam) param);
    }

    //解析
    @Override
    protected Object generateMatchResult(SilentResult silentResult) {
        return parseResponse(silentResult);
    }


    protected String buildTextContent(IDCardParam param) {
        // Only param.properties feeds the text part; imageData and the image geometry are not
        // sent.
        return generateContentByTextMap(param.properties);
    }

    protected ArrayList<FilePart> buildAttachedFiles(IDCardParam param) {
        ArrayList params = new ArrayList();
        FilePart image = null;

        String localName = "";
        // A part named imgFile is added only when param.name is set. param.data becomes a second
        // part, imgFile_1, only if that first part exists. With both name and data set the list
        // has two parts; with only data it is empty.
        if (!TextUtils.isEmpty(param.name)) {
            image = new FilePart(param.name, "imgFile");
            params.add(image);
            localName = "imgFile";
        }
        if (image != null) {
            String imgFile_1 = param.data;
            if (!TextUtils.isEmpty(imgFile_1)) {
                params.add(new FilePart(param.data, localName + "_1"));
            }
        }
        return params;
    }


    protected IDCardResult parseResponse(SilentResult response) {
        IDCardResult result = new IDCardResult();
        if (response != null) {
            try {
                String ocr = response.getText();
                Logger.info("idocr", "net response = " + ocr);
                JSONObject head = new JSONObject(ocr);
                // Each level is read as a string and parsed again: mpRecognition, then
                // ocrInfoList, then ocrInfo, then the ocrResult array. A missing key or a
                // malformed level throws JSONException and sets status 3.
                JSONObject data = new JSONObject(head.getString("mpRecognition"));
                JSONObject ocrInfoList = new JSONObject(data.getString("ocrInfoList"));
                JSONObject ocrInfo = new JSONObject(ocrInfoList.getString("ocrInfo"));
                JSONArray ocrResult = new JSONArray(ocrInfo.getString("ocrResult"));

                if (ocrResult != null && ocrResult.length() > 0) {
                    // text holds the whole ocrResult array serialised back to JSON; an empty array
                    // gives empty text with status still 0.
                    result.text = ocrResult.toString();
                } else {
                    result.text = "";
                }
                result.status = 0;
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.error("Landevio",
                        "MPFaceSearchRVSPRemote executeAlgorithm  code=3, but parseJsonResult" +
                                " is fail");
                result.status = 3;
            }
        } else {
            Logger.error("Landevio", "MPFaceSearchRVSPRemote executeAlgorithm  code=-4, " +
                    " generateMatchResult is null");
            // A null response is reported as status -4, with text left null.
            result.status = -4;
        }
        return result;
    }

    @Override
    public void release() {
        //do nothing
    }
}
