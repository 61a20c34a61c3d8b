/*
 * Handles the close button on the document-quality screen. It stops and releases the preview
 * controller, then sets it to null so that the flash listener's null check does nothing
 * afterwards. It finishes the activity even when no controller exists.
 */
package com.landevio.sdk.ext;

import android.view.View;

class DocQualCloseListener implements View.OnClickListener {
          
          final MPDocQualActivity activity;
          DocQualCloseListener(MPDocQualActivity activity){
              this.activity = activity;
          }
          
          @Override
          public void onClick(View v) {
              if (activity.previewController != null) {
                  activity.previewController.stopPreview();
                  activity.previewController.release();
                  activity.previewController = null;
              }
              activity.finish();
          }
      }
