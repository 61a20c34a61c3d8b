/*
 * Handles taps on the chooser's rows by rewriting the dialog's currentPath: ".." moves to the
 * parent, and any other name is appended as a child. It then updates the path label in mode 1 and
 * posts the dialog's refresh task to relist the new path.
 */
package com.landevio.mpdetector.algtesttools;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

class DirItemClickListener implements AdapterView.OnItemClickListener {
    final DirChooserDialog dialog;

    DirItemClickListener(DirChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String temp = (String) parent.getItemAtPosition(position);
        System.out.println("OnItemClick temp:" + temp);
        if (temp.equals("..")) {
            this.dialog.currentPath = this.dialog.getParentPath(this.dialog.currentPath);
        } else if (this.dialog.currentPath.equals("/")) {
            DirChooserDialog dirChooserDialog = this.dialog;
            dirChooserDialog.currentPath += temp;
        } else {
            this.dialog.currentPath += "/" + temp;
        }
        if (this.dialog.mode == 1) {
            this.dialog.pathText.setText(this.dialog.currentPath);
        }
        new Handler().post(this.dialog.refreshTask);
    }
}
