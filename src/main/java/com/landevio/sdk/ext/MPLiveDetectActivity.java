/*
 * Runs a face liveness check in an Activity. It reads its options from the launching Intent,
 * builds the list of actions and the algorithm parameters, opens the front camera and passes each
 * preview frame to the base class's algorithm agent, with a face region scaled to the preview
 * size. Helper objects built with this activity (handler, countdown runnable, click listeners,
 * tasks, algorithm callbacks) share its package-private fields. onCreate reads the Intent before
 * anything else, so the configuration fields are set before the base onCreate and initViews run.
 * The camera exists only after onAlgorithInit reports success, and onPause releases it for
 * onResume to reopen. Meanwhile, accelerometer readings are checked for shaking or tilting, which
 * sends message 5 to the UI handler.
 */
package com.landevio.sdk.ext;

import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.http.FilePart;
import com.landevio.sdk.mpbasecore.http.MultipartConfig;
import com.landevio.sdk.mpbasecore.http.HttpClient;
import com.landevio.sdk.mpbasecore.http.SilentResult;
import com.landevio.sdk.mpbasecore.ui.LiveSoundPlayer;
import com.landevio.sdk.mpbasecore.ui.MPAbsAlgorithmActivity;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpbasecore.ui.MPCamera;
import com.landevio.sdk.mpbasecore.ui.MPPreviewWidget;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mplivedetect.ActionState;
import com.landevio.sdk.mplivedetect.LiveDetectInput;
import com.landevio.sdk.mplivedetect.LiveDetectParam;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活体检测Activity，横竖屏自适应
 */
public class MPLiveDetectActivity extends MPAbsAlgorithmActivity implements SensorEventListener {

    ImageView personImage;
    Button tipUserButton;
    private ImageButton backButton;
    private ImageButton muteButton;
    TextView tipActionText;
    TextView digitText;
    private TextView titleText;
    private ImageButton step1Button;
    private ImageButton step2Button;
    private ImageButton step3Button;
    private ImageButton step4Button;
    private ImageButton arrow1Button;
    private ImageButton arrow2Button;
    private ImageButton arrow3Button;
    private MPPreviewWidget previewWidget;
    /**
     * Pixel size of the default display, read once in onCreate from its display metrics.
     */
    int screenWidth;
    private int screenHeight;
    /**
     * Zero until the first frame arrives, then cached from the camera's preview size by
     * createFrameParams; zero in either field means the size has not been read yet.
     */
    private int previewWidth;
    private int previewHeight;
    private String signText;

    // 动作顺序
    private int actionSequence[];
    // 动作提示声音
    private LiveSoundPlayer soundPlayer;
    /**
     * Toggled by toggleVoice; when false, initViews skips the spoken prompt and shows the mute
     * icon instead.
     */
    boolean voiceOn = true;
    // 安全等级 等级内置两组动作超时与最大帧数 2:自定义
    // 默认动作超时表
    private final int levelCount = 2;
    /**
     * Indexed by securityLevel 0 or 1; level 2 reads its own values from the Intent and falls back
     * to index 0 when they are negative.
     */
    private final int levelTimeouts[] = {15, 10};
    /**
     * Cap applied after the level is resolved, custom levels included.
     */
    private final int maxActionTimeout = 20;
    private final int levelMaxFrames[] = {10, 2};
    // 指定等级
    int actionTimeout = levelTimeouts[0];
    int maxFrames = levelMaxFrames[0];
    // 状态控制
    boolean finished = false;
    // 调试模式
    boolean debugFlag;
    // 暂停帧处理
    boolean frameLocked;
    /**
     * When true, getActionTip returns built-in Chinese strings instead of looking up string
     * resources by name.
     */
    private boolean alternateTips;
    // http配置
    protected MultipartConfig uploadConfig;
    protected AlgorithmHandler algorithmListener;
    // 静默动作
    private boolean silentAction;
    // 横竖屏
    boolean landscape;
    /**
     * True only if the Intent carried "orientation"; onCreate then locks the screen to the
     * requested orientation.
     */
    private boolean orientationSet;
    // 传入参数
    private int securityLevel = 0;
    /**
     * Kept in 2..4; it also decides how many step indicators stay visible and how long a supplied
     * action sequence must be.
     */
    private int actionCount = 2;
    /**
     * Only the value 1 turns on image saving in the algorithm flags and image paths in the result
     * JSON.
     */
    private int saveFlag = 1;
    private boolean silentFlag;
    boolean remoteFlag;
    boolean remoteSilent;
    /**
     * Compared after multiplying by 100 against the speed computed in onSensorChanged, so the
     * default 2.5 means a threshold of 250.
     */
    private float shakeLimit = 2.5f;
    /**
     * Tilt limit in degrees, checked only in portrait.
     */
    private int angleLimit = 10;
    String packageName;
    /**
     * Falls back to a fixed directory when the Intent gives none; readIntentConfig creates it if
     * missing.
     */
    String savePath;
    // 算法参数
    LiveDetectParam initParams;
    LiveDetectParam algParams;

    // 算法代理 执行结果
    MPAlgorithmAgent detectAgent;
    LiveDetectResult detector;
    /**
     * Set by onAlgorithInit; initViews and onResume create the camera only when it is true.
     */
    private boolean algorithmReady;
    private boolean initialized = true;

    // 倒计时
    Handler handler;
    /**
     * Starts at the default timeout; initViews resets it to the resolved actionTimeout before the
     * countdown is posted.
     */
    int countdown = actionTimeout;
    /**
     * The handler and the countdown runnable are built in the constructor, so they exist before
     * onCreate and hold a reference to this activity.
     */
    Handler uiHandler;
    Runnable countdownTask;
    // 上报
    HttpClient networkConfig;
    // 上报返回代码
    int resultCode;

    // 统计
    int stepIndex = 0;
    int currentAction = 0;
    boolean paused = false;

    /*************
     * 摄像头
     *************/
    MPCamera cameraHelper;
    // 摇一摇
    private SensorManager sensorManager;
    /**
     * Previous accelerometer reading; unregisterSensor resets it to zero, so the first reading
     * after re-registering is measured against zero.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Time of the last reading that was processed; readings closer than 100 ms to it are dropped.
     */
    private long lastSensorTime = 0;
    /**
     * onSensorChanged ignores every reading while this is false.
     */
    boolean shakeEnabled = false;

    /**
     * 调试用
     */
    private String testDirName;
    private int photoIndex = 0;
    String resultFileName = "result_live.txt";

    public MPLiveDetectActivity() {
        testDirName = createTimeStamp();
        // The handler and the countdown runnable get this activity, so both can update the views
        // and fields declared above.
        uiHandler = new LiveDetectHandler(this);
        // 倒计时控制
        countdownTask = new LiveDetectCountdownRunnable(this);
    }

    /**
     * Builds the algorithm input for one preview frame, with the face region in preview pixels. It
     * returns null when the preview size is still unknown and the camera parameters cannot be
     * read.
     */
    private LiveDetectInput createFrameParams(byte[] data,
                                              Camera camera) {
        LiveDetectInput params = new LiveDetectInput();
        // The size is read from the camera on the first frame only; later frames reuse the cached
        // values.
        if (previewWidth == 0 || previewHeight == 0) {
            try {
                previewWidth = camera.getParameters().getPreviewSize().width;
                previewHeight = camera.getParameters().getPreviewSize().height;
            } catch (Exception e) {
                Logger.warn("MPLiveDetectActivity", "camera get parameters failed");
                return null;
            }
        }

        params.flag = 0;
        params.imageData = data;
        params.width = previewWidth;
        params.height = previewHeight;
        // The whole preview buffer is passed unchanged, together with its length and the cached
        // dimensions.
        params.dataLength = data.length;

        // 设置横竖屏参数
        params.markScale = 0.2f;
        if (!landscape) {
            Logger.info("Camera", "width=" + previewWidth + ",height=" + previewHeight);
            // 区域按预览尺寸缩放
            int[] focusRegion = {140, 580, 800, 800};
            // Portrait frames arrive rotated 90 degrees, so the first and third region values
            // scale with the preview height and the second and fourth with the width. For a
            // 1280x720 preview both ratios are 0.667, giving markX=93, markWidth=533, markY=386
            // and markHeight=533.
            float heightRatio = (float) previewHeight / 1080;
            float widthRatio = (float) previewWidth / 1920;
            params.markX = (int) (focusRegion[0] * heightRatio);
            params.markWidth = (int) (focusRegion[2] * heightRatio);
            params.markY = (int) (focusRegion[1] * widthRatio);
            params.markHeight = (int) (focusRegion[3] * widthRatio);
            // Portrait and landscape differ in detectType, minimum face size and crop margins as
            // well as in the region; the algorithm receives these values as set here.
            params.detectType = 1;
            params.faceMinSize = 0.25f;
            params.cutTop = 0.25f;
            params.cutLeft = 0f;
        } else {
            // 横版
            params.detectType = 0;
            int[] focusRegion = {480, 200, 900, 900};
            // Landscape scales against a 1920x1200 reference, with no axis swap. For a 1280x720
            // preview widthRatio is 0.667 and heightRatio is 0.6, giving markX=320, markWidth=600,
            // markY=120 and markHeight=540.
            float widthRatio = (float) previewWidth / 1920;
            float heightRatio = (float) previewHeight / 1200;
            params.markX = (int) (focusRegion[0] * widthRatio);
            params.markWidth = (int) (focusRegion[2] * widthRatio);
            params.markY = (int) (focusRegion[1] * heightRatio);
            params.markHeight = (int) (focusRegion[3] * heightRatio);
            params.faceMinSize = 0.2f;
            params.cutTop = 0.1f;
            params.cutLeft = 0.1f;
        }
        return params;
    }

    /**
     * Exchanges two entries in place; with first equal to second the array is unchanged.
     */
    private void swap(int[] actions, int first, int second) {
        int i = actions[second];
        actions[second] = actions[first];
        actions[first] = i;
    }

    /**
     * Returns true only when both arguments are non-empty and the write finished; append chooses
     * between appending and overwriting. Missing parent directories are created first. An
     * IOException is swallowed and yields false.
     */
    boolean writeTextFile(String filePath, String content, boolean append) {
        boolean flag = false;
        if (filePath != null && content != null && filePath.length() >= 1
                && content.length() >= 1) {
            try {
                BufferedWriter writer;
                File file = new File(filePath);
                File file2 = file.getParentFile();
                if (file2 != null && !file2.exists()) {
                    file2.mkdirs();
                }
                // When the file already exists, createNewFile is skipped because the check
                // short-circuits.
                if (file.exists() || file.createNewFile()) {
                    FileWriter fileWriter = new FileWriter(file,
                            append);
                    writer = new BufferedWriter(fileWriter);
                    writer.write(content);
                    writer.flush();
                    writer.close();
                    flag = true;
                }
            } catch (IOException ex) {
            }
        }
        return flag;
    }

    /**
     * Values outside 2..4 are treated as 2. With 4 everything stays visible; with 3 only arrow3
     * and step4 are hidden; with 2 the last two steps and the arrows leading to them are hidden.
     */
    private void updateStepVisibility(int step) {
        // 步骤
       if (step < 2 || step > 4) {
            step = 2;
        }
        if (step == 2) {
            arrow2Button.setVisibility(View.GONE);
            step3Button.setVisibility(View.GONE);
            arrow3Button.setVisibility(View.GONE);
            step4Button.setVisibility(View.GONE);
        } else if (step == 3) {
            arrow3Button.setVisibility(View.GONE);
            step4Button.setVisibility(View.GONE);
        }
    }

    /**
     * Value n enables the first n step buttons and the arrow after each one, and disables the
     * rest. For example, 2 enables step1, arrow1, step2 and arrow2. 0 disables all, and any value
     * other than 0..3, negatives included, enables all.
     */
    final void setStepEnabled(int actionIndex) {
        if (actionIndex == 0) {
            step1Button.setEnabled(false);
            arrow1Button.setEnabled(false);
            step2Button.setEnabled(false);
            arrow2Button.setEnabled(false);
            step3Button.setEnabled(false);
            arrow3Button.setEnabled(false);
            step4Button.setEnabled(false);
        } else if (actionIndex == 1) {
            step1Button.setEnabled(true);
            arrow1Button.setEnabled(true);
            step2Button.setEnabled(false);
            arrow2Button.setEnabled(false);
            step3Button.setEnabled(false);
            arrow3Button.setEnabled(false);
            step4Button.setEnabled(false);
        } else if (actionIndex == 2) {
            step1Button.setEnabled(true);
            arrow1Button.setEnabled(true);
            step2Button.setEnabled(true);
            arrow2Button.setEnabled(true);
            step3Button.setEnabled(false);
            arrow3Button.setEnabled(false);
            step4Button.setEnabled(false);
        } else if (actionIndex == 3) {
            step1Button.setEnabled(true);
            arrow1Button.setEnabled(true);
            step2Button.setEnabled(true);
            arrow2Button.setEnabled(true);
            step3Button.setEnabled(true);
            arrow3Button.setEnabled(true);
            step4Button.setEnabled(false);
        } else {
            step1Button.setEnabled(true);
            arrow1Button.setEnabled(true);
            step2Button.setEnabled(true);
            arrow2Button.setEnabled(true);
            step3Button.setEnabled(true);
            arrow3Button.setEnabled(true);
            step4Button.setEnabled(true);
        }
    }

    /**
     * 播放动作声音提示
     */
    final void playActionPrompt(int action) {
        // 0:open mouth, 1:yaw, 2:pitch, 3:eyeblink
        switch (action) {
            // Each known action code loops its own raw sound resource, looked up by name in
            // packageName; codes outside 0..3 play nothing.
            case 0:
                this.soundPlayer.playWithLoop(MpUtils.getResourceId(packageName, "raw", "mp_live_mouth_open_close"), true, true);
                break;
            case 1:
                this.soundPlayer.playWithLoop(MpUtils.getResourceId(packageName, "raw", "mp_live_yaw_left_right"), true, true);
                break;
            case 2:
                this.soundPlayer.playWithLoop(MpUtils.getResourceId(packageName, "raw", "mp_live_pitch_up_down"), true, true);
                break;
            case 3:
                this.soundPlayer.playWithLoop(MpUtils.getResourceId(packageName, "raw", "mp_live_eye_blink"), true, true);
                break;
        }
    }

    /**
     * Returns a permutation of 0..size-1: it starts from the identity order and swaps each
     * position with a random one. Because the codes are 0..size-1, a count of 2 only ever uses
     * actions 0 and 1, e.g. [1, 0].
     */
    private int[] generateActionOrder(int size) {
        int actionSequence[];
        int index;
        actionSequence = new int[size];
        Random random = new Random();
        for (index = 0; index < size; index++) {
            actionSequence[index] = index;
        }
        for (index = 0; index < size; index++) {
            int i = random.nextInt(size);
            swap(actionSequence, i, index);
        }
        return actionSequence;
    }

    /*********************************************************
     * 初始化（读取传入参数）
     ********************************************************/
    private void readIntentConfig() {
        // With no Intent every field keeps its default; otherwise each extra below is read and
        // checked against its allowed range.
        Intent originIntent = getIntent();
        if (originIntent != null) {
            securityLevel = originIntent.getIntExtra("securitylevel", 0);
            if (securityLevel < 0 || securityLevel > 2) {
                securityLevel = 0;
            }

            // 处理安全等级
            if (2 == securityLevel) {
                // A custom level takes its timeout and frame limit from the Intent. Negative
                // values fall back to the level-0 defaults, while 0 is kept and later hides the
                // countdown in initViews.
                actionTimeout = originIntent.getIntExtra("actiontimeout", levelTimeouts[0]);
                if (actionTimeout < 0) {
                    actionTimeout = levelTimeouts[0];
                }
                maxFrames = originIntent.getIntExtra("maxframes", levelMaxFrames[0]);
                if (maxFrames < 0) {
                    maxFrames = levelMaxFrames[0];
                }
            } else {
                // Level 0 gives 15 and 10, level 1 gives 10 and 2.
                actionTimeout = levelTimeouts[securityLevel];
                maxFrames = levelMaxFrames[securityLevel];
            }
            // For example, a custom timeout of 30 becomes 20.
            if (actionTimeout > maxActionTimeout) {
                actionTimeout = maxActionTimeout;
            }

            actionCount = originIntent.getIntExtra("actioncount", 2);
            if (actionCount < 2 || actionCount > 4) {
                actionCount = 2;
            }
            saveFlag = originIntent.getIntExtra("saveflag", 1);
            savePath = originIntent.getStringExtra("savepath");
            silentFlag = originIntent.getBooleanExtra("silentflag", false);
            remoteFlag = originIntent.getBooleanExtra("remoteflag", false);
            remoteSilent = originIntent.getBooleanExtra("remotesilent", false);
            silentAction = originIntent.getBooleanExtra("silentaction", false);
            this.packageName = originIntent.getStringExtra("package");
            debugFlag = getIntent().getBooleanExtra("debugflag", false);
            if (TextUtils.isEmpty(savePath)) {
                savePath = "/sdcard/Landevio/APP/livedetect/";
            }

            // A supplied sequence must have exactly twice actionCount entries, or it is dropped
            // and a random order is generated. constructInitParam reads only its even indexes,
            // e.g. actionCount 3 needs 6 entries and uses indexes 0, 2 and 4.
            actionSequence = originIntent.getIntArrayExtra("actionsequeue");
            if (actionSequence != null && actionSequence.length != actionCount * 2) {
                actionSequence = null;
            }

            shakeLimit = originIntent.getFloatExtra("limitshake", 2.5f);
            angleLimit = originIntent.getIntExtra("limitangle", 10);

            // 标题文字
            signText = originIntent.getStringExtra("signtext");
            // The save directory is created here so that debug logs and saved images can be
            // written later.
            File fileSaver = new File(savePath);
            if (!fileSaver.exists()) {
                fileSaver.mkdirs();
            }

            // 设置横竖屏
            orientationSet = originIntent.hasExtra("orientation");
            if (orientationSet) {
                landscape = originIntent.getBooleanExtra("orientation", false);
            }

        }
        // In debug mode the resolved configuration is appended to the result log under savePath.
        if (debugFlag) {
            StringBuffer sb = new StringBuffer();
            sb.append("start live detect").append("\n");
            sb.append("init configs").append("\n");
            sb.append("securitylevel:" + securityLevel).append("\n");
            sb.append("actiontimeout:" + actionTimeout).append("\n");
            sb.append("maxframes:" + maxFrames).append("\n");
            sb.append("actioncount:" + actionCount).append("\n");
            sb.append("limitshake:" + shakeLimit).append("\n");
            sb.append("limitangle:" + angleLimit).append("\n");
            sb.append("silentaction:" + silentAction).append("\n");
            sb.append("orientation:" + (landscape ? "landscape" : "portrait")).append("\n");
            writeTextFile(savePath + File.separator + resultFileName, sb.toString(), true);
        }
    }

    /*************************************************************
     * 初始化视图
     * **********************************************************/
    private void initViews() {
        // Every view is found by resource name within packageName, so onCreate must have filled
        // packageName before this runs.
        this.previewWidget = (MPPreviewWidget) findViewById(MpUtils.getResourceId(packageName, "id", "sv_live"));
        this.personImage = (ImageView) findViewById(MpUtils.getResourceId(packageName, "id", "img_person"));
        this.backButton = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "titleBackBtn"));
        this.backButton.setOnClickListener(new LiveDetectCloseListener(this));
        this.muteButton = (ImageButton) this
                .findViewById(MpUtils.getResourceId(packageName, "id", "btn_mute"));
        this.muteButton.setOnClickListener(new LiveDetectStartListener(this));
        this.tipActionText = (TextView) findViewById(MpUtils.getResourceId(packageName, "id", "tip_action"));
        this.tipUserButton = (Button) findViewById(MpUtils.getResourceId(packageName, "id", "tip_user"));
        this.step1Button = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "btn_step1"));
        this.arrow1Button = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "btn_step_arrow1"));
        this.step2Button = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "btn_step2"));
        this.arrow2Button = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "btn_step_arrow2"));
        this.step3Button = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "btn_step3"));
        this.arrow3Button = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "btn_step_arrow3"));
        this.step4Button = (ImageButton) findViewById(MpUtils.getResourceId(packageName, "id", "btn_step4"));
        this.digitText = (TextView) findViewById(MpUtils.getResourceId(packageName, "id", "tv_digit"));
        this.titleText = (TextView) findViewById(MpUtils.getResourceId(packageName, "id", "title"));

        if (!TextUtils.isEmpty(signText)) {
            titleText.setText(signText);
        }
        // 静默检测
        if (silentFlag) {
            digitText.setVisibility(View.INVISIBLE);
            tipActionText.setVisibility(View.INVISIBLE);
            step1Button.setVisibility(View.INVISIBLE);
            arrow1Button.setVisibility(View.INVISIBLE);
            step2Button.setVisibility(View.INVISIBLE);
            arrow2Button.setVisibility(View.INVISIBLE);
            step3Button.setVisibility(View.INVISIBLE);
            arrow3Button.setVisibility(View.INVISIBLE);
            step4Button.setVisibility(View.INVISIBLE);
            if (algorithmReady) {
                cameraHelper = new MPCamera(this, this,
                        Camera.CameraInfo.CAMERA_FACING_FRONT);
                previewWidget.init(cameraHelper);
            }
        } else {
            // Shows as many step indicators as there are actions, all disabled at first.
            updateStepVisibility(actionCount);
            // 全部不可用
            setStepEnabled(0);
            // 倒计时
            countdown = actionTimeout;
            // A positive countdown is started by posting the runnable; zero or less hides the
            // digits instead.
            digitText.setText("" + countdown);
            if (countdown <= 0) {
                digitText.setVisibility(View.INVISIBLE);
            } else {
                uiHandler.post(countdownTask);
                digitText.setVisibility(View.VISIBLE);
            }
            // The camera needs a ready algorithm; portrait asks for 90 degrees of rotation and
            // landscape for 0, both at 1280x720.
            if (algorithmReady) {
                // 设置预览尺寸
                if (landscape) {
                    cameraHelper = new MPCamera(this, this,
                            Camera.CameraInfo.CAMERA_FACING_FRONT, 0, 1280, 720);
                } else {
                    cameraHelper = new MPCamera(this, this,
                            Camera.CameraInfo.CAMERA_FACING_FRONT, 90, 1280, 720);
                }
                previewWidget.init(cameraHelper);
                // currentAction was set by constructInitParam, so the first tip and sound match
                // the first action in the sequence.
                String tip = getActionTip(currentAction);
                tipActionText.setText(tip);
                if (voiceOn) {
                    playActionPrompt(currentAction);
                    muteButton.setBackgroundResource(MpUtils.getResourceId(packageName, "drawable", "mp_live_bt_voice"));
                } else {
                    muteButton.setBackgroundResource(MpUtils.getResourceId(packageName, "drawable", "mp_live_bt_mute"));
                }
            }
        }
    }

    /**
     * Returns the integer text of the first <result> element, or -1 for empty input, a missing
     * element or any parse error. For example "<r><result>0</result></r>" gives 0. Text that
     * Integer.parseInt rejects, such as " 0 " with spaces, is caught by the outer catch and gives
     * -1.
     */
    protected int parseResultCode(String content) {
        int resultCode = -1;
        if (content == null || content.length() == 0) {
            return resultCode;
        }
        boolean trackResult = false;
        try {
            org.xmlpull.v1.XmlPullParser xmlPull = org.xmlpull.v1.XmlPullParserFactory.newInstance().newPullParser();
            xmlPull.setInput(new StringReader(content));
            int eventType = xmlPull.getEventType();
            // 事件类型: 1 结束, 2 开始标签, 4 文本
            while (eventType != 1) {
                switch (eventType) {
                    case 2:
                        String name = xmlPull.getName();
                        if ("result".equals(name)) {
                            trackResult = true;
                        }
                        break;
                    case 4:
                        if (trackResult) {
                            String result = xmlPull.getText();
                            if (!TextUtils.isEmpty(result)) {
                                resultCode = Integer.parseInt(result);
                                return resultCode;
                            }
                            // Empty text ends the tracking, so later text belongs to a new
                            // <result> only if another start tag appears.
                            trackResult = false;
                            break;
                        }
                        break;
                }
                eventType = xmlPull.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    /**
     * Index is an action code 0..3 in the same order as playActionPrompt. In the resource branch
     * any other index returns null.
     */
    protected String getActionTip(int index) {
        if (alternateTips) {
            String tips[] = {"请缓慢张嘴闭嘴", "请缓慢摇头", "请缓慢仰头低头", "请缓慢睁眼闭眼"};
            return tips[index];
        } else {
            String key[] = {"mp_live_tip_action_mouth", "mp_live_tip_action_yaw", "mp_live_tip_action_pitch",
                    "mp_live_tip_action_eye_blink"};
            Resources resources = this.getResources();
            String tip = null;
            if (index >= 0 && index < key.length) {
                int id = MpUtils.getResourceId(packageName, "string", key[index]);
                tip = resources.getString(id);
            }
            return tip;
        }
    }

    /**
     * On success with saving enabled, the JSON names savePath and the three image files _0 to _2
     * that getUploadFiles also uploads; otherwise those keys hold empty strings. It returns an
     * empty string if the JSON cannot be built.
     */
    protected String buildResultJson(int resultCode, String info) {
        String resultJson = "";
        JSONObject jsonResult = null;
        try {
            jsonResult = new JSONObject();
            jsonResult.put("result", resultCode);
            if (saveFlag == 1 && resultCode == 0) {
                jsonResult.put("imagepath", savePath);
                jsonResult.put("imagelive01", "face_from_live_detect_0.jpg");
                jsonResult.put("imagelive02", "face_from_live_detect_1.jpg");
                jsonResult.put("imagelive03", "face_from_live_detect_2.jpg");
            } else {
                jsonResult.put("imagepath", "");
                jsonResult.put("imagelive01", "");
                jsonResult.put("imagelive02", "");
                jsonResult.put("imagelive03", "");
            }
            resultJson = jsonResult.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Returns the result text, or null when there is no result.
     */
    protected String parseSilentResult(SilentResult result) {
        String info = null;
        if (result != null) {
            Logger.info("silent livedetect", result.getText());
            info = result.getText();
        }
        return info;
    }

    /**
     * Each entry with a non-empty value becomes one form-data part, written as CRLF, "--" and the
     * boundary, then the Content-Disposition header and a blank line before the value. Entries
     * with empty values are skipped, so such a map yields an empty string, while a null or empty
     * map yields null. uploadConfig must have been built by createUploadConfig first.
     */
    protected String buildMultipartText(Map<String, String> textMap) {
        Iterator<Map.Entry<String, String>> iterator;
        if (textMap == null || textMap.size() == 0) {
            Logger.info("MPLiveDetectActivity", "generateTextContent->text map is empty");
            return null;
        }
        StringBuilder textBuilder = new StringBuilder();
        String name = null;
        String value = null;
        iterator = textMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            name = entry.getKey();
            value = entry.getValue();
            if (!TextUtils.isEmpty(value)) {
                textBuilder.append("\r\n").append("--")
                        .append(uploadConfig.boundary).append("\r\n");
                textBuilder.append("Content-Disposition: form-data; name=\"" + name + "\""
                        + "\r\n" + "\r\n");
                textBuilder.append(value);
            }
        }
        return textBuilder.toString();
    }

    /**
     * Turning voice off releases the player at once; turning it on only changes the icon, and
     * nothing is replayed until the next prompt.
     */
    protected void toggleVoice() {
        if (voiceOn) {
            voiceOn = false;
            if (this.soundPlayer != null) {
                this.soundPlayer.releasePlayer();
            }
            muteButton.setBackgroundResource(MpUtils.getResourceId(packageName, "drawable", "mp_live_bt_mute"));
        } else {
            voiceOn = true;
            muteButton.setBackgroundResource(MpUtils.getResourceId(packageName, "drawable", "mp_live_bt_voice"));
        }
    }

    /**
     * The timestamp has second resolution, so debug frames saved within the same second are told
     * apart by the photoIndex suffix in onPreviewFrame.
     */
    public String createTimeStamp() {
        String timeStamp = new SimpleDateFormat(
                "yyMMddHHmmss").format(new Date());
        return timeStamp;
    }

    /**
     * Uploading runs in a separate task that receives this activity.
     */
    protected void startUpload() {
        new LivenessUploadTask(this).execute();
    }

    /**********
     * 构造初始化参数
     **********/
    @Override
    protected void constructInitParam() {
        // Flag bits set here: 0x10 enables saving, 0x40 is silent mode, and 0x80 is silent action,
        // used only when silent mode is off. Without saving the flag is reset to 0 before the
        // silent bits are added.
        initParams = new LiveDetectParam();
        initParams.debug = debugFlag;
        initParams.logPath = savePath + File.separator + resultFileName;
        if (saveFlag == 1) {
            // 保存
            initParams.flag |= 0x10;
            initParams.saveDir = savePath;
            initParams.fileName = "face_from_live_detect";
        } else {
            initParams.flag = 0;
        }
        if (!TextUtils.isEmpty(signText)) {
            initParams.watermarkText = signText;
        }
        if (silentFlag) {
            initParams.flag |= 0x40;
        } else if (silentAction) {
            initParams.flag |= 0x80;
        }
        initParams.context = this.getApplicationContext();
        initParams.actions = new LinkedList<ActionState>();
        // 指定动作顺序
        if (actionSequence != null) {
            // Each action is added with its code and 1. For example the sequence {3, a, 1, b} with
            // actionCount 2 gives actions 3 then 1, and currentAction is 3.
            for (int index = 0; index < actionCount; index++) {
                ActionState actionState = new ActionState(actionSequence[index * 2], 1);
                initParams.actions.add(actionState);
            }
            currentAction = actionSequence[0];
            return;
        }
        // 生成动作顺序
        int[] seqNo;
        seqNo = generateActionOrder(actionCount);
        for (int index = 0; index < actionCount; index++) {
            ActionState actionState = new ActionState(seqNo[index], 1);
            initParams.actions.add(actionState);
        }
        currentAction = seqNo[0];
    }

    /***********************
     * 算法执行
     **********************/
    protected void prepareDetection() {
        // The agent and algParams are built only on the first call; every call then starts a new
        // face-images task. remoteSilent takes priority and adds 0x100 next to the silent bit
        // 0x40, then silentFlag, then silentAction.
        if (detectAgent == null) {
            detectAgent = new MPAlgorithmAgent(this, 1);
            // 缓存参数
            algParams = new LiveDetectParam();
            if (saveFlag == 1) {
                // 保存
                algParams.flag |= 0x10;
                algParams.saveDir = savePath;
                algParams.fileName = "face_from_live_detect";
            } else {
                algParams.flag = 0;
            }
            if (!TextUtils.isEmpty(signText)) {
                algParams.watermarkText = signText;
            }
            if (remoteSilent) {
                algParams.flag |= 0x40;
                algParams.flag |= 0x100;
            } else if (silentFlag) {
                algParams.flag |= 0x40;
            } else if(silentAction){
                algParams.flag |= 0x80;
            }
            algParams.context = this.getApplicationContext();
            algorithmListener = new ActivityDetectCallback(this);
            detectAgent.initAlgorithm(algorithmListener);
        }
        // 执行
        new FaceImagesAlgorithmTask(this).execute();
    }


    /**
     * Names the three image files _0 to _2 under savePath as parts ImageFile1 to ImageFile3,
     * matching the file names used in buildResultJson.
     */
    protected Object getUploadFiles() {
        ArrayList<FilePart> fileParts = new ArrayList<FilePart>();
        for (int index = 0; index < 3; index++) {
            fileParts.add(new FilePart(savePath + File.separator + "face_from_live_detect_" + index + ".jpg", "ImageFile" + (index + 1)));
        }
        return fileParts;
    }

    /**
     * The upload carries a single fixed text field; buildMultipartText turns it into one form-data
     * part.
     */
    protected Map<String, String> getUploadTextParams() {
        Map<String, String> textParams = new HashMap<String, String>();
        textParams.put("runningNo", "20170926");
        return textParams;
    }

    /**
     * The config is also stored in uploadConfig because buildMultipartText reads its boundary from
     * that field.
     */
    protected MultipartConfig createUploadConfig() {
        uploadConfig = new MultipartConfig();
        uploadConfig.timeout = 30000;
        uploadConfig.bufferSize = 1024;
        uploadConfig.keepAlive = true;
        uploadConfig.method = 1;
        uploadConfig.contentType = "multipart/form-data";
        uploadConfig.mode = 1;
        uploadConfig.boundary = "-----------------------------8d47295fec4ee0a";
        return uploadConfig;
    }

    /**
     * Does nothing on devices without an accelerometer; onResume calls it every time the activity
     * comes back.
     */
    public void registerSensor() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregisterSensor() {
        lastX = 0f;
        lastY = 0f;
        lastZ = 0f;
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void initAlgorithmAgent() {
        // This agent processes the camera frames in onPreviewFrame; prepareDetection builds a
        // second agent of the same mode.
        mAlgAgent = new MPAlgorithmAgent(this, 1);
    }

    @Override
    protected void initAlgorithmListener() {
        mListener = new LiveDetectAlgorithmBinder(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onAlgorithInit(int code) {
        if (code < 0) {
            Toast.makeText(this, "Algorithm init fail!", Toast.LENGTH_SHORT).show();
            algorithmReady = false;
            MPLiveDetectActivity.this.finish();
        } else {
            algorithmReady = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        readIntentConfig();
        // Android requires requestWindowFeature before setContentView, which this method calls
        // further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (orientationSet) {
            if (landscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //禁止自动锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Without a "package" extra, resources are resolved in the application's own package.
        if (TextUtils.isEmpty(packageName)) {
            packageName = this.getApplicationContext().getPackageName();
        }
        setContentView(MpUtils.getResourceId(packageName, "layout",
                "mp_live_activity_live_detect"));
        this.soundPlayer = new LiveSoundPlayer(this, null);
        // 横屏检测
        if (!orientationSet && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        }
        initViews();
        finished = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is removed only through handler, and only when a timeout was configured.
        if (actionTimeout > 0 && handler != null) {
            handler.removeCallbacks(countdownTask);
        }
        if (detectAgent != null) {
            detectAgent.releaseAlgorithm();
            detectAgent = null;
        }
    }

    @Override
    protected void onDetectedRestart() {

    }

    @Override
    protected boolean onDetectedSuccess(String config, Bitmap bitmap) {
        return true;
    }

    @Override
    protected void onPause() {
        // The sound player, camera and sensor are released here; onResume recreates the camera
        // because cameraHelper is then null.
        super.onPause();
        if (soundPlayer != null) {
            soundPlayer.releasePlayer();
        }
        if (null != cameraHelper) {
            cameraHelper.release();
            cameraHelper = null;
        }
        unregisterSensor();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are skipped while processing is locked or paused. The skipped buffer is handed
        // back to the camera.
        if (frameLocked || paused) {
            if (cameraHelper != null) {
                cameraHelper.addCallbackBuffer(data);
            }
            return;
        }
        // Algorithm time is measured in nanoseconds and divided by 1,000,000 for the log, e.g.
        // 45,000,000 ns is logged as 45ms.
        long ts = System.nanoTime();
        LiveDetectInput input = createFrameParams(data, camera);
        mAlgAgent.executeAlgorithm(input);
        long algTs = System.nanoTime() - ts;
        if (debugFlag) {
            writeTextFile(savePath + File.separator + resultFileName, "alg time=" + algTs / 1000000
                    + "ms", true);
            // 存储图片
            MpUtils.saveYuvAsJpeg(data, previewWidth, previewHeight, null,
                    savePath + "/test/" + testDirName + "/" + createTimeStamp() + "_" + (photoIndex++)
                            + ".jpg");
        }
        Logger.debug("Landevio", "LiveDetect  executeAlgorithm alg time=" + algTs / 1000000
                + "ms");
        if (cameraHelper != null) {
            cameraHelper.addCallbackBuffer(data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is recreated only if it was released and the algorithm is ready, with the
        // same variants as initViews.
        if (null == cameraHelper && algorithmReady) {
            if (silentFlag) {
                cameraHelper = new MPCamera(this, this,
                        Camera.CameraInfo.CAMERA_FACING_FRONT);
            } else if (landscape) {
                cameraHelper = new MPCamera(this, this,
                        Camera.CameraInfo.CAMERA_FACING_FRONT, 0, 1280, 720);
            } else {
                cameraHelper = new MPCamera(this, this,
                        Camera.CameraInfo.CAMERA_FACING_FRONT, 90, 1280, 720);
            }
            previewWidget.init(cameraHelper);
        }
        // 注册摇一摇
        registerSensor();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are throttled to one per 100 ms before the shakeEnabled check, so ignored
        // readings do not move lastSensorTime.
        long curTime = System.currentTimeMillis();
        long timeDiff = (curTime - lastSensorTime);
        if (timeDiff < 100) {
            return;
        }
        if (!shakeEnabled) {
            return;
        }

        lastSensorTime = curTime;
        float[] values = event.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        Log.i("shake", "x=" + values[0] + ",y= " + values[1] + "z= " + values[2]);
        // Speed is the size of the change in acceleration divided by the elapsed milliseconds,
        // times 10000. For example a change of (3, 0, 0) over 120 ms gives 3 / 120 * 10000 = 250,
        // which is not above the default threshold of 250.
        double speed = Math.sqrt((deltaX * deltaX + deltaY * deltaY + deltaZ
                * deltaZ))
                / timeDiff * 10000;

        // 角度计算（横向偏移 <10, 纵向偏移一定比例）
        double angle = Math.atan2(x, y) / Math.PI * 180;
        // Angle is the deviation in degrees of the gravity direction from the device's y axis;
        // e.g. x=2, y=9.6 gives about 11.8 degrees.
        Logger.info("shake", "speed:" + speed + ",angle=" + angle);
        // 默认速度<250/s
        if (landscape) {
            if (!frameLocked && speed > shakeLimit * 100) {
                // 发送震动信息提示
                uiHandler.sendEmptyMessage(5);
            }
        } else {
            // In portrait a tilt also counts when y exceeds 1.5 and the angle exceeds angleLimit,
            // so the 11.8-degree example sends message 5 with the default limit of 10.
            if (!frameLocked && (speed > shakeLimit * 100 || (y > 1.5 && Math.abs(angle) > angleLimit))) {
                // 发送震动信息提示
                uiHandler.sendEmptyMessage(5);
            }
        }
    }
}
