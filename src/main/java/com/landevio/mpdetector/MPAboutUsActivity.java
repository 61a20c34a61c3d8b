/*
 * Shows the about screen with no title bar and wires two click targets, the back button and the
 * version-update row, each to its own listener object built with this activity.
 */
package com.landevio.mpdetector;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * 
 * 关于我们中心
 * 
 */

public class MPAboutUsActivity extends Activity {
	private Button backButton;// 返回按钮
	private RelativeLayout versionUpdateLayout;// 版本更新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mp_about_us_activity);

		backButton = (Button) findViewById(R.id.btn_back);// 返回按钮
		backButton.setOnClickListener(new AboutUsFinishListener(this));

		versionUpdateLayout = (RelativeLayout) findViewById(R.id.rl_version_update);// 版本检测更新

		// Because the update row gets a separate listener holding this activity, the activity
		// itself needs no onClick method.
		versionUpdateLayout.setOnClickListener(new AboutUsUpdateListener(this));

	}

}
