/*
 * Tracks the horizontal tab strip of the start screen after each scroll by checking the first
 * visible child. When that child's right edge is past mid-screen, the setting button is hidden and
 * indicator 1 is set. Otherwise the button is shown and indicator 0 is set.
 */
package com.landevio.mpdetector.livedetect;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

class StartScrollListener extends RecyclerView.OnScrollListener {

    final LiveDetectStartActivity activity;

    StartScrollListener(LiveDetectStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // getChildAt(0) is the first attached child, not adapter item 0. For example, with
        // screenWidth 1080 the midpoint is 540, so right 600 gives indicator 1 and right 400 gives
        // indicator 0.
        int left = recyclerView.getChildAt(0).getLeft();
        int right = recyclerView.getChildAt(0).getRight();
        Log.i("recyclerview", "dx=" + dx + ",dy=" + dy + ", left=" + left + ", right=" + right + ",top=" + recyclerView.getChildAt(0).getTop());

        if (right > activity.screenWidth / 2) {
            activity.settingButton.setVisibility(View.INVISIBLE);
            activity.updateIndicator(1);
        } else {
            activity.settingButton.setVisibility(View.VISIBLE);
            activity.updateIndicator(0);
        }
    }
}
