/*
 * Wraps an H.264 MediaCodec encoder for raw YUV frames. The Builder sets size, frame rate and
 * color format, then configure derives a bitrate from the pixel count and sets up the codec,
 * falling back to planar YUV if the first attempt throws. isPlanarFormat tells the caller which
 * layout the codec ended up expecting. After BaseEncoder.start, frames go in through queueInput
 * and encoded output comes out through dequeueOutput, each waiting at most one frame period.
 * frameRate must be nonzero because both timeouts divide by it.
 */
package com.tg.sdk.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.tg.sdk.codec.util.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * 视频编码
 */
public class VideoEncoder extends BaseEncoder {

    // 按分辨率选择码率
    private static int computeBitrate(int w, int h, int frameRate) {
        // Sizes are matched by pixel area only, so 480x640 also gets the VGA rate. Other sizes get
        // area * fps / 5, for example 320x240 at 15 fps gives 76800 * 15 / 5 = 230400 bps.
        if ((w * h) == (352 * 288))
            return 512000;   // CIF
        else if ((w * h) == (640 * 480))
            return 1000000;  // VGA
        else if ((w * h) == (1280 * 720))
            return 4000000;  // 720p
        else if ((w * h) == (1920 * 1080))
            return 8000000;  // 1080p
        return (w * h * frameRate / 5);
    }

    private int colorFormat;
    private int width;
    private int height;
    private int frameRate;
    private int bitrate;

    public VideoEncoder() {
        colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;// 21
        width = 640;
        height = 480;
        frameRate = 15;
    }

    /**
     * 取出编码后的数据
     */
    public int dequeueOutput(ByteBuffer outputBuffer, MediaCodec.BufferInfo aInfo) {
        // The timeout is one frame period in microseconds, 66666 at 15 fps. It returns 1 when data
        // was copied, 0 on a format change and -1 when there is nothing.
        int outputBufferIndex = codec.dequeueOutputBuffer(aInfo, 1000000 / frameRate);
        if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            LogUtil.w("Video no encoded buffer available...");
            return -1;
        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            return 0;
        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            return -1;
        } else if (outputBufferIndex < 0) {
            return -1;
        } else {
            ByteBuffer outBuf = codec.getOutputBuffers()[outputBufferIndex];
            if (!usesModernBuffers) {
                // The pre-Lollipop path only limits to aInfo.size and keeps the position the codec
                // gave.
                outBuf.limit(aInfo.size);
            }

            // outputBuffer needs room for the whole encoded frame, and after the flip it is ready
            // for reading from position 0.
            outputBuffer.put(outBuf);
            outputBuffer.flip();
            codec.releaseOutputBuffer(outputBufferIndex, false);

            return 1;
        }
    }

    /**
     * 送入待编码数据
     */
    public void queueInput(byte[] input, long presentationTimeUs) {
        if (!running) {
            return;
        }

        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        int inputBufferIndex = codec.dequeueInputBuffer(1000000 / frameRate); // 超时为一帧的时长（微秒）
        // When no input buffer frees within that frame period, the frame is dropped without
        // notice.
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            inputBuffer.clear();
            inputBuffer.put(input);
            codec.queueInputBuffer(inputBufferIndex, 0, input.length, presentationTimeUs, 0);
        }
    }

    @Override
    protected void configure() {
        bitrate = computeBitrate(width, height, frameRate);
        LogUtil.i("width " + width + "    height : " + height);

        try {
            codec = MediaCodec.createEncoderByType("video/avc");

            // 创建视频格式，设置码率、帧率、颜色格式和I帧间隔
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);  // Create a minimal video format
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);  // I帧间隔5秒
            //configure 编码器
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        } catch (Exception e) {
            // Any exception from the first create or configure switches to YUV420Planar, whatever
            // colorFormat the Builder set.
            LogUtil.e(String.format(Locale.getDefault(), "视频编码器不支持==>%s[%d] 切换==>%s[%d]",

                    "COLOR_FormatYUV420SemiPlanar", colorFormat,

                    "COLOR_FormatYUV420Planar",

                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar));

            colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;

            // The first codec may already exist if only configure failed, so it is released before
            // a new one is created.
            if (codec != null) {
                codec.release();
            }

            try {
                codec = MediaCodec.createEncoderByType("video/avc");  //AVC means H264
            } catch (IOException e2) {
                e2.printStackTrace();
            }

            // 改用 YUV420Planar 重新创建视频格式
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);  // Create a minimal video format
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);  // I帧间隔5秒

            //configure 编码器
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        }
    }

    /**
     * Callers check this after build to know whether to lay frames out planar or semi-planar.
     */
    public boolean isPlanarFormat() {
        return colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The setters write straight into the encoder, and only build reads them into the codec
     * format, so set size, rate and color before build. Changing frameRate afterwards only alters
     * the input and output timeouts.
     */
    public static class Builder {

        private VideoEncoder encoder;

        public Builder() {
            encoder = new VideoEncoder();
        }

        public Builder setColorFormat(int aColorFormat) {
            encoder.colorFormat = aColorFormat;
            return this;
        }

        /**
         * 视频分辨率
         *
         * @param width  宽
         * @param height 高
         * @return Builder
         */
        public Builder setSize(int width, int height) {
            encoder.width = width;
            encoder.height = height;
            return this;
        }

        public VideoEncoder build() {
            // Configures the codec but does not start it, so start is still required.
            encoder.configure();
            return encoder;
        }

        /**
         * 视频帧率
         */
        public Builder setFrameRate(int aFrameRate) {
            encoder.frameRate = aFrameRate;
            return this;
        }
    }
}
