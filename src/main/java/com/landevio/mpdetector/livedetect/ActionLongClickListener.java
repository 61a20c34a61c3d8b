/*
 * Handles a long press on a row of the settings action list by asking for confirmation before
 * deleting. The dialog's confirm button gets the pressed position through DeleteConfirmListener,
 * and its cancel button only dismisses the dialog.
 */
package com.landevio.mpdetector.livedetect;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ActionLongClickListener implements AdapterView.OnItemLongClickListener {
    final LiveDetectSettingActivity activity;

    ActionLongClickListener(LiveDetectSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("[livedetect]", "long click, arg2= " + position + ",arg3=" + id);
        // With setCancelable(false) the dialog closes only through one of its two buttons.
        new AlertDialog.Builder(activity).setTitle("确认删除").setMessage("确定删除动作吗？").setPositiveButton("确定",
                new DeleteConfirmListener(this, position)).setNegativeButton("取消", new DeleteCancelListener(this)).setCancelable(false).create().show();
        // Returning false reports the long press as not consumed.
        return false;
    }
}
