package com.landevio.mpdetector;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.landevio.mpdetector.sampletool.SampleActivity;

/**
 * Opens the sample tool from the tools grid's only item, as the "other" grid's first item does.
 */
class ToolsItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    ToolsItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.startActivity(new Intent(activity, SampleActivity.class));
    }
}
