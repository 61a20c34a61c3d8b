/*
 * Picks one concrete detector from bits of config.flag when constructed, then forwards initialize,
 * detect and release to it, returning 0 from release.
 */
package com.landevio.sdk.mplivedetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mplivedetect.algorithm.BaseLiveDetector;
import com.landevio.sdk.mplivedetect.algorithm.LiveDetectAlgorithm;
import com.landevio.sdk.mplivedetect.algorithm.LiveDetectProxy;
import com.landevio.sdk.mplivedetect.algorithm.RemoteDetectorWrapper;
import com.landevio.sdk.mplivedetect.algorithm.SilentLiveDetector;

public class LiveDetectAdapter implements LiveDetectAlgorithm {
	private LiveDetectAlgorithm delegate;

	private AlgorithmConfig config;

	public LiveDetectAdapter(AlgorithmConfig config) {
		this.config = config;

		Logger.info("MPLiveDetectAlgAdapter", "flag=" + this.config.flag);
		// Bit 0x40 is tested first: with it, 0x100 picks RemoteDetectorWrapper over
		// SilentLiveDetector; without it, 0x200 picks LiveDetectProxy over BaseLiveDetector. E.g.
		// flag 0x240 gives SilentLiveDetector.
		if ((this.config.flag & 0x40) > 0) {
			if ((this.config.flag & 0x100) > 0) {
				delegate = new RemoteDetectorWrapper(this.config);
			} else {
				delegate = new SilentLiveDetector(this.config);
			}
		} else {
			if ((this.config.flag & 0x200) > 0) {
				delegate = new LiveDetectProxy(this.config);
			} else {
				delegate = new BaseLiveDetector(this.config);
			}
		}
	}

	@Override
	public int initialize() {
		return delegate.initialize();
	}

	@Override
	public LiveDetectResult detect(LiveDetectInput input) {
		return delegate.detect(input);
	}

	@Override
	public int release() {
		delegate.release();
		return 0;
	}

}
