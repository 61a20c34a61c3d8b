/*
 * Encodes pushed camera frames into an AVC file through AvcEncoderOnSynchronous, written to
 * videoStorePath/videoName. onVideoLibInit creates the encoder once; when rotation is 1 it swaps
 * width and height, and onVideoPush rotates each frame 90 degrees counterclockwise before
 * offerEncoder. executeAlgorithm dispatches by operation (1 start, 3 push, 2 stop), with start and
 * stop doing nothing. onVideoLibRelease closes the encoder so a later init can build a new one.
 */
package com.landevio.sdk.mpvideolib.impl;

import com.landevio.sdk.mpvideolib.IMPVideo;
import com.landevio.sdk.mpvideolib.MPVideoLibInitParam;
import com.landevio.sdk.mpvideolib.MPVideoLibParam;
import com.landevio.sdk.mpvideolib.MPVideoLibResult;

import java.io.File;
import java.io.IOException;

public class MPMediaCodecWrapper implements IMPVideo {
	private AvcEncoderOnSynchronous mMPMediaCodecLib;
	private MPVideoLibInitParam mInitParam;
	/**
	 * Overwritten by the first onVideoLibInit; 1 selects swapped encoder size and per-frame
	 * rotation.
	 */
	private int mRotate = 1;

	@Override
	public MPVideoLibResult executeAlgorithm(MPVideoLibParam param) {
		MPVideoLibResult result = new MPVideoLibResult();

		switch (param.operation) {
		case 1:
			result.resultVideo = onVideoStart(param);
			break;
		case 3:
			result = onVideoPush(param);
			break;
		case 2:
			result.resultVideo = onVideoStop();
			break;
		}

		return result;
	}

	@Override
	public int initAlgorithm(MPVideoLibInitParam param) {
		// The init code is dropped; a failed encoder creation shows up later as onVideoPush
		// returning -1.
		onVideoLibInit(param);
		return 0;
	}

	@Override
	public int releaseAlgorithm() {
		return onVideoLibRelease();
	}

	@Override
	public int onVideoLibInit(MPVideoLibInitParam param) {
		mInitParam = param;
		// A repeated init keeps the existing encoder and rotation mode but still replaces
		// mInitParam.
		if (mMPMediaCodecLib == null) {
			try {

				mRotate = param.rotation;
				if (param.rotation == 1) {
					// Rotated frames are H wide and W tall, so height goes first; e.g. 640x480
					// gives a 480x640 encoder with 640*480*5 = 1536000 as the fourth argument.
					mMPMediaCodecLib = new AvcEncoderOnSynchronous(
							param.videoHeight, param.videoWidth, 20,
							param.videoWidth * param.videoHeight * 5,
							param.videoStorePath + File.separator
									+ param.videoName);
				} else {
					mMPMediaCodecLib = new AvcEncoderOnSynchronous(
							param.videoWidth, param.videoHeight, 20,
							param.videoWidth * param.videoHeight * 5,
							param.videoStorePath + File.separator
									+ param.videoName);
				}
			} catch (IOException e) {
				return -1;
			}
		}
		return 0;
	}

	@Override
	public int onVideoLibRelease() {
		if (mMPMediaCodecLib != null) {
			mMPMediaCodecLib.close();
			mMPMediaCodecLib = null;
		}
		return 0;
	}

	@Override
	public MPVideoLibResult onVideoPush(MPVideoLibParam param) {
		MPVideoLibResult result = new MPVideoLibResult();
		// Stays -1 only when no encoder exists.
		result.resultVideo = -1;
		if (mMPMediaCodecLib != null) {

			if (mRotate == 1) {
				byte[] rotate = null;
				if (mInitParam != null) {
					// Rotation uses the init dimensions, not any size carried by the frame.
					rotate = rotateYUV420spRotateNegative90ForColor(
							param.srcData, mInitParam.videoWidth,
							mInitParam.videoHeight);
					mMPMediaCodecLib.offerEncoder(rotate);
				}
			} else {
				mMPMediaCodecLib.offerEncoder(param.srcData);
			}
			result.resultVideo = 0;
		}
		return result;
	}

	@Override
	public int onVideoStart(MPVideoLibParam param) {
		return 0;
	}

	@Override
	public int onVideoStop() {
		return 0;
	}

	private static byte[] rotateYUV420spRotateNegative90ForColor(byte[] data,
			int imageWidth, int imageHeight) {
		// Output has the input's length; zero width and height skip both loops and return all
		// zeros.
		byte[] yuv = new byte[data.length];
		int i = 0;
		int index = 0;
		int total = 0;

		if (imageWidth == 0 && imageHeight == 0) {
			index = 0;
			total = 0;
		} else {
			total = imageWidth * imageHeight;
			index = imageHeight >> 1;
		}
		int t = 0;
		int pos = 0;
		// luma plane
		for (i = 0; i < imageWidth; i++) {
			// Outer pass i copies column W-1-i top to bottom into output row i; e.g. W=4, H=2
			// first reads indices 3 and 7.
			t = imageWidth - 1;
			for (int j = 0; j < imageHeight; j++) {
				yuv[pos] = data[t - i];
				pos++;
				t += imageWidth;
			}
		}

		// interleaved chroma plane, two bytes per sample
		for (i = 0; i < imageWidth; i += 2) {
			// t starts at the first chroma row's last byte; each pair's bytes are written in
			// reverse, e.g. W=4, H=2 (total 8) gives 11,10 then 9,8.
			t = (total + imageWidth) - 1;
			for (int j = 0; j < index; j++) {
				yuv[pos] = data[t - i];
				yuv[pos + 1] = data[(t - i) - 1];
				pos += 2;
				t += imageWidth;
			}

		}

		return yuv;
	}

}
