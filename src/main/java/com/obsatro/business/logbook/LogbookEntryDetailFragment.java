/*
 * Shows one logbook trip for editing and saves the user's contact, purpose, comment, reason and
 * trip mode. createLoader either starts a LoadTripTask or rebinds the cached entry, and bindEntry
 * fills the header, mode buttons, suggestion spinners and text fields. Text watchers and mode
 * selection keep two shared flags, fieldsPrefilled and pastedMode, which decide whether a mode
 * change clears the fields and which paste or undo menu items appear. Saving runs a SaveTripTask
 * whose listener stores the values as the last trip context for later pastes and closes the
 * activity. Background task results come back through four listener classes registered in
 * createLoader.
 */
package com.obsatro.business.logbook;

import static com.obsatro.business.logbook.model.LogbookErrorCode.CONTACT_AND_PURPOSE_MISSING;
import static com.obsatro.business.logbook.model.LogbookErrorCode.CONTACT_MISSING;
import static com.obsatro.business.logbook.model.LogbookErrorCode.PURPOSE_MISSING;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.obsatro.business.commons.model.ContactEntry;
import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.model.TripPurpose;
import com.obsatro.business.commons.tasks.ActivityRunnable;
import com.obsatro.business.commons.tasks.ErrorDisplayer.ErrorAction;
import com.obsatro.business.commons.tasks.ListenerRegistry;
import com.obsatro.business.commons.tasks.TaskChain;
import com.obsatro.business.commons.tasks.TaskHandlerInfo;
import com.obsatro.business.commons.tasks.TaskResultListener;
import com.obsatro.business.commons.tasks.TaskState;
import com.obsatro.business.commons.tasks.TaskStatusListener;
import com.obsatro.business.commons.ui.TextChangeWatcher;
import com.obsatro.business.commons.util.DateTimeUtils;
import com.obsatro.business.commons.util.DeviceScreenClass;
import com.obsatro.business.commons.util.MessageDialogFragment;
import com.obsatro.business.commons.util.MessageDialogListener;
import com.obsatro.business.commons.util.ViewHelper.StyledText;
import com.obsatro.business.logbook.model.LogbookItem;
import com.obsatro.business.logbook.tasks.LoadContactTask;
import com.obsatro.business.logbook.tasks.LoadContactsTask;
import com.obsatro.business.logbook.tasks.LoadTracksTask;
import com.obsatro.business.logbook.tasks.LogbookAppService;
import com.obsatro.business.logbook.tasks.LoadTripTask;
import com.obsatro.business.logbook.tasks.SaveTripTask;
import com.obsatro.business.logbook.tasks.SaveTripTask.SaveTripResult;
import com.obsatro.business.logbook.ui.AutoCompleteTextViewDrawable;
import com.obsatro.business.logbook.ui.LogbookMarkerHandler;
import com.obsatro.business.logbook.ui.LogbookModeButtons;
import com.obsatro.business.logbook.ui.ModeSelectedListener;
import com.obsatro.business.logbook.ui.OnDrawableClickListener;
import com.obsatro.business.logbook.ui.PhoneContactAdapter;
import com.obsatro.business.logbook.ui.SuggestionAdapter;
import com.obsatro.business.logbook.ui.SuggestionAdapter.Suggestion;
import com.obsatro.business.logbook.ui.SuggestionAdapter.SuggestionType;
import com.obsatro.business.logbook.ui.SuggestionEntryBinder;
import com.obsatro.business.logbook.ui.filter.FilterItem;
import com.obsatro.business.maps.api.MapsChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing a logbook entry. The trip details can be edited and
 * saved.
 */
public final class LogbookEntryDetailFragment extends
        ActivityFragment<LogbookDetailActivity> implements
        MessageDialogListener, ModeSelectedListener {

    /**
     * Becomes true on any edit of the four text fields or on a mode selection, and is reset to
     * false at the end of bindEntry; while it is false, onModeSelected empties all fields.
     */
    boolean fieldsPrefilled;
    /**
     * Set to true by SaveResultListener once a save has completed.
     */
    boolean saved;
    /**
     * Read from the fragment arguments in createLoader and passed to the history activity under
     * the same key.
     */
    private String tripId;
    /**
     * Stays null until the first LoadTripTask result arrives; createLoader and onCreateOptionsMenu
     * use null to mean the entry is not loaded yet.
     */
    LogbookItem entry;
    private LogbookContext logbookContext;
    /**
     * Filters taken from the LogbookContext built in onAttach and passed on to LoadTripTask.
     */
    private List<FilterItem<?>> filterItems;
    /**
     * Mode chosen by the user or derived in bindEntry; bindEntry only sets it while it is null, so
     * a choice survives a rebind of the same entry.
     */
    private TripPurpose currentMode;
    /**
     * Mode that was active before "paste last trip", or UNKNOWN when no paste can be undone; it
     * decides whether the paste or undo menu item is shown.
     */
    private TripPurpose pastedMode = TripPurpose.UNKNOWN;
    /**
     * Index 0 belongs to the contact field and index 1 to the purpose field; textIds uses the same
     * order.
     */
    private static final int[] spinnerIds = { R.id.contactSuggestionsSpinner,
            R.id.purposeSuggestionsSpinner };
    private static final int[] textIds = { R.id.contactAutoCompleteTextView,
            R.id.purposeEditText };
    /**
     * Watchers currently attached to the contact and purpose fields, kept so bindEntry can detach
     * them before binding new ones.
     */
    private SpinnerTextWatcher[] spinnerWatchers = new SpinnerTextWatcher[2];
    private TextChangeWatcher commentWatcher;
    
    // State for copy-paste option
    private String savedContact;
    /**
     * Field values captured just before a paste, restored by the undo menu item.
     */
    private String savedPurpose;
    private String savedComment;
    private String savedReason;
    /**
     * Reason text captured in save() so SaveResultListener can store it with the last trip
     * context.
     */
    String reason;

    /**
     * Links a suggestion spinner with its text field: picking a regular spinner item writes its
     * text into the field, and typing by the user switches the spinner to its last, custom entry.
     */
    private final class SpinnerTextWatcher extends TextChangeWatcher implements
            AdapterView.OnItemSelectedListener {

        private final int textId;
        private final int spinnerId;
        /**
         * Three states: false after a spinner item was written into the field, true once that
         * change has passed, null after the spinner was switched to the custom entry, which stops
         * further switching until another item is picked.
         */
        private Boolean userTyped = false;

        public SpinnerTextWatcher(int textId, int spinnerId) {
            this.textId = textId;
            this.spinnerId = spinnerId;
        }

        @Override
        protected void onTextValueChanged(String text) {
            // Runs only for an edit made after the spinner-driven change, so picking an item does
            // not immediately select the custom entry.
            if (userTyped != null && userTyped) {
                Spinner spinner = (Spinner) fragmentViewTool
                        .getView(spinnerId);
                // Selecting the last position calls onItemSelected with the custom entry, which
                // leaves the text untouched.
                spinner.setSelection(spinner.getCount() - 1);
                // Set to null before restyling the text, because setStyledText changes the text
                // again and would otherwise re-enter this branch.
                userTyped = null;
                fragmentViewTool.setStyledText(textId, new StyledText(text.toString(), 0));
                ((EditText) fragmentViewTool.getView(textId)).setSelection(text.length());
            }
            fieldsPrefilled = true;
            // Any edit to the contact or purpose field invalidates the snapshot taken for undoing
            // a paste, so the undo item is hidden again.
            if (pastedMode != TripPurpose.UNKNOWN) {
                pastedMode = TripPurpose.UNKNOWN;
                getParentActivity().invalidateOptionsMenu();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // The flip happens after the super call, so whatever the super call does with this
            // change runs while the flag is still false; a null flag is never changed here.
            if (userTyped != null && !userTyped) {
                userTyped = true;
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view,
                int position, long id) {
            // Picking the custom entry keeps whatever the user typed.
            if (position != adapterView.getCount() - 1) { // last one is a
                                                          // special irregular
                                                          // "custom" entry:
                userTyped = false;
                fragmentViewTool.setStyledText(textId, new StyledText(adapterView.getAdapter()
                        .getItem(position).toString(), 2));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * Factory method for LogbookEntryDetailFragment
     * <p/>
     * The id of the trip to be loaded from storage is set as fragment
     * parameter.
     * 
     * @param tripId
     *            Id of the trip to load
     * @return New instance of LogbookEntryDetailFragment
     */
    public static LogbookEntryDetailFragment newInstance(String tripId) {
        // The trip id travels in the argument bundle and is read back in createLoader with the
        // same key.
        LogbookEntryDetailFragment fragment = new LogbookEntryDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TRIP_ID_KEY", tripId);
        fragment.setArguments(bundle);
        return fragment;
    }

    final LogbookApplication getLogbookApplication() {
        return (LogbookApplication) service.getApplication();
    }

    /**
     * Fills every view from a loaded entry and re-creates the text watchers; it runs on each load
     * result and also from createLoader when the entry is already cached.
     */
    private void bindEntry(LogbookItem entry) {
        this.entry = entry;
        // set entry date
        fragmentViewTool.setText(R.id.dateSectionHeaderTextView,
                DateTimeUtils.formatDayLabel(entry.trip.endTimeInMs, getParentActivity(),
                        R.color.text_tomtom));

        // set header and time:
        new SuggestionEntryBinder(logbookContext, this, entry.suggestions).bindEntry(
                fragmentViewTool, entry.trip);
        // check if a logbook mode is given in the trip suggestions
        fragmentViewTool.hide(new int[] { R.id.setLogbookNotSupportedText });
        // A mode is present in the trip suggestions only when their mode field is set; that value
        // is read as the logbook mode.
        boolean logbookSupported = entry.suggestions != null
                && entry.suggestions.mode != null;
        // Stays null when the suggestions carry no mode.
        TripPurpose logbookMode = null;
        if (logbookSupported) {
            logbookMode = entry.suggestions.mode;
        }

        // select/disable buttons according to log modes:
        // and update logbookInfoText icon for mode switch alert
        if (logbookMode != null && entry.trip.logFlag != logbookMode) {
            // set logbook mode switch alert icon:
            if (currentMode == null) {
                currentMode = logbookMode;
            }
            switch (logbookMode) {
            case BUSINESS:
                fragmentViewTool.setDrawables(
                        R.id.logbookModeSectionHeaderTextView,
                        R.drawable.business_logbookmode_switch_alert_small_dummy,
                        0);
                break;
            case PRIVATE:
                fragmentViewTool.setDrawables(
                        R.id.logbookModeSectionHeaderTextView,
                        R.drawable.private_logbookmode_switch_alert_small_dummy,
                        0);
                break;
            case COMMUTE:
                fragmentViewTool.setDrawables(
                        R.id.logbookModeSectionHeaderTextView,
                        R.drawable.commute_logbookmode_switch_alert_small_dummy,
                        0);
                break;
            default:
                break;
            }
        } else {
            // Modes agree or none is suggested: the alert icon is cleared and the stored flag is
            // preselected.
            fragmentViewTool.setDrawables(R.id.logbookModeSectionHeaderTextView, 0, 0);
            if (currentMode == null) {
                currentMode = entry.trip.logFlag;
            }
        }
        // Buttons are rebuilt with this fragment as listener, so a tap comes back through
        // onModeSelected.
        new LogbookModeButtons(getParentActivity(), fragmentViewTool, this, currentMode)
                .refreshButtons();

        // set auto complete drop down menus:
        List<SuggestionAdapter> suggestionAdapters = new ArrayList<SuggestionAdapter>(
                2);
        // For a modified trip no suggestion lists are offered and the stored contact and purpose
        // are preselected as they are.
        final boolean isModified = entry.trip.isModified();
        //selected suggestion might not come from the suggestion list if user has manually modified the record:
        String[] valuesToPreselect = new String[] { entry.trip.logContact,
                entry.trip.logPurpose };
        String endAddress = entry.trip.getAddress();
        // Contact suggestions are built when the trip is unmodified and there are suggested
        // contacts or a known end address.
        if (!isModified && (entry.suggestions != null && entry.suggestions.contacts != null && entry.suggestions.contacts.size() > 0
                || endAddress != null)) {
            
            Suggestion extraAddressSuggestion = null;
            // The suggested mode wins; the trip's log flag is only used when the suggestions give
            // none.
            boolean workMode = false;
            if(entry.suggestions != null && entry.suggestions.mode != null){
                workMode = entry.suggestions.mode == TripPurpose.BUSINESS;
            }else{
                workMode = entry.trip.logFlag == TripPurpose.BUSINESS;
            }
            // The end address is offered as an extra suggestion only for business trips.
            if (endAddress != null && workMode) {
                //offer also the end address:
                extraAddressSuggestion = new Suggestion(endAddress, getParentActivity().getString(R.string.logbook_entry_detail_end_address_from_webfleet), SuggestionType.TYPE_POSITION);
            }
            // A negative accuracy on the first suggestion makes the adapter start with an empty
            // separator entry.
            if (entry.suggestions != null && entry.suggestions.contacts != null && entry.suggestions.contacts.size() > 0
                    && entry.suggestions.contacts.get(0).accuracy < 0) {
                // Contact adapter for the case of a negative accuracy on the first suggestion; the
                // else branch builds it without a separator.
                suggestionAdapters
                .add(new SuggestionAdapter(getParentActivity(),
                        new Suggestion("", null, SuggestionType.TYPE_SEPARATOR), entry.suggestions.contacts, extraAddressSuggestion));                
            } else {
                suggestionAdapters
                .add(new SuggestionAdapter(getParentActivity(),
                        entry.suggestions != null ? entry.suggestions.contacts : null, extraAddressSuggestion));
            }
            // The first entry of the new adapter replaces the stored contact as the preselected
            // text.
            valuesToPreselect[0] = suggestionAdapters.get(0).getSuggestion(0)
                    .toString();
        } else {
            // Exactly one contact adapter is added on every path, so the purpose adapter always
            // ends up at index 1.
            suggestionAdapters.add(new SuggestionAdapter(getParentActivity(),
                    null));
        }

        // handle sync with cached contacts:
        ArrayList<ContactEntry> contacts = getLogbookApplication().phoneContacts;
        // The contact list is cached on the application; it is loaded once through
        // LoadContactsTask, and SuggestionsListener stores the result there so later binds reuse
        // it.
        if (contacts == null) {
            // load contacts, if it has never been done
            LoadContactsTask task = new LoadContactsTask();
            ((LogbookAppService) service).immediateQueue.execute(task, this);
        } else {
            setContactSuggestions(contacts);
        }

        AutoCompleteTextViewDrawable contactTextView = ((AutoCompleteTextViewDrawable) fragmentViewTool
                .getView(R.id.contactAutoCompleteTextView));
        contactTextView
                .setOnDrawableClickListener(new OnDrawableClickListener() {
                    @Override
                    public void onDrawableClick() {
                        Intent contactIntent = new Intent(
                                Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        // Request code 1 is the one onActivityResult checks to load the picked
                        // contact.
                        startActivityForResult(contactIntent, 1);
                    }
                });

        // Same rule as for contacts: purpose suggestions are used only for an unmodified trip with
        // at least one suggested purpose.
        boolean logPurposeSuggestionsAvailable = !isModified && 
                (entry.suggestions != null && entry.suggestions.purposes != null && entry.suggestions.purposes.size() > 0);
        if (logPurposeSuggestionsAvailable) {
            if (entry.suggestions.purposes.size() > 0) {
                // A negative accuracy on the first purpose suggestion adds the empty separator
                // entry at the top, as for contacts.
                if (entry.suggestions.purposes.get(0).accuracy < 0) {
                    suggestionAdapters.add(new SuggestionAdapter(
                            getParentActivity(), new Suggestion("", null, SuggestionType.TYPE_SEPARATOR),
                            entry.suggestions.purposes));
                } else {
                    suggestionAdapters.add(new SuggestionAdapter(
                            getParentActivity(), entry.suggestions.purposes));
                }

            }
            valuesToPreselect[1] = suggestionAdapters.get(1).getSuggestion(0)
                    .toString();
        } else {
            suggestionAdapters.add(
                    new SuggestionAdapter(getParentActivity(), null));
        }

        // now just bind the suggestionsAdapters with the EditText/Spinner:
        SpinnerTextWatcher[] watchers = new SpinnerTextWatcher[2];
        for (int i = 0; i < 2; i++) {
            // remove the previous watcher before binding a new one
            fragmentViewTool.removeWatcher(spinnerWatchers[i], new int[] { textIds[i] });
            watchers[i] = new SpinnerTextWatcher(textIds[i], spinnerIds[i]);
            fragmentViewTool.setText(textIds[i], valuesToPreselect[i]);
            Spinner spinner = (Spinner) fragmentViewTool
                    .getView(spinnerIds[i]);
            spinner.setAdapter(suggestionAdapters.get(i));
            spinner.setOnItemSelectedListener(watchers[i]);
            // A spinner is shown only when its adapter has typed items; otherwise only the text
            // field is visible.
            spinner.setVisibility(suggestionAdapters.get(i).hasTypedItems ? View.VISIBLE
                    : View.GONE);
            fragmentViewTool.addWatcher(watchers[i], new int[] { textIds[i] });
        }
        spinnerWatchers = watchers;

        // The comment watcher is detached while the comment is filled in, so loading the entry
        // does not set fieldsPrefilled or clear the paste state.
        fragmentViewTool.removeWatcher(commentWatcher, new int[] { R.id.commentEditText, R.id.reasonEditText });
        fragmentViewTool.setText(R.id.commentEditText, entry.trip.logComment);

        getParentActivity().invalidateOptionsMenu();
        showContent();
        // Reset after all fields were filled programmatically, so only later user edits count as
        // prefilled.
        fieldsPrefilled = false;
        commentWatcher = new TextChangeWatcher() {
            @Override
            protected void onTextValueChanged(String text) {
                fieldsPrefilled = true;
                clearPasteState();
            }
        };
        // Edits to the comment or reason field mark the form as touched and drop any pending undo
        // of a paste.
        fragmentViewTool.addWatcher(commentWatcher, new int[] { R.id.commentEditText, R.id.reasonEditText });
    }

    /**
     * Sets up autocompletion of phone contacts on the contact field; an empty or null list removes
     * the adapter.
     */
    private void setContactSuggestions(ArrayList<ContactEntry> contacts) {
        final AutoCompleteTextViewDrawable contactView = ((AutoCompleteTextViewDrawable) fragmentViewTool
                .getView(R.id.contactAutoCompleteTextView));
        if (contacts != null && contacts.size() > 0) {
            PhoneContactAdapter autocompleteAdapter = new PhoneContactAdapter(
                    this.getActivity(), contacts);
            autocompleteAdapter.notifyDataSetChanged();
            // The contact dropdown opens only after two typed characters.
            contactView.setThreshold(2);
            contactView.setAdapter(autocompleteAdapter);
        } else {
            // The cast picks the adapter overload for null.
            contactView.setAdapter((PhoneContactAdapter) null);
        }
    }

    /**
     * Starts saving the form in the background; exitAfterwards is passed to the task and is true
     * when called from the discard-or-save dialog.
     */
    private void save(final boolean exitAfterwards) {
        // don't forget to reset labels for required fields
        fragmentViewTool.setStyledText(R.id.contactLabel, new StyledText(getParentActivity()
                .getResources().getColor(R.color.text_secondary), getParentActivity()
                .getString(R.string.logbook_entry_detail_contact)));
        fragmentViewTool.setStyledText(R.id.purposeLabel, new StyledText(getParentActivity()
                .getResources().getColor(R.color.text_secondary), getParentActivity()
                .getString(R.string.logbook_entry_detail_purpose)));

        String logContact = fragmentViewTool.getText(R.id.contactAutoCompleteTextView);
        String logPurpose = fragmentViewTool.getText(R.id.purposeEditText);
        String logComment = fragmentViewTool.getText(R.id.commentEditText);
        // Kept in a field because the save result does not return the reason, yet saveLastTrip
        // needs it.
        reason = fragmentViewTool.getText(R.id.reasonEditText);
        SaveTripTask saveTripTask = new SaveTripTask(exitAfterwards, entry,
                logContact, logPurpose, logComment, reason, currentMode);

        ((LogbookAppService) service).immediateQueue.execute(saveTripTask, this);
        // Content stays hidden until the save result arrives.
        getFragmentHelper().hideContent();
    }

    /**
     * Registers the listener for each task class; a LoadTripTask is started only while no entry is
     * cached, otherwise the cached entry is rebound and no task runs.
     */
    @Override
    public ListenerRegistry<TaskStatusListener> createLoader() {
        LoadTripTask task = null;
        if (entry == null) {
            hideContent();
            tripId = getArguments().getString("TRIP_ID_KEY");
            task = new LoadTripTask(tripId, filterItems);
        } else {
            bindEntry(entry);
        }
        return new ListenerRegistry<TaskStatusListener>(this, task,
                new TaskHandlerInfo(LoadTripTask.class,
                        new EntryLoadListener()), new TaskHandlerInfo(
                        SaveTripTask.class, new SaveResultListener()),
                new TaskHandlerInfo(LoadContactTask.class,
                        new ContactSelectionListener()), new TaskHandlerInfo(
                        LoadContactsTask.class, new SuggestionsListener()));
    }

    @Override
    public void onDialogResult(int button, Bundle extra) {
        // DISCARD closes without saving and SAVE saves with exit; any other button, such as
        // cancel, leaves the screen open.
        if (button == DialogButton.DISCARD) {
            getParentActivity().finish();
        }
        if (button == DialogButton.SAVE) {
            save(true);
        }
    }

    /**
     * Called by the mode buttons; an untouched form is cleared so the fields can be filled for the
     * new mode, while a form with edits keeps its values.
     */
    @Override
    public void onModeSelected(TripPurpose mode) {
        currentMode = mode;
        clearPasteState();
        if (!fieldsPrefilled) {
            // empty all the fields
            fragmentViewTool.setStyledText(R.id.contactAutoCompleteTextView, new StyledText("", 0));
            fragmentViewTool.setStyledText(R.id.purposeEditText, new StyledText("", 0));
            fragmentViewTool.setStyledText(R.id.commentEditText, new StyledText("", 0));
            fragmentViewTool.setStyledText(R.id.reasonEditText, new StyledText("", 0));
        }
        fieldsPrefilled = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.update_logbook_entry_fragment;
    }

    /**
     * Asks whether to save, discard or cancel before leaving; the target fragment makes the dialog
     * report back through onDialogResult.
     */
    public void showSaveDialog() {
        getParentActivity();
        MessageDialogFragment saveDialog = MessageDialogFragment
                .newNotYetSavedInstance(R.string.save, R.string.discard,
                        R.string.cancel);
        saveDialog.setTargetFragment(LogbookEntryDetailFragment.this, 0);
        saveDialog.show(getParentActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getParentActivity().invalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1:
            if (resultCode == Activity.RESULT_OK) {
                // Only a successful pick is loaded; the contact is then read by LoadContactTask
                // and written into the field by ContactSelectionListener.
                Uri contactData = data.getData();
                LoadContactTask task = new LoadContactTask(contactData);
                ((LogbookAppService) service).immediateQueue.execute(task, this);
            }
            break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built here so filterItems is ready when createLoader starts the LoadTripTask.
        logbookContext = new LogbookContext(getParentActivity());
        filterItems = logbookContext.filterItems;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Before the entry has loaded, no logbook items are added to the menu.
        if (entry != null) {
            inflater.inflate(R.menu.ab_logbook_entry_detail_menu, menu);

            // The track item is removed when a trip coordinate is missing, when maps are not
            // installed, or on a screen at least as wide as a small tablet with maps v2; && binds
            // tighter than ||, so the width and version checks form one case.
            if (entry.trip.endCoordinate == null
                    || entry.trip.startCoordinate == null
                    || getParentActivity().screenClass.minWidthDp >= DeviceScreenClass.ScreenClass.SmallTablet.minWidthDp
                    && MapsChecker.getMapVersion(getParentActivity(), false) == MapsChecker.MapsState.v2
                    || !MapsChecker.isMapsInstalled(getParentActivity())) {
                menu.removeItem(R.id.showTrack);
            }
            // A fresh LogbookContext reads the last saved trip context, which SaveResultListener
            // writes after each save.
            LogbookContext lastTrip = new LogbookContext(getActivity());

            // Paste is offered only when a last trip context exists and no paste is pending; undo
            // is offered only while one is pending.
            if (lastTrip.mode == TripPurpose.UNKNOWN
                    || pastedMode != TripPurpose.UNKNOWN) {
                menu.removeItem(R.id.pasteLastTrip);
            }

            if (pastedMode == TripPurpose.UNKNOWN) {
                menu.removeItem(R.id.undoPasteLastTrip);
            }

            MenuItem saveItem = menu.findItem(R.id.save);
            // A trip that was never modified gets the confirm label and icon, otherwise the save
            // label and icon are used.
            if (entry.trip.modifiedOnInMs == null) {
                saveItem.setIcon(R.drawable.ok_white_dummy);
                String save = getActivity().getString(R.string.confirm)
                        .toLowerCase();
                char first = save.charAt(0);
                // Only the leading character is upper-cased; "confirm" becomes "Confirm".
                save = Character.toUpperCase(first) + save.substring(1);
                saveItem.setTitle(save);
            } else {
                saveItem.setTitle(R.string.save);
                saveItem.setIcon(R.drawable.save_dummy);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.save:
            // Saves without the exit flag; the save result listener still finishes the activity
            // once the save succeeds.
            save(false);
            return true;
        case R.id.showLogbookHistory:
            Intent intentHistory = new Intent(
                    LogbookEntryDetailFragment.this.getParentActivity(),
                    LogbookEntryHistoryActivity.class);
            intentHistory.putExtra("TRIP_ID_KEY", tripId);
            startActivity(intentHistory);
            return true;
        case android.R.id.home:
            // The up button asks whether to save before leaving instead of going back right away.
            showSaveDialog();
            return true;
        case R.id.showTrack:
            LogbookDetailActivity activity = getParentActivity();
            TripEntry logbookEntry = entry.trip;

            switch (MapsChecker.getMapVersion(activity)) {
            case v2:
                FragmentManager fragmentManager = activity
                        .getSupportFragmentManager();

                // The map is pushed only when the back stack is empty, so repeated taps do not
                // stack several map fragments; its tag "mf" is the one EntryLoadListener looks up.
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    FragmentTransaction transaction = fragmentManager
                            .beginTransaction();
                    transaction.replace(R.id.fragmentHostPanel,
                            TripMapFragment.newInstance(logbookEntry), "mf");
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                break;

            default:
                break;
            }
            return true;
        case R.id.pasteLastTrip:
            LogbookContext lastEntry = new LogbookContext(getActivity());
            if (lastEntry.mode != TripPurpose.UNKNOWN) {
                // Captured before currentMode is overwritten, so undo can restore it.
                TripPurpose modeBeforePaste = currentMode;

                // save current state
                savedContact = fragmentViewTool.getText(R.id.contactAutoCompleteTextView);
                savedPurpose = fragmentViewTool.getText(R.id.purposeEditText);
                savedComment = fragmentViewTool.getText(R.id.commentEditText);
                savedReason = fragmentViewTool.getText(R.id.reasonEditText);

                // fill in last trip context
                currentMode = lastEntry.mode;
                new LogbookModeButtons(getParentActivity(), fragmentViewTool, this, currentMode).refreshButtons();
                fragmentViewTool.setText(R.id.contactAutoCompleteTextView, lastEntry.contact);
                fragmentViewTool.setText(R.id.purposeEditText, lastEntry.purpose);
                fragmentViewTool.setText(R.id.commentEditText, lastEntry.comment);
                fragmentViewTool.setText(R.id.reasonEditText, lastEntry.reason);

                // remember the previous mode so that the paste can be undone
                pastedMode = modeBeforePaste;
                getParentActivity().invalidateOptionsMenu();
            }
            // The toast is shown whether or not a last trip context was found.
            Toast.makeText(getParentActivity(),
                    R.string.paste_last_trip_toast, Toast.LENGTH_LONG).show();
            return true;
        case R.id.undoPasteLastTrip:
            // Restores the snapshot taken by the paste; the restored texts run the watchers, and
            // pastedMode is set to UNKNOWN here in any case.
            if (pastedMode != TripPurpose.UNKNOWN) {
                // restore saved state
                currentMode = pastedMode;
                new LogbookModeButtons(getParentActivity(), fragmentViewTool, this, currentMode).refreshButtons();
                fragmentViewTool.setText(R.id.contactAutoCompleteTextView, savedContact);
                fragmentViewTool.setText(R.id.purposeEditText, savedPurpose);
                fragmentViewTool.setText(R.id.commentEditText, savedComment);
                fragmentViewTool.setText(R.id.reasonEditText, savedReason);

                // show the 'paste' menu item again
                pastedMode = TripPurpose.UNKNOWN;
                getParentActivity().invalidateOptionsMenu();
            }
            return true;
        case R.id.showPhoneCalendar:
            // Builds the calendar provider's time path with the trip end time in milliseconds,
            // which opens the phone calendar at that moment.
            Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
            builder.appendPath("time");
            builder.appendPath(Long.toString(entry.trip.endTimeInMs));

            Intent showCalendarIntent = new Intent(Intent.ACTION_VIEW,
                    builder.build());
            startActivity(showCalendarIntent);
            return true;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Drops the undo option once the form is edited, since the snapshot no longer matches, and
     * refreshes the menu only when a paste was actually pending.
     */
    private void clearPasteState() {
        if (pastedMode != TripPurpose.UNKNOWN) {
            pastedMode = TripPurpose.UNKNOWN;
            getParentActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The up arrow reaches onOptionsItemSelected as android.R.id.home, which opens the save
        // dialog.
        getParentActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(
                true);
    }

    /**
     * Handles LoadContactsTask: the loaded phone contacts become the autocomplete source and the
     * application cache.
     */
    final class SuggestionsListener implements TaskResultListener {
        @Override
        public void onStatusUpdate(TaskChain chain, TaskState state) {
            taskLauncher.runTask(chain, state);
        }

        @Override
        public void onError(Enum errorCode, TaskChain failedChain) {
            // The three missing-data codes map to actions that do nothing but return true.
            errorHandler.showError(errorCode,
                    new ErrorAction(CONTACT_AND_PURPOSE_MISSING) {
                        @Override
                        public boolean handle() {
                            return true;
                        }
                    }, new ErrorAction(CONTACT_MISSING) {
                        @Override
                        public boolean handle() {
                            return true;
                        }
                    }, new ErrorAction(PURPOSE_MISSING) {
                        @Override
                        public boolean handle() {
                            return true;
                        }
                    });
        }

        @Override
        public void onCompleted(Object result, TaskChain completedChain) {
            final ArrayList<ContactEntry> list = (ArrayList<ContactEntry>) result;
            execute(new ActivityRunnable<LogbookDetailActivity>() {
                @Override
                public void perform() {
                    setContactSuggestions(list);
                    // Cached on the application so later calls to bindEntry skip the
                    // LoadContactsTask.
                    getLogbookApplication().phoneContacts = list;
                }
            });
        }
    }

    /**
     * Handles SaveTripTask: the missing-data codes highlight the required labels, and success
     * stores the last trip context and closes the activity.
     */
    final class SaveResultListener implements TaskResultListener {
        @Override
        public void onStatusUpdate(TaskChain chain, TaskState state) {
            taskLauncher.runTask(chain, state);
        }

        @Override
        public void onError(Enum errorCode, TaskChain failedChain) {
            errorHandler.showError(errorCode,
                    new ErrorAction(CONTACT_AND_PURPOSE_MISSING) {
                        @Override
                        public boolean handle() {
                            // Both labels take the missing-data color; save() resets them at the
                            // start of the next attempt.
                            fragmentViewTool.setStyledText(
                                    R.id.contactLabel,
                                    new StyledText(getParentActivity()
                                            .getResources().getColor(
                                                    R.color.required_data_missing),
                                            getParentActivity()
                                                    .getString(R.string.logbook_entry_detail_contact)));
                            fragmentViewTool.setStyledText(
                                    R.id.purposeLabel,
                                    new StyledText(getParentActivity()
                                            .getResources().getColor(
                                                    R.color.required_data_missing),
                                            getParentActivity()
                                                    .getString(R.string.logbook_entry_detail_purpose)));
                            Toast.makeText(
                                    getParentActivity(),
                                    getParentActivity()
                                            .getString(
                                                    R.string.logbook_entry_detail_purpose_contact_missing),
                                    Toast.LENGTH_LONG).show();
                            return true;
                        }
                    }, new ErrorAction(CONTACT_MISSING) {
                        @Override
                        public boolean handle() {
                            fragmentViewTool.setStyledText(
                                    R.id.contactLabel,
                                    new StyledText(getParentActivity()
                                            .getResources().getColor(
                                                    R.color.required_data_missing),
                                            getParentActivity()
                                                    .getString(R.string.logbook_entry_detail_contact)));
                            Toast.makeText(
                                    getParentActivity(),
                                    getParentActivity()
                                            .getString(
                                                    R.string.logbook_entry_detail_contact_missing),
                                    Toast.LENGTH_LONG).show();
                            return true;
                        }
                    }, new ErrorAction(PURPOSE_MISSING) {
                        @Override
                        public boolean handle() {
                            fragmentViewTool.setStyledText(
                                    R.id.purposeLabel,
                                    new StyledText(getParentActivity()
                                            .getResources().getColor(
                                                    R.color.required_data_missing),
                                            getParentActivity()
                                                    .getString(R.string.logbook_entry_detail_purpose)));
                            Toast.makeText(
                                    getParentActivity(),
                                    getParentActivity()
                                            .getString(
                                                    R.string.logbook_entry_detail_purpose_missing),
                                    Toast.LENGTH_LONG).show();
                            return true;
                        }
                    });
        }

        @Override
        public void onCompleted(Object result, TaskChain completedChain) {
            final SaveTripResult saveResult = (SaveTripResult) result;
            execute(new ActivityRunnable<LogbookDetailActivity>() {
                @Override
                protected void perform() {
                    saved = true;
                    // Stores the saved mode, contact, purpose and comment together with the reason
                    // captured in save(); the paste menu item later reads these values back.
                    LogbookContext.saveLastTrip(activity,
                            saveResult.logbook.logFlag,
                            saveResult.logbook.logContact,
                            saveResult.logbook.logPurpose,
                            saveResult.logbook.logComment, reason);

                    Toast.makeText(activity,
                            R.string.logbook_entry_detail_successfully_saved,
                            Toast.LENGTH_LONG).show();
                    activity.finish();
                }
            });
        }
    }

    /**
     * Handles LoadContactTask, started after a contact was picked from the phone's contact list.
     */
    final class ContactSelectionListener implements TaskResultListener {
        @Override
        public void onStatusUpdate(TaskChain chain, TaskState state) {
            taskLauncher.runTask(chain, state);
        }

        @Override
        public void onError(Enum errorCode, TaskChain failedChain) {
            errorHandler.showError(errorCode,
                    new ErrorAction(CONTACT_AND_PURPOSE_MISSING) {
                        @Override
                        public boolean handle() {
                            return true;
                        }
                    }, new ErrorAction(CONTACT_MISSING) {
                        @Override
                        public boolean handle() {
                            return true;
                        }
                    }, new ErrorAction(PURPOSE_MISSING) {
                        @Override
                        public boolean handle() {
                            return true;
                        }
                    });
        }

        @Override
        public void onCompleted(Object result, TaskChain completedChain) {
            final ContactEntry contact = (ContactEntry) result;
            execute(new ActivityRunnable<LogbookDetailActivity>() {
                @Override
                public void perform() {
                    if (contact != null) {
                        AutoCompleteTextViewDrawable view = ((AutoCompleteTextViewDrawable) fragmentViewTool
                                .getView(R.id.contactAutoCompleteTextView));
                        // Focus is turned off while the text is set, so the autocomplete list does
                        // not open for the picked value; the text change still runs the contact
                        // field's watcher, which switches the spinner to its custom entry.
                        view.setFocusable(false);
                        view.setFocusableInTouchMode(false);
                        view.setText(contact.toString());
                        view.setFocusable(true);
                        view.setFocusableInTouchMode(true);
                    }
                }
            });
        }
    }

    /**
     * Handles LoadTripTask: the loaded entry is bound, and on wide screens with maps v2 the map
     * fragment is fed the trip.
     */
    final class EntryLoadListener implements TaskResultListener {
        @Override
        public void onStatusUpdate(TaskChain chain, TaskState state) {
            taskLauncher.runTask(chain, state);
        }

        @Override
        public void onError(Enum errorCode, TaskChain failedChain) {
            errorHandler.showError(errorCode);
        }

        @Override
        public void onCompleted(Object result, TaskChain completedChain) {
            final LogbookItem item = (LogbookItem) result;
            execute(new ActivityRunnable<LogbookDetailActivity>() {
                @Override
                protected void perform() {
                    bindEntry(item);
                    // add places and tracks markers on the map:
                    if (MapsChecker.isMapsInstalled(activity)
                            && MapsChecker.getMapVersion(activity, false) == MapsChecker.MapsState.v2
                            && activity.screenClass.minWidthDp
                                    >= DeviceScreenClass.ScreenClass.SmallTablet.minWidthDp) {
                        // The fragment tagged "mf" gets the trip and its markers, and a
                        // LoadTracksTask is queued with the map fragment as its listener.
                        TripMapFragment tripMapFrag = (TripMapFragment) getFragmentManager()
                                .findFragmentByTag("mf");
                        if (tripMapFrag != null) {
                            tripMapFrag.logbookEntry = item.trip; 
                            tripMapFrag.addEntityMarkers((LogbookMarkerHandler) tripMapFrag.getEntityMarkerHandler());
                            // now load the tracks for the map fragment
                            LoadTracksTask task = new LoadTracksTask(tripMapFrag.logbookEntry);
                            ((LogbookAppService) tripMapFrag.service).immediateQueue.execute(task, tripMapFrag);
                        }
                    }
                }
            });
        }
    }

}
