/*
 * Handles taps in the face-search screen's image-source popup. The camera, gallery and
 * face-quality entries launch a screen for a result. The background and cancel entries only
 * dismiss the popup. The camera and face-quality paths first ask for camera permission and store a
 * new timestamped file name in the activity's imagePath. Only the camera path checks that
 * permission before launching.
 */
package com.landevio.mpdetector.facesearch1vsn;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.landevio.mpdetector.R;
import com.landevio.sdk.ext.MPFaceQualityDetectActivity;

import java.io.File;

class FaceSearchPopupClickListener implements View.OnClickListener {
	final MPFaceSearch1vsNActivity activity;
	private final PopupWindow popupWindow;

	FaceSearchPopupClickListener(MPFaceSearch1vsNActivity activity, PopupWindow popupWindow) {
		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.popwindow_ll_all: {
				popupWindow.dismiss();
				break;
			}
			case R.id.popwindow_tv_system_camera: {
				// The request comes before the check further down. When that check fails, the
				// method returns early: imagePath already names the new, unwritten file and the
				// popup stays open.
				activity.requestCameraPermission();
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				activity.imagePath =
						MPFaceSearch1vsNActivity.addSamplePath
						+ "camera"
						+ activity.createTimeStamp()
						+ ".jpg";

				File file = new File(activity.imagePath);
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}

				if (!activity.hasCameraPermission()) {
					Toast.makeText(activity, "获取相机权限失败", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				// The activity's onActivityResult receives this request code, so 513, 514 and 512
				// must stay distinct.
				activity.startActivityForResult(intent, 513);
				popupWindow.dismiss();
				break;
			}
			case R.id.popwindow_tv_system_album: {
				Intent mediaChooser = new Intent(Intent.ACTION_PICK, null);
				mediaChooser.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");

				activity.startActivityForResult(
						mediaChooser, 514);
				popupWindow.dismiss();
				break;
			}
			case R.id.popwindow_tv_face_qual_detect: {
				activity.requestCameraPermission();
				Intent intent = new Intent(
						activity, MPFaceQualityDetectActivity.class);
				activity.imagePath = MPFaceSearch1vsNActivity.addSamplePath
						+ "facequal"
						+ activity.createTimeStamp()
						+ ".jpg";
				// The quality-detect screen writes its capture to the file passed under
				// "savePath".
				intent.putExtra("savePath", activity.imagePath);
				activity.startActivityForResult(intent, 512);
				popupWindow.dismiss();
				break;
			}
			case R.id.popwindow_tv_cancel: {
				popupWindow.dismiss();
				break;
			}
			default:
				break;
		}
	}
}
