package com.landevio.sdk.mpvideolib.impl;

import android.graphics.Color;

import com.landevio.sdk.mpvideolib.AudioRecordUtil;
import com.landevio.sdk.mpvideolib.IMPVideo;
import com.landevio.sdk.mpvideolib.MPVideoLibInitParam;
import com.landevio.sdk.mpvideolib.MPVideoLibParam;
import com.landevio.sdk.mpvideolib.MPVideoLibResult;
import com.tg.sdk.codec.api.TGCodecApi;
import com.tg.sdk.codec.model.SampleRate;
import com.tg.sdk.codec.model.TextWatermark;

import java.io.File;

/**
 * MP4封装库(TGCodecApi)实现：视频帧和麦克风音频封装为mp4
 */
public class MPFFMpegLibWrapper implements IMPVideo {
	private TGCodecApi mCodecApi;
	private MPVideoLibInitParam mInitParam;
	private TextWatermark mTimeMark;

	@Override
	public MPVideoLibResult executeAlgorithm(MPVideoLibParam param) {
		MPVideoLibResult result = new MPVideoLibResult();
		switch (param.operation) {
		case MPVideoLibParam.OPERATION_VIDEO_START:
			result.resultVideo = onVideoStart(param);
			break;
		case MPVideoLibParam.OPERATION_VIDEO_PUSH:
			result = onVideoPush(param);
			break;
		case MPVideoLibParam.OPERATION_VIDEO_STOP:
			result.resultVideo = onVideoStop();
			break;
		}
		return result;
	}

	@Override
	public int initAlgorithm(MPVideoLibInitParam param) {
		return onVideoLibInit(param);
	}

	@Override
	public int releaseAlgorithm() {
		return onVideoLibRelease();
	}

	@Override
	public int onVideoLibInit(MPVideoLibInitParam param) {
		mInitParam = param;
		// 时间水印，每帧更新文字
		mTimeMark = new TextWatermark(24, Color.WHITE, param.textMarkX, param.textMarkY, 0);
		// 试用期已过时Build()返回null
		mCodecApi = new TGCodecApi.Mp4Config()
				.videoQuality(param.videoWidth, param.videoHeight, 20)
				.sampleRate(SampleRate.SampleRate_8000)
				.colorful(param.colorful == 1)
				.watermark(mTimeMark)
				.Build();
		return mCodecApi == null ? -1 : 0;
	}

	@Override
	public int onVideoStart(MPVideoLibParam param) {
		if (mCodecApi == null) {
			return -1;
		}
		AudioRecordUtil.getInstance().init(mCodecApi);
		mCodecApi.start(mInitParam.videoStorePath + File.separator + mInitParam.videoName);
		AudioRecordUtil.getInstance().startRecord();
		return 0;
	}

	@Override
	public MPVideoLibResult onVideoPush(MPVideoLibParam param) {
		MPVideoLibResult result = new MPVideoLibResult();
		result.resultVideo = -1;
		if (mCodecApi != null) {
			mTimeMark.setText(param.textTimeWater);
			mCodecApi.add(param.srcData, false);
			result.resultVideo = 0;
		}
		return result;
	}

	@Override
	public int onVideoStop() {
		if (mCodecApi == null) {
			return -1;
		}
		AudioRecordUtil.getInstance().stopRecord();
		mCodecApi.stop();
		return 0;
	}

	@Override
	public int onVideoLibRelease() {
		mCodecApi = null;
		return 0;
	}
}
