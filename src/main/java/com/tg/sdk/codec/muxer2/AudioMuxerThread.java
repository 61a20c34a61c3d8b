/*
 * Background thread that drains encoded audio from the muxer's audio encoder and writes it into
 * the muxer. It shares the muxer's frame lock, audio condition, running flag and audioSignalCount
 * with the code that feeds frames. It sleeps while that count is zero or below, and each written
 * frame lowers the count by one. The constructor starts the encoder and sizes a direct buffer, and
 * the thread releases the encoder on exit.
 */
package com.tg.sdk.codec.muxer2;

import android.media.MediaCodec;
import android.os.Process;

import com.tg.sdk.codec.AudioEncoder;
import com.tg.sdk.codec.muxer.BaseMuxer;
import com.tg.sdk.codec.muxer.MediaMuxerWriter;
import com.tg.sdk.codec.util.LogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * 音频Muxer线程
 */
public class AudioMuxerThread extends Thread {
    protected BaseMuxer muxer;
    protected Lock lock;
    protected Condition condition;
    protected MediaCodec.BufferInfo bufferInfo;
    protected ByteBuffer buffer;
    protected AudioEncoder encoder;

    /**
     * Reads the lock, condition and encoder from the muxer, so the muxer must have set them before
     * this thread is built.
     */
    public AudioMuxerThread(BaseMuxer muxer) {
        lock = muxer.frameLock;
        condition = muxer.audioFrameCondition;
        encoder = muxer.audioEncoder;
        this.muxer = muxer;
        if (encoder != null) {
            encoder.start();
            // Sized to the encoder's largest input and reused for every dequeued frame.
            buffer = ByteBuffer.allocateDirect(encoder.getMaxInputSize());
            LogUtil.i("audio size  " + encoder.getMaxInputSize());
        }
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        LogUtil.i("------------------------音频混合线程开启---------------------");
        // The loop ends when running turns false; a thread woken while stopping leaves through the
        // break below instead.
        while (muxer.running) {
            lock.lock();
            LogUtil.d("Audio", "audio muxer Signal : " + muxer.audioSignalCount);
            // Waits only when no pending frames are counted; await releases the lock while
            // sleeping and takes it back on waking.
            if (muxer.audioSignalCount <= 0) {
                try {
                    LogUtil.d("Audio", "audio muxerThread await: ");
                    condition.await();
                    if (!muxer.running) {
                        LogUtil.d("Audio", "audio muxerThread break");
                        lock.unlock();
                        break;
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the loop goes on and tries to dequeue anyway.
                    e.printStackTrace();
                }
            }
            // The encoder is drained outside the lock so the feeding side can keep signalling
            // meanwhile.
            lock.unlock();
            // A new BufferInfo each pass receives the size, timestamp and flags of this dequeue.
            bufferInfo = new MediaCodec.BufferInfo();
            int result = encoder.dequeueOutput(buffer, bufferInfo);
            LogUtil.d("Audio", "audio getEncodedData result : " + result);
            // 0: 输出格式就绪，1: 取到一帧编码数据
            if (result == 0) {
                // Only a MediaMuxerWriter is told that the audio format is ready; for other muxers
                // this result is ignored.
                if (muxer instanceof MediaMuxerWriter) {
                    muxer.onAudioReady();
                }
            } else if (result == 1) {
                LogUtil.d("Audio codec buffer flags==>" + bufferInfo.flags);
                // true marks the sample as audio for the muxer.
                muxer.writeSample(buffer, bufferInfo, true);
                muxer.audioSignalCount--;
            }
            ((Buffer) buffer).clear();
        }
        // The thread owns the encoder's release, which runs once the loop has ended by either
        // path.
        encoder.release();
        encoder = null;
        LogUtil.w("------------------------音频Muxer线程退出---------------------");
    }
}
