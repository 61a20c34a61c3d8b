package com.landevio.mpdetector.citycardquality;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landevio.mpdetector.R;

/**
 * 社保卡采集结果：result 0-成功（显示卡面照片），其它-失败
 */
public class CityCardQualResultActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mp_citycardqual_activity_result);

		int result = getIntent().getIntExtra("result", -1);
		String filePath = getIntent().getStringExtra("filePath");
		findViewById(R.id.titleBackBtn).setOnClickListener(new CityCardQualResultBackListener(this));
		TextView resultView = (TextView) findViewById(R.id.result);
		if (result == 0)
		{
			resultView.setText(R.string.mp_citycard_success);
			if (!TextUtils.isEmpty(filePath))
			{
				Glide.with(this).load(filePath).into((ImageView) findViewById(R.id.ivLiveImage));
			}
		}
		else
		{
			resultView.setText(R.string.mp_citycard_fail);
		}
	}
}
