/*
 * Shared base for the muxers. It builds the video and audio encoders from the config, stamps and
 * preprocesses raw frames in pushFrame, and coordinates the muxer threads that subclasses start.
 * pushFrame queues each frame into its encoder with a time relative to the first pushed frame,
 * then signals audioFrameCondition or videoFrameCondition under frameLock. The MP4 subclasses use
 * muxLock with the two ready conditions to wait for each other's tracks. start must run before
 * pushFrame, which does nothing while running is false; stop clears the state, wakes every waiter
 * on both locks and joins the threads.
 */
package com.tg.sdk.codec.muxer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;

import com.tg.sdk.codec.AudioEncoder;
import com.tg.sdk.codec.VideoEncoder;
import com.tg.sdk.codec.api.TGCodecApi;
import com.tg.sdk.codec.model.ColorFormat;
import com.tg.sdk.codec.model.Frame;
import com.tg.sdk.codec.model.ImageWatermark;
import com.tg.sdk.codec.model.TextWatermark;
import com.tg.sdk.codec.model.Watermark;
import com.tg.sdk.codec.muxer2.AudioMuxerThread;
import com.tg.sdk.codec.muxer2.VideoMuxerThread;
import com.tg.sdk.codec.util.LogUtil;
import com.tg.sdk.codec.util.YuvUtil;
import com.tg.sdk.lib.MPFFMpeglibLib;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class BaseMuxer {
    String path;
    protected VideoMuxerThread videoThread;
    protected AudioMuxerThread audioThread;
    /**
     * Cleared by start and stop; subclasses set these when their track is ready and read them
     * under muxLock.
     */
    protected boolean audioReady, videoReady;
    protected TGCodecApi.Mp4Config config;
    public VideoEncoder videoEncoder;
    public AudioEncoder audioEncoder;
    /**
     * In microseconds; -1 means no frame has been pushed since start or stop, so the next frame
     * sets the time origin.
     */
    private long startTimeUs = -1;
    public boolean running = false;
    private boolean videoConfigured = true;
    private boolean started = true;
    /**
     * Makes the first video frame pushed through this object use presentation time 0.
     */
    private boolean firstVideoFrame = true;

    protected ReentrantLock muxLock = new ReentrantLock();
    protected Condition videoReadyCondition = muxLock.newCondition();
    protected Condition audioReadyCondition = muxLock.newCondition();


    /**
     * Pending-frame counters, changed under frameLock in pushFrame. A condition is signalled only
     * when its counter was zero or below before the increment: 0 becomes 1 with a signal, 1
     * becomes 2 without one. start and stop reset both to 0.
     */
    public volatile int audioSignalCount, videoSignalCount;
    public Lock frameLock = new ReentrantLock();
    public Condition videoFrameCondition = frameLock.newCondition();
    public Condition audioFrameCondition = frameLock.newCondition();

    protected BaseMuxer(TGCodecApi.Mp4Config builder) {
        this.config = builder;
        if (builder.isOpenVideo()) {
            // The encoder takes semi-planar YUV 4:2:0 input, which is the NV12 layout that
            // pushFrame produces. With a rotation that swaps the axes, a 640x480 config gives a
            // 480x640 encoder.
            VideoEncoder.Builder vBuilder = new VideoEncoder.Builder().setColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar).setFrameRate(builder.getFramerate());
            if (builder.getRotation().isWidthHeightExchange()) {
                //宽和高要颠倒
                vBuilder.setSize(builder.getHeight(), builder.getWidth());
            } else {
                vBuilder.setSize(builder.getWidth(), builder.getHeight());
            }
            videoEncoder = vBuilder.build();
            videoConfigured = videoEncoder.isPlanarFormat();
        }
        if (builder.isOpenAudio()) {
            // Left null unless the config opens audio; pushFrame and the MP4 subclasses check for
            // null before using it.
            audioEncoder = new AudioEncoder.Builder().setSampleRate(builder.getSamplerate()).build();
        }
    }

    public abstract void writeSample(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo, boolean isAudioSample);

    /**
     * 音频Muxer线程可以开始写音频了，如果录制视频则等待视频Muxer线程准备完成
     */
    public abstract void onAudioReady();

    /**
     * 视频Muxer可以开始写视频了
     */
    public abstract void onVideoReady();

    public void start(String path) {
        this.path = path;
        running = true;
        audioSignalCount = 0;
        videoSignalCount = 0;
        audioReady = false;
        videoReady = false;
        startTimeUs = -1;

    }

    public void stop() {
        audioReady = false;
        videoReady = false;
        // running is cleared before the signals below, so a thread woken in a wait loop that
        // checks running leaves the loop instead of waiting again.
        running = false;

        audioSignalCount = 0;
        videoSignalCount = 0;
        startTimeUs = -1;

        // Both sets of conditions are signalled so that threads blocked in await on either lock
        // wake up before they are joined.
        frameLock.lock();
        videoFrameCondition.signalAll();
        audioFrameCondition.signalAll();
        frameLock.unlock();

        muxLock.lock();
        videoReadyCondition.signalAll();
        audioReadyCondition.signalAll();
        muxLock.unlock();

        // The joins come after the signals. An interrupt while joining is ignored, and the field
        // is cleared either way.
        if (videoThread != null) {
            try {
                videoThread.join();
            } catch (InterruptedException ignored) {
            }
            videoThread = null;
        }
        if (audioThread != null) {
            try {
                audioThread.join();
            } catch (InterruptedException ignored) {
            }
            audioThread = null;
        }
    }

    /**
     * @param isAudio true为音频
     */
    public void pushFrame(byte[] buff, boolean isAudio) {
        // Stays 0 for audio and for the first video frame; only later video frames take timeUs.
        long presentationTime = 0;
        if (!running)
            return;
        long timeUs;
        // The first frame after start fixes the origin. If it arrives at nanoTime 5,000,000,000,
        // startTimeUs becomes 5,000,000 and timeUs 0; a frame 33 ms later gets timeUs 33,000.
        if (startTimeUs < 0) {
            startTimeUs = System.nanoTime() / 1000;
            timeUs = 0;
        } else {
            timeUs = System.nanoTime() / 1000 - startTimeUs;
        }

        if (isAudio) {
            if (audioEncoder != null) {
                audioEncoder.queueInput(buff, timeUs);
                frameLock.lock();
                if (audioSignalCount++ <= 0) {
                    audioFrameCondition.signal();
                }
                LogUtil.i("Muxer", "audio signal: " + audioSignalCount);
                frameLock.unlock();
            }
        } else if (videoEncoder != null) {
            //耗时操作---------------------
            long t = System.nanoTime();
            //buff 按配置的角度旋转
            MPFFMpeglibLib.YUV420ToI420Rotate(buff, config.getWidth(), config.getHeight(),
                    ColorFormat.NV21.getValue(), config.getRotationDegree());
            long t2 = System.nanoTime();
            LogUtil.d("Rotate duration : " + (t2 - t));

            // No call in this chain returns an array that is used, so each step works on buff
            // itself. After the rotation buff is I420 at the rotated size, which is why the
            // watermark code swaps width and height.
            applyWatermarks(buff, config);
            long t3 = System.nanoTime();
            LogUtil.d("addMark duration : " + (t3 - t2));

            if (!config.isColorful()) {
                YuvUtil.fillChromaNeutral(buff, config.getWidth(), config.getHeight());
            }
            long t4 = System.nanoTime();
            LogUtil.d("Colorful duration : " + (t4 - t3));

            // Converts I420 to NV12 to match the encoder's semi-planar input. The swapped size
            // here must equal the size given to the encoder in the constructor.
            if (config.getRotation().isWidthHeightExchange()) {
                MPFFMpeglibLib.I420ToYUV420(buff, config.getHeight(), config.getWidth(), ColorFormat.NV12.getValue());
            } else {
                MPFFMpeglibLib.I420ToYUV420(buff, config.getWidth(), config.getHeight(), ColorFormat.NV12.getValue());
            }
            LogUtil.d("ToYUV420 duration : " + (System.nanoTime() - t4));
            //-----------耗时操作 end

            //第一帧视频的时间戳为0
            if (firstVideoFrame) {
                firstVideoFrame = false;
            } else {
                presentationTime = timeUs;
            }
            // presentationTime is in microseconds, the same unit used for audio.
            videoEncoder.queueInput(buff, presentationTime);
            frameLock.lock();
            if (videoSignalCount++ <= 0) {
                videoFrameCondition.signal();
            }
            LogUtil.d("Muxer", "video signal: " + videoSignalCount);
            frameLock.unlock();
        }
    }

    public String getPath() {
        return path;
    }

    /**
     * Static, so it needs no muxer instance. It expects buff to be already in I420 at the rotated
     * size and writes each mark into it at the mark's offset.
     */
    public static void applyWatermarks(byte[] buff, TGCodecApi.Mp4Config config) {
        int width;
        int height;
        if (config.getRotation().isWidthHeightExchange()) {
            //宽和高要颠倒
            width = config.getHeight();
            height = config.getWidth();
        } else {
            //宽和高不变
            width = config.getWidth();
            height = config.getHeight();
        }
        LogUtil.i("Muxer","water mark size: "+config.getMarkManager().getWatermarks().size());

        for (Watermark mark : config.getMarkManager().getWatermarks()) {
            LogUtil.i("Muxer","water mark width : "+mark.getWidth()+"   height :"+mark.getHeight());
            // A mark with zero width or height would give an empty region, so it is skipped.
            if(mark.getWidth() ==0 || mark.getHeight() == 0){
                continue;
            }
            if (mark instanceof TextWatermark) {
                LogUtil.i("Muxer","water mark type:  text mark");
                TextWatermark tm = (TextWatermark) mark;
                // Text is drawn onto a copy of the frame region under the mark, so the text keeps
                // that background. If cropYuv returns null, the mark is skipped.
                byte[] copy = YuvUtil.cropYuv(buff, width, height, mark.getWidth(), mark.getHeight(), mark.getOffsetX(), mark.getOffsetY());
                if(copy != null) {
                    Bitmap b = YuvUtil.yuvToBitmap(copy, mark.getWidth(), mark.getHeight(), ColorFormat.I420);
                    Canvas canvas = new Canvas(b);
                    Rect bounds = new Rect();
                    tm.getPaint().getTextBounds(tm.getText(), 0, tm.getText().length(), bounds);
                    // The baseline is set so the text is centred vertically: a 40-pixel-high mark
                    // with 20-pixel text bounds draws at y = 20 + 10 = 30, starting at x 0.
                    canvas.drawText(tm.getText(), 0, tm.getHeight() / 2 + bounds.height() / 2, tm.getPaint());
                    canvas.save();
                    byte[] data = YuvUtil.bitmapToI420(b, ColorFormat.I420);
                    // The redrawn region is converted back to I420 and copied into the frame at
                    // the mark's offset.
                    YuvUtil.copyFrameRegion(new Frame(data, mark.getWidth(), mark.getHeight()), new Frame(buff, width, height), tm.getOffsetX(), tm.getOffsetY());
                }
            } else if (mark instanceof ImageWatermark) {
                ImageWatermark im = (ImageWatermark) mark;
                Bitmap bitmap = im.getBitmap();
                int[] pixels = new int[mark.getWidth() * mark.getHeight()];
                bitmap.getPixels(pixels, 0, mark.getWidth(), 0, 0, mark.getWidth(), mark.getHeight());
                long lg = System.currentTimeMillis();
                LogUtil.i("image mark");
                // Image marks convert the whole bitmap to I420 and copy it in at the mark's
                // offset, sized by the mark's width and height.
                byte[] data = YuvUtil.bitmapToI420(bitmap, ColorFormat.I420);
                LogUtil.i("RGBToI420 duration : " + (System.currentTimeMillis() - lg));
                YuvUtil.copyFrameRegion(new Frame(data, mark.getWidth(), mark.getHeight()), new Frame(buff, width, height), mark.getOffsetX(), mark.getOffsetY());
            }
        }
    }

}
