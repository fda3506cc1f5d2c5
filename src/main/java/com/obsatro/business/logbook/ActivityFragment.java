package com.obsatro.business.logbook;

import com.obsatro.business.commons.tasks.BaseActivity;

/**
 * Screen of the logbook run on the LogbookAppService.
 */
public abstract class ActivityFragment<ACTIVITY extends BaseActivity> extends LogbookFragment<ACTIVITY> {
}
