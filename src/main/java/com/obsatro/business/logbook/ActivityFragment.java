package com.obsatro.business.logbook;

import com.obsatro.business.commons.tasks.BaseActivity;

/**
 * Screen of the logbook run on the LogbookAppService, with the progress display under the name
 * its screens use.
 */
public abstract class ActivityFragment<ACTIVITY extends BaseActivity> extends LogbookFragment<ACTIVITY> {

    /** The progress display of {@link #taskLauncher} under the name these screens use. */
    protected final TaskLauncher<ACTIVITY> statusListener = taskLauncher;
}
