package stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the remote bank-card recognition service (not the service itself):
 * {@code POST /imageRecognition/serviceAlgForFile} with serviceType 2, a multipart form with the text fields and the
 * card picture as part "imgFile". Its rule: it recognises nothing. A form without a non-empty
 * "imgFile" is answered resCd "10001"; with a picture it answers resCd "10002" ("no card number
 * recognised"). Only when a test sets the system property "stub.bankcard.ucCardNum" (and
 * optionally "stub.bankcard.ucBankName") does it answer resCd "00000" with one ocrResult holding
 * those values; the start never sets them. A request with another serviceType than the bank card's "2"
 * is a document recognition, answered by {@link DocumentEndpoints}.
 */
final class BankCardEndpoints {

    private BankCardEndpoints() {
    }

    static void install(StubServer server) {
        server.recognize("2", (exchange, parts) -> {
            boolean picture = false;
            for (StubServer.Part part : parts) {
                if (part.name.equals("imgFile") && part.data.length > 0) {
                    picture = true;
                }
            }
            String cardNum = System.getProperty("stub.bankcard.ucCardNum");
            JSONObject recognition = new JSONObject();
            try {
                if (!picture) {
                    recognition.put("resCd", "10001").put("resMsg", "缺少图片").put("ocrCnt", "0");
                } else if (cardNum == null) {
                    recognition.put("resCd", "10002").put("resMsg", "未识别到银行卡号").put("ocrCnt", "0");
                } else {
                    JSONObject result = new JSONObject()
                            .put("ucCardNum", cardNum)
                            .put("ucBankName", System.getProperty("stub.bankcard.ucBankName", ""))
                            .put("result", "");
                    recognition.put("resCd", "00000").put("resMsg", "识别成功").put("ocrCnt", "1")
                            .put("ocrInfoList", new JSONObject().put("ocrInfo",
                                    new JSONObject().put("ocrResult", new JSONArray().put(result))));
                }
                StubServer.answer(exchange, 200, new JSONObject().put("mpRecognition", recognition).toString());
            } catch (org.json.JSONException e) {
                StubServer.answer(exchange, 500, "{}");
            }
        });
    }
}
