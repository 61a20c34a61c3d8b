/*
 * Draws a freehand signature into an off-screen bitmap that the activity's image view displays.
 * The first touch-down creates the bitmap and canvas. Each move then draws a straight segment from
 * the last point and sets hasSignature, which the confirm listener checks.
 */
package com.landevio.sdk.ext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

class SignatureTouchListener implements View.OnTouchListener {
    /**
     * The last touch point, in the view's coordinates, which becomes the start of the next
     * segment.
     */
    float lastX, lastY;
    final MPSignatureActivity activity;

    SignatureTouchListener(MPSignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (activity.signatureBitmap == null) {
                    // The bitmap is 4 pixels smaller than the view in each direction. The view
                    // must already be laid out larger than 4 by 4 pixels, or createBitmap throws
                    // IllegalArgumentException.
                    activity.signatureBitmap = Bitmap.createBitmap(activity.signatureImageView.getWidth() - 4, activity.signatureImageView.getHeight() - 4, Bitmap.Config.ARGB_8888);
                    activity.signatureCanvas = new Canvas(activity.signatureBitmap);
                    activity.signatureCanvas.drawARGB(255, 244, 246, 251);
                    activity.signatureHintView.setVisibility(View.GONE);
                }

                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                activity.hasSignature = true;

                float x = event.getX();
                float y = event.getY();

                activity.signatureCanvas.drawLine(lastX, lastY, x, y, activity.signaturePaint);

                lastX = event.getX();
                lastY = event.getY();

                activity.signatureImageView.setImageBitmap(activity.signatureBitmap);
                activity.signatureHintView.setVisibility(View.GONE);
                break;
        }

        // Returning true for every event, including ACTION_DOWN, keeps the following move events
        // coming to this listener.
        return true;
    }
}
