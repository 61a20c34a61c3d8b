/*
 * Lets the user pick two face images and compares them, either with the on-device algorithm or
 * through a server. Each image view opens a popup whose ImageChoiceClickListener starts a picker.
 * onActivityResult then stores the chosen path in the static mImagePath slot and marks that slot
 * ready. initAlgorithmAgent fills mFaceSearchInitParam, which the SDK reads back through
 * AlgorithmAgentCallback. It must run before either comparison method, because both call
 * mAlgAgent. The comparison methods post their outcome to FaceSearchHandler, which updates the
 * result views.
 */
package com.landevio.mpdetector.facesearch1vs1;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.landevio.mpdetector.R;
import com.landevio.mpdetector.personverify.ui.UISwitchButton;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpfacesearch.FaceSearchInitParam;
import com.landevio.sdk.mpfacesearch.FaceSearchParam;
import com.landevio.sdk.mpfacesearch.FaceSearchResult;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

/**
 * 
 * 1 比 1识别
 * 
 * */

public class MPFaceSearch1vs1Activity extends Activity {

	private static final String APIKEY_DEFAULT = "YOUR_API_KEY";
	/**
	 * 5 has its lowest bit set, so passing it to initAlgorithmAgent selects local mode.
	 */
	int FLAG_ALG = 5;
	private FaceSearchParam mFaceSearchParam;
	private FaceSearchResult mFaceSearchResult;

	Context mContext;

	private static final String TAG = MPFaceSearch1vs1Activity.class.getSimpleName();
	private static final String KEY_IS_NO_COVER = "isnoCover";
	private static final String SERVER_API_MATCH_ONE = "http://r.visionco.example/visioncoImageRecognition/serviceAlgForFile";

	private UISwitchButton mCbIdCardType;

	/**
	 * Each request code pairs an image source with a slot. ImageChoiceClickListener uses the same
	 * values as literals, so both places must change together.
	 */
	private static final int REQUESTCODESYSTEMALBUM_1 = 0x0604; // 调用系统相册
	private static final int REQUESTCODESYSTEMALBUM_2 = 0x0605; // 调用系统相册
	private static final int REQUESTCODE_FACEQUAL_1 = 0x0602; // 启动人脸质量检测界面
	private static final int REQUESTCODE_FACEQUAL_2 = 0x0603; // 启动人脸质量检测界面
	/**
	 * These message codes are shared with the switch in FaceSearchHandler.
	 */
	static final int MSG_FACE_SEARCH_FINNISHED = 516;
	static final int MSG_FACE_SEARCH_FAILED = 517;
	static final int MSG_FACE_SEARCH_NO_NET = 518;

	private static final int REQUESTCODE_SYSTEMCAMERA_1 = 0x0600; // 调用系统相机
	private static final int REQUESTCODE_SYSTEMCAMERA_2 = 0x0601; // 调用系统相机

	private static final int PERMISSION_REQUEST_CAMERA = 0x0101; // 获取相机权限

	/**
	 * Replaced on every showPopWindowGetImageChoose call; the listener dismisses whichever popup
	 * is current.
	 */
	PopupWindow mPopupWindow;
	Button mBtnStart;
	TextView mTvSimilary;
	EditText mEtServer;
	EditText mEtPort;
	TextView mTvRemote;
	TextView mTvLocal;
	private TextView mTvDetail1;
	private TextView mTvDetail2;
	ImageView mIvRemote;
	ImageView mIvLocal;
	LinearLayout mLlServer;
	LinearLayout mLl_choose_img_type;
	TextView mTv_img_type;
	TextView mTvPass;
	// 加载提示
	ProgressDialog mProgressDialog;
	long time = 0;
	int clickCounts = 0;

	private RelativeLayout mRlTitleBar;
	private ImageView mIvOne;
	private ImageView mIvTwo;
	private Button mBtnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.mp_facesearch_1_vs_1_activity);
		// Set before initView, which reads the cover preference through mContext.
		mContext = this;
		// 获取手机相机权限
		requesPerssion();
		initView();
		// Runs after initView because the listeners attach to the views looked up there.
		setOnClickListener();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// mAlgAgent stays null until initAlgorithmAgent has run.
		if(mAlgAgent != null){
		mAlgAgent.releaseAlgorithm();
		}
		// Holds the most recent album query made in onActivityResult.
		if(cursor != null){
			cursor.close();
		}
	}

	/**
	 * 解析图片EXIF信息，返回旋转角度
	 */
	private int readImageDegree(String img_path) {
		// Stays 0 for normal, flipped or transposed orientations and when the file can't be read,
		// so the image is then not rotated.
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(img_path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/** 
	* Marshmallow
	* 判断是否需要检测并获取相机权限
	*/
    private static boolean isMarshmallow(){
		// Runtime permissions exist from API 23 (M) onward.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * 
	 * Marshmallow
	 * 检查是否存在相机权限
	 */ 
	final boolean checkCameraPermission(){
		if (isMarshmallow()) {
			return checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        }
		// Before M the camera permission is granted at install time, so it counts as held.
		return true;
	}
	
	/**
	 * [获取设备相机权限]
	 *
	 */
	final void requesPerssion(){
		// Asks for camera and external storage together under one request code; the answer arrives
		// in onRequestPermissionsResult.
		if (isMarshmallow() && !checkCameraPermission()) {
			shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
			String camera = Manifest.permission.CAMERA;
			String sd = Manifest.permission.WRITE_EXTERNAL_STORAGE;
			requestPermissions(new String[]{camera,sd}, PERMISSION_REQUEST_CAMERA);
		}
	}
	
	/**
	 * 获取适当的压缩参数
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// The sample size is the larger rounded ratio. For 4000x3000 against 1000x1000,
		// round(3.0)=3 and round(4.0)=4, giving 4. At 1200x900 both ratios round to 1, so the
		// image decodes at full size. An image already within the limits also gets 1.
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = Math.round(((float) height / (float) reqHeight));
			int halfWidth = Math.round(((float) width / (float) reqWidth));
			inSampleSize = halfHeight < halfWidth ? halfWidth : halfHeight;
		}
		return inSampleSize;
	}

	/**
	 * 设置点击监听器
	 */
	@SuppressLint("NewApi")
	private void setOnClickListener() {
		// 服务器名和端口号输入框切换控制
		mRlTitleBar.setOnClickListener(new ServerToggleListener(this));

		mBtnBack.setOnClickListener(new FinishClickListener(this));

		// 切换到本地
		mTvLocal.setOnClickListener(new LocalTabClickListener(this));
		//服务器
		mTvRemote.setOnClickListener(new RemoteTabClickListener(this));
		// 图1
		mIvOne.setOnClickListener(new FirstImageChooseListener(this));
		// 图2
		mIvTwo.setOnClickListener(new SecondImageChooseListener(this));
		// 开始比对
		mBtnStart.setOnClickListener(new StartRecognitionListener(this));
		//开启和关闭证件照网纹选择
		mCbIdCardType.setOnCheckedChangeListener(new CoverTypeChangeListener(this));
	}

	/**
	 * [弹出一个对话框 获取照片的来源]
	 * 
	 * @param position
	 *            图片位置（0 为第一张，1 为第二张）
	 *
	 */
	final void showPopWindowGetImageChoose(int position) {
		// Sized to the full display and focusable, so it covers the whole screen; a new popup is
		// created on every call.
		View view = LayoutInflater.from(this).inflate(R.layout.mp_facesearch_activity_popwindow_imagechoose, null);
		mPopupWindow = new PopupWindow(view, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager()
				.getDefaultDisplay().getHeight(), true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mPopupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		TextView tv_face_qual_detect = view.findViewById(R.id.popwindow_tv_face_qual_detect);
		TextView tv_system_camera = view.findViewById(R.id.popwindow_tv_system_camera);
		TextView tv_system_album = view.findViewById(R.id.popwindow_tv_system_album);
		TextView tv_cancel = view.findViewById(R.id.popwindow_tv_cancel);
		LinearLayout popwindow_ll_all = view.findViewById(R.id.popwindow_ll_all);

		// One listener carries the slot position for all five clickable views.
		ImageChoiceClickListener listener = new ImageChoiceClickListener(this, position);
		tv_face_qual_detect.setOnClickListener(listener);
		tv_system_camera.setOnClickListener(listener);
		tv_system_album.setOnClickListener(listener);
		tv_cancel.setOnClickListener(listener);
		popwindow_ll_all.setOnClickListener(listener);
	}

	/**
	 * 获取适当尺寸压缩图片
	 */
	@SuppressLint("NewApi")
	public Bitmap getimage(String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		// This pass fills only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);

		options.inSampleSize = calculateInSampleSize(options, 1000, 1000);
		options.inJustDecodeBounds = false;
		// RGB_565 uses two bytes per pixel, half of what ARGB_8888 needs.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = null;
		// The loop runs at most once. A decoded bitmap leaves the loop, and a null result returns
		// null. An exception triggers one retry against 500x500 bounds and then breaks out.
		while (null == bitmap) {
			try {
				bitmap = BitmapFactory.decodeFile(srcPath, options);
			} catch (Exception e) {
				// 此处增大inSampleSize的目的是确保图片一定能被解析,不至于解析图片失败
				options.inSampleSize = calculateInSampleSize(options, 500, 500);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(srcPath, options);
				break;
			}
			if (null == bitmap) {
				return null;
			}
		}
		Logger.debug(TAG, "options.inSampleSize = " + options.inSampleSize + "bitmap.size = " + bitmap.getByteCount());
		// Rotates by the EXIF angle so photos stored sideways come out upright; at 0 degrees the
		// matrix is the identity.
		int degree = readImageDegree(srcPath);
		Matrix m = new Matrix();
		m.setRotate(degree);
		Bitmap m_rotateBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		return m_rotateBmp;
	}

	/**
	 * 
	 * 本地调用比对函数
	 */
	final void getFeatureSimilarity_1vs1_local(){
		mFaceSearchParam = new FaceSearchParam();
		// Both images come from the paths that onActivityResult stored in the shared array.
		mFaceSearchParam.bitmap1 = getimage(mImagePath[0]);
		mFaceSearchParam.bitmap2 = getimage(mImagePath[1]);
		if (mFaceSearchParam.bitmap1 == null || mFaceSearchParam.bitmap2 == null) {
			// If either image fails to decode, the handler gets a failure and the algorithm is not
			// run.
			Message.obtain(mHandler, MSG_FACE_SEARCH_FAILED, null).sendToTarget();
			return;
		}
		// 执行算法 获取比对结果
		long startTime = System.nanoTime();
		// The result comes back directly and is posted to mHandler, so the view updates run on the
		// handler's thread rather than the caller's.
		mFaceSearchResult = (FaceSearchResult) mAlgAgent.executeAlgorithm(mFaceSearchParam);
		if (mFaceSearchResult != null) {
			Message m = Message.obtain(mHandler, MSG_FACE_SEARCH_FINNISHED, mFaceSearchResult);
			m.sendToTarget();
		} else {
			Message m = Message.obtain(mHandler, MSG_FACE_SEARCH_FAILED, null);
			m.sendToTarget();
		}
		long endTime = System.nanoTime();
		// Converts nanoseconds to milliseconds; for example, 250,000,000 ns becomes 250 ms.
		long usedTime = (endTime - startTime) / 1000000L;
		if (mFaceSearchResult != null) {
			Logger.error(TAG, "FaceQualityDetect=========" + "耗时" + usedTime + "ms" + "   " + "quality:" + mFaceSearchResult.similarity);
		}
	}
	
	/**
	 *请求服务器进行比对
	 */
	final void getFeatureSimilarity_1vs1_remote_RVSP() {
	// 服务器比对
		mFaceSearchParam = new FaceSearchParam();
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("apiKey", APIKEY_DEFAULT);
		// The preference defaults to true, which sends "7"; "16" is sent only when the stored
		// value is false.
		String flag_noCover = MpUtils.getBooleanDefaultTrue(mContext, KEY_IS_NO_COVER)?"7":"16";
		properties.put("serviceType",flag_noCover);
		properties.put("responseType", "0");
		properties.put("syncFlag", "1");
		properties.put("verifyType", "1");
		properties.put("template", "");
		mFaceSearchParam.properties = properties;
		// For the server call, the two image paths travel in imageUrl and data instead of as
		// bitmaps.
		mFaceSearchParam.imageUrl = mImagePath[0];
		mFaceSearchParam.data = mImagePath[1];
		mFaceSearchResult = (FaceSearchResult) mAlgAgent.executeAlgorithm(mFaceSearchParam);
		if (mFaceSearchResult != null) {
			if(-4 == mFaceSearchResult.status){  //请求服务器时网络连接异常
				Message m = Message.obtain(mHandler, MSG_FACE_SEARCH_NO_NET, null);
				m.sendToTarget();
			}else{ //请求服务器进行比对完成，不管是否成功比对,都发送 MSG_FACE_SEARCH_FINNISHED 信息,在Handle中判断结果进行相应处理
				Message m = Message.obtain(mHandler, MSG_FACE_SEARCH_FINNISHED, mFaceSearchResult);
				m.sendToTarget();
				Logger.debug(TAG, "mFaceSearchResult.status:"+ mFaceSearchResult.status+",mFaceSearchResult.serverrespone:"+mFaceSearchResult.resultId+",mFaceSearchResult.sim:"+mFaceSearchResult.similarity);
			}
		} else {
			// A null result reports failure after a 1500 ms delay instead of at once.
			mHandler.sendEmptyMessageDelayed(MSG_FACE_SEARCH_FAILED, 1500);
		}
	}

	private Cursor cursor = null;
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String imgPath = null;
		// Branches on the result code first and then on the request code to find the slot; any
		// other result code is ignored.
		switch (resultCode) {
		case RESULT_CANCELED:
			// Cancelling restores the placeholder and clears the ready flag for that slot; for
			// example, 0x0605 (album, second slot) resets image two.
			if (requestCode == REQUESTCODESYSTEMALBUM_1 || requestCode ==REQUESTCODE_FACEQUAL_1
					|| requestCode == REQUESTCODE_SYSTEMCAMERA_1) {
				mIvOne.setImageResource(R.drawable.mp_facesearch_1vs1_src_1);
				mTvDetail1.setVisibility(View.VISIBLE);
				mImg1Ok = false;
			}
			if (requestCode == REQUESTCODE_FACEQUAL_2 ||requestCode ==REQUESTCODE_SYSTEMCAMERA_2 ||requestCode ==REQUESTCODESYSTEMALBUM_2){
				mIvTwo.setImageResource(R.drawable.mp_facesearch_1vs1_src_1);
				mTvDetail2.setVisibility(View.VISIBLE);
				mImg2Ok = false;
			}
			break;
		case RESULT_OK:

			if (requestCode == REQUESTCODE_FACEQUAL_1) {
				mTvDetail1.setVisibility(View.INVISIBLE);
				// The quality tool returns the path of its saved file in this extra.
				mImagePath[0] = data.getStringExtra("FaceQualDetectSavePath");
				Glide.with(mContext).load(mImagePath[0]).into(mIvOne);
				mImg1Ok = true;
			}else if(requestCode == REQUESTCODE_SYSTEMCAMERA_1){
				mTvDetail1.setVisibility(View.INVISIBLE);
				// The camera wrote to the path the listener stored before launch, so that path
				// only needs loading.
				Glide.with(mContext).load(mImagePath[0]).override(360, 640).into(mIvOne);
				mImg1Ok = true;
			}else if(requestCode == REQUESTCODESYSTEMALBUM_1){ //从系统相册获取图片
				mTvDetail1.setVisibility(View.INVISIBLE);
				// A URI containing "content" is resolved through the MediaStore DATA column, and
				// anything else is read as a file URI. If the query finds no row, the slot keeps
				// its previous path.
				if (data.getData().toString().contains("content")) {
					// The cursor is kept in a field so that onDestroy can close it; a later album
					// pick replaces the reference.
					cursor = managedQuery(data.getData(), new String[] {MediaStore.Images.Media.DATA }, null, null, null);
					if (cursor.moveToFirst()) {	
						 int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);		
						 imgPath = cursor.getString(column_index);
						 mImagePath[0] = imgPath;
						}
				} else {
					Uri uri = data.getData();
					File file = null;
					try {
						file = new File(new URI(uri.toString()));
					} catch (URISyntaxException e2) {
							e2.printStackTrace();
					}
					mImagePath[0] = file.getAbsolutePath();
				}
				Glide.with(mContext).load(mImagePath[0]).into(mIvOne);
				mImg1Ok = true;
			}
			
			
			// Second-slot codes are checked in a separate chain. Since all six codes differ, at
			// most one branch across both chains runs.
			if (requestCode == REQUESTCODE_FACEQUAL_2) {
				mTvDetail2.setVisibility(View.INVISIBLE);
				mImagePath[1] = data.getStringExtra("FaceQualDetectSavePath");
				Glide.with(mContext).load(mImagePath[1]).into(mIvTwo);
				mImg2Ok = true;
			}else if(requestCode == REQUESTCODE_SYSTEMCAMERA_2){
				mTvDetail2.setVisibility(View.INVISIBLE);
				Glide.with(mContext).load(mImagePath[1]).override(360, 640).into(mIvTwo);
				mImg2Ok = true;
			}else if(requestCode == REQUESTCODESYSTEMALBUM_2){//从系统相册获取图片
				mTvDetail2.setVisibility(View.INVISIBLE);
				if (data.getData().toString().contains("content")) {
					cursor = managedQuery(data.getData(), new String[] {MediaStore.Images.Media.DATA }, null, null, null);
					if (cursor.moveToFirst()) {	
						 int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);		
						 imgPath = cursor.getString(column_index);
						 mImagePath[1] = imgPath;
						}					
				} else {
					Uri uri = data.getData();
					File file = null;
					try {
						file = new File(new URI(uri.toString()));
					} catch (URISyntaxException e) {		
						e.printStackTrace();
					}
					mImagePath[1] = file.getAbsolutePath();
				}
				Glide.with(mContext).load(mImagePath[1]).into(mIvTwo);
				mImg2Ok = true;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Chooses local or server mode from the lowest bit of FLAG_ALG: 5 & 1 = 1 means local and 4 &
	 * 1 = 0 means server. Both modes store the flag and the application context.
	 */
	final void initAlgorithmAgent(int FLAG_ALG) {
		// 最低位为 1 表示本地模式
		if((FLAG_ALG & 1) > 0){
	 			mFaceSearchInitParam = new FaceSearchInitParam();     //  本地模式初始化mFaceSearchInitParam
 				mFaceSearchInitParam.context = getApplicationContext();
 				mFaceSearchInitParam.flag = FLAG_ALG;
 			} else {                                                 // 服务器模式初始化mFaceSearchInitParam 
				mFaceSearchInitParam = new FaceSearchInitParam();
			mFaceSearchInitParam.context = getApplicationContext();
				mFaceSearchInitParam.flag = FLAG_ALG;
			// Server mode takes host and port from the two text fields. If either is empty, the
			// default endpoint constant is used; otherwise the URL is built from http, the host, a
			// colon, the port and a fixed service path.
			mStr_SERVER = mEtServer.getText().toString();
			mStr_PORT = mEtPort.getText().toString();
			if(mStr_SERVER.equals("") || mStr_PORT.equals("") || mStr_SERVER == "" || mStr_PORT == ""){
			 mFaceSearchInitParam.modelPath = SERVER_API_MATCH_ONE;
			}else{
				StringBuilder sb = new StringBuilder();
				sb.append("http://").append(mStr_SERVER).append(":").append(mStr_PORT).append("/visioncoImageRecognition/serviceVerifyForFile");
				mFaceSearchInitParam.modelPath = sb.toString();
				}
		}
			// mFaceSearchInitParam must already be set here, because the callback hands it out
			// from getConfig.
			mAlgAgent = new MPAlgorithmAgent(this, 3);
			mAlgAgent.initAlgorithm(new AlgorithmAgentCallback(this));
		}
	
	
	/**
	 * 获取权限后的回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first grant result, which is the camera permission requested first, decides
		// which toast appears.
		if (requestCode == PERMISSION_REQUEST_CAMERA) {
			// Request for camera permission.
			if (grantResults.length == 0) {
				// If user interaction was interrupted, the permission request is cancelled and you
				// receive empty arrays.
			} else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, R.string.permission_get_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.permission_get_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Read by AlgorithmAgentCallback.getConfig.
	 */
	FaceSearchInitParam mFaceSearchInitParam;
	private MPAlgorithmAgent mAlgAgent;
	boolean FLAG_SERVER_PORT = false;
	private String mStr_SERVER = "";
	private String mStr_PORT = "";
	
  // 是否已选择第一张图
	boolean mImg1Ok = false;
	// 是否已选择第二张图
	boolean mImg2Ok = false;
	// 已选择的两张图路径
	static String[] mImagePath = new String[2];

	// 逻辑处理handler
	private Handler mHandler = new FaceSearchHandler(this);
	
	private void initView() {
		mRlTitleBar = (RelativeLayout) findViewById(R.id.rl_facesearch_1_vs_1_toolbar);
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mTvLocal = (TextView) findViewById(R.id.tvLocal);
		mIvLocal = (ImageView) findViewById(R.id.ivLocal);
		mTvRemote = (TextView) findViewById(R.id.tvRemote);
		mIvRemote = (ImageView) findViewById(R.id.ivRemote);
		mLlServer = (LinearLayout) findViewById(R.id.ll_facesearch_1vs1_type_server_port);
		mEtServer = (EditText) findViewById(R.id.et_facesearch_1vs1_type_server);
		mEtPort = (EditText) findViewById(R.id.et_facesearch_1vs1_type_port);
		mIvOne = (ImageView) findViewById(R.id.img_facesearch_1vs1_src_1);
		mIvTwo = (ImageView) findViewById(R.id.img_facesearch_1vs1_src_2);
		mTvDetail1 = (TextView) findViewById(R.id.tvDetail1);
		mTvDetail2 = (TextView) findViewById(R.id.tvDetail2);
		mBtnStart = (Button) findViewById(R.id.btn_facesearch_1vs1_start);
		mTvSimilary = (TextView) findViewById(R.id.tv_facesearch_1vs1_result_similary);
		mTvPass = (TextView) findViewById(R.id.tv_facesearch_1vs1_result_pass);
		mLl_choose_img_type = (LinearLayout) findViewById(R.id.ll_choose_img_type);
		mTv_img_type = (TextView) findViewById(R.id.tv_img_type);
		mCbIdCardType = (UISwitchButton) findViewById(R.id.cbIDCardType);
		// The preference defaults to true, meaning no cover pattern; the switch is checked only
		// when the stored value is false.
		boolean isnoCover = MpUtils.getBooleanDefaultTrue(mContext, KEY_IS_NO_COVER);
		mTv_img_type.setText(isnoCover?"证件照不带网纹":"证件照带网纹");
		mCbIdCardType.setChecked(!isnoCover);
		mLl_choose_img_type.setVisibility(View.INVISIBLE);
	}
}
