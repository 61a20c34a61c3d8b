/*
 * Applies a document type chosen in a popup radio group to SampleActivity. Each known button sets
 * an upload type code and a target width and height; then the button's label becomes the shown
 * type text and the popup closes.
 */
package com.landevio.mpdetector.sampletool;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.landevio.mpdetector.R;

class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    final SampleActivity activity;

    private final View view;
    private final PopupWindow window;

    CheckedChangeListener(SampleActivity activity, View view, PopupWindow window) {
        this.activity = activity;
        this.view = view;
        this.window = window;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id outside these six cases leaves uploadType, objWidth and objHeight at their
        // previous values, but the label update and dismissal below still run.
        switch (checkedId) {
            case R.id.rbBankCard:
                activity.uploadType = "2";
                activity.objWidth = 3104;
                activity.objHeight = 1970;
                break;

            case R.id.rbIdCard:
                activity.uploadType = "3";
                activity.objWidth = 664;
                activity.objHeight = 444;
                break;

            case R.id.rbLicense:
                activity.uploadType = "4";
                activity.objWidth = 2374;
                activity.objHeight = 1654;
                break;

            case R.id.rbInvoice:
                activity.uploadType = "5";
                activity.objWidth = 2589;
                activity.objHeight = 1658;
                break;

            case R.id.rbfinancial:
                activity.uploadType = "6";
                activity.objWidth = 2366;
                activity.objHeight = 1652;
                break;

            case R.id.rbFullText:
                activity.uploadType = "10";
                activity.objWidth = 2356;
                activity.objHeight = 1664;
                break;

        }
        // The button is looked up in the popup's content view, so checkedId must belong to a
        // RadioButton inside view; otherwise findViewById returns null and getText throws.
        RadioButton chb = (RadioButton) view.findViewById(checkedId);
        activity.uploadResult = chb.getText().toString();
        activity.typeText.setText(activity.uploadResult);
        window.dismiss();
    }
}
