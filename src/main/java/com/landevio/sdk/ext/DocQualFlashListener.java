/*
 * Toggles the document-quality preview's torch and passes the returned state to the activity's
 * handler as message 1025, with the boxed Boolean in obj, as DocQualHandler expects. With no
 * controller the click is ignored.
 */
package com.landevio.sdk.ext;

import android.os.Message;
import android.view.View;

class DocQualFlashListener implements View.OnClickListener {
          
          final MPDocQualActivity activity;
          DocQualFlashListener(MPDocQualActivity activity){
              this.activity = activity;
          }
          
          @Override
          public void onClick(View v) {
              if (activity.previewController != null) {
                  boolean result = activity.previewController.toggleFlash();
                  Message.obtain(activity.handler, 1025,
                          result).sendToTarget();
              }
          }
      }
