package com.obsatro.business.logbook.tasks;

import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.commons.util.MapUtils;

public class LoadItemsTask extends Task {

    private final String key;

    public LoadItemsTask(String key) {
        this.key = key;
    }

    @Override
    protected final Object doInBackground() {
        final LogbookAppService logbookAppService = (LogbookAppService) service;
        return MapUtils.toList(logbookAppService.logbookService.getLogbookHistory(this.key));
    }
}
