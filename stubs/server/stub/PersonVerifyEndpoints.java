package stub;

import java.util.Arrays;

/**
 * Stand-in for the person-verification checks of the recognition service (not the service itself):
 * <ul>
 * <li>serviceType 8, the face against the ID card's photo (parts imgFile and imgFile_1): identical images
 * score ucScore "1.00", different ones "0.00"; without both images resCd "-1";</li>
 * <li>serviceType 1002, the bank card's four elements (name, idCardNum, phone, ucCardNum): the bank's
 * records are not here, so it verifies nothing: resCd "10001". Only when a test sets the system
 * property "stub.bank.resCode" does it answer resCd "00000" with that resCode and the card number sent.</li>
 * </ul>
 */
final class PersonVerifyEndpoints {

    private PersonVerifyEndpoints() {
    }

    static void install(StubServer server) {
        server.recognize("8", (exchange, parts) -> {
            byte[] face = null;
            byte[] card = null;
            for (StubServer.Part part : parts) {
                if (part.name.equals("imgFile")) {
                    face = part.data;
                } else if (part.name.equals("imgFile_1")) {
                    card = part.data;
                }
            }
            StubServer.answer(exchange, 200, face == null || card == null
                    ? "{\"mpRecognition\":{\"resCd\":\"-1\",\"resMsg\":\"two images are needed\"}}"
                    : result("8", "{\"ucScore\":\"" + (Arrays.equals(face, card) ? "1.00" : "0.00") + "\"}"));
        });
        server.recognize("1002", (exchange, parts) -> {
            String cardNumber = "";
            for (StubServer.Part part : parts) {
                if (part.name.equals("ucCardNum")) {
                    cardNumber = part.text();
                }
            }
            String resCode = System.getProperty("stub.bank.resCode");
            StubServer.answer(exchange, 200, resCode == null
                    ? "{\"mpRecognition\":{\"resCd\":\"10001\",\"resMsg\":\"无法核验\"}}"
                    : result("1002", "{\"resCode\":\"" + resCode + "\",\"ucCardNum\":\"" + cardNumber + "\"}"));
        });
    }

    private static String result(String serviceType, String ocrResult) {
        return "{\"mpRecognition\":{\"resCd\":\"00000\",\"resMsg\":\"ok\",\"ocrInfoList\":{\"ocrInfo\":{\"serviceType\":\""
                + serviceType + "\",\"ocrResult\":" + ocrResult + "}}}}";
    }
}
