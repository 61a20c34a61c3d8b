/*
 * Runs a face liveness check: it reads its settings from the launching Intent, inflates a layout
 * whose resources are looked up by name in a configurable package, and opens a camera preview once
 * the algorithm reports that it is ready. Each preview frame is wrapped with a mark rectangle
 * scaled to the preview size and passed to the algorithm agent, and its buffer is then handed back
 * to the camera. In non-silent mode the screen shows an ordered list of actions with step buttons,
 * a countdown and looping voice prompts, while an accelerometer listener posts message 5 to the
 * handler on fast movement or tilt. Other helpers build the result JSON, read a code from an XML
 * reply, and prepare multipart upload text and file lists. The flags sendMsgFrame, mDetectPause,
 * detectOver and shakeFlag are shared by the frame path, the sensor path and the handler.
 */
package com.landevio.sdk.ext;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.http.FilePart;
import com.landevio.sdk.mpbasecore.http.HttpClient;
import com.landevio.sdk.mpbasecore.http.SilentResult;
import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.ui.MPPreviewWidget;
import com.landevio.sdk.mpbasecore.util.Logger;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MPLiveDetectCircleActivity extends MPAbsAlgorithmActivity
		implements SensorEventListener {
	String savePath;
	Handler mainHandler;
	/**
	 * Comes from the "actionsequeue" extra and is kept only when its length is exactly 2 *
	 * nAction. Only the even indexes are read as action ids, so with nAction 2 a queue of four
	 * entries supplies actions from [0] and [2].
	 */
	private int[] actionQueue;
	int screenWidth;
	private int screenHeight;
	com.landevio.sdk.mplivedetect.LiveDetectResult iOutput;
	/**
	 * Time of the last accepted accelerometer sample, used to limit processing to one sample per
	 * 100 ms.
	 */
	private long lastSensorTime;
	/**
	 * Last accepted acceleration values; they are zeroed in unregisterSensor, so the next reading
	 * is compared against zero.
	 */
	private float lastX;
	private float lastY;
	private float lastZ;
	protected com.landevio.sdk.mpbasecore.http.MultipartConfig uploadConfig;
	private String signText;
	private int currentStep;
	private String[] stepsSequence;
	Button nextButton;
	LinearLayout successLayout;
	HttpClient httpClient;
	com.landevio.sdk.mplivedetect.LiveDetectParam agentParam;

	/*
	 * previewWidth,previewHeight记录相机预览数据的宽度和高度
	 */
	private int previewWidth, previewHeight;
	protected AlgorithmHandler algorithmListener;
	MPAlgorithmAgent detectAgent;
	private MPPreviewWidget mSurfaceView;
	private Button exitButton;
	ImageView imgPerson;
	private ImageButton muteButton;
	TextView tipActionText;
	private ImageButton step1Button, step2Button, step3Button,
			step4Button;
	TextView textViewTipUser;
	ImageView imgLiveFaceTip;
	com.landevio.sdk.mpbasecore.ui.MPCamera camera;
	String packageName;
	com.landevio.sdk.mplivedetect.LiveDetectParam initParam;
	private com.landevio.sdk.mpbasecore.ui.LiveSoundPlayer player;
	int showFrameCount = 0;
	int actionIndex = 0;
	boolean voiceOn = true;
	boolean detectOver = false;
	/**
	 * Levels 0 and 1 take their limits from the two arrays below, and level 2 (equal to
	 * levelLimit) reads them from Intent extras instead.
	 */
	private final int levelLimit = 2;
	private final int levelMaxTimeOut[] = { 15, 10 };
	/**
	 * Upper bound applied to maxTimeout at every level, so a requested 30 becomes 20.
	 */
	private final int mLevelMaxTimeout = 20;
	private final int levelMaxFrames[] = { 10, 2 };
	int maxTimeout = levelMaxTimeOut[0];
	private int nAction = 2;
	private int saveImage = 1;
	int countdown = levelMaxTimeOut[0];
	boolean shakeFlag = false;
	int noFaceCount = 0;
	int maxFrames = levelMaxFrames[0];

	/* 算法是否初始化成功 */
	private boolean mDetectReady = false;
	private boolean silent = false;
	boolean remoteFlag = false;
	boolean remoteSilent = false;
	private boolean mResultReset = true;
	private boolean sFlag = false;

	/* 是否已暂停检测 */
	boolean mDetectPause = false;
	private SensorManager sensorManager = null;
	/**
	 * While true, preview frames are dropped in onPreviewFrame and shake messages are not sent.
	 */
	boolean sendMsgFrame = false;
	/**
	 * Compared with the computed speed after multiplying by 100, so the default 2.5 gives a
	 * threshold of 250.
	 */
	private float limitShake = 2.5F;
	/**
	 * Tilt limit in degrees for the atan2 angle in onSensorChanged.
	 */
	private int limitAngle = 10;
	private boolean alternateTips = false;
	private int level = 0;
	private boolean landscape = false;
	boolean stepsEnabled = false;
	/**
	 * Receives message 5 from onSensorChanged and also runs the countdown posted in initViews.
	 */
	Handler handler = new CircleDetectHandler(this);
	Runnable updateCountDownTimer = new CountdownRunnable(this);

	private static final String TAG = "MPLiveDetectActivity";

	/**
	 * Returns null when the preview size is still unknown and cannot be read from the camera.
	 * Otherwise the size is cached after the first successful read and reused for later frames.
	 */
	private com.landevio.sdk.mplivedetect.LiveDetectInput createFrameParams(byte[] data, Camera camera) {
		com.landevio.sdk.mplivedetect.LiveDetectInput input = new com.landevio.sdk.mplivedetect.LiveDetectInput();
		if (previewWidth == 0 || previewHeight == 0) {
			try {
				previewWidth = camera.getParameters().getPreviewSize().width;
				previewHeight = camera.getParameters().getPreviewSize().height;
			} catch (Exception e) {
				Logger.warn(TAG, "camera get parameters failed");
				return null;
			}
		}

		input.flag = 0;
		input.imageData = data;
		input.width = previewWidth;
		input.height = previewHeight;
		input.dataLength = data.length;
		if (!landscape) {
			Logger.info("Camera", "width=" + previewWidth + ",height=" + previewHeight);
			// In portrait the mark is defined on a 1080x1920 layout, and because the preview is
			// rotated its height scales x and its width scales y. For a 1280x720 preview both
			// ratios are 0.667, giving markX 93, markWidth 533, markY 386 and markHeight 533.
			int markPosition[] = { 140, 580, 800, 800 };
			float xRatio = (float) previewHeight / 1080;
			float yRatio = (float) previewWidth / 1920;
			input.markX = (int) (xRatio * markPosition[0]);
			input.markWidth = (int) (xRatio * markPosition[2]);
			input.markY = (int) (yRatio * markPosition[1]);
			input.markHeight = (int) (yRatio * markPosition[3]);
			input.detectType = 1;
			input.faceMinSize = 0.25F;
			input.cutTop = 0.25F;
			input.cutLeft = 0.0F;
		} else {
			Logger.info("Camera", "width=" + previewWidth + ",height=" + previewHeight);
			// In landscape the mark is defined on a 1280x720 layout, so a 1280x720 preview gives
			// ratios of 1 and the mark stays at x 350, y 20, 540 by 540.
			int markPosition[] = { 350, 20, 540, 540 };
			float xRatio = (float) previewWidth / 1280;
			float yRatio = (float) previewHeight / 720;
			input.markX = (int) (xRatio * markPosition[0]);
			input.markWidth = (int) (xRatio * markPosition[2]);
			input.markY = (int) (yRatio * markPosition[1]);
			input.markHeight = (int) (yRatio * markPosition[3]);
			input.detectType = 0;
			input.faceMinSize = 0.2F;
			input.cutTop = 0.1F;
			input.cutLeft = 0.1F;
		}
		return input;
	}

	/**
	 * A null or empty list hides the whole step bar. Otherwise the background drawable is chosen
	 * by index, so step 1 loads "mp_load_step1", and the three labels are set only when at least
	 * three texts are given; any extra entries are ignored.
	 */
	private void setupStepBar(int indexStep, String stepText[]) {
		if (stepText == null || stepText.length == 0) {
			FrameLayout layoutStepId = (FrameLayout) findViewById(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "id",
					"layoutStepId"));
			// Gone, so the bar takes no layout space.
			layoutStepId.setVisibility(View.GONE);
			return;
		} else {
			ImageView imgStepBg = (ImageView) findViewById(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "id",
					"imgStepBg"));
			imgStepBg.setImageResource(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "drawable",
					"mp_load_step" + indexStep));
			if (stepText.length >= 3) {
				TextView textStep1 = (TextView) findViewById(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "id",
						"textStep1"));
				textStep1.setText(stepText[0]);
				TextView textStep2 = (TextView) findViewById(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "id",
						"textStep2"));
				textStep2.setText(stepText[1]);
				TextView textStep3 = (TextView) findViewById(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "id",
						"textStep3"));
				textStep3.setText(stepText[2]);
			}
			return;
		}
	}

	private void swap(int actionSequence[], int pos, int i) {
		int temp = actionSequence[i];
		actionSequence[i] = actionSequence[pos];
		actionSequence[pos] = temp;
	}

	/**
	 * A count outside 2..4 is treated as 3, which hides only the fourth button, while 4 hides none
	 * and 2 hides the last two.
	 */
	private void updateStepVisibility(int nAction) {
		if (nAction < 2 || nAction > 4) {
			nAction = 3;
		}
		if (nAction == 2) {
			step3Button.setVisibility(View.GONE);
			step4Button.setVisibility(View.GONE);
		} else if (nAction == 3) {
			step4Button.setVisibility(View.GONE);
		}
	}

	/**
	 * Enables the first actionIndex buttons to mark completed actions. Any value other than 0 to
	 * 3, including a negative one, enables all four.
	 */
	final void setStepEnabled(int actionIndex) {
		if (actionIndex == 0) {
			step1Button.setEnabled(false);
			step2Button.setEnabled(false);
			step3Button.setEnabled(false);
			step4Button.setEnabled(false);
		} else if (actionIndex == 1) {
			step1Button.setEnabled(true);
			step2Button.setEnabled(false);
			step3Button.setEnabled(false);
			step4Button.setEnabled(false);
		} else if (actionIndex == 2) {
			step1Button.setEnabled(true);
			step2Button.setEnabled(true);
			step3Button.setEnabled(false);
			step4Button.setEnabled(false);
		} else if (actionIndex == 3) {
			step1Button.setEnabled(true);
			step2Button.setEnabled(true);
			step3Button.setEnabled(true);
			step4Button.setEnabled(false);
		} else {
			step1Button.setEnabled(true);
			step2Button.setEnabled(true);
			step3Button.setEnabled(true);
			step4Button.setEnabled(true);
		}
	}

	/**
	 * Ids 0 to 3 map to mouth, yaw, pitch and blink prompts, in the same order as getActionTip.
	 * Any other id plays nothing.
	 */
	final void playActionPrompt(int actionIndex) {
		switch (actionIndex) {
			case 0:
				player.playWithLoop(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "raw",
						"mp_live_mouth_open_close"), true, true);
				break;
			case 1:
				player.playWithLoop(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "raw",
						"mp_live_yaw_left_right"), true, true);
				break;
			case 2:
				player.playWithLoop(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "raw",
						"mp_live_pitch_up_down"), true, true);
				break;
			case 3:
				player.playWithLoop(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "raw",
						"mp_live_eye_blink"), true, true);
				break;
			default:
				break;
		}
	}

	/**
	 * Fills 0..n-1 and then swaps each position with a random one, so the result is always a
	 * permutation. For n 2: [0,1], i 0 draws 1 giving [1,0], and i 1 draws 1 leaving [1,0].
	 */
	private int[] generateActionOrder(int actionCount) {
		int actionSequence[] = new int[actionCount];
		Random rand = new Random();
		for (int i = 0; i < actionCount; i++) {
			actionSequence[i] = i;
		}
		for (int i = 0; i < actionCount; i++) {
			int randomIndex = rand.nextInt(actionCount);
			swap(actionSequence, randomIndex, i);
		}
		return actionSequence;
	}

	/**
	 * Runs before the layout is built, so packageName, savePath and the limits are set when
	 * initViews reads them. A null Intent leaves every field at its declared default.
	 */
	private void readIntentConfig() {
		Intent intent = getIntent();
		if (intent != null) {
			currentStep = intent.getIntExtra("currentstep", 0);
			stepsSequence = intent.getStringArrayExtra("stepsseq");
			level = intent.getIntExtra("securitylevel", 0);
			// An out-of-range level falls back to 0, which gives a 15 timeout and 10 frames.
			if (level < 0 || level > levelLimit) {
				level = 0;
			}
			// Only the top level honours caller values; a negative actiontimeout or maxframes
			// reverts to the level 0 default.
			if (levelLimit == level) {
				maxTimeout = intent.getIntExtra("actiontimeout", levelMaxTimeOut[0]);
				if (maxTimeout < 0) {
					maxTimeout = levelMaxTimeOut[0];
				}
				maxFrames = intent.getIntExtra("maxframes", levelMaxFrames[0]);
				if (maxFrames < 0) {
					maxFrames = levelMaxFrames[0];
				}
			} else {
				maxTimeout = levelMaxTimeOut[level];
				maxFrames = levelMaxFrames[level];
			}
			if (maxTimeout > mLevelMaxTimeout) {
				maxTimeout = mLevelMaxTimeout;
			}
			// Counts outside 2..4 fall back to 2. This happens before actionQueue is checked,
			// because that check depends on nAction.
			nAction = intent.getIntExtra("actioncount", 2);
			if (nAction < 2 || nAction > 4) {
				nAction = 2;
			}

			saveImage = intent.getIntExtra("saveflag", 1);
			savePath = intent.getStringExtra("savepath");

			silent = intent.getBooleanExtra("silentflag", false);
			remoteFlag = intent.getBooleanExtra("remoteflag", false);
			remoteSilent = intent.getBooleanExtra("remotesilent", false);
			sFlag = intent.getBooleanExtra("silentaction", false);

			packageName = intent.getStringExtra("package");
			if (TextUtils.isEmpty(savePath)) {
				savePath = "/sdcard/Landevio/APP/livedetect/";
			}
			actionQueue = intent.getIntArrayExtra("actionsequeue");
			if (actionQueue != null && actionQueue.length != 2 * nAction) {
				actionQueue = null;
			}
			limitShake = intent.getFloatExtra("limitshake", 2.5F);
			limitAngle = intent.getIntExtra("limitangle", 10);
			signText = intent.getStringExtra("signtext");
			voiceOn = intent.getBooleanExtra("voiceflag", true);
			File file = new File(savePath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}

	}

	/**
	 * Camera setup here depends on mDetectReady. When the algorithm is not ready yet, onResume
	 * creates the camera later.
	 */
	private void initViews() {
		setupStepBar(currentStep, stepsSequence);
		imgPerson = (ImageView) findViewById(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "id",
				"img_person"));
		textViewTipUser = (TextView) findViewById(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "id",
				"textViewTipUser"));
		imgLiveFaceTip = (ImageView) findViewById(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "id",
				"imgLiveFaceTip"));
		mSurfaceView = (MPPreviewWidget) findViewById(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "id",
				"sv_live"));
		exitButton = (Button) findViewById(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "id", "titleBackBtn"));
		exitButton.setOnClickListener(new CloseClickListener(this));
		muteButton = (ImageButton) findViewById(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "id", "btn_mute"));
		muteButton.setOnClickListener(new MuteClickListener(this));
		nextButton = (Button) findViewById(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "id", "btnNext"));
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(new CancelClickListener(this));
		if (!stepsEnabled) {
			nextButton.setVisibility(View.INVISIBLE);
		}

		successLayout = (LinearLayout) findViewById(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "id",
				"layoutSuc"));
		tipActionText = (TextView) findViewById(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "id",
				"tip_action"));
		step1Button = (ImageButton) findViewById(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "id",
				"btn_step1"));
		step2Button = (ImageButton) findViewById(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "id",
				"btn_step2"));
		step3Button = (ImageButton) findViewById(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "id",
				"btn_step3"));
		step4Button = (ImageButton) findViewById(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "id",
				"btn_step4"));
		// Silent mode hides the action tip and step buttons and uses the three-argument camera
		// constructor, with no countdown and no prompts.
		if (silent) {
			tipActionText.setVisibility(View.INVISIBLE);
			step1Button.setVisibility(View.INVISIBLE);
			step2Button.setVisibility(View.INVISIBLE);
			step3Button.setVisibility(View.INVISIBLE);
			step4Button.setVisibility(View.INVISIBLE);

			if (mDetectReady) {
				camera = new com.landevio.sdk.mpbasecore.ui.MPCamera(MPLiveDetectCircleActivity.this,
						MPLiveDetectCircleActivity.this, 1);
				mSurfaceView.init(camera);
			}
		} else {
			updateStepVisibility(nAction);
			setStepEnabled(0);
			countdown = maxTimeout;
			// The countdown is posted only for a positive timeout.
			if (countdown > 0) {
				handler.post(updateCountDownTimer);
			}
			if (mDetectReady) {
				if (landscape) {
					camera = new com.landevio.sdk.mpbasecore.ui.MPCamera(MPLiveDetectCircleActivity.this,
							MPLiveDetectCircleActivity.this, 1, 0, 1280, 720);
				} else {
					camera = new com.landevio.sdk.mpbasecore.ui.MPCamera(MPLiveDetectCircleActivity.this,
							MPLiveDetectCircleActivity.this, 1, 90, 1280, 720);
				}
				mSurfaceView.init(camera);
				// actionIndex was set to the first queued action in constructInitParam, so the
				// first tip and voice prompt match it.
				String action = getActionTip(actionIndex);
				tipActionText.setText(action);
				if (voiceOn) {
					playActionPrompt(actionIndex);
					muteButton.setBackgroundResource(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "drawable",
							"mp_live_bt_voice"));
				} else {
					muteButton.setBackgroundResource(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "drawable",
							"mp_live_bt_mute"));
				}
			}
		}
	}

	/**
	 * Scans the XML for the first result element and parses its text as an integer; for example,
	 * "<r><result>0</result></r>" gives 0. It returns -1 for null or empty input, a reply with no
	 * result text, or any parse failure, including text with surrounding whitespace.
	 */
	protected int parseResultCode(String resultJson) {
		// 解析错误码code
		if (null == resultJson || resultJson.length() == 0) {
			return -1;
		}
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(resultJson));
			int event = parser.getEventType();
			boolean isResult = false;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if ("result".equals(tag)) {
							isResult = true;
						}
						break;
					case XmlPullParser.TEXT:
						if (isResult) {
							String textResult = parser.getText();
							if (!TextUtils.isEmpty(textResult)) {
								int code = Integer.parseInt(textResult);
								return code;
							}
							// An empty text event clears the flag, so text from a later element is
							// not taken as the code.
							isResult = false;
						}
						break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * An index outside 0..3 returns null on the resource path, but throws on the alternateTips
	 * path.
	 */
	protected String getActionTip(int actionIndex) {
		if (alternateTips) {
			return new String[] { "请缓慢张嘴闭嘴", "请缓慢摇头", "请缓慢仰头低头",
					"请缓慢睁眼闭眼" }[actionIndex];
		}
		String actionResourceKey[] = { "mp_live_tip_action_mouth",
				"mp_live_tip_action_yaw", "mp_live_tip_action_pitch",
				"mp_live_tip_action_eye_blink" };
		String tip = null;
		if (actionIndex >= 0 && actionIndex < 4) {
			tip = getResources().getString(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "string",
					actionResourceKey[actionIndex]));
		}
		return tip;
	}

	/**
	 * For code 0 with saveImage 1 the JSON names the save directory and three files,
	 * face_from_live_detect_0.jpg to _2.jpg, matching getUploadFiles. Any other case writes empty
	 * strings, and a JSON error returns "".
	 */
	protected String buildResultJson(int resultCode, String jsonNull) {
		JSONObject jsonObject = new JSONObject();
		String json_result = "";
		try {
			jsonObject.put("result", resultCode);
			if (saveImage == 1 && resultCode == 0) {
				jsonObject.put("imagepath", savePath);
				jsonObject.put("imagelive01", "face_from_live_detect_" + 0
						+ ".jpg");
				jsonObject.put("imagelive02", "face_from_live_detect_" + 1
						+ ".jpg");
				jsonObject.put("imagelive03", "face_from_live_detect_" + 2
						+ ".jpg");
			} else {
				jsonObject.put("imagepath", "");
				jsonObject.put("imagelive01", "");
				jsonObject.put("imagelive02", "");
				jsonObject.put("imagelive03", "");
			}
			json_result = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json_result;
	}

	protected String getSilentText(SilentResult silentResult) {
		String result = null;
		if (silentResult != null) {
			Logger.info("silent livedetect",
					silentResult.getText());
			result = silentResult.getText();
		}
		return result;
	}

	/**
	 * Each non-empty entry becomes CRLF, "--" plus the boundary, CRLF, a Content-Disposition
	 * header, a blank line and the value. uploadConfig must already be set by createUploadConfig.
	 * Entry order follows the map, so a HashMap gives no fixed order.
	 */
	protected String buildMultipartText(Map<String, String> params) {
		if (null == params || params.size() == 0) {
			Logger.info("MPLiveDetectActivity",
					"generateTextContent->text map is empty");
			return null;
		}

		StringBuilder multiText = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String name = entry.getKey();
			String value = entry.getValue();
			if (TextUtils.isEmpty(value)) {
				continue;
			}
			multiText.append("\r\n").append("--")
					.append(uploadConfig.boundary)
					.append("\r\n");
			multiText
					.append("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
			multiText.append(value);
		}
		return multiText.toString();
	}

	/**
	 * Only the flag and the icon change here; voiceOn is read when a prompt is chosen in
	 * initViews.
	 */
	protected void toggleVoice() {
		if (voiceOn) {
			voiceOn = false;
			muteButton.setBackgroundResource(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "drawable",
					"mp_live_bt_mute"));
		} else {
			voiceOn = true;
			muteButton.setBackgroundResource(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "drawable",
					"mp_live_bt_voice"));
		}
	}

	/**
	 * Each call executes a new upload task.
	 */
	protected void startUpload() {
		CircleUploadTask paramsUploadTask = new CircleUploadTask(
				MPLiveDetectCircleActivity.this);
		paramsUploadTask.execute();
	}

	/**
	 * The agent and its init parameters are built only on the first call. Later calls just start
	 * another CircleFaceAlgorithmTask.
	 */
	protected void prepareDetection() {
		if (detectAgent == null) {
			detectAgent = new MPAlgorithmAgent(MPLiveDetectCircleActivity.this, 1);
			agentParam = new com.landevio.sdk.mplivedetect.LiveDetectParam();
			if (saveImage == 1) {
				// With saveImage 1 and remoteSilent the flags combine to 0x10 | 0x40 | 0x100 =
				// 0x150. The silent bits are ORed in after this branch, so they survive the reset
				// to 0 in the else branch.
				agentParam.flag |= 0x10;
				agentParam.saveDir = savePath;
				agentParam.fileName = "face_from_live_detect";
			} else {
				agentParam.flag = 0;
			}
			if (!TextUtils.isEmpty(signText)) {
				agentParam.watermarkText = signText;
			}
			if (remoteSilent) {
				agentParam.flag |= 0x40;
				agentParam.flag |= 0x100;
			} else if (silent) {
				agentParam.flag |= 0x40;
			} else if (sFlag) {
				agentParam.flag |= 0x80;
			}
			agentParam.context = getApplicationContext();
			algorithmListener = new CircleAlgorithmCallback(MPLiveDetectCircleActivity.this);
			detectAgent.initAlgorithm(algorithmListener);
		}
		CircleFaceAlgorithmTask agentTask = new CircleFaceAlgorithmTask(
				MPLiveDetectCircleActivity.this);
		agentTask.execute();
	}

	@Override
	protected void constructInitParam() {
		initParam = new com.landevio.sdk.mplivedetect.LiveDetectParam();
		if (saveImage == 1) {
			initParam.flag |= 0x10;
			initParam.saveDir = savePath;
			initParam.fileName = "face_from_live_detect";
		} else {
			initParam.flag = 0;
		}
		if (!TextUtils.isEmpty(signText)) {
			initParam.watermarkText = signText;
		}
		if (silent) {
			initParam.flag |= 0x40;
		} else if (sFlag) {
			initParam.flag |= 0x80;
		}
		initParam.context = getApplicationContext();
		initParam.actions = new LinkedList<>();
		// Only even entries are used as action ids; for example, queue {2, a, 0, b} with nAction 2
		// yields actions 2 then 0 and a first prompt for pitch.
		if (actionQueue != null) { // 用户指定了动作序列
			for (int i = 0; i < nAction; i++) {
				com.landevio.sdk.mplivedetect.ActionState action = new com.landevio.sdk.mplivedetect.ActionState(
						actionQueue[i * 2], 1);
				initParam.actions.add(action);
			}
			actionIndex = actionQueue[0];
		} else { // 未指定,系统随机生成
			// Without a caller queue, two shuffled actions are used regardless of nAction.
			int actionSeq[] = generateActionOrder(2);
			for (int i = 0; i < 2; i++) {
				com.landevio.sdk.mplivedetect.ActionState action = new com.landevio.sdk.mplivedetect.ActionState(
						actionSeq[i], 1);
				initParam.actions.add(action);
			}
			actionIndex = actionSeq[0];
		}
	}

	/**
	 * Builds three parts named ImageFile1 to ImageFile3 from the files written with the base name
	 * "face_from_live_detect"; i 0 gives savePath plus separator plus
	 * "face_from_live_detect_0.jpg".
	 */
	protected Object getUploadFiles() {
		List<FilePart> files = new ArrayList<FilePart>();
		for (int i = 0; i < 3; ++i) {
			String fiilename = savePath + File.separator
					+ "face_from_live_detect_" + i + ".jpg";
			files.add(new FilePart(fiilename, "ImageFile" + (i + 1)));
		}
		return files;
	}

	/**
	 * Returns a single fixed text field.
	 */
	protected Map<String, String> getUploadTextParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("runningNo", "20170926");
		return params;
	}

	/**
	 * Stores the config in uploadConfig as well as returning it, because buildMultipartText reads
	 * the boundary from that field.
	 */
	protected com.landevio.sdk.mpbasecore.http.MultipartConfig createUploadConfig() {
		uploadConfig = new com.landevio.sdk.mpbasecore.http.MultipartConfig();
		uploadConfig.timeout = 30000;
		uploadConfig.bufferSize = 1024;
		uploadConfig.doOutput = true;
		uploadConfig.method = 1;
		uploadConfig.contentType = "multipart/form-data";
		uploadConfig.mode = 1;
		uploadConfig.boundary = "-----------------------------8d47295fec4ee0a";
		return uploadConfig;
	}

	/**
	 * Does nothing when the device has no accelerometer.
	 */
	public void registerSensor() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null)
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void unregisterSensor() {
		lastX = 0.0F;
		lastY = 0.0F;
		lastZ = 0.0F;
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void initAlgorithmAgent() {
		// Sets the base-class agent that onPreviewFrame calls for every frame it does not drop.
		mAlgAgent = new MPAlgorithmAgent(MPLiveDetectCircleActivity.this, 1);
	}

	@Override
	protected void initAlgorithmListener() {
		mListener = new CircleDetectCallback(MPLiveDetectCircleActivity.this);

	}

	@Override
	protected void onAlgorithInit(int result) {
		if (result < 0) {
			Toast.makeText(MPLiveDetectCircleActivity.this, "Algorithm init fail!",
					Toast.LENGTH_SHORT).show();
			mDetectReady = false;
			finish();
		} else {
			mDetectReady = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before setContentView because the layout name is looked up in packageName, which
		// comes from the Intent.
		readIntentConfig();
		// FEATURE_NO_TITLE must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Full screen, and the screen stays lit during detection.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// "sensor" is the value of Context.SENSOR_SERVICE.
		sensorManager = (SensorManager) getSystemService("sensor");
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
		// Without a package extra, resources are looked up in the app's own package.
		if (TextUtils.isEmpty(packageName)) {
			packageName = getApplicationContext().getPackageName();
		}
		setContentView(com.landevio.sdk.mpbasecore.util.MpUtils.getResourceId(packageName, "layout",
				"mp_live_activity_live_detect_circle"));
		player = new com.landevio.sdk.mpbasecore.ui.LiveSoundPlayer(this, null);
		Resources loResources = getResources();
		Configuration loConfig = loResources.getConfiguration();
		// 2 is Configuration.ORIENTATION_LANDSCAPE, which chooses the landscape mark, camera
		// rotation and thresholds.
		if (loConfig.orientation == 2) {
			landscape = true;
		}
		// Must be set before initViews, which hides the next button when steps are off.
		if (stepsSequence == null || stepsSequence.length == 0) {
			stepsEnabled = false;
		} else {
			stepsEnabled = true;
		}
		initViews();
		detectOver = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (maxTimeout > 0 && mainHandler != null) {
			mainHandler.removeCallbacks(updateCountDownTimer);
		}
		// Releases the agent built in prepareDetection and clears it, so a later prepareDetection
		// call would build a new one.
		if (detectAgent != null) {
			detectAgent.releaseAlgorithm();
			detectAgent = null;
		}
	}

	@Override
	protected void onDetectedRestart() {
	}

	@Override
	protected boolean onDetectedSuccess(String result, Bitmap bitmap) {
		return true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (player != null) {
			player.releasePlayer();
		}
		// Clearing camera lets onResume open a new one when the activity returns.
		if (null != camera) {
			camera.release();
			camera = null;
		}
		unregisterSensor();
	}

	@Override
	public void onPreviewFrame(byte[] recv, Camera camera) {
		// Frames are dropped while a message is pending or detection is paused. Their buffers are
		// still handed back to the camera in that case.
		if (sendMsgFrame || mDetectPause) {
			if (null != this.camera) {
				this.camera.addCallbackBuffer(recv);
			}
			return;
		}
		// The elapsed nanoseconds are divided by 1000 twice to log milliseconds.
		long lStartTime = System.nanoTime();
		com.landevio.sdk.mplivedetect.LiveDetectInput input = createFrameParams(recv, camera);
		mAlgAgent.executeAlgorithm(input);
		Logger.debug("Landevio", "LiveDetect  executeAlgorithm alg time="
				+ (System.nanoTime() - lStartTime) / 1000 / 1000 + "ms");
		if (null != this.camera) {
			this.camera.addCallbackBuffer(recv);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Uses the same camera choice as initViews: the three-argument form in silent mode,
		// otherwise 1280x720 with rotation 0 in landscape and 90 in portrait.
		if (null == camera && mDetectReady) {
			if (silent) {
				camera = new com.landevio.sdk.mpbasecore.ui.MPCamera(MPLiveDetectCircleActivity.this,
						MPLiveDetectCircleActivity.this, 1);
			} else if (landscape) {
				camera = new com.landevio.sdk.mpbasecore.ui.MPCamera(MPLiveDetectCircleActivity.this,
						MPLiveDetectCircleActivity.this, 1, 0, 1280, 720);
			} else {
				camera = new com.landevio.sdk.mpbasecore.ui.MPCamera(MPLiveDetectCircleActivity.this,
						MPLiveDetectCircleActivity.this, 1, 90, 1280, 720);
			}
			mSurfaceView.init(camera);
		}
		registerSensor();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentTime = System.currentTimeMillis();
		long sensorTimeGap = currentTime - lastSensorTime;
		// Samples are accepted at most once per 100 ms, and only while shakeFlag is set.
		if (sensorTimeGap >= 100L && shakeFlag) {
			lastSensorTime = currentTime;
			float[] values = event.values;
			float x = values[0];
			float y = values[1];
			float z = values[2];
			float xGap = x - lastX;
			float yGap = y - lastY;
			float zGap = z - lastZ;
			lastX = x;
			lastY = y;
			lastZ = z;
			Log.i("shake","x=" + values[0] + ",y= " + values[1] + "z= " +values[2]);
			// Speed is the size of the change divided by elapsed milliseconds times 10000; a
			// change of (3,0,0) over 100 ms gives 300, which is above the default threshold of
			// 250.
			double speed = Math.sqrt(xGap*xGap + yGap*yGap + zGap*zGap) / sensorTimeGap*10000.0;
			Log.i("shake", "speed:" + speed);
			// Angle in degrees between the x and y components, so x 2 and y 9.6 give about 11.8,
			// which is over the default limit of 10.
			double angle = Math.atan2(x, y) / Math.PI * 180;

			// No warning is sent once detection is over or while frames are being dropped. The y >
			// 1.5 test limits the tilt check to a device held roughly upright.
			if (!detectOver && !sendMsgFrame) {
				if (speed > (limitShake * 100.0F)
						|| (y > 1.5 && Math.abs(angle) > limitAngle)) {
					// 5: 晃动提示消息
					handler.sendEmptyMessage(5);
				}
			}
		}

	}

}
