/*
 * Judges whether a video shows a usable face by sampling one frame per second. checkVideo reads
 * duration and size through MediaMetadataRetriever, writes each sampled frame as a JPEG in a
 * frames directory beside the video, decodes it back, and asks a FaceQualityChecker whether its
 * result code is 0. The frames directory is deleted after the loop, and the video passes when
 * enough frames succeed. The detector field is shared state, created lazily and cleared in
 * checkVideo's finally block. convertVideo forwards to Mp4Transcoder.
 */
package com.landevio.mpvideoqualitycheck;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.landevio.mpvideoqualitycheck.mp4.Mp4Transcoder;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetectResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoQualityChecker {

	/**
	 * Sampling step in milliseconds; frame times are this value times 1000 because getFrameAtTime
	 * takes microseconds, so sample i lands at i seconds.
	 */
	private static int intervalSeconds = 1000;
	/**
	 * Fraction of sampled slots that must pass: with frameNums 10, at least (int)(10*0.3)=3 frames
	 * must succeed.
	 */
	private static double passRatio = 0.3;

	private FaceQualityChecker detector;
	
	/**
	 * Writes the bitmap as a quality-100 JPEG and then recycles it, so b must not be used after
	 * this call; checkVideo re-reads the file instead.
	 */
	private static void saveBitmap(Bitmap b,String strFileName) {      
	    File f = new File(strFileName);   
	    FileOutputStream fos = null;  
	    try {       
	    	fos = new FileOutputStream(f); 
	    } catch (FileNotFoundException e) {
	    	e.printStackTrace();  
	    }  
	    b.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
	    try {       
	    	fos.flush(); 
	    } catch (IOException e) {
	    	e.printStackTrace();  
	    }
	    finally{
	    	if (!b.isRecycled()) {
				b.recycle();  //回收Bitmap空间
			}  
	    } 
	    try {       
	    	fos.close(); 
	    } catch (IOException e) {
	    	e.printStackTrace();  
	    }
	    finally{
	    	if (!b.isRecycled()) {
				b.recycle();  //回收Bitmap空间
			}  
	    }
	     
	}
	
	/**
	 * Sends the bitmap's raw pixel bytes and size to the detector; only a result code of 0 counts
	 * as a pass, and a null bitmap fails.
	 */
	private boolean checkFrameQuality(Bitmap bmp) {
		boolean beRet = false;
		if(bmp!=null){
			byte[] imageData = bitmapToBytes(bmp);
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			MPFaceQualDetectResult res = detector.detectFace(imageData, w, h);
			Log.i("MPVideoCheck", "width="+w+",height="+h+",quality="+res.result);
			if (res.result == 0) {
				beRet = true;
			}
		}
		return beRet;
	}
	
	/**
	 * Deletes depth-first because File.delete removes only empty directories; returns true when
	 * the path was non-null and existed, whether or not each deletion succeeded.
	 */
	private boolean deleteRecursively(String fileOrDirectory) {
		boolean isSuc = fileOrDirectory!=null;
		if(isSuc){
			File target = new File(fileOrDirectory);
			isSuc = target!=null && target.exists();
			if(isSuc){
				if (target.isDirectory()){
					File[] children = target.listFiles();
					for (int i = 0; i < children.length; ++i) {
						File file = children[i];
						if (file.isDirectory())
							deleteRecursively(file.getAbsolutePath());
						else
							file.delete();
					}
				}
				target.delete();
			}
		}
		return isSuc;
	}

	/**
	 * Copies getByteCount bytes of pixels in the bitmap's own configuration, with no header or
	 * format conversion.
	 */
	private byte[] bitmapToBytes(Bitmap bitmap) {  
	    int size = bitmap.getByteCount();
	    ByteBuffer buf = ByteBuffer.allocate(size);  
	    buf.clear();  
	    bitmap.copyPixelsToBuffer(buf);  
	    byte[] rawImage = buf.array();  
	    return rawImage;  
	}  
	
	public boolean checkVideo(Context ctx, String videoPath) {
		boolean beRet = false;
		// The detector is built per call and released in checkVideo's finally block, so later calls
		// build a fresh agent.
		if(detector == null){
		 	detector = new FaceQualityChecker(ctx);
			detector.initAlgorithm();
		}
		MediaMetadataRetriever picture = new MediaMetadataRetriever();
		try {
			picture.setDataSource(videoPath);
			String duration=picture.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			String width=picture.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String height=picture.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			Logger.error("[video]", "IsVideoQualityWithFace duration:"+duration+"--width:"+width+"--height:"+height);
			// Integer division drops the partial second: a 3500 ms video gives frameNums 3.
			int frameNums = new Integer(duration)/intervalSeconds;
			int widths = new Integer(width);
			int heights = new Integer(height);
			File saveDir = new File(new File(videoPath).getParent()+"/frames");
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			int succFrames = 0;
			// Starts at 1 and stops before frameNums, so with frameNums 3 only seconds 1 and 2 are
			// sampled.
			for(int i = 1; i < frameNums;i++){
				Bitmap bitmap = picture.getFrameAtTime(i*intervalSeconds*1000);//获取第几秒处的视频截图
				String fileName = new File(videoPath).getParent() + "/frames/face"+i+".jpg";
				saveBitmap(bitmap, fileName);
				Bitmap bmp = BitmapFactory.decodeFile(fileName);
				boolean isQR =checkFrameQuality(bmp);
				if (isQR) {
					succFrames++;
					Logger.error("[video]", "data org ok");
				} else 
					Logger.error("[video]", "data org fail beRet="+isQR);
			}
			deleteRecursively(saveDir.getAbsolutePath());
			// Videos shorter than 3 whole seconds always fail; with frameNums 3 the threshold is
			// (int)(3*0.3)=0.
			if(frameNums>=3){
				beRet = succFrames>=(int)(frameNums*passRatio);
			}
		} catch (Exception e) {
			Logger.error("MPVideoCheck","MediaMetadataRetriever exception "+e);
		} finally {
			if (picture != null) {
				try {
					picture.release();
				} catch (IOException e) {
					Logger.error("MPVideoCheck", "MediaMetadataRetriever release " + e);
				}
			}
			if (detector != null) {
				detector.releaseAlgorithm();
				detector = null;
			}
		}
		return beRet; 
	}
	
	public boolean convertVideo(String srcVideo, String dstVideo) {
		boolean transSuccess = Mp4Transcoder.transcode(srcVideo, dstVideo);
		return transSuccess;
	}
}
