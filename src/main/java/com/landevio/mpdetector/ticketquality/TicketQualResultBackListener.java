/*
 * Closes the ticket result screen when its title back button is clicked, returning to whatever
 * activity lies beneath it.
 */
package com.landevio.mpdetector.ticketquality;

import android.view.View;

class TicketQualResultBackListener implements View.OnClickListener
{

	final TicketQualResultActivity activity;

	TicketQualResultBackListener(TicketQualResultActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}

}
