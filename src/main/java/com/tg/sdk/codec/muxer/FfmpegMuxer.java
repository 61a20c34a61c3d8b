/*
 * Muxes H.264 video and encoded audio through native FFmpeg calls. start launches the video muxer
 * thread, launches the audio one only when an audio encoder exists, and opens the native recording
 * with the possibly swapped frame size. onAudioReady and onVideoReady meet on muxLock, so each
 * track's thread waits until both are ready or recording stops. writeSample sends video through
 * SPS/PPS extraction on the first start-code buffer, and sends audio config and samples straight
 * to the native side.
 */
package com.tg.sdk.codec.muxer;

import android.media.MediaCodec;

import com.tg.sdk.codec.api.TGCodecApi;
import com.tg.sdk.codec.muxer2.AudioMuxerThread;
import com.tg.sdk.codec.muxer2.VideoMuxerThread;
import com.tg.sdk.codec.util.HexUtil;
import com.tg.sdk.codec.util.LogUtil;
import com.tg.sdk.lib.MPFFMpeglibLib;

import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * 使用FFMpeg混合器写视频
 */
public class FfmpegMuxer extends BaseMuxer {

    boolean awaitingAudioConfig = false;
    private byte[] spsBytes = null;
    private byte[] ppsBytes = null;
    private int nalLengthSize=2;
    private int levelIdc = 11;
    private int nalUnitType = 1;

    public FfmpegMuxer(TGCodecApi.Mp4Config config) {
        super(config);
    }

    /**
     * Checks every offset for the big-endian int 1, which is the start code 00 00 00 01, and
     * classifies the next NAL header by its low 5 bits (7 is SPS, 8 is PPS). Each stored position
     * points at the header byte, so the copies keep the header and leave out the start code; a
     * later match overwrites an earlier one.
     */
    private void parseSpsPps(ByteBuffer buffer) {
        //查找00 00 00 01开始的位置
        buffer.rewind();
        int posPPS = -1;
        int posSPS = -1;
        //查找SPS 和PPS的位置
        for (int i = 0; i < buffer.limit() - 4; i++) {
            buffer.position(i);
            if (buffer.getInt() == 0x01) {
                byte b = buffer.get();
                if ((b & 0x1F) == 7) { // SPS
                    posSPS = i + 4;
                } else if ((b & 0x1F) == 8) { // PPS
                    posPPS = i + 4;
                }
            }
        }

        buffer.rewind();
        //根据SPS和PPS的位置来判断SPS和PPS的长度
        int spsLength;
        int ppsLength;
        //SPS是否在PPS之前
        if (posSPS < posPPS) {
            spsLength = posPPS - posSPS - 4;
            ppsLength = buffer.limit() - posPPS;
        } else {
            spsLength = buffer.limit() - posSPS;
            ppsLength = posSPS - posPPS - 4;
        }
        spsBytes = new byte[spsLength];
        ppsBytes = new byte[ppsLength];
        buffer.position(posPPS);
        buffer.get(ppsBytes, 0, ppsLength);
        buffer.position(posSPS);
        buffer.get(spsBytes, 0, spsLength);
    }

    @Override
    public void onAudioReady() {
        // The flag is set under muxLock so the check and the wait that follows cannot miss the
        // video thread's signal. The loop checks running again because stop clears it and signals
        // videoReadyCondition to release this wait.
        muxLock.lock();
        audioReady = true;
        LogUtil.d("\u97f3\u9891Muxer\u7ebf\u7a0baudioTrack\u51c6\u5907\u5b8c\u6210");
        if (isReady()) {
            LogUtil.d("\u97f3\u9891Muxer\u7ebf\u7a0b\u4e2d\u5524\u9192\u89c6\u9891Muxer\u7ebf\u7a0b");
            audioReadyCondition.signal();
            muxLock.unlock();
        } else {
            try {
                LogUtil.d("\u97f3\u9891Muxer\u7ebf\u7a0b\u83b7\u53d6\u9501\uff0c\u7b49\u5f85\u89c6\u9891Muxer\u7ebf\u7a0bvideoTrack\u51c6\u5907\u597d");
                while (!isReady() && running) {
                    videoReadyCondition.await();
                }
                muxLock.unlock();
                LogUtil.d("\u97f3\u9891Muxer\u7ebf\u7a0b\u88ab\u5524\u9192,audioTrack\u3001videoTrack\u90fd\u51c6\u5907\u597d\uff0c\u53ef\u5199\u6570\u636e");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void start(String path) {
        super.start(path);
        awaitingAudioConfig = true;
        videoThread = new VideoMuxerThread(this);
        videoThread.start();
        if (audioEncoder != null) {
            audioThread = new AudioMuxerThread(this);
            audioThread.start();
        } else {
            // With no audio thread, the audio side counts as ready, so onVideoReady never waits
            // for it.
            audioReady = true;
            LogUtil.i("--------------------------------\u4e0d\u5f55\u5236\u97f3\u9891------------------------");
        }
        // Uses the same swapped size as the encoder built in the constructor.
        if (config.getRotation().isWidthHeightExchange()) {
            MPFFMpeglibLib.startRecord(path, config.getHeight(), config.getWidth(), config.getFramerate(), config.getSamplerate());
        } else {
            MPFFMpeglibLib.startRecord(path, config.getWidth(), config.getHeight(), config.getFramerate(), config.getSamplerate());
        }

    }

    public void writeVideoFrame(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        // Until SPS and PPS are known, only a buffer that starts with a start code is used. getInt
        // moves the position, which parseSpsPps resets with rewind; any other buffer is dropped.
        if (spsBytes == null) {
            if (buffer.getInt() == 0x00000001) {//00 00 00 01 xx xxxxxx(SPS data) 00 00 00 01 xx xxxxxx(PPS data)
                parseSpsPps(buffer);
                LogUtil.i(String.format(Locale.getDefault(), " SPS[%d]==>%s %n PPS[%d]==>%s", spsBytes.length, HexUtil.toHexString(spsBytes), ppsBytes.length, HexUtil.toHexString(ppsBytes)));
                // This first buffer goes to the native side whole, through its backing array,
                // together with the extracted parameter sets.
                MPFFMpeglibLib.addVideoFrame(buffer.array(), bufferInfo.size, spsBytes, spsBytes.length, ppsBytes, ppsBytes.length,bufferInfo.flags);
                LogUtil.i("----------------------videoTrack\u521b\u5efa\u5b8c\u6210---------------------");
            }
        } else {
            // Later frames are copied from the current position to the limit, while the native
            // call is given bufferInfo.size as the length.
            byte[] data = new byte[buffer.limit()];
            buffer.get(data);
            MPFFMpeglibLib.addVideoFrame(data, bufferInfo.size, spsBytes, spsBytes.length, ppsBytes, ppsBytes.length,bufferInfo.flags);
        }
    }

    /**
     * synchronized makes audio and video writes on this muxer take turns, so the native add calls
     * never overlap.
     */
    @Override
    public synchronized void writeSample(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo, boolean isAudioSample) {
        LogUtil.i("isAudioSample : " + isAudioSample);
        if (isAudioSample) {
            writeAudioFrame(encodedData, bufferInfo);
        } else {
            writeVideoFrame(encodedData, bufferInfo);
        }
    }

    @Override
    public void onVideoReady() {
        muxLock.lock();
        videoReady = true;
        LogUtil.d("\u89c6\u9891MuxerThread videoTrack\u51c6\u5907\u5b8c\u6210");
        if (isReady()) {
            LogUtil.d("\u89c6\u9891MuxerThread\u4e2d\u5524\u9192\u97f3\u9891MuxerThead");
            videoReadyCondition.signal();
            muxLock.unlock();
        } else {
            try {
                LogUtil.d("\u89c6\u9891MuxerThread\u83b7\u53d6\u9501\uff0c\u7b49\u5f85\u97f3\u9891MuxerThread\u7684audioTrack\u51c6\u5907\u597d");
                while (!isReady() && running) {
                    audioReadyCondition.await();
                }
                muxLock.unlock();
                LogUtil.d("\u89c6\u9891MuxerThrad\u88ab\u5524\u9192,audioTrack\u3001videoTrack\u90fd\u51c6\u5907\u597d\uff0c\u53ef\u5199\u6570\u636e");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void writeAudioFrame(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo) {
        // Only a buffer whose flags equal exactly the codec-config flag is treated as the audio
        // config. It is copied from position to limit and goes through the same native call as
        // samples.
        if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
            awaitingAudioConfig = false;
            byte[] audioConf = new byte[encodedData.limit()];
            encodedData.get(audioConf);
            LogUtil.i("Audio codec config ==>" + HexUtil.toHexString(audioConf));
            MPFFMpeglibLib.addAudioFrame(audioConf, audioConf.length);
            LogUtil.i("----------------------audioTrack\u521b\u5efa\u5b8c\u6210---------------------");
        } else {
            // Samples copy bufferInfo.size bytes from the current position.
            byte[] buffer = new byte[bufferInfo.size];
            encodedData.get(buffer);
            MPFFMpeglibLib.addAudioFrame(buffer, buffer.length);
        }
    }

    public boolean isReady() {
        return audioReady && videoReady;
    }

    @Override
    public void stop() {
        // The base stop joins the muxer threads before the native recording is closed. Clearing
        // SPS and PPS makes the next recording parse them again.
        super.stop();
        MPFFMpeglibLib.stopRecord();
        spsBytes = null;
        ppsBytes = null;
        LogUtil.w("-----------------mp4v2\u6df7\u5408\u5668\u91ca\u653e----------------");
    }

}
