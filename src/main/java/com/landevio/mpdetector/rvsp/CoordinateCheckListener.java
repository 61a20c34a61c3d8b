/*
 * Records the full-text coordinate option in the fullTexts map of FullTextDetectActivity:
 * "coordinate" becomes "1" when the box is checked and "0" when it is unchecked.
 */
package com.landevio.mpdetector.rvsp;

import android.widget.CompoundButton;

class CoordinateCheckListener implements CompoundButton.OnCheckedChangeListener {
	final FullTextDetectActivity activity;
	CoordinateCheckListener(FullTextDetectActivity activity){
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		boolean b = isChecked;
		if(b==true)
			activity.fullTexts.put("coordinate", "1");
		else
			activity.fullTexts.put("coordinate", "0");
			
	}

}
