package com.landevio.mpdetector.citycardquality;

import android.view.View;

/**
 * Closes the result screen when the title back button is tapped.
 */
class CityCardQualResultBackListener implements View.OnClickListener
{
	final CityCardQualResultActivity activity;

	CityCardQualResultBackListener(CityCardQualResultActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
