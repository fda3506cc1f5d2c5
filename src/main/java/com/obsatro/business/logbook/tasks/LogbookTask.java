/*
 * Base for tasks that return RESULT and run on a LogbookAppService.
 */
package com.obsatro.business.logbook.tasks;

import com.obsatro.business.commons.tasks.Task;

public abstract class LogbookTask<RESULT> extends Task<RESULT, LogbookAppService> {

}
