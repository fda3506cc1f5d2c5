/*
 * Base for the logbook's sectioned list adapters. It passes entries, layouts, the section builder
 * and an optional filter unchanged to EntityListAdapter. When the adapter is attached to a host
 * fragment, it builds a LogbookContext from the host's parent activity. Subclasses share
 * logbookContext, but it stays null until attach has run.
 */
package com.obsatro.business.logbook.ui;

import java.util.List;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.tasks.SearchableListFragment;
import com.obsatro.business.commons.ui.EntityFilter;
import com.obsatro.business.commons.ui.EntityListAdapter;
import com.obsatro.business.commons.ui.SectionBuilder;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.logbook.LogbookContext;

public abstract class BaseLogbookListAdapter<HEADER extends Identifiable, ENTITY extends Identifiable> extends
        EntityListAdapter<HEADER, ENTITY> {

  protected LogbookContext logbookContext;

  public BaseLogbookListAdapter(List<ENTITY> entries, Integer sectionLayoutId, int entityLayoutId,
      SectionBuilder<HEADER, ENTITY> sectionBuilder) {
    super(entries, sectionLayoutId, entityLayoutId, sectionBuilder);
  }

  public BaseLogbookListAdapter(List<ENTITY> entries, Integer sectionLayoutId, int entityLayoutId,
      SectionBuilder<HEADER, ENTITY> sectionBuilder, EntityFilter<ENTITY> filter) {
    super(entries, sectionLayoutId, entityLayoutId, sectionBuilder, filter);
  }

  @Override
  public void attach(SearchableListFragment<?, ?, ?, ?, ?> host, ViewHelper viewHelper) {
    super.attach(host, viewHelper);
    // Built after super.attach, so each attach replaces the context with one tied to the current
    // host activity.
    logbookContext = new LogbookContext(host.getParentActivity());
  }
}
