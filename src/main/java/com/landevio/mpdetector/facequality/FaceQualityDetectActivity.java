/*
 * Demo screen that requests permissions, opens the SDK face-quality capture activity, and displays
 * the image it reports. onCreate sets up the window, layout, view bindings and back button, then
 * starts the permission check. Permission requests use code 256 and are answered in
 * onRequestPermissionsResult, which launches capture once CAMERA is granted. Capture uses code
 * 512; on success the path returned under "FaceQualDetectSavePath" is decoded and shown, and on
 * cancel the screen closes.
 */
package com.landevio.mpdetector.facequality;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.landevio.mpdetector.R;
import com.landevio.sdk.ext.MPFaceQualityDetectActivity;

public class FaceQualityDetectActivity extends Activity {

    private Button backButton;
    private ImageView resultView;

    /**
     * Every launch passes the same file name under this folder, so each capture targets the same
     * path.
     */
    private static final String SAVE_DIR = Environment.getExternalStorageDirectory() + "/Landevio/APP/FaceQualDetect/";

    private void bindViews() {
        backButton = findViewById(R.id.btn_back);
        resultView = findViewById(R.id.iv_facequalitydetect_result);
    }

    private void setListeners() {
        backButton.setOnClickListener(new BackClickListener(this));
    }

    private void requestPermissionsThenStart() {
        if (needsRuntimePermissions()) {
            final int granted = checkSelfPermission(Manifest.permission.CAMERA);
            // Three permissions are requested, but only CAMERA decides whether capture can start
            // right away.
            if (granted != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                final String[] permissions = {
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                // Code 256 must match onRequestPermissionsResult; returning defers the launch to
                // that callback.
                this.requestPermissions(permissions, 256);
                return;
            }
            launchFaceQualityCapture();
        }else {
            launchFaceQualityCapture();
        }
    }

    private static boolean needsRuntimePermissions() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * Private and called only from the permission flow, so there is no button to relaunch capture
     * from this screen.
     */
    private void launchFaceQualityCapture(){
        // start FaceQuality detect activity
        Intent intent = new Intent(FaceQualityDetectActivity.this, MPFaceQualityDetectActivity.class);
        // set save path
        intent.putExtra("savePath", SAVE_DIR + "FaceQual.jpg");
        intent.putExtra("remindType", 1);
        // Request code 512 is the only case onActivityResult handles.
        startActivityForResult(intent, 512);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 512:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The result key differs from the "savePath" key sent at launch, so the
                        // image shown is whatever path the SDK returns here.
                        String savePath = data.getStringExtra("FaceQualDetectSavePath");
                        // Decoded once; a missing or undecodable file leaves the picture empty.
                        Bitmap bitmap = BitmapFactory.decodeFile(savePath);
                        // display image
                        resultView.setImageBitmap(bitmap);
                        break;
                    case Activity.RESULT_CANCELED:
                        finish();
                        break;
                    // Other result codes leave the screen unchanged; unknown request codes match
                    // no case and are ignored.
                    default:
                        break;
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.mp_facequaldetect_activity_main);
        // bindViews must precede setListeners, which attaches to the bound back button.
        bindViews();
        setListeners();

        requestPermissionsThenStart();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 256 || grantResults.length == 0) {
            // cancel
            return;
        }
        // Index 1 here is CAMERA, the second permission in the request array.
        if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
            final String toastInfo = getString(R.string.permission_get_failed);
            Toast.makeText(FaceQualityDetectActivity.this, toastInfo, Toast.LENGTH_SHORT).show();
            return;
        }
        // Capture starts first, then the success message is shown.
        launchFaceQualityCapture();
        final String toastInfo = getString(R.string.permission_get_success);
        Toast.makeText(FaceQualityDetectActivity.this, toastInfo, Toast.LENGTH_SHORT).show();
    }

}
