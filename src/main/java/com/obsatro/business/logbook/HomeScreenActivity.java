package com.obsatro.business.logbook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.obsatro.business.commons.model.ObjectSummary;
import com.obsatro.business.commons.tasks.BaseActivity;
import com.obsatro.business.commons.util.DialogResultListener;
import com.obsatro.business.commons.util.MessageDialogFragment;
import com.obsatro.business.extern.core.Session;
import com.obsatro.business.logbook.tasks.LogbookAppService;
import com.obsatro.business.logbook.tasks.LoadLibraryTask;

/**
 * Activity that handles the manage logbook screen.
 */
public class HomeScreenActivity extends BaseActivity {

    /**
     * Bundle key under which showConfirmDialog stores the uid of the object being confirmed.
     */
    public static final String objectUidExtra = HomeScreenActivity.class.getName() + ".objectUid";

    @Override
    protected final int getLayoutResId() {
        return R.layout.fragment_activity;
    }

    @Override
    public final void initView(Bundle savedInstanceState) {
        // if the user previously logged in go directly to the manage logbook
        // view otherwise show the login view

        final Session session = Session.load(getApplicationContext());
        LogbookContext logbookContext = new LogbookContext(getApplicationContext());
        // Fragments are created only on first start; after recreation the fragment manager
        // restores them.
        if (savedInstanceState == null) {
            // Only a complete stored session leads past the login. A missing or incomplete session
            // shows the login fragment.
            if ((session != null) && session.isComplete()) {
                // without a selected driver the driver selection is shown first
                if (logbookContext.driverNo == null) {
                    showStartupFragment();
                } else {
                    showHomeFragment();
                }
            } else {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragmentHostPanel, LoginFragment.newInstance(), "lf");
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Display a confirmation dialog for the object that was selected in the log
     * book list UI.
     * 
     * @param fragment
     *            The fragment that asks the question.
     * @param summary
     *            The {@link ObjectSummary} instance that shall be checked.
     * @param args
     *            Optional arguments that should be passed to the dialog
     *            fragment.
     */
    public final <T extends Fragment & DialogResultListener> void showConfirmDialog(T fragment, ObjectSummary summary,
            Bundle args) {
        // The caller's bundle is reused and gets the object uid added, so the dialog result can
        // identify the object.
        if (args == null) {
            args = new Bundle();
        }
        args.putString(objectUidExtra, summary.objectUid);
        MessageDialogFragment question = MessageDialogFragment.newTitledInstance(summary.getDisplayName(),
                Integer.valueOf(R.string.yes), Integer.valueOf(R.string.no), args);
        // The result is delivered to the asking fragment through its DialogResultListener.
        question.setTargetFragment(fragment, 0);
        question.show(getSupportFragmentManager(), null);
    }

    /**
     * Ask the user to select the vehicle for the next trip.
     * 
     * @param fromHomescreen
     *            If <code>true</code> the transaction is added to the back
     *            stack.
     */
    public final void showVehicleFragment(boolean fromHomescreen) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentHostPanel, NextTripVehicleFragment.newInstance(fromHomescreen), "svfntlf");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // From the home screen the vehicle picker is pushed so back returns there. Otherwise it
        // replaces the current screen.
        if (fromHomescreen) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the home fragment.
     */
    public final void showHomeFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentHostPanel, HomeScreenFragment.newInstance(), "hsf");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the the LogbookList for the given vehicle.
     * 
     * @param vehicleUid
     *            The UID of the vehicle to show the logbooks for.
     */
    public final void showLogbookListFragment(final String vehicleUid) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentHostPanel, ManageLogbookFragment.newInstance(vehicleUid), "lllf");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
    
    /**
     * Shows the driver selection fragment.
     */
    public final void showStartupFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentHostPanel, DriverSelectionFragment.newInstance(), "sdlf");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Navigate to logbook website
     */
    public void gotoWebsite(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://business.example/")));
    }

    /**
     * Any returned activity result makes the home fragment requery records for its selection. The
     * request code and result are ignored, and nothing happens before the service is bound.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        HomeScreenFragment home = (HomeScreenFragment) findFragment("hsf");
        if ((home != null) && (home.service != null)) {
            ((LogbookAppService) home.service).immediateQueue.execute(new LoadLibraryTask(home.logbookData.driver.driverNo),
                    home);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() on the latest intent, so extras from widget taps reach the fragments.
        setIntent(intent);
    }
}
