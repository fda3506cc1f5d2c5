/*
 * A support-library fragment that forwards its lifecycle to a FragmentHelper. onCreate initializes
 * the helper, onCreateView inflates and binds, onStop hides the keyboard and onDestroy detaches
 * from the service. Subclasses supply the layout id, the service class and the listener registry.
 * The bound service lands in the service field, and onPostServiceReady runs after that.
 */
package com.obsatro.business.commons.tasks;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsatro.business.commons.util.ViewHelper;

public abstract class ServiceFragment<PARENT_ACTIVITY extends BaseActivity, SERVICE extends TaskService> extends Fragment implements ServiceFragmentContract<PARENT_ACTIVITY, SERVICE> {

    private final FragmentHelper<PARENT_ACTIVITY, SERVICE, ServiceFragmentContract<PARENT_ACTIVITY, SERVICE>> fragmentHelper;
    public ViewHelper fragmentViewTool;
    public SERVICE service;

    public ServiceFragment() {
        // getServiceClass is called from the constructor, so a subclass implementation runs before
        // the subclass's own field initializers.
        this.fragmentHelper = new FragmentHelper<PARENT_ACTIVITY, SERVICE, ServiceFragmentContract<PARENT_ACTIVITY, SERVICE>>(this, this.getServiceClass());
    }

    @Override
    public void execute(ActivityRunnable<PARENT_ACTIVITY> runnable) {
        this.fragmentHelper.execute(runnable);
    }

    @Override
    public String getCallerQualifier() {
        // Two instances of one class share this qualifier, so they share listener registration and
        // the caller-wide cancel after a failed task.
        return this.getClass().getSimpleName();
    }

    public FragmentHelper<PARENT_ACTIVITY, SERVICE, ? extends ServiceFragmentContract<PARENT_ACTIVITY, SERVICE>> getFragmentHelper() {
        return this.fragmentHelper;
    }

    public PARENT_ACTIVITY getParentActivity() {
        return this.fragmentHelper.activity();
    }

    public void hideContent() {
        this.fragmentHelper.hideContent();
    }

    public void onCreate(final Bundle savedInstanceState) {
        this.getClass().getName();

        super.onCreate(savedInstanceState);
        this.fragmentHelper.initialize();
    }

    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        this.getClass().getName();

        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        return this.fragmentHelper.createView(layoutInflater);
    }

    public void onDestroy() {
        this.getClass().getName();

        super.onDestroy();
        this.fragmentHelper.detachService();
    }

    @Override
    public void onServiceBound( final SERVICE service, final boolean reusingExistingService ) {
       // The default only stores the service; an override that skips super leaves this field null
       // while FragmentHelper.service is still set.
       this.service = service;
    }
    
    @Override
    public void onPostServiceReady() {
    }

    public void onSaveInstanceState(final Bundle bundle) {
        // Marks the coming teardown as a state save; createView sets the flag back to true.
        this.fragmentHelper.leaving = false;
        super.onSaveInstanceState(bundle);
    }

    public void onStop() {
        super.onStop();
        this.fragmentHelper.hideKeyboard();
    }

    public void setFragmentViewTool(final ViewHelper viewTool) {
        this.fragmentViewTool = viewTool;
    }

    public void showContent() {
        this.fragmentHelper.showContent();
    }

    protected boolean userIsLeaving() {
        return this.fragmentHelper.leaving;
    }
}
