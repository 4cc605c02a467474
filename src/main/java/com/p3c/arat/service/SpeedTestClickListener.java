package com.p3c.arat.service;

import android.view.View;

/**
 * Every click on any view it is attached to ends in activity.onButtonClicked(), whichever view was
 * clicked.
 */
class SpeedTestClickListener implements View.OnClickListener {
    final SpeedTestActivity activity;
    SpeedTestClickListener(SpeedTestActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.onButtonClicked();
    }
}
