/*
 * Dialog fragment base that hands service binding, view creation, task execution and keyboard
 * hiding to a shared FragmentHelper. The helper is initialized in onCreate, builds the view in
 * onCreateView and is detached from the service in onDestroy; onServiceBound stores the bound
 * service for subclasses. showContent, hideContent and onPostServiceReady do nothing unless
 * overridden.
 */
package com.obsatro.business.commons.tasks;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsatro.business.commons.util.ViewHelper;

public abstract class BaseDialogFragment<PARENT_ACTIVITY extends BaseActivity, SERVICE extends TaskService> extends DialogFragment implements ServiceFragmentContract<PARENT_ACTIVITY, SERVICE> {


	/**
	 * Built during field initialization, so getServiceClass runs before any subclass constructor
	 * body and must not rely on subclass fields.
	 */
	protected final FragmentHelper<PARENT_ACTIVITY, SERVICE, ServiceFragmentContract<PARENT_ACTIVITY, SERVICE>> helper = new FragmentHelper<PARENT_ACTIVITY, SERVICE, ServiceFragmentContract<PARENT_ACTIVITY, SERVICE>>(
			this, getServiceClass());
	public SERVICE service;

	public ViewHelper fragmentViewTool;

	public BaseDialogFragment() {

	}

	@Override
	public void execute(ActivityRunnable run) {
		helper.execute(run);
	}

	@Override
	public String getCallerQualifier() {
		// The qualifier is the simple class name, so all instances of one subclass share it.
		return getClass().getSimpleName();
	}

	@Override
	public PARENT_ACTIVITY getParentActivity() {
		return helper.activity();
	}

	@Override
	public void hideContent() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper.initialize();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return helper.createView(inflater);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		helper.detachService();
	}

	@Override
	public void onDestroyView() {		
		// Clears the dismiss message of a retained dialog so destroying its view does not deliver
		// a dismiss for it.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onPostServiceReady() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {


		helper.leaving = false;
		super.onSaveInstanceState(outState);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onServiceBound(SERVICE service, boolean reusingExistingService) {
		this.service = service;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Hides the soft keyboard each time the dialog stops.
		helper.hideKeyboard();
	}
	@Override
	public void setFragmentViewTool(ViewHelper viewTool) {
		this.fragmentViewTool = viewTool;	
	}

	@Override
	public void showContent() {

	}
}
