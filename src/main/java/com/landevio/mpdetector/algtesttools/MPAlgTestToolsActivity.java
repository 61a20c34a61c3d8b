/*
 * Runs every image in a chosen folder through one vision algorithm and writes a timestamped text
 * report. The selected radio button id (algType), the sample folders and the result file path are
 * stored in fields: algType is set from the type popup, and the paths come from DirChooserDialog
 * through onPathSelected and applyChoosed. DetectTask handles the per-image algorithms. For 1:N
 * search, FeatureExtractTask caches one Base64 feature file per library image and, on success,
 * starts SearchTask to match a second folder against that cache. Each task creates and initialises
 * its MPAlgorithmAgent instances in onPreExecute on the UI thread, uses them in doInBackground,
 * and releases them in onPostExecute.
 */
package com.landevio.mpdetector.algtesttools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landevio.mpdetector.R;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpfacecapture.MPMultiFaceDetectParam;
import com.landevio.sdk.mpfacecapture.MPMultiFaceDetectResult;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetectParam;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetectResult;
import com.landevio.sdk.mpidcardqualitydetect.QualityResult;
import com.landevio.sdk.mplivedetect.LiveDetectInput;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 特定算法测试工具，用于批量图片的静默活体检测、多脸抓拍、IDCard识别、IDCard质检、人脸比对
 */
public class MPAlgTestToolsActivity extends Activity implements DirChooserDialog.OnPathSelectedListener{
	/**
	 * Handler used to initialise the ID card quality agent; it is assigned only by
	 * createInitCallback, which must run before that agent's initAlgorithm call.
	 */
	protected com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler initCallback;
	/**
	 * Root folder for cached face features and error lists; evaluated once when the class loads.
	 */
	private static final String baseDir = Environment.getExternalStorageDirectory() + "/Landevio/APP/AlgTestTools/";
	/**
	 * Agents are created in the tasks' onPreExecute, or lazily in checkIdCardQualityAndCrop; only
	 * mIdCardQualAgent is set back to null after release, which lets the lazy path create it
	 * again.
	 */
	private MPAlgorithmAgent mFaceQualAgent, mLiveSilentAgent, mMultiFaceDetectAgent, mIdcardOcrAgent, mFaceSearchAgent, mIdCardQualAgent;
	
	TextView mAlgTypeText;
	private TextView sampleText, sample2Text,resultpath, mResultView;
	PopupWindow pw;
	private Button mTest, mBack;
	private DirChooserDialog folderDialog;
	/**
	 * Last path returned by the directory dialog; applyChoosed copies it into one of the path
	 * fields.
	 */
	private String mPathChoose;
	/**
	 * Listed in the tasks' onPreExecute, so doInBackground works on the listing taken when the
	 * task started.
	 */
	private File[] sampleFiles,sample2Files;
	RelativeLayout mChooseSample2;
	/**
	 * resultPath is a file, not a folder: applyChoosed appends a timestamped "_result.txt" name to
	 * the chosen directory.
	 */
	String samplePath,sample2Path, resultPath;
	private String sampleDirName, packageName;
	/**
	 * Concatenated Base64 text of all cached feature files; reset in
	 * FeatureExtractTask.onPreExecute, filled and decoded in SearchTask, then set to null.
	 */
	private StringBuffer sb;
	/**
	 * Maps each algorithm radio button id to its display string resource.
	 */
	static HashMap<Integer, Integer> algTypeNames = new HashMap<Integer, Integer>();
	/**
	 * m_choosePath holds the view id of the path field whose dialog is open, so applyChoosed knows
	 * where the selected path belongs. faceCount is only incremented in this code, so it keeps
	 * counting across runs within one activity instance.
	 */
	private int m_choosePath = 0,faceCount = 0;
	/**
	 * Both DetectTask.onPreExecute (which agents to initialise) and appendResult (which algorithm
	 * to run) switch on this id.
	 */
	int algType = R.id.rb_live_silent;
	static {
		algTypeNames.put(R.id.rb_live_silent, R.string.mp_alg_test_tools_alg_type_1);
		algTypeNames.put(R.id.rb_multi_face_detect, R.string.mp_alg_test_tools_alg_type_2);
		algTypeNames.put(R.id.rb_idcard_front_detect, R.string.mp_alg_test_tools_alg_type_idfront);
		algTypeNames.put(R.id.rb_idcard_back_detect, R.string.mp_alg_test_tools_alg_type_idback);
		algTypeNames.put(R.id.rb_idcard_qual_detect, R.string.mp_alg_test_tools_alg_type_idqual);
		algTypeNames.put(R.id.rb_idcard_qual_detect_back, R.string.mp_alg_test_tools_alg_type_idqualback);
		algTypeNames.put(R.id.rb_face_search_1_n, R.string.mp_alg_test_tools_alg_type_face_search_1_n);
	}

	/**
	 * Handlers are built once at field initialisation and handed to initAlgorithm each time a task
	 * creates a new agent.
	 */
	private com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler mFaceQualCallback = new com.landevio.mpdetector.algtesttools.FaceQualityOptionsProvider(this);
	private com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler mLiveSilentCallback = new LiveDetectOptionsProvider(this);
	private com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler mMultiFaceDetectCallback = new FaceCaptureOptionsProvider(this);
	private com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler mIdcardOcrCallback = new IdCardOcrOptionsProvider(this);
	private com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler mFaceSearchCallback = new FaceSearchOptionsProvider(this);

	protected static final String TAG = "MPAlgTestToolsActivity";
	
	//创建身份证质检算法的初始化回调
	protected void createInitCallback() {
		// A new handler instance replaces the previous one on every call.
		initCallback = new IdCardQualityOptionsProvider(this);
	}
	
	//存储图像文件，用于处理后的原图存储为JPG格式文件
	private int saveBitmap(String filename, Bitmap bitmap) {
		// Returns 0 on success, or -1 if opening or compressing throws; the finally block still
		// flushes and closes the stream before the -1 is returned. The JPEG quality is fixed at
		// 90.
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(filename));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	//对图像进行多脸抓拍
	private MPMultiFaceDetectResult runFaceCapture(byte[] yuvData, int width, int height, int nAngle) {
		// Fills a multi-face parameter object from the caller's buffer, dimensions and counter,
		// then casts the agent's generic result; a null result is returned unchanged, and
		// appendResult prints it as null.
		MPMultiFaceDetectParam param = new MPMultiFaceDetectParam();
		param.imageData = yuvData;
		param.faceLeft = width;
		param.faceTop = height;
		param.faceWidth = 2;
		param.faceHeight = 0;
		param.frameTime = nAngle;

		MPMultiFaceDetectResult result = (MPMultiFaceDetectResult)mMultiFaceDetectAgent.executeAlgorithm(param);
		return result;
	}

	//对图像进行人脸质量检测
	private MPFaceQualDetectResult runFaceQuality(byte[] yuvData, int width, int height) {
		// The returned result's faceInfo supplies the face rectangle for live detection; callers
		// dereference the result directly.
		MPFaceQualDetectParam param = new MPFaceQualDetectParam();
		param.flag = 1;
		param.imageData = yuvData;
		param.left = width;
		param.top = height;
		param.width = 2;
		param.height = 0;

		MPFaceQualDetectResult result = (MPFaceQualDetectResult) mFaceQualAgent.executeAlgorithm(param);
		return result;
	}

	//1:N 人脸检索
	private com.landevio.sdk.mpfacesearch.FaceSearchResult runFaceSearch(byte[][] pPatch, byte[] jpatchLengths, int[] featuresPerDB) {
		// Copies the first pPatch.length entries of featuresPerDB, so featuresPerDB must be at
		// least as long as pPatch. In SearchTask both have one entry, and dbIds becomes {number of
		// feature files}.
		int nPatch = pPatch.length;
		int[] faceLengths = new int[nPatch];
		for (int i = 0; i < pPatch.length; i++) {
			faceLengths[i] = featuresPerDB[i];
		}

		com.landevio.sdk.mpfacesearch.FaceSearchParam param = new com.landevio.sdk.mpfacesearch.FaceSearchParam();
		param.flag = 256;
		param.dbCount = nPatch;
		param.dbFeatures = pPatch;
		param.dbIds = faceLengths;
		param.probeFeature = jpatchLengths;
		// Only the single best match is requested, so callers read just resultIndexes[0] and resultScores[0].
		param.topN = 1;
		Logger.debug(TAG, "nPatch = " + nPatch + ", pPatch.length =" + pPatch.length + ", jpatchLengths.length = "
				+ faceLengths.length + ",jpatchLengths[0] = " +faceLengths[0]);
		// Elapsed nanoseconds are divided by 1,000,000 to give milliseconds; for example,
		// 25,400,000 ns logs as 25.
		long time1 = System.nanoTime();
		com.landevio.sdk.mpfacesearch.FaceSearchResult result = (com.landevio.sdk.mpfacesearch.FaceSearchResult) mFaceSearchAgent.executeAlgorithm(param);
		Logger.debug(TAG, "一比N 算法耗时:" + (System.nanoTime() - time1) / 1000000 + "hs");
		return result;
	}

	//对身份证进行OCR识别
	private com.landevio.sdk.mpidcardocr.IDCardResult runIdCardOcr(byte[] rgbData, int width, int height, int nAngle, int nSide) {
		// The card side comes from nSide, which callers pass as 1 for the front and -1 for the
		// back. The agent's result is cast and returned as is.
		com.landevio.sdk.mpidcardocr.IDCardParam param = new com.landevio.sdk.mpidcardocr.IDCardParam();
		param.flag = 0;
		param.imageData = rgbData;
		param.width = width;
		param.height = height;
		param.imageFormat = 2;
		param.cardFlag = nSide;

		com.landevio.sdk.mpidcardocr.IDCardResult result = (com.landevio.sdk.mpidcardocr.IDCardResult) mIdcardOcrAgent.executeAlgorithm(param);
		return result;
	}

	/**
	 * Runs the quality check on one sample. When the agent returns an output image, it is rebuilt
	 * with bytesToBitmap and saved as a JPEG beside the report under the sample's own name. For
	 * example, resultPath "/r/x_result.txt" and filename "a.jpg" give "/r/a.jpg". The return value
	 * of saveBitmap is not checked.
	 */
	private com.landevio.sdk.mpidcardqualitydetect.QualityResult runIdCardQuality(byte[] yuvData, int width, int height, int nAngle, int nSide, String filename) {
		com.landevio.sdk.mpidcardqualitydetect.QualityRequest request = new com.landevio.sdk.mpidcardqualitydetect.QualityRequest();
		request.direction = nSide;
		request.saveDir = "";
		request.imgData = yuvData;
		request.imgWidth = width;
		request.imgHeight = height;
		request.imgFormat = 2;
		com.landevio.sdk.mpidcardqualitydetect.QualityResult result = (com.landevio.sdk.mpidcardqualitydetect.QualityResult) mIdCardQualAgent.executeAlgorithm(request);
		// The save step runs only when the result has a non-empty output buffer; a null result is
		// still returned to appendResult.
		if (result != null && result.imgOut != null && result.imgOut.length > 0) {
			Logger.debug("checkIdCardQuality", "quality result=" + result.status + ",integrityCheck=" + result.integrity);

			Bitmap output = bytesToBitmap(result.imgOut, result.cardWidth, result.cardHeight);
			File resultFile = new File(resultPath);
			String filePath = resultFile.getParent() + File.separator + filename;
			saveBitmap(filePath, output);
		}
		return result;
	}

	//静默活体检测
	private LiveDetectResult runLiveSilent(byte[] data, int width, int height, int[] faceinfo) {
		// faceinfo must have at least four entries, read in order as mark x, y, width and height;
		// appendResult takes them from the face quality result.
		LiveDetectInput param = new LiveDetectInput();
		param.flag = 0;
		param.imageData = data;
		param.dataLength = data.length;
		param.width = width;
		param.height = height;
		param.markX = faceinfo[0];
		param.markY = faceinfo[1];
		param.markWidth = faceinfo[2];
		param.markHeight = faceinfo[3];
		param.checkMode = 2;
		param.detectType = 0;

		LiveDetectResult result = (LiveDetectResult) mLiveSilentAgent.executeAlgorithm(param);
		return result;
	}

	//执行算法并记录下每个算法的执行结果
	private StringBuilder appendResult(int type, StringBuilder res, byte[] bytes, int width, int height, int num, String filename) {
		long time1;

		switch (type) {
			case R.id.rb_live_silent: //静默活体
				// Live detection depends on the face quality step for its face rectangle, so two
				// agents run for each image; only the liveness call is timed.
				int[] faceinfo = runFaceQuality(bytes, width, height).faceInfo;
				res.append("第").append(num).append("张,").append(timeNow()).append(", image name :").append(filename).append(", face rect: l =")
						.append(faceinfo[0]).append(", t = ").append(faceinfo[1]).append(", w = ").append(faceinfo[2]).append(", h = ").append(faceinfo[3]);

				time1 = System.nanoTime();
				LiveDetectResult silentResult = runLiveSilent(bytes, width, height, faceinfo);
				time1 = System.nanoTime() - time1;
				res.append(", liveSilent score = ").append(silentResult.score).append(",时间:" + time1 / 1000000 + "ms").append("\r\n");
				break;

			case R.id.rb_multi_face_detect:
				// The running counter is passed in as the frame value, so each image gets a larger
				// number than the one before.
				faceCount++;
				time1 = System.nanoTime();
				MPMultiFaceDetectResult faceResult = runFaceCapture(bytes, width, height, faceCount);
				time1 = System.nanoTime() - time1;
				res.append("第").append(num).append("张,").append(timeNow()).append(", image name :").append(filename).append(", result :")
						.append(faceResult == null ? null : faceResult.faceCount).append(",时间:" + time1 / 1000000 + "ms").append("\r\n");
				break;

			case R.id.rb_idcard_qual_detect:
				faceCount++;
				time1 = System.nanoTime();
				// Front-side quality check uses direction 1; the back-side case below passes -1.
				QualityResult qualityResult = runIdCardQuality(bytes, width, height, faceCount, 1, filename);
				time1 = System.nanoTime() - time1;
				res.append("第").append(num).append("张,").append(timeNow()).append(", image name :").append(filename).append(", result :");
				if (qualityResult == null) {
					res.append("null");
				} else {
					res.append(qualityResult.status + ",integrityCheck=" + qualityResult.integrity + ",illuminationCheck=" + qualityResult.illumination
							+ ",distinctCheck=" + qualityResult.distinct + ",resolutionCheck=" + qualityResult.resolution + ",gemetricCheck=" + qualityResult.geometric
							+ ",copyCheck=" + qualityResult.copyCheck);
				}
				// Timing is written after a line break, so each quality entry spans two report
				// lines.
				res.append("\n").append(", alg time=").append(time1 / 1000000 + "ms").append("\r\n");
				break;

			case R.id.rb_idcard_qual_detect_back:
				faceCount++;
				time1 = System.nanoTime();
				qualityResult = runIdCardQuality(bytes, width, height, faceCount, -1, filename);
				time1 = System.nanoTime() - time1;
				res.append("第").append(num).append("张,").append(timeNow()).append(", image name :").append(filename).append(", result :");
				if (qualityResult == null) {
					res.append("null");
				} else {
					res.append(qualityResult.status + ",integrityCheck=" + qualityResult.integrity + ",illuminationCheck=" + qualityResult.illumination
							+ ",distinctCheck=" + qualityResult.distinct + ",resolutionCheck=" + qualityResult.resolution + ",gemetricCheck=" + qualityResult.geometric
							+ ",copyCheck=" + qualityResult.copyCheck);
				}
				res.append("\n").append(", alg time=").append(time1 / 1000000 + "ms").append("\r\n");
				break;

			case R.id.rb_idcard_front_detect:
				faceCount++;
				time1 = System.nanoTime();
				com.landevio.sdk.mpidcardocr.IDCardResult resultdetect = runIdCardOcr(bytes, width, height, faceCount, 1);
				time1 = System.nanoTime() - time1;
				res.append(filename).append("\r\n");
				// The OCR text is cut at the first "#$"; then '$' is removed and '#' becomes a
				// comma. For example, "A#B#C#$rest" is appended as "A,B,C".
				if (resultdetect != null && resultdetect.text != null && resultdetect.text.length() > 0) {
					int idx = resultdetect.text.indexOf("#$");
					res.append((time1 > 0 ? resultdetect.text.substring(0, idx) : "").replace("$", "").replace("#", ",")).append(",时间:" + time1 / 1000000 + "ms");
				}
				res.append("\r\n");
				break;

			case R.id.rb_idcard_back_detect:
				faceCount++;
				time1 = System.nanoTime();
				resultdetect = runIdCardOcr(bytes, width, height, faceCount, -1);
				time1 = System.nanoTime() - time1;
				// Back-side OCR lists the file name on its own line, followed by the recognised
				// fields, like the front case.
				res.append(filename).append("\r\n");
				if (resultdetect != null && resultdetect.text != null && resultdetect.text.length() > 0) {
					int idx = resultdetect.text.indexOf("#$");
					res.append((time1 > 0 ? resultdetect.text.substring(0, idx) : "").replace("$", "").replace("#", ",")).append(",时间:" + time1 / 1000000 + "ms");
				}
				res.append("\r\n");
				break;

			// rb_face_search_1_n and any other id fall through here, so DetectTask writes only the
			// report header for them.
			default:
				break;
		}
		return res;
	}


	/**
	 * 显示文件夹选择窗口
	 * @param Title 目录选择窗口的标题
	 * @param mod 可供选择的目录标志
	 * @param Suffix 文件过滤后缀（所有可供选择的目录均必修满足）
	 * @param imageid 用于判断是否确认当前选择的目录
	 */
	void showDirChooser(String Title, int mod, String[] Suffix, int imageid) {
		// The listener is set after show(); m_choosePath records which field opened the dialog.
		// imageid must match one of the three path view ids checked in applyChoosed, otherwise the
		// selection is dropped.
		folderDialog = new DirChooserDialog(this, mod, Suffix, null);
		folderDialog.setTitle(Title);
		folderDialog.show();
		folderDialog.setOnPathSelectedListener(this);
		m_choosePath = imageid;
	}

	/**
	 * 把内容text 写入到filepath中
	 * @param text 需要写入的内容
	 * @param filePath 文件路径
	 */
	private void wirteTxtToFile(String text, String filePath) {
		// Appends text to the file, creating missing parent folders and the file first. An
		// IOException is printed and swallowed, so callers get no sign that the write failed.
		File f = new File(filePath);
		try {
			if (!f.getParentFile().exists()) {
				f.getParentFile().mkdirs();
			}

			if (!f.exists()) {
				f.createNewFile();
			}

			FileWriter fw = new FileWriter(f, true);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(text, 0, text.length());
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 *检查权限，请求权限
	 */
	private boolean checkPermission(Activity acy) {
		// Returns true below API 23 or when write permission is already granted. Otherwise it asks
		// for both read and write storage with request code 1 and returns false, because the grant
		// arrives later.
		boolean flag = false;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			// android 6.0 以上动态获取SD卡读写权限
			if (acy.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				acy.requestPermissions(new String[] {
								Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE},
						1);
			} else {
				flag = true;
			}
		}
		else {
			flag = true;
		}
		return flag;
	}

	//提取人脸特征
	private byte[] runFaceSearch(Bitmap bmp) {
		// Extracts one face feature from a Bitmap; SearchTask reports a null feature as "not found
		// face", and FeatureExtractTask logs it to the error file.
		com.landevio.sdk.mpfacesearch.FaceSearchParam para = new com.landevio.sdk.mpfacesearch.FaceSearchParam();
		para.flag = 1;
		para.bitmap = bmp;
		para.pixelFormat = 1;
		com.landevio.sdk.mpfacesearch.FaceSearchResult res = (com.landevio.sdk.mpfacesearch.FaceSearchResult) mFaceSearchAgent.executeAlgorithm(para);
		return res.feature;
	}

	/**
	 * 身份证质检，返回算法输出的图像；算法不可用或无输出时返回原图
	 */
	@SuppressLint("NewApi")
	private Bitmap checkIdCardQualityAndCrop(int nSlide, Bitmap bmp) {
		// Creates the quality agent on first use. If init returns a negative code, the agent is
		// released and cleared so the next call tries again, and the image passes through
		// uncropped.
		if (mIdCardQualAgent == null) {
			createInitCallback();
			mIdCardQualAgent = new MPAlgorithmAgent(this, 5);
			int iret = mIdCardQualAgent.initAlgorithm(initCallback);
			Logger.debug("checkIdCardQuality", "init result=" + iret);
			if (iret < 0) {
				mIdCardQualAgent.releaseAlgorithm();
				mIdCardQualAgent = null;
				return bmp;
			}
		}

		com.landevio.sdk.mpidcardqualitydetect.QualityRequest request = new com.landevio.sdk.mpidcardqualitydetect.QualityRequest();
		// The buffer is sized with getByteCount, so it holds the bitmap's raw pixels; for example,
		// a 100x50 ARGB_8888 bitmap gives 20,000 bytes.
		int bytes = bmp.getByteCount();
		Logger.debug(TAG, "byte alloc=" + bytes);

		ByteBuffer buf = ByteBuffer.allocate(bytes);
		bmp.copyPixelsToBuffer(buf);
		request.direction = nSlide;
		request.saveDir = "";
		request.imgData = buf.array();
		request.imgWidth = bmp.getWidth();
		request.imgHeight = bmp.getHeight();
		request.imgFormat = 2;
		com.landevio.sdk.mpidcardqualitydetect.QualityResult result = (com.landevio.sdk.mpidcardqualitydetect.QualityResult) mIdCardQualAgent.executeAlgorithm(request);
		if (result != null && result.imgOut != null && result.imgOut.length > 0) {
			Logger.debug("checkIdCardQuality", "quality result=" + result.status + ",integrityCheck=" + result.integrity);
			// On success the caller receives the card image rebuilt from the algorithm output in
			// place of the input bitmap.
			bmp = bytesToBitmap(result.imgOut, result.cardWidth, result.cardHeight);
		}
		return bmp;
	}

	/**
	 * Reads 3 bytes per pixel in B, G, R order, row by row, and packs them into opaque ARGB ints.
	 * The input must hold at least outWidth*outHeight*3 bytes. For example, bytes 0x10,0x20,0x30
	 * become 0xFF302010.
	 */
	private Bitmap bytesToBitmap(byte[] result, int outWidth, int outHeight) {
		int[] colors = new int[outWidth * outHeight];
		for (int i = 0, index = 0; i < outHeight; i++) {
			for (int j = 0; j < outWidth; j++, index += 3) {
				int b = result[index+0] & 0xff;
				int g = result[index+1] & 0xff;
				int r = result[index+2] & 0xff;

				colors[i * outWidth + j] = (0xff << 24) | (r << 16) | (g << 8) | b;
			}
		}

		return Bitmap.createBitmap(colors, outWidth, outHeight, Bitmap.Config.ARGB_8888);
	}


	/**
	 * 把filepath 中的内容转成String 字符串
	 * @param filepath
	 */
	private String ReadTxtFile(String filepath) {
		// Joins all lines with no separator, which removes the line breaks that Base64.DEFAULT
		// inserts when features are saved. On an IOException it returns whatever was read before
		// the error.
		File file = new File(filepath);
		String read = null;
		BufferedReader reader = null;
		int linecount = 1;
		StringBuffer sb = new StringBuffer();
		try {
			reader = new BufferedReader(new FileReader(file));
			while ((read = reader.readLine()) != null) {
				linecount++;
				sb.append(read);
			}
			reader.close();
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	@SuppressLint("NewApi")
	private byte[] extractBmp2Rgbcheck(Bitmap bmp) {
		// Returns the bitmap's pixels in its own in-memory format; the array length equals
		// getByteCount.
		ByteBuffer buf = ByteBuffer.allocate(bmp.getByteCount());
		buf.clear();
		bmp.copyPixelsToBuffer(buf);
		byte array[] = buf.array();
		return array;
	}

	//获取当前时间
	private String timeNow() {
		Date date = new Date();
		// Hyphens instead of colons let this stamp be used in file names, as applyChoosed and
		// FeatureExtractTask do.
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		String time = dataFormat.format(date);
		return time;
	}

	/**
	 * 身份证识别前先进行质检裁剪，其他算法直接使用原图
	 */
	public Bitmap processImage(int i, Bitmap bmp) {
		// Only the two ID card OCR types are first passed through the quality crop; if the crop
		// yields nothing, the original bitmap is used.
		Bitmap resInfo = null;
		switch (i) {
			case R.id.rb_idcard_front_detect:
				resInfo = checkIdCardQualityAndCrop(1, bmp);
				break;
			case R.id.rb_idcard_back_detect:
				resInfo = checkIdCardQualityAndCrop(-1, bmp);
				break;
			default:
				break;
		}
		
		if (resInfo == null) {
			resInfo = bmp;
		}
		return resInfo;
	}


	@SuppressLint("NewApi") final void showTypeChooser(){
		View contentView = LayoutInflater.from(this).inflate(R.layout.mp_alg_test_tools_activity_popwindow_type_choose, null);  
		// The popup is as large as the display and focusable; radio button changes go to
		// SearchModeCheckedListener.
		pw =  new PopupWindow(contentView, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight(), true);  
		pw.setBackgroundDrawable(new ColorDrawable()); 
		pw.showAsDropDown(mAlgTypeText, 95, 0, Gravity.CENTER);  
  
		RadioGroup c = (RadioGroup)contentView.findViewById(R.id.radiogroup);  
		c.setOnCheckedChangeListener(new SearchModeCheckedListener(this)); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, so the order of these calls
		// matters.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		// bindViews looks up view ids by name within this package, so packageName must be set
		// before it runs.
		packageName = getApplicationContext().getPackageName();
		setContentView(R.layout.mp_alg_test_tools_activity);

		bindViews();
		requestStoragePermission();
	}

	private void bindViews() {
		mAlgTypeText = (TextView) findViewById(MpUtils.getResourceId(packageName, "id", "tv_choose_alg_type"));
		sampleText = (TextView) findViewById(MpUtils.getResourceId(packageName, "id", "tv_choose_sample_path"));  
		sample2Text = (TextView) findViewById(MpUtils.getResourceId(packageName, "id", "tv_choose_sample2_path"));
		resultpath = (TextView) findViewById(MpUtils.getResourceId(packageName, "id", "tv_choose_result_path"));
		mResultView = (TextView) findViewById(MpUtils.getResourceId(packageName, "id", "tv_result"));  
		mTest = (Button) findViewById(MpUtils.getResourceId(packageName, "id", "btn_start"));  
		mBack = (Button) findViewById(MpUtils.getResourceId(packageName, "id", "btn_back"));
		// mChooseSample2 is the row holding the second sample path used by 1:N search.
		mChooseSample2 = (RelativeLayout)findViewById(MpUtils.getResourceId(packageName, "id", "rl_choose_sample_2"));
		bindListener();
	}

	private void bindListener() {
		// Each listener class receives the activity so that it can reach these fields and methods.
		mBack.setOnClickListener(new CloseClickListener(this));
		mAlgTypeText.setOnClickListener(new ExecuteClickListener(this));
		sampleText.setOnClickListener(new SamplePathChooseClickListener(this));
		sample2Text.setOnClickListener(new Sample2PathChooseClickListener(this));
		resultpath.setOnClickListener(new ResultPathChooseClickListener(this));
		mTest.setOnClickListener(new StartTestClickListener(this));
	}

	@Override
	public void onPathSelected(String path) {
		// Called by DirChooserDialog; applyChoosed then routes the path using m_choosePath.
		mPathChoose = path;
		Logger.debug("MPAlgTestToolsActivity", "choose path =" + mPathChoose);
		applyChoosed();
	}

	private void requestStoragePermission() {
		checkPermission(this);
	}

	private void applyChoosed() {
		if (m_choosePath == R.id.tv_choose_sample_path) {
			sampleText.setText(mPathChoose);
			samplePath = mPathChoose;
		} else if (m_choosePath == R.id.tv_choose_result_path) {
			resultpath.setText(mPathChoose);
			// For example, choosing "/r" gives "/r/yyyy-MM-dd HH-mm-ss_result.txt", so each
			// selection starts a new report file.
			resultPath = mPathChoose + "/" + timeNow() + "_result.txt";
		} else if (m_choosePath == R.id.tv_choose_sample2_path) {
			sample2Text.setText(mPathChoose);
			sample2Path = mPathChoose;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	//启动测试
	class DetectTask extends AsyncTask<Void, Integer, String> {
		/**
		 * Per-image test run: onPreExecute lists the samples and initialises the agents,
		 * doInBackground builds the report, and onPostExecute writes it and releases the agents.
		 */
		private ProgressDialog progresser;

		@Override
		protected String doInBackground(Void... arg0) {
			StringBuilder res = new StringBuilder();
			res.append("样本数量:").append(sampleFiles.length).append("\r\n").append("样本路径:").append(samplePath).append("\r\n").append("结果保存路径:")
					.append(resultPath).append("\r\n");
			// An empty folder produces a report that has only the header.
			if (sampleFiles.length == 0) {
				return res.toString();
			}

			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 1;
			int count = 0;
			// Progress and numbering advance for every entry, so files that cannot be decoded,
			// such as subfolders, are skipped but still use up a number.
			for (File f : sampleFiles) {
				count++;
				publishProgress(count);
				Bitmap bmp = BitmapFactory.decodeFile(f.getPath(), opt);
				if (bmp != null) {
					bmp = processImage(algType, bmp);
					// Width and height are taken from the processed bitmap, which may be the
					// cropped card rather than the original image.
					byte[] data = extractBmp2Rgbcheck(bmp);
					int width = bmp.getWidth();
					int height = bmp.getHeight();
					res = appendResult(algType, res, data, width, height, count, f.getName());
					// Each bitmap is recycled right after use to keep memory low across large
					// folders.
					if (!bmp.isRecycled()) {
						bmp.recycle();
						System.gc();
					}
				}
			}
			return res.toString();
		}

		@Override
		protected void onPostExecute(String res) {
			// The report is appended to resultPath on the UI thread. Every agent that exists is
			// released, but only mIdCardQualAgent is cleared, which the lazy crop path relies on.
			progresser.dismiss();
			wirteTxtToFile(res, resultPath);
			mResultView.setText(res);
			if (mFaceQualAgent != null) {
				mFaceQualAgent.releaseAlgorithm();
			}
			if (mLiveSilentAgent != null) {
				mLiveSilentAgent.releaseAlgorithm();
			}
			if (mMultiFaceDetectAgent != null) {
				mMultiFaceDetectAgent.releaseAlgorithm();
			}
			if (mIdcardOcrAgent != null) {
				mIdcardOcrAgent.releaseAlgorithm();
			}
			if (mIdCardQualAgent != null) {
				mIdCardQualAgent.releaseAlgorithm();
				mIdCardQualAgent = null;
			}
		}

		@Override
		protected void onPreExecute() {
			// The folder is listed here so that the progress maximum and doInBackground both use
			// the same array.
			sampleFiles = new File(samplePath).listFiles();
			progresser = new ProgressDialog(MPAlgTestToolsActivity.this);
			progresser.setTitle("正在测试...");
			progresser.setMax(sampleFiles.length);
			progresser.setCancelable(false);
			progresser.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progresser.show();

			// Only the agents needed by algType are created; live detection needs both the face
			// quality and liveness agents.
			switch (algType) {
				case R.id.rb_live_silent:
					mFaceQualAgent = new MPAlgorithmAgent(MPAlgTestToolsActivity.this, 2);
					mLiveSilentAgent = new MPAlgorithmAgent(MPAlgTestToolsActivity.this, 1);
					int facequalres = mFaceQualAgent.initAlgorithm(mFaceQualCallback);
					int liveres = mLiveSilentAgent.initAlgorithm(mLiveSilentCallback);
					Logger.debug(TAG, "mFaceQualAgent init result: " + facequalres + ", mLiveSilentAgent init result:" + liveres);
					break;

				case R.id.rb_multi_face_detect:
					mMultiFaceDetectAgent = new MPAlgorithmAgent(MPAlgTestToolsActivity.this, 12);
					int iret = mMultiFaceDetectAgent.initAlgorithm(mMultiFaceDetectCallback);
					Logger.debug(TAG, "mMultiFaceDetectAgent init result: " + iret);
					break;

				case R.id.rb_idcard_front_detect: //身份证识别
				case R.id.rb_idcard_back_detect:
					mIdcardOcrAgent = new MPAlgorithmAgent(MPAlgTestToolsActivity.this, 6);
					iret = mIdcardOcrAgent.initAlgorithm(mIdcardOcrCallback);
					Logger.debug(TAG, "mIdcardOcrAgent init result: " + iret);
					break;

				case R.id.rb_idcard_qual_detect:  //身份证质检
				case R.id.rb_idcard_qual_detect_back:
					createInitCallback();
					mIdCardQualAgent = new MPAlgorithmAgent(MPAlgTestToolsActivity.this, 5);
					iret = mIdCardQualAgent.initAlgorithm(initCallback);
					Logger.debug(TAG, "mMultiFaceDetectAgent init result: " + iret);
					break;

			default:
				break;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... index) {
			progresser.setProgress(index[0]);
		}
	}

	//提取样本库的人脸特征并保存为文本文件
	class FeatureExtractTask extends AsyncTask<Void, Integer, Boolean> {
		/**
		 * Builds the feature cache for the sample library; if it returns true, onPostExecute
		 * starts SearchTask.
		 */
		private ProgressDialog progresser;
		@Override
		protected Boolean doInBackground(Void... arg0) {
			if (sampleFiles.length == 0) {
				return false;
			}

			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 1;
			int cnt = 0;
			// Names of images with no extractable face are appended to one error file per run.
			String errorFile = baseDir + timeNow() + "_error_face.txt";
			for (File f : sampleFiles) {
				cnt++;
				// A subfolder anywhere in the sample folder stops extraction, and the failure
				// message is shown.
				if (f.isDirectory()) {
					return false;
				}
				publishProgress(cnt);
				Bitmap bmp = BitmapFactory.decodeFile(f.getPath(), opt);
				if (bmp != null) {
					StringBuilder filePath = new StringBuilder();
					// For example, sample folder "lib" and image "a.jpg" give baseDir +
					// "lib_feature/a.jpg.txt".
					filePath.append(baseDir).append(sampleDirName).append("_feature/").append(f.getName()).append(".txt");
					File check = new File(filePath.toString());
					// Images that already have a feature file are skipped, so a rerun extracts
					// only new images and reuses the cache.
					if (check.exists()) {
						continue;
					}

					byte[] feature = runFaceSearch(bmp);
					if (feature == null) {
						wirteTxtToFile(f.getName() + "\r\n", errorFile);
					} else {
						// Base64.DEFAULT wraps output with line breaks; ReadTxtFile strips them
						// when SearchTask loads the cache.
						String content = Base64.encodeToString(feature, Base64.DEFAULT);
						wirteTxtToFile(content, filePath.toString());
						if (!bmp.isRecycled()) {
							bmp.recycle();
							System.gc();
						}
					}
				}
			}
			return true;
		}

		@Override
		protected void onPreExecute() {
			sampleDirName = new File(samplePath).getName();
			sampleFiles = new File(samplePath).listFiles();
			progresser = new ProgressDialog(MPAlgTestToolsActivity.this);
			progresser.setTitle("正在提取人脸特征...");
			progresser.setMax(sampleFiles.length);
			progresser.setCancelable(false);
			progresser.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progresser.show();
			// The search agent is created here and reused by SearchTask, which releases it; sb is
			// reset so features from an earlier run are not carried over.
			mFaceSearchAgent = new MPAlgorithmAgent(MPAlgTestToolsActivity.this, 3);
			int iret = mFaceSearchAgent.initAlgorithm(mFaceSearchCallback);
			Logger.debug(TAG, " mFaceSearchAgent init result: " + iret );
			sb = new StringBuffer();
		}

		@Override
		protected void onPostExecute(Boolean ret) {
			progresser.dismiss();
			// SearchTask starts only after extraction succeeds, and it reads sampleDirName and sb
			// set by this task.
			if (ret) {
				new SearchTask().execute();
			} else {
				StringBuilder res = new StringBuilder();
				res.append("样本数量:").append(sampleFiles.length).append("\r\n").append("样本路径:").append(samplePath).append("\r\n").append(resultPath)
						.append("\r\n").append("获取人脸特征失败,请确认样本");
				mResultView.setText(res.toString());
			}
		}

		@Override
		protected void onProgressUpdate(Integer... index) {
			progresser.setProgress(index[0]);
		}
	}

	//用第二组样本在特征库中进行 1:N 比对
	class SearchTask extends AsyncTask<Void, Integer, String> {
		/**
		 * Matches each image in the second folder against the cached feature library and reports
		 * the top match and its score.
		 */
		private ProgressDialog progresser;
		@Override
		protected String doInBackground(Void... arg0) {
			StringBuilder res = new StringBuilder();

			// All cached feature files are joined into one string and decoded into a single
			// database entry. The order of FeatureList is also used to turn the returned index
			// back into a file name.
			File[] FeatureList = new File(baseDir + sampleDirName + "_feature/").listFiles();
			for (File file : FeatureList) {
				sb.append(ReadTxtFile(file.getPath()));
			}
			byte[][] pPatch = new byte[1][];
			pPatch[0] = Base64.decode(sb.toString(), Base64.DEFAULT);

			int[] datasizeFiles = new int[1];
			// The number of feature files is passed as the only dbIds entry.
			datasizeFiles[0] = FeatureList.length;

			res.append("样本数量:").append(sample2Files.length).append("\r\n").append("样本路径:").append(sample2Path)
					.append("\r\n").append("结果保存路径:").append(resultPath).append("\r\n");

			if (sampleFiles.length == 0) {
				return res.toString();
			}

			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 1;
			int cnt = 0;
			for (File f : sample2Files) {
				cnt++;
				publishProgress(cnt);
				Bitmap bmp = BitmapFactory.decodeFile(f.getPath(), opt);
				if (bmp != null) {
					// Extracts the probe feature; a null probe is reported with score 0.0 and no
					// search runs.
					byte[] runFaceFeatures = runFaceSearch(bmp);
					res.append("第").append(cnt).append("张,").append(timeNow()).append(", image name :").append(f.getName());
					if (runFaceFeatures == null) {
						res.append(", search result: not found face").append(", score: 0.0").append("\r\n");
					} else {
						com.landevio.sdk.mpfacesearch.FaceSearchResult facesearchresult = runFaceSearch(pPatch, runFaceFeatures, datasizeFiles);
						int nIndex[] = facesearchresult.resultIndexes;
						float nSore[] = facesearchresult.resultScores;
						// The best match index selects a feature file, and dropping the last four
						// characters removes ".txt"; for example, "a.jpg.txt" becomes "a.jpg".
						String fileName = FeatureList[nIndex[0]].getName();

						res.append(", top 1 :").append(fileName.substring(0, fileName.length() - 4)).append(", score:").append(nSore[0]).append("\r\n");
						if (!bmp.isRecycled()) {
							bmp.recycle();
							System.gc();
						}
					}
				}
			}
			return res.toString();
		}

		@Override
		protected void onPostExecute(String res) {
			// Writes the report, releases the agents, and clears sb so the next extraction builds
			// a new cache string.
			progresser.dismiss();
			wirteTxtToFile(res, resultPath);
			mResultView.setText(res);
			if (mFaceQualAgent != null) {
				mFaceQualAgent.releaseAlgorithm();
			}
			if (mFaceSearchAgent != null) {
				mFaceSearchAgent.releaseAlgorithm();
			}
			sb = null;//释放特征缓存
		}

		@Override
		protected void onPreExecute() {
			// The second folder is listed here, before the progress maximum is set from its
			// length.
			sample2Files = new File(sample2Path).listFiles();
			progresser = new ProgressDialog(MPAlgTestToolsActivity.this);
			progresser.setTitle("正在比对...");
			progresser.setMax(sample2Files.length);
			progresser.setCancelable(false);
			progresser.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progresser.show();
		}

		@Override
		protected void onProgressUpdate(Integer... index) {
			progresser.setProgress(index[0]);
		}
	}

}
