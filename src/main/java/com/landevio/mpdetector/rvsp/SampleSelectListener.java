/*
 * Toggles the tapped entry of imagePaths in the activity's imageNames selection, then redraws the
 * list so the selection marks match. Tapping a selected entry always deselects it. Adding is
 * capped by detect type: batch mode and types 2048 and 16384 accept any number, types 1, 4 and 2
 * accept up to two, and every other type accepts one.
 */
package com.landevio.mpdetector.rvsp;

import android.view.View;
import android.widget.Toast;

class SampleSelectListener implements SampleAdapter.OnItemClickListener {
    final MainNewActivity activity;

    SampleSelectListener(MainNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, int p) {
        String path = activity.imagePaths.get(p);
        if (activity.imageNames.contains(path)) {
            activity.imageNames.remove(activity.imagePaths.get(p));
        } else {
            if (activity.batchMode
                    || activity.detectType == 2048
                    || activity.detectType == 16384) {
                activity.imageNames.add(activity.imagePaths.get(p));
            } else if (activity.detectType == 1
                    || activity.detectType == 4
                    || activity.detectType == 2) {
                // A tap past the cap is refused with a toast rather than replacing an earlier
                // choice; ConfirmClickListener later checks the exact count for each type.
                if (activity.imageNames.size() >= 2) {
                    Toast.makeText(activity.context, "请选择两张样本", Toast.LENGTH_SHORT).show();
                } else {
                    activity.imageNames.add(activity.imagePaths.get(p));
                }
            } else {
                if (activity.imageNames.size() >= 1) {
                    Toast.makeText(activity.context, "请选择一张样本", Toast.LENGTH_SHORT).show();
                } else {
                    activity.imageNames.add(activity.imagePaths.get(p));
                }
            }
        }

        activity.adapter.notifyDataSetChanged();
    }
}
