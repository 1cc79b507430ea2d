/*
 * An Activity that is its own click listener; onClick has an empty body.
 */
package com.example.pianodemo;

import android.app.Activity;
import android.view.View;

public class StaveActivity extends Activity implements View.OnClickListener{


	@Override
	public void onClick(View v) {		
	}
}
