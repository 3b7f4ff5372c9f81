package com.ixdeto.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each screen as the launcher starts it, and what the user sees after the presses.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** Starts a screen through resume, after checking the manifest offers it to the launcher. */
	static <T extends Activity> T launch(Class<T> screen) {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<String> entries = new ArrayList<String>();
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0))
			entries.add(info.activityInfo.name);
		assertTrue(entries.toString(), entries.contains(screen.getName()));
		return Robolectric.buildActivity(screen, main.setClassName(main.getPackage(), screen.getName()))
				.setup().get();
	}

	static int resId(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static int color(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void powerTogglesWhiteLightAndDimmedDark() {
		Power power = launch(Power.class);
		View rl = power.findViewById(R.id.rl);
		Button button = (Button) power.findViewById(R.id.button1);
		assertEquals(R.drawable.black_bg1, resId(rl));
		assertEquals(R.drawable.power_on1, resId(button));
		assertTrue(button.getText().length() > 0);

		button.performClick();
		assertEquals(Color.WHITE, color(rl));
		assertEquals(R.drawable.power_off1, resId(button));
		assertEquals(1f, power.getWindow().getAttributes().screenBrightness, 0);

		button.performClick();
		assertEquals(R.drawable.black_bg1, resId(rl));
		assertEquals(R.drawable.power_on1, resId(button));
		assertEquals(.2f, power.getWindow().getAttributes().screenBrightness, 0);
	}

	@Test
	public void multiColorCyclesByCounterRules() throws InterruptedException {
		View view = launch(MultiColor.class).findViewById(R.id.my_view);
		// The colours of counts 2 to 30, one every 200 ms: even counts red, odd ones by their
		// first matching divisor.
		List<Integer> rules = Arrays.asList(Color.RED, Color.GREEN, Color.RED, Color.BLUE, Color.RED,
				Color.CYAN, Color.RED, Color.GREEN, Color.RED, Color.WHITE, Color.RED, Color.MAGENTA,
				Color.RED, Color.GREEN, Color.RED, Color.YELLOW, Color.RED, Color.LTGRAY, Color.RED,
				Color.GREEN, Color.RED, Color.BLACK, Color.RED, Color.BLUE, Color.RED, Color.GREEN,
				Color.RED, Color.GRAY, Color.RED);
		List<Integer> seen = new ArrayList<Integer>(Arrays.asList(color(view)));
		long end = System.currentTimeMillis() + 5000;
		while (seen.size() < 6 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			if (color(view) != seen.get(seen.size() - 1))
				seen.add(color(view));
		}
		assertEquals(6, seen.size());
		assertTrue(seen.toString(), Collections.indexOfSubList(rules, seen) >= 0);
	}

	@Test
	public void settingShowsLabelsAndSpinnerChoices() {
		Setting setting = launch(Setting.class);
		assertTrue(((TextView) setting.findViewById(R.id.textView2)).getText().length() > 0);
		assertTrue(((TextView) setting.findViewById(R.id.text_color)).getText().length() > 0);
		assertEquals(Arrays.asList(setting.getResources().getStringArray(R.array.default_array)),
				choices((Spinner) setting.findViewById(R.id.spinner1)));
		assertEquals(Arrays.asList(setting.getResources().getStringArray(R.array.background_color)),
				choices((Spinner) setting.findViewById(R.id.spinner2)));
	}

	static List<String> choices(Spinner spinner) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < spinner.getCount(); i++)
			out.add(spinner.getItemAtPosition(i).toString());
		assertTrue(out.size() > 1);
		return out;
	}

	@Test
	public void animationShowsItsLayout() {
		Animation animation = launch(Animation.class);
		ViewGroup content = (ViewGroup) animation.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		assertTrue(content.getChildAt(0).isShown());
	}
}
