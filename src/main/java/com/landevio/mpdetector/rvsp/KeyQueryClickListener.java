/*
 * Looks up the description of the key typed into keyInput through RecognitionClient.getDescription
 * and shows it in keyDescriptionView.
 */
package com.landevio.mpdetector.rvsp;

import android.text.TextUtils;
import android.view.View;

class KeyQueryClickListener implements View.OnClickListener {
    final MainNewActivity activity;

    KeyQueryClickListener(MainNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String key = activity.keyInput.getText().toString();
        if (!TextUtils.isEmpty(key)) {
            // An empty or null description shows a fixed not-found message instead; an empty key
            // skips the lookup and shows its own message.
            if (TextUtils.isEmpty(com.landevio.http.RecognitionClient.getDescription(key))) {
                activity.keyDescriptionView.setText("无此字段描述");
            } else {
                activity.keyDescriptionView.setText(com.landevio.http.RecognitionClient.getDescription(key));
            }
        } else {
            activity.keyDescriptionView.setText("key值为空");
        }
    }
}
