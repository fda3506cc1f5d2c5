package com.obsatro.business.logbook;

import android.app.Activity;
import android.content.Context;

import com.obsatro.business.commons.tasks.BaseActivity;
import com.obsatro.business.commons.tasks.BaseDialogFragment;
import com.obsatro.business.commons.tasks.ListenerRegistry;
import com.obsatro.business.commons.tasks.TaskStatusListener;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.logbook.tasks.LogbookAppService;

/**
 * Dialog of the logbook run on the LogbookAppService.
 */
public abstract class LogbookDialogFragment<ACTIVITY extends BaseActivity> extends
        BaseDialogFragment<ACTIVITY, LogbookAppService> {

    /** The dialog as its parts see it; its context is the hosting activity. */
    protected final LogbookDialogFragment<ACTIVITY> host = this;

    /** Views of the dialog, set when its view is made. */
    protected ViewHelper viewHelper;

    /** Shows task errors; made once the fragment is attached to its activity. */
    protected LogbookErrorHandler errorHandler;

    @Override
    public Class<LogbookAppService> getServiceClass() {
        return LogbookAppService.class;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Made after super.onAttach. It is null until the first attach.
        errorHandler = new LogbookErrorHandler(this);
    }

    /**
     * The hosting activity. It is null while the dialog is not attached.
     */
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void setFragmentViewTool(ViewHelper viewTool) {
        super.setFragmentViewTool(viewTool);
        // Kept for subclasses as well as handed to the base class.
        viewHelper = viewTool;
    }

    @Override
    public final int getViewResId() {
        // final, so subclasses give their layout through getLayoutId.
        return getLayoutId();
    }

    /** The layout of the dialog. */
    public abstract int getLayoutId();

    @Override
    public final ListenerRegistry<TaskStatusListener> getCallerInfo() {
        // final, so subclasses give their registry through createPresenter.
        return createPresenter();
    }

    /** The task to start and the listeners of the task results. */
    public abstract ListenerRegistry<TaskStatusListener> createPresenter();
}
