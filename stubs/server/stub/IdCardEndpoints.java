package stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the remote ID-card recognition service (not the service itself):
 * {@code POST /idcard/serviceAlgForFile}, a multipart form with the text fields (apiKey,
 * serviceType, responseType, region, ...) and the card picture as part "imgFile". Its rule: it
 * recognises nothing. A form without a non-empty "imgFile" is answered resCd "10001"; with a
 * picture it answers resCd "10002" and an empty ocrResult list. Only when a test sets the system
 * property "stub.idcard.ocrResult" (a JSON array) does it answer resCd "00000" with that list as
 * ocrResult; the start never sets it.
 * Also the SOAP 1.1 activation service of the OCR SDKs' licence glue (not the service itself):
 * {@code POST /cxfServer_A/CardAuth}. Its rule: it always refuses, answering every activation
 * request with the result "Please check Serial Number".
 */
final class IdCardEndpoints {

    private IdCardEndpoints() {
    }

    static void install(StubServer server) {
        server.route("/cxfServer_A/CardAuth", exchange -> {
            exchange.getRequestBody().readAllBytes();
            String answer = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<ns2:newCardAuthActivationResponse xmlns:ns2=\"http://webservice.vendor.example/\">"
                    + "<result>Please check Serial Number</result>"
                    + "</ns2:newCardAuthActivationResponse></soap:Body></soap:Envelope>";
            byte[] bytes = answer.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.route("/idcard/serviceAlgForFile", exchange -> {
            boolean picture = false;
            for (StubServer.Part part : StubServer.parts(exchange)) {
                if (part.name.equals("imgFile") && part.data.length > 0) {
                    picture = true;
                }
            }
            String given = System.getProperty("stub.idcard.ocrResult");
            JSONObject recognition = new JSONObject();
            try {
                JSONArray results = new JSONArray();
                if (!picture) {
                    recognition.put("resCd", "10001").put("resMsg", "缺少图片");
                } else if (given == null) {
                    recognition.put("resCd", "10002").put("resMsg", "未识别到证件信息");
                } else {
                    results = new JSONArray(given);
                    recognition.put("resCd", "00000").put("resMsg", "识别成功");
                }
                recognition.put("ocrCnt", String.valueOf(results.length()))
                        .put("ocrInfoList", new JSONObject().put("ocrInfo",
                                new JSONObject().put("ocrResult", results)));
                StubServer.answer(exchange, 200, new JSONObject().put("mpRecognition", recognition).toString());
            } catch (org.json.JSONException e) {
                StubServer.answer(exchange, 500, "{}");
            }
        });
    }
}
