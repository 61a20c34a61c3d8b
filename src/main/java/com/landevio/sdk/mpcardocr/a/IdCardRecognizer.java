/*
 * Binds to the auth and recognition services and runs recognition through the recognition binder.
 * initialize stores the context, auth code, save path and card type, then starts both bindings.
 * AuthConnection and RecogConnection fill authBinder, authResult and recogBinder asynchronously.
 * recognize loads the caller's pixels, checks side and clarity, and only then calls doRecognize to
 * build the name:value text; unbindRecog ends the recognition binding. Several static RecogService
 * fields are written here, so their values are shared with every other instance in the process.
 */
package com.landevio.sdk.mpcardocr.a;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpcardocr.CardInitParam;
import com.landevio.sdk.mpcardocr.CardParam;
import com.landevio.sdk.mpcardocr.CardResult;

import kernal.idcard.android.AuthService;
import kernal.idcard.android.RecogService;
import kernal.idcard.android.l;
import kernal.idcard.android.m;

/**
 * 身份证识别服务的绑定与调用
 */
public class IdCardRecognizer {

	/**
	 * 证件类型
	 */
	private int cardTypeCode = 13;

	/**
	 * context, authCode, authBinder, authResult and recogBinder are package-private so that
	 * AuthConnection and RecogConnection can read and write them.
	 */
	Context context;
	String authCode;
	/**
	 * Set by initialize to the caller's save path, or to cardImagePath when that path is empty,
	 * and sent with every recognition request.
	 */
	private String savePath;

	/**
	 * Holds the last response from the recognition binder, which doRecognize reads right after the
	 * call.
	 */
	private m result;

	AuthService.a_2 authBinder;
	RecogService.a_2 recogBinder;
	/**
	 * Set from bindService's return value so initialize binds each service at most once;
	 * unbindRecog resets recogBound.
	 */
	private boolean authBound ;
	private boolean recogBound ;

	/**
	 * Computed when the object is built, and the three paths below are derived from it at that
	 * moment, so changing rootDir later does not move them. With storage at /sdcard, for example,
	 * cardImagePath becomes /sdcard/Sampleworks/APP/Card/mp_card.jpg.
	 */
	public String rootDir = Environment.getExternalStorageDirectory().toString() + "/Sampleworks/APP/Card/";
	private String cardImagePath = rootDir + "mp_card.jpg";
	private String cardFullPath = rootDir + "mp_card_full.jpg";
	private String headPath = rootDir + "head.jpg";


	/**
	 * 激活服务返回的授权结果码
	 */
	int authResult=-1;
	/**
	 * 载入图像的返回码，0为成功
	 */
	private int loadResult=-1;
	/**
	 * 载入图像成功后置为-2，非0时才确认正反面
	 */
	private int sideConfirmed = 0;
	/**
	 * 正反面确认结果
	 */
	private int confirmSide=-1;


	private String recogResultString = "";

	/**
	 * 构造身份证识别类
	 */
	public IdCardRecognizer() {
		super();
	}

	/**
	 * 激活服务连接
	 */
	ServiceConnection authConn = new AuthConnection(this);

	/**
	 * Both connections keep this instance and write its fields from their callbacks.
	 */
	private ServiceConnection recogConn = new RecogConnection(this);

	/**
	 * 向识别引擎提交识别图片数据
	 * @param cardParam 识别参数
	 * @param cardResult 用于写入识别结果
	 * @return 识别结果字符串
	 */
	private String doRecognize (CardParam cardParam, CardResult cardResult) {
		// Starts empty so that fields from an earlier call never carry into this result.
		recogResultString = "";
		// The request gets fixed flag values, the auth code, the caller's pixels and size, and
		// savePath. The head and full-image paths fall back to the defaults under rootDir when the
		// CardParam leaves them empty.
		l recogRequest = new l ();
		recogRequest.b = 0;
		recogRequest.c = cardTypeCode;
		recogRequest.d = null;
		recogRequest.e = true;
		recogRequest.h = true;
		recogRequest.j = "";
		recogRequest.p = "";
		recogRequest.i = "";
		recogRequest.l = "";
		recogRequest.v = true;
		recogRequest.t = 0;
		recogRequest.r = authCode;
		recogRequest.C = true;
		recogRequest.L = 1;
		recogRequest.M = true;
		recogRequest.z = cardParam.pixels;
		recogRequest.A = cardParam.width;
		recogRequest.B = cardParam.height;
		if (TextUtils.isEmpty (cardParam.headPath)) {
			recogRequest.f = headPath;
		} else {
			recogRequest.f = cardParam.headPath;
		}
		if (TextUtils.isEmpty (cardParam.cardFullPath)) {
			recogRequest.g = cardFullPath;
		} else {
			recogRequest.g = cardParam.cardFullPath;
		}
		recogRequest.G = savePath;
		recogRequest.k = false;

		try {
			// Success needs h, f and e all zero and g positive. Otherwise the first failing check
			// in the order h, f, e, g picks the message, and h == -100000 is tested before any
			// other nonzero h.
			result = recogBinder.a(recogRequest);
			if (result.h == 0 && result.f == 0
				&& result.e == 0 && result.g > 0) {

				String[] names = result.a;//channels;
				String[] values = result.b;//values;
				// Index 0 is skipped and entries with a null value are left out. Each kept pair is
				// appended as name:value plus a comma, so names {x, "A", "B"} with values {y, "1",
				// null} give "A:1,".
				for (int i = 1; i < names.length; i++) {
					if (values[i] != null) {
						if (!recogResultString.equals("")) {
							recogResultString = recogResultString + names[i] + ":" + values[i] + ",";
						} else {
							recogResultString = names[i] + ":" + values[i] + ",";
						}
					}
				}
				cardResult.code = 0;
				cardResult.text = recogResultString;
			} else {
				// For example, h = 0, f = 0 and e = 3 pick the retry message ending in code 3,
				// while h, f and e all zero with g = -6 pick the fixed message for -6.
				String err_msg = "";
				if (result.h == -100000) {
					err_msg = "未识别代码：" + result.h;
				} else if (result.h != 0) {
					err_msg = "激活失败代码：" + result.h;
				} else if (result.f != 0){
					err_msg = "识别初始化失败代码：" + result.f;
				} else if (result.e != 0){
					if (result.e == 3) {
						err_msg = "识别载入图像失败，请重新识别代码：" + result.e;
					} else if (result.e == 1) {
						err_msg = "识别载入图像失败，识别初始化失败,请重试代码：" + result.e;
					} else {
						err_msg = "识别载入图像失败代码：" + result.e;
					}
				} else if (result.g <= 0) {
					if (result.g == -6) {
						err_msg = "识别证件类型或拍照方式不正确";
					} else {
						err_msg = "识别失败代码：" + result.g;
					}
				}
				Logger.debug("ThirdPartyPassportOcrAlgorithm" ,"recog error msg======: " + err_msg);
				// On failure recogResultString stays empty, so the returned string is empty while
				// text holds the message.
				cardResult.code = -1;
				cardResult.text = err_msg;
			}
		} catch (Exception e) {
			// An exception before the code and text assignments leaves cardResult as passed in,
			// which from recognize means code -1 and null text.
			e.printStackTrace ();
		}
		Logger.debug("ThirdPartyPassportOcrAlgorithm" ,"recogResultString = " + recogResultString);
		return recogResultString;
	}

	/**
	 * 绑定激活服务
	 */
	private void bindAuthService () {

		RecogService.d = false;
		/**
		 *绑定service
		 */
		Intent intentActivate = new Intent (context, AuthService.class);
		// bindService returns at once, and the auth request is made later in
		// AuthConnection.onServiceConnected, so authResult is still -1 right after initialize.
		authBound = context.bindService (intentActivate, authConn, context.BIND_AUTO_CREATE);

	}

	/**
	 * 注销识别引擎
	 * @return
	 */
	public int unbindRecog () {
		// Does nothing unless the service is both bound and connected, and returns 0 in every
		// case. Afterwards recognize returns null until initialize binds again and the service
		// reconnects.
		if (recogBound && null != recogBinder) {
			Logger.debug("ThirdPartyPassportOcrAlgorithm", "unbindService(recogConn)");
			context.unbindService (recogConn);
			recogBinder = null;
			recogBound = false;
		}
		return 0;
	}

	/**
	 * 身份证识别初始化方法
	 * @param initParam
	 * @return
	 */
	public int initialize (CardInitParam initParam) {
		// The context must be non-null because both bindings go through it.
		context = initParam.context;
		authCode = initParam.authCode; 
		if(!TextUtils.isEmpty(initParam.savePath)) {
			savePath = initParam.savePath;
		}else {
			savePath = cardImagePath;
		}

		// A negative cardType keeps the current code, which is 13 on a fresh instance; 0 and above
		// replace it, and the value is also written to RecogService.e before binding.
		if(initParam.cardType >= 0) {
			cardTypeCode = initParam.cardType;
		}

		Logger.debug("ThirdPartyPassportOcrAlgorithm", "initAlgorithm");

		/**
		 * 绑定激活服务与识别服务
		 */
		if (!authBound) {
			bindAuthService();
		}
		if (!recogBound) {
			// These static fields are written before the bind call.
			RecogService.b  = false;
			RecogService.e  = cardTypeCode; // 设置识别的证件类型

			RecogService.a = 3;

			Intent intentRecognize = new Intent(context, RecogService.class);
			recogBound = context.bindService (intentRecognize, recogConn, context.BIND_AUTO_CREATE);
		}
		return 0;
	}

	/**
	 * 执行识别结果
	 * @param cardParam
	 * @return
	 */
	public CardResult recognize (CardParam cardParam) {
		// Bindings connect asynchronously, so a call made soon after initialize can hit this
		// branch and return null instead of a CardResult.
		if (null == recogBinder) {
			//识别服务尚未绑定完成，需等待
			Logger.debug("ThirdPartyPassportOcrAlgorithm", "recogBinder is null, wait");
			return null;
		}
		/**
		 * 设置扫描图片范围
		 */
		int left = cardParam.left;
		int top = cardParam.top;
		int right = cardParam.right;
		int bottom = cardParam.bottom;
		recogBinder.a (left, top, right, bottom);
		Logger.debug("ThirdPartyPassportOcrAlgorithm","width = " + cardParam.width + ", height = " + cardParam.height +
		", left = " + cardParam.left + ", top = " + cardParam.top + ", right = " + cardParam.right + ", bottom = " + cardParam.bottom);
		recogBinder.a(0);
		recogBinder.c(0);

		// A nonzero return skips the side and clarity checks, leaving confirmSide at its value
		// from the previous call and PicIsClear at -1.
		loadResult = recogBinder.a (cardParam.pixels, cardParam.width, cardParam.height, 24, 0);

		// Because sideConfirmed is set to -2 just before the test, the side check runs whenever
		// loading returned 0.
		sideConfirmed = -2;
		int PicIsClear = -1;
		if (loadResult == 0) {
			if (sideConfirmed != 0) {
				confirmSide = recogBinder.b(0);
				// The clarity check runs only for a non-negative side result.
				if (confirmSide >= 0) {
					PicIsClear = recogBinder.b();
				}
			}
		}
		
		Logger.debug("ThirdPartyPassportOcrAlgorithm","LoadBufferImage =" + loadResult + ", ConfirmSideSuccess = " + confirmSide + ", CheckPicIsClear = " + PicIsClear);
		CardResult cardResult = new CardResult();
		cardResult.code = -1;
		cardResult.sideResult = confirmSide;
		cardResult.clearResult = PicIsClear;
		// Recognition runs only when all three checks pass, for example loadResult 0, confirmSide
		// 1 and PicIsClear 0. Otherwise code stays -1 and text stays null, and the caller sees
		// only sideResult and clearResult.
		if (loadResult == 0 && confirmSide >= 0 && PicIsClear == 0) {
			cardResult.info = new kernal.idcard.android.c ();
			recogBinder.a (cardResult.info);
			// RecogService.b is cleared again right before the recognition request, as in
			// initialize.
			RecogService.b  = false;
			doRecognize(cardParam, cardResult);
		}
		return cardResult;
	}

}
