/*
 * Logs the user out and resets the logbook state: it clears the session, clears and refreshes the
 * app context, clears its sync data, restarts the home screen as the only task and refreshes the
 * mode widget. showHome is set to true on construction and is not changed in this class.
 */
package com.obsatro.business.logbook.tasks;

import android.content.Context;
import android.content.Intent;

import com.obsatro.business.extern.core.Session;
import com.obsatro.business.logbook.ChangeLogbookModeWidgetProvider;
import com.obsatro.business.logbook.HomeScreenActivity;
import com.obsatro.business.logbook.LogbookContext;

public final class LogbookModeResetter {

    private final Context context;
    private boolean showHome;

    public LogbookModeResetter(Context context) {
        this(context, (byte) 0);
    }

    private LogbookModeResetter(Context context, byte unused) {
        this.context = context;
        showHome = true;
    }

    public final Void reset() {
        Session.clear(this.context);
        LogbookContext.clear(this.context);
        LogbookContext.refresh(this.context);
        LogbookContext.clearSync(this.context);
        if (showHome) {
            Intent homeScreen = new Intent(this.context, HomeScreenActivity.class);
            // NEW_TASK is needed to start an activity from a non-activity context, and with
            // CLEAR_TASK the old activities are removed, so the home screen becomes the root.
            homeScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.context.startActivity(homeScreen);
        }
        ChangeLogbookModeWidgetProvider.requestRefresh(this.context);
        return null;
    }

}
