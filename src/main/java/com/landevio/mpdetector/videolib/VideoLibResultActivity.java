/*
 * Shows the end of a video capture: it keeps the url extra from the launcher in videoUrl and wires
 * the back and play buttons, both of which are handed this activity.
 */
package com.landevio.mpdetector.videolib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.landevio.mpdetector.R;

public class VideoLibResultActivity extends Activity
{
	String videoUrl;

	private void initViews()
	{
		Button titleBackBtn = (Button) findViewById(R.id.titleBackBtn);
		titleBackBtn.setOnClickListener(new VideoLibResultBackListener(this));
		Button btnPlay = (Button) findViewById(R.id.btn_play);
		btnPlay.setOnClickListener(new VideoLibResultPlayListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The no-title feature is requested before setContentView, as Android requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		videoUrl = intent.getStringExtra("url");

		setContentView(R.layout.mp_videolib_activity_result);

		initViews();
	}
}
