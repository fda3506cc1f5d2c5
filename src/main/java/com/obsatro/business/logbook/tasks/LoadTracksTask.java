package com.obsatro.business.logbook.tasks;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.tasks.ChainStep;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.logbook.R;

/**
 * Loads a trip's track points from the track service in windows of at most two days each.
 */
public class LoadTracksTask extends Task {

    private static final long TWO_DAY_IN_MS = 1000 * 60 * 60 * 48L;
    private final TripEntry selection;

    public LoadTracksTask(TripEntry selection) {
        this.selection = selection;
    }

    @Override
    protected final Object doInBackground() {
        Context context = ((LogbookAppService) service).getApplicationContext();
        chain.add(new ChainStep(context.getString(R.string.googlemap_download_track)))
                .start();

        ArrayList<Object> tracks;
        // If either time is missing, an empty list is returned and the service is not called.
        if (selection.endTimeInMs != null && selection.startTimeInMs != null) {
            long startTime = selection.startTimeInMs;
            long endTime = selection.endTimeInMs;
            // The loop runs at least once, and repeats while the start is before the end.
            LinkedHashMap<Object, Object> map = new LinkedHashMap<Object, Object>();
            do {
                // request at most two days per call
                long endTime1 = Math.min(startTime + TWO_DAY_IN_MS, endTime);
                Map<?, ?> logbookTracks =
                        ((LogbookAppService) service).trackService.getTracks(startTime, endTime1,
                                selection.objectUid);
                // Keyed results from consecutive windows merge in insertion order, and a repeated
                // key keeps the later value.
                map.putAll(logbookTracks);
                startTime += TWO_DAY_IN_MS;
            } while (startTime < endTime);
            tracks = new ArrayList<Object>(map.values());
        } else {
            tracks = new ArrayList<Object>();
        }
        return tracks;
    }

}
