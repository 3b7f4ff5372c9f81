/*
 * Screen that only inflates the animate layout when created; it adds no behavior beyond the base
 * Activity.
 */
package com.ixdeto.flash;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

public class Animation extends Activity {

	TextView result;
	EditText message;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.animate);
	}
}
