package com.landevio.sdk.mplivedetect.algorithm;

import static org.junit.Assert.assertEquals;

import com.landevio.sdk.mpbasecore.http.MultipartConfig;
import com.landevio.sdk.mpbasecore.http.SilentResult;
import com.landevio.sdk.mplivedetect.LiveDetectParam;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteLiveDetectorTest {

    private static LiveDetectResult parse(String body) {
        RemoteLiveDetector detector = new RemoteLiveDetector(new MultipartConfig(), new LiveDetectParam());
        return detector.parseResponse(body == null ? null : new SilentResult() {
            @Override
            public String getText() {
                return body;
            }
        });
    }

    @Test
    public void resultCodeOfTheNestedAnswerBecomesTheSilentFlag() {
        LiveDetectResult live = parse("{\"mpRecognition\":\"{\\\"ocrInfoList\\\":{\\\"\\\":{\\\"ocrResult\\\":{\\\"resCode\\\":\\\"2\\\"}}}}\"}");
        assertEquals(8, live.resultCode);
        assertEquals(2, live.extraFlag);
        assertEquals(0, live.status);

        LiveDetectResult broken = parse("{\"mpRecognition\":{}}");
        assertEquals(-1, broken.extraFlag);
        assertEquals(3, broken.status);

        LiveDetectResult unreachable = parse(null);
        assertEquals(-4, unreachable.status);
        assertEquals(8, unreachable.resultCode);
    }
}
