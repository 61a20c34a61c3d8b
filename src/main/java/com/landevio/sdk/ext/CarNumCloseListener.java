/*
 * Handles the close button of the car-number screen: it releases the preview if one exists and
 * nulls the field so other null checks skip it. It then finishes the activity.
 */
package com.landevio.sdk.ext;

import android.view.View;

class CarNumCloseListener implements View.OnClickListener {
          
          final MPCarNumOcrActivity activity;
          CarNumCloseListener(MPCarNumOcrActivity activity){
              this.activity = activity;
          }
          
          @Override
          public void onClick(View v) {
              if (activity.mPreview != null) {
                  activity.mPreview.release();
                  activity.mPreview = null;
              }
              activity.finish();
              
          }
      }
