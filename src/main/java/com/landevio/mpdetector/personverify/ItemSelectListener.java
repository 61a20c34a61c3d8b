/*
 * Fills the three step fields from a popup list of the remaining choices, shrinking the activity's
 * stepList by one at each pick. The list length says which pick this is. For example, with
 * [A,B,C], picking B sets step one to B and leaves [A,C]. Picking C then sets step two to C,
 * leaves [A], fills step three with A and closes the popup.
 */
package com.landevio.mpdetector.personverify;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;

class ItemSelectListener implements AdapterView.OnItemClickListener {
	final PersonVerifyActivity activity;
	private final PopupWindow popupWindow;
	private final ArrayAdapter adapter;
	ItemSelectListener(PersonVerifyActivity activity, ArrayAdapter adapter, PopupWindow popupWindow) {
        this.activity = activity;
        this.adapter = adapter;
        this.popupWindow = popupWindow;
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The item is read before any removal, so position still indexes the list the user saw.
		String itemText = activity.stepList.get(position);
		// With any other size, such as 1 after a full selection, a click changes nothing.
		if (activity.stepList.size() == 3) {
			activity.stepOneText.setText(itemText);
			activity.stepOneText.setTextColor(Color.parseColor(""));
			activity.stepList.remove(position);
			// The adapter is refreshed after the removal so the popup no longer offers the chosen
			// step.
			adapter.notifyDataSetChanged();
		} else if (activity.stepList.size() == 2) {
			activity.stepTwoText.setText(itemText);
			activity.stepTwoText.setTextColor(Color.parseColor(""));
			activity.stepList.remove(position);
			activity.stepThreeText.setText((CharSequence) activity.stepList.get(0));
			activity.stepThreeText.setTextColor(Color.parseColor(""));
			popupWindow.dismiss();
			adapter.notifyDataSetChanged();
		}
	}
}
