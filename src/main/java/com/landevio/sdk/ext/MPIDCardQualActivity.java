/*
 * Collects photos of both sides of an ID card by launching a detect screen once per side and
 * showing each preview it sends back. The extras read in initData are passed unchanged to every
 * detect launch. All layouts, views and strings are looked up by name in resourcePackage.
 * onActivityResult records which side returned through cardFlag. It takes the preview from a
 * static field of the detect activity, and once both sides are in it posts message 1 to the
 * handler three seconds later.
 */
package com.landevio.sdk.ext;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;

public class MPIDCardQualActivity extends Activity
{
    /**
     * Package in which every resource name is resolved. It comes from the "package" extra, or from
     * the app's own package when that extra is null or empty.
     */
    private String resourcePackage;
    private ImageButton frontButton;
    private ImageButton reverseButton;
    private ImageView frontImage;
    private ImageView reverseImage;
    private ImageView frontSuccessBg;
    private ImageView reverseSuccessBg;
    private TextView frontTipText;
    private TextView reverseTipText;
    TextView frontSuccessText;
    TextView reverseSuccessText;
    private Button backButton;
    /**
     * Side reported by the last successful detect result: 1 is front, 0 is a failed shot, and any
     * other value counts as reverse.
     */
    private int cardFlag;
    private long startTime;
    private long initElapsed;
    private int mode;
    private String savePath;
    /**
     * Both flags are only ever set to true. The delayed handler message is sent only when both are
     * true.
     */
    private boolean frontTaken = false;
    private boolean reverseTaken = false;
    /**
     * Defaults to 1 when the intent has no "saveflag" extra.
     */
    private int saveFlag = 1;
    private boolean debugFlag = false;

    /**
     * The handler holds this activity and receives message 1 once both sides are captured.
     */
    private Handler handler = new IDCardQualHandler(this);

    /**
     * From API 23 on, CAMERA must be granted at runtime rather than only at install time.
     */
    private static boolean needsRuntimePermission()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private void initData()
    {
        Logger.debug("MPIDCardOCRActivity", "initData()");
        // Missing extras fall back to saveflag 1, modeflag 0 and debugflag false. The "package"
        // and "savepath" extras may come back null.
        saveFlag = getIntent().getIntExtra("saveflag", 1);
        mode = getIntent().getIntExtra("modeflag", 0);
        resourcePackage = getIntent().getStringExtra("package");
        savePath = getIntent().getStringExtra("savepath");
        debugFlag = getIntent().getBooleanExtra("debugflag", false);

        // A null or empty save path becomes a folder under the external storage root, written with
        // a trailing slash.
        if (TextUtils.isEmpty(savePath)) {
            savePath = Environment.getExternalStorageDirectory() + "/Landevio/APP/idcard/";
        }

        initElapsed = (System.nanoTime() - startTime);
        // Dividing by 1,000,000 turns nanoseconds into milliseconds, so 2,500,000 ns is logged as
        // 2.
        Logger.debug("MPIDCardOCRActivity", "init step 2 preference save data use time = " + (initElapsed / 1000000L) + "hs");
    }

    /**
     * Forwards the screen's settings to the detect activity, with photoFlag sent as "cardflag".
     * The detect activity's result comes back to onActivityResult under request code 99.
     */
    final void startDetectActivity(int photoFlag)
    {
        Intent i = new Intent(this, MPIDCardQualDetectActivity.class);
        i.putExtra("cardflag", photoFlag);
        i.putExtra("modeflag", this.mode);
        i.putExtra("saveflag", this.saveFlag);
        i.putExtra("savepath", this.savePath);
        i.putExtra("debugflag", this.debugFlag);
        // Request code 99 must match the case in onActivityResult, or the result is ignored.
        startActivityForResult(i, 99);
    }

    /**
     * Turns a string name into an id within resourcePackage, then reads the text through the given
     * context.
     */
    private String getStringResource(Context context, String resName)
    {
        String name = context.getResources().getString(MpUtils.getResourceId(resourcePackage, "string", resName));
        return name;
    }

    /**
     * Swaps a side's capture button and tip for the success background, text and image. Only 1
     * (front) and -1 (reverse) change anything; any other value leaves the views as they are.
     */
    private void showCapturedImage(int cardSide, Bitmap bitmap)
    {
        if (cardSide == 1) {
            frontButton.setVisibility(View.GONE);
            frontTipText.setVisibility(View.GONE);
            frontSuccessBg.setVisibility(View.VISIBLE);
            frontSuccessText.setText(getStringResource(getApplicationContext(), "mp_idcard_take_pic_succ"));
            frontSuccessText.setVisibility(View.VISIBLE);
            frontImage.setImageBitmap(bitmap);
        }

        if (cardSide == -1) {
            reverseButton.setVisibility(View.GONE);
            reverseTipText.setVisibility(View.GONE);
            reverseSuccessBg.setVisibility(View.VISIBLE);
            reverseSuccessText.setText(getStringResource(getApplicationContext(), "mp_idcard_take_pic_succ"));
            reverseSuccessText.setVisibility(View.VISIBLE);
            reverseImage.setImageBitmap(bitmap);
        }
    }

    private void initView()
    {
        // Every id is resolved by name, so resourcePackage and the content view must already be
        // set, which onCreate does before calling this.
        frontButton = ((ImageButton)findViewById(MpUtils.getResourceId(resourcePackage, "id", "img_btn_card_front")));
        frontImage = ((ImageView)findViewById(MpUtils.getResourceId(resourcePackage, "id", "img_idcard_front")));
        reverseImage = ((ImageView)findViewById(MpUtils.getResourceId(resourcePackage, "id", "img_idcard_reverse")));
        frontSuccessBg = ((ImageView)findViewById(MpUtils.getResourceId(resourcePackage, "id", "img_take_front_succ_bg")));
        reverseSuccessBg = ((ImageView)findViewById(MpUtils.getResourceId(resourcePackage, "id", "img_take_reverse_succ_bg")));
        reverseButton = ((ImageButton)findViewById(MpUtils.getResourceId(resourcePackage, "id", "img_btn_card_reverse")));
        frontTipText = ((TextView)findViewById(MpUtils.getResourceId(resourcePackage, "id", "tv_take_pic_front")));
        reverseTipText = ((TextView)findViewById(MpUtils.getResourceId(resourcePackage, "id", "tv_take_pic_reverse")));
        frontSuccessText = ((TextView)findViewById(MpUtils.getResourceId(resourcePackage, "id", "tv_take_front_succ")));
        reverseSuccessText = ((TextView)findViewById(MpUtils.getResourceId(resourcePackage, "id", "tv_take_reverse_succ")));
        backButton = ((Button)findViewById(MpUtils.getResourceId(resourcePackage, "id", "titleBackBtn")));

        // The success background and text stay hidden until showCapturedImage reveals them for a
        // side.
        frontSuccessBg.setVisibility(View.GONE);
        reverseSuccessBg.setVisibility(View.GONE);
        frontSuccessText.setVisibility(View.GONE);
        reverseSuccessText.setVisibility(View.GONE);

        backButton.setOnClickListener(new IDCardQualCloseListener(this));
        frontButton.setOnClickListener(new IDCardQualNextListener(this));
        reverseButton.setOnClickListener(new IDCardQualPrevListener(this));
    }

    private void requestCameraPermission()
    {
        if (needsRuntimePermission()) {
            // Only CAMERA is checked, but the request asks for CAMERA and WRITE_EXTERNAL_STORAGE
            // together under request code 0.
            boolean hasPermission = (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
            if (!hasPermission) {
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0);
            }
            else {
                onCameraReady();
            }
        }
        else {
            onCameraReady();
        }
    }

    private void onCameraReady()
    {
    }

    /**
     * Returns RESULT_OK to the caller that started this screen.
     */
    final void finishWithResult()
    {
        Intent intent = new Intent();
        intent.putExtra("result", 0);
        // The "result" extra is always 0 here.
        setResult(RESULT_OK, intent);
        // Blocks the calling thread for 100 ms before finishing.
        SystemClock.sleep(100L);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any request code other than 99 are passed to super only.
        switch (requestCode) {
            default:
                break;
            case 99:
                switch (resultCode) {
                    // Only RESULT_OK from the detect screen updates state. Any other result code
                    // leaves both sides as they were.
                    case RESULT_OK:
                        // If the returned intent has no "cardflag" extra, this falls back to 0,
                        // the failed-shot value.
                        this.cardFlag = data.getIntExtra("cardflag", 0);
                        Logger.debug("MPIDCardOCRActivity", "onActivityResult flag = " + this.cardFlag);
                        if (this.cardFlag == 0) {
                            Logger.debug("MPIDCardOCRActivity", "onActivityResult -> flag = 0 ,take pic fail");
                        }

                        // Any non-zero flag other than 1 marks the reverse side as taken. A flag of
                        // 0 marks neither side.
                        if (this.cardFlag == 1) {
                            this.frontTaken = true;
                        }
                        else if (this.cardFlag != 0) {
                            this.reverseTaken = true;
                        }
                        // The preview is read from a static field on the detect activity, not from
                        // the result intent.
                        Bitmap bitmap = MPIDCardQualDetectActivity.previewBitmap;
                        if (bitmap != null)
                            showCapturedImage(this.cardFlag, bitmap);
                        else {
                            Logger.debug("MPIDCardOCRActivity", "onActivityResult -> MPIDCardQualDetectActivity.mBitmap is null");
                        }

                        // both sides captured: let the handler finish shortly afterwards
                        if (this.frontTaken && this.reverseTaken)
                            this.handler.sendEmptyMessageDelayed(1, 3000L);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initData runs before super.onCreate, so the intent extras and save path are ready before
        // the layout is built.
        initData();
        requestCameraPermission();
        // Window features must be requested before setContentView adds content, or Android throws
        // at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (TextUtils.isEmpty(resourcePackage)) {
            this.resourcePackage = getApplicationContext().getPackageName();
        }
        // The layout must be set before initView, because findViewById searches the current
        // content view.
        setContentView(MpUtils.getResourceId(resourcePackage, "layout", "mp_idcard_activity_idcardquality"));
        initView();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == 0) {
            // An empty results array means the permission dialog was interrupted, so nothing is
            // done.
            if (grantResults.length == 0)
                return;
            // Only the first result is checked; it belongs to CAMERA, the first permission in the
            // request array.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onCameraReady();
            }
            else {
                // A refused camera permission only shows a short toast, and the screen stays open.
                Toast.makeText(this, "camera permisson fail", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
