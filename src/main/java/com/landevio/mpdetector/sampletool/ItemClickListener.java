/*
 * Toggles an image's selection in SampleActivity's list. Tapping a selected path removes it, and
 * tapping another adds it unless ten are already chosen; then the list is redrawn and the selected
 * count shown.
 */
package com.landevio.mpdetector.sampletool;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final SampleActivity activity;

    ItemClickListener(SampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = activity.imagePaths.get(position);
        if (activity.selectedPaths.contains(path)) {
            activity.selectedPaths.remove(path);
        } else {
            // With ten selected, the tap only shows a toast and returns early, so the adapter and
            // count text are left untouched.
            if (activity.selectedPaths.size() >= 10) {
                Toast.makeText(activity, "最多只能选择10张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            activity.selectedPaths.add(path);
        }

        activity.imageAdapter.notifyDataSetChanged();
        activity.imgNumText.setText("(已选择" + activity.selectedPaths.size() + "张)");
    }
}
