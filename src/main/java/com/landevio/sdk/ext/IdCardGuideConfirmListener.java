/*
 * Click handler that returns the recognised ID-card fields to the caller: once both frontText and
 * backText are filled in, it gathers the fields as JSON from the activity, sets RESULT_OK and
 * finishes.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class IdCardGuideConfirmListener implements View.OnClickListener
{
    final MPIdCardGuidOcrActivity activity;

    IdCardGuideConfirmListener(MPIdCardGuidOcrActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // A side counts as missing when its text is null or at most two characters long, so a
        // two-character backText still blocks confirmation and only shows a short toast.
        if ((activity.frontText == null) || (activity.frontText.length() <= 2) || 
                    (activity.backText == null) || (activity.backText.length() <= 2))
        {
            Toast.makeText(this.activity, "\u8bf7\u5148\u62cd\u6444\u8bc6\u522b", Toast.LENGTH_SHORT).show();
            return;
        }
        String fields = activity.collectFieldsJson();
        Intent intent = new Intent();
        intent.putExtra("cardmsg", fields);
        // The JSON travels under the "cardmsg" extra.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

}
