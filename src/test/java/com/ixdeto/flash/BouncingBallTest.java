/*
 * Checks the bouncing-ball screen end to end and the model's physics directly. The screen test
 * fakes an accelerometer, a 200 by 200 surface and an upright reading, then polls the ball from
 * the test thread while the screen's own thread moves it. The model tests read the private
 * lastTimeMs and velocityX by reflection, so expectations use the time the model actually measured
 * rather than the requested sleep.
 */
package com.ixdeto.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.SurfaceView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVibrator;

/**
 * The bouncing ball screen as the launcher starts it, and the model's rules. The model reads the
 * real clock, so real time passes between updates.
 */
@RunWith(RobolectricTestRunner.class)
public class BouncingBallTest {

	static Vibrator vibrator() {
		return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Test
	public void uprightPhoneDropsBallToBottomWithVibration() throws InterruptedException {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// Added before launch, since onResume asks for the default accelerometer when it registers
		// its listener.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ActivityController<BouncingBall> screen = ScreensTest.launch(BouncingBall.class);
		BouncingBallModel model = screen.get().model;
		shadowOf((SurfaceView) screen.get().findViewById(R.id.bouncing_ball_surface))
				.getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 200, 200);
		// Held upright, the sensor reads the reaction to gravity: +9.8 along y.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 0, 9.8f, 0 }).build());

		float bottom = 200 - model.getBallRadius();
		long end = System.currentTimeMillis() + 15000;
		int still = 0;
		// Needs five polls in a row at the bottom, about 250 ms at rest, with any movement
		// resetting the count; the 15 s limit keeps a failing run from hanging.
		while (still < 5 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			synchronized (model.LOCK) {
				still = model.ballPixelY == bottom ? still + 1 : 0;
			}
		}
		assertEquals(5, still);
		// The x reading is 0, so x stays where the surface change centred it.
		assertEquals(100, model.ballPixelX, 0);
		assertEquals(20, shadowOf(vibrator()).getMilliseconds());

		screen.pause();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	static Object field(BouncingBallModel model, String name) throws Exception {
		Field field = BouncingBallModel.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(model);
	}

	@Test
	public void wallBounceKeepsFourFifthsReversedOrStopsTheAxis() throws Exception {
		BouncingBallModel model = new BouncingBallModel(10);
		model.setVibrator(vibrator());
		model.setSize(100, 100);
		model.moveBall(85, 50);
		model.setAccel(100, 0);
		// The first timed update only stamps the time; the push happens on the next one.
		model.updatePhysics();
		long start = (Long) field(model, "lastTimeMs");
		Thread.sleep(50);
		model.updatePhysics();
		long elapsed = (Long) field(model, "lastTimeMs") - start;
		assertEquals(90, model.ballPixelX, 0);
		// The bounce reverses and keeps four fifths of the gained speed: with elapsed 50 the
		// formula gives 50 * 100 / 1000 * 10 = 50, so -40 is expected.
		assertEquals(-0.8f * (elapsed * 100 / 1000.0f * 10), (Float) field(model, "velocityX"), 1e-3);
		assertEquals(20, shadowOf(vibrator()).getMilliseconds());

		// A weak push into the wall leaves under 2 px/s after the bounce: no bounce, no vibration.
		ShadowVibrator.reset();
		model.moveBall(90, 50);
		// After 20 ms the same formula gives 20 * 0.1 / 1000 * 10 = 0.02, and four fifths of it,
		// 0.016, is well under the 2 px/s limit.
		model.setAccel(0.1f, 0);
		Thread.sleep(20);
		model.updatePhysics();
		assertEquals(90, model.ballPixelX, 0);
		assertEquals(0f, field(model, "velocityX"));
		assertEquals(0, shadowOf(vibrator()).getMilliseconds());
	}

	@Test
	public void nothingMovesWithoutSizeNorOnFirstTimedUpdate() throws InterruptedException {
		BouncingBallModel model = new BouncingBallModel(10);
		model.moveBall(50, 50);
		model.setAccel(100, 100);
		model.updatePhysics();
		Thread.sleep(20);
		model.updatePhysics();
		assertEquals(50, model.ballPixelX, 0);
		assertEquals(50, model.ballPixelY, 0);

		// Updates made before a size is set don't count as timed, so the first update after
		// setSize still leaves the ball at 50.
		model.setSize(100, 100);
		Thread.sleep(20);
		model.updatePhysics();
		assertEquals(50, model.ballPixelX, 0);
		Thread.sleep(20);
		model.updatePhysics();
		// Sensor y grows upward, screen y downward.
		assertTrue(model.ballPixelX > 50 && model.ballPixelY < 50);
	}
}
