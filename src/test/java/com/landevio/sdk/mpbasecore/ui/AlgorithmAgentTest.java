package com.landevio.sdk.mpbasecore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetectListener;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualInitParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AlgorithmAgentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void faceQualityAgentCopiesModelAndStopsAtLicenceRefusal() {
        MPAlgorithmAgent agent = new MPAlgorithmAgent(app, 2);
        assertTrue(new File(MpUtils.getSdkDir() + "/FaceQualDetect/model").isDirectory());
        assertTrue(MpUtils.getBoolean(app, "model_copied_face_qua"));

        MPFaceQualInitParam param = new MPFaceQualInitParam();
        param.context = app;
        int status = agent.initAlgorithm(new MPFaceQualDetectListener() {
            @Override
            public int handleResult(AlgorithmResult result) {
                return 0;
            }

            @Override
            public AlgorithmConfig getConfig() {
                return param;
            }
        });
        assertEquals(-4, status);
    }

    @Test
    public void typeWithoutModuleGivesMinusFive() {
        MPAlgorithmAgent agent = new MPAlgorithmAgent(app, 7);
        assertEquals(-5, agent.initAlgorithm(null));
        assertEquals(-5, agent.releaseAlgorithm());
    }
}
