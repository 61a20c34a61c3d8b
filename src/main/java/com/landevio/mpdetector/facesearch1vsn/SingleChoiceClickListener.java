/*
 * Click handler for one row of the card-type list. It clears every flag in the activity's
 * checkedStates and then flips the clicked row's flag. When that flag ends up true, the row's item
 * becomes the activity's selectedType.
 */
package com.landevio.mpdetector.facesearch1vsn;

import android.view.View;

class SingleChoiceClickListener implements View.OnClickListener {
	final CardTypeActivity.CardTypeAdapter adapter;

	SingleChoiceClickListener(CardTypeActivity.CardTypeAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	private final int position;

	@Override
	public void onClick(View view) {
		for (Integer key :	adapter.activity.checkedStates.keySet()) {
			adapter.activity.checkedStates.put(key, false);
		}
		// The reset just above means this always gives true. position must already be a key,
		// because a missing entry unboxes null and throws.
		boolean isChecked = !adapter.activity.checkedStates.get(position);
		adapter.activity.checkedStates.put(position, isChecked);
		adapter.notifyDataSetChanged();

		if (isChecked) {
			adapter.activity.selectedType= adapter.items.get(position);
		}
	}
}
