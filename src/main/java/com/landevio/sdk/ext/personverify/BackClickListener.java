/*
 * Closes the protocol screen: a click on the attached view finishes the ProtocolActivity given at
 * construction.
 */
package com.landevio.sdk.ext.personverify;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final ProtocolActivity activity;
	BackClickListener(ProtocolActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
