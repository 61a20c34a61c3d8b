package com.landevio.sdk.mpfacequalitydetect;

import static org.junit.Assert.assertEquals;

import com.landevio.mpdetector.Engines;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The face-quality status that the wrapper computes from the engine's flags, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class FaceQualAlgorithmTest {

    @After
    public void clearAnswers() {
        System.clearProperty("stub.facequality.flags");
    }

    private static int status(MPFaceQualAlgWrapper wrapper, String flags) {
        System.setProperty("stub.facequality.flags", flags);
        MPFaceQualDetectParam param = new MPFaceQualDetectParam();
        param.imageData = new byte[640 * 480 * 3 / 2];
        param.left = 640;
        param.top = 480;
        return wrapper.detect(param).result;
    }

    @Test
    public void engineFlagsMapToStatusBits() throws Exception {
        MPFaceQualAlgWrapper wrapper = new MPFaceQualAlgWrapper();
        MPFaceQualAlgorithm engine = Engines.field(wrapper, "algorithm");
        assertEquals(-1, wrapper.detect(new MPFaceQualDetectParam()).result);
        engine.setParams(null);
        Engines.licensed(engine, MpUtils.getSdkDir() + "FaceQualDetect/model");

        assertEquals(0, status(wrapper, "0,0,0,0,0,0,0,0,0,0,0,0"));
        assertEquals(1, status(wrapper, "1,1,0,0,0,0,0,0,0,0,0,0"));
        assertEquals(2, status(wrapper, "1,0,0,1,0,0,0,0,0,0,0,0"));
        assertEquals(4, status(wrapper, "1,0,0,0,0,1,0,0,0,0,0,0"));
        assertEquals(16, status(wrapper, "1,0,0,0,0,0,2,0,0,0,0,0"));
        assertEquals(128, status(wrapper, "1,0,0,0,0,0,5,0,0,0,0,0"));
        assertEquals(512, status(wrapper, "1,0,0,0,0,0,0,0,0,2,0,0"));
        assertEquals(1024 + 2048, status(wrapper, "1,0,0,0,0,0,0,0,0,0,1,1"));
    }
}
