/*
 * Shows the outcome of a liveness check passed in through intent extras. Result code 0 shows the
 * success text plus a downscaled copy of the saved image, and any other code shows the failure
 * text. onCreate reads the extras before setting the layout, then showResult wires the back button
 * and fills the views.
 */
package com.landevio.mpdetector.livedetect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landevio.mpdetector.R;

public class LiveDetectResultActivity extends Activity
{
	private String filePath;

	/**
	 * Stays -1 when there is no intent or no result extra, so the screen then shows failure.
	 */
	private int resultCode = -1; // 检测返回结果，0表示成功
	
	private Drawable loadScaledDrawable(String imgpath)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at a quarter of the width and height, one sixteenth of the pixels, so a
		// 2000x1600 image becomes 500x400.
		options.inSampleSize = 4;
		Bitmap bitmap = BitmapFactory.decodeFile(imgpath, options);
		Drawable drawable = new BitmapDrawable(bitmap);
		return drawable;
	}
	
	private void showResult()
	{
		Button backButton = (Button)findViewById(R.id.titleBackBtn);
		backButton.setOnClickListener(new BackClickListener(this));
		
		TextView resultView = (TextView)findViewById(R.id.result);

		final ImageView liveImageView = (ImageView) findViewById(R.id.ivLiveImage);

		if(resultCode == 0){
			resultView.setText(this.getResources().getString(R.string.mp_live_success));
			// LiveDetectSettingActivity sends an empty path when no image folder was reported, and
			// then the image view stays blank.
			if (!TextUtils.isEmpty(filePath)) {
				// 在 liveImageView 控件里显示活体检测图片
				liveImageView.setImageDrawable(loadScaledDrawable(filePath));
			}

		}else{
			resultView.setText(getResources().getString(R.string.mp_live_fail));
		}		
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Intent intent = getIntent();
		
		if (intent != null)
		{	
			resultCode = intent.getIntExtra("result", -1); //取出检测返回码
			filePath = intent.getStringExtra("filePath");
		}

		setContentView(R.layout.mp_live_activity_result);
        showResult();
    }
}
