package com.obsatro.business.logbook.tasks;

import com.obsatro.business.commons.tasks.Task;

public class RecordQueryTask extends Task {
    private final String recordKey;
    
    public RecordQueryTask(String recordKey) {
        this.recordKey = recordKey;
    }

    @Override
    protected final Object doInBackground() {
        // Returns whatever the records store yields for this key, with no post-processing.
        return ((LogbookAppService) service).database.referenceTable.findEntries(recordKey);
    }
}
