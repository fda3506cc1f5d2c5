package com.obsatro.business.logbook;

import com.obsatro.business.commons.tasks.BaseActivity;
import com.obsatro.business.commons.tasks.ListenerRegistry;
import com.obsatro.business.commons.tasks.TaskStatusListener;

/**
 * Screen of the logbook run on the LogbookAppService whose layout and task listeners are given by
 * {@link #getLayoutResource()} and {@link #createLogbookLoader()}.
 */
public abstract class LogbookServiceFragment<ACTIVITY extends BaseActivity> extends ActivityServiceFragment<ACTIVITY> {

    /**
     * Final, so subclasses from here on give the layout through getLayoutResource, not by
     * overriding the ActivityServiceFragment hook directly.
     */
    @Override
    public final int getViewResId() {
        return getLayoutResource();
    }

    /** The layout of the screen. */
    public abstract int getLayoutResource();

    /**
     * Final. The loader this returns is whatever createLogbookLoader builds, called afresh on each
     * call.
     */
    @Override
    public final ListenerRegistry<TaskStatusListener> getCallerInfo() {
        return createLogbookLoader();
    }

    /** The task to start and the listeners of the task results. */
    public abstract ListenerRegistry<TaskStatusListener> createLogbookLoader();
}
