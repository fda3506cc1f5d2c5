/*
 * Carries the service plumbing for a fragment so that ServiceFragment can delegate to it.
 * initialize runs from onCreate: it records whether the fragment has a layout, retains the
 * instance and builds the service connector. createView runs from onCreateView: it inflates the
 * layout when there is one and then starts binding. Once the service is bound, onServiceBound
 * stores it, registers the fragment's listener registry and submits any pending task, and only
 * then calls onPostServiceReady. detachService runs from onDestroy and removes the listeners and
 * unbinds; like createView, it uses the connector that initialize creates, so initialize must run
 * first.
 */
package com.obsatro.business.commons.tasks;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obsatro.business.commons.CommonsResources;
import com.obsatro.business.commons.service.ServiceBinder;
import com.obsatro.business.commons.service.ServiceConnector;
import com.obsatro.business.commons.util.ViewHelper;

public final class FragmentHelper<PARENT_ACTIVITY extends BaseActivity, SERVICE extends TaskService, FRAGMENT extends ServiceFragmentContract<PARENT_ACTIVITY, SERVICE>>
        implements FragmentHost {
    /**
     * False only between onSaveInstanceState and the next createView;
     * ServiceFragment.userIsLeaving returns this flag.
     */
    boolean leaving;
    public SERVICE service;
    /**
     * Set in initialize from getViewResId() != 0; when false, no view is inflated, hideContent and
     * showContent throw, and hideKeyboard does nothing.
     */
    private boolean hasLayout;
    private FRAGMENT fragment;
    private final Class<SERVICE> serviceClass;
    private ServiceConnector<SERVICE, ServiceBinder<SERVICE>> serviceConnector;
    /**
     * Null until createView inflates a layout, and it stays null for fragments that have no
     * layout.
     */
    public ViewHelper viewTool;

    public FragmentHelper(FRAGMENT fragment, Class<SERVICE> serviceClass) {
        this.leaving = true;
        this.serviceClass = serviceClass;
        this.fragment = fragment;
    }

    public final View createView(final LayoutInflater layoutInflater) {
        this.leaving = true;
        this.getClass().getName();

        PARENT_ACTIVITY currentActivity = this.activity();
        View root = null;
        if (this.hasLayout) {
            if (currentActivity.getSupportActionBar() != null) {
                currentActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
                currentActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            final View view = layoutInflater.inflate(this.fragment.getViewResId(), null);
            this.viewTool = new ViewHelper(view);
            this.fragment.setFragmentViewTool(this.viewTool);
            // Content starts hidden behind the progress view until the fragment calls showContent.
            this.fragment.hideContent();
            root = view;
        }
        
        // Binding runs whether or not there is a layout, so a fragment without one returns a null
        // root but still gets its service.
        this.serviceConnector.bindAndNotify(this);
        return root;
    }

    public final void initialize() {
        this.hasLayout = this.fragment.getViewResId() != 0;
        this.getClass().getName();

        // A retained fragment keeps this helper, its service and its flags when the activity is
        // recreated.
        this.fragment.setRetainInstance(true);
        PARENT_ACTIVITY currentActivity = this.activity();
        // The connector is built on the application context, not on the activity itself.
        this.serviceConnector = new ServiceConnector<SERVICE, ServiceBinder<SERVICE>>(currentActivity.getApplicationContext(), this.serviceClass);
        if (this.hasLayout) {
            this.fragment.setHasOptionsMenu(true);
        }
    }

    public final PARENT_ACTIVITY activity() {
        // Unchecked cast; getActivity returns null while the fragment is not attached.
        return (PARENT_ACTIVITY) this.fragment.getActivity();
    }

    public final void hideKeyboard() {
        // Only a layout gives a root view whose window token can be passed; the flag 0 adds no
        // extra hide options.
        if (this.hasLayout) {
            ((InputMethodManager) this.activity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.viewTool.root
                    .getWindowToken(), 0);
        }
    }

    public final void detachService() {
        this.getClass().getName();

        if (this.service != null) {
            // Listeners are removed by caller qualifier, which ServiceFragment derives by default
            // from the simple class name.
            this.service.detachListeners(this.fragment.getCallerQualifier());
        }
        this.serviceConnector.unbindAndNotify();
    }

    public final void execute(final ActivityRunnable activityRunnable) {
        this.getClass().getName();

        Activity currentActivity = this.activity();
        // With no attached activity, the runnable is dropped and never runs.
        if (currentActivity != null) {
            activityRunnable.activity = currentActivity;
            currentActivity.runOnUiThread(activityRunnable);
        } else {
            this.getClass().getName();
        }
    }

    public final Activity getParentActivity() {
        return this.activity();
    }

    public final void hideContent() {
        if (!this.hasLayout) {
            throw new UnsupportedOperationException("Non visible Fragment: return non zero value in getViewResId()");
        }
        // Hides the content and shows the progress view; showContent swaps the same two ids the
        // other way.
        this.viewTool.invisibleAndShow(CommonsResources.Id.content, CommonsResources.Id.progress);
    }

    public final void onServiceBound(Object service, boolean reusingExistingService) {
        // The fragment hears of the service before the helper registers listeners or submits a
        // task.
        this.fragment.onServiceBound((SERVICE) service, reusingExistingService);          
        this.service = (SERVICE) service;
        ListenerRegistry<TaskStatusListener> info = this.fragment.getCallerInfo();

        this.getClass().getName();
        this.service.addListener(info);

        // The listener registry is added before its pending task is submitted, and the task runs
        // under the registry's caller.
        if (info.task != null) {
            this.getClass().getName();
            this.service.execute(info.task, info.caller);
        }

        // Runs last, after the service is stored, the listeners are added and any task is queued.
        this.fragment.onPostServiceReady();
    }

    public final void showContent() {
        if (!this.hasLayout) {
            throw new UnsupportedOperationException("Non visible Fragment: return non zero value in getViewResId()");
        }
        this.viewTool.invisibleAndShow(CommonsResources.Id.progress, CommonsResources.Id.content);
    }
}
