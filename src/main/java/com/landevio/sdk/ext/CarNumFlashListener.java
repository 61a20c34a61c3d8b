/*
 * Handles the flash button of the car-number screen directly on the click, with no handler
 * message. A device without a camera flash gets a long toast. Otherwise the preview's torch is
 * toggled and the button drawable is switched to match the state that toggleFlash returns.
 */
package com.landevio.sdk.ext;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.util.MpUtils;

class CarNumFlashListener implements View.OnClickListener {
          
          final MPCarNumOcrActivity activity;
          CarNumFlashListener(MPCarNumOcrActivity activity){
              this.activity = activity;
          }
          
          @Override
          public void onClick(View v) {
              Context context = activity;
              // The feature check comes first, so toggleFlash is never called here on a device
              // that reports no flash.
              if (!context.getPackageManager()
                      .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                  Toast.makeText(
                          context,
                          context.getResources().getString(
                                  context.getResources().getIdentifier(
                                          "no_flash", "string",
                                          context.getPackageName())),
                          Toast.LENGTH_LONG).show();
              } else {
                  if (activity.mPreview != null) {
                      boolean flashState = activity.mPreview.toggleFlash();
                      if (flashState) {
                          activity.flashButton.setBackgroundResource(MpUtils
                                  .getResourceId(activity.resPackage,
                                          "drawable", "mp_lamp_on"));
                      } else {
                          activity.flashButton.setBackgroundResource(MpUtils
                                  .getResourceId(activity.resPackage,
                                          "drawable", "mp_lamp_off"));
                      }
                  }
              }
              
          }
      }
