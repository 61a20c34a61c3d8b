/*
 * Drives a camera screen that feeds sampled preview frames to a document-quality algorithm and
 * saves the first frame that passes. The output path comes from the intent, or defaults to a
 * timestamped file in a fixed directory on external storage. onPause releases the MPCamera and
 * onResume recreates it. onPreviewFrame uses detectBusy and detectDone to make sure only one
 * passing frame is acted on. The save runs in an AsyncTask whose completion sets the result,
 * RESULT_OK or RESULT_CANCELED depending on saveFailed, and finishes the activity.
 */
package com.landevio.sdk.ext;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.ui.MPCamera;
import com.landevio.sdk.mpbasecore.ui.MPPreviewWidget;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpdocumentqualitydetect.DocQualityInitParam;
import com.landevio.sdk.mpdocumentqualitydetect.DocQualityParam;
import com.landevio.sdk.mpdocumentqualitydetect.DocQualityResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Camera activity that checks every fifth preview frame for document quality. On the first frame
 * with quality 0 (passed) it stops the preview, saves that frame as JPEG in the background, and
 * returns its path.
 */
public class MPDocQualActivity extends MPAbsAlgorithmActivity {

	private static final String logTag = MPDocQualActivity.class.getSimpleName();

	String resPackage;
	private String savePath;
	private MPPreviewWidget previewWidget;
	MPCamera previewController;
	ImageButton flashButton;
	private ImageButton closeButton;

	private int previewWidth;
	private int previewHeight;

	Handler handler = new DocQualHandler(this);
	/**
	 * 默认保存到SD卡根目录下Micropattern/APP/DocQual/文件夹
	 */
	private static final String saveDirectory = Environment
			.getExternalStorageDirectory()
			+ "/" + ("Landevio/APP/DocQual/");

	private DocQualityParam detectParam;
	/**
	 * Set on the first passing frame. From then on, sampled frames are only logged.
	 */
	private boolean detectDone = false;

	private int frameCounter = 0;

	/**
	 * Set before the algorithm runs and cleared only when a frame fails the check. After a pass it
	 * stays true alongside detectDone.
	 */
	private boolean detectBusy = false;
	/**
	 * Written by saveYuvToJpeg on the worker thread and read in onPostExecute on the main thread,
	 * after the save has finished.
	 */
	private boolean saveFailed = false;
	DocQualityInitParam initParam;

	/**
	 * 从意图参数中获取信息
	 */
	private void loadIntentExtras() {
		Intent openIntent = getIntent();
		// 图片保存路径
		this.savePath = openIntent.getStringExtra("savePath");
		this.resPackage = openIntent.getStringExtra("package");
		// The default name has one-second resolution. Two saves in the same second get the same
		// path, and the later one overwrites the earlier, because FileOutputStream truncates an
		// existing file.
		if (TextUtils.isEmpty(savePath)) {
			savePath = saveDirectory + "doc_" + createTimestampName() + ".jpg";
		}
	}

	/**
	 * 将yuv数据转化为图片保存
	 * 
	 * @param rgb
	 * @param width
	 * @param height
	 * @param rectInfo
	 * @param path
	 */
	private void saveYuvToJpeg(byte[] rgb, int width, int height,
			Rect rectInfo, String path) {
		try {
			YuvImage image = new YuvImage(rgb, ImageFormat.NV21, width, height,
					null);
			File newFile = new File(path);
			if (!newFile.getParentFile().exists()) {
				newFile.getParentFile().mkdirs();
			}
			if (!newFile.exists()) {
				newFile.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(newFile);
			if (rectInfo == null) {
				image.compressToJpeg(new Rect(0, 0, width, height), 100, out);
			} else {
				image.compressToJpeg(rectInfo, 100, out);
			}
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			saveFailed = true;
			e.printStackTrace();
		} catch (IOException e) {
			saveFailed = true;
			e.printStackTrace();
		}
	}

	private void initPreview() {
		this.previewController = new MPCamera(this, MPDocQualActivity.this, 0);
		this.previewWidget.init(this.previewController);
	}

	/**
	 * 绑定界面元素
	 */
	private void bindViews() {
		this.previewWidget = (MPPreviewWidget) findViewById(MpUtils
				.getResourceId(resPackage, "id", "svDetect"));
		this.closeButton = (ImageButton) findViewById(MpUtils.getResourceId(
				resPackage, "id", "imgbtnClose"));
		this.flashButton = (ImageButton) findViewById(MpUtils.getResourceId(
				resPackage, "id", "imgbtnFlash"));
	}

	private void bindListeners() {
		this.closeButton.setOnClickListener(new DocQualCloseListener(this));
		this.flashButton.setOnClickListener(new DocQualFlashListener(this));
	}

	private String createTimestampName() {
		Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyyMMdd_HHmmss");
		return sdf.format(now);
	}

	/**
	 * Moves the JPEG encoding and file write off the frame-delivery path. params[0] must be the
	 * NV21 byte array of the passing frame.
	 */
	private class DocSaveTask extends AsyncTask<Object, Object, Void> {
		@Override
		protected Void doInBackground(Object... params) {
			return saveInBackground(params);
		}
		
		protected Void saveInBackground(Object... params) {
			// 将原始图像数据保存为jpeg
			saveYuvToJpeg((byte[]) params[0], previewWidth,
					previewHeight, null, savePath);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			finishWithResult(result);
		}
		
		protected void finishWithResult(Void result) {
			Intent intent = new Intent();
			intent.putExtra("savePath", savePath);
			// The "savePath" extra is sent even on failure. The result code is the only sign of
			// whether the file was written.
			setResult(saveFailed ? RESULT_CANCELED : RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		loadIntentExtras();
		// requestWindowFeature must be called before setContentView, and it is called before
		// super.onCreate as well.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 取消顶部状态栏的显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (TextUtils.isEmpty(resPackage)) {
			resPackage = getApplicationContext().getPackageName();
		}
		int main_View = MpUtils.getResourceId(resPackage,
				"layout", "mp_doc_qual_activity");
		setContentView(main_View);

		this.bindViews();
		this.initPreview();
		// Listeners are attached after bindViews, because they need the button references it
		// assigns.
		this.bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onDetectedRestart() {
	}

	@Override
	protected boolean onDetectedSuccess(String picSavePath,
			Bitmap detectBitmap) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate already built the controller, so this only rebuilds one that onPause released.
		if (this.previewController == null) {
			this.initPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping, releasing and nulling the controller lets onResume tell that a new camera is
		// needed. onPreviewFrame also skips frames while the controller is null.
		if (this.previewController != null) {
			this.previewController.stopPreview();
			this.previewController.release();
			this.previewController = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * 构造算法初始化参数
	 */
	@Override
	protected void constructInitParam() {
		this.initParam = new DocQualityInitParam();
		this.initParam.context = getApplicationContext();
	}

	@Override
	protected void initAlgorithmAgent() {
		this.mAlgAgent = new MPAlgorithmAgent(this,
				11);
	}

	@Override
	protected void initAlgorithmListener() {
		this.mListener = new DocQualAlgorithmProvider(this);
	}

	@Override
	protected void onAlgorithInit(int initCode) {

		if (initCode < 0) {
			Toast.makeText(MPDocQualActivity.this, "Algorithm init fail!",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onPreviewFrame(byte[] rawData, Camera camera) {
		
		// The size is read lazily from the first frame. If the camera parameters cannot be read,
		// the frame is dropped and the next frame retries.
		if (previewWidth == 0 || previewHeight == 0) {
			try {
				previewWidth = camera.getParameters().getPreviewSize().width;
				previewHeight = camera.getParameters().getPreviewSize().height;
			} catch (Exception ex) {
				Logger.warn(logTag, "camera get parameters failed");
				return;
			}
		}
		frameCounter++;
		// Only every fifth frame is examined: frames 5, 10, 15 and so on. The counter still
		// advances for frames skipped by the busy or done checks.
		if (frameCounter % 5 == 0) {
			if (detectBusy || detectDone) {
				Logger.debug(logTag,
						"onPreviewFrame detect is finish or isDetecting");
			} else {
				// A frame arriving after onPause has released the controller is ignored.
				// detectBusy stays false, so later frames are still tried.
				if (this.previewController == null) {
					
				} else {
					detectBusy = true;
					this.detectParam = new DocQualityParam();
					this.detectParam.imageData = rawData;
					this.detectParam.width = previewWidth;
					this.detectParam.height = previewHeight;
					this.detectParam.cropWidth = 6;
					this.detectParam.cropHeight = 0;
					// 检测耗时
					long t1 = System.nanoTime();
					DocQualityResult docResult = (DocQualityResult) this.mAlgAgent
							.executeAlgorithm(this.detectParam);
					long t2 = System.nanoTime();
					Logger.info(logTag,
							"MPDocumentQualDetectAlgorithm on prview 每帧检测耗时============: "
									+ (t2 - t1) / 1000000 + "毫秒");
					Logger.info(logTag,
							"============================docResult: "
									+ docResult.quality);
					switch (docResult.quality) {
					case 0: {
						// 证明检测成功
						this.detectDone = true;
						this.previewController.stopPreview();
						/*
						 * 图像保存
						 */
						new DocSaveTask().execute(detectParam.imageData);
					}
						break;
					default:
						// 重置检测状态，继续检测后续帧
						detectBusy = false;
						Logger.debug(logTag,
								"MPDocumentQualDetectAlgorithm on prview detect error");
						break;
					}

				}
			}
		}
	}
}
