/*
 * Base for remote image matching. A subclass turns its parameter P into a multipart text body and
 * a file list; doImageMatch sends both through one HttpClient to the server address fixed at
 * construction, and the subclass then turns the parsed response into R. The same MultipartConfig
 * drives the client (method, timeouts, response parsing) and the boundary written by
 * generateContentByTextMap, which is what keeps the text parts, the file parts and the closing
 * boundary aligned. Each call reopens the connection on the client this instance shares.
 */
package com.landevio.sdk.mpbasecore.algorithm;

import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.http.DefaultHttpClient;
import com.landevio.sdk.mpbasecore.http.FilePart;
import com.landevio.sdk.mpbasecore.http.HttpClient;
import com.landevio.sdk.mpbasecore.http.MultipartConfig;
import com.landevio.sdk.mpbasecore.http.SilentResult;
import com.landevio.sdk.mpbasecore.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <pre>
 *     @desc    人脸搜索与比对算法抽象类
 * </pre>
 */

public abstract class AbsImgMatchRemote<P, R> {
    private static final String TAG = "MPAbsImgMatchRemote";
    private String mServerAPI;
    protected MultipartConfig mConfig;
    protected HashMap<String, String> mCustomProperties;//custom request properties 自定义的HTTP请求头
    protected HttpClient mHttpClient;

    public AbsImgMatchRemote(String serverApi, MultipartConfig config,
                             HashMap<String, String> customProperties) {
        this.mServerAPI = serverApi;
        this.mConfig = config;
        this.mCustomProperties = customProperties;
        // The client picks JSON or text parsing here from config.responseType, so changing that
        // field afterwards does not switch the parser.
        this.mHttpClient = new DefaultHttpClient(mConfig);
    }

    public R doImageMatch(P param) {
        R result = null;

        // A null param returns null without any network call; a failed request reaches
        // generateMatchResult with a null SilentResult, so subclasses must handle null.
        if (param == null) {
            Logger.warn(TAG, "doFaceSearch->param is null");
        } else {
            Logger.info(TAG, "doFaceSearch-------->mServerAPI:" + mServerAPI);
            mHttpClient.setupConnection(mServerAPI, mCustomProperties);
            HashMap<String, Object> map = new HashMap<>();
            // These keys must match the ones DefaultHttpClient.sendRequest looks for; the client
            // writes text before files whatever the map order.
            map.put("content_data", generateTextContent(param));
            map.put("file_list", generateAttachedFileList(param));
            SilentResult res = mHttpClient.sendRequest(map);
            // Disconnecting before parsing is possible because sendRequest has already read and
            // parsed the whole response.
            mHttpClient.disconnect();

            result = generateMatchResult(res);
        }
        return result;
    }

    /**
     * 重写本方法，从param中得到待搜索图片的文件列表
     *
     * @param param
     * @return List -
     */
    protected abstract ArrayList<FilePart> generateAttachedFileList(P param);

    /**
     * 重写本方法，从param中得到所需的一般文本map
     *
     * @param param
     * @return String
     */
    protected abstract String generateTextContent(P param);

    /**
     * 重写本方法，根据http请求结果生成搜索结果对象
     *
     * @param res
     * @return R
     */
    protected abstract R generateMatchResult(SilentResult res);

    /**
     * Builds multipart text fields: each entry with a non-empty value becomes CRLF, "--", the
     * boundary, CRLF, a Content-Disposition header naming the key, a blank line, then the value.
     * With boundary "b" and {id: "7"} the result is "\r\n--b\r\nContent-Disposition: form-data;
     * name=\"id\"\r\n\r\n7". Entries with null or empty values are dropped, and fields follow the
     * map's iteration order. A null or empty map returns null, which the client then skips. No
     * closing boundary is added here, because the client writes it after the files.
     */
    protected String generateContentByTextMap(Map<String, String> map) {
        String contentText = null;
        if (map == null || map.size() == 0) {
            Logger.info(TAG, "generateTextContent->text map is empty");
        } else {
            StringBuilder sb = new StringBuilder();
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String value = entry.getValue();

                if (!TextUtils.isEmpty(value)) {
                    sb.append("\r\n").append("--").append(mConfig.boundary).append("\r\n");
                    sb.append("Content-Disposition: form-data; name=" + "\"" + key + "\"" + "\r\n\r\n");
                    sb.append(value);
                }
            }
            contentText = sb.toString();
        }
        return contentText;
    }
}
