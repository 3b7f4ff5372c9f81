/*
 * Shows the settings screen and keeps references to its two text labels and two spinners,
 * attaching no adapter or listener to them in this code.
 */
package com.ixdeto.flash;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Spinner;
import android.widget.TextView;

public class Setting extends Activity {
	TextView textColor,default_layout;
	Spinner def_layout,background_image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		
		// These lookups must come after setContentView, since before it the window has no views to
		// find.
		default_layout=(TextView)findViewById(R.id.textView2);
		textColor=(TextView)findViewById(R.id.text_color);
		background_image=(Spinner)findViewById(R.id.spinner2);
		def_layout=(Spinner)findViewById(R.id.spinner1);	

	}

}
