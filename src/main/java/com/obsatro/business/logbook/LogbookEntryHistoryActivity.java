/*
 * Hosts the edit history of a single trip. initView reads the trip id from the TRIP_ID_KEY extra
 * and, on first creation only, places a LogbookEntryHistoryListFragment for it in the host panel.
 * The action-bar home button simply finishes the activity.
 */
package com.obsatro.business.logbook;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.obsatro.business.commons.tasks.BaseActivity;

/**
 * Activity that handles the history for a single logbook entry
 */
public class LogbookEntryHistoryActivity extends BaseActivity {

	private String tripId;

	@Override
	protected final int getLayoutResId() {
		return R.layout.fragment_activity;
	}

	@Override
	public final void initView(Bundle savedInstanceState) {
		tripId = getIntent().getStringExtra("TRIP_ID_KEY");
		// A recreated activity keeps the fragment restored by the fragment manager, so the
		// fragment is added only when there is no saved state.
		if (savedInstanceState == null) {
			FragmentTransaction detailTransaction = getSupportFragmentManager().beginTransaction();
			detailTransaction.replace(R.id.fragmentHostPanel, LogbookEntryHistoryListFragment.newInstance(tripId),
					"lehlf");
			detailTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			detailTransaction.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
