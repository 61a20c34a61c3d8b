/*
 * Base activity that hides the title bar, keeps the screen on, and asks for camera and
 * external-storage write access during onCreate. The check and the request run only on Android M
 * and later; below that, hasCameraPermission reports true and nothing is requested. The result
 * callback matches the request by code 1543 and shows a success or failure toast.
 */
package com.landevio.mpdetector;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class MPBaseActivity extends Activity
        implements View.OnClickListener {


    public void requestCameraPermission() {
        if (isRuntimePermissionSupported() && !hasCameraPermission()) {
            shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
            // Both permissions are asked for in one call under code 1543, which
            // onRequestPermissionsResult must match. Camera is listed first, so its outcome lands
            // in grantResults[0].
            requestPermissions(
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1543);

        }
    }

    public boolean hasCameraPermission() {
        return !isRuntimePermissionSupported()
                || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check skips an empty grantResults, which the platform can deliver when the
        // request is cancelled, so reading index 0 below cannot go out of bounds. Only the camera
        // result decides which toast appears; the storage result is not read.
        if (requestCode == 1543 && grantResults.length != 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.permission_get_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.permission_get_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestCameraPermission();
    }

    @Override
    public void onClick(View v) {
    }

}
