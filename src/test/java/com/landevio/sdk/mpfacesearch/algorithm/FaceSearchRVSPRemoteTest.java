package com.landevio.sdk.mpfacesearch.algorithm;

import static org.junit.Assert.assertEquals;

import com.landevio.sdk.mpbasecore.http.MultipartConfig;
import com.landevio.sdk.mpbasecore.http.SilentResult;
import com.landevio.sdk.mpfacesearch.FaceSearchInitParam;
import com.landevio.sdk.mpfacesearch.FaceSearchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The remote 1:1 compare's reading of the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class FaceSearchRVSPRemoteTest {

    private static FaceSearchResult parse(String score) {
        FaceSearchInitParam initParam = new FaceSearchInitParam();
        initParam.flag = 6;
        initParam.modelPath = "http://127.0.0.1:1/visioncoImageRecognition/serviceVerifyForFile";
        MPFaceSearchRVSPRemote remote = new MPFaceSearchRVSPRemote(new MultipartConfig(), initParam);
        String text = "{\"mpRecognition\":{\"resCd\":\"00000\",\"resMsg\":\"ok\",\"ocrInfoList\":{\"ocrInfo\":"
                + "{\"ocrResult\":{\"ucScore\":" + score + "}}}}}";
        return remote.generateMatchResult(new SilentResult() {
            @Override
            public String getText() {
                return text;
            }
        });
    }

    @Test
    public void scoreIsReadAsTextOrNumberAndAnUnreadableOneFails() {
        assertEquals(0.98f, parse("\"0.98\"").similarity, 0);
        FaceSearchResult number = parse("0.98");
        assertEquals(0, number.status);
        assertEquals(0.98f, number.similarity, 0);
        assertEquals(3, parse("\"n/a\"").status);
    }
}
