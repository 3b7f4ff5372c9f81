/*
 * Launches each screen of the app under Robolectric, only after confirming the manifest lists it
 * for the launcher, and asserts what a user sees and hears after presses. Helpers read backgrounds
 * either by the drawable resource they came from or as plain colours, sample colour changes while
 * idling the main looper, walk the sound toggle through its states, and detect leftover background
 * work by scanning every thread's stack for the screen's inner classes. registerSounds runs before
 * each test so the shadow media player has a 500 ms duration for each raw sound the screens may
 * load.
 */
package com.ixdeto.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Each screen as the launcher starts it, and what the user sees after the presses.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	static Intent launcher() {
		// setPackage limits the query to this app, so launcherEntries returns only its own
		// MAIN/LAUNCHER activities.
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	/** The class names of the manifest's launcher entries. */
	static List<String> launcherEntries() {
		List<String> entries = new ArrayList<String>();
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher(), 0))
			entries.add(info.activityInfo.name);
		return entries;
	}

	/** Starts a screen through resume, after checking the manifest offers it to the launcher. */
	static <T extends Activity> ActivityController<T> launch(Class<T> screen) {
		List<String> entries = launcherEntries();
		// On failure the message lists the entries that were found.
		assertTrue(entries.toString(), entries.contains(screen.getName()));
		return start(screen);
	}

	/** Starts a screen through resume with the launcher's intent. */
	static <T extends Activity> ActivityController<T> start(Class<T> screen) {
		Intent main = launcher();
		// setClassName turns the launcher intent into an explicit one for this class; setup drives
		// the screen through create, start and resume to visible.
		return Robolectric.buildActivity(screen, main.setClassName(main.getPackage(), screen.getName()))
				.setup();
	}

	static int resId(View view) {
		// Works only for a background inflated from a drawable resource, which is what the shadow
		// records.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static int color(View view) {
		// Throws ClassCastException unless the background is a plain ColorDrawable, so call it
		// only after the screen has set a colour.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void powerTogglesWhiteLightAndDimmedDark() {
		Power power = launch(Power.class).get();
		View rl = power.findViewById(R.id.rl);
		Button button = (Button) power.findViewById(R.id.button1);
		assertEquals(R.drawable.black_bg1, resId(rl));
		assertEquals(R.drawable.power_on1, resId(button));
		assertTrue(button.getText().length() > 0);

		button.performClick();
		assertEquals(Color.WHITE, color(rl));
		assertEquals(R.drawable.power_off1, resId(button));
		// 1 is full window brightness; after the second press it drops to .2 while the dark
		// background returns.
		assertEquals(1f, power.getWindow().getAttributes().screenBrightness, 0);

		button.performClick();
		assertEquals(R.drawable.black_bg1, resId(rl));
		assertEquals(R.drawable.power_on1, resId(button));
		assertEquals(.2f, power.getWindow().getAttributes().screenBrightness, 0);
	}

	@Test
	public void multiColorCyclesByCounterRules() throws InterruptedException {
		ActivityController<MultiColor> controller = launch(MultiColor.class);
		View view = controller.get().findViewById(R.id.my_view);
		// The colours of counts 2 to 30, one every 200 ms: even counts red, odd ones by their
		// first matching divisor.
		List<Integer> rules = Arrays.asList(Color.RED, Color.GREEN, Color.RED, Color.BLUE, Color.RED,
				Color.CYAN, Color.RED, Color.GREEN, Color.RED, Color.WHITE, Color.RED, Color.MAGENTA,
				Color.RED, Color.GREEN, Color.RED, Color.YELLOW, Color.RED, Color.LTGRAY, Color.RED,
				Color.GREEN, Color.RED, Color.BLACK, Color.RED, Color.BLUE, Color.RED, Color.GREEN,
				Color.RED, Color.GRAY, Color.RED);
		// Sampling starts at an unknown point of the cycle, so six consecutive colours need only
		// appear in order somewhere in the rule list; since neighbouring entries always differ,
		// every count shows up as a change.
		List<Integer> seen = colorChanges(view, 6);
		assertEquals(6, seen.size());
		assertTrue(seen.toString(), Collections.indexOfSubList(rules, seen) >= 0);
		assertColorThreadEnds(controller);
	}

	/** Destroys the screen, as a turn of the phone does, and waits up to 5 s for its colour thread to end. */
	static void assertColorThreadEnds(ActivityController<?> controller) throws InterruptedException {
		controller.pause().stop().destroy();
		String screen = controller.get().getClass().getName();
		long end = System.currentTimeMillis() + 5000;
		// Polls every 10 ms, up to 5 s, as the thread may need a moment to notice the destroy.
		while (runsCodeOf(screen) && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertFalse(runsCodeOf(screen));
	}

	/** Whether some thread is inside one of the screen's inner classes. */
	static boolean runsCodeOf(String screen) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().startsWith(screen + "$"))
					return true;
		return false;
	}

	/** The view's first colour and those it changes to, as the main looper runs, up to count. */
	static List<Integer> colorChanges(View view, int count) throws InterruptedException {
		// Starts with the colour at call time; only differences from the last entry are appended,
		// so a colour set twice in a row is recorded once.
		List<Integer> seen = new ArrayList<Integer>(Arrays.asList(color(view)));
		long end = System.currentTimeMillis() + 5000;
		while (seen.size() < count && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			// Robolectric's main looper runs posted work only when idled, so colour updates posted
			// from other threads take effect here.
			shadowOf(Looper.getMainLooper()).idle();
			if (color(view) != seen.get(seen.size() - 1))
				seen.add(color(view));
		}
		return seen;
	}

	@Test
	public void settingShowsLabelsAndSpinnerChoices() {
		Setting setting = launch(Setting.class).get();
		assertTrue(((TextView) setting.findViewById(R.id.textView2)).getText().length() > 0);
		assertTrue(((TextView) setting.findViewById(R.id.text_color)).getText().length() > 0);
		// Both spinners must list the string arrays' items exactly and in order.
		assertEquals(Arrays.asList(setting.getResources().getStringArray(R.array.default_array)),
				choices((Spinner) setting.findViewById(R.id.spinner1)));
		assertEquals(Arrays.asList(setting.getResources().getStringArray(R.array.background_color)),
				choices((Spinner) setting.findViewById(R.id.spinner2)));
	}

	static List<String> choices(Spinner spinner) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < spinner.getCount(); i++)
			out.add(spinner.getItemAtPosition(i).toString());
		// More than one item, so an empty or single-choice spinner fails.
		assertTrue(out.size() > 1);
		return out;
	}

	@Test
	public void animationShowsItsLayout() {
		Animation animation = launch(Animation.class).get();
		ViewGroup content = (ViewGroup) animation.findViewById(android.R.id.content);
		// Exactly one child, the inflated layout root, and it must be visible.
		assertEquals(1, content.getChildCount());
		assertTrue(content.getChildAt(0).isShown());
	}

	/**
	 * Presses the sound toggle as a user would: mute (creating the player), play looping, stop,
	 * play again, then BACK, which stops the sound and leaves the screen.
	 */
	static void toggleSound(Activity screen, int sound) {
		ToggleButton toggle = (ToggleButton) screen.findViewById(R.id.button7);
		toggle.performClick();
		assertEquals("Mute", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.sound_off, resId(toggle));
		MediaPlayer player = player(screen);
		// The player must have been created from the screen's own raw sound.
		assertEquals(sound, shadowOf(player).getSourceResId());
		assertFalse(player.isPlaying());

		toggle.performClick();
		// The second press plays, and looping keeps the sound going until stopped.
		assertTrue(player.isPlaying() && player.isLooping());
		assertEquals(R.drawable.sound_on, resId(toggle));

		toggle.performClick();
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.sound_off, resId(toggle));

		toggle.performClick();
		assertTrue(player.isPlaying());
		// Only the key-down is sent; it alone must stop the sound and finish the screen.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(player.isPlaying());
		assertTrue(screen.isFinishing());
	}

	/**
	 * Mutes, then turns the phone: the screen is made again with the toggle restored as checked,
	 * and the old player is released. A press then plays, and leaving releases that player too.
	 */
	static void playAfterTurn(ActivityController<? extends Activity> controller) {
		((ToggleButton) controller.get().findViewById(R.id.button7)).performClick();
		MediaPlayer old = player(controller.get());
		// recreate destroys this instance and builds a new one from saved state, as a rotation
		// does.
		ToggleButton toggle = (ToggleButton) controller.recreate().get().findViewById(R.id.button7);
		// END is the shadow's state after release, so the destroyed screen must have released its
		// player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
		assertTrue(toggle.isChecked());
		toggle.performClick();
		MediaPlayer player = player(controller.get());
		assertTrue(player.isPlaying());
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	static MediaPlayer player(Activity screen) {
		// Reads the mp field of the three sound screens; any other screen falls through to the
		// Pendulum cast and throws.
		return screen instanceof Police ? ((Police) screen).mp
				: screen instanceof Bell ? ((Bell) screen).mp : ((Pendulum) screen).mp;
	}

	@Before
	public void registerSounds() {
		// The URI is built from the package and the numeric resource id, so a player made from one
		// of these raw resources finds its info; MediaInfo gives a 500 ms duration and no
		// preparation delay.
		for (int sound : new int[] { R.raw.siren, R.raw.music, R.raw.pendulum_sound })
			ShadowMediaPlayer.addMediaInfo(
					DataSource.toDataSource("android.resource://com.ixdeto.flash/" + sound),
					new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	@Test
	public void policeAlternatesRedAndBlueAndTogglesSiren() throws InterruptedException {
		ActivityController<Police> controller = launch(Police.class);
		Police police = controller.get();
		assertEquals(Arrays.asList(Color.RED, Color.BLUE, Color.RED),
				colorChanges(police.findViewById(R.id.my_view), 3));
		toggleSound(police, R.raw.siren);
		// A fresh launch, because the BACK press in toggleSound finished the first instance.
		playAfterTurn(launch(Police.class));
		// Only then is the first instance destroyed, and no thread may still run Police
		// inner-class code.
		assertColorThreadEnds(controller);
	}

	static void assertSwings(ImageView image) {
		// Fully qualified because the app has its own class named Animation.
		android.view.animation.Animation swing = image.getAnimation();
		assertTrue(swing instanceof RotateAnimation);
		// It swings forever, each repeat running back the way it came.
		assertEquals(android.view.animation.Animation.INFINITE, swing.getRepeatCount());
		assertEquals(android.view.animation.Animation.REVERSE, swing.getRepeatMode());
	}

	@Test
	public void bellSwingsAndTogglesMusic() {
		Bell bell = launch(Bell.class).get();
		assertSwings((ImageView) bell.findViewById(R.id.pendulum));
		toggleSound(bell, R.raw.music);
		playAfterTurn(launch(Bell.class));
	}

	@Test
	public void pendulumSwingsAndTogglesItsSound() {
		Pendulum pendulum = launch(Pendulum.class).get();
		assertSwings((ImageView) pendulum.findViewById(R.id.pen));
		toggleSound(pendulum, R.raw.pendulum_sound);
		playAfterTurn(launch(Pendulum.class));
	}

	static void sendBattery(int level) {
		// Sticky, so a receiver registered later still gets the last value at once; a scale of 100
		// makes the level a percentage directly.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
				.putExtra(BatteryManager.EXTRA_PRESENT, true)
				.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
				.putExtra(BatteryManager.EXTRA_VOLTAGE, 3900));
		// Delivers the broadcast to receivers already registered, as the update step of the
		// battery test needs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void batteryShowsLastBroadcastAndUpdates() {
		// Sent before launch, so the screen must read it from the sticky broadcast when it
		// registers.
		sendBattery(57);
		Battery battery = launch(Battery.class).get();
		ProgressBar bar = (ProgressBar) battery.findViewById(R.id.progressbar);
		assertEquals(57, bar.getProgress());
		assertEquals("Battery Level: 57%", text(battery, R.id.tv));
		// BATTERY_HEALTH_GOOD is 2, and the screen shows the raw number.
		assertEquals("Health : 2", text(battery, R.id.textView2));
		assertEquals("Level : 57 %", text(battery, R.id.textView4));
		assertEquals("Present : true", text(battery, R.id.textView6));
		assertEquals("Technology : Li-ion", text(battery, R.id.textView9));
		assertEquals("Voltage : 3900", text(battery, R.id.textView11));

		// A later broadcast must reach the registered receiver and update both the bar and the
		// label.
		sendBattery(12);
		assertEquals(12, bar.getProgress());
		assertEquals("Battery Level: 12%", text(battery, R.id.tv));
	}
}
