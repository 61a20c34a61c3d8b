package stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the classroom sign-in server (this is not the real service): JSON requests, answers
 * {@code {"result", "msg", "data"}}. It keeps the students it is sent, by student number:
 * <ul>
 * <li>{@code /api/stu/add}: keeps classesName, stuName, stuNO, stuImage; result "10100" when the
 * number is already kept;</li>
 * <li>{@code /api/stu/update}: replaces stuName and stuImage of a kept number; {@code /api/stu/del}
 * forgets it; both answer "1" for an unknown number;</li>
 * <li>{@code /api/search}: the student of the class whose kept stuImage is identical to the
 * request's image, as data (the kept fields); "1" when none is;</li>
 * <li>{@code /api/classes/list}: the class names of the kept students.</li>
 * </ul>
 */
final class StudentEndpoints {
    private static final Map<String, JSONObject> students = new LinkedHashMap<>();

    private StudentEndpoints() {
    }

    static void install(StubServer server) {
        synchronized (students) {
            students.clear();
        }
        server.route("/api/stu/add", exchange -> answer(exchange, body -> {
            String number = body.optString("stuNO");
            if (students.containsKey(number)) {
                return reply("10100", "exists", "");
            }
            students.put(number, body);
            return reply("0", "ok", "");
        }));
        server.route("/api/stu/update", exchange -> answer(exchange, body -> {
            JSONObject kept = students.get(body.optString("stuNO"));
            if (kept == null) {
                return reply("1", "no such student", "");
            }
            kept.put("stuName", body.optString("stuName"));
            kept.put("stuImage", body.optString("stuImage"));
            return reply("0", "ok", "");
        }));
        server.route("/api/stu/del", exchange -> answer(exchange, body ->
                students.remove(body.optString("stuNO")) == null ? reply("1", "no such student", "")
                        : reply("0", "ok", "")));
        server.route("/api/search", exchange -> answer(exchange, body -> {
            for (JSONObject student : students.values()) {
                if (student.optString("classesName").equals(body.optString("classesName"))
                        && !body.optString("image").isEmpty()
                        && student.optString("stuImage").equals(body.optString("image"))) {
                    return reply("0", "ok", student.toString());
                }
            }
            return reply("1", "no match", "");
        }));
        server.route("/api/classes/list", exchange -> answer(exchange, body -> {
            JSONArray names = new JSONArray();
            for (JSONObject student : students.values()) {
                names.put(student.optString("classesName"));
            }
            return reply("0", "ok", names.toString());
        }));
    }

    private interface Rule {
        String apply(JSONObject body) throws JSONException;
    }

    private static String reply(String result, String msg, String data) throws JSONException {
        return new JSONObject().put("result", result).put("msg", msg).put("data", data).toString();
    }

    private static void answer(HttpExchange exchange, Rule rule) throws IOException {
        String text = read(exchange.getRequestBody()).trim();
        // the client ends every body with a multipart closing line: the JSON is what precedes it
        int end = text.lastIndexOf('}');
        String answer;
        try {
            JSONObject body = new JSONObject(end < 0 ? "{}" : text.substring(0, end + 1));
            synchronized (students) {
                answer = rule.apply(body);
            }
        } catch (JSONException e) {
            answer = "{\"result\":\"400\",\"msg\":\"bad json\",\"data\":\"\"}";
        }
        StubServer.answer(exchange, 200, answer);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
