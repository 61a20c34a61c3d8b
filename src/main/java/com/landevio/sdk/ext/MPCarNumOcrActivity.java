/*
 * Runs a licence-plate reader over live camera preview frames and returns the first confident
 * reading to the calling activity. onCreate reads the intent extras, inflates a layout found by
 * name in resPackage, binds the close, flash and manual-capture buttons, and attaches an MPCamera
 * to the preview widget. Each preview frame goes to the algorithm agent with a recognition region
 * scaled to the preview size. The first result with error code 0 and confidence above 75 sets
 * detectIsFinish, optionally writes the returned image as JPEG, and finishes with the plate
 * number, colour and image path.
 */
package com.landevio.sdk.ext;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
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
import com.landevio.sdk.mpcarnumocr.CarNumOcrInitParam;
import com.landevio.sdk.mpcarnumocr.CarNumOcrParam;
import com.landevio.sdk.mpcarnumocr.CarNumOcrResult;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class MPCarNumOcrActivity extends MPAbsAlgorithmActivity {

	/**
	 * Package used to look up layout and view ids by name; onCreate falls back to the
	 * application's own package when the extra is empty.
	 */
	String resPackage;
	private String savePath;
	private MPPreviewWidget previewWidget;

	ImageButton flashButton;

	boolean modeFlag;

	private int previewWidth;
	private int previewHeight;

	private String devCode;

	private ImageButton manualButton;
	private ImageButton closeButton;

	/**
	 * Runs before super.onCreate, so every field read here is ready before the base class and the
	 * layout code use it.
	 */
	private void obtainParamFromIntent() {
		Intent openIntent = getIntent();
		modeFlag = openIntent.getBooleanExtra("modeflag", false);
		devCode = openIntent.getStringExtra("devcode");
		// 车牌号图片保存路径
		savePath = openIntent.getStringExtra("savepath");
		resPackage = openIntent.getStringExtra("package");

		// 按需创建目录
		File file = new File(savePath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 保存原始Yuv图像
	 * 
	 * @param savePath
	 * @param imageData
	 */
	private void saveYuvFrame(String savePath, byte[] imageData) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		YuvImage yuv = new YuvImage(imageData, ImageFormat.NV21, previewHeight,
				previewWidth, null);
		yuv.compressToJpeg(new Rect(0, 0, previewHeight, previewWidth), 100,
				baos);
		Bitmap decoded = BitmapFactory.decodeByteArray(
				baos.toByteArray(), 0, baos.size(), opts);
		// The matrix is null, so this makes an unrotated copy of the decoded bitmap.
		Bitmap imageCopy = Bitmap.createBitmap(decoded, 0, 0,
				decoded.getWidth(), decoded.getHeight(), null,
				true);
		saveBitmap(savePath, imageCopy);
	}

	/**
	 * 绑定界面元素
	 */
	private void bingUIElement() {
		this.previewWidget = (MPPreviewWidget) findViewById(MpUtils
				.getResourceId(this.resPackage, "id",
						"surfaceViwe_video"));
		this.closeButton = (ImageButton) findViewById(MpUtils.getResourceId(
				this.resPackage, "id", "back_camera"));
		this.flashButton = (ImageButton) findViewById(MpUtils.getResourceId(
				this.resPackage, "id", "flash_camera"));
		this.manualButton = (ImageButton) findViewById(MpUtils.getResourceId(
				this.resPackage, "id", "img_btn_take_pic"));
		this.closeButton.setOnClickListener(new CarNumCloseListener(this));
		this.flashButton.setOnClickListener(new CarNumFlashListener(this));
		this.manualButton.setOnClickListener(new CarNumManualCaptureListener(this));
	}

	/**
	 * 初始化预览
	 */
	private void initPreview() {
		// mPreview is the package-visible field declared further down, not a local variable.
		mPreview = new MPCamera(this, MPCarNumOcrActivity.this, 0);
		previewWidget.init(mPreview);
	}

	/**
	 * Replaces any existing file at savePath and writes the bitmap as JPEG at quality 100.
	 * Exceptions are only printed, so the same path is returned whether or not the write worked.
	 */
	public String saveBitmap(String savePath, Bitmap mbitmap) {
		Bitmap bitmap = mbitmap;
		File file = new File(savePath);
		if (file.exists())
			file.delete();
		try {
			file.createNewFile();
			BufferedOutputStream bos = null;
			bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return savePath;
	}

	@Override
	protected void constructInitParam() {

		this.mInitParam = new CarNumOcrInitParam();
		this.mInitParam.context = MPCarNumOcrActivity.this;
	}

	@Override
	protected void initAlgorithmAgent() {
		this.mAlgAgent = new MPAlgorithmAgent(this, 9);
	}

	@Override
	protected void initAlgorithmListener() {
		this.mListener = new CarNumAlgorithmProvider(this);
	}

	@Override
	protected void onAlgorithInit(int initCode) {
		if (initCode < 0) {
			Toast.makeText(MPCarNumOcrActivity.this, "Algorithm init fail!",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private int detectState = -1;
	MPCamera mPreview;
	CarNumOcrInitParam mInitParam;
	private CarNumOcrParam mDetectParam;

	/**
	 * 检测是否已完成
	 */
	private boolean detectIsFinish = false;
	int intiCode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		obtainParamFromIntent();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 取消顶部状态栏的显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Runs after obtainParamFromIntent, so a missing "package" extra still leaves a package in
		// which getResourceId can find the layout and views.
		if (TextUtils.isEmpty(resPackage)) {
			resPackage = getApplicationContext().getPackageName();
		}
		int main_View = MpUtils.getResourceId(resPackage,
				"layout", "mp_carnum_activity_ocr");
		setContentView(main_View);
		/* 绑定界面控件 */
		bingUIElement();
		/* 初始化预览控件 */
		initPreview();
	}

	@Override
	protected void onDetectedRestart() {
	}

	@Override
	protected boolean onDetectedSuccess(String savePath, Bitmap saveBitmap) {
		return false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if(detectIsFinish){
			Logger.debug("MPCarNumOcrActivity", "onPreviewFrame detect is finish");
		}else{
			// The preview size is read only once, on the first frame. If reading the camera
			// parameters throws, that frame is dropped and the next frame tries again.
			if (previewWidth == 0 || previewHeight == 0) {
				try {
					previewWidth = camera.getParameters().getPreviewSize().width;
					previewHeight = camera.getParameters().getPreviewSize().height;
				} catch (Exception ex) {
					Logger.warn("MPCarNumOcrActivity", "camera get parameters failed");
					return;
				}
			}
			mDetectParam = new CarNumOcrParam();
			mDetectParam.imageData = data;
			mDetectParam.deviceCode = devCode;
			mDetectParam.imageWidth = previewWidth;
			mDetectParam.imageHeight = previewHeight;
			mDetectParam.detectMode = 1;
			// The recognition region is given on a 1080 x 1920 grid: x values are scaled by
			// previewHeight/1080 and y values by previewWidth/1920. For a 1280 x 720 preview both
			// factors are 0.667, which gives left 160, top 380, right 560 and bottom 780.
			float[] screenFactor = { (float)previewHeight / 1080, (float)previewWidth / 1920};
			int[] xy = {240, 570, 840, 1170};
			mDetectParam.regionLeft = (int)(screenFactor[0] * xy[0]);
			mDetectParam.regionTop = (int)(screenFactor[1] * xy[1]);
			mDetectParam.regionRight = (int)(screenFactor[0] * xy[2]);
			mDetectParam.regionBottom = (int)(screenFactor[1] * xy[3]);
			
			long startTime = System.nanoTime();
			// The algorithm runs on the thread that delivers the frame. The nanoTime difference
			// divided by 1,000,000 is logged as whole milliseconds.
			CarNumOcrResult outParam = (CarNumOcrResult) this.mAlgAgent.executeAlgorithm(mDetectParam);
			long endTime = System.nanoTime();
			Logger.debug("MPCarNumOcrActivity",
					"onPreviewFrame ----> 每帧检测耗时: " + (endTime - startTime) / 1000000 + "毫秒");

			Logger.info("MPCarNumOcrActivity", "detect result ="
					+ outParam.errorCode + ",number="
					+ outParam.plateNumber + ",outData null="
					+ (outParam.image == null ? true : false));
			// 获取检测结果
			if (outParam.errorCode != 0
					|| outParam.confidence <= 75) {
				// 未检测到车牌号
			} else {
				// 检测完成
				detectIsFinish = true;
				// 保存检测图片
				if (outParam.image != null) {
					// The image is written before finish, on the same thread, so the file exists
					// by the time the caller reads the "path" extra.
					saveYuvFrame(savePath + File.separator + "mp_car_num.jpg",
							outParam.image);
				}
				// 返回结果
				Intent returnIntent = new Intent();
				returnIntent.putExtra("number", outParam.plateNumber);
				returnIntent.putExtra("color", outParam.plateColor);
				// "path" is set only when the algorithm returned image data, so the caller must
				// allow it to be missing.
				if (outParam.image != null) {
					returnIntent.putExtra("path", savePath + File.separator
							+ "mp_car_num.jpg");
				}
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		}
	}
}
