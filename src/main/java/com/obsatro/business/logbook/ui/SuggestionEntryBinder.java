/*
 * Gives LogbookEntryBinder one fixed TripSuggestions object for every entry. Both state-binding
 * hooks are overridden to do nothing, so bindEntry fills only the shared header, time, distance
 * and position fields.
 */
package com.obsatro.business.logbook.ui;

import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.tasks.ServiceFragment;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.logbook.LogbookContext;
import com.obsatro.business.logbook.model.TripSuggestions;

/**
 * Binds trip entries with a fixed set of suggestions; the default state and the suggestion views are left unbound.
 */
public final class SuggestionEntryBinder extends LogbookEntryBinder {

  private final TripSuggestions suggestions;

  public SuggestionEntryBinder(LogbookContext logbookContext, ServiceFragment<?, ?> activityProvider,
      TripSuggestions suggestions) {
    // The listeners and observer are used only by bindSuggestions and the base getSuggestions,
    // both overridden here, so null is passed for them.
    super(logbookContext, activityProvider, null, null, null);
    this.suggestions = suggestions;
  }

  @Override
  protected final TripSuggestions getSuggestions(TripEntry entry) {
    return suggestions;
  }

  @Override
  protected final void bindDefaultState(ViewHelper viewHelper, TripEntry entry) {
  }

  @Override
  protected final void bindSuggestions(ViewHelper viewHelper, TripEntry entry) {
  }
}
