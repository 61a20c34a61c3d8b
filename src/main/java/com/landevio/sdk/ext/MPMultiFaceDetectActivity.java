/*
 * Runs a full-screen camera preview that detects several faces per frame, draws a tracked box for
 * each face and acts on each face's best image. Each preview frame goes from onPreviewFrame to
 * detectFaces, which runs the algorithm agent, and then to handleDetectResult, which maps face
 * coordinates to screen pixels and keeps one overlay view per track id. In mode 1 a best face is
 * cropped and saved to disk, and detection pauses until a handler message clears isSavingBest. In
 * any other mode a FaceSignInTask sends the crop to the sign-in server, and its result is shown in
 * a popup that closes itself after three seconds.
 */
package com.landevio.sdk.ext;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.ui.MPCamera;
import com.landevio.sdk.mpbasecore.ui.MPDrawView;
import com.landevio.sdk.mpbasecore.ui.MPPreviewWidget;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpfacecapture.MPMultiFaceDetectInitParam;
import com.landevio.sdk.mpfacecapture.MPMultiFaceDetectParam;
import com.landevio.sdk.mpfacecapture.MPMultiFaceDetectResult;
import com.landevio.sdk.mpfacecapture.MPMultiFaceDetectResult.FaceTrackInfo;
import com.landevio.sdk.operate.Base64Codec;
import com.landevio.sdk.operate.OperateResult;
import com.landevio.sdk.operate.OperationRequest;
import com.landevio.sdk.operate.ServerSettings;
import com.landevio.sdk.operate.StudentInfo;
import com.landevio.sdk.operate.StudentOperateTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MPMultiFaceDetectActivity extends MPAbsAlgorithmActivity {

	private Context appContext;

	private ImageButton backButton;
	ImageButton cameraSwitchButton;
	private TextView recordResultText;

	/**
	 * Maps each face track id to the overlay view drawing its box; removeStaleFaceViews drops
	 * entries whose id is missing from the latest frame.
	 */
	private HashMap<Integer, MPDrawView> faceViews;
	MPPreviewWidget previewWidget;

	private boolean tipsEnabled = true;
	TextView tipsText;

	private LayoutInflater layoutInflater;
	PopupWindow signInResultPopup;
	PopupWindow signInFailedPopup;
	View rootView;
	LinearLayout resultLayout;
	private FrameLayout faceOverlayLayout;

	TextView resultNameText;
	TextView resultClassText;
	ImageView headImageView;
	TextView resultStatusText;

	private int screenWidth;

	private int screenHeight;
	int previewWidth;
	private int previewHeight;

	/**
	 * Screen-to-preview ratios, set once from the first frame's preview size; they turn preview
	 * coordinates into overlay pixels.
	 */
	private float scaleX;

	private float scaleY;

	String packageName;

	MPCamera cameraController;

	private String savePath = "";

	private String defaultSaveDir = Environment
			.getExternalStorageDirectory()
			+ "/FaceKit/APP/MultiFaceDetect/";

	/**
	 * Track ids that already signed in successfully, so the same tracked face is not sent to the
	 * server twice.
	 */
	private ArrayList<Integer> signedFaceIds = new ArrayList<Integer>();

	/**
	 * Successful sign-ins waiting to be shown; the background task appends and showSignInSuccess
	 * removes the head after showing it.
	 */
	LinkedList<StudentInfo> pendingStudents = new LinkedList<StudentInfo>();

	/**
	 * Faces the server rejected, consumed head-first by showSignInFailed.
	 */
	LinkedList<FaceTrackInfo> failedFaces = new LinkedList<FaceTrackInfo>();

	MPMultiFaceDetectInitParam faceConfig;

	int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;

	private MPMultiFaceDetectParam detectParam;

	/**
	 * While true, onPreviewFrame skips detection; set after a best image is saved in mode 1 and
	 * cleared by message 256.
	 */
	private boolean isSavingBest = false;

	private int faceCount;

	/**
	 * Increasing frame counter passed to the algorithm as the frame time, one step per detected
	 * frame.
	 */
	private int frameIndex = 0;
	/**
	 * Track ids present in the most recent frame, rebuilt on every result.
	 */
	ArrayList<Integer> currentFaceIds = new ArrayList<Integer>();

	private int mode;

	private String serverUrl;

	private StudentInfo currentStudent;

	private StudentInfo parsedStudent;

	private Toast toast;

	private OperationRequest signInRequest;

	/**
	 * Created as a field of the activity, so its messages run on the main thread, where popups and
	 * text views may be touched. Message 256 resumes detection, 260 and 262 dismiss the result and
	 * failure popups, and 263 and 264 set the too-dark and too-bright lighting tips.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 256:
				if (!isSavingBest || cameraController == null) {
					return;
				}
				isSavingBest = false;
				break;
			case 260:
				if (isFinishing()) {
					return;
				}
				// isDestroyed exists only from API 17, so older devices dismiss without that
				// check.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

					if (!isDestroyed()) {
						signInResultPopup.dismiss();
					}
				} else {
					signInResultPopup.dismiss();
				}

				break;
			case 262:
				if (isFinishing()) {
					return;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (!isDestroyed()) {
						signInFailedPopup.dismiss();
					}
				} else {
					signInFailedPopup.dismiss();
				}
				break;
			case 263:
				tipsText.setText("光线过暗");
				break;
			case 264:
				tipsText.setText("光线过亮");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Returns 0 once the JPEG is written at quality 70, or -1 if any step throws; missing parent
	 * directories are created first.
	 */
	private int saveBitmap(String savePath, Bitmap bitmap) {

		int flag = -1;
		FileOutputStream fos = null;
		try {
			File file = new File(savePath);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			flag = 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return flag;
	}

	/**
	 * Converts the tracker's packed BGR frame to an ARGB bitmap and cuts out a head area twice the
	 * face box in each dimension. It returns null and saves nothing when that area leaves the
	 * frame. The fourth argument is not read.
	 */
	private Bitmap cropHeadImage(byte[] bgrImg, FaceTrackInfo faceInfo,
			String savePath, String savaPath2) {

		// Any earlier head file is deleted first, so a failed crop leaves no stale image at
		// savePath.
		File file = new File(savePath);
		if (file.exists()) {
			file.delete();
		}

		Bitmap bitmap = null;
		int width = faceInfo.imgWidth;
		int height = faceInfo.imgHeight;
		int[] colors = new int[width * height];
		int bgrIndex = 0;
		int index = 0;
		for (int h = 0; h < height; h++) {
			for (int w = 0; w < width; w++) {
				// Each pixel takes three bytes in B, G, R order. For example, bytes 10, 20, 30
				// give 0xFF1E140A. The 0xFF mask stops signed bytes from spreading into the upper
				// bits.
				colors[index++] = 0xFF000000
						| ((bgrImg[bgrIndex + 2] & 0x000000FF) << 16)
						| ((bgrImg[bgrIndex + 1] & 0x000000FF) << 8)
						| (bgrImg[bgrIndex + 0] & 0x000000FF);

				bgrIndex += 3;

			}
		}

		Bitmap sourceBitmap = Bitmap.createBitmap(colors, width, height,
				Bitmap.Config.ARGB_8888);

		int x = 0;
		int y = 0;
		int w = 0;
		int h = 0;

		// The box is widened by half a face on every side. For example, a face at x=200 with width
		// 100 gives a crop from x=150 with width 200, which covers 150 to 350.
		int offset = faceInfo.x - faceInfo.width / 2;
		x = offset;
		offset = faceInfo.y - faceInfo.height / 2;
		y = offset;
		w = faceInfo.width * 2;
		h = faceInfo.height * 2;

		// 排除检测偏差
		if ((x < 0) || (y < 0) || ((x + w) > width) || ((y + h) > height)) {
			Logger.warn(MPMultiFaceDetectActivity.class.getSimpleName(),
					"head rect error");
			Logger.debug(MPMultiFaceDetectActivity.class.getSimpleName(),
					"left:" + x + ", width:" + w + ", imgWidth :" + width);
			Logger.debug(MPMultiFaceDetectActivity.class.getSimpleName(),
					"top:" + y + ", height:" + h + ", imgHeight :" + height);
			mHandler.obtainMessage(261).sendToTarget();
			return null;
		}

		bitmap = Bitmap.createBitmap(sourceBitmap, x, y, w, h);
		saveBitmap(savePath, bitmap);

		return bitmap;
	}

	/**
	 * Builds a fresh parameter object for each frame and runs the algorithm synchronously. The
	 * preview width and height go in faceLeft and faceTop, and the fixed values 3 and 0 fill the
	 * other two fields.
	 */
	private MPMultiFaceDetectResult detectFaces(byte[] imageData, int width,
			int height) {
		detectParam = new MPMultiFaceDetectParam();
		detectParam.imageData = imageData;
		detectParam.faceLeft = width;
		detectParam.faceTop = height;
		detectParam.faceWidth = 3;
		detectParam.faceHeight = 0;
		detectParam.frameTime = frameIndex++;

		return (MPMultiFaceDetectResult) mAlgAgent
				.executeAlgorithm(detectParam);
	}

	/**
	 * Background sign-in for one face. It returns null when there is nothing to show, "netError"
	 * when the request got no response, "error" when the server rejects the face, and otherwise
	 * the student's image path. Only in the last case is a student queued in pendingStudents.
	 */
	class FaceSignInTask extends AsyncTask<Object, Void, String> {

		@Override
		protected String doInBackground(Object... params) {
			byte[] bgrImg = (byte[]) params[0];
			FaceTrackInfo temp = (FaceTrackInfo) params[1];
			// A track id that already signed in is skipped before any cropping or network work.
			if (signedFaceIds.contains(temp.id)) {
				return null;
			}
			if (TextUtils.isEmpty(savePath)) {
				savePath = defaultSaveDir + "_head.jpg";
			}

			cropHeadImage(bgrImg, temp, savePath, null);
			try {
				// currentStudent is one shared object, reused and overwritten by every task.
				currentStudent.studentImage = Base64Codec.encodeFileToBase64(savePath);
				currentStudent.classesName = ServerSettings
						.getLibName(getApplicationContext());

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			signInRequest.studentInfo = currentStudent;
			if (TextUtils.isEmpty(currentStudent.studentImage)) {
				return null;
			}
			OperateResult result = StudentOperateTools
					.performOperation(signInRequest);

			// Result code "-00001" is treated here as an unreachable server, which the UI reports
			// as a network failure.
			if ("-00001".equals(result.resultCode)) {
				Logger.debug(MPMultiFaceDetectActivity.class.getSimpleName(),
						"MPOperateTools.doFaceSignInRequest response = null ");
				return "netError";
			}

			try {
				Logger.debug(MPMultiFaceDetectActivity.class.getSimpleName(),
						"返回码:" + result.resultCode + ", 结果:" + result.resultMessage
								+ ", data = " + result.resultData);
				if (!"0".equals(result.resultCode)) {
					failedFaces.add(temp);
					return "error";
				}

				String name = "";
				JSONObject object = new JSONObject(result.resultData);
				parsedStudent = new StudentInfo();
				String url = object.optString("classesName");
				parsedStudent.classesName = url;
				name = object.optString("stuNO");
				parsedStudent.studentNo = name;
				name = object.optString("stuName");
				parsedStudent.studentName = name;
				url = object.optString("stuImage");
				parsedStudent.studentImage = url;
				// The check is repeated because several tasks for the same id can run before any
				// of them records success.
				if (!signedFaceIds.contains(temp.id)) {
					signedFaceIds.add(Integer.valueOf(temp.id));
				}
				pendingStudents.add(parsedStudent);
				return url;

			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * Runs on the main thread; it skips all UI work once the activity is finishing or
		 * destroyed, so no popup is shown on a dead window.
		 */
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {

			if (isFinishing()) {
				return;
			}
			if (isDestroyed()) {
				return;
			}
			if (result == null) {
				return;
			}
			if ("error".equals(result)) {
				if (failedFaces.size() > 0) {
					showSignInFailed(failedFaces.getFirst());
				}
			} else if ("netError".equals(result)) {
				showToast("连接服务器失败,请检测网络", Toast.LENGTH_SHORT);
			} else {
				tipsText.setText(getString(MpUtils.getResourceId(packageName,
						"string", "mp_multi_facedetect_tv_record_title")));
						// 显示签到成功popupwindow
				showSignInSuccess(pendingStudents.getFirst());
			}

		}
	}

	/**
	 * Precondition: the argument has just been queued in pendingStudents, because the method
	 * removes the head of that queue. The head image loads asynchronously from serverUrl plus the
	 * server-given path. The calling thread is paused for 200 ms, and message 260 dismisses the
	 * popup three seconds later.
	 */
	@SuppressLint("NewApi")
	void showSignInSuccess(StudentInfo student) {

		Glide.with(appContext)
				.load(serverUrl + student.studentImage)
				.into(headImageView);
		SystemClock.sleep(200);
		resultLayout.setBackgroundColor(Color.GREEN);
		resultStatusText.setText("签到成功");
		resultNameText.setText("姓名:" + student.studentName);
		resultClassText.setText("班级:" + student.classesName + "/学号:" + student.studentNo);

		signInResultPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		pendingStudents.removeFirst();
		mHandler.sendEmptyMessageDelayed(260, 3000);
	}

	/**
	 * Places the failure popup at the face's top-left corner in screen pixels, mirroring x for the
	 * front camera in the same way as handleDetectResult. It removes the head of failedFaces and
	 * schedules message 262 to dismiss it after three seconds.
	 */
	void showSignInFailed(FaceTrackInfo faceInfo) {
		int x = 0;
		int y = 0;
		if (cameraFacing == 1) {
			x = (int) (previewWidth * scaleX - faceInfo.x * scaleX - faceInfo.width
					* scaleX);
		} else {
			x = (int) (faceInfo.x * scaleX);
		}
		y = (int) (faceInfo.y * scaleY);
		signInFailedPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, x, y);
		failedFaces.removeFirst();
		mHandler.sendEmptyMessageDelayed(262, 3000);
	}

	/**
	 * Per face it makes sure a box view exists, draws the mapped rectangle, updates the lighting
	 * tips, and starts saving or sign-in when the face's flag is 1. Overlay views for faces that
	 * left the frame are then removed.
	 */
	private void handleDetectResult(MPMultiFaceDetectResult result) {
		faceCount = result.faceCount;
		currentFaceIds.clear();
		if (faceCount > 0) {
			for (int i = 0; i < faceCount; i++) {
				int faceId = result.faceList.get(i).id;
				currentFaceIds.add(faceId);
				Logger.debug(MPMultiFaceDetectActivity.class.getSimpleName(),
						"faceID = " + faceId);
				// No new box view is created while the success popup shows, so new faces get no
				// box until it closes, because drawFaceRect ignores a null view.
				if (faceViews.get(faceId) == null && !signInResultPopup.isShowing()) {
					MPDrawView faceView = createFaceDrawView();
					faceOverlayLayout.addView(faceView);
					faceViews.put(faceId, faceView);
				}
				FaceTrackInfo info = result.faceList.get(i);

				int startX = 0;
				int endX = 0;
				int startY = 0;
				int endY = 0;

				// The front camera is value 1 and its image is mirrored, so x is flipped. For
				// example, with previewWidth 640, scaleX 2, x 100 and width 80: startX = (640 −
				// 100 − 80) × 2 = 920 and endX = 1080. The back camera gives startX 200.
				if (cameraFacing == 1) {
					startX = (int) (previewWidth * scaleX - info.x * scaleX - info.width
							* scaleX);
				} else {
					startX = (int) (info.x * scaleX);
				}
				startY = (int) (info.y * scaleY);
				endX = (int) (startX + info.width * scaleX);
				endY = (int) (startY + info.height * scaleY);

				drawFaceRect(faceViews.get(faceId), startX, startY, endX, endY);

				if (tipsEnabled) {
					if (info.angle != 0) {
						tipsText.setText("人脸角度:" + info.angle + ", 光线强度:"
								+ info.brightness);

					}
				}
				if (tipsEnabled) {
					int brightness = info.brightness;

					// A brightness of 0 raises no tip; only values below 50 or above 220 post a
					// lighting message.
					if (brightness != 0) {
						if (brightness < 50)
							mHandler.sendEmptyMessage(263);
					}
				}
				if (tipsEnabled) {
					int brightness = info.brightness;

					if (brightness != 0) {
						if (brightness > 220)
							mHandler.sendEmptyMessage(264);
					}
				}

				if (info.flag == 1) {
					Logger.debug(MPMultiFaceDetectActivity.class.getSimpleName(),
							"face detect finished , out best img, faceID:"
									+ faceId);

					if (mode == 1) {
						if (TextUtils.isEmpty(savePath)) {
							savePath = defaultSaveDir + "_head.jpg";
						}
						// Once the best picture is saved, detection pauses;
						// if saving fails, tracking goes on.
						Bitmap bitmap = cropHeadImage(result.trackData, info, savePath,
								null);
						if (bitmap != null) {
							// pause facedetect;
							isSavingBest = true;
							// A zero delay still defers the reset to a later main-thread turn, so
							// frames arriving in between are skipped.
							mHandler.sendEmptyMessageDelayed(256, 0);
						} else {
							isSavingBest = false;
						}

					} else {
						// trackData is the BGR frame that cropHeadImage expects; each best image
						// starts its own task.
						new FaceSignInTask().execute(result.trackData, info);
					}
				}
				Logger.debug(
						MPMultiFaceDetectActivity.class.getSimpleName(),
						"faceID:" + faceId + ", outFlag:" + info.flag
								+ ", outIndex:" + info.outIndex);
			}
			
			removeStaleFaceViews();
		} else {
			removeStaleFaceViews();
			tipsText.setText(getString(MpUtils.getResourceId(packageName,
					"string", "mp_multi_facedetect_tv_record_title")));
		}
	}

	/**
	 * Views are removed from the layout inside the loop, and map entries are dropped afterwards
	 * with retainAll, so the map is not changed while it is being iterated. An empty
	 * currentFaceIds clears every box.
	 */
	final void removeStaleFaceViews() {
		// 移除当前帧中已不存在的人脸框
		for (Map.Entry<Integer, MPDrawView> entry : faceViews.entrySet()) {
			int faceId = entry.getKey();
			if (!currentFaceIds.contains(faceId)) {
				faceOverlayLayout.removeView(faceViews.get(faceId));
			}
		}
		faceViews.keySet().retainAll(currentFaceIds);
	}

	/**
	 * One Toast is kept and reused, so a new message replaces the text already showing instead of
	 * queueing another toast.
	 */
	private void showToast(String text, int duration) {
		if (toast == null) {
			toast = Toast.makeText(this, text, duration);
		} else {
			toast.setText(text);
		}
		toast.show();

	}

	private MPDrawView createFaceDrawView() {
		MPDrawView drawView = new MPDrawView(appContext);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		drawView.setLayoutParams(params);
		return drawView;
	}

	/**
	 * Does nothing below Android M. Otherwise it asks for camera and external-storage access
	 * together, but only when the camera is not yet granted.
	 */
	public void requestCameraPermission() {
		if (!isMarshmallowOrAbove())
			return;
		if (!hasCameraPermission()) {
			shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
			requestPermissions(
					new String[] { Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE },
					1543);
		}
	}

	/**
	 * Runs before super.onCreate. savePath may come back null here, which the later
	 * TextUtils.isEmpty checks treat like empty. serverUrl ends in a slash so that a relative
	 * image path can be appended directly.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();

		packageName = intent.getStringExtra("package");

		savePath = intent.getStringExtra("savePath");
		mode = intent.getIntExtra("mode_flag", 0);
		serverUrl = "http://"
				+ ServerSettings.getServerIp(getApplicationContext()) + ":"
				+ ServerSettings.getServerPort(getApplicationContext()) + "/";
	}

	/**
	 * Builds the single request object that every FaceSignInTask reuses, using operation type 2
	 * and the stored server host and port.
	 */
	private void initSignInData() {
		signInRequest = new OperationRequest();

		signInRequest.host = ServerSettings.getServerIp(getApplicationContext());
		signInRequest.port = ServerSettings.getServerPort(getApplicationContext());
		signInRequest.operationType = 2;
		currentStudent = new StudentInfo();
	}

	/**
	 * Screen size is captured here so onPreviewFrame can compute scaleX and scaleY. The popup text
	 * views belong only to the result popup, so the failure popup shows its layout unfilled.
	 */
	private void initViews() {
		WindowManager wm = getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		backButton = (ImageButton) findViewById(MpUtils.getResourceId(
				packageName, "id", "imgbtn_back"));

		cameraSwitchButton = (ImageButton) findViewById(MpUtils
				.getResourceId(packageName, "id", "btn_camera_change"));

		previewWidget = (MPPreviewWidget) findViewById(MpUtils
				.getResourceId(packageName, "id",
						"sv_facequalitydetect_record"));
		recordResultText = (TextView) findViewById(MpUtils.getResourceId(
				packageName, "id", "tv_facequalitydetect_record_result"));

		tipsText = (TextView) findViewById(MpUtils.getResourceId(packageName,
				"id", "tv_multi_face_detect_tips"));

		faceOverlayLayout = (FrameLayout) findViewById(MpUtils.getResourceId(
				packageName, "id", "fl_mul_face_detect"));

		faceViews = new HashMap<Integer, MPDrawView>();

		layoutInflater = LayoutInflater.from(this);
		View popupSignInResult = layoutInflater.inflate(MpUtils.getResourceId(
				packageName, "layout",
				"mp_multi_face_detect_popwindow_sign_in_result"), null);
		// 签到失败弹窗与签到结果弹窗共用同一布局（资源中没有单独的失败布局）
		View popupSignInFailed = layoutInflater.inflate(MpUtils.getResourceId(
				packageName, "layout",
				"mp_multi_face_detect_popwindow_sign_in_result"), null);
		signInResultPopup = new PopupWindow(popupSignInResult,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		signInFailedPopup = new PopupWindow(popupSignInFailed,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Both popups are created focusable; the background drawable is set so they have a window
		// background.
		signInResultPopup.setBackgroundDrawable(new ColorDrawable());
		signInFailedPopup.setBackgroundDrawable(new ColorDrawable());
		// The window's decor view serves only as the anchor for the popups.
		rootView = getWindow().getDecorView();

		resultLayout = (LinearLayout) popupSignInResult.findViewById(MpUtils
				.getResourceId(packageName, "id", "ll_face_capture_result"));
		headImageView = (ImageView) popupSignInResult.findViewById(MpUtils
				.getResourceId(packageName, "id", "img_face_head"));
		resultStatusText = (TextView) popupSignInResult.findViewById(MpUtils
				.getResourceId(packageName, "id", "tv_sign_in_result"));
		resultNameText = (TextView) popupSignInResult.findViewById(MpUtils
				.getResourceId(packageName, "id", "tv_sign_in_name"));
		resultClassText = (TextView) popupSignInResult.findViewById(MpUtils
				.getResourceId(packageName, "id", "tv_sign_in_class"));
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The open camera is stopped and released before the other facing is opened, since only
		// one can be held. previewWidth and previewHeight are not reset here, so the scale from
		// the first camera stays in use.
		cameraSwitchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cameraController != null) {
					cameraController.stopPreview();
					cameraController.release();
					cameraController = null;
					System.gc();
				}
				if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
				} else {
					cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
				}

				cameraController = new MPCamera(MPMultiFaceDetectActivity.this,
						MPMultiFaceDetectActivity.this, cameraFacing,
						0);
				previewWidget.init(cameraController);
			}
		});
	}

	private void initPreview() {
		cameraController = new MPCamera(this, this, cameraFacing, 0);
		previewWidget.init(cameraController);
	}

	/**
	 * Ignores a missing view and boxes whose left or top went negative; otherwise it makes the
	 * view visible and draws the box.
	 */
	public void drawFaceRect(MPDrawView drawView, int left, int top, int right,
			int bottom) {
		if (drawView == null) {
			return;
		}
		if (left < 0 || top < 0) {
			Logger.debug(MPMultiFaceDetectActivity.class.getSimpleName(),
					"showDrawLine() ==> not found face");
			return;
		}
		drawView.setVisibility(View.VISIBLE);
		drawView.drawBox(left, top, right, bottom);

	}

	public boolean isMarshmallowOrAbove() {

		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? true : false;
	}

	public boolean hasCameraPermission() {
		if (!isMarshmallowOrAbove())
			return true;
		int result = checkSelfPermission(Manifest.permission.CAMERA);
		return result == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	protected void constructInitParam() {
		faceConfig = new MPMultiFaceDetectInitParam();
		faceConfig.context = getApplicationContext();
		// Mode 1 uses minimum face size 1 and any other mode uses 3; the maximum is fixed at 180.
		faceConfig.minFaceSize = mode == 1 ? 1 : 3;
		faceConfig.maxFaceSize = 180.0F;

	}

	@Override
	protected void initAlgorithmAgent() {
		mAlgAgent = new MPAlgorithmAgent(this, 12);
	}

	@Override
	protected void initAlgorithmListener() {
		mListener = new MultiFaceCaptureCallback(this);

	}

	/**
	 * A negative code means the algorithm failed to start; the activity reports it and closes.
	 */
	@Override
	protected void onAlgorithInit(int errorCode) {
		if (errorCode < 0) {
			Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		readIntentExtras();
		// The window feature is requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		requestCameraPermission();

		appContext = this;

		// Resources are looked up by packageName, so an empty extra falls back to this app's own
		// package.
		if (TextUtils.isEmpty(packageName)) {
			packageName = getApplicationContext().getPackageName();
		}
		setContentView(MpUtils.getResourceId(packageName, "layout",
				"mp_multi_face_detect_activity"));

		initViews();
		bindListeners();
		initPreview();
		initSignInData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(0);
	}

	@Override
	protected void onDetectedRestart() {
	}

	@Override
	protected boolean onDetectedSuccess(String key, Bitmap bitmap) {
		return false;
	}

	/**
	 * The camera is released on pause so other apps can use it; onResume opens it again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (cameraController != null) {
			cameraController.stopPreview();
			cameraController.release();
			cameraController = null;
		}
	}

	/**
	 * Preview size and scale are read lazily on the first frame. If the camera parameters cannot
	 * be read, the frame is dropped and the read is retried on the next one.
	 */
	@Override
	public void onPreviewFrame(byte[] imageData, Camera camera) {
 				if (previewWidth == 0 || previewHeight == 0) {
					try {
						previewWidth = camera.getParameters().getPreviewSize().width;
						previewHeight = camera.getParameters().getPreviewSize().height;
			
						scaleX = (float) screenWidth / (float) previewWidth;
						scaleY = (float) screenHeight / (float) previewHeight;
			
						Logger.debug(MPMultiFaceDetectActivity.class.getSimpleName(),
								"mScaeX = " + scaleX + ", mScaeY = " + scaleY);

					} catch (Exception e) {
						Logger.warn(MPMultiFaceDetectActivity.class.getSimpleName(),
								"camera get parameters failed");
						return;
					}
				}
 
		// Detection also needs a live camera, which is null between onPause and onResume.
		if (!isSavingBest) {

			if (cameraController != null) {
				MPMultiFaceDetectResult result = detectFaces(imageData,
						previewWidth, previewHeight);

				handleDetectResult(result);
			}

		}

	}

	@Override
	protected void onResume() {
 		super.onResume();
		// A camera already opened in onCreate is kept, so only a resume after a pause opens a new
		// one.
		if (cameraController == null) {
			initPreview();
		}
	}

}
