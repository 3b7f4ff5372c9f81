/*
 * Rolls a ball with the phone's tilt: the accelerometer listener feeds acceleration into
 * BouncingBallModel, the surface callback gives the model its size and centres the ball, and a
 * thread started in onResume advances the physics, draws the ball on black under the model's LOCK
 * and sleeps 10 ms per frame. onPause clears running, which ends that loop at its next check, and
 * unregisters the listener, so each resume starts a fresh thread.
 */
package com.ixdeto.flash;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Draws the ball of BouncingBallModel, which rolls with the phone's tilt and vibrates on a bounce.
 */
public class BouncingBall extends Activity {

	BouncingBallModel model = new BouncingBallModel(20);
	SurfaceHolder holder;
	SensorManager sensorManager;
	Paint paint = new Paint();
	/**
	 * Volatile because onPause writes it on the main thread while the drawing thread reads it;
	 * without that the loop might never see the stop.
	 */
	volatile boolean running;

	private SensorEventListener listener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			// The sensor reports the reaction to gravity; the model takes gravity itself.
			model.setAccel(-event.values[0], -event.values[1]);
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bouncing_ball);
		holder = ((SurfaceView) findViewById(R.id.bouncing_ball_surface)).getHolder();
		holder.addCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder h) {
			}

			public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
				// Runs on each size change, so a new size also recentres the ball, e.g. 200 by 200
				// puts it at 100, 100.
				model.setSize(width, height);
				model.moveBall(width / 2, height / 2);
			}

			public void surfaceDestroyed(SurfaceHolder h) {
			}
		});
		model.setVibrator((Vibrator) getSystemService(VIBRATOR_SERVICE));
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		paint.setColor(Color.YELLOW);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(listener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		running = true;
		new Thread(new Runnable() {
			public void run() {
				while (running) {
					model.updatePhysics();
					// Null while no surface is ready; the frame is then skipped, but the physics
					// step and the sleep still run.
					Canvas canvas = holder.lockCanvas();
					if (canvas != null) {
						canvas.drawColor(Color.BLACK);
						synchronized (model.LOCK) {
							canvas.drawCircle(model.ballPixelX, model.ballPixelY,
									model.getBallRadius(), paint);
						}
						holder.unlockCanvasAndPost(canvas);
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		running = false;
		sensorManager.unregisterListener(listener);
	}
}
