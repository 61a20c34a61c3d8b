/*
 * Checks the chosen paths before a test run and starts the matching task. An empty sample or
 * result path shows a toast. 1:N face search also needs sample2Path and then runs
 * FeatureExtractTask. Every other type runs DetectTask.
 */
package com.landevio.mpdetector.algtesttools;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.landevio.mpdetector.R;

class StartTestClickListener implements View.OnClickListener {
    final MPAlgTestToolsActivity activity;

    StartTestClickListener(MPAlgTestToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(this.activity.samplePath) || TextUtils.isEmpty(this.activity.resultPath)) {
            Toast.makeText(this.activity, "样本路径和结果保存路径不能为空", Toast.LENGTH_SHORT).show();
        } else if (this.activity.algType == R.id.rb_face_search_1_n) {
            if (TextUtils.isEmpty(this.activity.samplePath) || TextUtils.isEmpty(this.activity.resultPath) || TextUtils.isEmpty(this.activity.sample2Path)) {
                Toast.makeText(this.activity, "样本,样本2路径和结果保存路径不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both tasks are inner classes of the activity, hence the activity.new syntax.
            this.activity.new FeatureExtractTask().execute(new Void[0]);
        } else {
            this.activity.new DetectTask().execute(new Void[0]);
        }
    }
}
