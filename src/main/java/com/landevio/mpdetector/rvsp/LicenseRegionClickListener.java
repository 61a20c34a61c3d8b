/*
 * Toggles one license region row. It flips the value stored for its fixed position in the
 * activity's checkedStates, then has the adapter redraw every row so the change shows.
 */
package com.landevio.mpdetector.rvsp;

import android.view.View;

class LicenseRegionClickListener implements View.OnClickListener {
	final LicenseRegionActivity.LicenseRegionAdapter adapter;
	private final int position;

	LicenseRegionClickListener(LicenseRegionActivity.LicenseRegionAdapter licenseRegionAdapter, int i){
		this.adapter = licenseRegionAdapter;
		this.position = i;
	}
	@Override
	public void onClick(View v) {

		boolean b = !adapter.activity.checkedStates.get(position);
        adapter.activity.checkedStates.put(position,b);

		adapter.notifyDataSetChanged();
	}

}
