package com.landevio.mpdetector.rvsp;

import android.view.View;

class UploadClickListener implements View.OnClickListener {
    final MainNewActivity activity;

    UploadClickListener(MainNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Each click starts a new BatchResultTask, and nothing here blocks repeated clicks.
        activity.new BatchResultTask()
                .execute();
    }
}
