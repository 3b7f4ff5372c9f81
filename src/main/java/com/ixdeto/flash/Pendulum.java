/*
 * Swings the pen image and plays a looping pendulum sound that a toggle mutes and unmutes. The
 * click listener lazily creates a MediaPlayer. A checked toggle mutes it and an unchecked toggle
 * loops it, and the button background follows. onResume restarts the swing animation, and
 * onDestroy releases the player.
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

public class Pendulum extends Activity {

	ToggleButton start_button;
	MediaPlayer mp;
	private ImageView mPendulum;
	private android.view.animation.Animation mAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pendulum);
		mPendulum = (ImageView) findViewById(R.id.pen);
		start_button = (ToggleButton) findViewById(R.id.button7);
		mAnimation = AnimationUtils.loadAnimation(this, R.animator.swinging);
		start_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (start_button.isChecked()) {
					if (mp == null)
						mp = MediaPlayer.create(Pendulum.this,
								R.raw.pendulum_sound);

					// After stop() the player needs prepare() before it can start again, and
					// seekTo(0) rewinds it so unmuting plays from the beginning. Looping stays on
					// from the last unmute.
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
						mp = MediaPlayer.create(Pendulum.this,
								R.raw.pendulum_sound);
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
		mPendulum.startAnimation(mAnimation);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_HOME) {
			mp.stop();// Stop playback
			finish();// Close the activity
			Process.killProcess(Process.myPid());// End the application's
													// process
			super.onDestroy();
		}

		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mp != null) {
				// The back key stops playback so the sound does not outlive the screen, and then
				// the default back handling runs.
				mp.stop();
				super.onBackPressed();
			} else {
				super.onBackPressed();
			}
		}
		// Every key, back included, is also passed to the default handling, and its result is
		// returned.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mp != null)
			mp.release();
	}

}
