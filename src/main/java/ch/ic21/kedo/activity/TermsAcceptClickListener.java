/*
 * Click listener that forwards every click to the terms activity's onButtonClicked, whichever view
 * was clicked.
 */
package ch.ic21.kedo.activity;

import android.view.View;

class TermsAcceptClickListener
  implements View.OnClickListener
{
  final TermsAndConditionsActivity activity;
  
  TermsAcceptClickListener(TermsAndConditionsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.onButtonClicked();
  }
}
