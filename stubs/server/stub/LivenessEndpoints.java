package stub;

import java.util.List;

/**
 * Stand-in for the liveness servers (this is not the real service). Its rules:
 * <ul>
 * <li>{@code POST /imageRecognition/serviceAlgForFile} (remote silent liveness, serviceType 11): a
 * multipart form with "imgFiles" image parts. The stand-in recognises no live face: with at least
 * one image it answers resCode "1" (not live), with none resCode "0" (nothing checked), in the
 * nested mpRecognition / ocrInfoList / ocrResult shape that the client parses;</li>
 * <li>{@code POST /LivenessDetection/LivenessDetectByImages.do} (liveness upload): a multipart
 * form with "ImageFile1".."ImageFile3" parts; the XML reply is {@code <result>1</result>} (not a
 * pass) when images came, {@code <result>0</result>} when none did. It never answers 2 (a pass).</li>
 * </ul>
 */
final class LivenessEndpoints {
    private LivenessEndpoints() {
    }

    static void install(StubServer server) {
        server.recognize("11", (exchange, parts) -> {
            String code = images(parts, "imgFiles") > 0 ? "1" : "0";
            StubServer.answer(exchange, 200, "{\"mpRecognition\":{\"ocrInfoList\":{\"\":{\"ocrResult\":"
                    + "{\"resCode\":\"" + code + "\"}}}}}");
        });
        server.route("/LivenessDetection/LivenessDetectByImages.do", exchange -> {
            String code = images(StubServer.parts(exchange), "ImageFile") > 0 ? "1" : "0";
            StubServer.answer(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><result>"
                    + code + "</result></response>");
        });
    }

    /** The number of non-empty parts whose name starts with the prefix. */
    private static int images(List<StubServer.Part> parts, String prefix) {
        int count = 0;
        for (StubServer.Part part : parts) {
            if (part.name.startsWith(prefix) && part.data.length > 0) {
                count++;
            }
        }
        return count;
    }
}
