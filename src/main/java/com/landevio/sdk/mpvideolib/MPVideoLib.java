/*
 * Connects a video back end to the algorithm interface. initAlgorithm takes the handler as the
 * listener, reads its config as video init parameters, picks a back end and initialises it.
 * executeAlgorithm passes each frame parameter to that back end, forwards the result to the
 * listener and itself returns null. initAlgorithm must succeed before the other methods run,
 * because they use the chosen back end.
 */
package com.landevio.sdk.mpvideolib;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.ImageParams;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpvideolib.impl.MPFFMpegLibWrapper;
import com.landevio.sdk.mpvideolib.impl.MPFlvMediaWrapper;
import com.landevio.sdk.mpvideolib.impl.MPMediaCodecWrapper;

public class MPVideoLib implements IMPAlgorithm {

	public static int FLAG_CODEC_SYSMEDIACODEC = 0x01;
	public static int FLAG_CODEC_FLV = 0x02;
	private IMPVideo mMPFFMpegLibWrapper;
	private IMPVideoLibListener mMPVideoLibListener;

	@Override
	public AlgorithmResult executeAlgorithm(ImageParams params) {
		MPVideoLibResult rData = mMPFFMpegLibWrapper.executeAlgorithm((MPVideoLibParam) params);
		if (mMPVideoLibListener != null){
			mMPVideoLibListener.handleResult(rData);
		}
		return null;
	}

	@Override
	public int initAlgorithm(AlgorithmHandler algorithmHandler) {
		mMPVideoLibListener = (IMPVideoLibListener) algorithmHandler;
		// A null handler ends init with -1 before any back end exists; a handler of another type
		// fails the cast above.
		if (mMPVideoLibListener == null){
			Logger.error("MPVideoLib", "initAlgorithm->listener is invalid");
			return -1 ;
		}
		
		MPVideoLibInitParam initParam = (MPVideoLibInitParam) mMPVideoLibListener.getConfig();
		
		if ((initParam.flag | MPVideoLib.FLAG_CODEC_SYSMEDIACODEC) > 0) {
			mMPFFMpegLibWrapper = new MPMediaCodecWrapper();
		}
	
		// With flag 0, (0 | 0x02) is 2, so the FLV wrapper is chosen and replaces the MediaCodec
		// wrapper set just above.
		if ((initParam.flag | MPVideoLib.FLAG_CODEC_FLV) > 0) {
			mMPFFMpegLibWrapper = new MPFlvMediaWrapper();
		}else{
			mMPFFMpegLibWrapper = new MPFFMpegLibWrapper();	
		}
		
		
		return mMPFFMpegLibWrapper.initAlgorithm(initParam);
	}

	@Override
	public int releaseAlgorithm() {
		return mMPFFMpegLibWrapper.releaseAlgorithm();
	}


	
}
