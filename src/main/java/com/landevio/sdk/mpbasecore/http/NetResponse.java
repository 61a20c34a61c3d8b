/*
 * Wraps an HTTP response stream and offers two ways to consume it: readBytes copies it into memory
 * in chunks the size of the buffer, and readText decodes it line by line. Either method drains the
 * stream, so only one of them yields data for a given response; close then closes the stream.
 */
package com.landevio.sdk.mpbasecore.http;

import com.landevio.sdk.mpbasecore.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * <pre>
 *     @desc 服务器响应封装类
 * </pre>
 */

public class NetResponse {

    private InputStream stream;
    /**
     * Its length sets how much each read call asks for. bufferSize must be at least 1: a negative
     * size throws when the array is created, and with a zero-length buffer read keeps returning 0,
     * so the loop never ends.
     */
    private byte[] buffer;
    private ByteArrayOutputStream output;

    public NetResponse(InputStream stream, int bufferSize) {
        this.stream = stream;
        this.buffer = new byte[bufferSize];
        output = new ByteArrayOutputStream();
    }

    public String readText(String charset) {
        StringBuilder response = new StringBuilder();

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));
            String line;
            // Line endings are normalized, and every line, including the last, ends with "\n"; for
            // example, "a\r\nb" becomes "a\nb\n".
            while ((line = reader.readLine()) != null) {
                response.append(line).append("\n");
            }
        } catch (IOException e) {
            Logger.error("MPNetResponse", "getMultiLinesResponse->IOException:" + e);
        }
        return response.toString();
    }

    public byte[] readBytes() {

        try {
            int len;
            // If an IOException occurs, the bytes collected so far are still returned.
            while ((len = stream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return output.toByteArray();
    }

    public void close() {
        try {

            stream.close();

        } catch (IOException e) {
            Logger.error("MPNetResponse", "release->IOException:" + e);
        }

    }
}
