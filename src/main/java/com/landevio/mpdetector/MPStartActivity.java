/*
 * Splash screen that runs full-screen with no title bar and keeps the screen on. It picks its
 * background from a string resource and, after two seconds, hands control to
 * StartNavigateRunnable. When it is launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT, it finishes at
 * once instead.
 */
package com.landevio.mpdetector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 
 * 启动类
 * 
 */

public class MPStartActivity extends Activity {
	private LinearLayout backgroundLayout;// 背景图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.mp_start_activity);

		// Android sets this flag when an existing task is brought forward. Finishing here stops
		// the splash from showing again on top of that task.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			backgroundLayout = (LinearLayout) findViewById(R.id.bgStart);// 获取显示背景图片的布局

			String flag = getResources().getString(R.string.isLogoShow); // 是否显示公司的logo
			Log.d("", "=================flag:" + flag);
			// The match ignores case, so "YES" also counts; any other value, including an empty
			// one, selects the no-logo image.
			if (flag.equalsIgnoreCase("yes"))
				backgroundLayout.setBackgroundResource(R.drawable.mp_start_page);// 启动页面显示logo
			else
				backgroundLayout.setBackgroundResource(R.drawable.mp_start_page_nologo);// 启动页面不显示logo

			// The delay is 2000 milliseconds. The Handler is created on the thread running
			// onCreate, which is the main thread, so the runnable also runs there.
			new Handler().postDelayed(new StartNavigateRunnable(this), 2000);
		}
	}

}
