/*
 * Puts the car-number screen into manual capture by setting modeFlag to true; nothing here clears
 * it, so repeated clicks change nothing further.
 */
package com.landevio.sdk.ext;

import android.view.View;

class CarNumManualCaptureListener implements View.OnClickListener {
          
          final MPCarNumOcrActivity activity;
          CarNumManualCaptureListener(MPCarNumOcrActivity activity) {
              this.activity = activity;
          }
          
          @Override
          public void onClick(View v) {
              activity.modeFlag = true;
          }
      }
