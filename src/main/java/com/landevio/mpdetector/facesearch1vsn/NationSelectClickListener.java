/*
 * Click handler for one row of the nation list. It clears every flag in the activity's checkedMap
 * and then flips the clicked row's flag. When that flag ends up true, the row's item becomes the
 * activity's selectedNation.
 */
package com.landevio.mpdetector.facesearch1vsn;

import android.view.View;

class NationSelectClickListener implements View.OnClickListener {
	final NationActivity.NationListAdapter adapter;

	NationSelectClickListener(NationActivity.NationListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	private final int position;

	@Override
	public void onClick(View view) {
		for (Integer key :	adapter.activity.checkedMap.keySet()) {
			adapter.activity.checkedMap.put(key, false);
		}
		// All flags were just set to false, so this always gives true and the tapped row becomes
		// the only checked one. position must already be a key: a missing entry unboxes null and
		// throws.
		boolean isChecked = !adapter.activity.checkedMap.get(position);
		adapter.activity.checkedMap.put(position, isChecked);
		adapter.notifyDataSetChanged();

		if (isChecked) {
			adapter.activity.selectedNation = adapter.items.get(position);
		}
	}
}
