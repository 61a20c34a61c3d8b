package com.landevio.sdk.mpbasecore.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landevio.http.RecognitionClient;
import com.landevio.http.RecognitionRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DefaultHttpClientTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.port() + path;
    }

    @Test
    public void multipartFormCarriesTextAndFileParts() throws Exception {
        MultipartConfig config = new MultipartConfig();
        config.boundary = "----form-boundary";
        File image = File.createTempFile("face", ".jpg");
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 13, 10, 45, 45, 1};
        Files.write(image.toPath(), bytes);
        ArrayList<FilePart> files = new ArrayList<>();
        files.add(new FilePart(image.getPath(), "image"));
        HashMap<String, Object> request = new HashMap<>();
        request.put("content_data", "\r\n--" + config.boundary
                + "\r\nContent-Disposition: form-data; name=\"record\"\r\n\r\n{\"algType\":\"face_qual\"}");
        request.put("file_list", files);

        DefaultHttpClient client = new DefaultHttpClient(config);
        client.setupConnection(url("/api/upload"), null);
        SilentResult result = client.sendRequest(request);
        client.disconnect();

        assertTrue(result instanceof JsonResult);
        assertEquals("000", new JSONObject(result.getText()).getString("code"));
        assertEquals("{\"algType\":\"face_qual\"}", server.records().get(0).json);
        assertArrayEquals(bytes, server.records().get(0).images.get(0));
    }

    @Test
    public void failedRecognitionGivesLocalNetworkErrorInTheAskedFormat() {
        RecognitionClient client = new RecognitionClient(url("/missing"), null);
        RecognitionRequest request = new RecognitionRequest();
        request.params = new HashMap<>();
        request.params.put("serviceType", "1");

        String json = client.recognize(request).responseBody;
        assertTrue(json, json.startsWith("{\"mpRecognition\":{\"resCd\":\"-00001\""));

        request.params.put("responseType", "1");
        String xml = client.recognize(request).responseBody;
        assertTrue(xml, xml.contains("<resCd>-00001</resCd>"));
        assertNull(client.recognize(null));
    }
}
