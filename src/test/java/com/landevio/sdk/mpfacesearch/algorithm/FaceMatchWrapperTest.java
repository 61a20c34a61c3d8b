package com.landevio.sdk.mpfacesearch.algorithm;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.landevio.mpdetector.Engines;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpfacesearch.FaceSearchInitParam;
import com.landevio.sdk.mpfacesearch.FaceSearchParam;
import com.landevio.sdk.mpfacesearch.FaceSearchResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local 1:1 comparison behind the licence check, with the stand-in engine. */
@RunWith(RobolectricTestRunner.class)
public class FaceMatchWrapperTest {

    @After
    public void clearAnswers() {
        System.clearProperty("stub.face.rect");
    }

    private static FaceSearchResult compare(String first, String second) throws Exception {
        FaceSearchInitParam init = new FaceSearchInitParam();
        init.context = RuntimeEnvironment.getApplication();
        init.flag = 5;
        MPFaceMatchWrapper wrapper = new MPFaceMatchWrapper(init);
        assertEquals(-4, wrapper.initFaceSearch());
        Engines.licensed((MPFaceMatch) Engines.field(wrapper, "mFaceMatch"), MpUtils.getSdkDir() + "FaceSearch/model");
        FaceSearchParam param = new FaceSearchParam();
        Bitmap one = BitmapFactory.decodeFile(first);
        param.bitmap1 = one;
        param.bitmap2 = BitmapFactory.decodeFile(second);
        return wrapper.doFaceSearch(param);
    }

    @Test
    public void facesFoundAreComparedAndMissingFaceFails() throws Exception {
        System.setProperty("stub.face.rect", "10,20,100,120");
        assertEquals(1.0f, compare("src/test/resources/faces/face1.png", "src/test/resources/faces/face1.png").similarity, 0);
        assertEquals(0.0f, compare("src/test/resources/faces/face1.png", "src/test/resources/faces/face2.png").similarity, 0);

        System.clearProperty("stub.face.rect");
        FaceSearchResult noFace = compare("src/test/resources/faces/face1.png", "src/test/resources/faces/face1.png");
        assertEquals(-1, noFace.status);
        assertEquals(0.0f, noFace.similarity, 0);
    }

    @Test
    public void aCallersModelFolderGoesOnToTheLicenceCheck() {
        FaceSearchInitParam init = new FaceSearchInitParam();
        init.context = RuntimeEnvironment.getApplication();
        init.flag = 5;
        init.modelPath = MpUtils.getSdkDir() + "FaceSearch/model";
        assertEquals(-4, new MPFaceMatchWrapper(init).initFaceSearch());
    }
}
