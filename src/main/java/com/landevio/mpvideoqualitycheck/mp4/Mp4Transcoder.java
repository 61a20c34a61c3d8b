package com.landevio.mpvideoqualitycheck.mp4;

/**
 * Static entry point that hands transcoding to MPVideoFFMpeg.
 */
public class Mp4Transcoder {
	
	/**
	 * 解码转码
	 * @param srcVideo 原视频地址
	 * @param dstVideo 转换后保存地址
	 * @return 是否解码转码成功
	 */
	public static boolean transcode(String srcVideo, String dstVideo) {
		return MPVideoFFMpeg.transcode(srcVideo, dstVideo);
	}
}
