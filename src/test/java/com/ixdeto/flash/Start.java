package com.ixdeto.flash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone's launcher would, under Robolectric, and saves each screen as
 * target/screens/NAME.png. Not a test: run it with mvn -B test -Dtest=Start, adding
 * -Dscreen=NAME for one screen only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		String only = System.getProperty("screen");
		File dir = new File("target/screens");
		// mkdirs returns false and does nothing when the directory already exists.
		dir.mkdirs();
		// A phone keeps its battery state as a sticky broadcast; Robolectric's phone has none.
		ScreensTest.sendBattery(80);
		for (String entry : ScreensTest.launcherEntries()) {
			// The simple class name, which is also the name given with -Dscreen.
			String name = entry.substring(entry.lastIndexOf('.') + 1);
			if (only != null && !only.equals(name))
				continue;
			// start, not launch, because the entry already came from the manifest.
			Activity activity = ScreensTest.start((Class<Activity>) Class.forName(entry)).get();
			// Posted work and layout run before the draw.
			shadowOf(Looper.getMainLooper()).idle();
			View window = activity.getWindow().getDecorView();
			// The decor view is sized by layout; NATIVE graphics mode makes the draw give real
			// pixels.
			Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(shot));
			FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
			// PNG is lossless, so the quality of 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Started " + name + ": " + new File(dir, name + ".png"));
		}
	}
}
