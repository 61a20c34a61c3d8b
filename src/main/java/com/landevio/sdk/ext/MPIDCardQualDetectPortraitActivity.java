/*
 * Runs a camera preview that checks the quality of an ID card image and hands the outcome back to
 * the caller as a result intent. readIntent fills the fixed parts of detectParam before anything
 * else in onCreate, and onResume opens an MPCamera that feeds onPreviewFrame. Each frame is
 * rotated in portrait mode and given a region of interest. In automatic mode it then runs
 * synchronously through mAlgAgent, and handleResult sends message 0 (usable image) or 1 (failure)
 * to the handler. The detecting flag is set by runDetect and cleared only by resetToCapture,
 * showGuide and showFailReasons, so frames are skipped until the UI has reacted to the last
 * result.
 */
package com.landevio.sdk.ext;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.ui.MPCamera;
import com.landevio.sdk.mpbasecore.ui.MPPreviewWidget;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mpidcardqualitydetect.IDCardQualityConfig;
import com.landevio.sdk.mpidcardqualitydetect.QualityRequest;
import com.landevio.sdk.mpidcardqualitydetect.QualityResult;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MPIDCardQualDetectPortraitActivity extends MPAbsAlgorithmActivity {
	private static final String TAG = "MPIDCardQualDetectActivity";

	public static Bitmap lastBitmap;
	private MPPreviewWidget previewWidget;
	private ImageButton  closeButton;
	/**
	 * A value of 1 adds bit 0x10 to the algorithm config flag in constructInitParam; any other
	 * value sets the whole flag to 0.
	 */
	private int saveFlag = 1;

	/**
	 * 预览尺寸
	 */
	private int previewWidth, previewHeight;
	/**
	 * While true, onPreviewFrame hands each frame straight back to the camera without building or
	 * detecting anything.
	 */
	boolean detecting = false;//为防止快速重复点击而启动多次处理活动的标记

	private ProgressDialog progressDialog;//处理中提示框
	private ImageButton takePicButton;
	private Button retakeButton;
	ImageButton finishButton;
	ImageButton flashButton;
	String packageName;
	private ImageView resultIcon;//显示结果的图标
	private ImageView backgroundView;
	private TextView messageView;//提示信息文本框

	private int cardFlag;
	/**
	 * Set once in onCreate, so the time written by handleResult counts from activity creation, not
	 * from the single detection call.
	 */
	private long startNanos; //debug start nanos
	private boolean debugFlag = false;
	/**
	 * readIntent replaces this with a file under savePath when the debugflag extra is set.
	 */
	private String resultFilePath = Environment.getExternalStorageDirectory() + "/Landevio/APP/idcard/result_ocr.txt";
	private boolean saveImages = true; // save images to sd for test
	/**
	 * Computed once per instance, so every pre-detection debug image of one session lands in the
	 * same folder.
	 */
	private String testSubdir = timestamp(); // test sub-directory
	private int saveCounter = 0;//评估调试图片编号
	private String savePath;
	private int certType = 1;

	/**
	 * 检测模式：0表示自动检测，1表示手动检测
	 */
	int modeFlag;
	/**
	 * Selects the portrait path in onResume, bindViews and onPreviewFrame: the camera gets 90
	 * instead of 0 as its third argument, and each frame is rotated before detection.
	 */
	private boolean portraitMode = true;
	/**
	 * Created in onResume only when null, then stopped, released and nulled in onPause, so each
	 * resume opens the camera again.
	 */
	MPCamera frameProcessor;//照相机获得的帧处理器
	IDCardQualityConfig initParam;
	QualityResult detectResult;
	/**
	 * 算法的输入数据
	 */
	private QualityRequest detectParam;

	/**
	 * 检测输出的图像数据及尺寸
	 */
	byte[] outImage;
	/**
	 * outImage, outWidth and outHeight are filled by handleResult just before message 0 is sent,
	 * so the handler can read them.
	 */
	int outWidth;
	int outHeight;

	/**
	 * 主线程消息处理
	 */
	Handler handler = new PortraitQualDetectHandler(this);
	/**
	 * 拍摄后的处理回调函数
	 */
	Camera.PictureCallback previewCallback = new PortraitQualPictureCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so packageName, modeFlag, savePath and detectParam are set
		// before the layout lookup and bindViews use them.
		readIntent();

		// A window feature has to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//保持亮屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Without a package extra, resource names are resolved against the app's own package.
		if(TextUtils.isEmpty(packageName))
		packageName = getApplicationContext().getPackageName();
		setContentView(MpUtils.getResourceId(packageName,"layout", "mp_idcard_activity_qual_detect"));
		bindViews();
		if (debugFlag) {
			startNanos = System.nanoTime();
		}

	}
	@Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy():"+this);
        super.onDestroy();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Only the third argument differs between the two constructions (90 for portrait, 0
		// otherwise).
		if (frameProcessor == null) {
			if(portraitMode)
		    	frameProcessor = new MPCamera(this, this, 0, 90, 1280, 720);
			else
				frameProcessor = new MPCamera(this, this, 0, 0, 1280, 720);
			previewWidget.init(frameProcessor);
		}
	}

	@Override
	protected void initAlgorithmAgent() {
		mAlgAgent = new MPAlgorithmAgent(this, 5);
	}

	@Override
	protected void initAlgorithmListener() {
		mListener = new PortraitQualAlgorithmBinder(MPIDCardQualDetectPortraitActivity.this);
	}

	@Override
	protected void onAlgorithInit(int ret) {
		// A negative init code cannot be recovered from here, so the activity shows a toast and
		// closes.
		if (ret < 0) {
			Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	@Override
	protected void onDetectedRestart() {
	}

	@Override
	protected boolean onDetectedSuccess(String predictFaceImagePath,
			Bitmap bitmap) {
		// Returns the same cardflag extra as finishWithResult but does not release the camera;
		// onPause does that later.
		Intent intent = new Intent();
        intent.putExtra("cardflag", cardFlag);

		setResult(RESULT_OK, intent);
		finish();
		return true;
	}

	@Override
	protected void constructInitParam() {
		initParam = new IDCardQualityConfig();
		// The OR keeps whatever bits the config already had, while the else branch clears all of
		// them.
		if(saveFlag==1){
			initParam.flag |= 0x10;
		}else{
			initParam.flag = 0;
		}
		initParam.mode = certType;
		initParam.context = getApplicationContext();
		initParam.returnMode = 0;
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (frameProcessor != null) {
			frameProcessor.stopPreview();
			frameProcessor.release();
			frameProcessor = null;
		}
	}

	/**
	 * 读取从SDK传递过来的数据
	 */
	private void readIntent() {
		Intent intent = this.getIntent();
		// Defaults when extras are absent: cardflag 1, modeflag 0 (automatic), saveflag 1,
		// certtype 1, debugflag false.
		cardFlag = intent.getIntExtra("cardflag", 1);
		modeFlag = intent.getIntExtra("modeflag", 0);
		saveFlag = intent.getIntExtra("saveflag", 1);
		savePath = intent.getStringExtra("savepath");
		certType = intent.getIntExtra("certtype", 1);
		packageName = intent.getStringExtra("package");
		debugFlag = getIntent().getBooleanExtra("debugflag", false);
		// An empty or missing savepath falls back to a folder on external storage, which is
		// created here if needed.
		if(TextUtils.isEmpty(savePath))
			savePath = Environment.getExternalStorageDirectory() + "/Landevio/SDK/pic/";
		Logger.debug(TAG, "initData()a mMode_flag = "+modeFlag);
		detectParam = new QualityRequest();//初始化算法数据，固定部分
		detectParam.direction = cardFlag;
		detectParam.saveDir = savePath;
		File dir = new File(savePath);
		if(!dir.exists()) dir.mkdirs();

		if(debugFlag){
			resultFilePath = savePath + File.separator + "result_ocr.txt";
		}
	}

	/**
	 * 检测成功时显示成功提示，手动模式下显示重拍和完成按钮
	 */
	void showSuccess(int mode) {
		messageView.setText(getStringRes(getApplicationContext(), "mp_idcard_reming_pic_detect_ok"));
		resultIcon.setBackgroundResource(MpUtils.getResourceId(packageName,"drawable", "mp_idcard_icon_qual_succ"));
		// Mode 1 is manual capture: the take button is replaced by retake and finish, and finish
		// is enabled.
		if (mode == 1) {
			takePicButton.setVisibility(View.GONE);
			retakeButton.setVisibility(View.VISIBLE);
			finishButton.setVisibility(View.VISIBLE);
			finishButton.setEnabled(true);
		}
	}

	final void resetToCapture(){
		// Clearing the flag lets onPreviewFrame process frames again, and the preview is restarted
		// because a retake needs it running.
		detecting = false;
		//重拍需要重新启动预览
		if(frameProcessor!=null){
			frameProcessor.startPreview();
		}
		messageView.setText(getStringRes(getApplicationContext(), "mp_idcard_guide_qual_msg"));
		retakeButton.setVisibility(View.GONE);
		finishButton.setVisibility(View.GONE);
		takePicButton.setVisibility(View.VISIBLE);
		takePicButton.setEnabled(true);
		backgroundView.setBackgroundResource(MpUtils.getResourceId(packageName,"drawable", "mp_idcard_qual_bg"));
	}

	final void finishWithResult(){
		// The camera is released before finishing; the intent carries only cardflag, the same as
		// onDetectedSuccess.
		Intent intent = new Intent();
		intent.putExtra("cardflag", cardFlag);
		if(frameProcessor!=null){
			frameProcessor.release();//完成时释放相机资源
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	public String timestamp() {
		// Second resolution, for example "250102143005". Files saved within the same second are
		// kept apart by the saveCounter suffix.
		SimpleDateFormat formater = new SimpleDateFormat("yyMMddHHmmss");
		return formater.format(new Date());
	}
	private String getStringRes(Context context, String resName){
    	Resources rs = context.getResources();
    	int id = MpUtils.getResourceId(packageName, "string", resName);
    	return rs.getString(id);
    }
	/**
	 * run detect 上传参数到算法
	 */
	private QualityResult runDetect(QualityRequest param) {
		// The flag stays true after the call returns, so later frames are skipped until one of the
		// UI reset methods clears it.
		detecting = true;
		QualityResult result = (QualityResult)mAlgAgent.executeAlgorithm(param);
		return result;
	}

	/**
	 * 处理算法检测的结果
	 */
	private void handleResult( QualityResult qualRes){
		// Success means only that a non-empty output image came back; the status field is not
		// checked here. A null result also leads to message 1.
		if(qualRes!=null && qualRes.imgOut!=null && qualRes.imgOut.length>0) {
			//调试时记录耗时
			if (debugFlag) {
		    	long nanos = System.nanoTime() - startNanos;
		    	// Integer division truncates, for example 2,500,400,000 ns gives 2500 ms.
		    	long milliseconds = nanos / 1000000;
		    	String timeStr = "quality time:"+milliseconds+"ms\n";
		    	appendToFile(resultFilePath, timeStr,true);
			}
			Logger.debug(TAG, "res.imgout.length = "+qualRes.imgOut.length);
			Logger.debug(TAG, "sendDetectResultByHandler succ");
			/**
			 * 将数据转到主线程中显示
			 */
			outImage = qualRes.imgOut;
			outWidth = qualRes.cardWidth;
			outHeight = qualRes.cardHeight;
			handler.sendEmptyMessage(0);
		}else {
			Logger.debug(TAG, "res.imgout == null , detect fail");
			handler.sendEmptyMessage(1);
		}
	}

	private boolean appendToFile(String filePath, String content, boolean append) {
		// Null or empty path or content returns false without touching the disk. Missing parent
		// folders are created, and true is returned only after the content is written and flushed.
		if (filePath == null || content == null
				|| filePath.length() < 1 || content.length() < 1)
			return false;

		try {
			File textFile = new File(filePath);

			File dir = textFile.getParentFile();
			if (dir != null && !dir.exists()) {
			    dir.mkdirs();
			}
	        if (textFile.exists() || textFile.createNewFile()) {
	        	BufferedWriter bw = new BufferedWriter(new FileWriter(textFile, append));
	            bw.write(content);
	            bw.flush();
	            bw.close();
	            return true;
	        }
		}
		catch (IOException e) {
			return false;
		}

        return false;
	}

	//转置NV21图像数据（行列互换），Y平面和交错的色度平面分别转置
	public static byte[] reorderYuv(byte[] src, int w, int h){
		byte[] dst = new byte[src.length];
		int pos = 0;
		// wh is the Y plane size and the chroma offset; wh2 is the number of chroma rows (h/2).
		int wh = w*h, wh2 = h>>1;

		for(int x=0; x<w; ++x){
			int pos1 = 0;
			for(int y=0; y<h; ++y){
				dst[pos++] = src[pos1 + x];
				pos1 += w;
			}
		}

		// VU pairs move together, so x steps by 2 and each source pair column becomes one
		// destination row of h bytes.
		for(int x=0; x<w; x += 2){
			int pos1 = wh;
			for(int y=0; y<wh2; ++y){
				dst[pos++] = src[pos1 + x];
				dst[pos++] = src[pos1 + x + 1];
				pos1 += w;
			}
		}

		return dst;
	}

	// convert 24-bit BGR data to argb8888 bitmap for preview
	final Bitmap toBitmap(byte[] frame, int w, int h){
		int[] argb8888 = new int[w * h];
		int y = 0;

		int k = 0;
		for(int j=0; j<h; ++j){
			for(int i=0; i<w; ++i, ++y, ++k){
				int pixel = (int)frame[y + 0] & 0x000000ff// 0
						| (((int)frame[y + 1] << 8) & 0x0000ff00) // 8
						| (((int)frame[y + 2] << 16) & 0x00ff0000) // 16
						| 0xff000000;
				// Together with the ++y in the loop header this advances 3 bytes per pixel.
				y += 2;
				argb8888[k] = pixel;
			}
		}

		Bitmap bm = Bitmap.createBitmap(argb8888, w, h, Bitmap.Config.ARGB_8888);//创建一个ARGB_8888格式的Bitmap对象
		return bm;
	}

	//将Y平面及其后交错的VU色度平面逐行左右翻转
	private void rotateImage(byte[] data, int w, int h) {
		for (int row = 0; row < h; row++) {
			int end = (row + 1) * w - 1;
			for (int start = row * w; start < end; start++, end--) {
				byte tmp = data[start];
				data[start] = data[end];
				data[end] = tmp;
			}
		}
		int uOffset = w * h;
		for (int row = 0; row < h / 2; row++) {
			int start = uOffset + row * w;
			// end points at the last VU pair of the row, so swapping start with end and start+1
			// with end+1 keeps each pair in V,U order.
			int end = uOffset + (row + 1) * w - 2;
			for (; start < end; start += 2, end -= 2) {
				byte tmp = data[start];
				data[start] = data[end];
				data[end] = tmp;
				tmp = data[start + 1];
				data[start + 1] = data[end + 1];
				data[end + 1] = tmp;
			}
		}
	}

	/**
	 * 在摄像头预览的时候
	 */
	@Override
	public void onPreviewFrame(byte[] frame, Camera camera) {

		// The preview size is read lazily from the first frame. If that fails, the frame is handed
		// back and dropped so the camera still has a buffer for the next one.
		if (previewWidth == 0 || previewHeight == 0) {//如果width和height为零，获得照相机的属性来初始化
			try {
				previewWidth = camera.getParameters().getPreviewSize().width;
				previewHeight = camera.getParameters().getPreviewSize().height;
				Logger.debug(TAG, "camera width="+previewWidth+",height="+previewHeight);
			}
			catch (Exception e) {
				Logger.warn(TAG, "camera get parameters failed");
				if(frameProcessor!=null)
					frameProcessor.addCallbackBuffer(frame);
				return;
			}
		}
		if(detecting){
			Logger.debug(TAG, "onPreviewFrame  canel , cause of mDetecting = true");
			if(frameProcessor!=null)
				frameProcessor.addCallbackBuffer(frame);
			return;
		}else{
			/**
			 * 将mDetectParam中的数据构建好，准备执行算法
			 */
			if(portraitMode){
				// The transposed image is previewHeight wide, so rotateImage gets the swapped
				// dimensions and the request records them swapped too.
				detectParam.imgData = reorderYuv(frame, previewWidth, previewHeight);
				rotateImage(detectParam.imgData, previewHeight, previewWidth);
				detectParam.imgWidth = previewHeight;
				detectParam.imgHeight = previewWidth;

				// The box is given for a 720x1280 frame and scaled to the real size, then widened
				// by 30 on each side. A 1280x720 preview gives factors 1.0, so roiX=50,
				// roiWidth=618, roiY=110, roiHeight=416.
				int[] jpi = new int[] {80, 140, 558, 356};
				float factorW = (float) detectParam.imgWidth/720;
				float factorH = (float) detectParam.imgHeight/1280;
				detectParam.roiX = (int)(jpi[0]*factorW) - 30;
				detectParam.roiWidth = (int)(jpi[2]*factorW) + 60;
				detectParam.roiY = (int)(jpi[1]*factorH) - 30;
				detectParam.roiHeight = (int)(jpi[3]*factorH) + 60;
			}else{
				// Here imgData is the camera buffer itself, not a copy.
				detectParam.imgData = frame;
				detectParam.imgWidth = previewWidth;
				detectParam.imgHeight = previewHeight;
				// The box is given for a 1280x720 frame. At that size the ROI is x=185, width=910,
				// y=60, height=600.
				int[] jpi = new int[] {215, 90, 850, 540};
				float factorW = (float) detectParam.imgWidth/1280;
				float factorH = (float) detectParam.imgHeight/720;
				detectParam.roiX = (int)(jpi[0]*factorW) - 30;
				detectParam.roiWidth = (int)(jpi[2]*factorW) + 60;
				detectParam.roiY = (int)(jpi[1]*factorH) - 30;
				detectParam.roiHeight = (int)(jpi[3]*factorH) + 60;
			}
			Logger.debug(TAG, "mMode_flag = "+  modeFlag +",left="+detectParam.roiX+",top="+detectParam.roiY+",width="+detectParam.roiWidth+",height="+detectParam.roiHeight);
			// Only automatic mode detects on every frame; in any other mode the frame just
			// refreshes detectParam.
			if(modeFlag==0) {
				if (debugFlag) {
					if (saveImages) {
						// 执行质量检测前图像数据存储在sd
						MpUtils.saveYuvAsJpeg(detectParam.imgData, detectParam.imgWidth,
								detectParam.imgHeight, null, savePath + "/test/" + testSubdir
										+ "/" + timestamp() + "_"
										+ (saveCounter++) + ".jpg");
					}
				}
				long start = System.nanoTime();
				detectResult = runDetect(detectParam);//执行算法检测
				// The elapsed time logged as "alg time" is this value divided down to
				// milliseconds.
				long nanos = System.nanoTime() - start;
				if (detectResult != null) {
					String resultInfo = "IDCardQualDetect  executeAlgorithm code="
							+ detectResult.status + ", alg time="
							+ nanos / (1000 * 1000) + "hs, integrity="
							+ detectResult.integrity + ",illumination="
							+ detectResult.illumination + ",distinct="
							+ detectResult.distinct + ",resolution="
							+ detectResult.resolution + ",gemetric="
							+ detectResult.geometric + ",copyCheckScore="
							+ detectResult.copyCheck + ",scoreDistinct="
							+ detectResult.scoreDistinct + ",scoreDistinct2="
							+ detectResult.scoreDistinct2;
					Logger.debug("Landevio", resultInfo);
					// In debug, the raw unrotated frame is saved in a folder named by the result
					// status, and its path and the score line are appended to the result file.
					if (debugFlag&&detectResult!=null&&detectResult.imgOut!=null&&detectResult.imgOut.length>0) {
						String filePath = savePath + "/test/" + detectResult.status + "/"
								+ timestamp() + "_" + (saveCounter++)
								+ ".jpg";
						MpUtils.saveYuvAsJpeg(frame, previewWidth,
								previewHeight, null, filePath);
						appendToFile(resultFilePath, filePath+"\n",true);
						appendToFile(resultFilePath, resultInfo+"\n",true);
					}
				}
				//同步处理结果
				handleResult(detectResult);
			}
		}

		// The buffer is handed back to the camera after detection, which runs synchronously above,
		// so the next preview frame has a buffer to fill.
		if(frameProcessor!=null)
			frameProcessor.addCallbackBuffer(frame);
	}

	/**
	 * 绑定界面上的ui控件
	 */
	private void bindViews() {
		previewWidget = (MPPreviewWidget)findViewById(MpUtils.getResourceId(packageName,"id", "qual_detect_surface_view"));
		closeButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName,"id", "img_btn_qual_close"));
		finishButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName,"id", "img_btn_finish"));
		takePicButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName,"id", "img_btn_take_pic"));
		resultIcon = (ImageView) findViewById(MpUtils.getResourceId(packageName,"id", "img_qual_res_icon"));
		backgroundView = (ImageView) findViewById(MpUtils.getResourceId(packageName,"id", "img_qual_bg"));
		messageView = (TextView) findViewById(MpUtils.getResourceId(packageName,"id", "tv_qual_res_msg"));
		retakeButton = (Button) findViewById(MpUtils.getResourceId(packageName,"id", "btn_take_again"));
		flashButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName,"id", "imgbtn_idcard_flash"));

		// All three capture buttons start hidden; only manual mode shows the take button again.
		finishButton.setVisibility(View.GONE);
		takePicButton.setVisibility(View.GONE);
		retakeButton.setVisibility(View.GONE);
		if(portraitMode)
		backgroundView.setBackgroundResource(MpUtils.getResourceId(packageName,"drawable", "mp_idcard_qual_bg_port"));

		closeButton.setOnClickListener(new PortraitQualCancelListener(this));
		flashButton.setOnClickListener(new PortraitQualFlashListener(this));
		finishButton.setOnClickListener(new PortraitQualHideTipListener(this));
		takePicButton.setOnClickListener(new PortraitQualTakeListener(this));
		retakeButton.setOnClickListener(new PortraitQualRetryListener(this));

		if (modeFlag==1) {
			takePicButton.setVisibility(View.VISIBLE);
		}

	}

	final void showGuide(){
		// Clearing the flag lets automatic detection resume on the next frame.
		detecting = false;
		messageView.setText(getStringRes(getApplicationContext(), "mp_idcard_guide_qual_msg"));
	}

	/**
	 * 若自动检测或拍摄失败，显示失败原因
	 */
	final void showFailReasons(int rectResult){
		// Reads the shared detectResult, so this must run after a detection has set it.
		int i = detectResult.integrity;
		int j = detectResult.illumination;
		int k = detectResult.distinct;
		int m = detectResult.resolution;

		String res= "";
		// Any non-zero integrity adds one of reasons 1–4 (for -1, -2, -3, or any other value) plus
		// a space. Illumination, distinct and resolution add at most one reason each. For example,
		// integrity -2 with distinct -1 gives reason_2 + " " + reason_6.
		if (i != 0){
			if (i == -1)
				res += getStringRes(getApplicationContext(), "mp_idcard_detect_fail_reason_1");
			else if (i == -2)
				res += getStringRes(getApplicationContext(), "mp_idcard_detect_fail_reason_2");
			else if(i == -3)
				res += getStringRes(getApplicationContext(), "mp_idcard_detect_fail_reason_3");
			else
				res += getStringRes(getApplicationContext(), "mp_idcard_detect_fail_reason_4");
			res += " ";
		}
		if (j == -1){
			res += getStringRes(getApplicationContext(), "mp_idcard_detect_fail_reason_5");
		}
		if (k == -1){
			res += getStringRes(getApplicationContext(), "mp_idcard_detect_fail_reason_6");
		}
		if (m == -1)
			res += getStringRes(getApplicationContext(), "mp_idcard_detect_fail_reason_7");
		else if (m == 1)
			res += getStringRes(getApplicationContext(), "mp_idcard_detect_fail_reason_8");


		detecting = false;//拍摄失败标记重新开始可以再次自动判断

		// When nothing failed the message is empty and the current text stays.
		if(!TextUtils.isEmpty(res))
			messageView.setText(res);
		// In manual mode the warning background is shown and the take button hidden, and
		// PortraitQualRetryRunnable runs on a new Handler after 1500 ms.
		if (modeFlag==1) {
			backgroundView.setBackgroundResource(MpUtils.getResourceId(packageName,"drawable", "mp_idcard_qual_waring_bg"));
            takePicButton.setVisibility(View.GONE);
			Handler hdr = new Handler();
			hdr.postDelayed(new PortraitQualRetryRunnable(this), 1500);
		}
	}

	/**
	 * 后台执行检测的任务
	 */
	class DetectTask extends AsyncTask< Object, Integer, QualityResult> {
		@Override
        protected QualityResult doInBackground(Object... params) {
			Logger.debug(TAG, "doInBackground");
			detectResult = runDetect(detectParam);
			return detectResult;
		}

		@Override
		protected void onPostExecute(QualityResult qualRes) {
			super.onPostExecute(qualRes);

			handleResult(qualRes);//处理识别结果

			progressDialog.dismiss();//隐藏等待框
		}

        @Override
        protected void onPreExecute() {
        	super.onPreExecute();
            // Create a new progress dialog
            progressDialog = new ProgressDialog(MPIDCardQualDetectPortraitActivity.this);

            progressDialog.setTitle(getStringRes(getApplicationContext(), "mp_idcard_reming_pic_is_detecting"));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
	}
}
