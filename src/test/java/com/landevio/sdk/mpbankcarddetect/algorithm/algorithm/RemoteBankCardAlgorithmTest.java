package com.landevio.sdk.mpbankcarddetect.algorithm.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.landevio.sdk.mpbankcarddetect.BankCardDetectParam;
import com.landevio.sdk.mpbankcarddetect.BankCardDetectResult;
import com.landevio.sdk.mpbankcarddetect.BankCardInitParam;
import com.landevio.sdk.mpbasecore.http.MultipartConfig;
import com.landevio.sdk.mpbasecore.http.SilentResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class RemoteBankCardAlgorithmTest {

    private static RemoteBankCardAlgorithm algorithm() {
        BankCardInitParam initParam = new BankCardInitParam();
        initParam.flag = 2;
        initParam.extraInfo = "http://127.0.0.1:1/imageRecognition/serviceAlgForFile";
        MultipartConfig config = new MultipartConfig();
        config.boundary = "b0";
        return new RemoteBankCardAlgorithm(config, initParam);
    }

    private static SilentResult reply(String text) {
        return new SilentResult() {
            @Override
            public String getText() {
                return text;
            }
        };
    }

    @Test
    public void replyIsMappedByResultCode() {
        RemoteBankCardAlgorithm algorithm = algorithm();

        BankCardDetectResult ok = algorithm.parseResponse(reply("{\"mpRecognition\":{\"resCd\":\"00000\","
                + "\"resMsg\":\"成功\",\"ocrInfoList\":{\"ocrInfo\":{\"ocrResult\":[{\"ucBankName\":\"测试银行\","
                + "\"ucCardNum\":\"6222021234567890\",\"result\":\"r\"}]}}}}"));
        assertEquals(0, ok.status);
        assertEquals(0, ok.code);
        assertEquals("00000", ok.resCd);
        assertEquals("成功", ok.resMsg);
        assertEquals("6222021234567890", ok.cardNumber);
        assertEquals("测试银行", ok.bankName);
        assertEquals("r", ok.ocrResult);

        BankCardDetectResult none = algorithm.parseResponse(reply("{\"mpRecognition\":{\"resCd\":\"00000\","
                + "\"ocrInfoList\":{\"ocrInfo\":{\"ocrResult\":[]}}}}"));
        assertEquals(3, none.status);
        assertNull(none.cardNumber);

        BankCardDetectResult refused = algorithm.parseResponse(reply("{\"mpRecognition\":{\"resCd\":\"10002\","
                + "\"resMsg\":\"未识别\"}}"));
        assertEquals(3, refused.status);
        assertEquals(-1, refused.code);
        assertEquals("10002", refused.resCd);
        assertEquals("", refused.cardNumber);

        BankCardDetectResult broken = algorithm.parseResponse(reply("<html>"));
        assertEquals(3, broken.status);
        assertEquals(-1, broken.code);

        BankCardDetectResult unreachable = algorithm.parseResponse(null);
        assertEquals(-4, unreachable.status);
        assertEquals("", unreachable.cardNumber);
    }

    @Test
    public void requestTextSkipsEmptyFieldsAndSecondPictureNeedsFirst() {
        RemoteBankCardAlgorithm algorithm = algorithm();
        BankCardDetectParam param = new BankCardDetectParam();
        param.textMap = new LinkedHashMap<>();
        param.textMap.put("apiKey", "k");
        param.textMap.put("extra", "");
        assertEquals("\r\n--b0\r\nContent-Disposition: form-data; name=\"apiKey\"\r\n\r\nk",
                algorithm.generateContent(param));

        param.secondImagePath = "/b.jpg";
        assertEquals(0, algorithm.buildImageFiles(param).size());
        param.imagePath = "/a.jpg";
        assertEquals(2, algorithm.buildImageFiles(param).size());
        assertEquals("imgFile_1", algorithm.buildImageFiles(param).get(1).getFieldName());
    }
}
