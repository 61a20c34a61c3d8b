package stub;

/**
 * Stand-in for the risk-control check of the recognition service (not the service itself):
 * serviceType 5001 with the fields name, idCardNum and phone. A credit score cannot be worked
 * out from what the request holds, so it finds no data: resCd "10001". A form missing one of the
 * three fields gets resCd "-1". Only when a test sets the system property "stub.risk.score" does it
 * answer resCd "00000" with that score and the items that the request shows (the ID number).
 */
final class RiskEndpoints {

    private RiskEndpoints() {
    }

    static void install(StubServer server) {
        server.recognize("5001", (exchange, parts) -> {
            String name = "", idCardNum = "", phone = "";
            for (StubServer.Part part : parts) {
                if (part.name.equals("name")) {
                    name = part.text();
                } else if (part.name.equals("idCardNum")) {
                    idCardNum = part.text();
                } else if (part.name.equals("phone")) {
                    phone = part.text();
                }
            }
            String score = System.getProperty("stub.risk.score");
            String body;
            if (name.isEmpty() || idCardNum.isEmpty() || phone.isEmpty()) {
                body = "{\"mpRecognition\":{\"resCd\":\"-1\",\"resMsg\":\"缺少参数\"}}";
            } else if (score == null) {
                body = "{\"mpRecognition\":{\"resCd\":\"10001\",\"resMsg\":\"未查询到数据\"}}";
            } else {
                body = "{\"mpRecognition\":{\"resCd\":\"00000\",\"resMsg\":\"查询成功\",\"ocrInfoList\":{\"ocrInfo\":"
                        + "{\"serviceType\":\"5001\",\"ocrResult\":[{\"score\":\"" + score + "\",\"idCard\":\""
                        + idCardNum + "\"}]}}}}";
            }
            StubServer.answer(exchange, 200, body);
        });
    }
}
