package stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * Stand-in for the face servers (not the real services), installed on {@link StubServer}:
 * <ul>
 * <li>{@code POST /visioncoImageRecognition/serviceVerifyForFile}: the 1:1 compare of the images in the form
 * parts imgFile and imgFile_1. Identical images score "1.00", different ones "0.00"; a form without both
 * images is answered with resCd "-1" and no result.</li>
 * <li>{@code /fr-oms/interface/igetStorages}: the face libraries; there is one, "默认人脸库" with id "1".</li>
 * <li>{@code /fr-oms/interface/isaveStorageImg}: keeps the person and Base64 image it is sent in the libraries that
 * storageIds names; an image or library missing is refused with result "1".</li>
 * <li>{@code /fr-oms/interface/search}: lists, up to topN, the kept persons of the asked libraries whose image is
 * identical to faceImg, with score 100 and the image served at {@code /fr-oms/image/<n>.jpg}; nothing else
 * matches.</li>
 * </ul>
 */
final class FaceEndpoints {
    private static final String LIBRARY_ID = "1";
    private static final String LIBRARY_NAME = "默认人脸库";

    private final List<JSONObject> persons = new ArrayList<>();

    static void install(StubServer server) {
        FaceEndpoints face = new FaceEndpoints();
        server.route("/visioncoImageRecognition/serviceVerifyForFile", face::compare);
        server.route("/fr-oms/interface/igetStorages", exchange -> StubServer.answer(exchange, 200,
                "{\"result\":\"0\",\"msg\":\"success\",\"data\":[{\"name\":\"" + LIBRARY_NAME + "\",\"id\":\""
                        + LIBRARY_ID + "\"}]}"));
        server.route("/fr-oms/interface/isaveStorageImg", face::save);
        server.route("/fr-oms/interface/search", face::search);
        server.route("/fr-oms/image/", face::image);
    }

    private void compare(HttpExchange exchange) throws IOException {
        byte[] first = null;
        byte[] second = null;
        for (StubServer.Part part : StubServer.parts(exchange)) {
            if (part.name.equals("imgFile")) {
                first = part.data;
            } else if (part.name.equals("imgFile_1")) {
                second = part.data;
            }
        }
        String body;
        if (first == null || second == null) {
            body = "{\"mpRecognition\":{\"resCd\":\"-1\",\"resMsg\":\"two images are needed\"}}";
        } else {
            String score = Arrays.equals(first, second) ? "1.00" : "0.00";
            body = "{\"mpRecognition\":{\"resCd\":\"00000\",\"resMsg\":\"ok\",\"ocrInfoList\":{\"ocrInfo\":"
                    + "{\"ocrResult\":{\"ucScore\":\"" + score + "\"}}}}}";
        }
        StubServer.answer(exchange, 200, body);
    }

    private synchronized void save(HttpExchange exchange) throws IOException {
        try {
            JSONObject person = new JSONObject(text(exchange));
            if (person.optString("base64Img").isEmpty() || !ids(person.optString("storageIds")).contains(LIBRARY_ID)) {
                StubServer.answer(exchange, 200, "{\"result\":\"1\",\"msg\":\"no image or library\"}");
                return;
            }
            persons.add(person);
            StubServer.answer(exchange, 200, "{\"result\":\"0\",\"msg\":\"success\"}");
        } catch (JSONException e) {
            StubServer.answer(exchange, 400, "{\"result\":\"1\",\"msg\":\"" + e.getMessage() + "\"}");
        }
    }

    private synchronized void search(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(text(exchange));
            int topN = request.optInt("topN", 10);
            JSONArray matches = new JSONArray();
            boolean askedLibrary = ids(request.optString("storageId")).contains(LIBRARY_ID);
            for (int i = 0; askedLibrary && i < persons.size() && matches.length() < topN; i++) {
                JSONObject person = persons.get(i);
                if (person.optString("base64Img").equals(request.optString("faceImg"))) {
                    matches.put(new JSONObject()
                            .put("image", "http://" + exchange.getRequestHeaders().getFirst("Host")
                                    + "/fr-oms/image/" + i + ".jpg")
                            .put("storageName", LIBRARY_NAME)
                            .put("score", "100")
                            .put("cardType", person.optString("cardType"))
                            .put("cardNo", person.optString("cardNo"))
                            .put("personSex", person.optString("personSex"))
                            .put("personName", person.optString("personName"))
                            .put("personAge", ""));
                }
            }
            JSONObject answer = new JSONObject().put("result", "0").put("msg", "success")
                    .put("data", new JSONArray().put(new JSONObject().put("result", matches)));
            StubServer.answer(exchange, 200, answer.toString());
        } catch (JSONException e) {
            StubServer.answer(exchange, 400, "{\"result\":\"1\",\"msg\":\"" + e.getMessage() + "\"}");
        }
    }

    private synchronized void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceAll(".*/", "").replace(".jpg", "");
        int index = name.matches("\\d+") ? Integer.parseInt(name) : -1;
        if (index < 0 || index >= persons.size()) {
            StubServer.answer(exchange, 404, "{}");
            return;
        }
        byte[] bytes = Base64.getMimeDecoder().decode(persons.get(index).optString("base64Img"));
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static List<String> ids(String joined) {
        return Arrays.asList(joined.split("\\s*,\\s*"));
    }

    private static String text(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(out);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
