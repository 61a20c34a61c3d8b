/*
 * Closes the driving-car screen: a live previewConfig is stopped, released and nulled, so a later
 * flash click finds nothing to toggle, and the activity finishes in every case.
 */
package com.landevio.sdk.ext;

import android.view.View;

class DrivingCarCloseListener implements View.OnClickListener {
          
          final MPDrivingCarOcrActivity activity;
          DrivingCarCloseListener(MPDrivingCarOcrActivity activity){
              this.activity = activity;
          }
          
          @Override
          public void onClick(View v) {
              if (activity.previewConfig != null) {
                  activity.previewConfig.stopPreview();
                  activity.previewConfig.release();
                  activity.previewConfig = null;
              }
              activity.finish();
          }
      }
