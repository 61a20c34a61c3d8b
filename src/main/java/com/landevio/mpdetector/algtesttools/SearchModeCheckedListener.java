/*
 * Applies a pick from the algorithm-type radio group. It stores the checked button id as algType,
 * shows that type's label, closes the popup pw, and shows mChooseSample2 only for 1:N face search.
 */
package com.landevio.mpdetector.algtesttools;

import android.widget.RadioGroup;

import com.landevio.mpdetector.R;

class SearchModeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final MPAlgTestToolsActivity activity;

    SearchModeCheckedListener(MPAlgTestToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The button id itself is the key into algTypeNames, so every button needs an entry there,
        // or intValue fails on null.
        this.activity.algType = checkedId;
        this.activity.mAlgTypeText.setText(MPAlgTestToolsActivity.algTypeNames.get(this.activity.algType).intValue());
        this.activity.pw.dismiss();
        // The values 0 and 8 are View.VISIBLE and View.GONE.
        this.activity.mChooseSample2.setVisibility(this.activity.algType == R.id.rb_face_search_1_n ? 0 : 8);
    }
}
