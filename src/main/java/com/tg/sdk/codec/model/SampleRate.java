/*
 * Lists audio sample rates in Hz; each constant carries its rate, and Mp4Config.getSamplerate
 * reads it through getSampleRate.
 */
package com.tg.sdk.codec.model;

/**
 * 音频采样率
 */
public enum SampleRate {
    SampleRate_8000(8000),
    getSampleRate_12000(12000),
    SampleRate_16000(16000),
    SampleRate_11025(11025),
    SampleRate_22050(22050),
    SampleRate_32000(32000),
    SampleRate_44100(44100),
    SampleRate_48000(48000),
    SampleRate_96000(96000);

    int sampleRate;

    SampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

}
