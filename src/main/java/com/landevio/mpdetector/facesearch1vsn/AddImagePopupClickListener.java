/*
 * Handles taps in the add-image screen's image-source popup. The camera, gallery and face-quality
 * entries each launch a screen for a result and then dismiss the popup. The background and cancel
 * entries only dismiss it. Before launching, the camera and face-quality paths store a new
 * timestamped file name in the activity's static samplePath; the gallery path leaves samplePath as
 * it was.
 */
package com.landevio.mpdetector.facesearch1vsn;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import com.landevio.mpdetector.R;
import com.landevio.sdk.ext.MPFaceQualityDetectActivity;

import java.io.File;

class AddImagePopupClickListener implements View.OnClickListener {
	final MPAddImageActivity activity;
	private final PopupWindow popupWindow;

	AddImagePopupClickListener(MPAddImageActivity activity, PopupWindow popupWindow) {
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
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// A fresh name per tap, such as sampleDir + "camera" + timestamp + ".jpg", keeps
				// earlier captures from being overwritten.
				MPAddImageActivity.samplePath = MPAddImageActivity.sampleDir
						+ "camera"
						+ activity.currentTimestamp()
						+ ".jpg";

				File file = new File(MPAddImageActivity.samplePath);
				// The camera app writes straight to this file through EXTRA_OUTPUT, so its folder
				// is created first if missing.
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}

				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				// The request code comes back to the activity's onActivityResult, so 513, 514 and
				// 512 must stay distinct to tell the three sources apart.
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
				Intent intent = new Intent(
						activity, MPFaceQualityDetectActivity.class);
				MPAddImageActivity.samplePath = MPAddImageActivity.sampleDir
						+ "facequal"
						+ activity.currentTimestamp()
						+ ".jpg";
				// The quality-detect screen gets the target file under the "savePath" extra rather
				// than through EXTRA_OUTPUT.
				intent.putExtra("savePath", MPAddImageActivity.samplePath);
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
