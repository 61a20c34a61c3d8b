/*
 * Launches the SDK's ID card scanner and forwards its result to IdCardOcrResultActivity. With
 * simpleMode set, onCreate shows no settings screen and goes straight to the permission check and
 * a scan with fixed options. Otherwise it shows spinners whose listeners write the flag fields
 * below, and the OK button starts a scan built from them. Storage and camera permissions are
 * checked or requested before either scan starts. The scanner is started for a result with request
 * code 300, and onActivityResult opens the result screen and closes this one.
 */
package com.landevio.mpdetector.idcardocr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.landevio.mpdetector.R;
import com.landevio.sdk.ext.MPIDCardMulOCRActivity;

public class IdCardOcrSettingActivity extends Activity{

    /**
     * This field and the other package-private int flags hold spinner positions, written directly
     * by the listener classes; startFullOcr and openResult read them.
     */
    int modeFlag = 0;
    int remoteFlag = 0;
    int saveFlag = 0;
    private boolean faceFlag = true;
    int regionIndex = 0;
    int verifyFlag = 0;
    /**
     * Set by startSimpleOcr or startFullOcr; openResult builds the image paths from it, so it must
     * be set before a scan result arrives.
     */
    private String savePath;
    /**
     * Chooses between startSimpleOcr and startFullOcr, and in onCreate between going straight to
     * scanning and showing the settings layout.
     */
    private boolean simpleMode = true;

    private Button okButton;
    private Spinner methodSpinner;
    private Spinner scanTypeSpinner;
    private Spinner saveSpinner;
    private Spinner verifySpinner;
    private Spinner regionSpinner;

    /**
     * Runs only when simpleMode is false; otherwise the spinner and button fields stay null.
     */
    private void initViews() {
        Button btnBack = (Button) findViewById(R.id.titleBackBtn);
        btnBack.setOnClickListener(new SettingBackListener(this));
        okButton = (Button) findViewById(R.id.btnOK);
        okButton.setOnClickListener(new SettingOkListener(this));

        methodSpinner = (Spinner) findViewById(R.id.spinMethod);
        methodSpinner.setOnItemSelectedListener(new SpinMethodListener(this));

        scanTypeSpinner = (Spinner) findViewById(R.id.spinScanTypes);
        scanTypeSpinner.setOnItemSelectedListener(new ScanTypeListener(this));

        saveSpinner = (Spinner) findViewById(R.id.spinIfSave);
        saveSpinner.setOnItemSelectedListener(new SaveFlagListener(this));

        verifySpinner = (Spinner) findViewById(R.id.spinVerify);
        verifySpinner.setOnItemSelectedListener(new VerifyListener(this));
        // The verify spinner starts on position 1, and verifyFlag is set to match, so the field
        // agrees with the selection before the listener's callback runs.
        verifySpinner.setSelection(1, true);
        verifyFlag = 1;

        regionSpinner = (Spinner) findViewById(R.id.spinRegion);
        regionSpinner.setOnItemSelectedListener(new RegionListener(this));
    }

    /**
     * Passes the scanner's JSON and flag on, with image paths built under savePath. Front and back
     * paths are added only when saveFlag is 0, the position that startFullOcr maps to saveflag 1.
     * In simple mode saveFlag stays 0, so there they are always added.
     */
    private void openResult(String ocrInfo, int ocrFlag) {
        Intent intent = new Intent(this, IdCardOcrResultActivity.class);
        intent.putExtra("ocrinfo", ocrInfo);
        if (saveFlag == 0) {
            intent.putExtra("filefront", savePath + "/id_card_front.jpg");
            intent.putExtra("fileback", savePath + "/id_card_reverse.jpg");
        }
        if (faceFlag) {
            intent.putExtra("fileface", savePath + "/id_card_face.jpg");
        }
        intent.putExtra("ocrflag", ocrFlag);
        startActivity(intent);
    }

    private void startFullOcr() {
        scanTypeSpinner.getSelectedItem().toString();
        saveSpinner.getSelectedItem().toString();

        Intent intent = new Intent(this, MPIDCardMulOCRActivity.class);
        intent.putExtra("modeflag", modeFlag);

        // The extra inverts the spinner position: position 0 sends saveflag 1, and any other
        // position sends 0.
        if (saveFlag == 0) {
            intent.putExtra("saveflag", 1);
        } else {
            intent.putExtra("saveflag", 0);
        }

        if (remoteFlag == 0) {
            intent.putExtra("remoteflag", false);
        } else {
            intent.putExtra("remoteflag", true);
            intent.putExtra("apikey", "YOUR_API_KEY");
            intent.putExtra("requesturl", "http://ocr-service.example/imageRecognition/serviceAlgForFile");
        }

        // Also inverted: position 0 sends verify true, and any other position sends false.
        // initViews preselects 1, so verify defaults to false.
        if (verifyFlag == 0) {
            intent.putExtra("verify", true);
        } else {
            intent.putExtra("verify", false);
        }

        // Region position 1 sends HK and also forces remoteflag to true, replacing what the method
        // spinner chose; every other position sends CN.
        if (regionIndex == 1) {
            intent.putExtra("region", "HK");
            intent.putExtra("remoteflag", true);
        } else {
            intent.putExtra("region", "CN");
        }

        intent.putExtra("faceflag", faceFlag);
        intent.putExtra("albumflag", true);
        // Stored in the field because openResult later needs it to locate the saved images.
        savePath = Environment.getExternalStorageDirectory() + "/OcrSample/APP/idcard/";
        intent.putExtra("savepath", savePath);

        intent.putExtra("ocrflag", 2);

        // Request code 300 must match the case in onActivityResult.
        startActivityForResult(intent, 300);
    }

    /**
     * Sends the same kinds of extras as startFullOcr but with fixed values and no spinners
     * involved; unlike startFullOcr, it sends no region or ocrflag.
     */
    private void startSimpleOcr() {
        Intent intent = new Intent(this, MPIDCardMulOCRActivity.class);
        intent.putExtra("modeflag", 0);
        intent.putExtra("saveflag", 1);
        intent.putExtra("remoteflag", false);
        intent.putExtra("verify", false);
        intent.putExtra("faceflag", true);
        intent.putExtra("albumflag", true);

        savePath = Environment.getExternalStorageDirectory() + "/OcrSample/APP/idcard/";
        intent.putExtra("savepath", savePath);

        startActivityForResult(intent, 300);
    }

    /**
     * On Android 6.0 (API 23) and above, it starts only when storage write and camera are both
     * already granted. Otherwise it requests both with request code 0 and leaves the start to
     * onRequestPermissionsResult. Below API 23 the scan starts at once. It is package-private so
     * SettingOkListener can call it.
     */
    final void requestPermissionsThenStart() {
        if (!needsRuntimePermission()) {
            startOcr();
        } else {
            Log.d("permission", "start check");
            if ((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                    (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                startOcr();
            } else {
                Log.d("permission", "denied");
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, 0);
            }
        }
    }

    private void startOcr() {
        if (simpleMode) {
            startSimpleOcr();
        } else {
            startFullOcr();
        }
    }

    private static boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    /**
     * Handles only request code 300. RESULT_OK opens the result screen with the scanner's cardmsg
     * and ocrflag (default 2), then finishes this activity. RESULT_CANCELED just finishes it, and
     * any other result code leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 300:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        String msg = data.getStringExtra("cardmsg");
                        int ocrFlag = data.getIntExtra("ocrflag", 2);
                        openResult(msg, ocrFlag);
                        finish();
                        break;
                    case Activity.RESULT_CANCELED:
                        finish();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before any setContentView call, including the one in the non-simple branch.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (simpleMode) {
            requestPermissionsThenStart();
        } else {
            setContentView(R.layout.mp_idcardocr_activity_setting);
            initViews();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both grant results, storage and camera, must be granted before starting.
        if (requestCode != 0 || grantResults.length == 0) {
            return;
        }
        // grantResults follows the order of the requested array, so index 0 is storage and index 1
        // is camera; the length check guards the second read.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults.length > 1
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, R.string.permission_get_success, Toast.LENGTH_SHORT).show();
            startOcr();
        } else {
            // On denial no scan starts and no new request is made.
            Toast.makeText(this, R.string.permission_get_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
