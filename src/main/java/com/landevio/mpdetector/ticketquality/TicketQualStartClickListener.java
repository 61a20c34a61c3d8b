/*
 * Starts the ticket capture with the current spinner choices when OK is clicked, calling
 * startDetect directly, so no permission check runs on this path.
 */
package com.landevio.mpdetector.ticketquality;

import android.view.View;

class TicketQualStartClickListener implements View.OnClickListener
{

	final TicketQualSettingActivity activity;

	TicketQualStartClickListener(TicketQualSettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.startDetect();
	}

}
