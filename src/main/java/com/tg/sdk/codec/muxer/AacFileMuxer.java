/*
 * Writes encoded AAC audio to a raw .aac file, putting a 7-byte ADTS header in front of each
 * frame. start resets the base state, arms the first-frame skip and launches the audio muxer
 * thread. onAudioReady opens the output file, because isReady always returns true here.
 * writeSample passes only audio samples to writeAacFrame, which drops the first sample after start
 * and writes each later one once the stream is open. stop lets the base class join the thread,
 * then closes the stream.
 */
package com.tg.sdk.codec.muxer;

import android.media.MediaCodec;
import android.os.Environment;

import com.tg.sdk.codec.api.TGCodecApi;
import com.tg.sdk.codec.muxer2.AudioMuxerThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 将编码后的AAC音频加上ADTS头写入文件
 */
public class AacFileMuxer extends BaseMuxer {

    FileOutputStream outputStream;
    /**
     * Set by start so that the first audio sample after each start is dropped and not written.
     */
    boolean skipFirstFrame = false;
    private TGCodecApi codecApi;

    public AacFileMuxer(TGCodecApi.Mp4Config config) {
        super(config);
        codecApi = codecApi;
    }

    //  写入7字节的ADTS头
    private void writeAdtsHeader(byte[] packet, int fullLength) {

        int profile = 2; // AAC LC
        //  sampling_frequency_index 11: 8000Hz
        int freqIdx = 11;
        int chanCfg = 1; //声道配置: 单声道

        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;  //  1111 1 00 1
        // Packs the profile minus one into the top 2 bits, the frequency index into the next 4 and
        // the high bit of the channel configuration into the last one; profile, frequency and
        // channels are fixed here and not read from the config.
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        // The ADTS frame length is 13 bits and includes the header. For example, a 100-byte AAC
        // payload gives fullLength 107, so byte 3 is 0x40, byte 4 is 13 and byte 5 is (3 << 5) +
        // 0x1F = 127.
        packet[3] = (byte) (((chanCfg & 3) << 6) + (fullLength >> 11)); // 声道配置低2位 + 帧长度高2位
        packet[4] = (byte) ((fullLength & 0x7FF) >> 3); // 帧长度的中间8位
        packet[5] = (byte) (((fullLength & 7) << 5) + 0x1F); // 帧长度的低3位 + 0x1F
        packet[6] = (byte) 0xFC; // 111110 (默认)
    }


    @Override
    public void onAudioReady() {
        if (isReady()) {
            openFile();
        }
    }

    @Override
    public void start(String path) {
        super.start(path);
        skipFirstFrame = true;
        audioThread = new AudioMuxerThread(this);
        audioThread.start();
    }

    /**
     * The payload is copied from the buffer's current position, bufferInfo.size bytes, after the
     * header. A frame that arrives before openFile has created the stream is built but not
     * written, and write errors are only printed.
     */
    public void writeAacFrame(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo) {
        if (skipFirstFrame) {//跳过第一帧
            skipFirstFrame = false;
        } else {
            //添加adts头
            int aacLen = bufferInfo.size + 7; //7是ADTS头的大小
            byte[] aacArray = new byte[aacLen];
            writeAdtsHeader(aacArray, aacLen);
            encodedData.get(aacArray, 7, bufferInfo.size);
            try {
                if (outputStream != null) {
                    outputStream.write(aacArray);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void writeSample(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo, boolean isAudioSample) {
        if (isAudioSample) {
            writeAacFrame(encodedData, bufferInfo);
        }
    }

    @Override
    public void onVideoReady() {

    }

    public boolean isReady() {
        return true;
    }

    protected void openFile() {
        // Output goes to the path given to start, or to a fixed file when none is given; an
        // existing file is replaced.
        String filePath = path != null ? path
                : Environment.getExternalStorageDirectory().getAbsolutePath() + "/TG/test.aac";

        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            file.createNewFile();
            // If this fails, outputStream stays null and writeAacFrame skips every frame without
            // an error.
            outputStream = new FileOutputStream(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        // The base stop joins the audio thread before the stream is closed, so the thread has
        // finished when close runs.
        super.stop();
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
