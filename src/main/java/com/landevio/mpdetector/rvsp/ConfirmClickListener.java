/*
 * Validates the sample selection held on MainNewActivity when the confirm button is pressed. It
 * then splits the selected entries into the activity's fieldNames and fieldValues lists according
 * to detectType and batchMode, and starts a RecognitionTask. A failed check shows a toast and
 * returns before the task is created.
 */
package com.landevio.mpdetector.rvsp;

import android.view.View;
import android.widget.Toast;

class ConfirmClickListener implements View.OnClickListener {
    final MainNewActivity activity;

    ConfirmClickListener(MainNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Both lists are cleared before any check, so a rejected click leaves them empty instead
        // of holding the previous run's split.
        activity.fieldNames.clear();
        activity.fieldValues.clear();
        if (activity.detectType == 0) {
            Toast.makeText(activity.context, "请选择识别类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if (activity.imageNames.size() == 0) {
            Toast.makeText(activity.context, "请选择需要识别样本", Toast.LENGTH_SHORT).show();
            return;
        }
        // The limit of five applies to every detect type, batch mode included.
        if (activity.imageNames.size() > 5) {
            Toast.makeText(activity.context, "建议最多选择5张样本", Toast.LENGTH_SHORT).show();
            return;
        }
        if (activity.batchMode
                || activity.detectType == 2048
                || activity.detectType == 16384) {
            activity.fieldNames.addAll(activity.imageNames);
        } else {
            // Types 1 and 4 need exactly two samples: the first goes to fieldNames and the second
            // to fieldValues, so selecting [a, b] gives fieldNames=[a] and fieldValues=[b].
            if (activity.detectType == 1
                    || activity.detectType == 4) {
                if (activity.imageNames.size() != 2) {
                    Toast.makeText(activity.context, "请选择两张识别样本", Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.fieldNames.add(activity.imageNames.get(0));
                activity.fieldValues.add(activity.imageNames.get(1));
            } else if (activity.detectType == 2) {
                if (activity.imageNames.size() == 2) {
                    activity.fieldNames.add(activity.imageNames.get(0));
                    activity.fieldValues.add(activity.imageNames.get(1));
                } else if (activity.imageNames.size() == 1) {
                    activity.fieldNames.add(activity.imageNames.get(0));
                } else {
                    Toast.makeText(activity.context, "请选择一张或两张识别样本", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                activity.fieldNames.addAll(activity.imageNames);
            }
        }
        // RecognitionTask is an inner class of the activity, so it is created through the activity
        // instance.
        activity.new RecognitionTask()
                .execute();
    }
}
