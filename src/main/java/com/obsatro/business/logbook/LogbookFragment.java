package com.obsatro.business.logbook;

import com.obsatro.business.commons.tasks.BaseActivity;
import com.obsatro.business.commons.tasks.ListenerRegistry;
import com.obsatro.business.commons.tasks.TaskStatusListener;

/**
 * Screen of the logbook run on the LogbookAppService whose layout and task listeners are given by
 * {@link #getLayoutId()} and {@link #createLoader()}.
 */
public abstract class LogbookFragment<ACTIVITY extends BaseActivity> extends LogbookServiceFragment<ACTIVITY> {

    /**
     * Final, so subclasses give the layout only through getLayoutId. The LogbookServiceFragment
     * hook just forwards that value.
     */
    @Override
    public final int getLayoutResource() {
        return getLayoutId();
    }

    /** The layout of the screen. */
    public abstract int getLayoutId();

    /**
     * Final, so subclasses give the loader only through createLoader. The LogbookServiceFragment
     * hook just forwards that value.
     */
    @Override
    public final ListenerRegistry<TaskStatusListener> createLogbookLoader() {
        return createLoader();
    }

    /** The task to start and the listeners of the task results. */
    public abstract ListenerRegistry<TaskStatusListener> createLoader();
}
