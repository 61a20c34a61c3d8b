package com.landevio.sdk.mpvideolib;

import static org.junit.Assert.assertEquals;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The MP4 library's trial date is long past: its back end refuses to start, push or stop. */
@RunWith(RobolectricTestRunner.class)
public class MPVideoLibTest {
    private MPVideoLibResult last;

    @Test
    public void expiredTrialRefusesEveryStep() {
        MPVideoLib lib = new MPVideoLib();
        int init = lib.initAlgorithm(new IMPVideoLibListener() {
            @Override
            public int handleResult(AlgorithmResult result) {
                last = (MPVideoLibResult) result;
                return 0;
            }

            @Override
            public AlgorithmConfig getConfig() {
                return new MPVideoLibInitParam();
            }
        });
        assertEquals(-1, init);
        for (int operation : new int[] {MPVideoLibParam.OPERATION_VIDEO_START, MPVideoLibParam.OPERATION_VIDEO_PUSH,
                MPVideoLibParam.OPERATION_VIDEO_STOP}) {
            MPVideoLibParam param = new MPVideoLibParam();
            param.operation = operation;
            param.srcData = new byte[352 * 288 * 3 / 2];
            lib.executeAlgorithm(param);
            assertEquals(-1, last.resultVideo);
        }
    }
}
