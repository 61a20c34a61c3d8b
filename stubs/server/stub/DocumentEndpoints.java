package stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the remote document recognition, invoice check and sample upload services (not the
 * services themselves). Its rules:
 * <ul>
 * <li>{@code POST /imageRecognition/serviceAlgForFile} with a document serviceType (any that no
 * other area answers) and
 * {@code POST /imageRecognition/batch/serviceForFile}: it recognises nothing. Without a non-empty
 * image part ("imgFile" or "imgFiles") it answers resCd "10001"; with one, resCd "10002" ("nothing
 * recognised"), echoing the serviceType sent. A batch request's "sequence" is kept;</li>
 * <li>{@code POST /imageRecognition/batch/getResult}: a kept sequence is answered resCd "10002"
 * (nothing recognised), any other resCd "10001";</li>
 * <li>{@code POST /api/v2/auth/valueAddedTaxInvoice}, the invoice check: it can check nothing, so it
 * answers code "10001" when a field is missing and otherwise code "10003" ("check failed");</li>
 * <li>{@code POST /visionlabImageRecognition/uploadImage}, the sample upload: the images sent are
 * kept ({@link #samples}) and the answer is status "success"; without an image, status "fail".</li>
 * </ul>
 */
public final class DocumentEndpoints {

    /** The sample images uploaded to the last server started, in order. */
    public static final List<byte[]> samples = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> sequences = Collections.synchronizedList(new ArrayList<>());

    private DocumentEndpoints() {
    }

    static void install(StubServer server) {
        samples.clear();
        sequences.clear();
        server.recognize("*", DocumentEndpoints::recognize);
        server.route("/imageRecognition/batch/serviceForFile", exchange -> recognize(exchange, StubServer.parts(exchange)));
        server.route("/imageRecognition/batch/getResult", exchange -> {
            String sequence = field(StubServer.parts(exchange), "sequence");
            boolean kept = sequence != null && sequences.contains(sequence);
            answer(exchange, recognition(kept ? "10002" : "10001", kept ? "未识别到内容" : "没有该批次", null));
        });
        server.route("/api/v2/auth/valueAddedTaxInvoice", exchange -> {
            List<StubServer.Part> parts = StubServer.parts(exchange);
            boolean complete = true;
            for (String name : new String[]{"invoiceCode", "invoiceNumber", "date", "invoiceType", "checkCode"}) {
                complete &= field(parts, name) != null;
            }
            try {
                answer(exchange, new JSONObject().put("code", complete ? "10003" : "10001")
                        .put("message", complete ? "发票查验失败" : "缺少参数"));
            } catch (JSONException e) {
                StubServer.answer(exchange, 500, "{}");
            }
        });
        server.route("/visionlabImageRecognition/uploadImage", exchange -> {
            int count = 0;
            for (StubServer.Part part : StubServer.parts(exchange)) {
                if (part.fileName != null && part.data.length > 0) {
                    samples.add(part.data);
                    count++;
                }
            }
            try {
                answer(exchange, new JSONObject().put("status", count > 0 ? "success" : "fail")
                        .put("message", count > 0 ? "上传成功" : "没有图片"));
            } catch (JSONException e) {
                StubServer.answer(exchange, 500, "{}");
            }
        });
    }

    /** A document recognition request (single or batch): nothing is recognised. */
    static void recognize(HttpExchange exchange, List<StubServer.Part> parts) throws IOException {
        boolean picture = false;
        for (StubServer.Part part : parts) {
            if (part.name.startsWith("imgFile") && part.data.length > 0) {
                picture = true;
            }
        }
        String sequence = field(parts, "sequence");
        if (sequence != null && exchange.getRequestURI().getPath().contains("/batch/")) {
            sequences.add(sequence);
        }
        answer(exchange, recognition(picture ? "10002" : "10001", picture ? "未识别到内容" : "缺少图片",
                field(parts, "serviceType")));
    }

    private static JSONObject recognition(String resCd, String resMsg, String serviceType) {
        try {
            JSONObject recognition = new JSONObject().put("resCd", resCd).put("resMsg", resMsg).put("ocrCnt", "0");
            if (serviceType != null) {
                recognition.put("serviceType", serviceType);
            }
            return new JSONObject().put("mpRecognition", recognition);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String field(List<StubServer.Part> parts, String name) {
        for (StubServer.Part part : parts) {
            if (part.name.equals(name) && part.fileName == null && !part.text().isEmpty()) {
                return part.text();
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, JSONObject body) throws IOException {
        StubServer.answer(exchange, 200, body.toString());
    }
}
