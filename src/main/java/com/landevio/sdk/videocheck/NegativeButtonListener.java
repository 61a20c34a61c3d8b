/*
 * Click handler for the dialog's negative button. It reads the builder's negativeListener when
 * clicked and calls it with the dialog and DialogInterface.BUTTON_NEGATIVE; it does not dismiss
 * the dialog itself.
 */
package com.landevio.sdk.videocheck;

import android.content.DialogInterface;
import android.view.View;

class NegativeButtonListener implements View.OnClickListener {
    private final CustomDialog2 dialog;
    final CustomDialog2.Builder builder;

    NegativeButtonListener(CustomDialog2.Builder builder, CustomDialog2 dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
