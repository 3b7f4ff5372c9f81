/*
 * Swings a pendulum image and plays a looping music clip that a toggle mutes and unmutes. The
 * player is created lazily in the click listener. A checked toggle means muted and an unchecked
 * one means playing, with the button background swapped to match. The player is released in
 * onDestroy.
 */
package com.ixdeto.flash;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;

public class Bell extends Activity {

	ToggleButton start_button;
	MediaPlayer mp;
	private ImageView mPendulum;
	private android.view.animation.Animation mAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.move);
		mPendulum = (ImageView) findViewById(R.id.pendulum);
		start_button = (ToggleButton) findViewById(R.id.button7);
		mAnimation = AnimationUtils.loadAnimation(this, R.animator.swinging);
		start_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (start_button.isChecked()) {
					if (mp == null)
						mp = MediaPlayer.create(Bell.this, R.raw.music);

					// stop() leaves the player stopped, so prepare() is needed before start() can
					// work again, and seekTo(0) rewinds it so the next unmute begins from the
					// start.
					if (mp.isPlaying()) {
						mp.stop();
						try {
							mp.prepare();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						mp.setLooping(false);
						mp.seekTo(0);
					}
					Toast.makeText(getApplicationContext(), "Mute", Toast.LENGTH_SHORT).show();
					start_button.setBackgroundResource(R.drawable.sound_off);
				} else {
					// A screen made again with the toggle restored as checked has no player yet.
					if (mp == null)
						mp = MediaPlayer.create(Bell.this, R.raw.music);
					mp.setLooping(true);
					mp.start();
					start_button.setBackgroundResource(R.drawable.sound_on);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The animation is loaded once but started on every resume, so the swing restarts each
		// time the screen comes back.
		mPendulum.startAnimation(mAnimation);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_HOME) {
			mp.release();// Release the MediaPlayer's resources
			finish();// Close the activity
			Process.killProcess(Process.myPid());// End the application's
													// process
			super.onDestroy();
		}

		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mp != null) {
				mp.stop();
				super.onBackPressed();
			} else {
				super.onBackPressed();
			}
		}
		// Returns false for every key, reporting the event as not handled here even after the back
		// handling has run.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mp != null)
			mp.release();
	}

}
