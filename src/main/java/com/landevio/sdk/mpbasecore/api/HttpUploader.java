/*
 * Posts a record and up to eight images to a server as one multipart form and maps the JSON reply
 * to an ApiResponse. upload gets the URL from detect, which uses the request's host, port and
 * type. It then writes a record text part and the image parts with the shared BOUNDARY and reads
 * the reply as text. It passes that text to parseResponse, or null after any exception. upload is
 * static synchronized, so calls run one at a time on the class lock.
 */
package com.landevio.sdk.mpbasecore.api;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.landevio.sdk.mpbasecore.data.RecogRequest;
import com.landevio.sdk.mpbasecore.http.TextResult;
import com.landevio.sdk.mpbasecore.http.SilentResult;

/**
 * 通过http上传数据到服务器，并解析服务器的返回
 */
public class HttpUploader {

    /**
     * The Content-Type header and every delimiter ("--" plus this value, with a trailing "--" on
     * the last) must use the same string for a multipart parser to split the parts.
     */
    private static final String BOUNDARY = "-----------------------------8d47295fec4ee0a";

    /**
     * A null result gives code -00001, and text that is not a JSON object gives -00002, each with
     * its message from ApiResponse.messages. Otherwise code, message and data come from optString,
     * so a missing key yields an empty string.
     */
    private static ApiResponse parseResponse(SilentResult networkResponse) {
        ApiResponse responseData = new ApiResponse();
        if (networkResponse != null) {
            try {
                String response = networkResponse.getText();
                JSONObject json = new JSONObject(response);

                responseData.code = json.optString("code");
                responseData.message = json.optString("message");
                responseData.data = json.optString("data");
                // contains tests the raw text, so a key found nowhere leaves its field null, while
                // a key seen only nested or inside a value still triggers a top-level optString
                // that stores "".
                if (response.contains("licFilePath"))
                    responseData.licFilePath = json.optString("licFilePath");
                if (response.contains("versionUrl"))
                    responseData.versionUrl = json.optString("versionUrl");
                if (response.contains("versionNum"))
                    responseData.versionNum = json.optString("versionNum");
                if (response.contains("upContent"))
                    responseData.upContent = json.optString("upContent");
                if (response.contains("validDay"))
                    responseData.validDay = json.optString("validDay");
                if (response.contains("availableTime"))
                    responseData.availableTime = json.optString("availableTime");

            } catch (JSONException e) {
                responseData.code = "-00002";
                responseData.message = ApiResponse.messages
                        .get(responseData.code);
            }
        } else {
            responseData.code = "-00001";
            responseData.message = ApiResponse.messages.get(responseData.code);
        }

        return responseData;
    }

    /**
     * 上传数据到服务器并解析服务器返回响应数据
     */
    public static synchronized ApiResponse upload(RecogRequest reqData) {
        HttpURLConnection urlConnection = null;
        TextResult silentResult = null;
        // detect runs before the try, so a null request, or a null param for type 6 or a null
        // algorithm for types 7 and 8, throws out of upload instead of becoming an error response.
        String requestUrl = detect(reqData);
        try {
            URL url = new URL(requestUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connect and read each wait at most 5000 ms; a timeout throws and ends as code
            // -00001.
            urlConnection.setConnectTimeout(5 * 1000);
            urlConnection.setReadTimeout(5 * 1000);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
            urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
            JSONObject textParam = new JSONObject();

            // A null detectResult or recogResult is sent as "" so those keys stay in the JSON,
            // since put with a null value removes the key. A null record throws here and ends as
            // -00001.
            textParam.put("customName", reqData.authToken);
            textParam.put("packageName", reqData.packageName);
            textParam.put("systemType", reqData.deviceModel);


            textParam.put("algType", reqData.record.algType);
            textParam.put("captureTimeStr", reqData.record.captureTime);
            textParam.put("resultCode", reqData.record.resultCode);
            textParam.put("detectResult", reqData.record.detectResult == null ? "" : reqData.record.detectResult);
            textParam.put("recogResult", reqData.record.recogResult == null ? "" : reqData.record.recogResult);

            if (textParam != null) {
                StringBuffer textContent = new StringBuffer();
                String textKey = "record";
                // The CRLF before the first delimiter falls in the multipart preamble; the part is
                // named record and carries the JSON text.
                textContent.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
                textContent.append("Content-Disposition: form-data; name=\"" + textKey + "\"\r\n\r\n"); // 头不要漏了
                textContent.append(textParam.toString()).append("\r\n");
                outputStream.write(textContent.toString().getBytes());
            }

            // Slots stay in order 1 to 8 and null slots are skipped, so a record with only
            // imgData3 sends one image part.
            List<byte[]> requestBodyList = new ArrayList<>();
            requestBodyList.add(reqData.record.imgData1);
            requestBodyList.add(reqData.record.imgData2);
            requestBodyList.add(reqData.record.imgData3);
            requestBodyList.add(reqData.record.imgData4);
            requestBodyList.add(reqData.record.imgData5);
            requestBodyList.add(reqData.record.imgData6);
            requestBodyList.add(reqData.record.imgData7);
            requestBodyList.add(reqData.record.imgData8);
            if (requestBodyList != null) {
                for (byte[] requestBodyItem : requestBodyList) {
                    if (requestBodyItem != null) {
                        StringBuffer fileContent = new StringBuffer();
                        String fileKey = "image";
                        // Every image part uses the field name image and the file name img, so the
                        // server gets them as repeated values of one field, in slot order.
                        fileContent.append("\r\n").append("--").append(BOUNDARY)
                                .append("\r\n");
                        fileContent
                                .append("Content-Disposition: form-data; name=\"" + fileKey
                                        + "\"; " + "filename=\"img\"");
                        fileContent.append("\r\n");
                        fileContent.append("Content-Type:").append("text/xml")
                                .append("\r\n\r\n");

                        outputStream.write(fileContent.toString().getBytes());
                        outputStream.write(requestBodyItem);
                    }
                }
            }

            // The closing delimiter ends the form before the stream is flushed and closed and the
            // reply is read.
            String endData = "\r\n--" + BOUNDARY + "--\r\n";
            outputStream.write(endData.getBytes());
            outputStream.flush();
            outputStream.close();

            StringBuffer recv_data = new StringBuffer();

            // getInputStream throws for an HTTP error status, so a 4xx or 5xx reply ends in the
            // catch as code -00001 and its body is not parsed.
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(
                            urlConnection.getInputStream()));

            String text = null;

            // Lines are joined back with \n, which leaves a trailing newline that JSONObject
            // ignores.
            while ((text = bufferedReader.readLine()) != null) {
                recv_data.append(text).append("\n");
            }

            String result = recv_data.toString();
            bufferedReader.close();

            silentResult = new TextResult(result);
        } catch (Exception e) {
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return parseResponse(silentResult);
    }

    /**
     * 生成请求url
     *
     * @return 完整的请求路径
     */
    private static String detect(ApiRequest requestBean) {
        StringBuilder url = new StringBuilder();
        String urlParams = "";
        switch (requestBean.type) {
            case 2:
                urlParams = "/api/search";
                break;
            case 1:
                urlParams = "/api/stu/add";
                break;
            case 3:
                urlParams = "/api/stu/del";
                break;
            case 4:
                urlParams = "/api/stu/update";
                break;
            case 5:
                urlParams = "/api/classes/list";
                break;
            case 6:
                urlParams = "/wmsApi/getUserInfo" + "?inputNumber=" + requestBean.param.inputNumber;
                break;
            case 7:
                urlParams = "/wmsApi/getAvailableTime" + "?macNo=" + requestBean.algorithm.version;
                break;
            case 8:
                urlParams = "/wmsApi/connect" + "?macNo=" + requestBean.algorithm.version + "&businessCode=" + requestBean.algorithm.name
                        + "&deviceIp=" + requestBean.algorithm.description;
                break;
            case 9:
                urlParams = "/wmsApi/device/deviceRegister";
                break;
            case 16:
                urlParams = "/wmsApi/getlicenseFile";
                break;
            case 17:
                urlParams = "/wmsApi/getVersion";
                break;
            case 18:
                urlParams = "/wmsApi/reacord/upload";
                break;
            case 19:
                urlParams = "/api/upload";
                break;
        }
        url.append("http://").append(requestBean.host).append(":")
                .append(requestBean.port).append(urlParams);
        return url.toString();
    }
}
