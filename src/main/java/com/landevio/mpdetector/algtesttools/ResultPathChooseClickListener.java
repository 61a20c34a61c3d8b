/*
 * Opens the directory chooser in mode 1 with no file filter and a prompt to pick the save folder.
 * It passes the id of tv_choose_result_path along.
 */
package com.landevio.mpdetector.algtesttools;

import android.view.View;

import com.landevio.mpdetector.R;

class ResultPathChooseClickListener implements View.OnClickListener {
    final MPAlgTestToolsActivity activity;

    ResultPathChooseClickListener(MPAlgTestToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showDirChooser("请选择保存路径", 1, null, R.id.tv_choose_result_path);
    }
}
