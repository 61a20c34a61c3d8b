/*
 * Shares the MediaCodec lifecycle between encoders. start configures only when no codec exists,
 * then starts it and sets running, which gates each subclass's queueInput. release clears running
 * and nulls codec, so a later start reconfigures.
 */
package com.tg.sdk.codec;

import android.media.MediaCodec;
import android.os.Build;

import com.tg.sdk.codec.util.LogUtil;

public abstract class BaseEncoder {

    protected MediaCodec codec;
    protected boolean running = false;
    /**
     * True on API 21 and later, where subclasses leave output position and limit as the codec gave
     * them.
     */
    protected final boolean usesModernBuffers;

    public BaseEncoder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            usesModernBuffers = true;
        } else {
            usesModernBuffers = false;
        }
    }

    public MediaCodec getCodec() {
        return codec;
    }

    protected abstract void configure();

    public void start() {
        if (codec == null) {
            configure();
        }
        codec.start();
        running = true;
    }

    public void release() {
        running = false;
        try {
            codec.stop();
            codec.release();
            codec = null;
            LogUtil.i("编码器释放");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
