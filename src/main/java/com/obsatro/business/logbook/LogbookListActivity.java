/*
 * Shows the logbook for one object in three action-bar tabs. Each tab is a LogbookListFragment for
 * the same object with a different list type: to-do, all or filter. The activity reads the
 * object's id, name and creation time from the launching intent, adds a sync fragment on first
 * creation, and restores the selected tab after recreation. Edits returned from the detail screen
 * reach onEntryChecked, which updates the to-do and all lists. Menu actions go to the fragment of
 * the selected tab, and both Back and Up lead to the home screen.
 */
package com.obsatro.business.logbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.obsatro.business.commons.model.TimeDirection;
import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.tasks.BaseActivity;
import com.obsatro.business.commons.ui.ActionBarTabPager;
import com.obsatro.business.commons.ui.DateSelectionDialog;
import com.obsatro.business.commons.util.MessageDialogFragment;
import com.obsatro.business.logbook.tasks.CollectUnsyncedTask;
import com.obsatro.business.logbook.tasks.LoadRangeEntriesTask;
import com.obsatro.business.logbook.tasks.LogbookAppService;
import com.obsatro.business.logbook.ui.EntryCheckedListener;

public class LogbookListActivity extends BaseActivity implements EntryCheckedListener {

    /**
     * -1 means no saved tab. It is read from the saved bundle in initView and written in
     * onSaveInstanceState.
     */
    private int selectedTab = -1;
    private String objectUid;
    private String objectName;
    private Long createdOn;
    private ViewPager viewPager;
    private ActionBarTabPager tabPagerAdapter;

    @Override
    protected final int getLayoutResId() {
        return R.layout.fragment_viewpager_activity;
    }

    @Override
    public final void initView(Bundle savedInstanceState) {

        // The sync fragment is added only on first creation, because the fragment manager restores
        // it after recreation; adding it again would create a second instance under the same tag.
        if (savedInstanceState == null) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(LogbookSyncController.newInstance(), "llscwf");
            transaction.commit();
        }

        selectedTab = savedInstanceState == null ? -1 : savedInstanceState.getInt("tab", -1);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);

        objectUid = getIntent().getStringExtra("OBJECT_UID_KEY");
        objectName = getIntent().getStringExtra("OBJECT_NAME_KEY");
        // Without a creation time in the intent, it defaults to one day before now.
        createdOn = getIntent().getLongExtra(
            "LOGBOOK_CREATED_ON_KEY",
            System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);

        actionBar.setTitle(objectName);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        viewPager = (ViewPager) findViewById(R.id.pager);

        tabPagerAdapter = new ActionBarTabPager(this, viewPager);

        // Each tab gets its own Bundle with the same object id and creation time; only the list
        // type differs. The qualifier passed to addTab is the same value later given to
        // findFragment for that tab.
        final Bundle todoArgs = new Bundle();
        todoArgs.putString("OBJECT_UID_KEY", objectUid);
        todoArgs.putSerializable("LIST_TYPE_KEY", LogbookListFragment.ListType.TODO);
        todoArgs.putLong("LOGBOOK_CREATED_ON_KEY", createdOn);
        tabPagerAdapter.addTab(
            actionBar.newTab().setText(R.string.logbook_list_unconfirmed_tab_title_unconfirmed), LogbookListFragment.class,
            todoArgs, LogbookListFragment.todoQualifier);

        final Bundle allArgs = new Bundle();
        allArgs.putString("OBJECT_UID_KEY", objectUid);
        allArgs.putSerializable("LIST_TYPE_KEY", LogbookListFragment.ListType.ALL);
        allArgs.putLong("LOGBOOK_CREATED_ON_KEY", createdOn);
        tabPagerAdapter.addTab(
            actionBar.newTab().setText(R.string.logbook_list_all_tab_title), LogbookListFragment.class, allArgs,
            LogbookListFragment.allQualifier);

        final Bundle filterArgs = new Bundle();
        filterArgs.putString("OBJECT_UID_KEY", objectUid);
        filterArgs.putSerializable("LIST_TYPE_KEY", LogbookListFragment.ListType.FILTER);
        filterArgs.putLong("LOGBOOK_CREATED_ON_KEY", createdOn);
        tabPagerAdapter.addTab(
            actionBar.newTab().setText(R.string.logbook_list_filter_tab_title), LogbookListFragment.class, filterArgs,
            LogbookListFragment.filterQualifier);

        // Tab indexes follow the order of the addTab calls (0 to-do, 1 all, 2 filter), and
        // onOptionsItemSelected relies on that order.
        if (selectedTab == -1) {
            actionBar.setSelectedNavigationItem(0);
        } else {
            // rotation ..
            actionBar.setSelectedNavigationItem(selectedTab);
        }
    }

    /**
     * Request code 0 marks a detail edit, and onActivityResult handles its result.
     */
    public final void openEntryDetail(final TripEntry entry) {

        final Intent editIntent = new Intent(getApplicationContext(), LogbookDetailActivity.class);
        editIntent.putExtra("LOGBOOK_ENTRY_KEY", entry);
        editIntent.putExtra("LOGBOOK_CREATED_ON_KEY", createdOn);
        editIntent.putExtra("OBJECT_NAME_KEY", objectName);
        startActivityForResult(editIntent, 0);
    }

    /**
     * Applies a checked or edited entry to the to-do list. A mode change reloads the range around
     * the entry, a modified entry is removed, and any other entry is added. The all list, when
     * present, always gets addEntry. The to-do fragment must be present, while a missing all
     * fragment is skipped.
     */
    @Override
    public final void onEntryChecked(final TripEntry entry, boolean hasModeChanged) {
        LogbookListFragment todoFragment = (LogbookListFragment) findFragment(LogbookListFragment.todoQualifier);

        if (hasModeChanged) {
            // The reload keeps the to-do fragment's own list type, creation time and filter items,
            // and searches both ways in time from the entry's end time.
            todoFragment.reloadList(new LoadRangeEntriesTask(todoFragment.objectUid, entry.endTimeInMs, todoFragment.listType,
                TimeDirection.PAST_OR_FUTURE, todoFragment.createdOn, null, todoFragment.filterItems, true));
        } else if (entry.isModified()) {
            todoFragment.deleteEntry(entry);
        } else {
            todoFragment.addEntry(entry);
        }

        LogbookListFragment allFragment = (LogbookListFragment) findFragment(LogbookListFragment.allQualifier);
        if (allFragment != null) {
            allFragment.addEntry(entry);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Code 0 returns from the detail screen. Code 1 reloads the all and to-do tabs, whichever
        // of them exist, regardless of the result code.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // The entry is applied only on RESULT_OK with a non-null entry; the
                    // mode-change flag defaults to false when absent.
                    final TripEntry updatedEntry = (TripEntry) data.getSerializableExtra("LOGBOOK_ENTRY_KEY");
                    final boolean hasModeChanged =
                        data.getBooleanExtra("LOGBOOK_ENTRY_HAS_CHANGED_LBM_KEY", false);

                    if (updatedEntry != null) {
                        onEntryChecked(updatedEntry, hasModeChanged);
                    }
                }
                break;

            case 1:
                LogbookListFragment allFragment = (LogbookListFragment) findFragment(LogbookListFragment.allQualifier);
                if (allFragment != null) {
                    allFragment.reload();
                }
                // also reload the to-do fragment
                LogbookListFragment todoFragment = (LogbookListFragment) findFragment(LogbookListFragment.todoQualifier);
                if (todoFragment != null) {
                    todoFragment.reload();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        navigateUpToHome();
    }

    /**
     * When shouldUpRecreateTask is true, a new task stack is started with the home screen and this
     * activity finishes. Otherwise NavUtils navigates up to the home activity within the current
     * task.
     */
    private void navigateUpToHome() {
        Intent upIntent = new Intent(this, HomeScreenActivity.class);
        if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
            TaskStackBuilder.create(this).addNextIntent(upIntent).startActivities();
            finish();
        } else {
            NavUtils.navigateUpTo(this, upIntent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.ab_logbook_list_menu, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Maps the selected tab index to its fragment. An index outside 0 to 2 leaves it null, and
        // then every item, Up included, goes to the superclass.
        final int currentIndex = getSupportActionBar().getSelectedNavigationIndex();
        LogbookListFragment currentFragment = null;
        switch (currentIndex) {
            case 0:
                currentFragment = (LogbookListFragment) findFragment(LogbookListFragment.todoQualifier);
                break;
            case 1:
                currentFragment = (LogbookListFragment) findFragment(LogbookListFragment.allQualifier);
                break;
            case 2:
                currentFragment = (LogbookListFragment) findFragment(LogbookListFragment.filterQualifier);
                break;

        }
        if (currentFragment != null) {
            switch (item.getItemId()) {
                case R.id.filterDialogButton:
                    final LogbookFilterDialogFragment filterFragment =
                        LogbookFilterDialogFragment.newInstance();
                    // The dialog returns its result to this fragment through getTargetFragment,
                    // using request code 0.
                    filterFragment.setTargetFragment(currentFragment, 0);
                    filterFragment.show(((LogbookListActivity) currentFragment.getParentActivity()).getSupportFragmentManager(),
                        "fd");
                    return true;
                case R.id.calendarPicker:
                    // The date picker opens at today's date and allows any date to be picked. It
                    // is stored on the fragment before it is shown.
                    Time now = new Time();
                    now.setToNow();
                    DateSelectionDialog dateSelectionDialog =
                        new DateSelectionDialog(currentFragment.getParentActivity(),
                            new DateSelectionListener(currentFragment),
                            now.year, now.month, now.monthDay,
                            DateSelectionDialog.DateConstraint.ANY);
                    currentFragment.dateSelectionDialog = dateSelectionDialog;
                    currentFragment.dateSelectionDialog.show();
                    return true;
                case R.id.gotoTop:
                    currentFragment.reload();
                    return true;
                case android.R.id.home:
                    navigateUpToHome();
                    return true;
                case R.id.sendPDFViaEmail:
                    LogbookContext logbookContext = new LogbookContext(currentFragment.getParentActivity());

                    // With no stored report names, a message dialog is shown instead of the send
                    // dialog, and the item still counts as handled.
                    if (logbookContext.reportNames.size() == 0) {
                        MessageDialogFragment noReportsDialog =
                            MessageDialogFragment.newInstance(R.string.no_reports_available_title,
                                R.string.no_reports_available);
                        noReportsDialog.show(currentFragment.getFragmentManager(), "nra_error");
                    } else {
                        SendReportDialogFragment sendReportDialogFragment = SendReportDialogFragment.newInstance();
                        sendReportDialogFragment.setTargetFragment(currentFragment, 0);
                        sendReportDialogFragment.show(((LogbookListActivity) currentFragment.getParentActivity()).getSupportFragmentManager(),
                            "slrd");
                    }
                    return true;
                case R.id.forceLogbookSync:
                    ((LogbookAppService) currentFragment.service).immediateQueue.execute(
                        new CollectUnsyncedTask(true, currentFragment.objectUid), currentFragment);
                    return true;

                default:
                    return super.onOptionsItemSelected(item);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The field is updated too, but after recreation initView reads the value from the bundle.
        selectedTab = getSupportActionBar().getSelectedNavigationIndex();
        outState.putInt("tab", selectedTab);
    }
}
