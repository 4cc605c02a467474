/*
 * Click listener that closes the FeedbackActivity it was given, by calling its finish method
 * whenever the view is clicked.
 */
package ch.ic21.kedo;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
  final FeedbackActivity activity;

  FinishOnClickListener(FeedbackActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.finish();
  }
}
