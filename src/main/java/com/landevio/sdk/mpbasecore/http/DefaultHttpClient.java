/*
 * HttpURLConnection-based client for one request at a time. setupConnection opens and configures a
 * connection from a URL and the MultipartConfig; sendRequest writes the text body, the file parts
 * and a closing boundary, then reads the reply; disconnect drops the connection reference. The
 * calls must come in that order, and sendRequest returns null when no connection was set up. The
 * response is read only for HTTP 200 and handed to a JsonParser or TextParser chosen once in the
 * constructor. Headers, text and the closing boundary are encoded in UTF-8.
 */
package com.landevio.sdk.mpbasecore.http;

import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.util.Logger;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <pre>
 *     @desc 默认的 http 客户端
 * </pre>
 */

public class DefaultHttpClient implements com.landevio.sdk.mpbasecore.http.HttpClient {
    private MultipartConfig config;
    /**
     * Set by setupConnection and cleared by disconnect; sendRequest and readResponse work on
     * whatever connection is current.
     */
    private HttpURLConnection connection;
    private ResponseParser parser;

    public DefaultHttpClient(MultipartConfig config) {
        this.config = config;
        // A responseType of 0 selects JSON parsing, and any other value, not only 1, selects text.
        if (this.config.responseType == 0) {
            this.parser = new JsonParser(getCharset());
        } else {
            this.parser = new TextParser(getCharset());
        }
    }

    @Override
    public void setupConnection(String urlStr, HashMap<String, String> properties) {
        // A malformed URL or a failure to open the connection is only logged, and connection keeps
        // its previous value, which may be null.
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(getRequestMethod());

            // The same timeout, in milliseconds, applies to connecting and to each read; the
            // default of 30000 means 30 seconds.
            connection.setConnectTimeout(config.timeout);
            connection.setReadTimeout(config.timeout);

            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Charset", getCharset());

            if (config.keepAlive) {
                connection.setRequestProperty("Connection", "Keep-Alive");
            }

            // The multipart Content-Type with boundary is set only when a boundary is configured;
            // with the default empty boundary no Content-Type is set here, though custom
            // properties may still add one.
            if (!TextUtils.isEmpty(config.boundary)) {
                connection.setRequestProperty("Content-Type",
                        config.contentType + "; boundary=" + config.boundary);
            }
            if (!TextUtils.isEmpty(config.userAgent)) {
                connection.setRequestProperty("User-Agent", "Android");
            }

            // Custom properties are applied last, so they replace any header of the same name set
            // above, such as Content-Type or Connection.
            applyRequestProperties(properties);

        } catch (IOException e) {
            Logger.debug("MPHttpClient", "setupConnection->e:" + e);
        }
    }

    @Override
    public SilentResult sendRequest(HashMap<String, Object> vectorObj) {
        OutputStream outputStream = null;

        // Returns null without writing anything when no connection exists or the map is null or
        // empty.
        if (connection == null) {
            Logger.warn("MPHttpClient", "mConnection == null");
        } else if (vectorObj == null || vectorObj.size() == 0) {
            Logger.warn("MPHttpClient", "sendRequest->param map is invalid");
        } else {
            boolean sent = false;
            try {
                // Parts are written in a fixed order whatever the map order: text first, then
                // files, then the closing boundary. A value of the wrong type under a known key
                // throws ClassCastException, which is not caught here.
                outputStream = connection.getOutputStream();
                if (vectorObj.containsKey("content_data")) {
                    sendTextContent(outputStream, (String) vectorObj.get("content_data"));
                }
                if (vectorObj.containsKey("file_list")) {
                    sendFileList(outputStream, (ArrayList<FilePart>) vectorObj.get("file_list"));
                }
                if (vectorObj.containsKey("byte_buffer")) {
                    sendByteBuffer(outputStream, (ArrayList<FilePart>) vectorObj.get("file_list"));
                }
                // A JSON body has no multipart framing, so the closing boundary is written only
                // for other content types; with boundary "b" it is "\r\n--b--\r\n".
                if (!"application/json".equals(config.contentType)) {
                    writeBoundaryEnd(outputStream);
                }
                outputStream.flush();
                // Set only after the whole body has been flushed; an IOException while writing
                // leaves it false, and the method then returns null without reading any response.
                sent = true;
            } catch (IOException e) {
                Logger.error("MPHttpClient", "sendRequest->IOException:" + e);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Logger.error("MPHttpClient", "sendRequest->close output stream IOException:" + e);
                    }
                }
            }
            // 请求体写完并关闭输出流后再读取响应
            if (sent) {
                return readResponse();
            }
        }
        return null;
    }

    @Override
    public void disconnect() {
        connection = null;
    }

    private void sendTextContent(OutputStream outputStream, String textContent)
            throws IOException {
        // Null or empty content writes nothing, which is what happens when every text field was
        // empty.
        if (TextUtils.isEmpty(textContent)) {
            Logger.warn("MPHttpClient", "sendTextContent->text content is empty");
        } else {
            outputStream.write(textContent.getBytes(getCharset()));
        }
    }

    /**
     * 根据filename返回MIME类型
     *
     * @param filename
     * @return String
     */
    private String getMimeType(String filename) {
        String contentType;
        // A non-empty override applies to every file. Otherwise the type comes from a
        // case-sensitive suffix, so "a.JPG" or "a.jpeg" falls to application/octet-stream.
        if (!TextUtils.isEmpty(config.contentTypeOverride)) {
            contentType = config.contentTypeOverride;
        } else if (filename.endsWith(".png")) {
            contentType = "image/png";
        } else if (filename.endsWith(".bmp")) {
            contentType = "image/bmp";
        } else if (filename.endsWith(".jpg")) {
            contentType = "image/jpeg";
        } else {
            contentType = "application/octet-stream";
        }
        return contentType;
    }

    private void sendFileList(OutputStream outputStream, ArrayList<FilePart> arrayList) throws IOException {
        if (arrayList == null || arrayList.size() == 0) {
            Logger.info("MPHttpClient", "sendFileList ->arrayList is empty");
        } else {
            // Each file gets its own part header, with its field name and file name, followed by
            // its raw bytes copied in 4096-byte chunks. A missing file throws
            // FileNotFoundException, which aborts the whole request.
            for (FilePart file : arrayList) {
                String fileName = file.getName();
                StringBuffer sb = new StringBuffer();
                sb.append("\r\n").append("--").append(config.boundary).append("\r\n");
                sb.append("Content-Disposition: form-data; name=" +
                        "\"" + file.getFieldName() + "\"; filename=" + "\"" + fileName + "\"\r\n").
                        append("Content-Type:" + getMimeType(fileName) + "\r\n\r\n");
                outputStream.write(sb.toString().getBytes());

                DataInputStream fileInput = new DataInputStream(new FileInputStream(file));
                byte[] bBuffer = new byte[4096];
                int len;
                while ((len = fileInput.read(bBuffer)) != -1) {
                    outputStream.write(bBuffer, 0, len);
                }
                fileInput.close();
            }
        }
    }

    private void sendByteBuffer(OutputStream outputStream, ArrayList<FilePart> arrayList) {
    }

    private void writeBoundaryEnd(OutputStream outputStream) throws IOException {
        StringBuilder boundaryEnd = new StringBuilder();
        boundaryEnd.append("\r\n").append("--").append(config.boundary).append("--").append("\r\n");
        outputStream.write(boundaryEnd.toString().getBytes(getCharset()));
    }

    /**
     * Only HTTP 200 yields a result; any other status or an IOException gives null. The input
     * stream is closed in finally, after the parser has consumed it.
     */
    private SilentResult readResponse() {
        NetResponse response = null;
        SilentResult res = null;

        try {
            int statusCode = connection.getResponseCode();
            Logger.info("http", "http code=" + statusCode);
            if (HttpURLConnection.HTTP_OK == statusCode) {
                // The parser reads the entire body into memory before the stream is closed.
                response = new NetResponse(connection.getInputStream(), config.bufferSize);
                res = parser.parse(response);
            }
        } catch (IOException e) {
            // 读取失败时返回 null
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return res;
    }

    private String getRequestMethod() {
        String method;
        // A method value of 0 means GET, and every other value means POST.
        if (config.method == 0) {
            method = "GET";
        } else {
            method = "POST";
        }
        return method;
    }

    /**
     * A null or empty map adds no headers.
     */
    private void applyRequestProperties(HashMap<String, String> properties) {
        if (properties != null && properties.size() > 0) {
            for (String propName : properties.keySet()) {
                connection.setRequestProperty(propName, properties.get(propName));
            }

        }
    }

    /**
     * The one charset used for the Charset header, the text body and the closing boundary, and
     * passed to the parser.
     */
    private String getCharset() {
        return "UTF-8";
    }
}
