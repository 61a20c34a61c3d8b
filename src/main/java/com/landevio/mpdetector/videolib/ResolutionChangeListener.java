/*
 * Turns the checked button of the resolution radio group into an index (0, 1 or 2), keeps it on
 * the settings activity and persists it.
 */
package com.landevio.mpdetector.videolib;

import android.widget.RadioGroup;

import com.landevio.mpdetector.R;

class ResolutionChangeListener implements RadioGroup.OnCheckedChangeListener {
	final VideoLibSettingParamsActivity activity;
	ResolutionChangeListener(VideoLibSettingParamsActivity activity) {
		this.activity = activity;
	}
	
	
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId==R.id.radio0){
			activity.resolution = 0;
		}else if(checkedId==R.id.radio1){
			activity.resolution = 1;
		}else if(checkedId==R.id.radio2){
			activity.resolution = 2;
		}
		// An unknown id leaves activity.resolution as it was, so the previous index (1 at start)
		// is written again.
		VideoLibSettingParamsActivity.putPrefInt(activity, "pref_resolution", activity.resolution);
	}

}
