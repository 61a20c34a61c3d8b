/*
 * Turns the label of the selected radio button in FullTextDetectActivity into the "iType" value of
 * its fullTexts map. The three known labels give "0", "1" or "2", and any other label leaves the
 * previous value in place.
 */
package com.landevio.mpdetector.rvsp;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class FullTextTypeListener implements RadioGroup.OnCheckedChangeListener {
	final FullTextDetectActivity activity;
	FullTextTypeListener(FullTextDetectActivity activity){
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton radioButton = (RadioButton) activity.findViewById(group.getCheckedRadioButtonId());
		String type = radioButton.getText().toString();
		if(type.equals("其它"))
		{
			activity.fullTexts.put("iType", "0");
		}
		else if(type.equals("财务报表识别"))
		{
			activity.fullTexts.put("iType", "1");
		}
		else if(type.equals("简历识别"))
		{
			activity.fullTexts.put("iType", "2");
		}
	}

}
