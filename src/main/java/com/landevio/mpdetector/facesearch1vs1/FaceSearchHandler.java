/*
 * Turns the comparison messages posted by MPFaceSearch1vs1Activity into screen updates. A finished
 * result shows its similarity as a percentage with a pass or fail label. The failure and
 * no-network messages reset the similarity to zero, dismiss the progress dialog and show a toast.
 * Because it is built with the no-argument Handler constructor, it runs on the looper of the
 * thread that creates it.
 */
package com.landevio.mpdetector.facesearch1vs1;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.landevio.mpdetector.R;
import com.landevio.sdk.mpfacesearch.FaceSearchResult;

class FaceSearchHandler extends Handler {
    final MPFaceSearch1vs1Activity activity;

    FaceSearchHandler(MPFaceSearch1vs1Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MPFaceSearch1vs1Activity.MSG_FACE_SEARCH_FINNISHED:
                // Similarity is a fraction, so 0.5 displays as "50.0%" and falls through to the
                // fail label below.
                float sim = ((FaceSearchResult) msg.obj).similarity;
                this.activity.mTvSimilary.setText(100.0f * sim + "%");
                // The float is widened to double, so a similarity of exactly 0.6f (about
                // 0.60000002) already counts as a pass.
                if (sim > 0.6d) {
                    this.activity.mTvPass.setText(R.string.tv_facesearch_result_pass_success);
                    return;
                }
                this.activity.mTvPass.setText(R.string.tv_facesearch_result_pass_Fail);
                // Only an exact zero shows the result's errorMessage; any other low score just
                // shows the fail label.
                if (sim == 0.0f) {
                    Toast.makeText(this.activity, ((FaceSearchResult) msg.obj).errorMessage, Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case MPFaceSearch1vs1Activity.MSG_FACE_SEARCH_FAILED:
                this.activity.mProgressDialog.dismiss();
                this.activity.mTvSimilary.setText("0.0%");
                this.activity.mTvPass.setText(R.string.tv_facesearch_result_pass_Fail);
                Toast.makeText(this.activity, R.string.toast_facesearch_failed, Toast.LENGTH_SHORT).show();
                return;
            case MPFaceSearch1vs1Activity.MSG_FACE_SEARCH_NO_NET:
                this.activity.mProgressDialog.dismiss();
                this.activity.mTvSimilary.setText("0.0%");
                this.activity.mTvPass.setText(R.string.tv_facesearch_result_pass_Fail);
                Toast.makeText(this.activity, "网络连接异常,请检查网络", Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }
}
