package com.landevio.sdk.mpvideolib;

/**
 * Contract for video back ends chosen by MPVideoLib.
 */
public interface IMPVideo {
	
	/**
	 * 在初始化时调用
	 * @param param
	 * @return
	 */
	int onVideoLibInit(MPVideoLibInitParam param);

	MPVideoLibResult onVideoPush(MPVideoLibParam param);
	
	int onVideoStart(MPVideoLibParam param);
	
	int onVideoStop();
	/**
	 * 在释放时调用
	 * @return
	 */
	int onVideoLibRelease();
	
	

	/**
	 * 用来初始化算法
	 * 
	 * @return
	 */
	int initAlgorithm(MPVideoLibInitParam param);


	/**
	 * 释放算法
	 */
	int releaseAlgorithm();

	/**
	 * 用来做其他业务操作接口
	 * 
	 * @param param
	 */
	MPVideoLibResult executeAlgorithm(MPVideoLibParam param);
	
}
