/*
 * Writes encoded audio and video into an MP4 file with Android's MediaMuxer. start creates the
 * muxer for the path and launches the muxer threads, treating audio as ready when there is no
 * audio encoder. Each ready callback adds its track from the encoder's output format under
 * muxLock. Whichever side becomes ready second starts the muxer and wakes the other, because
 * MediaMuxer needs every track added before start and rejects samples written before it. stop
 * joins the threads through the base class, then stops and releases the muxer.
 */
package com.tg.sdk.codec.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.tg.sdk.codec.api.TGCodecApi;
import com.tg.sdk.codec.muxer2.AudioMuxerThread;
import com.tg.sdk.codec.muxer2.VideoMuxerThread;
import com.tg.sdk.codec.util.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 使用Android自带的MediaMuxer写视频
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MediaMuxerWriter extends BaseMuxer {
    /**
     * Track indices returned by addTrack; each is -1 until its ready callback has run.
     */
    private int audioTrackIndex = -1, videoTrackIndex = -1;
    private MediaMuxer muxer;

    public MediaMuxerWriter(TGCodecApi.Mp4Config config) {
        super(config);
    }

    @Override
    public void onAudioReady() {
        // The format is read before the lock is taken. The track is added under muxLock, so only
        // the second thread to arrive sees both flags set and starts the muxer.
        MediaFormat format = audioEncoder.getCodec().getOutputFormat();
        muxLock.lock();
        audioTrackIndex = muxer.addTrack(format);
        LogUtil.i("add audio track : " + audioTrackIndex);
        audioReady = true;
        if (isReady()) {
            startMuxer();
            LogUtil.i("audio try lock to active video ");
            LogUtil.i("after audio prepare start muxer : ");
            // Wakes the video thread if it is waiting in onVideoReady for audio.
            audioReadyCondition.signal();
            muxLock.unlock();
        } else {
            try {
                LogUtil.i("audio try lock : ");
                LogUtil.i("wait for video : ");
                // Blocks until the video thread has added its track and started the muxer, or stop
                // ends the recording; writing before start would throw IllegalStateException.
                while (!videoReady && running) {
                    videoReadyCondition.await();
                }
                LogUtil.i("wait for video success ");
                muxLock.unlock();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void start(String path) {
        super.start(path);
        try {
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            videoThread = new VideoMuxerThread(this);
            videoThread.start();
            if (audioEncoder != null) {
                audioThread = new AudioMuxerThread(this);
                audioThread.start();
            } else {
                // With no audio, onVideoReady finds both flags set and starts the muxer right
                // after adding the video track.
                audioReady = true;
            }
        } catch (IOException e) {
            // If the muxer cannot be created, no thread is started and muxer stays null.
            e.printStackTrace();
        }
    }

    @Override
    public void writeSample(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo, boolean isAudioSample) {
        // An IllegalStateException from writeSampleData, such as a write before the muxer has
        // started, is printed and the sample is dropped.
        try {
            if (isAudioSample) {
                if (muxer != null) {
                    muxer.writeSampleData(audioTrackIndex, encodedData, bufferInfo);
                }
            } else {
                if (muxer != null) {
                    muxer.writeSampleData(videoTrackIndex, encodedData, bufferInfo);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoReady() {
        MediaFormat format = videoEncoder.getCodec().getOutputFormat();
        muxLock.lock();
        videoTrackIndex = muxer.addTrack(format);
        LogUtil.d("add video track : " + videoTrackIndex);
        videoReady = true;
        if (isReady()) {
            startMuxer();
            LogUtil.d("video try lock to active audio ");
            LogUtil.d("after video prepare start muxer : ");
            videoReadyCondition.signal();
            muxLock.unlock();
        } else {
            try {
                LogUtil.d("video try lock  ");
                LogUtil.d("wait for audio ");
                // Waits for the signal sent when audio becomes ready second, or for stop, which
                // clears running and signals audioReadyCondition.
                while (!audioReady && running) {
                    audioReadyCondition.await();
                }
                LogUtil.d("wait for audio success ");
                muxLock.unlock();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isReady() {
        return videoReady && audioReady;
    }

    @Override
    public void stop() {
        // super.stop joins the muxer threads first, so no writeSampleData call is running when the
        // muxer stops. muxer is set to null in finally even when stop throws.
        super.stop();
        try {
            // 创建MediaMuxer失败时muxer为null
            if (muxer != null) {
                muxer.stop();
                muxer.release();
            }
            muxer = null;
            LogUtil.w("-----------------\u5a92\u4f53\u6df7\u5408\u5668MediaMuxer\u91ca\u653e----------------");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            muxer = null;
        }
    }

    protected void startMuxer() {
        if (muxer != null) {
            muxer.start();
        }
    }
}
