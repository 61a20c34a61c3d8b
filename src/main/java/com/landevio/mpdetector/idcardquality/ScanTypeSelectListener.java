/*
 * Copies the chosen position of the scan-type spinner into the activity's scanType.
 * startCustomScan forwards it unchanged as modeflag, and clearing the selection keeps the last
 * value.
 */
package com.landevio.mpdetector.idcardquality;

import android.view.View;
import android.widget.AdapterView;

/**
 * 检测模式选择事件监听器
 */
class ScanTypeSelectListener implements AdapterView.OnItemSelectedListener {
	final IdCardQualSettingActivity activity;

	ScanTypeSelectListener(IdCardQualSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id)
	{
		activity.scanType = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
}
