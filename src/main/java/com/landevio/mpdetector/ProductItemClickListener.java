package com.landevio.mpdetector;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.landevio.mpdetector.introduce.MPIntroduceActivity;

/**
 * Opens the product introduction from the product grid's only item.
 */
class ProductItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    ProductItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.startActivity(new Intent(activity, MPIntroduceActivity.class));
    }
}
