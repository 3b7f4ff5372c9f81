/*
 * Flashes a view between red and blue like a police light while a toggle mutes or plays a looping
 * siren. A worker thread started in onCreate sleeps INTERVAL ms per pass, bumps the counter i and
 * posts updateColor to the UI thread, which picks the color from i's parity. The siren player is
 * created lazily by the toggle, stopped by the back key and released in onDestroy.
 */
package com.ixdeto.flash;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;

public class Police extends Activity {

	ToggleButton start_button;
	boolean whichColor = true;
	/**
	 * Static, so it holds the view of the most recently created Police screen, and every posted
	 * update paints that view.
	 */
	private static View myView = null;
	MediaPlayer mp;
	/**
	 * Each color lasts about 400 ms, so a full red-and-blue cycle takes about 800 ms.
	 */
	static final int INTERVAL = 400; // timer for background color change
	int i = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.police);
		myView = findViewById(R.id.my_view);

		start_button = (ToggleButton) findViewById(R.id.button7);
		start_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (start_button.isChecked()) {
					if (mp == null)
						mp = MediaPlayer.create(Police.this, R.raw.siren);

					if (mp.isPlaying()) {
						mp.stop();
						try {
							mp.prepare();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						mp.seekTo(0);
					}
					Toast.makeText(getApplicationContext(), "Mute", Toast.LENGTH_SHORT).show();
					start_button.setBackgroundResource(R.drawable.sound_off);
				} else {
					// A screen made again with the toggle restored as checked has no player yet.
					if (mp == null)
						mp = MediaPlayer.create(Police.this, R.raw.siren);
					mp.setLooping(true);
					mp.start();
					start_button.setBackgroundResource(R.drawable.sound_on);
				}
			}
		});

		// Starts red; the first pass sets i to 1 and turns the view blue after about 400 ms.
		myView.setBackgroundColor(Color.RED);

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

		// The thread ends once the activity is destroyed.
		new Thread(new Runnable() {
			public void run() {
				// isDestroyed is checked only between passes, so one more sleep and color post can
				// follow destruction.
				while (!isDestroyed())
					r.run();
			}
		}).start();
	}

	private void updateColor() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Even counts show red and odd counts blue; i is bumped before this is posted.
				if (i % 2 == 0)
					myView.setBackgroundColor(Color.RED);
				else
					myView.setBackgroundColor(Color.BLUE);

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_HOME) {
			mp.stop();// Stop playback
			finish();// Close the activity
			Process.killProcess(Process.myPid());// End the application's
													// process
			super.onDestroy();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mp != null) {
				mp.stop();
				super.onBackPressed();
			} else {
				super.onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mp != null)
			mp.release();
	}
}
