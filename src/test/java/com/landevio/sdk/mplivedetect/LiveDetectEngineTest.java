package com.landevio.sdk.mplivedetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveDetectEngineTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private LiveDetectParam param(int flag, ActionState... actions) {
        LiveDetectParam param = new LiveDetectParam();
        param.flag = flag;
        param.context = app;
        param.actions = actions == null ? null : new LinkedList<>(List.of(actions));
        return param;
    }

    private int agentInit(LiveDetectParam param) {
        return new MPAlgorithmAgent(app, 1).initAlgorithm(new LiveDetectCallback() {
            @Override
            public void onLiveDetected(LiveDetectResult result) {
            }

            @Override
            public int handleResult(AlgorithmResult result) {
                return 0;
            }

            @Override
            public AlgorithmConfig getConfig() {
                return param;
            }
        });
    }

    @Test
    public void actionListIsCheckedBeforeTheEngineAndAValidOneStopsAtTheLicenceRefusal() {
        ActionState[][] invalid = {null, {}, {new ActionState(4, 1)}, {new ActionState(0, 0)},
                {new ActionState(1, 1), new ActionState(-1, 1)}};
        for (ActionState[] actions : invalid) {
            assertEquals(-1, new LiveDetectWrapper().initAlgorithm(param(0, actions)));
        }
        LiveDetectWrapper wrapper = new LiveDetectWrapper();
        assertEquals(-4, wrapper.initAlgorithm(param(0, new ActionState(3, 1), new ActionState(0, 1))));
        assertNull(wrapper.executeAlgorithm(new LiveDetectInput()));
    }

    @Test
    public void agentPicksActionLocalSilentOrRemoteByFlagAndOnlyTheEnginesAskForALicence() {
        assertEquals(-4, agentInit(param(0, new ActionState(0, 1), new ActionState(1, 1))));
        assertEquals(-4, agentInit(param(0x40)));
        assertEquals(-4, agentInit(param(0x200)));
        assertEquals(0, agentInit(param(0x40 | 0x100)));
    }
}
