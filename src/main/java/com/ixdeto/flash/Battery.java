/*
 * Shows the device's battery state on screen. A receiver registered for the battery-changed
 * broadcast reads each extra from the intent and writes it into a progress bar and eleven text
 * views of the battery layout. Health, plugged and status are shown as raw BatteryManager integer
 * codes, not as names.
 */
package com.ixdeto.flash;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Battery extends Activity {

	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Absent int extras fall back to 0, so a missing level shows as 0%.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

			// Views are looked up on every broadcast; this works only because onCreate sets the
			// content view before registering the receiver.
			ProgressBar pb = (ProgressBar) findViewById(R.id.progressbar);
			pb.setProgress(level);

			TextView tv = (TextView) findViewById(R.id.tv);
			TextView tv1 = (TextView) findViewById(R.id.textView2);
			TextView tv2 = (TextView) findViewById(R.id.textView3);
			TextView tv3 = (TextView) findViewById(R.id.textView4);
			TextView tv4 = (TextView) findViewById(R.id.textView5);
			TextView tv5 = (TextView) findViewById(R.id.textView6);
			TextView tv6 = (TextView) findViewById(R.id.textView7);
			TextView tv7 = (TextView) findViewById(R.id.textView8);
			TextView tv8 = (TextView) findViewById(R.id.textView9);
			TextView tv9 = (TextView) findViewById(R.id.textView10);
			TextView tv10 = (TextView) findViewById(R.id.textView11);

			tv.setText("Battery Level: " + Integer.toString(level) + "%");

			int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
			int icon_small = intent
					.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			// A missing present key in the extras bundle reads as false.
			boolean present = intent.getExtras().getBoolean(
					BatteryManager.EXTRA_PRESENT);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			// Technology may be null if the extra is absent, and its line then shows
			// "null".
			String technology = intent.getExtras().getString(
					BatteryManager.EXTRA_TECHNOLOGY);
			// Temperature arrives in tenths of a degree Celsius and voltage in millivolts, and
			// both are shown unconverted, so 312 means 31.2 degrees.
			int temperature = intent.getIntExtra(
					BatteryManager.EXTRA_TEMPERATURE, 0);
			int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

			tv1.setText("Health : " + health);
			tv2.setText("Icon Small :" + icon_small);
			tv3.setText("Level : " + level + " %");
			tv4.setText("Plugged : " + plugged);
			tv5.setText("Present : " + present);
			tv6.setText("Scale : " + scale);
			tv7.setText("Status : " + status);
			tv8.setText("Technology : " + technology);
			tv9.setText("Temperature : " + temperature);
			tv10.setText("Voltage : " + voltage);

		}

	};

	/**
	 * The receiver is registered here and unregistered in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.battery);
		// The battery-changed broadcast is sticky, so registering delivers the current state at
		// once and the views fill without waiting for a change.
		registerReceiver(mBatInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBatInfoReceiver);
	}
}
