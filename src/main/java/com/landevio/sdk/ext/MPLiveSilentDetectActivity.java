/*
 * Runs a silent face-liveness check on camera preview frames. Each NV21 frame is rotated to
 * upright when the screen is portrait and passed to a face-quality algorithm (mAlgAgent). Only a
 * frame with an accepted, large-enough face is saved as a JPEG and optionally shrunk. Saved frames
 * are then either scored locally by checkFrame, which averages liveness scores over captureNum
 * frames against threshold, or, when remoteSilent is set, collected until captureNum exist and
 * message 256 is posted. readIntentParams and updateThreshold fix the settings in onCreate.
 * qualityBusy and captureFinished gate frame handling, and capturedCount links file naming to
 * scoring.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.ui.MPCamera;
import com.landevio.sdk.mpbasecore.ui.LiveSoundPlayer;
import com.landevio.sdk.mpbasecore.ui.MPPreviewWidget;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mplivedetect.LiveDetectInput;
import com.landevio.sdk.mplivedetect.LiveDetectParam;
import com.landevio.sdk.mplivedetect.LiveDetectResult;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetectParam;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetectResult;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualInitParam;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the base activity's hooks: constructInitParam, initAlgorithmAgent and
 * initAlgorithmListener set up the quality agent, and onAlgorithInit reacts to its init result.
 * The liveness agents are created here separately.
 */
public class MPLiveSilentDetectActivity extends MPAbsAlgorithmActivity {
	static final String TAG = MPLiveSilentDetectActivity.class.getSimpleName();

	/**
	 * Folder for captured JPEGs; readIntentParams falls back to defaultSavePath when the
	 * "savepath" extra is missing or empty.
	 */
	String savePath = "";
	private String defaultSavePath = Environment
			.getExternalStorageDirectory()
			+ "/"
			+ "ExampleVendor"
			+ "/"
			+ "APP"
			+ "/"
			+ "livefaceDetect" + "/";

	/* 图片质量判断 **********************************************************/
	private int failCode;
	/**
	 * Created in the constructor, so it exists before onCreate and before any preview frame posts
	 * tips to it.
	 */
	Handler handler;

	/** 图片质量请求参数 */
	private MPFaceQualDetectParam qualityRequest;
	MPFaceQualInitParam qualityInitParam;
	/**
	 * Set by detectFaceQuality and cleared near the end of onPreviewFrame; while true, incoming
	 * frames are skipped.
	 */
	private boolean qualityBusy = false;
	/**
	 * Set only in remote mode once captureNum images are saved, after which onPreviewFrame skips
	 * every frame.
	 */
	boolean captureFinished = false;

	/* 摄像头相关参数 *******************************************************/

	/** 帧计数 */
	private int frameCount = 0;

	/**
	 * 0 selects MPCamera facing 0 and rotateYuvForward for portrait frames; any other value
	 * selects facing 1 and rotateYuvBackward.
	 */
	int cameraFacing = 1;
	MPCamera cameraPreview;

	/** 预览宽度 */
	private int previewWidth;

	/** 预览高度 */
	private int previewHeight;

	/* 结果判断相关 ********************************************************/
	boolean remoteSilent = false;
	/**
	 * Count of JPEGs saved in the current round, also the next file index; reset to 0 by
	 * onDetectedRestart.
	 */
	int capturedCount = 0;
	String imageNamePrefix = "face_live_";

	protected AlgorithmHandler initListener;
	MPAlgorithmAgent initAgent;
	LiveDetectParam liveInitParam;

	private int defaultCaptureNum = 5;
	/**
	 * Starts from the "numcapture" extra and is then snapped to a table value by updateThreshold
	 * in portrait.
	 */
	int captureNum = defaultCaptureNum;
	/**
	 * Counts frames whose score lies in [0, threshold).
	 */
	private int liveFrameCount = 0;

	private float averageScore = 0;
	private float scoreSum = 0;
	private static float baseThreshold = 0.33148f;
	/**
	 * Static, so the value survives across activity instances; updateThreshold assigns it on every
	 * branch during initViews.
	 */
	private static float threshold = baseThreshold;

	/**
	 * Paired by index with thresholds: asking for 3 frames uses 0.507, 5 uses 0.469, and so on.
	 */
	private static final int[] captureCounts = { 3, 5, 7, 9, 11 };
	private static final float[] thresholds = { 0.507f, 0.469f, 0.496f, 0.514f,
			0.480f };

	/** 声音控制相关 **************************************************/
	LiveSoundPlayer soundPlayer;
	private AudioManager audioManager;
	private int maxVolume;
	private int currentVolume;
	private int[] successSoundIds;
	int[] tipSoundIds;
	boolean voiceEnabled = true;

	private boolean isLandscape = false;
	private boolean hasLandscapeExtra = false;
	private boolean removeOldFiles = true;
	private boolean debugMode = false;
	private String resultFilePath = Environment
			.getExternalStorageDirectory()
			+ "/"
			+ "ExampleVendor"
			+ "/"
			+ "APP"
			+ "/"
			+ "livefaceDetect"
			+ "/" + "result_live.txt";
	private int resultState = 0;
	String packageName;

	private final boolean isActive = true;

	/** 对应算法请求参数 */
	private LiveDetectInput liveRequest;
	private LiveDetectResult liveResult;
	private MPAlgorithmAgent detectAgent;

	/**
	 * Byte limit for each saved JPEG; 0 turns shrinking off.
	 */
	private int maxImageSize = 0;
	private int deviceType = 0;
	private AlgorithmHandler agentInitListener;
	Handler timeoutHandler;
	long startTime = System.nanoTime();

	/* 页面控件相关参数 ***********************************************/

	private ImageButton backButton;
	ImageButton voiceButton;
	private ImageButton cameraChangeButton;
	MPPreviewWidget previewWidget;
	ImageView tipsImage;
	private ImageView personImage;
	TextView resultText;

	ProgressDialog progressDialog;

	/**
	 * -1 means no timeout; only positive values start the countdown runnable.
	 */
	private int noTimeout = -1;
	int timeoutMillis = noTimeout;
	private int intentTimeout = noTimeout;

	public MPLiveSilentDetectActivity() {
		// SilentDetectHandler receives the tip (257) and other codes this activity posts.
		handler = new SilentDetectHandler(this);
	}

	/* 逻辑分支 ************************************************************************************************/

	/**
	 * 对每一帧进行判断，并获取活体分数
	 */
	private int checkFrame(byte[] frame, int width, int height, int[] face) {
		// Creates the liveness agent (type 1) on first use. If init fails, the agent is released
		// and nulled, so the next frame tries again.
		if (detectAgent == null) {
			createInitListener();
			detectAgent = new MPAlgorithmAgent(this, 1);
			int code = detectAgent.initAlgorithm(agentInitListener);
			Logger.debug("checkIdCardQuality", "init result=" + code);
			if (code < 0) {
				detectAgent.releaseAlgorithm();
				detectAgent = null;
				return -1;
			}
		}

		Logger.debug("checkLiveSilentSingle", "face " + face[0] + "," + face[1]
				+ "," + face[2] + "," + face[3]);

		// A fresh request per frame: the rotated frame plus the face box, with face[0..3] taken as
		// x, y, width, height.
		liveRequest = new LiveDetectInput();
		liveRequest.flag = 0;
		liveRequest.imageData = frame;
		liveRequest.dataLength = frame.length;
		liveRequest.width = width;
		liveRequest.height = height;
		liveRequest.markX = face[0];
		liveRequest.markY = face[1];
		liveRequest.markWidth = face[2];
		liveRequest.markHeight = face[3];
		liveRequest.checkMode = 5;
		liveRequest.detectType = 0;

		liveResult = (LiveDetectResult) detectAgent
				.executeAlgorithm(liveRequest);
		if (liveResult != null) {
			Logger.debug("checkLiveSilentLocal",
					"result=" + liveResult.silentPassed);
			Logger.debug("checkLiveSilentLocal", "score=" + liveResult.score);
			// Every returned score goes into scoreSum, including negative ones; only non-negative
			// scores below threshold raise liveFrameCount.
			scoreSum += liveResult.score;
			if (liveResult.score >= 0 && liveResult.score < threshold) {
				liveFrameCount++;
			}
			// onPreviewFrame increments capturedCount before calling here, so the decision falls
			// on the frame that completes captureNum saves.
			if (capturedCount >= captureNum) {
				averageScore = scoreSum / captureNum;
				Logger.debug("checkLiveSilentLocal", "average score="
						+ averageScore + ",num=" + captureNum);
				// A lower average passes. Example with captureNum 5 and threshold 0.469: scores
				// 0.4, 0.5, 0.45, 0.6 and 0.3 sum to 2.25 for an average of 0.45, which passes. A
				// failing round resets the counters, and capture restarts at index 0, overwriting
				// the earlier files.
				if (averageScore < threshold) {
					Intent intent = new Intent();
					intent.putExtra("result", buildResultJson(0, savePath));
					setResult(Activity.RESULT_OK, intent);
					if (cameraPreview != null) {
						cameraPreview.release();
						cameraPreview = null;
					}
					// The success JSON names the three newest images, and the camera is released
					// before finishing.
					MPLiveSilentDetectActivity.this.finish();
				} else {
					onDetectedRestart();
				}
			}
		}
		return 0;
	}

	/* 页面处理函数 ******************************************************************************************************************/

	String getStringResource(Context context, String name) {
		// Resolves the string id by name in packageName's resources through MpUtils, so
		// packageName must be set first.
		return context.getResources().getString(
				MpUtils.getResourceId(packageName, "string", name));
	}

	/**
	 * 每一帧判断结束后的提示，若不符合条件会发送错误码，否则则正常重复读取和判断
	 */
	private void sendFaceFailMessage(int infoFlag) {
		// Maps a single flag value to tip text. A value combining several bits, or one not listed,
		// falls back to the no-face text. For example, 64 gives the look-up text and sets failCode
		// to 2. Flags 4 and 256 to 4096 leave failCode at its last value, and 0 sends an empty
		// string.
		String s = "";
		if (infoFlag != 0) {
			if (infoFlag == 1) {
				s += getStringResource(this, "mp_face_fail_noface");
				failCode = 0;
			} else if (infoFlag == 2) {
				s += getStringResource(this, "mp_face_fail_blockface");
				failCode = 0;
			} else if (infoFlag == 4) {
				s += getStringResource(this, "mp_face_fail_closeeye");
			} else if (infoFlag == 8) {
				s += getStringResource(this, "mp_face_fail_lookleft");
				failCode = 1;
			} else if (infoFlag == 16) {
				s += getStringResource(this, "mp_face_fail_lookright");
				failCode = 1;
			} else if (infoFlag == 32) {
				s += getStringResource(this, "mp_face_fail_headtilt");
				failCode = 1;
			} else if (infoFlag == 64) {
				s += getStringResource(this, "mp_face_fail_lookup");
				failCode = 2;
			} else if (infoFlag == 128) {
				s += getStringResource(this, "mp_face_fail_lookdown");
				failCode = 3;
			} else if (infoFlag == 256) {
				s += getStringResource(this, "mp_face_fail_toolow");
			} else if (infoFlag == 512) {
				s += getStringResource(this, "mp_face_fail_toohigh");
			} else if (infoFlag == 1024) {
				s += getStringResource(this, "mp_face_fail_blurred");
			} else if (infoFlag == 2048) {
				s += getStringResource(this, "mp_face_fail_uneven");
			} else if (infoFlag == 4096) {
				s += getStringResource(this, "mp_face_fail_glass");
			}
			if (TextUtils.isEmpty(s)) {
				s += getStringResource(this, "mp_face_fail_noface");
			}
		}
		// Message 257 carries the text in obj and failCode in arg1 for the handler.
		Message msg = new Message();
		msg.what = 257; // 错误提示
		msg.obj = s;
		msg.arg1 = failCode;
		handler.sendMessage(msg);
	}

	/**
	 * 判断人脸相对模板是否过小
	 */
	private boolean isFaceTooSmall(int width, int height, int[] face) {
		// The template box is measured on a 1080x1920 reference; only its width and height entries
		// are used. Example: a 720x1280 frame gives realWidth 533 and realHeight 533, so a 300x400
		// face covers 120000/284089 ≈ 0.42 of it and is too small.
		int[] place = { 140, 580, 800, 800 };
		int realWidth = (int) ((float) width / 1080 * place[2]);
		int realHeight = (int) ((float) height / 1920 * place[3]);
		float radio = (float) face[2] * face[3]
				/ ((float) realWidth * realHeight);
		return radio < 0.5;
	}

	/* 文件操作 ***************************************************************************************/

	/*
	 * 删除单个文件
	 */
	public static boolean deleteFileIfExists(File file) {
		if (null == file)
			return false;

		// True when the path is absent or a regular file was deleted; a directory, or a failed
		// delete, yields false.
		if (!file.exists() || (file.isFile() && file.delete())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 将图片按指定质量压缩为JPEG
	 */
	public static boolean compressImage(String srcPath, String destPath,
			int quality) {
		// Decodes srcPath and writes it to destPath as JPEG at the given quality. Returns false
		// when the source is absent, the destination cannot be opened, or flush/close fails.
		boolean r = false;

		File srcFile = new File(srcPath);
		if (srcFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath);

			FileOutputStream outputStream = null;
			File destFile = new File(destPath);
			try {
				outputStream = new FileOutputStream(destFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}

			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
			try {
				outputStream.flush();
				outputStream.close();
				r = true;
			} catch (IOException e) {
				e.printStackTrace();
				r = false;
			}
		}

		return r;
	}

	/**
	 * 
	 * 降低图片文件大小
	 * 
	 * 
	 * 
	 * @param srcPath
	 * 
	 *            源文件路径
	 * 
	 * @param destPathName
	 * 
	 *            目标文件路径名称
	 * 
	 * @param tempPathName
	 * 
	 *            从源文件压缩出来后的临时文件的路径名称
	 * 
	 * @param maxSize
	 * 
	 *            目标文件大小上限（字节）
	 * 
	 * @return true or false
	 */

	private boolean shrinkImageFile(String srcPath, String destPathName,
			String tempPathName, int maxSize) {
		// maxSize must be non-zero because it divides srcLen; onPreviewFrame calls this only when
		// maxImageSize is non-zero.
		boolean r = false;
		File srcFile = new File(srcPath);
		if (srcFile.exists()) {
			long srcLen = srcFile.length();
			long tempLen = 0;
			long destLen = maxSize;

			final int firstCompressRatio = 70;
			int compressRatio = 0;
			// Integer division, so the lower start of 50 applies from five times the limit upward.
			// With a 100000-byte limit, 500000 bytes starts at 50 and 450000 starts at 70.
			if (srcLen / destLen > 4) {
				compressRatio = firstCompressRatio - 20;
			}
			// 如果满足尺寸需求，就不进行压缩
			else if (srcLen <= destLen) {
				return true;
			} else {
				compressRatio = firstCompressRatio;
			}

			File tempfile;
			// Quality drops by 10 until the temp file fits or quality falls below 20. Starting at
			// 70, the loop tries 70, 60, 50, 40, 30, 20 and finally 10.
			while (true) {
				compressImage(srcPath, tempPathName, compressRatio);
				tempfile = new File(tempPathName);
				tempLen = tempfile.length();
				if (tempLen <= destLen || compressRatio < 20) {
					break;
				}
				compressRatio -= 10;
			}
			// The last temp file replaces the source even if it is still above the limit, so the
			// result always ends up at srcPath.
			srcFile.delete();
			tempfile.renameTo(srcFile);
			r = true;
		}

		return r;
	}

	/**
	 * 矩阵转置（向右旋转并水平镜像）
	 * 
	 * @param src
	 *            原数据,长度必须为width*height*3/2
	 * @param srcWidth
	 *            原图象宽
	 * @param srcHeight
	 *            原图象高
	 */
	public static byte[] rotateYuvForward(byte[] src, int srcWidth, int srcHeight) {
		// Transposes the frame: output Y row i1 is source column i1 read top to bottom, so the
		// output is srcHeight wide and srcWidth tall. A 2x2 luma block [a b; c d] becomes a c b d.
		int wh = 0;
		int uvHeight = 0;
		if (srcWidth != 0 || srcHeight != 0) {
			wh = srcWidth * srcHeight;
			uvHeight = srcHeight >> 1;// uvHeight = height / 2
		}

		// Same length as the input, because the NV21 layout keeps its size of width*height*3/2
		// after the swap.
		byte[] rotateByte = new byte[src.length];

		// ///////////////////////////////////旋转Y
		int k = 0;
		for (int i1 = 0; i1 < srcWidth; i1++) {
			int nPos = 0;
			for (int j1 = 0; j1 < srcHeight; j1++) {
				rotateByte[k] = src[nPos + i1];
				k++;
				nPos += srcWidth;
			}
		}

		// ///////////////////////////////////////YUV中的U和V
		for (int i1 = 0; i1 < srcWidth; i1 += 2) {
			int nPos = wh;
			for (int j1 = 0; j1 < uvHeight; j1++) {
				rotateByte[k] = src[nPos + i1];
				rotateByte[k + 1] = src[nPos + i1 + 1];

				k += 2;
				nPos += srcWidth;
			}
		}

		return rotateByte;
	}

	/**
	 * Deletes only the regular files directly inside the folder and leaves subfolders alone. It
	 * stops at the first failed delete and returns false then. A missing folder counts as cleared;
	 * null or a plain file returns false.
	 */
	private boolean clearDirectory(File directory) {
		boolean r = false;
		if (null != directory) {
			if (!directory.exists()) {
				r = true;
			} else if (directory.isDirectory()) {
				File[] files = directory.listFiles();
				if (null != files) {
					if (0 == files.length) {
						r = true;
					} else {
						r = true;
						for (File file : files) {
							if (file.isFile()) {
								if (!deleteFileIfExists(file)) {
									r = false;
									break;
								}
							}
						}
					}
				} else {
					r = true;
				}
			}
		}

		return r;
	}

	/**
	 * 矩阵向左旋转
	 * 
	 * @param src
	 *            原数据,长度必须为width*height*3/2
	 * @param srcWidth
	 *            原图象宽
	 * @param srcHeight
	 *            原图象高
	 */
	public static byte[] rotateYuvBackward(byte[] src, int srcWidth,
			int srcHeight) {
		// Rotates left by reading source columns from right to left, each top to bottom. A 2x2
		// luma block [a b; c d] becomes b d a c, and the output is srcHeight wide.
		int wh = 0;
		int uvHeight = 0;
		if (srcWidth != 0 || srcHeight != 0) {
			wh = srcWidth * srcHeight;
			uvHeight = srcHeight >> 1;// uvHeight = height / 2
		}

		byte[] rotateByte = new byte[src.length];

		// ///////////////////////////////////旋转Y
		int k = 0;
		for (int i1 = 0; i1 < srcWidth; i1++) {
			int nPos = srcWidth - 1;
			for (int j1 = 0; j1 < srcHeight; j1++) {
				rotateByte[k] = src[nPos - i1];
				k++;
				nPos += srcWidth;
			}
		}

		// ///////////////////////////////////////YUV中的U和V
		for (int i1 = 0; i1 < srcWidth; i1 += 2) {
			// Chroma pairs are also read from the right edge; reading index nPos - i1 - 1 before
			// nPos - i1 keeps each pair's byte order.
			int nPos = wh + srcWidth - 1;
			for (int j1 = 0; j1 < uvHeight; j1++) {
				rotateByte[k] = src[nPos - i1 - 1];
				rotateByte[k + 1] = src[nPos - i1];
				k += 2;
				nPos += srcWidth;
			}
		}
		return rotateByte;
	}

	final int checkSavedImages() {
		int r = 0;

		// Same lazy liveness-agent setup as checkFrame, returning -1 when init fails.
		if (detectAgent == null) {
			createInitListener();
			detectAgent = new MPAlgorithmAgent(this, 1);
			int code = detectAgent.initAlgorithm(agentInitListener);
			Logger.debug("checkIdCardQuality", "init result=" + code);
			if (code < 0) {
				detectAgent.releaseAlgorithm();
				detectAgent = null;
				return -1;
			}
		}

		// Rescores the saved files 0..captureNum-1, which are the indices onPreviewFrame assigns
		// from capturedCount 0.
		for (int i = 0; i < captureNum; i++) {
			Bitmap bitmap = BitmapFactory.decodeFile(savePath + File.separator
					+ imageNamePrefix + i + ".jpg");
			liveRequest = new LiveDetectInput();
			// The buffer holds the bitmap's raw pixels in its own layout, and that layout is what
			// the request passes to the algorithm.
			ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
			bitmap.copyPixelsToBuffer(buffer);
			liveRequest.flag |= 1;
			liveRequest.imageData = buffer.array();// 图片数据
			liveRequest.dataLength = liveRequest.imageData.length;
			liveRequest.width = bitmap.getWidth();// 图片宽
			liveRequest.height = bitmap.getHeight();// 图片高
			liveRequest.markX = 0;// 人脸位置 x坐标
			liveRequest.markY = 0;// 人脸位置 y坐标
			liveRequest.frameStride = 3;

			liveRequest.frameFormat = 5;

			liveRequest.checkMode = 1;// 判断模式
			liveRequest.detectType = 0;

			liveResult = (LiveDetectResult) detectAgent
					.executeAlgorithm(liveRequest);
			if (liveResult != null) {
				Logger.debug("checkLiveSilentLocal",
						"result=" + liveResult.silentPassed);
			}

		}

		// Only the result for the last file decides the outcome. Both branches return RESULT_OK,
		// with state 0 on pass and -1 otherwise, and then release the camera and finish.
		if (liveResult != null && liveResult.silentPassed == 1) {
			Intent intent = new Intent();
			intent.putExtra("result", buildResultJson(0, savePath));
			setResult(Activity.RESULT_OK, intent);
			if (cameraPreview != null) {
				cameraPreview.release();
				cameraPreview = null;
			}
			MPLiveSilentDetectActivity.this.finish();
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", buildResultJson(-1, savePath));
			setResult(Activity.RESULT_OK, intent);
			if (cameraPreview != null) {
				cameraPreview.release();
				cameraPreview = null;
			}
			MPLiveSilentDetectActivity.this.finish();
		}

		return r;
	}

	/**
	 * 送入人脸质量判断
	 */
	private MPFaceQualDetectResult detectFaceQuality(byte[] data, int width,
			int height) {
		// Runs on mAlgAgent, the type-2 agent from initAlgorithmAgent. qualityBusy stays true
		// until onPreviewFrame clears it.
		qualityBusy = true;
		// 设置参数，送入算法配置
		qualityRequest = new MPFaceQualDetectParam();
		qualityRequest.flag = 0x00000000;
		qualityRequest.imageData = data;
		qualityRequest.left = width;
		qualityRequest.top = height;
		qualityRequest.width = 5;
		return (MPFaceQualDetectResult) mAlgAgent
				.executeAlgorithm(qualityRequest);
	}

	/* Listeners ***************************************************************************************/

	private void createInitListener() {
		// Rebuilt before each lazy agent init in checkFrame and checkSavedImages.
		agentInitListener = new SilentDetectCallback(this);
	}

	/* View ************************************************************************************/

	private void readIntentParams() {
		// Runs before super.onCreate, so later setup sees every extra. A missing intent leaves the
		// field defaults in place.
		Intent intent = getIntent();
		if (intent != null) {
			savePath = intent.getStringExtra("savepath");
			removeOldFiles = intent.getBooleanExtra("oldremove", true);
			if (TextUtils.isEmpty(savePath)) {
				savePath = defaultSavePath;
			}

			File file = new File(savePath);
			if (!file.exists()) {
				file.mkdirs();
			} else {
				// Files left by earlier runs are removed unless "oldremove" is false, so each
				// run's folder starts empty.
				if (removeOldFiles) {
					clearDirectory(file);
				}
			}

			remoteSilent = intent.getBooleanExtra("remotesilent", false);
			debugMode = intent.getBooleanExtra("debugflag", false);
			captureNum = intent.getIntExtra("numcapture", defaultCaptureNum);
			deviceType = intent.getIntExtra("devicetype", 0);
			maxImageSize = intent.getIntExtra("maximagesize", 0);
			voiceEnabled = intent.getBooleanExtra("voiceflag", true);
			packageName = intent.getStringExtra("package");
			hasLandscapeExtra = intent.hasExtra("landscape");
			if (hasLandscapeExtra) {
				isLandscape = intent.getBooleanExtra("landscape", false);
			}

			// A twelve-digit timestamp keeps names from different launches apart, giving files
			// such as face_live_<stamp>_0.jpg.
			imageNamePrefix = "face_live_"
					+ new SimpleDateFormat("yyMMddHHmmss").format(new Date())
					+ "_";

			intentTimeout = intent.getIntExtra("timeout", -1);
			timeoutMillis = intentTimeout;
		}
	}

	private void updateThreshold() {
		// Device type 3 and landscape use fixed thresholds and keep captureNum as requested.
		// Portrait rounds captureNum up to the next table entry: 4 becomes 5 with 0.469, 0 or less
		// becomes 3 with 0.507, and anything above 11 becomes 11 with 0.480.
		if (deviceType == 3) {
			threshold = 0.835355f;
		} else if (isLandscape) {
			threshold = 0.674623f;
		} else {
			if (captureNum <= captureCounts[captureCounts.length - 1]) {
				int i;
				for (i = 0; i < captureCounts.length - 1; i++) {
					if (captureNum <= captureCounts[i]) {
						break;
					}
				}

				threshold = thresholds[i];
				captureNum = captureCounts[i];
			} else {
				threshold = thresholds[captureCounts.length - 1];
				captureNum = captureCounts[captureCounts.length - 1];
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Must run before any frame is scored, because checkFrame compares against threshold and
		// captureNum.
		updateThreshold();

		backButton = (ImageButton) this.findViewById(MpUtils.getResourceId(
				packageName, "id", "imgbtn_back"));
		voiceButton = (ImageButton) this.findViewById(MpUtils.getResourceId(
				packageName, "id", "btn_voice"));
		cameraChangeButton = (ImageButton) this.findViewById(MpUtils
				.getResourceId(packageName, "id", "btn_camera_change"));
		previewWidget = (MPPreviewWidget) this.findViewById(MpUtils
				.getResourceId(packageName, "id", "sv_facequalitydetect_record"));
		resultText = (TextView) this.findViewById(MpUtils
				.getResourceId(packageName, "id",
						"tv_facequalitydetect_record_result"));
		tipsImage = (ImageView) this.findViewById(MpUtils.getResourceId(
				packageName, "id", "ivTips"));

		cameraChangeButton
				.setOnClickListener(new CameraSwitchClickListener(this));

		personImage = (ImageView) this.findViewById(MpUtils.getResourceId(
				packageName, "id", "img_person"));
		if (isLandscape) {
			personImage.setBackgroundResource(MpUtils.getResourceId(
					packageName, "drawable","mp_live_land_background2"));
		} else {
			personImage
					.setBackgroundResource(MpUtils
							.getResourceId(packageName, "drawable", "mp_facequailtydetect_record_bg01"));
		}

		// The countdown runnable is posted only for a positive "timeout" extra.
		if (timeoutMillis > 0) {
			handler.post(timeoutRunnable);
		}
	}

	/**
	 * Relies on initViews having looked up both buttons first.
	 */
	private void initListeners() {
		// 返回按钮
		backButton.setOnClickListener(new LiveSilentFinishListener(this));
		// 声音控制
		voiceButton.setOnClickListener(new LiveSilentVoiceToggleListener(this));
	}

	/**
	 * 初始化摄像头及声音播放
	 */
	private void initCameraAndSound() {
		// 设置摄像头
		if (isLandscape) {
			// The second int is the rotation passed to MPCamera: 0 for landscape and 90 for
			// portrait, always at 1280x720. onResume repeats this choice after onPause releases
			// the camera.
			if (cameraFacing == 0)
				cameraPreview = new MPCamera(MPLiveSilentDetectActivity.this,
						this, 0, 0, 1280, 720);
			else
				cameraPreview = new MPCamera(MPLiveSilentDetectActivity.this,
						this, 1, 0, 1280, 720);
		} else {
			if (cameraFacing == 0)
				cameraPreview = new MPCamera(MPLiveSilentDetectActivity.this,
						this, 0, 90, 1280, 720);
			else
				cameraPreview = new MPCamera(MPLiveSilentDetectActivity.this,
						this, 1, 90, 1280, 720);
		}
		previewWidget.init(cameraPreview);

		// 设置声音
		tipSoundIds = new int[] {
				MpUtils.getResourceId(packageName, "raw",
						"mp_facequality_tip_middle"),
				MpUtils.getResourceId(packageName, "raw",
						"mp_face_quality_side_too_much"),
				MpUtils.getResourceId(packageName, "raw",
						"mp_face_quality_too_high"),
				MpUtils.getResourceId(packageName, "raw",
						"mp_face_quality_too_low") };
		successSoundIds = new int[] { MpUtils.getResourceId(packageName, "raw",
				"mp_facequality_success") };
		soundPlayer = new LiveSoundPlayer(this, handler);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取系统最大音量
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		// The voice button's icon shows the starting voiceEnabled state.
		if (voiceEnabled) {
			voiceButton.setBackgroundResource(MpUtils.getResourceId(
					packageName, "drawable", "mp_facequailtydetect_btn_voice"));
		} else {
			voiceButton
					.setBackgroundResource(MpUtils
							.getResourceId(packageName, "drawable", "mp_facequailtydetect_btn_voice_mute"));
		}
	}

	protected String buildResultJson(int state, String imagepath) {
		String jstring = "";
		final JSONObject jsonObject = new JSONObject();
		try {
			// Any non-zero state blanks every path. State 0 names the three newest captures from
			// capturedCount, so after 5 saves it lists indices 4, 3 and 2. The folder written is
			// the savePath field.
			if (state != 0) {
				jsonObject.put("result", state);
				jsonObject.put("imagepath", "");
				jsonObject.put("imagelive01", "");
				jsonObject.put("imagelive02", "");
				jsonObject.put("imagelive03", "");
			} else {
				jsonObject.put("result", state);
				jsonObject.put("imagepath", savePath);
				jsonObject.put("imagelive01", imageNamePrefix
						+ (capturedCount - 1) + ".jpg");
				jsonObject.put("imagelive02", imageNamePrefix
						+ (capturedCount - 2) + ".jpg");
				jsonObject.put("imagelive03", imageNamePrefix
						+ (capturedCount - 3) + ".jpg");
			}
			jstring = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jstring;
	}

	protected void startDetection() {
		// The liveness init agent is created only once per activity. A new LiveSilentProcessTask
		// is executed on every call.
		if (initAgent == null) {
			// 创建算法
			initAgent = new MPAlgorithmAgent(this, 1);
			liveInitParam = new LiveDetectParam();
			liveInitParam.flag |= 0x40;
			liveInitParam.flag |= 0x100;
			liveInitParam.context = this.getApplicationContext();
			initListener = new LiveSilentDetectCallback(this);
			initAgent.initAlgorithm(initListener);
		}

		new LiveSilentProcessTask(this).execute();
	}

	/**
	 * 将YUV数据保存为JPEG格式
	 * 
	 * @param yuv
	 *            YUV数据（NV21格式）
	 * @param width
	 *            图象宽度
	 * @param height
	 *            图象高度
	 * @param rect
	 *            裁剪区域，若为null则不裁剪
	 * @param filePath
	 *            JPEG文件路径
	 */
	public void saveYuvAsJpeg(byte[] yuv, int width, int height, Rect rect,
			String filePath) {

		// A null rect compresses the whole frame. Quality is jpegQuality in debug mode and 100
		// otherwise. On an I/O error the partial file is deleted, and onPreviewFrame detects that
		// by checking whether the file exists.
		try {
			YuvImage image = new YuvImage(yuv, ImageFormat.NV21, width, height,
					null);
			File file = new File(filePath);
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream filecon = new FileOutputStream(file);

			if (debugMode) {
				if (rect == null) {
					rect = new Rect(0, 0, width, height);
					image.compressToJpeg(rect, jpegQuality, filecon);
				} else
					image.compressToJpeg(rect, jpegQuality, filecon);
			} else {
				if (rect == null) {
					rect = new Rect(0, 0, width, height);
					image.compressToJpeg(rect, 100, filecon);
				} else
					image.compressToJpeg(rect, 100, filecon);
			}

			filecon.flush();
			filecon.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			new File(filePath).delete();
		} catch (IOException e) {
			e.printStackTrace();
			new File(filePath).delete();
		}
	}

	private int jpegQuality = 90;

	@Override
	protected void constructInitParam() {
		qualityInitParam = new MPFaceQualInitParam();
		qualityInitParam.context = this.getApplicationContext();
	}

	@Override
	protected void initAlgorithmAgent() {
		// Type 2 serves face quality, while the liveness agents use type 1.
		mAlgAgent = new MPAlgorithmAgent(this, 2);
	}

	@Override
	protected void initAlgorithmListener() {
		mListener = new FaceQualityCallback(this);
	}

	@Override
	protected void onAlgorithInit(int result) {
		// A negative init result means the quality agent is unusable, so the activity shows a
		// toast and closes.
		if (result < 0) {
			Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT)
					.show();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Intent extras are read first so the orientation and packageName are known.
		// requestWindowFeature has to come before setContentView.
		readIntentParams();
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 设置横竖屏显示
		if (hasLandscapeExtra) {
			if (isLandscape)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// 设置常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Layout and resource ids are looked up by packageName, so the app's own package fills it
		// in before setContentView.
		if (TextUtils.isEmpty(packageName)) {
			packageName = getApplicationContext().getPackageName();
		}

		setContentView(MpUtils.getResourceId(packageName, "layout",
				"mp_silent_livedetect_activity"));

		// Without a "landscape" extra, the current configuration decides the mode, and the
		// orientation is not locked.
		if (!hasLandscapeExtra) {
			boolean landscapeConfig = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			if (landscapeConfig)
				isLandscape = true;
		}

		// 初始化页面控件
		initViews();
		// 初始化监听事件
		initListeners();
		// 初始化摄像头及声音
		initCameraAndSound();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The liveness agent exists only if checkFrame or checkSavedImages created it, so it is
		// released only then.
		if (intentTimeout > 0) {
			if (timeoutHandler != null) {
				timeoutHandler.removeCallbacks(timeoutRunnable);
			}
		}
		if (detectAgent != null) {
			detectAgent.releaseAlgorithm();
			detectAgent = null;
		}
	}

	@Override
	protected void onDetectedRestart() {
		// Clears the per-round counters; captureNum and threshold stay as updateThreshold set
		// them.
		liveFrameCount = 0;
		capturedCount = 0;
		averageScore = 0f;
		scoreSum = 0f;
	}

	@Override
	protected boolean onDetectedSuccess(String result, Bitmap bitmap) {
		return false;
	}

	@Override
	protected void onPause() {
		// The camera is stopped, released and nulled so onResume can build a new one.
		super.onPause();
		if (cameraPreview != null) {
			cameraPreview.stopPreview();
			cameraPreview.release();
			cameraPreview = null;
		}
		if (soundPlayer != null)
			soundPlayer.releasePlayer();
	}

	/**
	 * Built as a field initializer, so it exists before initViews can post it.
	 */
	Runnable timeoutRunnable = new SilentCountdownRunnable(this);

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The labelled block lets each "break checkFrame" end handling of this frame at once.
		checkFrame: if (true) {
			long counter, time;
			byte[] rotatedData = null;

			// The preview size is read once and cached. If the camera parameters cannot be read,
			// the frame is dropped.
			if (previewWidth == 0 || previewHeight == 0) {
				try {
					previewWidth = camera.getParameters().getPreviewSize().width;
					previewHeight = camera.getParameters().getPreviewSize().height;
				} catch (Exception e) {
					Logger.warn(TAG, "camera get parameters failed");
					return;
				}
			}

			// Detect locked status (can't detect)
			if (qualityBusy == true || captureFinished == true) {
				break checkFrame;
			}

			if (cameraPreview == null)
				break checkFrame;
			else
				frameCount++;
			counter = System.nanoTime();

			// Portrait frames are rotated, so width and height swap below; a 1280x720 preview is
			// handled as 720x1280.
			if (isLandscape) {
				rotatedData = data;
			}
			// 如果是竖屏
			else {
				if (cameraFacing == 0)
					rotatedData = rotateYuvForward(data, previewWidth,
							previewHeight);
				else
					rotatedData = rotateYuvBackward(data, previewWidth,
							previewHeight);
			}

			time = System.nanoTime() - counter;
			Logger.error(TAG, "Rotate=========耗时" + time / 1000000 + "ms");

			counter = System.nanoTime();

			// 质量检测
			int currentWidth;
			int currentHeight;
			if (isLandscape) {
				currentWidth = previewWidth;
				currentHeight = previewHeight;
			} else {
				currentWidth = previewHeight;
				currentHeight = previewWidth;
			}

			MPFaceQualDetectResult result = detectFaceQuality(rotatedData,
					currentWidth, currentHeight);
			time = System.nanoTime() - counter;
			Logger.error(TAG, "FaceQualityDetect=========" + "耗时" + time
					/ 1000000 + "ms   quality:" + result.result);
			// 0 means the quality check passed and faceInfo holds the face box; any other value
			// goes to sendFaceFailMessage as flags.
			if (result.result == 0) {
				int[] face = result.faceInfo;

				boolean isTooSmall = isFaceTooSmall(currentWidth,
						currentHeight, face);
				// A face that is too small triggers a fixed tip text, sent with the current
				// failCode.
				if (isTooSmall) {
					Message msg = new Message();
					msg.what = 257; // 错误提示
					msg.obj = "请靠近屏幕";
					msg.arg1 = failCode;
					handler.sendMessage(msg);
				} else {
					// 当质量判断为匹配时，就把图片保存为jpg, 并进入下一步，活体判断
					String jpegFilePath = savePath + File.separator
							+ imageNamePrefix + (capturedCount++) + ".jpg";
					saveYuvAsJpeg(rotatedData, currentWidth, currentHeight, null,
							jpegFilePath);
					// If saving failed, the increment is undone and the buffer returned, so the
					// next frame retries the same index.
					if (!new File(jpegFilePath).exists()) {
						capturedCount--;
						qualityBusy = false;
						if (cameraPreview != null) {
							cameraPreview.addCallbackBuffer(data);
						}
						return;
					}

					if (maxImageSize != 0) {
						shrinkImageFile(
								jpegFilePath,
								jpegFilePath,
								savePath + File.separator + imageNamePrefix
										+ "temp" + ".jpg", maxImageSize);
					}

					// Remote mode skips local scoring. Once captureNum images exist, frame
					// handling stops and message 256 is posted one second later.
					if (remoteSilent) {
						if (capturedCount >= captureNum) {
							captureFinished = true;
							handler.sendEmptyMessageDelayed(256, 1000);
						}
					} else {
						checkFrame(rotatedData, currentWidth, currentHeight, face);
					}
				}
			} else {
				sendFaceFailMessage(result.result);
			}
			// Cleared on every path that reaches here, so the next frame can be processed.
			qualityBusy = false;

			if (cameraPreview != null) {
				cameraPreview.addCallbackBuffer(data);
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Message 258 is posted on every resume. The camera is rebuilt only when onPause has
		// released it; on the first resume after onCreate it already exists.
		handler.sendEmptyMessage(258);
		if (cameraPreview == null) {
			previewWidget.setVisibility(View.INVISIBLE);
			if (isLandscape) {
				if (cameraFacing == 0)
					cameraPreview = new MPCamera(MPLiveSilentDetectActivity.this,
							this, 0, 0, 1280, 720);
				else
					cameraPreview = new MPCamera(MPLiveSilentDetectActivity.this,
							this, 1, 0, 1280, 720);
			} else {
				if (cameraFacing == 0)
					cameraPreview = new MPCamera(MPLiveSilentDetectActivity.this,
							this, 0, 90, 1280, 720);
				else
					cameraPreview = new MPCamera(MPLiveSilentDetectActivity.this,
							this, 1, 90, 1280, 720);
			}
			previewWidget.init(cameraPreview);
			previewWidget.setVisibility(View.VISIBLE);
		}
	}

}
