/*
 * Builds a dialog that cannot be cancelled, showing a message, an image read from a file path at
 * reduced resolution, and up to two buttons. The style, the layout and each view id are resolved
 * through MpUtils.getResourceId from the package name and a resource name. The Builder collects
 * texts and listeners. create inflates the layout, hides any button whose text was never set, and
 * sends button clicks through PositiveButtonListener and NegativeButtonListener, which read the
 * Builder's listener fields when clicked. The image view is sized from the screen height and the
 * bitmap's aspect ratio.
 */
package com.landevio.sdk.videocheck;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landevio.sdk.mpbasecore.util.MpUtils;

@SuppressLint("InflateParams")
public class CustomDialog2 extends Dialog {

    public CustomDialog2(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String imagePath;
        private String positiveText;
        private String negativeText;
        /**
         * Package-private so the button listener classes can read them when a click happens.
         */
        OnClickListener positiveListener;
        OnClickListener negativeListener;

        public Builder(Context context, String imagePath) {
            this.context = context;
            this.imagePath = imagePath;
        }

        /**
         * The first decode reads only the image bounds. scale is the RGB_565 byte count (2 bytes
         * per pixel) divided by 3,000,000, and it selects a sample size of 2 below 1, 4 from 1 to
         * 3, and 6 from 4 up. Example: 1920x1080 gives 4,147,200 / 3,000,000 = 1, so the sample
         * size is 4; 4000x3000 gives 8, so it is 6. An unreadable path makes the second decode
         * return null, and create handles that case.
         */
        public static Bitmap decodeSampledBitmap(String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeFile(path, options);
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;
            options.inSampleSize = 1;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            int scale = (imageHeight * imageWidth * 2) / 3000000;
            options.inSampleSize = 2;
            if (scale >= 1) {
                options.inSampleSize = 4;
            }
            if (scale >= 4) {
                options.inSampleSize = 6;
            }
            options.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(path, options);
            return bmp;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String negativeText, OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveText, OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public CustomDialog2 create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog2 dialog = new CustomDialog2(context,
                    MpUtils.getResourceId(context.getPackageName(), "style", "Dialog"));
            // Back presses and touches outside do not close the dialog; only the button listeners
            // can act on it.
            dialog.setCancelable(false);
            View layout = inflater.inflate(MpUtils.getResourceId(context.getPackageName(),
                    "layout", "wms_dialog_customer2"), null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(MpUtils.getResourceId(context.getPackageName(), "id",
                    "title"))).setText(message);

            // Text decides whether a button is shown. A button with text but no listener is shown
            // with no click handler.
            if (positiveText != null) {
                ((Button) layout.findViewById(MpUtils.getResourceId(context.getPackageName(), "id",
                        "positiveButton"))).setText(positiveText);
                if (positiveListener != null) {
                    ((Button) layout.findViewById(MpUtils.getResourceId(context.getPackageName(), "id",
                            "positiveButton")))
                            .setOnClickListener(new PositiveButtonListener(this, dialog));
                }
            } else {
                layout.findViewById(MpUtils.getResourceId(context.getPackageName(), "id",
                        "positiveButton")).setVisibility(View.GONE);
            }

            if (negativeText != null) {
                ((Button) layout.findViewById(MpUtils.getResourceId(context.getPackageName(), "id",
                        "negativeButton"))).setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(MpUtils.getResourceId(context.getPackageName(), "id",
                            "negativeButton"))).setOnClickListener(new NegativeButtonListener(this,
                            dialog));
                }
            } else {
                layout.findViewById(MpUtils.getResourceId(context.getPackageName(), "id",
                        "negativeButton")).setVisibility(View.GONE);
            }

            ImageView img_show_view = (ImageView) layout.findViewById(MpUtils.getResourceId(
                    context.getPackageName(), "id", "img_show_view"));
            Bitmap bmp = decodeSampledBitmap(imagePath);
            // Without a bitmap, the image view keeps whatever the layout gives it.
            if (bmp == null) {
                dialog.setContentView(layout);
            } else {
                int height = bmp.getHeight();
                int width = bmp.getWidth();
                float whRate = (float) width / (float) height;
                img_show_view.setImageBitmap(bmp);
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Despite its name, this is the screen height. The image is half of it tall and as
                // wide as the aspect ratio requires: a 1920 px screen and a 480x270 bitmap give
                // 960 by 1706.
                int dialogWidth = dm.heightPixels;
                ViewGroup.LayoutParams layoutParams = img_show_view.getLayoutParams();
                layoutParams.height = (int) (dialogWidth * 0.5);
                layoutParams.width = (int) (dialogWidth * 0.5 * whRate);
                img_show_view.setLayoutParams(layoutParams);
                dialog.setContentView(layout);
            }

            return dialog;
        }
    }

}
