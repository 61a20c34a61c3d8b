/*
 * Opens the directory chooser in mode 1 with no file filter and a prompt to pick a sample folder.
 * It passes the id of tv_choose_sample2_path along.
 */
package com.landevio.mpdetector.algtesttools;

import android.view.View;

import com.landevio.mpdetector.R;

class Sample2PathChooseClickListener implements View.OnClickListener {
    final MPAlgTestToolsActivity activity;

    Sample2PathChooseClickListener(MPAlgTestToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showDirChooser("请选择样本文件夹", 1, null, R.id.tv_choose_sample2_path);
    }
}
