/*
 * Click handler for the settings OK button that runs the activity's permission check and, when
 * allowed, starts the scan.
 */
package com.landevio.mpdetector.idcardquality;

import android.view.View;

class StartClickListener implements View.OnClickListener
{
	final IdCardQualSettingActivity activity;

	StartClickListener(IdCardQualSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.checkPermissionsAndStart();
	}
}
