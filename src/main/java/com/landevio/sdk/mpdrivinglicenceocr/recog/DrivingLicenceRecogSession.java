/*
 * Holds the state of one recognition session: context, auth code, image paths and the two service
 * binders. init only stores values, and the first recognize call binds the auth and recognition
 * services. Binding completes asynchronously through AuthServiceConnection and
 * RecogServiceConnection, which write into this object's package-private fields, so calls made
 * before the recognition binder arrives return null. Once it is connected, each frame is loaded,
 * side-checked and clarity-checked before buildResultText runs the full recognition. release
 * unbinds only the recognition service.
 */
package com.landevio.sdk.mpdrivinglicenceocr.recog;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpdrivinglicenceocr.DrivingLicenceOcrFrame;
import com.landevio.sdk.mpdrivinglicenceocr.DrivingLicenceOcrResult;

import kernal.idcard.android.AuthService;
import kernal.idcard.android.RecogService;
import kernal.idcard.android.l;
import kernal.idcard.android.m;

/**
 * 驾驶证文字识别引擎实现
 */
public class DrivingLicenceRecogSession {
	AuthService.a_2 authBinder;
	RecogService.a_2 recogBinder;
	/**
	 * Set from bindService's return value. Once it is true, recognize never binds the auth service
	 * again, so authorisation runs at most once per session.
	 */
	private boolean authBound;
	private boolean recogBound;
	Context context;
	// 图片保存目录
	public String saveDir = Environment.getExternalStorageDirectory()
			.toString() + "/Landevio/APP/DrivingLicense/";
	// 默认的驾驶证图片保存路径
	private String licenceImagePath = saveDir + "mp_driving_licence.jpg";
	// 全景图保存路径
	private String fullImagePath = saveDir + "mp_driving_licence_full.jpg";
	// 头像图片保存路径
	private String headImagePath = saveDir + "head.jpg";
	// 鉴权结果
	int authResult = -1;
	private int loadResult = -1;
	private int sideFlag = 0;
	private int confirmSideResult = -1;
	// 识别结果
	private m mrecogResult;
	String authCode;
	ServiceConnection authConnection = new AuthServiceConnection(this);
	private ServiceConnection recogConnection = new RecogServiceConnection(this);
	private String imagePath;
	private String resultText="";

	private String buildResultText(DrivingLicenceOcrFrame frame){
		// 组装调用识别所要用到的参数
		l recogParam = new l();
		recogParam.b = 0;
		recogParam.c = 5;
		recogParam.d = null;
		recogParam.e = true;
		recogParam.h = true;
		recogParam.j = "";
		recogParam.p = "";
		recogParam.i = "";
		recogParam.l = "";
		recogParam.v = true;
		recogParam.t = 0;
		recogParam.r = authCode;
		recogParam.C = true;
		// 要识别的图像数据及宽高
		recogParam.z = frame.data;
		recogParam.A = frame.width;
		recogParam.B = frame.height;
		recogParam.f = headImagePath; // 头像图片的保存路径
		recogParam.g = fullImagePath; // 全景图的保存路径
		recogParam.G = imagePath; // 驾驶证图片保存路径
		recogParam.k = false;
		try {
			mrecogResult = recogBinder.a(recogParam);
			// Success needs h, f and e all zero and g positive; any other combination takes the
			// error branch.
			if (mrecogResult.h == 0
					&& mrecogResult.f == 0
					&& mrecogResult.e == 0
					&& mrecogResult.g > 0) {
				// 识别成功，组建识别结果字符串
				String[] names = mrecogResult.a;
				String[] values = mrecogResult.b;
				// For names {n0, "Name", "Class"} and values {v0, "Li", null}, this yields
				// "Name:Li,". Null values are skipped and each pair ends with a comma. values must
				// be at least as long as names.
				for (int i = 1; i < names.length; i++) {// 索引0不参与拼接
					if (values[i] != null) {
						if (!resultText.equals("")) {
							resultText += names[i] + ":" + values[i] + ",";
						} else {
							resultText = names[i] + ":" + values[i] + ",";
						}
					}
				}
			} else { // 识别出错，记录错误信息
				String errorInfo = "";
				// Only the first failing field is reported, checked in the order h, f, e, g. For
				// example, h=0, f=0, e=3 gives the reload-image message with code 3, and h=-100000
				// gets its own message before the general check on h.
				if (mrecogResult.h == -100000) {
					errorInfo = "未识别代码：" + mrecogResult.h;
				} else if (mrecogResult.h != 0) {
					errorInfo = "激活失败代码：" + mrecogResult.h;
				} else if (mrecogResult.f != 0) {
					errorInfo = "识别初始化失败代码：" + mrecogResult.f;
				} else if (mrecogResult.e != 0) {
					if (mrecogResult.e == 3) {
						errorInfo = "识别载入图像失败，请重新识别代码：" + mrecogResult.e;
					} else if (mrecogResult.e == 1) {
						errorInfo = "识别载入图像失败，识别初始化失败,请重试代码：" + mrecogResult.e;
					} else {
						errorInfo = "识别载入图像失败代码：" + mrecogResult.e;
					}
				} else if (mrecogResult.g <= 0) {
					if (mrecogResult.g == -6) {
						errorInfo = "识别证件类型或拍照方式不正确";
					} else {
						errorInfo = "识别失败代码：" + mrecogResult.g;
					}
				}
				Logger.debug("ThirdPartyDrivingLicenceAlgorithm",
						"recog error msg======: " + errorInfo);
			}
		} catch (Exception ex) {
			// Any exception is only printed, and the method still returns resultText as it stands.
			ex.printStackTrace();
		}
		Logger.debug("ThirdPartyDrivingLicenceAlgorithm", "recogResultString = " + resultText);
		return resultText;
	}

	/**
	 * 绑定鉴权服务
	 */
	private void bindAuthService() {
		RecogService.d = false;
		Intent intent = new Intent(context, AuthService.class);
		authBound = context.bindService(intent, authConnection,
				Context.BIND_AUTO_CREATE);// 自动启动服务
	}

	/**
	 * Unbinds only when the service was bound and has connected. Clearing both fields lets the
	 * next recognize bind it again. The auth service is not touched here because
	 * AuthServiceConnection unbinds it itself.
	 */
	public int release() {
		if (recogBound && recogBinder != null) {
			Logger.debug("ThirdPartyDrivingLicenceAlgorithm", "unbindService(recogConn)");
			context.unbindService(recogConnection);
			recogBinder = null;
			recogBound = false;
		}
		return 0;
	}

	public int init(Context context, String authCode, String serialNumber, String imagePath) {
		this.context = context;
		this.authCode = authCode;
		// A null or empty imagePath falls back to licenceImagePath under saveDir.
		if(!TextUtils.isEmpty(imagePath)){
			this.imagePath = imagePath;
		}else{
			this.imagePath = licenceImagePath;
		}
		
		Logger.debug("ThirdPartyDrivingLicenceAlgorithm", "initAlgorithm");
		return 0;
	}

	public DrivingLicenceOcrResult recognize(DrivingLicenceOcrFrame frame) {
		DrivingLicenceOcrResult result = null;
		// Binding starts here rather than in init, so the first call usually returns null.
		// bindService returns before onServiceConnected has set recogBinder.
		if(authBound == false){//激活
			this.bindAuthService();
		}
		if(recogBound == false){//识别服务绑定
			RecogService.b = false;
			RecogService.e = 5;
			RecogService.a = 3;
			Intent intentForRecog = new Intent(context, RecogService.class);
			recogBound = context.bindService(intentForRecog, recogConnection,
					Context.BIND_AUTO_CREATE);
		}
		if(recogBinder == null){
			Logger.debug("ThirdPartyDrivingLicenceAlgorithm", "recogBinder is null, wait");
			
		}else{
			//设置识别范围
			int left = frame.width / 6;
			int top = frame.height / 8;
			int right = frame.width / 6 * 5;
			int bottom = frame.height / 8 * 7;
			recogBinder.a(left, top, right, bottom);
			// The log prints the frame's own bounds, not the range computed above.
			Logger.debug(
					"TAG",
					"width = " + frame.width + ", height = "
							+ frame.height + ", left = "
							+ frame.left + ", top = "
							+ frame.top + ", right = "
							+ frame.right + ", bottom = "
							+ frame.bottom);
			recogBinder.a(0);
			recogBinder.c(0);
			loadResult = recogBinder.a(frame.data,
					frame.width, frame.height,
					24, 0);
			// Stays -1 unless loading and side confirmation both succeed, so the guard below then
			// fails.
			int checkPicIsClear = -1;
			if (loadResult == 0) {
				// sideFlag is set to -2 just before the test, so the side check runs whenever
				// loading returns 0.
				sideFlag = -2;
				if (sideFlag != 0) {
					confirmSideResult = recogBinder
							.b(0);
					if (confirmSideResult >= 0) {
						checkPicIsClear = recogBinder.b();
					}
				}
			}
			Logger.debug("TAG", "LoadBufferImage =" + loadResult
					+ ", ConfirmSideSuccess = " + confirmSideResult
					+ ", CheckPicIsClear = " + checkPicIsClear);
			// 图像载入成功、证件面确认成功且图片清晰时才进行识别
			if (loadResult == 0
					&& confirmSideResult >= 0
					&& checkPicIsClear == 0)
			{
				RecogService.b = false;
				
				result = new DrivingLicenceOcrResult();
				result.resultText = buildResultText(frame);
			}else{
				// A null, rather than an empty result, marks a frame that failed a check.
				// MPDrivingLicenceOcr passes it to the listener unchanged.
				result = null;
			}
			
			
		}
		return result;
	}
}
