/*
 * Demo screen that gets camera permission, opens the SDK document-quality capture activity with a
 * timestamped save path, and shows the image it produces. onCreate sets up the window and layout,
 * binds the views and listeners, then starts the permission check. Permission requests use code
 * 256 and are answered in onRequestPermissionsResult, which launches the capture once CAMERA is
 * granted. The capture uses code 512 and returns in onActivityResult, which decodes and displays
 * the saved file or closes the screen on cancel. The next button relaunches the capture for
 * another image.
 */
package com.landevio.mpdetector.docquality;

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
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.mpdetector.R;
import com.landevio.sdk.ext.MPDocQualActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * DocQuality detect demo
 */
public class DocQualityDetectActivity extends Activity {

    /**
     * Set by bindViews; setListeners and onActivityResult use them, so bindViews must run after
     * setContentView and before either.
     */
    private Button   backButton;
    private Button   nextButton;
    private ImageView resultView;
    private TextView  samplePathText;

    /**
     * Built once when the class loads; it ends with a slash so a file name can be appended
     * directly.
     */
    private static final String SAVE_DIR = Environment.getExternalStorageDirectory() + "/Landevio/APP/DocQual/";
    private static final String TAG      = DocQualityDetectActivity.class.getSimpleName();

    private void bindViews() {
        backButton = findViewById(R.id.btn_back);
        nextButton = findViewById(R.id.btn_go_next);
        resultView = findViewById(R.id.iv_result);
        samplePathText = findViewById(R.id.tv_sample_path);
    }

    private void setListeners() {
        backButton.setOnClickListener(new BackClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
    }

    /**
     * Only the CAMERA grant is checked, so once it is held the capture starts without asking again
     * for WRITE_EXTERNAL_STORAGE.
     */
    private void requestPermissionsThenStart() {
        if (needsRuntimePermissions()) {
            final int granted = checkSelfPermission(Manifest.permission.CAMERA);
            if (granted != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                final String[] permissions = {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                // Code 256 must match the check in onRequestPermissionsResult; returning here
                // leaves the launch to that callback.
                this.requestPermissions(permissions, 256);
                return;
            }
            // start DocQuality detect activity
            launchDocQualityCapture();
        }else {
            // start DocQuality detect activity
            launchDocQualityCapture();
        }
    }

    /**
     * API 23 (M) is where runtime permission requests begin; below it, permissions are granted at
     * install and capture starts at once.
     */
    private static boolean needsRuntimePermissions() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * start DocQuality detect activity
     */
    final void launchDocQualityCapture(){
        // start DocQuality detect activity
        Intent intent = new Intent(DocQualityDetectActivity.this, MPDocQualActivity.class);
        // set image file save path
        intent.putExtra("savePath", SAVE_DIR + "doc_" + this.timestampFileName() + ".jpg");
        // Request code 512 is the only case onActivityResult handles.
        this.startActivityForResult(intent, 512);
    }

    /**
     * Uses the device default time zone and second resolution, giving eight date digits, an
     * underscore and six time digits.
     */
    private String timestampFileName() {
        // time
        final Date date = new Date();
        // format
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // timestamp string
        return formatter.format(date);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 512:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Reads the path back under the same "savePath" key that
                        // launchDocQualityCapture put in the intent.
                        final String savePath = data.getStringExtra("savePath");
                        // Decoded once; a missing or undecodable file leaves the picture empty.
                        Bitmap bitmap = BitmapFactory.decodeFile(savePath);
                        // display image
                        resultView.setImageBitmap(bitmap);

                        // Shows the saved path after a fixed label.
                        samplePathText.setText("图片保存路径:" + savePath);
                        break;
                    case Activity.RESULT_CANCELED:
                        // Cancelling the capture also closes this demo screen.
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Keep screen on
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // set view
        setContentView(R.layout.mp_docqual_activity);

        // Listeners need the bound buttons, and the permission flow runs last so the views exist
        // before any result arrives.
        bindViews();
        setListeners();
        requestPermissionsThenStart();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, so nothing is launched.
        if (requestCode != 256 || grantResults.length == 0) {
            // cancel
            return;
        }
        // Index 0 is CAMERA, the first requested permission; the storage result is not checked.
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            final String toastInfo = getString(R.string.permission_get_failed);
            Toast.makeText(DocQualityDetectActivity.this, toastInfo, Toast.LENGTH_SHORT).show();
            return;
        }
        launchDocQualityCapture();
        final String toastInfo = getString(R.string.permission_get_success);
        Toast.makeText(DocQualityDetectActivity.this, toastInfo, Toast.LENGTH_SHORT).show();
    }


}
