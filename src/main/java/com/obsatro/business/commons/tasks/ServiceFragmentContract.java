/*
 * Lists what FragmentHelper needs from its fragment: the layout id, the service class, the
 * listener registry and the view setter, plus Fragment methods such as getActivity and
 * setRetainInstance that the Fragment class already has.
 */
package com.obsatro.business.commons.tasks;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.obsatro.business.commons.util.ViewHelper;

public interface ServiceFragmentContract<PARENT_ACTIVITY extends BaseActivity, SERVICE extends TaskService>
        extends FragmentHost<PARENT_ACTIVITY, SERVICE>, Task.Caller {
    ListenerRegistry<TaskStatusListener> getCallerInfo();

    int getViewResId();

    Class<SERVICE> getServiceClass();

    Activity getActivity();

    FragmentManager getFragmentManager();
    
    void onPostServiceReady();

    void setFragmentViewTool( ViewHelper viewTool );

    void setHasOptionsMenu(boolean flag);

    void setRetainInstance(boolean flag);
}
