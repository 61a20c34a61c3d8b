package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the remote servers that the app calls (this is not the real service): one JDK HTTP
 * server on 127.0.0.1 and a free port, started by the tests and the start, which point the app's
 * server settings at it. Its rules:
 * <ul>
 * <li>{@code GET /home}: 200, the reachability check of MPRecogService;</li>
 * <li>{@code POST /imageRecognition/serviceAlgForFile} (also under /visionlabImageRecognition): the recognition
 * service; the areas answer by the form's
 * serviceType, an unknown one gets resCd "-1";</li>
 * <li>{@code POST /api/upload}: a multipart form with a "record" JSON part and up to 8 "image" parts;
 * the record and its images are kept ({@link #records()}) and the answer is code "000"; a form
 * without a record is answered with code "400".</li>
 * </ul>
 * The areas' endpoints are in the *Endpoints classes beside it, each with its rules.
 */
public class StubServer {

    /** One part of a multipart form. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final byte[] data;

        Part(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8).trim();
        }
    }

    /** A capture record that the app uploaded: its JSON and its images. */
    public static final class Record {
        public final String json;
        public final List<byte[]> images;

        Record(String json, List<byte[]> images) {
            this.json = json;
            this.images = images;
        }
    }

    /** An area's answer to a request of the recognition service, from its form's parts. */
    interface Recognition {
        void answer(HttpExchange exchange, List<Part> parts) throws IOException;
    }

    private final HttpServer server;
    private final Map<String, Recognition> recognitions = new HashMap<>();
    private final List<Record> records = Collections.synchronizedList(new ArrayList<>());

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/home", exchange -> answer(exchange, 200, "ok"));
        server.createContext("/api/upload", exchange -> {
            Record record = null;
            List<byte[]> images = new ArrayList<>();
            for (Part part : parts(exchange)) {
                if (part.name.equals("record")) {
                    record = new Record(part.text(), images);
                } else if (part.name.equals("image") && images.size() < 8) {
                    images.add(part.data);
                }
            }
            if (record == null) {
                answer(exchange, 200, "{\"code\":\"400\",\"message\":\"no record\"}");
            } else {
                records.add(record);
                answer(exchange, 200, "{\"code\":\"000\",\"message\":\"ok\"}");
            }
        });
        // the recognition service: one address, the areas' answers chosen by the form's serviceType
        HttpHandler recognition = exchange -> {
            List<Part> parts = parts(exchange);
            String serviceType = "";
            for (Part part : parts) {
                if (part.name.equals("serviceType")) {
                    serviceType = part.text();
                }
            }
            Recognition answer = recognitions.getOrDefault(serviceType, recognitions.get("*"));
            if (answer == null) {
                answer(exchange, 200, "{\"mpRecognition\":{\"resCd\":\"-1\",\"resMsg\":\"unknown serviceType\"}}");
            } else {
                answer.answer(exchange, parts);
            }
        };
        server.createContext("/imageRecognition/serviceAlgForFile", recognition);
        server.createContext("/visionlabImageRecognition/serviceAlgForFile", recognition);
        FaceEndpoints.install(this);
        BankCardEndpoints.install(this);
        LivenessEndpoints.install(this);
        StudentEndpoints.install(this);
        RiskEndpoints.install(this);
        PersonVerifyEndpoints.install(this);
        DocumentEndpoints.install(this);
        IdCardEndpoints.install(this);
        server.start();
    }

    /** Adds an endpoint; the areas' endpoint classes install theirs through it. */
    public void route(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** Adds the answer of the recognition service for one serviceType ("*": for any other). */
    void recognize(String serviceType, Recognition recognition) {
        recognitions.put(serviceType, recognition);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public List<Record> records() {
        return records;
    }

    public void stop() {
        server.stop(0);
    }

    static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The parts of a multipart/form-data request body, in order. */
    static List<Part> parts(HttpExchange exchange) throws IOException {
        List<Part> parts = new ArrayList<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + type.substring(at + "boundary=".length()).trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int from = start + delimiter.length;
            if (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-') {
                break; // the closing delimiter
            }
            int next = indexOf(body, delimiter, from);
            int end = next < 0 ? body.length : next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2; // the line break before a delimiter belongs to it
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            if (headerEnd < 0 || headerEnd > end) {
                break;
            }
            Map<String, String> disposition = new LinkedHashMap<>();
            String headers = new String(body, from, headerEnd - from, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    for (String item : line.split(";")) {
                        String[] kv = item.trim().split("=", 2);
                        if (kv.length == 2) {
                            disposition.put(kv[0], kv[1].replace("\"", ""));
                        }
                    }
                }
            }
            byte[] data = new byte[end - headerEnd - 4];
            System.arraycopy(body, headerEnd + 4, data, 0, data.length);
            parts.add(new Part(disposition.getOrDefault("name", ""), disposition.get("filename"), data));
            start = next;
        }
        return parts;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
