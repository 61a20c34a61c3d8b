/*
 * Copies the capture-mode spinner's selected position into the settings activity's scanType (0
 * single shot, 1 continuous), which startDetect sends as modeflag; clearing the selection keeps
 * the last value.
 */
package com.landevio.mpdetector.ticketquality;

import android.view.View;
import android.widget.AdapterView;

class ScanTypeSelectedListener implements AdapterView.OnItemSelectedListener
{

	final TicketQualSettingActivity activity;
	
	ScanTypeSelectedListener(TicketQualSettingActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		// 抓拍模式 0-单次抓拍 1-连续抓拍
		activity.scanType = position;	
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
}
