/*
 * Copies the save-image spinner's selected position into the settings activity's saveFlag, where 0
 * means save and 1 means don't save; clearing the selection keeps the previous value.
 */
package com.landevio.mpdetector.ticketquality;

import android.view.View;
import android.widget.AdapterView;

class SaveFlagSelectedListener implements AdapterView.OnItemSelectedListener
{

	final TicketQualSettingActivity activity;
	
	SaveFlagSelectedListener(TicketQualSettingActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		// 保存图像 0-保存 1-不保存
		activity.saveFlag = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
}
