/*
 * Shows the outcome of a ticket capture passed in by the launching intent: a success or failure
 * message and, on success, the saved image. onCreate must read the extras before showResult runs,
 * because showResult branches on them; the back button only finishes this screen.
 */
package com.landevio.mpdetector.ticketquality;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landevio.mpdetector.R;

public class TicketQualResultActivity extends Activity
{
	/**
	 * 采图结果 0-成功
	 * 其它-失败
	 */
	private int result = -1;

	private String filePath;

	private void showResult()
	{
		Button titleBackBtn = (Button) findViewById(R.id.titleBackBtn);
		titleBackBtn.setOnClickListener(new TicketQualResultBackListener(this));
		TextView resultView = (TextView) findViewById(R.id.result);
		ImageView iv = (ImageView) findViewById(R.id.ivLiveImage);

		// Only 0 counts as success; -1 (no intent or no extra) and any other code show the failure
		// text and no image.
		if (result == 0)
		{
			resultView.setText(getResources().getString(R.string.mp_ticket_success));
			// Glide loads the file asynchronously; a null or empty path leaves the image view
			// blank.
			if (!TextUtils.isEmpty(filePath))
			{
				// 加载图像
				Glide.with(this).load(filePath).into(iv);
			}
		}
		else
		{
			resultView.setText(getResources().getString(R.string.mp_ticket_fail));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		if (intent != null)
		{
			// 获取传递数据
			result = intent.getIntExtra("result", -1);
			filePath = intent.getStringExtra("filePath");

		}

		setContentView(R.layout.mp_ticketqual_activity_result);

		showResult();
	}
}
