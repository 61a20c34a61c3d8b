package com.landevio.mpdetector.billhelper;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.landevio.mpdetector.R;

import java.io.File;

/**
 * 发票助手首页: 扫描发票二维码, 拍照或从相册选择发票图片, 交给识别结果界面
 *
 */
public class MPBillhtlperActivity extends Activity implements OnClickListener
{
	private static final int REQUEST_SCAN = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_ALBUM = 3;

	private CheckBox verifyCheckBox;
	private PopupWindow popupWindow;
	private String photoPath;

	//显示选择方式弹出框
	private void showChoosePopup()
	{
		View view = LayoutInflater.from(this).inflate(R.layout.mp_billhelper_activity_popwindow_imagechoose, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		view.findViewById(R.id.popwindow_tv_scan).setOnClickListener(this);
		view.findViewById(R.id.popwindow_tv_system_camera).setOnClickListener(this);
		view.findViewById(R.id.popwindow_tv_system_album).setOnClickListener(this);
		view.findViewById(R.id.popwindow_tv_cancel).setOnClickListener(this);
	}

	//拍照, 图片存入photoPath
	private void takePhoto(int requestCode)
	{
		photoPath = Environment.getExternalStorageDirectory() + "/Landevio/APP/Bill/bill_" + System.currentTimeMillis() + ".jpg";
		new File(photoPath).getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
		startActivityForResult(intent, requestCode);
	}

	//读取图片中的二维码内容, 没有找到返回null
	static String decodeQrCode(String path)
	{
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	//相册返回的图片路径
	private String getAlbumPath(Uri uri)
	{
		if (uri.toString().contains("content")) {
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
			String path = "";
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
				cursor.close();
			}
			return path;
		}
		return uri.getPath();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		Intent intent = new Intent(this, MPBillRecogResultActivity.class);
		intent.putExtra("verify", verifyCheckBox.isChecked());
		if (requestCode == REQUEST_SCAN) {
			String content = decodeQrCode(photoPath);
			if (content == null) {
				Toast.makeText(this, "未识别到发票二维码", Toast.LENGTH_LONG).show();
				return;
			}
			intent.putExtra("type", 0);
			intent.putExtra("content", content);
		} else if (requestCode == REQUEST_CAMERA) {
			intent.putExtra("type", 1);
			intent.putExtra("path", photoPath);
		} else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
			intent.putExtra("type", 1);
			intent.putExtra("path", getAlbumPath(data.getData()));
		} else {
			return;
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btn_scan_start:
			showChoosePopup();
			break;
		case R.id.popwindow_tv_scan:
			popupWindow.dismiss();
			takePhoto(REQUEST_SCAN);
			break;
		case R.id.popwindow_tv_system_camera:
			popupWindow.dismiss();
			takePhoto(REQUEST_CAMERA);
			break;
		case R.id.popwindow_tv_system_album:
			popupWindow.dismiss();
			Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
			intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intentFromGallery, REQUEST_ALBUM);
			break;
		case R.id.popwindow_tv_cancel:
			popupWindow.dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mp_billhelper_activity);
		verifyCheckBox = (CheckBox) findViewById(R.id.cb_voice_verify);
		Button startButton = (Button) findViewById(R.id.btn_scan_start);
		startButton.setOnClickListener(this);
	}
}
