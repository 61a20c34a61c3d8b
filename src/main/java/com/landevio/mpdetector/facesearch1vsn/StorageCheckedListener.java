/*
 * Keeps the storages activity's selectedStorages map in step with one row's checkbox.
 */
package com.landevio.mpdetector.facesearch1vsn;

import android.widget.CompoundButton;

class StorageCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final StoragesActivity.StorageListAdapter adapter;

	StorageCheckedListener(StoragesActivity.StorageListAdapter adapter, String key, String value) {
		this.adapter = adapter;
		this.key = key;
		this.value = value;
	}

	private final String key;
	private final String value;

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Checking puts this row's key and value into the map, replacing any earlier value for the
		// same key. Unchecking removes the key.
		if (isChecked) {
			adapter.activity.selectedStorages.put(key, value);
		} else {
			adapter.activity.selectedStorages.remove(key);
		}
	}
}
