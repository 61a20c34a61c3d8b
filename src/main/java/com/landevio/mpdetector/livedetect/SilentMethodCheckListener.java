/*
 * Stores which detection method the radio group selects. radioLocal saves true and radioRemote
 * saves false under the "live_method" key, which the start screens read to choose mode 1 or mode
 * 2.
 */
package com.landevio.mpdetector.livedetect;

import android.widget.RadioGroup;

import com.landevio.mpdetector.R;

class SilentMethodCheckListener implements RadioGroup.OnCheckedChangeListener {

    final LiveDetectSilentSettingActivity activity;

    SilentMethodCheckListener(LiveDetectSilentSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

        switch (i) {
            case R.id.radioLocal:
                activity.savePreferenceBoolean(activity,"live_method",true);
                break;
            case R.id.radioRemote:
                activity.savePreferenceBoolean(activity,"live_method",false);
                break;
            // Any other checked id, including -1 when the selection is cleared, leaves the stored
            // value unchanged.
            default:
                break;
        }
    }
}
