/*
 * Shows one logbook entry. initView reads the entry, the title and the logbook creation time from
 * the launch intent, then adds the detail fragment tagged "ulef" and, on large enough screens with
 * v2 maps, a trip map. The back button and the action-bar home button both go through
 * handleBackPressed, which may show the fragment's save dialog instead of leaving. finish returns
 * the saved trip to the caller together with whether its log flag changed.
 */
package com.obsatro.business.logbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.tasks.BaseActivity;
import com.obsatro.business.commons.util.DeviceScreenClass;
import com.obsatro.business.maps.api.MapsChecker;

/**
 * Activity that shows the details of a logbook entry.
 */
public class LogbookDetailActivity extends BaseActivity {

	private TripEntry logbookEntry;

	/**
	 * Set from the intent in initView. Because -1 is the value for a missing extra and throws, a
	 * created activity always holds a real time stamp.
	 */
	private Long createdOn;

	/**
	 * Called to handle back pressed on the action bar or button of the Android
	 * device
	 * 
	 * @return <code>true</code>, if navigation is allowed. <code>false</code>,
	 *         if the save dialog was shown instead.
	 */
	private boolean handleBackPressed() {
		LogbookEntryDetailFragment detailFragment = (LogbookEntryDetailFragment) getSupportFragmentManager()
				.findFragmentByTag("ulef");

		// The save dialog replaces navigation only when the detail fragment exists, no fragment is
		// on the back stack and its fields are prefilled. In every other case navigation goes
		// ahead.
		if ((detailFragment != null)
				&& (getSupportFragmentManager().getBackStackEntryCount() == 0)
				&& detailFragment.fieldsPrefilled) {
			detailFragment.showSaveDialog();
			return false;
		}
		return true;
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.logbook_detail_activity;
	}

	@Override
	public final void initView(Bundle savedInstanceState) {

		getSupportActionBar().setDisplayShowTitleEnabled(true);

		logbookEntry = (TripEntry) getIntent().getSerializableExtra(
				"LOGBOOK_ENTRY_KEY");

		// we will show the name of the logbook itself
		getSupportActionBar().setTitle(
				getIntent().getStringExtra("OBJECT_NAME_KEY"));
		// -1L is the default when the extra is missing, and that case aborts creation with an
		// IllegalStateException.
		createdOn = getIntent().getLongExtra(
				"LOGBOOK_CREATED_ON_KEY", -1L);
		if (createdOn == -1) {
			throw new IllegalStateException("logbook created time stamp missing");
		}

		// Fragments are added only on first creation; after recreation the fragment manager
		// restores them, and adding them again would stack duplicates.
		if (savedInstanceState == null) {
			// show the embedded map on screens of at least small tablet size
			if (MapsChecker.isMapsInstalled(getApplicationContext())
					&& (MapsChecker.getMapVersion(this, false) == MapsChecker.MapsState.v2)
					&& (screenClass.minWidthDp >= DeviceScreenClass.ScreenClass.SmallTablet.minWidthDp)) {

				FragmentTransaction map = getSupportFragmentManager()
						.beginTransaction();

				TripMapFragment mapFragment = new TripMapFragment();
				map.replace(R.id.mapFragmentHostPanel, mapFragment,
						"mf");
				map.setTransition(FragmentTransaction.TRANSIT_NONE);
				map.commitAllowingStateLoss();
			}

			FragmentTransaction detail = getSupportFragmentManager()
					.beginTransaction();

			detail.add(R.id.fragmentHostPanel,
					LogbookEntryDetailFragment.newInstance(logbookEntry.tripId),
					"ulef");

			detail.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

			detail.commit();
		}
	}
	
	@Override
	public void finish() {
		LogbookEntryDetailFragment detailFragment = (LogbookEntryDetailFragment) getSupportFragmentManager()
				.findFragmentByTag("ulef");
		// The caller gets RESULT_OK and the extras only if the fragment reports a save. The flag
		// is true when the saved trip's logFlag differs from that of the entry the activity was
		// started with.
		if (detailFragment != null && detailFragment.saved) {
			Intent intent = new Intent();
			intent.putExtra("LOGBOOK_ENTRY_KEY", detailFragment.entry.trip);
			intent.putExtra("LOGBOOK_ENTRY_HAS_CHANGED_LBM_KEY",
					logbookEntry.logFlag != detailFragment.entry.trip.logFlag);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {

		if (handleBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			// Up behaves like back, but it finishes the activity when the detail fragment is at
			// the root and pops the back stack otherwise.
			if (handleBackPressed()) {
				LogbookEntryDetailFragment detailFragment = (LogbookEntryDetailFragment) getSupportFragmentManager()
						.findFragmentByTag("ulef");

				if ((detailFragment != null)
						&& (getSupportFragmentManager().getBackStackEntryCount() == 0)) {
					finish();
				} else {
					getSupportFragmentManager().popBackStackImmediate();
				}
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// the embedded map needs the Google Play Services; remove its panel
		// if they are not available
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
			// Without Play Services the map host panel is removed from its parent. The null check
			// covers layouts that have no such panel.
			final View mapFragmentHostPanel = findViewById(R.id.mapFragmentHostPanel);
			if (mapFragmentHostPanel != null) {
				((ViewGroup) mapFragmentHostPanel.getParent()).removeView(mapFragmentHostPanel);
			}
		}
	}
}
