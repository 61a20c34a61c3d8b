/*
 * Sends one student-management request to the server and turns the reply into an OperateResult.
 * performOperation builds the URL and a JSON body from the operation type, posts it through
 * DefaultHttpClient with the settings from createRequestConfig, and passes the reply to
 * parseResponse. The same operationType numbers select both path and body, so buildUrl and
 * buildJsonBody must change together.
 */
package com.landevio.sdk.operate;

import com.landevio.sdk.mpbasecore.http.DefaultHttpClient;
import com.landevio.sdk.mpbasecore.http.MultipartConfig;
import com.landevio.sdk.mpbasecore.http.SilentResult;
import com.landevio.sdk.mpbasecore.util.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentOperateTools {
	/**
	 * 根据操作类型，请求不同的接口
	 */
	public static OperateResult performOperation(OperationRequest request) {
		String operateApi = buildUrl(request);
		String jsonString = buildJsonBody(request);
		Logger.debug("MPOperateTools", "SERVER_API = " + operateApi);
		DefaultHttpClient httpRequest = new DefaultHttpClient(createRequestConfig());
		httpRequest.setupConnection(operateApi.toString(), null);
		HashMap<String, Object> jsonParams = new HashMap<String, Object>();
		// The JSON text is wrapped in a map under the content_data key before sending.
		jsonParams.put("content_data", jsonString);
		SilentResult silentResult = httpRequest.sendRequest(jsonParams);

		httpRequest.disconnect();
		return parseResponse(silentResult);
	}

	/**
	 * 获取操作结果
	 */
	private static OperateResult parseResponse(SilentResult result) {
		OperateResult mMPOperateResult = new OperateResult();
		// A null result maps to -00001 and unparsable text to -00002, each with its message from
		// messageByCode; otherwise result, msg and data are copied, and optString turns a missing
		// key into an empty string.
		if (result != null) {
			try {
				Logger.info("MPOperateTools",
						"parseFaceAlertResult-------->" + result.getText());
				JSONObject operateResultsub = new JSONObject(result.getText());
				mMPOperateResult.resultCode = operateResultsub
						.optString("result");
				mMPOperateResult.resultMessage = operateResultsub
						.optString("msg");
				mMPOperateResult.resultData = operateResultsub.optString("data");
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.error(
						"MPOperateTools",
						"parseFaceAlertResult-------->parse JSON mMPNetParseResult is failed");
				mMPOperateResult.resultCode = "-00002";
				mMPOperateResult.resultMessage = OperateResult.messageByCode
						.get(mMPOperateResult.resultCode);
			}
		} else {
			mMPOperateResult.resultCode = "-00001";
			mMPOperateResult.resultMessage = OperateResult.messageByCode
					.get(mMPOperateResult.resultCode);
			Logger.error("MPOperateTools",
					"parseFaceAlertResult-------->MPNetParseResult is null");
		}

		return mMPOperateResult;
	}

	private static MultipartConfig createRequestConfig() {
		MultipartConfig config = new MultipartConfig();
		config.timeout = 3*1000;
		config.bufferSize = 1024;
		config.keepAlive = true;
		config.mode = 0;
		config.contentType = "application/json";
		config.method = 1;
		config.boundary = "-----------------------------8d47295fec4ee0a";
		return config;
	}

	/**
	 * 根据操作类型得到请求的 API
	 */
	private static String buildUrl(OperationRequest request) {
		StringBuilder serverApi = new StringBuilder();
		String typeApi = "";
		// An unknown operationType leaves typeApi empty, so the URL is only scheme, host, colon
		// and port; a null host or port is appended as the text "null".
		switch (request.operationType) {
		case 5:
			typeApi = "/api/classes/list";
			break;
		case 2:
			typeApi = "/api/search";
			break;
		case 1:
			typeApi = "/api/stu/add";
			break;
		case 3:
			typeApi = "/api/stu/del";
			break;
		case 4:
			typeApi = "/api/stu/update";
			break;
		default:
			break;
		}

		serverApi
				.append("http://")
				.append(request.host)
				.append(":")
				.append(request.port).append(typeApi);

		return serverApi.toString();
	}

	/**
	 * 生成请求中 json 数据
	 */
	private static String buildJsonBody(OperationRequest request) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Types 1 and 4 send name, number and image, and type 1 also sends the class name;
			// type 3 sends only the number; type 2 sends the image and class name; type 5 and
			// unknown types send "{}". Null fields are left out, because org.json's put removes
			// the key for a null value.
			switch (request.operationType) {
			case 1:
				jsonObject
						.put("classesName", request.studentInfo.classesName);
				jsonObject.put("stuName",
						request.studentInfo.studentName);
				jsonObject.put("stuNO",
						request.studentInfo.studentNo);
				jsonObject.put("stuImage",
						request.studentInfo.studentImage);
				break;
			case 3:
				jsonObject.put("stuNO",
						request.studentInfo.studentNo);
				break;
			case 4:
				jsonObject.put("stuName",
						request.studentInfo.studentName);
				jsonObject.put("stuNO",
						request.studentInfo.studentNo);
				jsonObject.put("stuImage", request.studentInfo.studentImage);
				break;
			case 2:
				jsonObject.put("image", request.studentInfo.studentImage);
				jsonObject
						.put("classesName", request.studentInfo.classesName);
				break;
			default:
				break;
			}

		} catch (Exception e) {
			// Any exception, including a null studentInfo for types 1 to 4, is only logged, and
			// any keys already put are still sent.
			Logger.error("MPOperateTools",
					"MPOperateTools-->generateJSONRequestParam exception:"
							+ e.getMessage());
		}
		return jsonObject.toString();
	}
}
