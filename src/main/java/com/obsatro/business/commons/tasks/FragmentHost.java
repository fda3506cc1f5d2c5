/*
 * Lets code run UI work on the parent activity and switch between the content and progress views;
 * it also receives the bound service through OnServiceBoundListener.
 */
package com.obsatro.business.commons.tasks;

import android.app.Activity;

import com.obsatro.business.commons.service.ServiceConnector;

public interface FragmentHost<PARENT_ACTIVITY extends Activity, SERVICE extends TaskService>
        extends ServiceConnector.OnServiceBoundListener<SERVICE> {
    void execute(ActivityRunnable<PARENT_ACTIVITY> activityRunnable);

    PARENT_ACTIVITY getParentActivity();

    void hideContent();

    void showContent();
}
