package com.ixdeto.flash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * activity for multiple color display
 */
public class MultiColor extends Activity {

	/**
	 * whichColor is not read in this class.
	 */
	boolean whichColor = true;
	/**
	 * Static, so a newer instance replaces the view that older threads draw on.
	 */
	private static View myView = null;
	static final int INTERVAL = 200; // timer for background color change
	int i = 0;

	/** Set view for current activity i.e. my_view layout, color at the start of the activity to red and start the thread(timer) that changes it */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_color);
		myView = findViewById(R.id.my_view);
		myView.setBackgroundColor(Color.RED);

		// Each pass sleeps INTERVAL ms, then bumps the counter and posts a color change.
		final Runnable r = new Runnable() {
			public void run() {
				try {
					Thread.sleep(INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				i++;
				updateColor();
			}
		};

		// Loops until the activity is destroyed.
		new Thread(new Runnable() {
			public void run() {
				while (!isDestroyed())
					r.run();
			}
		}).start();
	}

	/**
	 * Sets the background color of "my_view" on the UI thread, chosen from
	 * the current value of the counter.
	 */
	private void updateColor() {
		runOnUiThread(new Runnable() {
			public void run() {

				// Checks run in order, so i=6 is red, not green; i=1 and other counts matching no
				// rule keep the last color.
				if (i % 2 == 0)
					myView.setBackgroundColor(Color.RED);
				else if (i % 3 == 0)
					myView.setBackgroundColor(Color.GREEN);
				else if (i % 5 == 0)
					myView.setBackgroundColor(Color.BLUE);
				else if (i % 7 == 0)
					myView.setBackgroundColor(Color.CYAN);
				else if (i % 11 == 0)
					myView.setBackgroundColor(Color.WHITE);
				else if (i % 13 == 0)
					myView.setBackgroundColor(Color.MAGENTA);
				else if (i % 17 == 0)
					myView.setBackgroundColor(Color.YELLOW);
				else if (i % 19 == 0)
					myView.setBackgroundColor(Color.LTGRAY);
				else if (i % 23 == 0)
					myView.setBackgroundColor(Color.BLACK);
				else if (i % 29 == 0)
					myView.setBackgroundColor(Color.GRAY);
				
			}
		});
	}
}
