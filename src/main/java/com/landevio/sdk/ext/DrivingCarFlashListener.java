/*
 * Toggles the driving-car preview's torch and posts the resulting state to the activity's handler
 * as message 1025; DrivingCarHandler turns that into the lamp-on or lamp-off button image. Without
 * previewConfig the click does nothing.
 */
package com.landevio.sdk.ext;

import android.os.Message;
import android.view.View;

class DrivingCarFlashListener implements View.OnClickListener {
          
          final MPDrivingCarOcrActivity activity;
          DrivingCarFlashListener(MPDrivingCarOcrActivity activity){
              this.activity = activity;
          }
          
          @Override
          public void onClick(View v) {
              if (activity.previewConfig != null) {
                  boolean result = activity.previewConfig.toggleFlash();
                  Message.obtain(activity.handler, 1025,
                          result).sendToTarget();
              }
              
          }
      }
