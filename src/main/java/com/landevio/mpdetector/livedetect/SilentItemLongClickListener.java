/*
 * Long-pressing a row in the silent-setting action list shows a confirm dialog that cannot be
 * cancelled. Confirm deletes that row's action and saves the sequence, and cancel just closes the
 * dialog.
 */
package com.landevio.mpdetector.livedetect;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class SilentItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final LiveDetectSilentSettingActivity activity;
    SilentItemLongClickListener(LiveDetectSilentSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

        // As AdapterView passes them, i is the row position and l is the row id.
        Log.i("[livedetect]", "long click, arg2= " + i + ",arg3=" + l);


        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("确认删除")
                .setMessage("确定删除动作吗？")
                .setPositiveButton("确定", new SilentDeleteConfirmListener(this,i))
                .setNegativeButton("取消", new SilentDeleteCancelListener(this))
                .setCancelable(false)
                .create();

        dialog.show();


        // Returning false reports the long press as not consumed.
        return false;
    }
}
