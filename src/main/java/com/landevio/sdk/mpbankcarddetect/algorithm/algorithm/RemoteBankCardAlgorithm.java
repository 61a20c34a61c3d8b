/*
 * Builds the parts of a multipart request for remote card recognition and turns the server's JSON
 * reply into a BankCardDetectResult. detect hands the parameter to the inherited doImageMatch and
 * casts what it returns. The overridden base-class hooks supply the text parts from textMap and
 * the file parts from imagePath and secondImagePath, and they parse the reply. initEngine and
 * releaseEngine keep no state and just return 0.
 */
package com.landevio.sdk.mpbankcarddetect.algorithm.algorithm;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.landevio.sdk.mpbankcarddetect.BankCardDetectParam;
import com.landevio.sdk.mpbankcarddetect.BankCardDetectResult;
import com.landevio.sdk.mpbankcarddetect.BankCardInitParam;
import com.landevio.sdk.mpbasecore.http.FilePart;
import com.landevio.sdk.mpbasecore.http.MultipartConfig;
import com.landevio.sdk.mpbasecore.http.SilentResult;
import com.landevio.sdk.mpbasecore.util.Logger;

public final class RemoteBankCardAlgorithm extends BankCardBaseAlgorithm implements
        BankCardEngine {

    public RemoteBankCardAlgorithm(MultipartConfig config,
                                   BankCardInitParam initParam) {
        // Passes the init param's extraInfo and flag, plus the multipart config, to the base
        // class; mConfig, read in buildTextParts, is a base-class field.
        super(initParam.extraInfo, config, initParam.flag);

    }

    // 初始化，这里什么都没干
    @Override
    public int initEngine() {

        return 0;
    }


    // 通过远程接口识别
    @Override
    public BankCardDetectResult detect(BankCardDetectParam param) {
        // Throws ClassCastException if doImageMatch returns anything other than a
        // BankCardDetectResult or null.
        return (BankCardDetectResult) doImageMatch(param);
    }


    /**
     * 解析远程接口返回的结果
     */
    protected BankCardDetectResult parseResponse(SilentResult netResult) {

        // A null reply gives code -1 and status -4. Bad JSON, or a resCd other than 00000, gives
        // code -1 and status 3. 00000 with an empty ocrResult gives status 3 and leaves code and
        // the card fields unset. 00000 with entries gives code 0 and status 0. The code -1 cases
        // set bankName, cardNumber and ocrResult to empty strings.
        BankCardDetectResult recogResult = new BankCardDetectResult();
        if (netResult != null) {
            Logger.error("Landevio", "MPBankCardRVSPRemote---------------netResult received");
            try {
                // 直接获取到内部的mpRecognition结果
                JSONObject innerResult = new JSONObject(netResult.getText()).getJSONObject("mpRecognition");
                // 提取内部结果中三类数据
                String resMsg = innerResult.optString("resMsg");
                // optString yields an empty string for a missing resCd, so that case goes to the
                // non-00000 branch instead of throwing.
                String resCd = innerResult.optString("resCd");
                innerResult.optString("ocrCnt");
                Logger.info("Landevio", "MPBankCardRVSPRemote---------------resCd:" + resCd);

                // Copied before branching, so every reply that parses this far carries resCd and
                // resMsg, success or not.
                recogResult.resCd = resCd;
                recogResult.resMsg = resMsg;
                // 成功解析才输出
                if (resCd.equals("00000")) {
                    // A missing ocrInfoList, ocrInfo or ocrResult level throws JSONException and
                    // ends in the catch.
                    JSONArray ocrResultArray = innerResult.getJSONObject("ocrInfoList").getJSONObject("ocrInfo").getJSONArray("ocrResult");
                    int size = ocrResultArray.length();
                    if (size != 0) {
                        // 将结果写回recogResult
                        for (int j = 0; j < size; j++) {
                            Iterator<String> it = ocrResultArray.getJSONObject(j).keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                if (key.equals("ucBankName")) {
                                    recogResult.bankName = ocrResultArray.getJSONObject(j).optString("ucBankName");
                                } else if (key.equals("ucCardNum")) {
                                    recogResult.cardNumber = ocrResultArray.getJSONObject(j).optString("ucCardNum");
                                } else if (key.equals("result")) {
                                    recogResult.ocrResult = ocrResultArray
                                            .getJSONObject(j)
                                            .optString("result");
                                }
                            }
                        }
                        recogResult.code = 0;
                        recogResult.status = 0;
                    } else {
                        Logger.error("Landevio",
                                "MPBankCardRVSPRemote executeAlgorithm  code=3, but parseJsonResult is fail");
                        recogResult.status = 3;
                    }
                } else {
                    recogResult.code = -1;
                    recogResult.status = 3;
                    recogResult.bankName = "";
                    recogResult.cardNumber = "";
                    recogResult.ocrResult = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.error("Landevio",
                        "MPBankCardRVSPRemote executeAlgorithm  code=3, but parseJsonResult is fail");
                recogResult.code = -1;
                recogResult.status = 3;
                recogResult.bankName = "";
                recogResult.cardNumber = "";
                recogResult.ocrResult = "";
            }
        } else {
            Logger.error("Landevio",
                    "MPBankCardRVSPRemote executeAlgorithm  code=-4,  generateMatchResult is null");
            recogResult.code = -1;
            recogResult.status = -4;
            recogResult.bankName = "";
            recogResult.cardNumber = "";
            recogResult.ocrResult = "";
        }

        return recogResult;
    }


    @Override
    public int releaseEngine() {

        return 0;
    }

    // 生成请求中的文本部分
    @Override
    protected String generateContent(BankCardDetectParam param) {
        return buildTextParts(param);
    }


    /**
     * Each textMap entry with a non-empty value becomes a part: CRLF, "--" plus mConfig.boundary,
     * CRLF, a Content-Disposition header with the key as name, a blank line and the value, with no
     * closing delimiter. For {a:"1"} and boundary B the result is \r\n--B\r\nContent-Disposition:
     * form-data; name="a"\r\n\r\n1. A null or empty map gives null, but a map whose values are all
     * empty gives "".
     */
    protected String buildTextParts(BankCardDetectParam param) {
        if (param.textMap != null && param.textMap.size() != 0) {
            StringBuilder content = new StringBuilder();
            Set<Map.Entry<String, String>> entrySet = param.textMap.entrySet();
            for (Map.Entry<String, String> item : entrySet) {
                String name = item.getKey();
                String value = item.getValue();
                if (TextUtils.isEmpty(value)) {
                    continue;
                }

                // The leading CRLF of each part also ends the previous part's value.
                content.append("\r\n").append("--").append(mConfig.boundary).append("\r\n");
                content.append("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
                content.append(value);
            }
            return content.toString();
        }

        Logger.info("Landevio", "MPBankCardRVSPRemote executeAlgorithm  code=-3, param.textMap is null");
        return null;
    }

    // 生成要上传的图片文件列表
    protected ArrayList<FilePart> buildImageFiles(BankCardDetectParam param) {
        // 将图片打包成part
        ArrayList<FilePart> filePartList = new ArrayList<FilePart>();
        FilePart filePart = null;

        if (!TextUtils.isEmpty(param.imagePath)) {
            filePart = new FilePart(param.imagePath, "imgFile");
            filePartList.add(filePart);
        }

        // The second image is added as imgFile_1 only after a first image was added, so a
        // secondImagePath alone is dropped and the list holds zero, one or two parts.
        if (filePart != null && !TextUtils.isEmpty(param.secondImagePath)) {
            filePart = new FilePart(param.secondImagePath, "imgFile_1");
            filePartList.add(filePart);
        }

        return filePartList;
    }


    @Override
    protected ArrayList generateAttachedFileList(Object param) {
        // Throws ClassCastException unless param is a BankCardDetectParam.
        return buildImageFiles((BankCardDetectParam) param);
    }

    // 这里执行了parseResponse
    @Override
    protected Object generateMatchResult(SilentResult netResult) {
        return parseResponse(netResult);
    }

}
