/*
 * Lists a trip's change history. Headers come from a section builder that numbers them with a
 * counter starting at the list size and counting down, with the modifier and the modification time
 * as the second line. Each change row shows the old and new mode, comment, purpose and contact,
 * plus the reason when one is given. host and logbookContext come from attach, so rows can only be
 * bound after the adapter has been attached.
 */
package com.obsatro.business.logbook.ui;

import android.content.Context;
import android.text.format.DateUtils;

import com.obsatro.business.commons.model.IconSize;
import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.TripChange;
import com.obsatro.business.commons.ui.SectionBuilder;
import com.obsatro.business.commons.util.StringUtils;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.logbook.R;

import java.util.List;

public final class LogbookEntryHistoryAdapter extends BaseLogbookListAdapter<HeaderTextItem, TripChange> {

  public LogbookEntryHistoryAdapter(final List<TripChange> entries) {
    super(entries, R.layout.list_header_two_lines, R.layout.logbook_entry_history_list_item,
        new SectionBuilder<HeaderTextItem, TripChange>() {
          // The count is captured once when the adapter is built, so headers are numbered #size,
          // #size-1 and so on; with 3 changes, three headers read #3, #2, #1.
          int remaining = entries.size();

          @Override
          public final HeaderTextItem createHeader(TripChange previousEntry, TripChange tripEntry, Context context) {
            return new HeaderTextItem("#" + remaining--, tripEntry.modifiedBy + ", "
                + DateUtils.formatDateTime(context, tripEntry.modifiedOnInMs,
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE));
          }
        });
  }

  /**
   * Hides the panel only when both values are null; otherwise each side shows its text or, when
   * null or empty, missingValueText. Example: old "Client A" and new "" show "Client A" and the
   * placeholder.
   */
  private static void bindChangedField(ViewHelper viewHelper, String oldText, String newText, int valuesPanelId,
      int newTextViewId, int oldTextViewId, String missingValueText) {
    if (oldText == null && newText == null) {
      viewHelper.hide(valuesPanelId);
    } else {
      viewHelper.show(valuesPanelId);
      viewHelper.setTextConditional(oldTextViewId, StringUtils.isNotEmpty(oldText), oldText, missingValueText);
      viewHelper.setTextConditional(newTextViewId, StringUtils.isNotEmpty(newText), newText, missingValueText);
    }
  }

  @Override
  public final void bindHeader(ViewHelper viewHelper, HeaderTextItem header) {
    viewHelper.setText(R.id.headerTextView, header.headerText);
    viewHelper.setText(R.id.secondaryHeaderTextView, header.secondaryHeaderText);
  }

  @Override
  public final void bindEntity(ViewHelper viewHelper, TripChange tripChange) {
    // The mode panel shows only when the change has a new mode; the old and new labels put their
    // icons in opposite drawable slots.
    if (tripChange.logFlagNew == null) {
      viewHelper.hide(R.id.logbookModePanel);
    } else {
      viewHelper.show(R.id.logbookModePanel);
      viewHelper.setTextWithDrawables(R.id.logbookModeOldTextView,
          host.getParentActivity().getString(LogbookModeResources.modeLabelRes(tripChange.logFlagOld)), 0,
          LogbookModeResources.modeIconRes(tripChange.logFlagOld, IconSize.MEDIUM, false));
      viewHelper.setTextWithDrawables(R.id.logbookModeNewTextView,
          host.getParentActivity().getString(LogbookModeResources.modeLabelRes(tripChange.logFlagNew)),
          LogbookModeResources.modeIconRes(tripChange.logFlagNew, IconSize.MEDIUM, false), 0);
    }

    // One placeholder string is shared by all three changed-field panels.
    String missingValueText = host.getParentActivity().getString(R.string.logbook_entry_history_entry_empty);
    bindChangedField(viewHelper, tripChange.logCommentOld, tripChange.logCommentNew, R.id.commentPanel,
        R.id.commentNewTextView, R.id.commentOldTextView, missingValueText);
    bindChangedField(viewHelper, tripChange.logPurposeOld, tripChange.logPurposeNew, R.id.purposePanel,
        R.id.purposeNewTextView, R.id.purposeOldTextView, missingValueText);
    bindChangedField(viewHelper, tripChange.logContactOld, tripChange.logContactNew, R.id.contactPanel,
        R.id.contactNewTextView, R.id.contactOldTextView, missingValueText);

    // A blank reason hides both the reason text and its label.
    if (StringUtils.isNotBlank(tripChange.reason)) {
      viewHelper.show(R.id.reasonTextView, R.id.reasonLabel);
      viewHelper.setText(R.id.reasonTextView, tripChange.reason);
    } else {
      viewHelper.hide(R.id.reasonTextView, R.id.reasonLabel);
    }
  }
}
