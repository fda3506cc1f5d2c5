/*
 * Application object that starts LogbookAppService when the process is created, before any
 * activity runs. It also exposes a public phoneContacts list that it never fills itself.
 */
package com.obsatro.business.logbook;

import android.app.Application;
import android.content.Intent;

import com.obsatro.business.commons.model.ContactEntry;
import com.obsatro.business.logbook.tasks.LogbookAppService;

import java.util.ArrayList;

/**
 * The logbook application object. Starts the {@link LogbookAppService} on
 * creation.
 */
public class LogbookApplication extends Application {
    private static final String tag = LogbookApplication.class.getName();

    public ArrayList<ContactEntry> phoneContacts;

    @Override
    public void onCreate() {
        super.onCreate();
        startService(new Intent(getApplicationContext(), LogbookAppService.class));
    }
}
