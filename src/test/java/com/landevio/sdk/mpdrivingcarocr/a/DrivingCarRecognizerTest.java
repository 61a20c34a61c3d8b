package com.landevio.sdk.mpdrivingcarocr.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.landevio.sdk.mpdrivingcarocr.DrivingCarOcrFrame;
import com.landevio.sdk.mpdrivingcarocr.DrivingCarOcrResult;

import kernal.idcard.android.RecogService;
import kernal.idcard.android.l;
import kernal.idcard.android.m;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The recognizer's mapping of the recognition's codes to the message, first failing code first,
 * and its wait for the recognition service.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivingCarRecognizerTest {

    @After
    public void clearAnswer() {
        System.clearProperty("stub.kernal.side");
        System.clearProperty("stub.kernal.fields");
    }

    private static DrivingCarOcrResult recognize(final int h, final int f, final int e, final int g) {
        DrivingCarRecognizer recognizer = new DrivingCarRecognizer();
        recognizer.recogService = new RecogService().new a_2() {
            @Override
            public m a(l request) {
                m result = new m();
                result.h = h;
                result.f = f;
                result.e = e;
                result.g = g;
                return result;
            }
        };
        System.setProperty("stub.kernal.side", "0,0");
        DrivingCarOcrFrame frame = new DrivingCarOcrFrame();
        frame.imageData = new byte[64 * 40 * 3 / 2];
        frame.width = 64;
        frame.height = 40;
        return recognizer.recognizeCard(frame);
    }

    @Test
    public void failingCodesGiveTheirMessages() {
        assertEquals("未识别代码：-100000", recognize(-100000, 1, 1, 0).message);
        assertEquals("识别初始化失败代码：2", recognize(0, 2, 1, 0).message);
        assertEquals("识别载入图像失败，请重新识别代码：3", recognize(0, 0, 3, 0).message);
        assertEquals("识别载入图像失败，识别初始化失败,请重试代码：1", recognize(0, 0, 1, 0).message);
        assertEquals("识别证件类型或拍照方式不正确", recognize(0, 0, 0, -6).message);
        DrivingCarOcrResult result = recognize(0, 0, 0, 0);
        assertEquals("识别失败代码：0", result.message);
        assertEquals(-1, result.resultCode);
    }

    @Test
    public void aSecondCardGivesOnlyItsOwnFields() {
        DrivingCarRecognizer recognizer = new DrivingCarRecognizer();
        recognizer.recogService = new RecogService().new a_2();
        System.setProperty("stub.kernal.side", "0,0");
        DrivingCarOcrFrame frame = new DrivingCarOcrFrame();
        frame.imageData = new byte[64 * 40 * 3 / 2];
        frame.width = 64;
        frame.height = 40;
        System.setProperty("stub.kernal.fields", "号牌号码=京A12345");
        assertEquals("号牌号码:京A12345,", recognizer.recognizeCard(frame).message);
        System.setProperty("stub.kernal.fields", "号牌号码=沪B67890");
        assertEquals("号牌号码:沪B67890,", recognizer.recognizeCard(frame).message);
    }

    @Test
    public void noResultBeforeTheServiceConnects() {
        assertNull(new DrivingCarRecognizer().recognizeCard(new DrivingCarOcrFrame()));
    }
}
