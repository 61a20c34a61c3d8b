package com.landevio.sdk.mpvideolib.impl;

import android.media.MediaCodec;

import com.tg.sdk.codec.VideoEncoder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 同步方式的H.264编码器，编码后的码流写入文件
 */
public class AvcEncoderOnSynchronous {
	private VideoEncoder mEncoder;
	private FileOutputStream mOutput;
	private ByteBuffer mOutBuffer;
	private int mFrameRate;
	private long mFrameIndex = 0;

	public AvcEncoderOnSynchronous(int width, int height, int frameRate, int bitRate, String outPath) throws IOException {
		mFrameRate = frameRate;
		mOutput = new FileOutputStream(outPath);
		mOutBuffer = ByteBuffer.allocate(width * height * 3 / 2);
		mEncoder = new VideoEncoder.Builder().setSize(width, height).setFrameRate(frameRate).build();
		mEncoder.start();
	}

	public void offerEncoder(byte[] input) {
		mEncoder.queueInput(input, mFrameIndex++ * 1000000 / mFrameRate);
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		mOutBuffer.clear();
		while (mEncoder.dequeueOutput(mOutBuffer, info) > 0) {
			try {
				mOutput.write(mOutBuffer.array(), 0, mOutBuffer.limit());
			} catch (IOException e) {
				e.printStackTrace();
			}
			mOutBuffer.clear();
		}
	}

	public void close() {
		mEncoder.release();
		try {
			mOutput.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
