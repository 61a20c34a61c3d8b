/*
 * Background thread that drains encoded video from the muxer's video encoder and writes each
 * sample into the muxer. It waits on the muxer's video condition under the shared frame lock
 * whenever videoSignalCount is zero or below, and lowers that count after each written frame. It
 * runs until the muxer's running flag is false, then releases the encoder it started in its
 * constructor.
 */
package com.tg.sdk.codec.muxer2;

import android.media.MediaCodec;
import android.os.Process;

import com.tg.sdk.codec.VideoEncoder;
import com.tg.sdk.codec.muxer.BaseMuxer;
import com.tg.sdk.codec.muxer.MediaMuxerWriter;
import com.tg.sdk.codec.util.LogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * 视频Muxer线程
 */
public class VideoMuxerThread extends Thread {
    protected BaseMuxer muxer;
    protected VideoEncoder encoder;
    protected Lock lock;
    protected Condition condition;
    protected MediaCodec.BufferInfo bufferInfo;
    protected ByteBuffer buffer;

    /**
     * Takes the lock, condition and encoder from the muxer, which must already hold them.
     */
    public VideoMuxerThread(BaseMuxer muxer) {
        lock = muxer.frameLock;
        condition = muxer.videoFrameCondition;
        encoder = muxer.videoEncoder;
        this.muxer = muxer;
        if (encoder != null) {
            encoder.start();
            // Sized as one 4:2:0 frame of width*height*3/2 bytes: 1280x720 gives 1382400.
            buffer = ByteBuffer.allocateDirect(encoder.getWidth() * encoder.getHeight() * 3 / 2);
        }
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        LogUtil.i("-------------------视频Muxer线程开始--------------------------");
        // Stops once running is false; a wake-up during shutdown exits through the break below.
        while (muxer.running) {
            lock.lock();
            LogUtil.d("video muxer Signal : " + muxer.videoSignalCount);
            // Sleeps only when no frames are counted as pending; the lock is released during await
            // and retaken on waking.
            if (muxer.videoSignalCount <= 0) {
                try {
                    LogUtil.i("video muxerThread await: ");
                    condition.await();
                    if (!muxer.running) {
                        LogUtil.d("ContentValues", "video muxerThread break");
                        lock.unlock();
                        break;
                    }
                } catch (InterruptedException e) {
                    // An interrupt is printed and the pass continues to the dequeue.
                    e.printStackTrace();
                }
            }
            // Dequeuing happens unlocked so frames can still be signalled while encoding output is
            // read.
            lock.unlock();
            bufferInfo = new MediaCodec.BufferInfo();
            int result = encoder.dequeueOutput(buffer, bufferInfo);
            // 0: 输出格式就绪，1: 取到一帧编码数据
            if (result == 0) {
                // The format-ready result is passed on only to a MediaMuxerWriter; other muxers
                // skip it.
                if (muxer instanceof MediaMuxerWriter) {
                    muxer.onVideoReady();
                }
            } else if (result == 1) {
                //发送编码后的数据
                muxer.writeSample(buffer, bufferInfo, false);
                // Lowers the pending count once per written sample, matching one signal per frame.
                muxer.videoSignalCount--;
            }
            ((Buffer) buffer).clear();
        }
        // The encoder is released here by the thread, after the loop has finished.
        encoder.release();
        encoder = null;

        LogUtil.w("-------------------视频Muxer线程结束--------------------------");
    }
}
