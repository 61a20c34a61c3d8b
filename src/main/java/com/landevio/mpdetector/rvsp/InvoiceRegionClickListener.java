/*
 * Toggles one invoice region row. It flips the value stored for its fixed position in the
 * activity's checkedStates, then has the adapter redraw every row so the change shows.
 */
package com.landevio.mpdetector.rvsp;

import android.view.View;

class InvoiceRegionClickListener implements View.OnClickListener {
	final InvoiceRegionActivity.InvoiceRegionAdapter adapter;
	private final int position;

	InvoiceRegionClickListener(InvoiceRegionActivity.InvoiceRegionAdapter invoiceRegionAdapter, int i){
		this.adapter = invoiceRegionAdapter;
		this.position = i;
	}
	@Override
	public void onClick(View v) {

		boolean b = !adapter.activity.checkedStates.get(position);
        adapter.activity.checkedStates.put(position,b);

		adapter.notifyDataSetChanged();
	}

}
