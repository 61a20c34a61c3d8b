/*
 * Sends face-library requests as JSON text with no attached files, and turns the server's JSON
 * reply into a FaceSearchResult. The request body depends on param.flag: 4 sends person and card
 * fields with a base64 image, 16 sends a face search with storage, threshold and topN, and 32
 * sends an empty body. generateTextContent stores that flag in the static TYPE, and
 * generateMatchResult later reads TYPE to choose a parser. A body must therefore be generated
 * before its reply is parsed, and because TYPE is static, every instance shares it.
 */
package com.landevio.sdk.mpfacesearch.algorithm;

import com.landevio.sdk.mpbasecore.http.FilePart;
import com.landevio.sdk.mpbasecore.http.MultipartConfig;
import com.landevio.sdk.mpbasecore.http.SilentResult;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpfacesearch.FaceSearchInitParam;
import com.landevio.sdk.mpfacesearch.FaceSearchParam;
import com.landevio.sdk.mpfacesearch.FaceSearchResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MPFaceSearchFaceAlertRemote extends MPAbsFaceSearchRemote implements IFaceSearch {
    private static final String TAG = MPFaceSearchFaceAlertRemote.class.getSimpleName();
    // request type of the last generated text content, used to pick the response parser
    private static int TYPE = 0;

    /**
     * Passes the model path, HTTP config and flag from initParam to the superclass.
     */
    public MPFaceSearchFaceAlertRemote(MultipartConfig httpConfig, FaceSearchInitParam initParam) {
        super(initParam.modelPath, httpConfig, initParam.flag);
    }

    @Override
    public FaceSearchResult doFaceSearch(FaceSearchParam param) {
        return doImageMatch(param);
    }

    @Override
    public int initFaceSearch() {
        // Nothing needs to be set up for remote calls, so this only reports 0.
        return 0;
    }

    @Override
    public int releaseFaceSearch() {
        return 0;
    }

    /**
     * 生产待上传图片列表
     */
    @Override
    protected ArrayList<FilePart> generateAttachedFileList(FaceSearchParam param) {

        // Returns null because every request of this class carries only the JSON text built by
        // generateTextContent.
        return null;
    }

    /**
     * 通过解析网络返回的json字符串，获得FaceSearchResult实例对象
     *
     * @param netResult - http访问结果
     */
    @Override
    protected FaceSearchResult generateMatchResult(SilentResult netResult) {
        // This empty result is returned unchanged when TYPE matches no case, for example before
        // any body has been generated.
        FaceSearchResult result = new FaceSearchResult();
        Logger.error("Facekit", "MPFaceSearchFaceAlertRemote---generateMatchResult---->netResult" + netResult);

        if (netResult != null) {
            String contentWrap = netResult.getText();
            Logger.error("Facekit", "MPFaceSearchFaceAlertRemote---generateMatchResult---->" + contentWrap);
            try {
                switch (TYPE) {
                    case 4:
                        result = parseAddImageReuslt(contentWrap);
                        break;
                    case 16:
                        result = parseFaceSearchReuslt(contentWrap);
                        break;
                    case 32:
                        result = parseGetStorageReuslt(contentWrap);
                        break;

                    // If TYPE is still 0, nothing is parsed and the empty result keeps its default
                    // fields.
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.error("Facekit",
                        "MPFaceSearchFaceAlertRemote executeAlgorithm  code=3, but parseJsonResult is fail");

                // The parser threw before assigning, so result is still the empty instance from
                // the start, now marked with status 3.
                result.status = 3;
            }
        } else {
            Logger.error("Facekit", "MPFaceSearchFaceAlertRemote executeAlgorithm  code=-4,  generateMatchResult is null");

            result.status = -4;
            // A null netResult makes the method return null, so the status set just above never
            // reaches the caller.
            result = null;
        }

        return result;
    }

    /**
     * 生成要物理发送的字符串文本(不含图片)
     */
    @Override
    protected String generateTextContent(FaceSearchParam param) {
        // Stays empty if building the JSON throws, so the caller then sends an empty string.
        String text = "";
        try {
            text = generateTextContentByJSONObject(param);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error("Facekit",
                    "MPFaceSearchFaceAlertRemote executeAlgorithm code=-3, but generateTextContent JSONException");
        }
        return text;
    }

    /**
     * 通过解析form表单json结构，封装为字符串，完成上传文本json的构建
     */
    private String generateTextContentByJSONObject(FaceSearchParam param) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Only flags 4, 16 and 32 set TYPE; any other flag sends "{}" and leaves TYPE at its
        // previous value, so the reply is parsed like the last 4, 16 or 32 request.
        switch (param.flag) {
            case 4:
                TYPE = 4;
                jsonObject.put("personName", param.appKey);
                jsonObject.put("personSex", param.sourceTag);
                jsonObject.put("personNation", param.faceId);
                jsonObject.put("personPlace", param.faceName);
                jsonObject.put("cardType", param.remark);
                jsonObject.put("cardNo", param.timestamp);
                jsonObject.put("storageIds", param.tagA);
                jsonObject.put("personDesc", param.tagB);
                jsonObject.put("base64Img", param.tagC);
                break;
            case 16:
                TYPE = 16;
                jsonObject.put("imageFormat", param.maxResults);
                jsonObject.put("storageId", param.sessionId);
                jsonObject.put("threshold", param.deviceId);
                jsonObject.put("topN", param.userId);
                jsonObject.put("faceImg", param.imagePath);
                break;
            case 32:
                TYPE = 32;
                // The storage-list request sends an empty body, but TYPE still has to be set so
                // that the reply goes to parseGetStorageReuslt.
                return "";

            default:
                break;
        }

        return jsonObject.toString();
    }

    /**
     * 解析返回封装对象 添加人脸照片
     */
    private FaceSearchResult parseAddImageReuslt(String jsonString) throws JSONException {
        FaceSearchResult result = new FaceSearchResult();
        JSONObject object = new JSONObject(jsonString);
        // get throws JSONException when "result" or "msg" is missing, and the catch in
        // generateMatchResult then sets status 3.
        result.errorMessage = (String) object.get("result");
        result.sourceId = (String) object.get("msg");
        return result;
    }


    /**
     * 解析返回封装对象 查询最相似照片
     */
    private FaceSearchResult parseFaceSearchReuslt(String jsonString) throws JSONException {

        FaceSearchResult result = new FaceSearchResult();
        result.records = new ArrayList<>();

        JSONObject object = new JSONObject(jsonString);
        // optString returns "" for a missing key, while getJSONArray on "data" below throws if
        // "data" is absent or is not an array.
        result.errorMessage = object.optString("result");
        result.sourceId = object.optString("msg");
        JSONArray frameArray = object.getJSONArray("data");
        int lenFrame = frameArray.length();

        if (lenFrame == 0) {
            Logger.info(TAG, "parseMatchNResult->no facesearch result");
            return result;
        }

        for (int i = 0; i < lenFrame; i++) {
            JSONObject itemObject = frameArray.optJSONObject(i);
            JSONArray beanArray = itemObject.getJSONArray("result");

            int lenItem = beanArray.length();
            Logger.info(TAG, "--------------------------------lenItem:" + lenItem);
            if (lenItem == 0) {
                Logger.info(TAG, "parseMatchNResult->no facesearch result");
                // An empty inner "result" array stops the outer loop too, so records from later
                // "data" items are never read.
                break;
            }
            for (int j = 0; j < lenItem; j++) {
                JSONObject beanObject = beanArray.optJSONObject(j);
                FaceSearchResult.FaceRecord record = new FaceSearchResult.FaceRecord();
                record.imageUrl = beanObject.optString("image");
                record.personId = beanObject.optString("storageName");
                // A missing or non-numeric score becomes 0, for example {"score":"x"} gives
                // similarity 0.0.
                record.similarity = (float) beanObject.optDouble("score", 0);
                record.gender = beanObject.optString("cardType");

                record.birthday = beanObject.optString("cardNo");
                record.address = beanObject.optString("personSex");
                record.name = beanObject.optString("personName");
                record.createTime = beanObject.optString("personAge");

                result.records.add(record);
            }
        }

        return result;
    }

    /**
     * 解析返回封装对象 查询人脸库列表
     */
    private FaceSearchResult parseGetStorageReuslt(String jsonString) throws JSONException {

        FaceSearchResult result = new FaceSearchResult();
        result.textMap = new LinkedHashMap<>();

        JSONObject object = new JSONObject(jsonString);
        // Unlike the search parser, this one uses getString, so a missing "result" or "msg" throws
        // and ends in status 3.
        result.errorMessage = object.getString("result");
        result.sourceId = object.getString("msg");
        JSONArray frameArray = object.getJSONArray("data");
        int lenFrame = frameArray.length();

        if (lenFrame == 0) {
            Logger.info(TAG, "parseMatchNResult->no storages result");
            return result;
        }
        for (int i = 0; i < lenFrame; i++) {
            JSONObject personObject = frameArray.getJSONObject(i);
            // The LinkedHashMap keeps the server's order, and a repeated name replaces the earlier
            // id, so the last entry wins.
            result.textMap.put(personObject.getString("name"), personObject.getString("id"));
        }

        return result;
    }
}
