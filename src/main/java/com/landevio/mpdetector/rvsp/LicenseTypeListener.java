/*
 * Applies a business-license type picked in the popup to MainNewActivity. Each of the three radio
 * ids sets detectType to 64, 128 or 256 (which buildRequest maps to a template id), sets the
 * rotatePhoto flag and the label text, then dismisses the popup. Any other id changes nothing and
 * leaves the popup open.
 */
package com.landevio.mpdetector.rvsp;

import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.landevio.mpdetector.R;

class LicenseTypeListener implements RadioGroup.OnCheckedChangeListener {
    final MainNewActivity activity;
    private final PopupWindow popupWindow;

    LicenseTypeListener(MainNewActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.licenseNew:
                // Only this type turns rotation on. onActivityResult then rotates gallery images
                // by 90 degrees before adding them.
                activity.rotatePhoto = true;
                activity.detectType = 64;
                activity.licenseTypeView.setText("新版营业执照");
                popupWindow.dismiss();
                break;
            case R.id.licenseCompany:
                activity.rotatePhoto = false;
                activity.detectType = 128;
                activity.licenseTypeView.setText("企业法人营业执照");
                popupWindow.dismiss();
                break;
            case R.id.licensePerson:
                activity.rotatePhoto = false;
                activity.detectType = 256;
                activity.licenseTypeView.setText("个体工商营业执照");
                popupWindow.dismiss();
                break;
        }
    }
}
