/*
 * Copies the chosen position of the save spinner into the activity's saveFlag, where 0 means save
 * and 1 means don't save, for startCustomScan to read.
 */
package com.landevio.mpdetector.idcardquality;

import android.view.View;
import android.widget.AdapterView;

/**
 * 是否保存检测结果数据：
 *     0：保存，1：不保存
 */
class SaveFlagSelectListener implements AdapterView.OnItemSelectedListener {
	final IdCardQualSettingActivity activity;

	SaveFlagSelectListener(IdCardQualSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id)
	{
		activity.saveFlag = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
}
