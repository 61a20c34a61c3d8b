/*
 * Title-bar back handler for the result screen: it finishes the IdCardOcrResultActivity it holds,
 * closing that screen.
 */
package com.landevio.mpdetector.idcardportrait;

import android.view.View;

class OcrResultBackClickListener implements View.OnClickListener {
	final IdCardOcrResultActivity activity;

	OcrResultBackClickListener(IdCardOcrResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.finish();

	}

}
