package com.ixdeto.flash;

import android.os.Vibrator;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Physics and state for shaking ball.
 */
public class BouncingBallModel {

	/**
	 * Guards the position, size, velocity and acceleration fields; callers reading ballPixelX/Y
	 * should hold it too.
	 */
	public final Object LOCK = new Object();
	// variables protected by LOCK
	public float ballPixelX;
	public float ballPixelY;
	private int pixelWidth;
	private int pixelHeight;
	private float velocityX;
	private float velocityY;
	private float accelX;
	private float accelY;

	// immutable variables
	private final int ballRadius;

	/**
	 * Fraction of speed kept after hitting a wall; for example 10 becomes -8.
	 */
	private static final float rebound = 0.8f;

	/**
	 * Scales metres to pixels in both the velocity and position updates.
	 */
	private final float pixelsPerMeter = 10;

	// Below this speed after a bounce, the ball stops bouncing on that axis
	private static final float STOP_BOUNCING_VELOCITY = 2.0f;

	/**
	 * Stays -1 until the first timed update; that call only records the time.
	 */
	private volatile long lastTimeMs = -1L;

	/**
	 * Container for vibrator
	 */
	private AtomicReference<Vibrator> vibratorRef = new AtomicReference<Vibrator>();

	public BouncingBallModel(int ballRadius) {
		this.ballRadius = ballRadius;
	}

	/**
	 * Set acceleration values
	 * 
	 * @param ax
	 *            Acceleration in X direction
	 * @param ay
	 *            Acceleration in Y direction
	 */
	public void setAccel(float ax, float ay) {
		synchronized (LOCK) {
			this.accelX = ax;
			this.accelY = ay;
		}
	}

	/**
	 * Set width and height of view
	 * 
	 * @param w
	 *            Width
	 * @param h
	 *            Height
	 */
	public void setSize(int w, int h) {
		synchronized (LOCK) {
			this.pixelWidth = w;
			this.pixelHeight = h;
		}
	}

	/**
	 * Get size of ball to draw
	 * 
	 * @return Ball's radius
	 */
	public int getBallRadius() {
		return ballRadius;
	}

	/**
	 * Places the ball at the given position and stops its movement
	 * 
	 * @param newX
	 *            X position
	 * @param newY
	 *            Y position
	 */
	public void moveBall(int newX, int newY) {
		synchronized (LOCK) {
			ballPixelX = newX;
			ballPixelY = newY;
			velocityX = 0.0f;
			velocityY = 0.0f;
		}
	}

	/**
	 * Main physics calculation.
	 */
	public void updatePhysics() {
		// Local variables because we have to be careful with thread safety
		final float lWidth;
		final float lHeight;
		float lBallX;
		float lBallY;
		float lVx;
		float lVy;
		final float lAx;
		final float lAy;
		// Copies shared state under the lock so the maths runs without holding it, then writes
		// back in a second locked block.
		synchronized (LOCK) {
			lWidth = this.pixelWidth;
			lHeight = this.pixelHeight;
			lBallX = ballPixelX;
			lBallY = ballPixelY;
			lVx = velocityX;
			lVy = velocityY;
			lAx = accelX;
			// Sensor Y grows upward, while screen Y grows downward.
			lAy = -accelY; // reverse Y axis
		}
		
		// Don't assume we have a size until we get one
		if (lWidth <= 0 || lHeight <= 0) {
			return;
		}

		final long curTime = System.currentTimeMillis();
		if (lastTimeMs < 0) {
			lastTimeMs = curTime;
			return;
		}

		final long elapsedMs = curTime - lastTimeMs;
		lastTimeMs = curTime;

		// Convert milliseconds to seconds and meters to pixels
		lVx += elapsedMs * lAx / 1000.0f * pixelsPerMeter;
		lVy += elapsedMs * lAy / 1000.0f * pixelsPerMeter;
		lBallX += elapsedMs * lVx / 1000.0f * pixelsPerMeter;
		lBallY += elapsedMs * lVy / 1000.0f * pixelsPerMeter;

		boolean bouncedX = false;
		boolean bouncedY = false;
		// Don't cross X axis
		if (lBallY - ballRadius < 0) {
			lBallY = ballRadius;
			lVy = -lVy * rebound;
			bouncedY = true;
		} else if (lBallY + ballRadius > lHeight) {
			lBallY = lHeight - ballRadius;
			lVy = -lVy * rebound;
			bouncedY = true;
		}
		// After a weak bounce, say -1.5 * 0.8 = 1.2 which is below 2, the axis stops moving and
		// causes no vibration.
		if (bouncedY && Math.abs(lVy) < STOP_BOUNCING_VELOCITY) {
			lVy = 0;
			bouncedY = false;
		}
		// Don't cross Y axis
		if (lBallX - ballRadius < 0) {
			lBallX = ballRadius;
			lVx = -lVx * rebound;
			bouncedX = true;
		} else if (lBallX + ballRadius > lWidth) {
			lBallX = lWidth - ballRadius;
			lVx = -lVx * rebound;
			bouncedX = true;
		}
		if (bouncedX && Math.abs(lVx) < STOP_BOUNCING_VELOCITY) {
			lVx = 0;
			bouncedX = false;
		}

		// Another thread's moveBall() between the two locked blocks is overwritten here.
		synchronized (LOCK) {
			ballPixelX = lBallX;
			ballPixelY = lBallY;
			velocityX = lVx;
			velocityY = lVy;
		}

		// Vibrates outside the lock; the AtomicReference lets setVibrator run on any thread.
		if (bouncedX || bouncedY) {
			Vibrator v = vibratorRef.get();
			if (v != null) {
				v.vibrate(20);
			}
		}
	}

	/**
	 * Set the vibrator that we can use
	 * 
	 * @param v
	 *            Vibrator to be used
	 */
	public void setVibrator(Vibrator v) {
		this.vibratorRef.set(v);
	}
}
