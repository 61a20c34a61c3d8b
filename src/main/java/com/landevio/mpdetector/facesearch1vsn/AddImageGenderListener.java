/*
 * Keeps the add-image activity's shared sex field in step with a gender radio group: each newly
 * checked button writes its code string into that field.
 */
package com.landevio.mpdetector.facesearch1vsn;

import android.widget.RadioGroup;

import com.landevio.mpdetector.R;

class AddImageGenderListener implements RadioGroup.OnCheckedChangeListener {
	final MPAddImageActivity activity;

	AddImageGenderListener(MPAddImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		switch (i) {
			case R.id.rb_addimage_male:
				activity.sex = "0";
				break;
			case R.id.rb_addimage_female:
				activity.sex = "1";
				break;
			case R.id.rb_addimage_unknown:
				activity.sex = "3";
				break;
			// Any other id, such as the -1 a RadioGroup reports when it is cleared, leaves the
			// last code unchanged.
			default:
				break;
		}
	}
}
