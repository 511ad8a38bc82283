/*
 * Base activity that requests a window without a title bar; subclasses must call super.onCreate
 * before setContentView, since window features must be requested before content is set.
 */
package com.solmeren.starcabtaxibookingapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class AppBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	
}
