/*
 * Fills one trip-entry list row. bindEntry binds the header colour and mode, the driver, times,
 * duration, distance, odometers and positions, then picks one of two states. A modified entry goes
 * to bindDefaultState, which shows its stored contact and purpose with a confirmed mark. An
 * unmodified entry goes to bindSuggestions, which fetches suggestions through getSuggestions and
 * shows either a loading note or the suggested values with a confirm or complete button. Confirm
 * sends the suggested values to editListener, while complete hands the entry to clickListener.
 */
package com.obsatro.business.logbook.ui;

import static com.obsatro.business.commons.model.TripPurpose.BUSINESS;
import static com.obsatro.business.commons.model.TripPurpose.COMMUTE;
import static com.obsatro.business.commons.model.TripPurpose.PRIVATE;

import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.model.TripPurpose;
import com.obsatro.business.commons.tasks.ResultLoader;
import com.obsatro.business.commons.tasks.ServiceFragment;
import com.obsatro.business.commons.ui.EntityClickListener;
import com.obsatro.business.commons.util.DateTimeUtils;
import com.obsatro.business.commons.util.StringUtils;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.commons.util.ViewHelper.StyledText;
import com.obsatro.business.logbook.LogbookContext;
import com.obsatro.business.logbook.R;
import com.obsatro.business.logbook.LogbookListFragment.AdapterObserver;
import com.obsatro.business.logbook.model.TripSuggestions;

public class LogbookEntryBinder {

  private final LogbookContext logbookContext;

  /**
   * Supplies the parent activity used for every string lookup and date or distance formatting in
   * this class.
   */
  private final ServiceFragment<?, ?> activityProvider;

  /**
   * Receives the entry with the suggested contact, purpose and mode when the confirm button is
   * pressed.
   */
  EntryEditListener editListener;

  /**
   * Its owner is handed to ResultLoader.callFetch to look up the suggestions for an entry.
   */
  private final AdapterObserver adapterObserver;

  /**
   * Receives the entry when the complete button is pressed, which happens only for business trips
   * that cannot be confirmed.
   */
  final EntityClickListener<TripEntry> clickListener;

  public LogbookEntryBinder(LogbookContext logbookContext, ServiceFragment<?, ?> activityProvider,
      EntryEditListener editListener, AdapterObserver adapterObserver,
      EntityClickListener<TripEntry> clickListener) {
    this.logbookContext = logbookContext;
    this.activityProvider = activityProvider;
    this.editListener = editListener;
    this.adapterObserver = adapterObserver;
    this.clickListener = clickListener;
  }

  /**
   * bindSuggestions treats a null result as suggestions still loading; subclasses may override
   * this to supply suggestions another way.
   */
  protected TripSuggestions getSuggestions(TripEntry entry) {
    return ResultLoader.callFetch(adapterObserver.owner, entry);
  }

  /**
   * Used for already modified entries: every suggestion view and action button is hidden and the
   * confirmed mark shown, and contact and purpose appear only when non-blank.
   */
  protected void bindDefaultState(ViewHelper viewHelper, TripEntry entry) {
    viewHelper.hide(R.id.logbookModePanel);
    viewHelper.hide(R.id.confirmActionButton, R.id.actionButtonSeparator, R.id.completeActionButton,
        R.id.logbookModePanel, R.id.suggestionsLoadingProgress, R.id.suggestionsLoadingOrNotAvailableTextView);
    viewHelper.show(R.id.logbookUserDataPanel, R.id.confirmedImageView);

    // only purpose and contact are bound here; odometers are bound in bindEntry.

    if (StringUtils.isNotBlank(entry.logContact)) {
      viewHelper.show(R.id.contactTextView);
      viewHelper.setStyledText(R.id.contactTextView, new StyledText(entry.logContact, 0));
    } else {
      viewHelper.hide(R.id.contactTextView);
    }

    if (StringUtils.isNotBlank(entry.logPurpose)) {
      viewHelper.show(R.id.purposeTextView);
      viewHelper.setStyledText(R.id.purposeTextView, new StyledText(entry.logPurpose, 0));
    } else {
      viewHelper.hide(R.id.purposeTextView);
    }
  }

  protected void bindSuggestions(ViewHelper viewHelper, final TripEntry entry) {
    // Hides the confirmed mark that bindDefaultState shows, then branches on whether suggestions
    // have arrived.
    TripSuggestions suggestions = getSuggestions(entry);

    viewHelper.hide(R.id.confirmedImageView);
    viewHelper.show(R.id.logbookUserDataPanel);

    boolean suggestionsExist = true;

    // Nothing loaded yet: progress and the loading text show, and all values and buttons are
    // hidden, so neither confirm nor complete can be pressed.
    if (suggestions == null) {
      viewHelper.show(R.id.suggestionsLoadingProgress, R.id.suggestionsLoadingOrNotAvailableTextView);
      viewHelper.setText(R.id.suggestionsLoadingOrNotAvailableTextView,
          activityProvider.getParentActivity().getString(R.string.loading_suggestions));
      viewHelper.hide(R.id.contactTextView, R.id.purposeTextView, R.id.logbookModePanel, R.id.actionButtonSeparator,
          R.id.confirmActionButton, R.id.completeActionButton);
    } else {
      viewHelper.hide(R.id.suggestionsLoadingProgress);
      viewHelper.show(R.id.contactTextView, R.id.purposeTextView);

      boolean isBusiness;
      // A suggested mode overrides the stored flag when deciding whether the trip is business; for
      // example, a stored PRIVATE trip with suggested mode BUSINESS is treated as business.
      if (suggestions.mode != null) {
        isBusiness = suggestions.mode == BUSINESS;
      } else {
        isBusiness = entry.logFlag == BUSINESS;
      }

      // bind contact
      String contact = null;
      // A first item with a negative accuracy counts as no suggestion; the entry's address is used
      // instead.
      if (suggestions.contacts.size() != 0 && suggestions.contacts.get(0).accuracy >= 0) {
        contact = suggestions.contacts.get(0).value;
        if (contact == null) {
          viewHelper.hide(R.id.contactTextView);
        } else {
          viewHelper.show(R.id.contactTextView);
          viewHelper.setStyledText(R.id.contactTextView, new StyledText(contact, 2));
        }
      } else {
        // Without an accepted contact suggestion, the entry's address is offered, but only for
        // business trips; other trips get no contact. A business trip without an address sets
        // suggestionsExist to false, which blocks confirming.
        contact = entry.getAddress();
        if (!isBusiness || contact == null) {
          contact = null;
        }
        if (contact == null) {
          viewHelper.hide(R.id.contactTextView);
        } else {
          viewHelper.show(R.id.contactTextView);
          viewHelper.setStyledText(R.id.contactTextView, new StyledText(contact, 2));
        }
        if (isBusiness && contact == null) {
          suggestionsExist = false;
        }
      }

      // bind purpose
      String purpose = null;
      // Purpose follows the same accuracy rule as contact but has no fallback, so without an
      // accepted suggestion it stays null.
      if (suggestions.purposes.size() != 0 && suggestions.purposes.get(0).accuracy >= 0) {
        viewHelper.show(R.id.purposeTextView);
        purpose = suggestions.purposes.get(0).value;
        if (purpose == null) {
          viewHelper.hide(R.id.purposeTextView);
        } else {
          viewHelper.show(R.id.purposeTextView);
          viewHelper.setStyledText(R.id.purposeTextView, new StyledText(purpose, 2));
        }
      } else {
        viewHelper.hide(R.id.purposeTextView);
        purpose = null;
      }
      // For a business trip, confirming needs a purpose plus either an accepted contact suggestion
      // or the address; non-business trips can always be confirmed. Example: business, no contact
      // suggestion, address present, no purpose gives false, so the complete button shows.
      boolean canConfirm = suggestionsExist && (!isBusiness || purpose != null);

      // bind mode
      TripPurpose newMode;
      // With no suggested mode, the mode panel stays hidden and confirming keeps the entry's
      // current flag.
      if (suggestions.mode == null) {
        viewHelper.hide(R.id.logbookModePanel);
        newMode = entry.logFlag;
      } else {
        newMode = suggestions.mode;
        viewHelper.show(R.id.logbookModePanel);

        // Small icons for the suggested and the original mode are picked the same way; a mode that
        // is none of the three known values leaves -1.
        int newModeDrawable = -1;
        if (newMode == BUSINESS) {
          newModeDrawable = R.drawable.business_logbookmode_small_dummy;
        } else if (newMode == PRIVATE) {
          newModeDrawable = R.drawable.private_logbookmode_small_dummy;
        } else if (newMode == COMMUTE) {
          newModeDrawable = R.drawable.commute_logbookmode_small_dummy;
        }
        viewHelper.setTextWithDrawables(R.id.newLogbookModeTextView,
            activityProvider.getParentActivity().getString(LogbookModeResources.modeLabelRes(newMode)),
            newModeDrawable, 0);

        int originalModeDrawable = -1;
        if (entry.logFlag == BUSINESS) {
          originalModeDrawable = R.drawable.business_logbookmode_small_dummy;
        } else if (entry.logFlag == PRIVATE) {
          originalModeDrawable = R.drawable.private_logbookmode_small_dummy;
        } else if (entry.logFlag == COMMUTE) {
          originalModeDrawable = R.drawable.commute_logbookmode_small_dummy;
        }
        viewHelper.setTextWithDrawables(R.id.originallogbookModeTextView,
            activityProvider.getParentActivity().getString(LogbookModeResources.modeLabelRes(entry.logFlag)),
            originalModeDrawable, 0);
      }

      // bind buttons
      viewHelper.show(R.id.actionButtonSeparator);

      // A business trip that cannot be confirmed gets the complete button instead of confirm; it
      // opens the entry through clickListener rather than saving anything.
      if (isBusiness && !canConfirm) {
        TextView completeActionButton = (TextView) viewHelper.getView(R.id.completeActionButton);
        completeActionButton.setVisibility(View.VISIBLE);
        completeActionButton.setClickable(true);

        viewHelper.hide(R.id.confirmActionButton);
        completeActionButton.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            clickListener.onEntityClicked(entry);
          }
        });

        // The message shows when there is no contact, purpose or mode suggestion at all.
        if (contact == null && purpose == null && suggestions.mode == null) {
          viewHelper.show(R.id.suggestionsLoadingOrNotAvailableTextView);
          viewHelper.setText(R.id.suggestionsLoadingOrNotAvailableTextView,
              activityProvider.getParentActivity().getString(R.string.no_suggestion_available));
        } else {
          viewHelper.hide(R.id.suggestionsLoadingOrNotAvailableTextView);
        }
      } else {
        TextView confirmButton = (TextView) viewHelper.getView(R.id.confirmActionButton);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setClickable(true);
        viewHelper.hide(R.id.suggestionsLoadingOrNotAvailableTextView, R.id.completeActionButton);
        // Copied into finals so the click saves exactly the values shown when the row was bound,
        // including the stored flag when no mode was suggested.
        final String suggestedContact = contact;
        final String suggestedPurpose = purpose;
        final TripPurpose suggestedMode = newMode;
        confirmButton.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            editListener.onEntrySaved(entry, suggestedContact, suggestedPurpose, suggestedMode);
          }
        });
      }
    }
  }

  public final void bindEntry(ViewHelper viewHelper, TripEntry entry) {
    // The trip id is stored as the row view's tag.
    viewHelper.root.setTag(entry.tripId);

    // Counts as the current driver only when both numbers are non-null and equal; otherwise the
    // other-driver backgrounds are used.
    boolean requesterIsCurrentDriver =
        entry.driverNo != null && logbookContext.driverNo != null
        && entry.driverNo.equals(logbookContext.driverNo);

    int background;
    int modeDrawable;

    if (entry.logFlag == BUSINESS) {
      background =
          requesterIsCurrentDriver ? R.drawable.background_list_item_header_business_selector
          : R.drawable.background_list_item_header_business_other_driver_selector;
      modeDrawable = R.drawable.business_logbookmode_medium_white_dummy;
    } else if (entry.logFlag == PRIVATE) {
      background =
          requesterIsCurrentDriver ? R.drawable.background_list_item_header_private_selector
          : R.drawable.background_list_item_header_private_other_driver_selector;
      modeDrawable = R.drawable.private_logbookmode_medium_white_dummy;
    } else { // commute
      background =
          requesterIsCurrentDriver ? R.drawable.background_list_item_header_commute_selector
          : R.drawable.background_list_item_header_commute_other_driver_selector;
      modeDrawable = R.drawable.commute_logbookmode_medium_white_dummy;
    }
    viewHelper.setBackgroundResource(R.id.logbookModeAndDriverPanel, background);

    int logbookModeLabelRes = LogbookModeResources.modeLabelRes(entry.logFlag);
    viewHelper.setTextWithDrawables(R.id.logbookModeTextView,
        activityProvider.getParentActivity().getString(logbookModeLabelRes), modeDrawable, 0);

    if (entry.driverNo == null) {
      viewHelper.hide(R.id.driverTextView);
    } else {
      viewHelper.show(R.id.driverTextView);
      viewHelper.setTextWithDrawables(R.id.driverTextView, StringUtils.isNotBlank(entry.driverName) ? entry.driverName
          : activityProvider.getParentActivity().getString(R.string.driver_name_missing), 0,
          R.drawable.driver_medium_white_dummy);
    }

    viewHelper.setText(R.id.endTimeTextView, DateUtils.formatDateTime(activityProvider.getParentActivity(),
        entry.endTimeInMs, DateUtils.FORMAT_SHOW_TIME));

    // startTimeTextView gets a label built from both start and end times, while endTimeTextView
    // above shows only the end's clock time.
    Long startTime = entry.startTimeInMs;
    Long endTime = entry.endTimeInMs;
    Time start = new Time();
    start.set(startTime);
    Time end = new Time();
    end.set(endTime);

    viewHelper.setText(R.id.startTimeTextView, DateTimeUtils.formatDate(start, end, activityProvider.getParentActivity()));

    // Clamped to zero so an end before the start shows no negative duration; for example, start
    // 10:05 and end 10:00 give 0 instead of -5 minutes.
    Long durationInMs = entry.endTimeInMs - entry.startTimeInMs;
    if (durationInMs < 0) {
      durationInMs = 0L;
    }

    viewHelper.setText(R.id.durationTextView,
        DateTimeUtils.formatDuration(durationInMs, activityProvider.getParentActivity(), true, true));
    viewHelper.setText(R.id.distanceTextView, logbookContext.distanceUnit.formatDecimal(
        activityProvider.getParentActivity(), entry.distance, 1000L));
    viewHelper.setText(R.id.endOdometerTextView, logbookContext.distanceUnit.formatGrouped(
        activityProvider.getParentActivity(), entry.endOdometer, 1000L));

    // A null position text is replaced by the matching not-available string.
    viewHelper.setTextConditional(R.id.endPosTextView, entry.endPostext == null,
        activityProvider.getParentActivity().getString(R.string.logbook_list_end_position_not_available),
        entry.endPostext);
    viewHelper.setTextConditional(R.id.startPosTextView, entry.startPostext == null,
        activityProvider.getParentActivity().getString(R.string.logbook_list_start_position_not_available),
        entry.startPostext);

    viewHelper.setText(R.id.startOdometerTextView, logbookContext.distanceUnit.formatGrouped(
        activityProvider.getParentActivity(), entry.startOdometer, 1000L));

    // The divider and border reuse the header background so the whole row carries the mode and
    // driver colour.
    viewHelper.setBackgroundResource(R.id.modifiedDivider, background);
    viewHelper.setBackgroundResource(R.id.logbookEntryBorderPanel, background);

    if (entry.isModified()) {
      // Clamped to zero when the modification time lies ahead of the device clock.
      Long durationMs = System.currentTimeMillis() - entry.modifiedOnInMs;
      if (durationMs < 0) {
        durationMs = 0L;
      }
      String modifiedDurationText =
          DateTimeUtils.formatDuration(durationMs, activityProvider.getParentActivity(), false, false);
      // When the formatted duration equals the just-now string, the just-now message is used
      // instead of the ago message; both take the modifier name and the duration text.
      viewHelper.setText(R.id.modifiedTextView,
          modifiedDurationText.equals(activityProvider.getParentActivity().getString(R.string.duration_just_now)) ? activityProvider.getParentActivity().getString(
              R.string.logbook_list_modified_just_now, entry.modifiedBy, modifiedDurationText)
              : activityProvider.getParentActivity().getString(R.string.logbook_list_modified_ago, entry.modifiedBy,
                  modifiedDurationText));

      // The state binding runs last, after all shared fields; bindEntry is final, so subclasses
      // change behaviour only through these two hooks and getSuggestions.
      bindDefaultState(viewHelper, entry);
    } else {
      viewHelper.setText(R.id.modifiedTextView,
          activityProvider.getParentActivity().getString(R.string.logbook_list_not_yet_modified));

      // Unmodified entries show the not-yet-modified text and go through the suggestion flow.
      bindSuggestions(viewHelper, entry);
    }
  }
}
