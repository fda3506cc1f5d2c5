/*
 * Base activity that records the device screen class, inflates the layout the subclass names, lets
 * the subclass set up its views, then keeps the soft keyboard hidden.
 */
package com.obsatro.business.commons.tasks;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.WindowManager;

import com.obsatro.business.commons.util.DeviceScreenClass;

public abstract class BaseActivity extends ActionBarActivity {

	public DeviceScreenClass.ScreenClass screenClass;

	/**
	 * Unchecked cast to whatever fragment type the caller expects; a tag bound to another type
	 * fails with ClassCastException at the call site, and an unknown tag gives null.
	 */
	protected final <FRAGMENT extends ServiceFragmentContract<?, ?>> FRAGMENT findFragment(String tag){
		return (FRAGMENT) getSupportFragmentManager().findFragmentByTag(tag);
	}

	protected abstract int getLayoutResId();

	public void initView(Bundle savedInstanceState){		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so it is already available while the framework restores state
		// and when initView runs.
		screenClass = DeviceScreenClass.getSizeClass(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());
		// Runs after setContentView, so the layout's views exist; savedInstanceState is null on
		// first creation.
		initView(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

}
