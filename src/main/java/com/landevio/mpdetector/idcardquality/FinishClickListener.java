/*
 * Closes the settings activity on click; IdCardQualSettingActivity.initViews attaches it to the
 * title bar back button.
 */
package com.landevio.mpdetector.idcardquality;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
	final IdCardQualSettingActivity activity;

	FinishClickListener(IdCardQualSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
