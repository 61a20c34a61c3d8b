/*
 * Collects which checks to run and in what order, then hands that plan to the base
 * person-verification activity. onCreate stores the launch type, then advance wires the title, the
 * three switches, the step-order texts and the start button. The switch flags are written to
 * SpHelper under keys that the result screen reads back. advanceDirect opens a full-screen popup
 * of step names, and openGuide gates start() behind runtime permissions on API 23 and up. The
 * three create* overrides give the base class a callback, a config, and a queue of step activities
 * built from the texts of the three step views.
 */
package com.landevio.mpdetector.personverify;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.mpdetector.R;
import com.landevio.mpdetector.personverify.ui.UISwitchButton;
import com.landevio.sdk.ext.MPBankCardVerifyAcitivity;
import com.landevio.sdk.ext.MPIdCardGuidOcrActivity;
import com.landevio.sdk.ext.MPLiveSilentDetectActivity;
import com.landevio.sdk.ext.personverify.MPAbsPersonVerifyActivity;
import com.landevio.sdk.ext.personverify.SpHelper;
import com.landevio.sdk.ext.personverify.VerifyCallback;
import com.landevio.sdk.ext.personverify.VerifyConfig;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class PersonVerifyActivity extends MPAbsPersonVerifyActivity {

    private Button backButton;
    private Button startButton;
    private TextView addText;
    private TextView titleText;

    TextView stepOneText;
    TextView stepTwoText;
    TextView stepThreeText;
    Context context;

    private UISwitchButton bankCardSwitch, idCardSwitch, antiSwitch;

    /**
     * Default save location, built once when the class loads from the external storage root.
     */
    public static final String storageDir = Environment.getExternalStorageDirectory() + "/Landevio/PersonVerify/";

    /**
     * Starts as storageDir and is copied into the config's sessionId on every createConfig call.
     */
    private String saveDir = storageDir;
    /**
     * Starts as VerifyConfig.TYPE_ACK and is copied into the config's retryCount on every
     * createConfig call.
     */
    private int verifyMode = VerifyConfig.TYPE_ACK;
    /**
     * Holds the step names offered in the popup and is the list the popup's adapter shows.
     */
    ArrayList<String> stepList = new ArrayList<>();
    private VerifyConfig verifyConfig;
    private VerifyCallback callback;

    /**
     * Maps a step label to the activity that performs it by exact equals; any other text, an empty
     * one included, gives null.
     */
    private Class<?> stepActivity(String stepName) {
        Class c = null;
        if (stepName.equals("身份证识别")) {
            c = MPIdCardGuidOcrActivity.class;
        } else if (stepName.equals("活体检测")) {
            c = MPLiveSilentDetectActivity.class;
        } else if (stepName.equals("银行卡识别")) {
            c = MPBankCardVerifyAcitivity.class;
        }
        return c;
    }

    /**
     * Wires the setup screen. It writes "on" for all three flags before any switch listener is
     * attached, so the result screen sees every check enabled unless a listener later changes a
     * flag.
     */
    private void advance() {
        backButton = (Button) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new FinishClickListener(this));
        titleText = (TextView) findViewById(R.id.tvTitle);
        // Relies on onCreate having stored "AppType" first; a value other than the two handled
        // leaves the layout's title as it is.
        String type = SpHelper.getString2(context, "AppType");
        if(type.equals("personVerify")) {
            titleText.setText("在线实名验证");
        } else if(type.equals("zhudaibao")) {
            titleText.setText("助贷宝");
        }
        // 银行卡校验开关
        bankCardSwitch = (UISwitchButton) findViewById(R.id.cbBankCard);
        // 身份证校验开关
        idCardSwitch = (UISwitchButton) findViewById(R.id.cbIdCard);
        // 活体检测开关
        antiSwitch = (UISwitchButton) findViewById(R.id.cbAnti);
        // 默认打开银行卡开关
        SpHelper.putString2(context, "BankCardVerify", "on");
        bankCardSwitch.setOnCheckedChangeListener(new BankCardSwitchListener(this));
        // 默认打开身份证开关
        SpHelper.putString2(context, "IdCardVerify", "on");
        idCardSwitch.setOnCheckedChangeListener(new DefaultSwitchListener(this));
        //默认打开活体检测开关
        SpHelper.putString2(context, "PersonVerifyAnti", "on");
        antiSwitch.setOnCheckedChangeListener(new AntiSpoofSwitchListener(this));
        //自定义检测顺序
        addText = (TextView) findViewById(R.id.tvAdd);
        stepOneText = (TextView) findViewById(R.id.tvStepOne);
        stepTwoText = (TextView) findViewById(R.id.tvStepTwo);
        stepThreeText = (TextView) findViewById(R.id.tvStepThree);
        addText.setOnClickListener(new ClearInputListener(this));
        // 开始按钮
        startButton = (Button) findViewById(R.id.btnStart);
        startButton.setOnClickListener(new SubmitListener(this));
    }

    /**
     * Shows a full-screen, focusable popup listing the step names. The item listener gets the
     * adapter and the popup, and a click on the popup's root layout goes to a dismiss listener.
     */
    final void advanceDirect() {
        //引入窗口配置文件
        View view = getLayoutInflater().inflate(R.layout.mp_popwin_steps, null);
        //创建PopupWindow对象
        final PopupWindow pw = new PopupWindow(view, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight(), true);
        //设置PopupWindow背景
        pw.setBackgroundDrawable(new ColorDrawable());
        //设置PopupWindow显示的位置
        pw.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        //填充可选的检测步骤
        stepList.clear();
        // The list is cleared first so that reopening the popup does not append a second copy of
        // these names. The labels must equal those in stepActivity for a picked step to resolve to
        // an activity.
        stepList.add("身份证识别");
        stepList.add("活体检测");
        stepList.add("银行卡识别");
        ListView listView = (ListView) view.findViewById(R.id.lvSteps);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.mp_popwin_steps_ls_item, stepList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemSelectListener(this, adapter, pw));
        //监听PopupWindow整体布局的点击
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.popwindow_ll_all);
        layout.setOnClickListener(new PopupDismissListener(this, pw));
    }

    /**
     * Below API 23 it calls start() directly. On 23 and up it calls start() only when all three
     * permissions are already held; otherwise it asks and leaves the start to
     * onRequestPermissionsResult.
     */
    final void openGuide() {
        if (launchStep()) {
            // All three permissions are checked, and all three are requested together with
            // request code 0.
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
                requestPermissions(new String[]{
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0);
            } else {
                start();
            }
        } else {
            start();
        }
    }

    /**
     * 是否为 Android 6.0 (API 23) 及以上
     */
    private static boolean launchStep() {
        boolean s = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            s = true;
        }
        return s;
    }

    /**
     * Creates the result listener on the first call and returns that same instance on later calls.
     */
    @Override
    protected VerifyCallback createListener() {
        if (callback == null) {
            callback = new VerifyResultListener(this);
        }
        return callback;
    }

    @Override
    protected VerifyConfig createConfig() {
        // The config object is reused, but every field below is rewritten on each call, so the
        // latest verifyMode and saveDir always apply.
        if (verifyConfig == null) {
            verifyConfig = new VerifyConfig();
        }
        verifyConfig.retryCount = verifyMode;
        verifyConfig.timeout = 20;
        verifyConfig.maxRetry = 2;
        verifyConfig.sequenceNo = 1;
        verifyConfig.sessionId = saveDir;
        verifyConfig.bufferSize = 100;
        // Four-slot array in which slot 0 stays at its default 0 and slots 1 to 3 are set to 1; a
        // new array is built on each call.
        int[] col = new int[4];
        col[1] = 1;
        col[2] = 1;
        col[3] = 1;
        verifyConfig.pixelBuffer = col;
        return verifyConfig;
    }

    @Override
    protected LinkedBlockingQueue<Class<?>> createStepQueue() {
        // Queue order follows the step views from first to third. For example, texts "活体检测",
        // "身份证识别", "银行卡识别" give live detection, then ID card, then bank card. Each text must
        // resolve to a class, because LinkedBlockingQueue.offer throws NullPointerException for
        // null. The inherited activityClass is set to the third step's class.
        LinkedBlockingQueue<Class<?>> queue = new LinkedBlockingQueue<>();
        queue.offer(stepActivity(stepOneText.getText().toString()));
        queue.offer(stepActivity(stepTwoText.getText().toString()));
        queue.offer(stepActivity(stepThreeText.getText().toString()));
        activityClass = stepActivity(stepThreeText.getText().toString());
        Log.d("", "------------------------------------------mLastActivity:" + activityClass);
        return queue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mp_personverify_activity);
        context = this;
        Intent intent = getIntent();
        // AppType is stored before advance() because advance reads it back to choose the title.
        SpHelper.putString2(context, "AppType", intent.getStringExtra("typeApp"));
        advance();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only request code 0 from openGuide. grantResults indexes 0, 1 and 2 follow the
        // order of the requested array: audio, camera, storage. start() runs only when all three
        // are granted; any refusal shows a toast and nothing starts.
        if (requestCode == 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                start();
            } else {
                Toast.makeText(this, "Camera permission reject!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
