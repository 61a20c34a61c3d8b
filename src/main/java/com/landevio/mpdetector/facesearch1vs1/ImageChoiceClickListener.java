/*
 * Handles the taps in the image-source popup for one of the two image slots. It launches the face
 * quality tool, the system camera or the album picker with a request code chosen by slot, or just
 * closes the popup. The activity's onActivityResult matches those codes to put the chosen image
 * into the right slot.
 */
package com.landevio.mpdetector.facesearch1vs1;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.landevio.mpdetector.R;
import com.landevio.sdk.ext.MPFaceQualityDetectActivity;

import java.io.File;
import java.util.UUID;

/**
 * 检测点击第几张图的监听器
 */
class ImageChoiceClickListener implements View.OnClickListener {

	final MPFaceSearch1vs1Activity activity;

	// 当前切换的图片的位置
	private final int position;

	/**
	 * 构造,区分切换的图片位置
	 */
	ImageChoiceClickListener(MPFaceSearch1vs1Activity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击的是FaceQualityDetectTool
		case R.id.popwindow_tv_face_qual_detect:
			// Each launch gets a fresh random file name in the sample folder on external storage.
			String photoPath = Environment.getExternalStorageDirectory()
					+ "/Visionco/APP/FaceSearch/sample/"
					+ UUID.randomUUID() + ".jpg";
			activity.requesPerssion();
			Intent startFaceQualDetectToolIntent = new Intent(activity,
					MPFaceQualityDetectActivity.class);
			startFaceQualDetectToolIntent.putExtra("savePath", photoPath);
			// Slot 0 uses 0x0602 and any other position uses 0x0603, matching the activity's
			// quality-tool request constants.
			int requestCode = position == 0 ? 0x0602 : 0x0603;
			activity.startActivityForResult(startFaceQualDetectToolIntent,
					requestCode);
			activity.mPopupWindow.dismiss();
			break;
		// 点击的是启动系统相机
		case R.id.popwindow_tv_system_camera:
			String imgPath = Environment.getExternalStorageDirectory()
					+ "/Visionco/APP/FaceSearch/sample/"
					+ UUID.randomUUID() + ".jpg";
			activity.requesPerssion();
			Intent systemCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(imgPath);
			// The camera app writes straight to EXTRA_OUTPUT, so its folder has to exist before
			// launch.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (activity.checkCameraPermission()) {
				// 获得权限
				systemCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file));
				requestCode = position == 0 ? 0x0600 : 0x0601;
				// The camera returns no path, so the target is stored in the shared static array
				// before launch; onActivityResult later loads the image from there.
				MPFaceSearch1vs1Activity.mImagePath[position] = imgPath;
				activity.startActivityForResult(systemCameraIntent, requestCode);
				activity.mPopupWindow.dismiss();
			} else {
				// 未获得权限
				Toast.makeText(activity, "获取相机权限失败", Toast.LENGTH_SHORT).show();
			}
			break;
		// 点击的是从系统相册选择
		case R.id.popwindow_tv_system_album:
			// The picked image's URI comes back in the result data, and the activity resolves it
			// to a file path.
			Intent choseAlbumIntent = new Intent(Intent.ACTION_PICK, null);
			choseAlbumIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			requestCode = position == 0 ? 0x0604 : 0x0605;
			activity.startActivityForResult(choseAlbumIntent, requestCode);
			activity.mPopupWindow.dismiss();
			break;
		// 点击的是取消
		case R.id.popwindow_tv_cancel:
			activity.mPopupWindow.dismiss();
			break;
		// 点击了getImageChoose以外的区域
		case R.id.popwindow_ll_all:
			activity.mPopupWindow.dismiss();
			break;
		}
	}
}
