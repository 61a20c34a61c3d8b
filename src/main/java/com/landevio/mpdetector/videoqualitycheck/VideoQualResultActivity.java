/*
 * Result screen for a quality-check recording. onCreate copies the "url" extra into videoPath,
 * inflates the shared result layout and wires the back and play buttons. The play listener reads
 * videoPath only when clicked.
 */
package com.landevio.mpdetector.videoqualitycheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.landevio.mpdetector.R;

public class VideoQualResultActivity extends Activity {

	
	
	/**
	 * Null when the starting intent had no "url" extra; the play button then does nothing.
	 */
	String videoPath;

	private void initViews() {
		Button btnBack = (Button) findViewById(R.id.titleBackBtn);
		btnBack.setOnClickListener(new VideoQualResultBackListener(this));

		Button btnPlay = (Button) findViewById(R.id.btn_play);
		btnPlay.setOnClickListener(new VideoQualResultPlayListener(this));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Read before the views are wired, so the path is ready by the time any click arrives.
		Intent it = getIntent();
		videoPath = it.getStringExtra("url");
		setContentView(R.layout.mp_videolib_activity_result);
		initViews();
	}

}
