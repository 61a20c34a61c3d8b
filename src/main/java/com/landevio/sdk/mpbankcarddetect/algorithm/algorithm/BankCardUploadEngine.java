/*
 * Sends bank-card images to a remote service by wrapping RemoteBankCardAlgorithm. The constructor
 * first settles the multipart config, using the caller's netConfig or a built-in default, then
 * hands it with the init param to the remote engine. Every later call is forwarded unchanged.
 */
package com.landevio.sdk.mpbankcarddetect.algorithm.algorithm;

import com.landevio.sdk.mpbankcarddetect.BankCardDetectParam;
import com.landevio.sdk.mpbankcarddetect.BankCardDetectResult;
import com.landevio.sdk.mpbankcarddetect.BankCardInitParam;
import com.landevio.sdk.mpbasecore.http.MultipartConfig;

public class BankCardUploadEngine implements BankCardEngine {
	
	private BankCardEngine engine;
	private MultipartConfig uploadConfig;
	private BankCardInitParam config;
	
	public BankCardUploadEngine(BankCardInitParam initParam) {
		this.config = initParam;
		// Must run before the engine is built; otherwise the remote engine would receive a null
		// upload config.
		prepareUploadConfig();
		engine = new RemoteBankCardAlgorithm(uploadConfig, initParam);
	}

	// uses the caller's network config, or a default multipart config
	private void prepareUploadConfig() {
		if(config.netConfig != null){
			uploadConfig = config.netConfig;
		}else{
			uploadConfig = new MultipartConfig();
			// Defaults are a timeout of 30000, a 1024-byte buffer, no retries, and multipart form
			// data with a fixed boundary.
			uploadConfig.timeout = 30000;
			uploadConfig.bufferSize = 1024;
			uploadConfig.doOutput = true;
			uploadConfig.retryCount = 0;
			uploadConfig.contentType = "multipart/form-data";
			uploadConfig.method = 1;
			uploadConfig.boundary = "-----------------------------8d47295fec4ee0a";
		}
	}

	@Override
	public int initEngine() {
		return engine.initEngine();
	}

	@Override
	public BankCardDetectResult detect(BankCardDetectParam detectParam) {
		return engine.detect(detectParam);
	}

	@Override
	public int releaseEngine() {
		return engine.releaseEngine();
	}
}
