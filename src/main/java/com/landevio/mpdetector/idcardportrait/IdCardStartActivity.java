/*
 * Entry screen for portrait ID card capture. Tapping the front or back image picks the side,
 * checks storage and camera permission on Android M and above, and launches
 * IdCardQualAndOcrActivity with request code 99. On a successful result, it shows that side's
 * saved image and stores the JSON for that side. It then opens IdCardOcrResultActivity with the
 * JSON and one image path, and finishes itself.
 */
package com.landevio.mpdetector.idcardportrait;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.landevio.mpdetector.R;

public class IdCardStartActivity extends Activity {

	/**
	 * Written by the two click listeners before checkPermissionAndStart and read by startCapture,
	 * including after the permission dialog returns.
	 */
	boolean frontSide = true;
	private ImageView frontImageView;
	private ImageView backImageView;
	private String savePath;

	/**
	 * JSON kept per side. Each stays null until a result containing that side's section arrives.
	 */
	private String frontResult;
	private String backResult;

	private void initViews() {
		frontImageView = (ImageView) findViewById(R.id.imgbtn_front);
		backImageView = (ImageView) findViewById(R.id.imgbtn_reverse);

		frontImageView.setOnClickListener(new PortraitStartFrontClickListener(
				this));
		backImageView
				.setOnClickListener(new PortraitStartReverseClickListener(this));
	}

	/**
	 * Request code 99 is what onActivityResult matches on. The card flag is 1 for the front and -1
	 * for the reverse.
	 */
	private void startCardCapture(int flag) {
		// 设置为是正面还是反面识别（1=正面front,-1=反面reverse)
		// 启动识别
		Intent intent = new Intent(this, IdCardQualAndOcrActivity.class);
		// 1=正面;-1=反面
		intent.putExtra("cardflag", flag);
		intent.putExtra("savepath", savePath);

		startActivityForResult(intent, 99);
	}

	/**
	 * Package-private so the click listeners can call it. Storage and camera are requested
	 * together with request code 0, and the flow continues in onRequestPermissionsResult.
	 */
	final void checkPermissionAndStart() {
		if (isAndroidMOrAbove()) {

			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				startCapture();
			} else {
				requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA }, 0);
			}
		} else {
			startCapture();
		}
	}

	private void startCapture() {
		if (frontSide) {
			// 正面识别
			startCardCapture(1);
		} else {
			startCardCapture(-1);
		}
	}

	private static boolean isAndroidMOrAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 99:
			// 识别成功
			switch (resultCode) {
			case RESULT_OK:
				// 识别出来的信息，Json格式

				String result = data.getStringExtra("result");
				int flag = 0;
				// The side is found by substring search, and front_info wins when both appear. A
				// result with neither section shows the front image but is stored nowhere.
				if (!TextUtils.isEmpty(result) && result.contains("front_info")) {
					flag = 1;
					frontResult = result;
				} else if (!TextUtils.isEmpty(result)
						&& result.contains("back_info")) {
					flag = -1;
					backResult = result;
				} else {
					flag = 1;
				}
				// 是否正面
				if (flag == 1) {
					Bitmap bm = BitmapFactory.decodeFile(savePath
							+ "/id_card_front.jpg");
					frontImageView.setImageDrawable(new BitmapDrawable(bm));
				} else {
					// 反面
					Bitmap bm = BitmapFactory.decodeFile(savePath
							+ "/id_card_reverse.jpg");
					backImageView.setImageDrawable(new BitmapDrawable(bm));
				}
				
				// A length above 2 excludes trivial JSON such as "{}". A front result takes
				// precedence, and only that side's image path is sent, so the result screen shows
				// one image.
				if(frontResult!=null&&frontResult.length()>2)
				{
					Intent intent = new Intent(this,IdCardOcrResultActivity.class);
					intent.putExtra("ocrinfo", frontResult);
					intent.putExtra("filefront", savePath + "/id_card_front.jpg");
					startActivity(intent);
					finish();
				}
				else if(backResult!=null&&backResult.length()>2)
				{
					Intent intent = new Intent(this,IdCardOcrResultActivity.class);
					intent.putExtra("ocrinfo", backResult);
					intent.putExtra("fileback", savePath + "/id_card_reverse.jpg");
					startActivity(intent);
					finish();
				}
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
		setContentView(R.layout.mp_idcardocr_demo);

		// There is no trailing slash here, because the file names appended later start with "/".
		savePath = Environment.getExternalStorageDirectory()
				+ "/Landevio/APP/idcard";

		initViews();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 0:
			// An empty grantResults array means the request was interrupted, so nothing happens.
			if (grantResults.length == 0) {
				break;
			}
			// Both the storage and camera grants are checked before capture starts.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults.length > 1
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				startCapture();
			} else {
				// Shown when either permission is denied. Capture is not retried until the user
				// taps an image again.
				Toast.makeText(this, "SD permission reject!", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

}
