/*
 * Login form with account, user and password fields and a EULA checkbox. The fields are filled
 * from a saved Session when one exists. The login button is enabled only while all three fields
 * are non-empty and the checkbox is checked, and it is re-checked after each text or checkbox
 * change. A click queues InitializeLogbookTask with the typed values. LoginCallback then picks the
 * next screen from the returned AutoSelectionMode, or shows a dialog or toast for two known error
 * codes.
 */
package com.obsatro.business.logbook;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.obsatro.business.commons.tasks.ActivityRunnable;
import com.obsatro.business.commons.tasks.ErrorDisplayer;
import com.obsatro.business.commons.tasks.ListenerRegistry;
import com.obsatro.business.commons.tasks.TaskChain;
import com.obsatro.business.commons.tasks.TaskHandlerInfo;
import com.obsatro.business.commons.tasks.TaskResultListener;
import com.obsatro.business.commons.tasks.TaskState;
import com.obsatro.business.commons.tasks.TaskStatusListener;
import com.obsatro.business.commons.util.MessageDialogFragment;
import com.obsatro.business.extern.core.ErrorCode;
import com.obsatro.business.extern.core.Session;
import com.obsatro.business.logbook.model.LogbookErrorCode;
import com.obsatro.business.logbook.tasks.InitializeLogbookTask;
import com.obsatro.business.logbook.tasks.LogbookAppService;

public class LoginFragment extends ActivityServiceFragment<HomeScreenActivity> implements TextWatcher, CompoundButton.OnCheckedChangeListener {
	
	private static final String logTag = LoginFragment.class.getName();
	
	public static LoginFragment newInstance() {
		return new LoginFragment();
	}
	
	/**
	 * All four conditions must hold. For example, account "a", user "b" and an empty password
	 * disable the button even when the EULA is checked.
	 */
	private void updateLoginButtonState() {
		if ((fragmentViewTool.getText(R.id.accountEditText).length() > 0)
				&& (fragmentViewTool.getText(R.id.userEditText).length() > 0)
				&& (fragmentViewTool.getText(R.id.passwordEditText).length() > 0)
				&& ((CheckBox)fragmentViewTool.getView(R.id.eulaCheckbox)).isChecked()) {
			fragmentViewTool.enable(R.id.loginActionButton);
		} else {
			fragmentViewTool.disable(R.id.loginActionButton);
		}
	}
	
	@Override
	public int getViewResId() {
		return R.layout.login_fragment;
	}
	
	/**
	 * Left empty and does not call super, so the login screen adds no menu items.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}
	
	@Override
	public void onPostServiceReady() {
		showContent();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		getParentActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getParentActivity().getSupportActionBar().setTitle(R.string.app_name);
		
		// A null session means nothing was saved. The branch below then clears the fields and
		// unchecks the EULA box.
		Session session = Session.load(getParentActivity());
		LogbookContext logbookContext = new LogbookContext(getParentActivity());
		
		// The fragment is removed as text watcher before the fields are filled and added back at
		// the end. Filling the text therefore does not run updateLoginButtonState once per field,
		// and a repeated onViewCreated does not register it twice.
		fragmentViewTool.removeWatcher(this, R.id.accountEditText, R.id.userEditText, R.id.passwordEditText);
		
		// Any failure reading the package info is logged and the version field shows the
		// not_available string instead of failing the screen.
		try {
			PackageInfo packageInfo = getParentActivity().getPackageManager()
			.getPackageInfo(getParentActivity().getPackageName(), 0);
			fragmentViewTool.setText(R.id.versionTextView, packageInfo.versionName);
		} catch (Exception e) {
			Log.e(logTag, "failed to read package information...", e);
			fragmentViewTool.setText(R.id.versionTextView, getParentActivity().getString(R.string.not_available));
		}
		
		CheckBox eula = (CheckBox)fragmentViewTool.getView(R.id.eulaCheckbox);
		if (session == null) {
			fragmentViewTool.setText(R.id.accountEditText, "");
			fragmentViewTool.setText(R.id.userEditText, "");
			fragmentViewTool.setText(R.id.passwordEditText, "");
			eula.setChecked(false);
		} else {
			// A saved session fills all three credentials, including the password. The checkbox
			// state comes from LogbookContext, not from the session.
			fragmentViewTool.setText(R.id.accountEditText, session.credentials.account);
			fragmentViewTool.setText(R.id.userEditText, session.credentials.username);
			fragmentViewTool.setText(R.id.passwordEditText, session.credentials.password);
			
			eula.setChecked(logbookContext.eulaAccepted);
		}
		
		// The click reads the fields at click time, not their values when the view was created.
		fragmentViewTool.setOnClick(R.id.loginActionButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = fragmentViewTool.getText(R.id.accountEditText);
				String user = fragmentViewTool.getText(R.id.userEditText);
				String password = fragmentViewTool.getText(R.id.passwordEditText);
				
				InitializeLogbookTask task = new InitializeLogbookTask(account, user, password);
				((LogbookAppService) service).immediateQueue.execute(task, LoginFragment.this);
			}
		});
		
		// The listener is attached only after the checkbox state was restored above. Restoring a
		// checked EULA therefore does not open the EULA dialog.
		eula.setOnCheckedChangeListener(this);
		
		// Evaluated once after all fields are set, because no watcher fired while they were
		// filled.
		updateLoginButtonState();
		
		int[] editTextIds = {R.id.accountEditText, R.id.userEditText, R.id.passwordEditText};
		for (int editTextId : editTextIds) {
			((EditText)fragmentViewTool.getView(editTextId)).addTextChangedListener(this);
		}
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateLoginButtonState();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}
	
	@Override
	public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
		// Each time the box is checked, the EULA dialog opens; unchecking only disables the
		// button.
		if (isChecked) {
			MessageDialogFragment.newInstance(R.string.eula_title, R.string.eula).show(getFragmentManager(), "eula");
		}
		
		updateLoginButtonState();
	}
	
	@Override
	public void onDestroy() {
		// The service is detached through the fragment helper before the base class is destroyed.
		getFragmentHelper().detachService();
		super.onDestroy();
	}
	
	@Override
	public ListenerRegistry<TaskStatusListener> getCallerInfo() {
		// Passes null as the task, so registering starts nothing; InitializeLogbookTask only runs
		// from the button click.
		return new ListenerRegistry<TaskStatusListener>(this, null, new TaskHandlerInfo<InitializeLogbookTask>(
			InitializeLogbookTask.class, new LoginCallback()));
	}
	
	final class LoginCallback implements TaskResultListener {
		@Override
		public void onStatusUpdate(final TaskChain task, final TaskState state) {
			taskLauncher.runTask(task, state);
		}
		
		@Override
		public void onError(final Enum error, final TaskChain task) {
			// NO_DRIVER_AVAILABLE opens an alert dialog with only an OK button, and LOGIN_FAILED
			// shows a long toast. Both handlers return true.
			errorHandler.showError(error,
				new ErrorDisplayer.ErrorAction(LogbookErrorCode.NO_DRIVER_AVAILABLE) {
					@Override
					public boolean handle() {
						new AlertDialog.Builder(getParentActivity()).setTitle(R.string.no_driver_available_title)
								.setMessage(R.string.no_driver_available).setPositiveButton(android.R.string.ok, null).show();
						
						return true;
					}
				},
				new ErrorDisplayer.ErrorAction(ErrorCode.LOGIN_FAILED) {
					@Override
					public boolean handle() {
						Toast.makeText(getParentActivity(), getParentActivity().getString(R.string.login_failed), Toast.LENGTH_LONG)
								.show();
						return true;
					}
				});
		}
		
		@Override
		public void onCompleted(final Object result, final TaskChain task) {
			// NO_AUTO_SELECTION goes to the startup screen, DRIVER_ONLY_SELECTION to vehicle
			// selection (passing false), and DRIVER_AND_VEHICLE_SELECTION to the home screen.
			InitializeLogbookTask.AutoSelectionMode mode = (InitializeLogbookTask.AutoSelectionMode)result;
			switch (mode) {
				case NO_AUTO_SELECTION:
					execute(new ActivityRunnable<HomeScreenActivity>() {
						@Override
						protected void perform() {
							activity.showStartupFragment();
						}
					});
					break;
					
				case DRIVER_ONLY_SELECTION:
					execute(new ActivityRunnable<HomeScreenActivity>() {
						@Override
						protected void perform() {
							activity.showVehicleFragment(false);
						}
					});
					break;
					
				case DRIVER_AND_VEHICLE_SELECTION:
					execute(new ActivityRunnable<HomeScreenActivity>() {
						@Override
						protected void perform() {
							activity.showHomeFragment();
						}
					});
					break;
			}
		}
	}
}
