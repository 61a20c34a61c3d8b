/*
 * Launches ImgChooseActivity to pick samples once a detect type has been chosen, using request
 * code 257 so that MainNewActivity receives the result.
 */
package com.landevio.mpdetector.rvsp;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class ImageChooseClickListener implements View.OnClickListener {
    final MainNewActivity activity;

    ImageChooseClickListener(MainNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.detectType == 0) {
            Toast.makeText(activity.context, "请选择识别类型", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent i;
        // Type 16384 opens the chooser with methodpaint enabled and methodcamera disabled; every
        // other type passes a fixed objWidth of 2374 and objHeight of 1654 instead.
        if (activity.detectType == 16384) {
            i = new Intent(activity.context, ImgChooseActivity.class);
            i.putExtra("methodpaint", true);
            i.putExtra("methodcamera", false);
            activity.startActivityForResult(i, 257);
        } else {
            i = new Intent(activity.context, ImgChooseActivity.class);
            i.putExtra("objWidth", 2374);
            i.putExtra("objHeight", 1654);
            activity.startActivityForResult(i, 257);
        }
    }
}
