/*
 * Closes the ticket settings screen when its title back button is clicked, without starting any
 * capture.
 */
package com.landevio.mpdetector.ticketquality;

import android.view.View;

class TicketQualSettingBackListener implements View.OnClickListener
{

	final TicketQualSettingActivity activity;

	TicketQualSettingBackListener(TicketQualSettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}

}
