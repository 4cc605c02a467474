package ch.ic21.kedo.controls;

import android.view.MotionEvent;
import android.view.View;

/**
 * Simple OnTouchListener which raises onRepeat() events when ms of
 * repeatInterval elapse after initialDelay.  The onRepeat() events
 * stop firing as soon as the view is unpressed.<br>
 * <br>
 * Example:  respond to a button's "stuck clicks" like single clicks.<br>
 * <pre>
 * final Button button = (Button) findViewById(R.id.some_button);
 * button.setOnTouchListener(new RepeatingTouchListener()
 * {
 *	  public void onRepeat(View v)
 *	  {
 *		   button.performClick();
 *	  }
 * });
 * </pre>
 */
public abstract class RepeatingTouchListener implements View.OnTouchListener {
	private final int initialDelay = 500;
	private final int repeatInterval = 200;
	
	// Keep track of a View which is down so we check isPressed() on the view so we stop firing when it is unpressed
	private View pressedView;
	
	// Runnable which raises a repeat event then queues itself again.
	private final Runnable repeater = new Runnable()
	{
		public void run()
		{
			// Stops the loop once the view is no longer pressed. This relies on onTouch returning
			// false so the view's own handler still sets its pressed state.
			if (pressedView.isPressed())
			{
				onRepeat(pressedView);
				pressedView.postDelayed(repeater, repeatInterval);
			}
		}
	};
	
	
	public boolean onTouch(View view, MotionEvent event)
	{
		// if the button was just depressed,
		// start repeating
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{	
			// Save the view so that we know to stop looping when the view is unpressed
			if (pressedView != null)
				pressedView.removeCallbacks(repeater);
			this.pressedView = view;
			// Fires once right away, then after 500 ms and every 200 ms after that. A 1 s hold
			// gives calls at 0, 500, 700 and 900 ms.
			onRepeat(pressedView);
			pressedView.postDelayed(repeater, initialDelay);
		}

		// return false so that system continues to handle the touch event
		return false;
	}
	
	
	public abstract void onRepeat(View view);
}
