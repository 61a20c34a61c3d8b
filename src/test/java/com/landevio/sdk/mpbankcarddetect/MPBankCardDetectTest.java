package com.landevio.sdk.mpbankcarddetect;

import static org.junit.Assert.assertEquals;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.algorithm.ImageParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MPBankCardDetectTest {

    private static final class Listener implements DetectListener {
        final BankCardInitParam config = new BankCardInitParam();
        final List<AlgorithmResult> results = new ArrayList<>();

        @Override
        public int handleResult(AlgorithmResult result) {
            results.add(result);
            return 0;
        }

        @Override
        public AlgorithmConfig getConfig() {
            return config;
        }
    }

    @Test
    public void expiredFullEngineIsRefusedAndWrongInputIsReportedAsParamError() {
        Listener listener = new Listener();
        listener.config.context = RuntimeEnvironment.getApplication();
        listener.config.flag = 1;
        listener.config.engineType = BankCardInitParam.TYPE_FULL;
        MPBankCardDetect detect = new MPBankCardDetect();
        // the engine's trial has expired: its initialisation is refused
        assertEquals(-1, detect.initAlgorithm(listener));

        AlgorithmResult result = detect.executeAlgorithm(new ImageParams());
        assertEquals(AlgorithmResult.RESULT_ALG_PARAM_ERR, result.status);
        assertEquals(List.of(result), listener.results);
    }
}
