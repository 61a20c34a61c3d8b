package com.landevio.sdk.mpfacesearch.algorithm;

import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.http.FilePart;
import com.landevio.sdk.mpbasecore.http.MultipartConfig;
import com.landevio.sdk.mpbasecore.http.SilentResult;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpfacesearch.FaceSearchInitParam;
import com.landevio.sdk.mpfacesearch.FaceSearchParam;
import com.landevio.sdk.mpfacesearch.FaceSearchResult;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * yan'e match mode remote api implementation.
 *
 */
public final class MPFaceSearchYanERemote extends MPAbsFaceSearchRemote implements IFaceSearch {
    private static final String FIRST_IMAGE_ALIA = "clientImage1";
    private static final String SECOND_IMAGE_ALIA = "clientImage2";
    private static final String MATCH_N_IMAGE_ALIA = "base64Img";
    private static final String TAG = "MPFaceSearchYanERemote";

    public MPFaceSearchYanERemote(MultipartConfig httpConfig, FaceSearchInitParam initParam) {
        super(initParam.modelPath, httpConfig, initParam.flag);
    }

    @Override
    public FaceSearchResult doFaceSearch(FaceSearchParam param) {
        return doImageMatch(param);
    }
    @Override
    public int initFaceSearch() {
        return 0;
    }
    @Override
    public int releaseFaceSearch() {
        return 0;
    }

    /**
     * generate attached file list(all images data send to the remote)
     * @param param - the FaceSearchParam you construct.
     * @return the image list you want to upload.
     */
    @Override
    protected ArrayList<FilePart> generateAttachedFileList(FaceSearchParam param) {
        FilePart file = null;
        ArrayList<FilePart> fileList = null;

        if (!isMatchN()) {
            fileList = new ArrayList<>();
            if (isMatchN()) {
                file = new FilePart(param.imageUrl, MATCH_N_IMAGE_ALIA);
                fileList.add(file);
            } else {
                // Construct the first FilePart object.
                if (!TextUtils.isEmpty(param.imageUrl)) {
                    file = new FilePart(param.imageUrl, FIRST_IMAGE_ALIA);
                    fileList.add(file);
                }
                // The second image is only added when the first one exists.
                if (file != null && !TextUtils.isEmpty(param.data)) {
                    file = new FilePart(param.data, SECOND_IMAGE_ALIA);
                    fileList.add(file);
                }
            }
        }

        return fileList;
    }

    /**
     * construct our own match result from the net result json string.
     * @param netResult - the result from the remote server.
     */
    @Override
    protected FaceSearchResult generateMatchResult(SilentResult netResult) {
        FaceSearchResult results = null;
        if (mConfig.responseType != 0) {
            Logger.error(TAG, "generateMatchResult->currently only support json response!");
            return results;
        }

        if (netResult != null) {
            String jsonString = netResult.getText();
            Logger.debug(TAG, "generateMatchResult=======================jsonString:" + jsonString);
            if (jsonString != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    results = isMatchN() ? parseMatchNResult(jsonObject) : parseMatchOneResult(jsonObject);
                } catch (JSONException e) {
                    Logger.error(TAG, "generateMatchResult->e:" + e);
                }
            }
        }
        return results;
    }

    /**
     * generate text content (un-includes images, of course)
     * @param param - the FaceSearchParam struct you construct.
     * @return the string you send to the remote.
     */
    @Override
    protected String generateTextContent(FaceSearchParam param) {
        // Bit 8 of mFlag decides both the body format and, in generateMatchResult, the parser, so
        // the two always agree.
        return isMatchN() ? generateTextContentByJSONObject(param) : generateTextContentByTextMap(param);
    }

    /**
     * use JSONObject to build the content sent to the remote.
     */
    private String generateTextContentByJSONObject(FaceSearchParam param) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // The image is taken from imagePath, not imageUrl, and sent under the "base64Img" key.
            jsonObject.put("base64Img", param.imagePath);
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * generate text content(optional) from the param's properties.
     */
    private String generateTextContentByTextMap(FaceSearchParam param) {
        // Returns null when there are no text fields, leaving the form made of image parts only.
        if (param.properties == null || param.properties.size() == 0) {
            Logger.info(TAG, "generateTextContent->text map is empty");
            return null;
        }

        StringBuilder response = new StringBuilder();
        for (Map.Entry<String, String> entry : param.properties.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(value)) {
                response.append("\r\n").append("--").append(mConfig.boundary)
                        .append("\r\n");
                response.append("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
                response.append(value);
            }
        }

        return response.toString();
    }

    /**
     * parse FaceSearchResult instance from the json object.
     * @param jsonObject : the root jsonObject to parse.
     * @return returns the FaceSearchResult instance parsed from the json string.
     * @throws JSONException must deal with the exception.
     */
    private FaceSearchResult parseMatchNResult(JSONObject jsonObject) throws JSONException {
        FaceSearchResult matchResult = new FaceSearchResult();

        matchResult.resultId = jsonObject.getString("result");
        matchResult.sourceId = jsonObject.getString("svr");

        JSONArray jsonArray = jsonObject.getJSONArray("list");
        int len = jsonArray.length();

        if (len == 0) {
            Logger.info(TAG, "parseMatchNResult->no matched result");
            return matchResult;
        }

        matchResult.faces = new ArrayList<>();

        for (int i = 0; i < len; i++) {
            JSONObject candidateObject = jsonArray.getJSONObject(i);
            FaceSearchResult.FaceCandidate candidate = new FaceSearchResult.FaceCandidate();
            candidate.faceId = candidateObject.getString("ID_NO");
            candidate.personId = candidateObject.getString("detailId");
            candidate.name = candidateObject.getString("CUSTOMER_NAME");
            candidate.score = (float) candidateObject.getDouble("score");
            candidate.imageUrl = candidateObject.getString("IMAGE_PATH");

            matchResult.faces.add(candidate);
        }

        return matchResult;
    }

    private FaceSearchResult parseMatchOneResult(JSONObject jsonObject) throws JSONException {
        FaceSearchResult matchResult = new FaceSearchResult();

        matchResult.resultId = jsonObject.getString("result");
        // The "score" value must hold a number; a non-numeric value makes
        // getDouble throw a JSONException.
        matchResult.similarity = (float) jsonObject.getDouble("score");
        matchResult.sourceId = jsonObject.getString("msg");
        matchResult.targetId = jsonObject.getString("agree");

        return matchResult;
    }

    private boolean isMatchN() {
        return (mFlag & 8) > 0;
    }
}
