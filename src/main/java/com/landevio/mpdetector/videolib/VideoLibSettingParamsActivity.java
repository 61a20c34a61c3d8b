/*
 * Shows and edits three recording options: the resolution index and the two switches. Static
 * helpers read and write them in one private preference file. The listener classes call these
 * helpers on every change, and initViews loads the stored values back into the widgets.
 */
package com.landevio.mpdetector.videolib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

import com.landevio.mpdetector.R;
import com.landevio.mpdetector.personverify.ui.UISwitchButton;

/**
 * Settings screen for the recording options; every change is written straight to the
 * "landevio_videolib_preference" store, so there is no save step.
 */
public class VideoLibSettingParamsActivity extends Activity {

	/**
	 * Created with listeners that mirror each change into preferences.
	 */
	private RadioGroup radioGroupResolution;
	private UISwitchButton colorfulSwitch,timeMarkSwitch;
	/**
	 * Current resolution index, updated by ResolutionChangeListener. Its starting value 1 matches
	 * the default used when pref_resolution has never been stored.
	 */
	int resolution = 1;
	
	/**
	 * Reads an int from the private "landevio_videolib_preference" file. If the key was never
	 * written, def is returned.
	 */
	public static int getPrefInt(Context context,String key,int def){
		SharedPreferences sp = context.getSharedPreferences("landevio_videolib_preference", Context.MODE_PRIVATE);
		return sp.getInt(key, def);
	}
	
	
	/**
	 * Listeners are attached before the stored values are applied. Applying a value through check
	 * or setChecked can therefore call a listener, which writes the same value back.
	 */
	private void initViews(){
		Button btnBack = (Button) findViewById(R.id.titleBackBtn);
		btnBack.setOnClickListener(new VideoLibSettingParamsBackListener(this));
		
		radioGroupResolution = (RadioGroup) findViewById(R.id.radioGroupRosolution);
		radioGroupResolution.setOnCheckedChangeListener(new ResolutionChangeListener(this));
		// A stored value outside 0 to 2 matches no branch below, so no resolution button is
		// checked.
		int resol = getPrefInt(this, "pref_resolution", 1);
		if(resol==0)
			radioGroupResolution.check(R.id.radio0);
		else if(1==resol)
			radioGroupResolution.check(R.id.radio1);
		else if(2==resol)
			radioGroupResolution.check(R.id.radio2);
		
		colorfulSwitch = (UISwitchButton) findViewById(R.id.btnColorful);
		colorfulSwitch.setOnCheckedChangeListener(new ColorfulChangeListener(this));
		// Both switches default to on until the user turns them off once.
		boolean colorful =  getPrefBoolean(this, "pref_colorful", true);
		colorfulSwitch.setChecked(colorful);
		
		timeMarkSwitch = (UISwitchButton) findViewById(R.id.btnTimeWater);
		timeMarkSwitch.setOnCheckedChangeListener(new TimeMarkChangeListener(this));
		boolean timemark = getPrefBoolean(this, "pref_timemark", true);
		timeMarkSwitch.setChecked(timemark);
	}
	
	/**
	 * Boolean read from the same preference file as getPrefInt; returns def when the key is
	 * absent.
	 */
	public static boolean getPrefBoolean(Context context,String key,boolean def)
	{
		SharedPreferences sp = context.getSharedPreferences("landevio_videolib_preference", Context.MODE_PRIVATE);
		return sp.getBoolean(key, def);
	}
	
	
	/**
	 * commit writes synchronously, so the value is on disk before the listener returns. Its
	 * success flag is not checked.
	 */
	public static void putPrefInt(Context context,String key,int value)
	{
		Editor editor = context.getSharedPreferences("landevio_videolib_preference", Context.MODE_PRIVATE).edit();
		editor.putInt(key, value).commit();
	}
	/**
	 * Same synchronous commit as putPrefInt, for boolean keys.
	 */
	public static void putPrefBoolean(Context context,String key,boolean value)
	{
		Editor editor = context.getSharedPreferences("landevio_videolib_preference", Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value).commit();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_videolib_activity_set_params);
		// Must follow setContentView, because findViewById needs the inflated layout.
		initViews();
	}


}
