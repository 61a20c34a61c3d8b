package com.landevio.sdk.mpcarnumocr.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalbelia.plateid.RecogService;
import com.landevio.sdk.mpcarnumocr.CarNumOcrParam;
import com.landevio.sdk.mpcarnumocr.CarNumOcrResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlateRecognizerTest {
    private final PlateRecognizer recognizer = new PlateRecognizer();

    @After
    public void clear() {
        System.clearProperty("stub.plate.result");
    }

    private CarNumOcrResult recognize(int initStatus) {
        recognizer.service = new RecogService().new a_2();
        recognizer.initStatus = initStatus;
        CarNumOcrParam param = new CarNumOcrParam();
        param.imageWidth = 4;
        param.imageHeight = 2;
        param.imageData = new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        return recognizer.recognize(param);
    }

    @Test
    public void refusedEngineOrNoPlateIsAnError() {
        System.setProperty("stub.plate.result", "京A12345|蓝|||85;1");
        CarNumOcrResult refused = recognize(-1);
        assertEquals(-1, refused.errorCode);
        assertNull(refused.plateNumber);

        System.clearProperty("stub.plate.result");
        CarNumOcrResult none = recognize(0);
        assertEquals(-1, none.errorCode);
        assertNull(none.plateColor);
    }
}
