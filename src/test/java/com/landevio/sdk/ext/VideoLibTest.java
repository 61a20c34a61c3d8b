package com.landevio.sdk.ext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.landevio.mpdetector.Device;
import com.landevio.mpdetector.Engines;
import com.landevio.sdk.mpvideolib.MPVideoLib;
import com.landevio.sdk.mpvideolib.MPVideoLibInitParam;
import com.landevio.sdk.mpvideolib.MPVideoLibParam;
import com.landevio.sdk.mpvideolib.impl.MPFFMpegLibWrapper;
import com.tg.sdk.codec.api.TGCodecApi;
import com.tg.sdk.codec.model.SampleRate;
import com.tg.sdk.codec.muxer.BaseMuxer;
import com.tg.sdk.codec.util.YuvUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class VideoLibTest {
    private final Device device = new Device();

    /** The MP4 library's trial is over, so nothing is written; the screen still hands back its path. */
    @Test
    public void recordingReturnsVideoPath() {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "videolib");
        Activity activity = device.start(Device.intentFor("com.landevio.sdk.ext.MPVideoLibActivity")
                .putExtra("videopath", dir.getPath()).putExtra("videoname", "take.mp4").putExtra("timeneed", 1));
        device.tap("button_start");
        assertEquals(View.VISIBLE, device.view("button_stop").getVisibility());
        device.frame("src/test/resources/faces/face1.png");
        device.idle(2000);
        // the seconds shown count the time the recording has run (two seconds here, more on a slow machine)
        assertTrue(Integer.parseInt(((android.widget.TextView) device.view("textViewSecond")).getText().toString()) >= 2);
        device.tap("button_stop");

        assertNull(device.top());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(0, result.getIntExtra("result", -1));
        assertEquals(new File(dir, "take.mp4").getPath(), result.getStringExtra("videopath"));
        assertTrue(dir.isDirectory());
        assertFalse(new File(dir, "take.mp4").exists());
    }

    /**
     * Behind the MP4 library's trial (past: Build() makes no codec API), the test makes the API as the library
     * does while its trial runs, for the screen's recorder. The phone's encoders pass their input on as it is,
     * its microphone hears silence, and the muxer writes each sample it is given to the screen's file.
     */
    @Test
    public void recordingBehindTheTrialWritesTheFramesToTheVideoFile() throws Exception {
        List<byte[]> frames = new CopyOnWriteArrayList<>();
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> {
            byte[] sample = new byte[in.remaining()];
            in.get(sample);
            frames.add(sample);
            out.put(sample);
        }));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8000, 8000, (in, out) -> out.put(in)));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                LockSupport.parkNanos(250_000_000L); // a quarter second of 8 kHz sound
                return size;
            }
        });
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "videolib");
        MPVideoLibActivity activity = (MPVideoLibActivity) device.start(Device.intentFor("com.landevio.sdk.ext.MPVideoLibActivity")
                .putExtra("videopath", dir.getPath()).putExtra("videoname", "take.mp4").putExtra("timeneed", 0));
        device.tap("button_start");
        MPVideoLib recorder = Engines.field(activity, "mMPVideoLib");
        Object wrapper = Engines.field(recorder, "mMPFFMpegLibWrapper");
        MPVideoLibInitParam init = Engines.field(wrapper, "mInitParam");
        TGCodecApi.Mp4Config config = new TGCodecApi.Mp4Config().videoQuality(init.videoWidth, init.videoHeight, 20)
                .sampleRate(SampleRate.SampleRate_8000).colorful(init.colorful == 1).watermark(Engines.field(wrapper, "mTimeMark"));
        assertNull(config.Build()); // the trial refuses; the config now holds its sizes
        YuvUtil.initTables();
        Constructor<TGCodecApi> make = TGCodecApi.class.getDeclaredConstructor();
        make.setAccessible(true);
        TGCodecApi api = make.newInstance();
        Method component = TGCodecApi.class.getDeclaredMethod("createComponent", int.class);
        component.setAccessible(true);
        Engines.set(api, TGCodecApi.class, "config", config);
        Engines.set(api, TGCodecApi.class, "muxer", component.invoke(api, 0));
        Engines.set(wrapper, MPFFMpegLibWrapper.class, "mCodecApi", api);
        MPVideoLibParam start = new MPVideoLibParam();
        start.operation = MPVideoLibParam.OPERATION_VIDEO_START;
        recorder.executeAlgorithm(start);
        BaseMuxer muxer = Engines.field(api, "muxer");
        Thread audio = Engines.field(muxer, "audioThread");
        // the first sound gives the muxer its audio track, which then waits for the video's
        for (int wait = 0; wait < 500 && !((boolean) Engines.field(muxer, "audioReady")
                && audio.getState() == Thread.State.WAITING); wait++) {
            Thread.sleep(10);
        }

        for (int i = 0; i < 3; i++) {
            device.frame("src/test/resources/faces/face1.png");
        }
        for (int wait = 0; wait < 500 && muxer.videoSignalCount > 0; wait++) {
            Thread.sleep(10); // the muxer's thread writes the encoded frames
        }
        device.tap("button_stop");

        assertEquals(3, frames.size());
        byte[] file = Files.readAllBytes(new File(dir, "take.mp4").toPath());
        int at = 0;
        int written = 0;
        while (at < file.length) { // each frame in order, the microphone's samples between them
            byte[] sample = written < frames.size() && Arrays.equals(frames.get(written),
                    Arrays.copyOfRange(file, at, at + frames.get(written).length)) ? frames.get(written++) : new byte[4000];
            assertArrayEquals(sample, Arrays.copyOfRange(file, at, at + sample.length));
            at += sample.length;
        }
        assertEquals(file.length, at);
        assertEquals(3, written);
        assertEquals(init.videoWidth * init.videoHeight * 3 / 2, frames.get(0).length);
    }
}
