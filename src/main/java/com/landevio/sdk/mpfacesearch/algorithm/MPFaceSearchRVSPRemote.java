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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RVSP mode remote api face match implementation based on IFaceSearch interface.
 *
 */
public final class MPFaceSearchRVSPRemote extends MPAbsFaceSearchRemote implements IFaceSearch {
    private static final String FIRST_IMAGE_ALIA = "imgFile";
    private static final String SECOND_IMAGE_ALIA = "imgFile_1";

    public MPFaceSearchRVSPRemote(MultipartConfig httpConfig, FaceSearchInitParam initParam) {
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
     * generate attached file list(all images data to be send to the remote).
     *
     * @param param - the FaceSearchParam you construct.
     * @return the image list you want to upload.
     */
    @Override
    protected ArrayList<FilePart> generateAttachedFileList(FaceSearchParam param) {
        ArrayList<FilePart> fileList = new ArrayList<>();

        // Construct the first FilePart object.
        FilePart file = null;
        if (!TextUtils.isEmpty(param.imageUrl)) {
            file = new FilePart(param.imageUrl, FIRST_IMAGE_ALIA);
            fileList.add(file);
        }
        // The second image is only added when the first one exists.
        if (file != null && !TextUtils.isEmpty(param.data)) {
            file = new FilePart(param.data, SECOND_IMAGE_ALIA);
            fileList.add(file);
        }

        return fileList;
    }

    /**
     * Builds one multipart form section per non-empty properties value, each starting with CRLF, "--"
     * and the boundary; returns null when the map is null or empty.
     */
    protected String generateContentByTextMap(FaceSearchParam param) {
        if (param.properties == null || param.properties.size() == 0) {
            Logger.info("Facekit",
                    "MPFaceSearchRVSPRemote executeAlgorithm  code=-3,  getSimilarityByBitmap param.properties is null");
            return null;
        }

        StringBuilder response = new StringBuilder();
        for (Map.Entry<String, String> entry : param.properties.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            // Empty values are skipped, so their field names are not sent at all.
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
     * construct our own match result from the net result json string.
     *
     * @param netResult - the result from the remote server.
     */
    @Override
    protected FaceSearchResult generateMatchResult(SilentResult netResult) {
        FaceSearchResult result = new FaceSearchResult();

        if (netResult != null) {
            Logger.error("Facekit", "MPFaceSearchRVSPRemote generateMatchResult------------------>netResult:" + netResult.getText());
            String jsonString = null;
            try {
                jsonString = netResult.getText();
                JSONObject jsonObject = new JSONObject(jsonString);

                JSONObject respObject = new JSONObject(jsonObject.getString("mpRecognition"));
                String resCd = respObject.getString("resCd");
                String resMsg = respObject.getString("resMsg");
                result.errorMessage = resCd + " " + resMsg;

                JSONObject ocrInfoListObject = new JSONObject(respObject.getString("ocrInfoList"));
                JSONObject ocrInfo = new JSONObject(ocrInfoListObject.getString("ocrInfo"));

                JSONObject ocrResultObject = new JSONObject(ocrInfo.getString("ocrResult"));

                // A non-numeric ucScore makes getDouble throw JSONException, which the
                // JSONException handler catches.
                float similarity = (float) ocrResultObject.getDouble("ucScore");

                result.similarity = similarity;
                result.status = 0;
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.error("Facekit", "MPFaceSearchRVSPRemote executeAlgorithm  code=3, but parseJsonResult is fail");

                result.status = 3;
            }
        } else {
            Logger.error("Facekit", "MPFaceSearchRVSPRemote executeAlgorithm  code=-4,  generateMatchResult is null");

            result.status = -4;
        }

        return result;
    }

    /**
     * generate text content (un-include images,of course).
     *
     * @param param - the FaceSearchParam struct you construct.
     * @return the string you send to the remote.
     */
    @Override
    protected String generateTextContent(FaceSearchParam param) {
        return generateContentByTextMap(param);
    }
}
