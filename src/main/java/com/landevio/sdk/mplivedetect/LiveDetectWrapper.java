/*
 * Runs an action liveness check one frame at a time on MPLiveDetectAlgorithm's native engine. Call
 * initAlgorithm first: it validates and copies the required actions, picks lastAction as the step
 * to finish on, and may build an AntiSpoofingWrapper; then call executeAlgorithm once per frame
 * and releaseAlgorithm at the end. Each frame checks the head action and advances or drops it
 * according to the native return code. When lastAction passes, saveLiveImages fetches up to five
 * captured images, lets the anti-spoofing detector vote, and may save and record them, reading the
 * result that executeAlgorithm has just created.
 */
package com.landevio.sdk.mplivedetect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.landevio.sdk.mpbasecore.data.CaptureRecord;
import com.landevio.sdk.mpbasecore.data.MPDataProvider;
import com.landevio.sdk.mpbasecore.util.AesEncryptor;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpbasecore.util.SdkUtils;
import com.landevio.sdk.mplivedetect.algorithm.AntiSpoofingWrapper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

public class LiveDetectWrapper {

	/**
	 * Indexed by action type 0 to 3, which validateActions guarantees; each value is the code sent
	 * to setStrategy, e.g. action 1 sends 3.
	 */
	private static final int[] actionPriority = { 2, 3, 6, 0 };

	private MPLiveDetectAlgorithm algorithm;

	/**
	 * Working copies of the configured actions; the head is checked each frame and is polled once
	 * its limit is reached.
	 */
	private Queue<ActionState> pendingActions;

	private int flags;

	private String saveDir;

	private String fileName;

	private String watermarkText;

	private Context context;

	private boolean debug;

	private String logPath;

	/**
	 * Replaced on each executeAlgorithm call and read by saveLiveImages and uploadRecord during
	 * that same call.
	 */
	private LiveDetectResult result;

	private CaptureRecord record;

	private int saveWidth;

	private int saveHeight;

	/**
	 * Set after the first saveLiveImages call that wrote an image and never cleared, so later
	 * calls skip saving.
	 */
	private boolean saved = false;

	private boolean silentEnabled = false;

	private AntiSpoofingWrapper silentDetector;

	private LiveDetectResult silentResult;

	private LiveDetectInput silentInput;

	private float silentThreshold = 0.59f;

	/**
	 * Chosen by getPriorityAction at init; when the head action equals it, the frame is treated as
	 * the final step.
	 */
	private int lastAction = -2;

	public LiveDetectWrapper() {
		debug = false;
		algorithm = new MPLiveDetectAlgorithm();
	}

	private int indexOf(int value, int[] arr) {
		int index = -1;

		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == value) {
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * Expects at least width*height*3 bytes, three per pixel, row by row; writes the result as
	 * JPEG through saveBitmap.
	 */
	private int saveRgbImage(byte[] data, int length, String path, int width,
			int height) {
		int i, j;
		int[] colors = new int[width * height];
		int m = 0, n = 0;
		int red, green, blue;
		for (i = 0; i < height; i++) {
			for (j = 0; j < width; j++) {
				red = data[m++] & 255;
				green = data[m++] & 255;
				blue = data[m++] & 255;
				// The first byte lands in the low 8 bits (blue in Android's ARGB int) and the
				// third in bits 16-23 (red), with alpha forced opaque.
				colors[n++] = red | green << 8 | (blue << 16) | 0xFF000000;
			}
		}

		Bitmap bmp = Bitmap.createBitmap(colors, width, height,
				Config.ARGB_8888);

		if (!TextUtils.isEmpty(watermarkText)) {
			bmp = MpUtils.drawTextOnBitmap(bmp, watermarkText, 0,
					bmp.getHeight() - 60, 30, Color.BLACK);
		}

		saveBitmap(path, bmp);

		return 0;
	}

	private String ensureDirectory(String dir) {

		if (!isStorageMounted()) {
			return null;
		}

		File file = new File(dir);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				return null;
			}
		}

		return dir;
	}

	/**
	 * Copies each action with its count reset to 0, so advance never changes the caller's queue.
	 */
	private void setActions(Queue<ActionState> actions) {
		pendingActions = new LinkedList<ActionState>();
		Iterator<ActionState> iter = actions.iterator();
		ActionState src, dest;
		while (iter.hasNext()) {
			src = iter.next();
			dest = new ActionState(src.getAction(), src.getLimit());
			pendingActions.add(dest);
		}
	}

	// 保存活体图片数据
	private boolean saveLiveImages(String saveDir, String fileName) {
		// A missing directory or name counts as success without fetching or checking any image, so
		// executeAlgorithm still advances the action.
		if (TextUtils.isEmpty(saveDir) || TextUtils.isEmpty(fileName)) {
			Logger.debug("[live]", "save path error");
			return true;
		}

		saveDir = ensureDirectory(saveDir);
		if (saveDir == null) {
			Logger.debug("[live]", "make dir path error");
			return false;
		}

		boolean saveOk = false;
		int imgcount = 0;
		int passCount = 0;
		// Filled by the engine for each image: [0] width, [1] height, [2] and [3] mark x and y,
		// [4] and [5] mark width and height.
		int[] fileparam = new int[7];
		for (imgcount = 0; imgcount < 5; imgcount++) {

			if (debug) {
				StringBuffer sb = new StringBuffer();
				sb.append("get image for live").append("\n");
				writeTextFile(logPath, sb.toString(), true);
			}

			byte[] file = algorithm.fetchFaceCapture(imgcount, fileparam);
			if (file == null || file.length <= 0) {
				Log.d("mIsSilentAfter", "no image data");
				break;
			}

			if (silentEnabled) {
				if (debug) {
					StringBuffer sb = new StringBuffer();
					sb.append("start silent live detect").append("\n");
					writeTextFile(logPath, sb.toString(), true);
				}

				Log.d("mIsSilentAfter", "imageinfo=" + fileparam[2] + ","
						+ fileparam[3] + "," + fileparam[0] + "," + fileparam[1]);

				// silentInput is created in executeAlgorithm just before this call, and the same
				// object is reused for every image.
				silentInput.flag = 0;
				silentInput.imageData = file;
				silentInput.dataLength = file.length;
				silentInput.width = fileparam[0];
				silentInput.height = fileparam[1];
				silentInput.markX = fileparam[2];
				silentInput.markY = fileparam[3];
				silentInput.markWidth = fileparam[4];
				silentInput.markHeight = fileparam[5];
				silentInput.checkMode = 1;
				silentInput.detectType = 0;

				silentResult = silentDetector.detect(silentInput);

				Logger.info("checkLiveSilentLocal", "score="
						+ silentResult.score);

				if (debug) {
					StringBuffer sb = new StringBuffer();
					sb.append("result silent live detect:").append("\n");
					sb.append("score=" + silentResult.score).append("\n");
					writeTextFile(logPath, sb.toString(), true);
				}

				// A score from 0 up to, but not including, the threshold is a pass; negative
				// scores never count.
				if (silentResult.score >= 0 && silentResult.score < silentThreshold) {
					++passCount;
				}

				// Needs at least three images and a strict majority: at the third image (imgcount
				// 2), 2/2 is 1, so two passes are needed; at the fifth, three. The flag goes on
				// the newest result, the one copied into result after the loop.
				if (imgcount >= 2 && passCount > imgcount / 2) {
					silentResult.silentPassed = 1;
				}
			}

			// Saving needs bit 0x10 of flags, the current action to be lastAction, and no earlier
			// saving call; within one call every fetched image that meets this is written, e.g.
			// live_0.jpg and live_1.jpg.
			if (file != null && file.length > 0 && !saved
					&& lastAction == result.actionType
					&& (flags & 0x10) > 0) {
				Logger.debug("[live]", "save image file, file.length="
						+ file.length + ",imginfo=" + fileparam[0] + ","
						+ fileparam[1] + "," + fileparam[2]);

				// Stored before uploadRecord, which converts the raw image to JPEG using these
				// sizes.
				saveWidth = fileparam[0];
				saveHeight = fileparam[1];
				saveRgbImage(file, file.length, saveDir + File.separator
						+ fileName + "_" + imgcount + ".jpg", fileparam[0],
						fileparam[1]);

				uploadRecord(file);

				saveOk = true;
			}
		}

		// 没有取到图片
		if (imgcount == 0) {
			// imgcount stays 0 only when the first fetch returns nothing; a full run leaves it at
			// 5.
			return false;
		}

		// 只保存一张图片
		if (saveOk) {
			saved = true;
		}

		if (silentEnabled && silentResult != null) {
			result.silentPassed = silentResult.silentPassed;
		}

		return true;
	}

	private static boolean writeTextFile(String filepath, String content,
			boolean append) {

		if (filepath == null || content == null || filepath.length() < 1
				|| content.length() < 1) {
			return false;
		}

		try {
			File file = new File(filepath);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}

			if (file.exists() || file.createNewFile()) {
				BufferedWriter out = new BufferedWriter(new FileWriter(file,
						append));
				out.write(content);
				out.flush();
				out.close();
			} else {
				return false;
			}

			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Picks the pending action whose type comes earliest in {3, 0, 1, 2}; e.g. actions 1, 0, 2
	 * rank 2, 1, 3, so 0 wins.
	 */
	private int getPriorityAction() {
		int[] priorities = new int[] { 3, 0, 1, 2 };
		int priority = priorities.length;
		ActionState state = null;
		for (ActionState action : pendingActions) {
			int p = indexOf(action.getAction(), priorities);
			if (p < priority) {
				state = action;
				priority = p;
			}
		}

		if (state != null) {
			Logger.debug("MPLiveDetectAlgWrapper", "priority save action ="
					+ state.getAction());
			return state.getAction();
		} else {
			Logger.debug("MPLiveDetectAlgWrapper", "priority action error");
			return -1;
		}
	}

	/**
	 * Rejects a null or empty queue, and any action outside 0 to 3 or with a limit of 0 or less.
	 */
	private boolean validateActions(Queue<ActionState> actions) {
		if (actions == null || actions.size() == 0) {
			return false;
		}
		for (ActionState action : actions) {
			if (!action.isValid() || !action.hasLimit()) {
				return false;
			}
		}
		return true;
	}

	// 判断是否存在SD卡
	private boolean isStorageMounted() {
		return (Environment.getExternalStorageState())
				.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns -1 for a null param or invalid actions, otherwise the native init code.
	 */
	public int initAlgorithm(LiveDetectParam param) {
		int code = -1;
		if (param == null) {
			Logger.warn("MPLiveDetectAlgWrapper",
					"initAlgorithm->param is null");
			return code;
		}

		this.debug = param.debug;
		this.logPath = param.logPath;
		this.flags = param.flag;
		this.saveDir = param.saveDir;
		this.fileName = param.fileName;
		this.watermarkText = param.watermarkText;
		this.context = param.context;

		if (!validateActions(param.actions)) {
			Logger.warn("MPLiveDetectAlgWrapper",
					"initAlgorithm->action is invalid");
			return code;
		}

		setActions(param.actions);
		lastAction = getPriorityAction();

		if (TextUtils.isEmpty(param.modelPath)) {
			param.modelPath = MpUtils.getSdkDir() + "LiveDetect/model";
		}

		code = algorithm.initAlgorithm(param.modelPath, param.lisensePath,
				param.context);

		// Bit 0x80 of flags turns on the anti-spoofing votes in saveLiveImages.
		if ((flags & 0x80) > 0) {

			silentEnabled = true;
			silentDetector = new AntiSpoofingWrapper(param);
			silentDetector.initialize();
		} else {
			silentEnabled = false;
		}

		return code;
	}

	public int saveBitmap(String pathName, Bitmap bm) {
		FileOutputStream fos = null;
		try {
			try {
				fos = new FileOutputStream(new File(pathName));
				bm.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
			return 0;
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressLint("NewApi")
	public LiveDetectResult executeAlgorithm(LiveDetectInput param) {
		Logger.debug("MPLiveDetectAlgWrapper", "executeAlgorithm-> enter");

		if (!algorithm.canAlgorithmWorked()) {
			Logger.debug("MPLiveDetectAlgWrapper",
					"executeAlgorithm->algorithm not inited");

			Logger.debug("Landevio", "LiveDetect  executeAlgorithm code="
					+ -2 + ", no authority  ");

			return null;
		}

		result = new LiveDetectResult();
		// With every action finished, the result is status 3 with resultCode -99, and the engine
		// is not called.
		if (pendingActions.size() == 0) {
			result.status = 3;
			result.resultCode = -99;
			return result;
		}

		ActionState actionState = pendingActions.peek();
		int actType = actionState.getAction();

		// totalStep 1 tells the engine that this frame belongs to lastAction.
		int[] simpleAction = new int[] { actionPriority[actType], -1 };
		int totalStep;
		if (lastAction == actType) {
			totalStep = 1;
		} else {
			totalStep = 0;
		}

		int[] simpleTimes = new int[] { 1, 1 };
		algorithm.setStrategy(simpleAction, simpleTimes, totalStep);

		// Applied only when both markX and markY are positive, so LiveDetectInput's defaults skip
		// it.
		if (param.markX > 0 && param.markY > 0) {
			int[] markInfor = new int[] { param.markX, param.markY,
					param.markWidth, param.markHeight };
			algorithm.setMarkRect(markInfor, param.markScale);
			Logger.info("executeAlgorithm", "set mark=" + param.markX + ","
					+ param.markY + "," + param.markWidth + ","
					+ param.markHeight);
		}

		algorithm.setLiveParams(param.faceMinSize, param.cutTop, param.cutLeft);
		algorithm.setCaptureParams(10.0f, 25.0f, 0.05f, 95.0f);

		int errorcode = 0;

		int[] iCount = new int[1];
		int[] faceRect = new int[4];

		if (debug) {
			StringBuffer sb = new StringBuffer();
			sb.append("start action(0-张嘴闭嘴 1-摇头 2-仰头低头 3-眨眼 ):" + actType)
					.append("\n");
			sb.append(
					"set face mark:" + param.markX + "," + param.markY + ","
							+ param.markWidth + "," + param.markHeight).append(
					"\n");
			sb.append("facemin:" + param.faceMinSize).append("\n");
			sb.append("cuttop:" + param.cutTop).append("\n");
			sb.append("cutleft:" + param.cutLeft).append("\n");
			writeTextFile(logPath, sb.toString(), true);
		}
		errorcode = algorithm.detectLive(param.imageData, param.width,
				param.height, param.checkMode, param.detectType, null,
				faceRect, iCount);

		Logger.debug("MPLiveDetectAlgWrapper", "after liveDetectProcess "
				+ "faceRect=" + faceRect[0] + "," + faceRect[1] + ","
				+ faceRect[2] + "," + faceRect[3] + ";iActionCount="
				+ iCount[0] + "" + errorcode);

		result.status = 1;
		result.resultCode = errorcode;
		result.actionType = actType;
		// Read before any advance below, so it counts passes made before this frame.
		result.actionCount = actionState.getCount();
		result.faceRect = Arrays.copyOf(faceRect, faceRect.length);

		if (debug) {
			StringBuffer sb = new StringBuffer();
			sb.append("alg return:" + errorcode).append("\n");
			writeTextFile(logPath, sb.toString(), true);
		}

		// A pass (1) on a non-final action, or code 2, counts once; e.g. limit 2 removes the
		// action on the second counted frame.
		if ((errorcode == 1 && totalStep != 1) || errorcode == 2) {
			if (!actionState.advance()) {
				pendingActions.poll();
			}
		}

		// Code 1 on the final action counts only after images have been fetched.
		if (errorcode == 1 && totalStep == 1) {
			if (silentEnabled) {
				silentDetector.prepareVotes();
				silentInput = new LiveDetectInput();
				silentThreshold = param.threshold;
			}
			boolean saveok = saveLiveImages(saveDir, fileName);
			Logger.debug("[live]", "save live pictures ");
			if (saveok) {
				if (!actionState.advance()) {
					pendingActions.poll();
				}
			}

			// With no images, status stays 1 without advancing; with silent checking on, a missing
			// or failed vote turns a saved pass into status -1, resultCode -10.
			if (!saveok) {
				Logger.debug("[live]", "no image");
				result.status = 1;
			} else if (silentEnabled
					&& (silentResult == null || silentResult.silentPassed != 1)) {
				Logger.debug("[live]", "silent check not ok");
				// 静默未通过
				result.status = -1;
				result.resultCode = -10;
			}
		}

		// Code -1, which detectLive also returns when the engine is unusable, maps to the same
		// failure as a failed vote.
		if (errorcode == -1) {
			result.status = -1;
			result.resultCode = -10;
		}

		return result;
	}

	public void releaseAlgorithm() {
		algorithm.releaseAlgorithm();
		if (silentEnabled) {
			silentDetector.release();
		}
	}

	public void uploadRecord(byte[] imgData) {
		byte[] file;
		this.record = new CaptureRecord();
		this.record.userId = UUID.randomUUID().toString();
		this.record.algType = "action_live";
		// executeAlgorithm sets status to 1 before saving, so this is 1 when called from
		// saveLiveImages.
		this.record.resultCode = result.status + "";
		this.record.captureTime = SdkUtils.formatCurrentTime(null);
		file = MpUtils.rgbToJpeg(imgData, this.saveWidth, this.saveHeight);
		try {
			// Exceptions from encryption or the insert are caught here, so a failed record never
			// stops the save loop.
			this.record.imgData1 = AesEncryptor.encrypt("", file);
			MPDataProvider.insertRecord(context, this.record);

		} catch (Exception ex) {

		}
	}
}
