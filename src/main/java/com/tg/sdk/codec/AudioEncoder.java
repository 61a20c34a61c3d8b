/*
 * Wraps a mono AAC-LC MediaCodec encoder that uses the buffer-array API. The Builder sets the
 * sample rate and calls configure, which takes the bitrate from a fixed table and a maximum input
 * size from AudioRecord's minimum buffer. BaseEncoder.start must run before queueInput accepts
 * data. PCM goes in through queueInput and encoded frames come out one at a time through
 * dequeueOutput, both working on the codec field shared with the base class.
 */
package com.tg.sdk.codec;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.tg.sdk.codec.util.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 音频编码
 */
public class AudioEncoder extends BaseEncoder {

    private int sampleRate = 8000;
    private int maxInputSize;
    private int bitrate;

    /**
     * This is an exact-match table, so any other rate, including the default 8000, falls back to
     * 48000 bps.
     */
    private static int bitrateFor(int sampleRate) {
        switch (sampleRate) {
        case 96000:
            return 320000;
        case 50000:
            return 256000;
        case 48000:
            return 224000;
        case 44100:
            return 160000;
        case 47250:
            return 192000;
        case 32000:
            return 128000;
        case 22050:
            return 96000;
        case 16000:
            return 32000;
        case 11025:
            return 64000;
        case 12000:
            return 24000;
        default:
            return 48000;
        }
    }

    /**
     * 取出编码后的数据
     *
     * @param outputBuffer outputBuffer to hold data
     * @return 1 if data was copied, 0 on format change, -1 if no data is available.
     */
    public int dequeueOutput(ByteBuffer outputBuffer, MediaCodec.BufferInfo aInfo) {
        // Waits up to 120 ms for output. Encoded bytes are appended at outputBuffer's position and
        // then flipped, so the caller should clear it first and leave room for aInfo.size bytes,
        // or put throws BufferOverflowException.
        int outputBufferIndex = codec.dequeueOutputBuffer(aInfo, 120000L);
        LogUtil.d("encoded audio outputBufferIndex:" + outputBufferIndex);

        if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            LogUtil.w("Audio no encoded buffer available...");
            // waiting for next output
            return -1;
        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            LogUtil.d("encoded audio ==> INFO_OUTPUT_FORMAT_CHANGED");
            return 0;
        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            return -1;
        } else if (outputBufferIndex < 0) {
            // let's ignore it
            return -1;
        } else {
            ByteBuffer outBuf = codec.getOutputBuffers()[outputBufferIndex];
            // Only the pre-Lollipop path sets position and limit from aInfo.size before copying.
            if (!usesModernBuffers) {
                outBuf.position(0);
                outBuf.limit(aInfo.size);
            }

            outputBuffer.put(outBuf);
            outputBuffer.flip();

            // The slot must go back to the codec after copying, or the encoder is left with fewer
            // output buffers.
            codec.releaseOutputBuffer(outputBufferIndex, false);

            return 1;
        }
    }

    @Override
    public MediaCodec getCodec() {
        return codec;
    }

    /**
     * 送入待编码数据
     */
    public void queueInput(byte[] input, long presentationTimeUs) {
        // Input is dropped without notice when the encoder is not running or no input buffer frees
        // within 10 ms, and input longer than the codec buffer makes put throw.
        if (!running) {
            return;
        }

        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        int inputBufferIndex = codec.dequeueInputBuffer(10000L);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            inputBuffer.clear();
            inputBuffer.put(input);
            codec.queueInputBuffer(inputBufferIndex, 0, input.length, presentationTimeUs, 0);
        }
    }

    @Override
    protected void configure() {
        bitrate = bitrateFor(sampleRate);

        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Twice the minimum 16-bit mono AudioRecord buffer is sent to the codec as
        // KEY_MAX_INPUT_SIZE and exposed through getMaxInputSize for sizing reads.
        maxInputSize = minBufferSize * 2;

        MediaFormat audioFormat = new MediaFormat();
        audioFormat.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        audioFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);

        // An IOException here is only printed, which can leave codec null, and BaseEncoder.start
        // then calls configure again.
        try {
            codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
            codec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最大输入缓冲大小
     */
    public int getMaxInputSize() {
        return maxInputSize;
    }

    public static class Builder {

        private AudioEncoder encoder;

        public Builder() {
            encoder = new AudioEncoder();
        }

        public Builder setSampleRate(int sampleRate) {
            encoder.sampleRate = sampleRate;
            return this;
        }

        public AudioEncoder build() {
            encoder.bitrate = bitrateFor(encoder.sampleRate);
            // Configures the codec but does not start it, so start is still required.
            encoder.configure();
            return encoder;
        }
    }
}
