package com.landevio.sdk.mpdocumentqualitydetect;

import static org.junit.Assert.assertEquals;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The document quality module: the licence refusal leaves no engine and nothing passes; behind it,
 * the engine's check codes (given by the test to the stand-in) map to the quality the screen reads.
 */
@RunWith(RobolectricTestRunner.class)
public class DocQualityCheckTest {

    @After
    public void clearResults() {
        System.clearProperty("DocQualityCheck.results");
    }

    @Test
    public void refusedLicenceGivesMinusFourAndAFrameThenPassesNothing() {
        System.setProperty("DocQualityCheck.results", "1,0,0,0,0,0,0,0,0,0,0");
        DocQualityInitParam config = new DocQualityInitParam();
        config.context = RuntimeEnvironment.getApplication();
        MPDocumentQualityDetect detect = new MPDocumentQualityDetect();
        assertEquals(-4, detect.initAlgorithm(new DocQualityListener() {
            @Override
            public int handleResult(AlgorithmResult result) {
                return 0;
            }

            @Override
            public AlgorithmConfig getConfig() {
                return config;
            }
        }));
        DocQualityParam param = new DocQualityParam();
        param.imageData = new byte[64 * 48 * 3 / 2];
        param.width = 64;
        param.height = 48;
        DocQualityResult result = (DocQualityResult) detect.executeAlgorithm(param);
        assertEquals(-1, result.quality);
    }

    @Test
    public void engineCodesMapToTheQualityValue() {
        MPDocumentQualDetectAlgorithm algorithm = new MPDocumentQualDetectAlgorithm();
        algorithm.initAlgorithmEngine("model");
        byte[] frame = new byte[64 * 48 * 3 / 2];
        String[][] cases = {
                {"0,2,2,0,0,0,0,0,0,0,0", "0"},   // the engine passes: codes unread
                {"5,2,0,0,0,0,0,0,0,0,0", "1"},   // the first check reporting 2 gives its bit
                {"5,0,0,0,2,0,0,0,0,0,0", "8"},
                {"5,0,3,0,0,4,0,0,0,0,0", "4"},   // otherwise the last nonzero code
                {"5,0,0,0,0,0,0,0,0,0,0", "5"},   // or the engine's own result
        };
        for (String[] c : cases) {
            System.setProperty("DocQualityCheck.results", c[0]);
            assertEquals(c[0], Integer.parseInt(c[1]), algorithm.checkImageQuality(frame, new int[8]));
        }
        algorithm.releaseAlgorithmEngine(0);
    }
}
