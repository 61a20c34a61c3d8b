/*
 * Builds and runs a mux session. Mp4Config collects settings through chained setters into pending
 * fields. Its Build copies them into the active fields and passes the config to createInstance.
 * When the CacheConfig check passes, createInstance installs a crash handler, prepares the YuvUtil
 * tables and creates a muxer of type 0. The returned TGCodecApi then forwards start, add, stop and
 * getName straight to that muxer, which holds the same Mp4Config. When the check fails, Build
 * yields null and no muxer is made.
 */
package com.tg.sdk.codec.api;

import android.os.Build;

import com.tg.sdk.codec.model.Rotation;
import com.tg.sdk.codec.model.SampleRate;
import com.tg.sdk.codec.model.Watermark;
import com.tg.sdk.codec.muxer.AacFileMuxer;
import com.tg.sdk.codec.muxer.BaseMuxer;
import com.tg.sdk.codec.muxer.FfmpegMuxer;
import com.tg.sdk.codec.muxer.MediaMuxerWriter;
import com.tg.sdk.codec.util.CacheConfig;
import com.tg.sdk.codec.util.CrashHandler;
import com.tg.sdk.codec.util.LogUtil;
import com.tg.sdk.codec.util.WatermarkManager;
import com.tg.sdk.codec.util.YuvUtil;

/**
 * MP4封装Sdk
 */
public class TGCodecApi {
    /**
     * Chosen once at creation and never replaced; each public call forwards to it, so it must be
     * non-null before start, add, stop or getName are used.
     */
    private BaseMuxer muxer;
    private Mp4Config config;

    /**
     * Private, so instances come only from createInstance, which is reached through
     * Mp4Config.Build.
     */
    private TGCodecApi() {
    }

    /**
     * Mp4封装实现
     *
     * @param type 为 0 时按系统版本自动选择
     */
    private BaseMuxer createComponent(int type) {
        BaseMuxer muxer = null;
        // Type 0 picks MediaMuxerWriter on API 18 (JELLY_BEAN_MR2) and above, else FfmpegMuxer; 1
        // always gives AacFileMuxer; 2 gives MediaMuxerWriter on API 18+ and null below; 3 always
        // gives FfmpegMuxer; any other value returns null. Each muxer gets this instance's config,
        // so config must be set before this runs.
        switch (type) {
            case 0:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    muxer = new MediaMuxerWriter(config);
                } else {
                    muxer = new FfmpegMuxer(config);
                }
                break;
            case 1:
                muxer = new AacFileMuxer(config);
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    muxer = new MediaMuxerWriter(config);
                }
                break;
            case 3:
                muxer = new FfmpegMuxer(config);
                break;
            default:
                break;
        }
        return muxer;
    }

    private static TGCodecApi createInstance(Mp4Config mp4Config) {
        // Returns null when CacheConfig.isNotExpired() is false, so callers of Build must check
        // the result before use.
        if (!CacheConfig.isNotExpired()) {
            LogUtil.e("Trial period of SDK is over");
            LogUtil.e("试用期已过");
        } else {
            LogUtil.i("---------------------初始化用户配置----------------------");
            // The handler is process-wide and is installed again on each successful build.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
            YuvUtil.initTables();
            TGCodecApi sdk = new TGCodecApi();
            // Assigned before createComponent because each muxer constructor receives this config.
            sdk.config = mp4Config;
            sdk.muxer = sdk.createComponent(0);
            return sdk;
        }
        return null;
    }

    /**
     * 添加音视频帧数据
     */
    @SuppressWarnings("unused")
    public void add(byte[] frame, boolean isVideo) {
        // Passes the bytes on unchanged; isVideo selects the video or audio path inside the muxer.
        muxer.pushFrame(frame, isVideo);
    }

    @SuppressWarnings("unused")
    public Mp4Config getConfig() {
        return config;
    }

    /**
     * 获取文件名称
     */
    @SuppressWarnings("unused")
    public String getName() {
        return muxer.getPath();
    }

    /**
     * 开启音视频封装
     */
    @SuppressWarnings("unused")
    public void start(String name) {
        muxer.start(name);
    }

    /**
     * 结束音视频封装
     */
    @SuppressWarnings("unused")
    public void stop() {
        muxer.stop();
    }


    /**
     * Mp4周期管理配置类
     *
     */
    public static class Mp4Config {
        /**
         * Active values, filled only by Build from the pending fields; before Build they read as
         * 0.
         */
        private int width;
        private int height;
        private int framerate;

        /**
         * Null until Build copies the pending values in, so getSamplerate and getRotationDegree
         * need Build to have run.
         */
        private SampleRate sampleRate;
        private Rotation rotation;
        private boolean colorful;

        /**
         * Written by videoQuality and copied into the active fields only by Build.
         */
        private int pendingWidth;
        private int pendingHeight;
        private int pendingFramerate;

        /**
         * True until the first Build; it is cleared before createInstance runs, so even when
         * creation returns null every later Build also returns null.
         */
        private boolean built = true;
        private boolean openAudio = false;
        private boolean openVideo = false;

        private Rotation pendingRotation = Rotation.Rotation_0;
        /**
         * Default used when sampleRate is never called, giving 8000 Hz after Build.
         */
        private SampleRate pendingSampleRate = SampleRate.SampleRate_8000;

        /**
         * Filled directly by watermark, with no pending step or Build needed.
         */
        private WatermarkManager markManager = new WatermarkManager();

        /**
         * 完成配置
         *
         * @return TGCodecApi，重复调用时返回 null
         */
        @SuppressWarnings("unused")
        public TGCodecApi Build() {
            TGCodecApi sdk = null;
            if (built) {
                built = false;
                width = pendingWidth;
                height = pendingHeight;
                framerate = pendingFramerate;
                sampleRate = pendingSampleRate;
                rotation = pendingRotation;
                sdk = TGCodecApi.createInstance(this);
            }
            return sdk;
        }

        /**
         * 设置色彩编码
         */
        @SuppressWarnings("unused")
        public Mp4Config colorful(boolean colorful) {
            // Takes effect at once, unlike size, frame rate, rotation and sample rate, which wait
            // for Build.
            this.colorful = colorful;
            return this;
        }

        /**
         * 获取视频帧率
         */
        @SuppressWarnings("unused")
        public int getFramerate() {
            return framerate;
        }

        /**
         * 获取视频高度
         */
        @SuppressWarnings("unused")
        public int getHeight() {
            return height;
        }

        @SuppressWarnings("unused")
        public WatermarkManager getMarkManager() {
            return markManager;
        }

        /**
         * 获取视频旋转角度
         */
        @SuppressWarnings("unused")
        public Rotation getRotation() {
            return rotation;
        }

        public int getRotationDegree() {
            return rotation.getRotation();
        }

        public int getSamplerate() {
            return sampleRate.getSampleRate();
        }

        /**
         * 获取视频宽度
         */
        @SuppressWarnings("unused")
        public int getWidth() {
            return width;
        }

        @SuppressWarnings("unused")
        public boolean isColorful() {
            return colorful;
        }

        @SuppressWarnings("unused")
        public boolean isOpenAudio() {
            return openAudio;
        }

        @SuppressWarnings("unused")
        public boolean isOpenVideo() {
            return openVideo;
        }

        @SuppressWarnings("unused")
        public Mp4Config rotation(Rotation r) {
            pendingRotation = r;
            return this;
        }

        /**
         * 设置音频采样率
         */
        @SuppressWarnings("unused")
        public Mp4Config sampleRate(SampleRate rate) {
            // Calling this is what enables audio; the rate itself becomes active only at Build.
            openAudio = true;
            pendingSampleRate = rate;
            return this;
        }

        /**
         * 设置debug日志开启
         */
        @SuppressWarnings("unused")
        public Mp4Config setDebugMode(boolean isDebug) {
            // Sets a static flag, so it changes logging for all code using LogUtil, not just this
            // config.
            LogUtil.enabled = isDebug;
            return this;
        }

        /**
         * 压缩设置
         *
         * @param width     输出视频的宽
         * @param height    输出视频的高
         * @param framerate 帧率
         */
        @SuppressWarnings("unused")
        public Mp4Config videoQuality(int width, int height, int framerate) {
            // Calling this is what enables video; the three values become active only at Build.
            openVideo = true;
            pendingWidth = width;
            pendingHeight = height;
            pendingFramerate = framerate;
            return this;
        }

        /**
         * 添加水印
         *
         * @param watermark 水印具体标识
         */
        @SuppressWarnings("unused")
        public Mp4Config watermark(Watermark watermark) {
            markManager.addWatermark(watermark);
            return this;
        }

    }
}
