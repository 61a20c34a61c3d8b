package com.landevio.mpvideoqualitycheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.landevio.mpdetector.Engines;
import com.landevio.sdk.mpbasecore.algorithm.AbsAlgorithm;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

/** The recorded video's check (behind the face engine's licence) and its audio track saved as WAV. */
@RunWith(RobolectricTestRunner.class)
public class VideoQualityCheckerTest {
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    @After
    public void clearAnswers() {
        System.clearProperty("stub.facequality.flags");
    }

    private VideoQualityChecker licensedChecker() throws Exception {
        FaceQualityChecker faces = new FaceQualityChecker(RuntimeEnvironment.getApplication());
        faces.initAlgorithm(); // refused, as a checker's first init is
        AbsAlgorithm engine = Engines.field(Engines.field(Engines.field(Engines.field(faces, "agent"), "algorithm"),
                "wrapper"), "algorithm");
        Engines.licensed(engine, MpUtils.getSdkDir() + "FaceQualDetect/model");
        VideoQualityChecker checker = new VideoQualityChecker();
        Field detector = VideoQualityChecker.class.getDeclaredField("detector");
        detector.setAccessible(true);
        detector.set(checker, faces);
        return checker;
    }

    private String video(String name, int seconds) {
        String path = new File(dir, name).getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, seconds * 1000 + "");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "320");
        Bitmap face = BitmapFactory.decodeFile("src/test/resources/faces/face1.png");
        for (int i = 1; i < seconds; i++) {
            ShadowMediaMetadataRetriever.addFrame(path, i * 1000000L, face);
        }
        return path;
    }

    @Test
    public void videoPassesWithGoodFacesAndAtLeastThreeSeconds() throws Exception {
        System.setProperty("stub.facequality.flags", "0,0,0,0,0,0,0,0,0,0,0,0");
        assertTrue(licensedChecker().checkVideo(RuntimeEnvironment.getApplication(), video("long.mp4", 5)));
        assertFalse(licensedChecker().checkVideo(RuntimeEnvironment.getApplication(), video("short.mp4", 2)));
        assertFalse(new File(dir, "frames").exists());
    }

    @Test
    public void videoFailsWithoutFacesOrWithoutMetadata() throws Exception {
        assertFalse(licensedChecker().checkVideo(RuntimeEnvironment.getApplication(), video("noface.mp4", 5)));
        assertFalse(licensedChecker().checkVideo(RuntimeEnvironment.getApplication(), new File(dir, "none.mp4").getPath()));
    }

    @Test
    public void audioTrackIsSavedAsWav() throws Exception {
        String src = new File(dir, "talk.mp4").getPath();
        MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 8000, 1);
        byte[] pcm = new byte[3200];
        Arrays.fill(pcm, (byte) 7);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(src),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 240, 320), new byte[100]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(src), audio, pcm);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW,
                new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        File wav = new File(dir, "talk.wav");

        assertTrue(new VideoQualityChecker().convertVideo(src, wav.getPath()));
        byte[] bytes = Files.readAllBytes(wav.toPath());
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(bytes, 0, 4));
        assertEquals(8000, header.getInt(24));
        assertEquals(pcm.length, header.getInt(40));
        assertArrayEquals(pcm, Arrays.copyOfRange(bytes, 44, bytes.length));

        assertFalse(new VideoQualityChecker().convertVideo(new File(dir, "silent.mp4").getPath(),
                new File(dir, "silent.wav").getPath()));
    }
}
