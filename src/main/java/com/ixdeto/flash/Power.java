package com.ixdeto.flash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Toggles the screen between a white, full-brightness light
 * and a dark, dimmed background.
 */

public class Power extends Activity {
	RelativeLayout rl;
	Button power_on;
	/**
	 * Click counter whose parity picks the next state; starting at 2 (even) makes the first click
	 * turn the light on.
	 */
	int i=2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.power);
		
		rl	 = (RelativeLayout)findViewById(R.id.rl);
		power_on=(Button)findViewById(R.id.button1);

		power_on.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Even count switches to the white, full-brightness light; odd count switches back
				// to the dark, dimmed screen.
				if(i%2==0){
					rl.setBackgroundColor(Color.WHITE);
					power_on.setBackgroundResource(R.drawable.power_off1);
					// Changed attributes take effect only once passed back through setAttributes.
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					// Brightness applies only to this window, here at full; 0.2f below is a dim
					// but visible level.
					lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
					getWindow().setAttributes(lp);


				}
				else{
					rl.setBackgroundResource(R.drawable.black_bg1);
					power_on.setBackgroundResource(R.drawable.power_on1);
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.screenBrightness = .2f;
					getWindow().setAttributes(lp);

				}

				i++;
			}

		});



	}



}
