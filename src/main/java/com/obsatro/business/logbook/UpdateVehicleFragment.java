/*
 * Screen for editing an existing vehicle's registration number, registration date, license plate
 * and odometer. The vehicle UID arrives in the fragment arguments. createLoader either starts a
 * LoadVehicleByUidTask or, when vehicleInfo is already held, fills the form at once. LoadCallback
 * stores the loaded VehicleInfo and then calls populate on the activity. A TextWatcher on the
 * odometer field sets odometerEdited, and the save action sends an UpdateVehicleTask that carries
 * an odometer request only when that flag is set. UpdateCallback confirms success with a toast and
 * clears the flag, and routes errors through errorHandler with a dedicated handler for unsupported
 * odometer updates.
 */
package com.obsatro.business.logbook;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.obsatro.business.vehicle.requests.UpdateOdometerRequest;
import com.obsatro.business.vehicle.requests.UpdateVehicleRequest;
import com.obsatro.business.commons.tasks.ActivityRunnable;
import com.obsatro.business.commons.tasks.ErrorDisplayer;
import com.obsatro.business.commons.tasks.ListenerRegistry;
import com.obsatro.business.commons.tasks.TaskChain;
import com.obsatro.business.commons.tasks.TaskHandlerInfo;
import com.obsatro.business.commons.tasks.TaskResultListener;
import com.obsatro.business.commons.tasks.TaskState;
import com.obsatro.business.commons.tasks.TaskStatusListener;
import com.obsatro.business.commons.util.StringUtils;
import com.obsatro.business.logbook.model.LogbookErrorCode;
import com.obsatro.business.logbook.model.VehicleInfo;
import com.obsatro.business.logbook.tasks.LoadVehicleByUidTask;
import com.obsatro.business.logbook.tasks.LogbookAppService;
import com.obsatro.business.logbook.tasks.UpdateVehicleTask;
import com.obsatro.business.logbook.ui.VehicleIcons;

public final class UpdateVehicleFragment extends LogbookFragment<HomeScreenActivity>
     implements TextWatcher {
	 /**
	  * The key under which to store the vehicle ID.
	  */
	 static final String UPDATE_VEHICLE_OBJECT_UID_KEY = "UPDATE_VEHICLE_OBJECT_UID_KEY";
 
	 /**
	  * Created in onViewCreated; it supplies the distance unit for both display and conversion
	  * back, so populate and the save action depend on it being set first.
	  */
	 private LogbookContext logbookContext;
	 /**
	  * Set by any change to the odometer text and cleared only after a successful update.
	  */
	 private boolean odometerEdited = false;
	 /**
	  * Read from the arguments in createLoader and used as the target of both the load and the
	  * update.
	  */
	 private String vehicleUid;
 
	 /**
	  * Stores the UID under UPDATE_VEHICLE_OBJECT_UID_KEY, the same key createLoader reads back.
	  */
	 public static UpdateVehicleFragment newInstance(
			 final String objectUid) {
		 UpdateVehicleFragment fragment = new UpdateVehicleFragment();
		 Bundle arguments = new Bundle();
		 arguments.putString(UPDATE_VEHICLE_OBJECT_UID_KEY, objectUid);
		 fragment.setArguments(arguments);
		 return fragment;
	 }
 
	 @Override
	 public int getLayoutId() {
		 return R.layout.update_vehicle_fragment;
	 }
 
	 @Override
	 public ListenerRegistry<TaskStatusListener> createLoader() {
		 vehicleUid = getArguments().getString(UPDATE_VEHICLE_OBJECT_UID_KEY);
 
		 LoadVehicleByUidTask task = null;
		 // Only an unloaded vehicle triggers a fetch; when vehicleInfo is already held, the form
		 // is filled directly and the task stays null.
		 if (vehicleInfo == null) {
			 hideContent();
			 task = new LoadVehicleByUidTask(vehicleUid);
		 } else {
			 showContent();
			 populate();
		 }
		 // Pairs each task class with its callback, so load results reach LoadCallback and update
		 // results reach UpdateCallback.
		 return new ListenerRegistry<TaskStatusListener>(this, task, new TaskHandlerInfo(
				 LoadVehicleByUidTask.class, new LoadCallback()), new TaskHandlerInfo(
				 UpdateVehicleTask.class, new UpdateCallback()));
	 }
 
	 @Override
	 public void onViewCreated(final View v, final Bundle savedInstanceState) {
		 getParentActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		 getParentActivity().getSupportActionBar().setTitle(R.string.update_vehicle_ab_title);
		 getParentActivity().getSupportActionBar().setSubtitle(R.string.update_vehicle_ab_subtitle);
 
		 logbookContext = new LogbookContext(getParentActivity());
	 }
 
	 @Override
	 public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		 super.onCreateOptionsMenu(menu, inflater);
		 inflater.inflate(R.menu.ab_save_menu, menu);
		 // Menu.removeItem does nothing when no item has that id, so this is harmless if logout
		 // was never inflated.
		 menu.removeItem(R.id.logout);
	 }
 
	 @Override
	 public boolean onOptionsItemSelected(final MenuItem item) {
		 switch (item.getItemId()) {
		 case R.id.save: {
			 String odometerValue = fragmentViewTool.getText(R.id.odometerEditText);
			 UpdateOdometerRequest request;
			 // An odometer request is built only for an edited, non-blank value. The entered whole
			 // number is divided by the unit factor and multiplied by 1000; with a factor of 1, an
			 // entry of 120 becomes 120000. Long.valueOf throws NumberFormatException for text
			 // that is not a whole number. The current odometer of the loaded vehicle is passed as
			 // the third argument, so this path relies on vehicleInfo being set.
			 if (odometerEdited && StringUtils.isNotBlank(odometerValue)) {
				 // converts the entered value from the display unit back to the stored unit
				 request = new UpdateOdometerRequest(
						 vehicleUid,
						 (long) (Long.valueOf(odometerValue).longValue()
								 / logbookContext.distanceUnit.factor * 1000L),
						 vehicleInfo.summary.odometer);
			 } else {
				 // A null odometer request leaves the odometer out of the update.
				 request = null;
			 }
			 // The other three fields are always sent with whatever text they currently show.
			 UpdateVehicleRequest updateRequest = new UpdateVehicleRequest(
					 vehicleUid,
					 fragmentViewTool.getText(R.id.registrationNumberEditText),
					 fragmentViewTool.getText(R.id.registrationDateEditText),
					 fragmentViewTool.getText(R.id.licensePlateEditText));
			 ((LogbookAppService) service).immediateQueue.execute(new UpdateVehicleTask(updateRequest, request), this);
			 return true;
		 }
		 }
		 return super.onOptionsItemSelected(item);
	 }
 
	 @Override
	 public void onTextChanged(CharSequence s, int start, int before,
			 int count) {
		 odometerEdited = true;
	 }
 
	 @Override
	 public void beforeTextChanged(CharSequence s, int start, int count,
			 int after) {
		 // ignored
	 }
 
	 @Override
	 public void afterTextChanged(Editable s) {
		 // ignored
	 }
 
	 private void showOdometer(final Long value) {
		 // The watcher is detached while the field is filled by code and reattached afterwards, so
		 // programmatic text does not set odometerEdited.
		 fragmentViewTool.removeWatcher(this, R.id.odometerEditText);
 
		 String label = getParentActivity().getString(logbookContext.distanceUnit.labelResId);
		 fragmentViewTool.setText(R.id.odometerDistanceUnitEditText, label);
 
		 // A missing odometer shows an empty field, which the save action treats as blank and
		 // therefore unchanged.
		 if (value == null) {
			 fragmentViewTool.setText(R.id.odometerEditText, "");
		 } else {
			 fragmentViewTool.setText(R.id.odometerEditText, String.valueOf(value));
		 }
 
		 fragmentViewTool.addWatcher(this, R.id.odometerEditText);
	 }
 
	 /**
	  * Stays null until LoadCallback.onCompleted assigns it.
	  */
	 private VehicleInfo vehicleInfo;
 
	 final void populate() {
		 if (vehicleInfo != null) {
			 // ODOMETER
			 if (vehicleInfo.summary.odometer == null) {
				 showOdometer(null);
			 } else {
				 // The stored odometer is converted into the current display unit before it is
				 // shown.
				 showOdometer(logbookContext.distanceUnit.convertLong(
						 Long.valueOf(vehicleInfo.summary.odometer.longValue()),
						 10L));
			 }
 
			 // Without registration details, all three registration fields are cleared rather than
			 // left with old text.
			 fragmentViewTool.setText(R.id.licensePlateEditText,
					 vehicleInfo.registration == null ? ""
							 : vehicleInfo.registration.licensePlateNumber);
			 fragmentViewTool.setText(R.id.registrationDateEditText,
					 vehicleInfo.registration == null ? ""
							 : vehicleInfo.registration.registrationDate);
			 fragmentViewTool.setText(R.id.registrationNumberEditText,
					 vehicleInfo.registration == null ? ""
							 : vehicleInfo.registration.identNumber);
			 fragmentViewTool.setText(R.id.vehicleNameTextView, vehicleInfo.summary.getDisplayName());
			 // The vehicle icon is chosen from the registration details, so it is hidden when
			 // there are none.
			 if (vehicleInfo.registration == null) {
				 fragmentViewTool.hide(R.id.vehicleImageView);
			 } else {
				 fragmentViewTool.show(R.id.vehicleImageView);
				 fragmentViewTool
				 		.setImageResource(R.id.vehicleImageView,
						 VehicleIcons.getVehicleIcon(vehicleInfo.registration,
								 com.obsatro.business.commons.model.IconSize.SMALL));
			 }
		 }
	 }
 
	 private final class UpdateCallback implements TaskStatusListener {
 
		 @Override
		 public void onStatusUpdate(TaskChain chain, final TaskState state) {
			 // Status is forwarded to taskLauncher before any UI work.
			 taskLauncher.runTask(chain, state);
 
			 // The success toast and the flag reset run through execute on the parent activity.
			 execute(new ActivityRunnable<HomeScreenActivity>() {
				 @Override
				 protected void perform() {
					 if (state == TaskState.COMPLETED) {
						 Toast.makeText(activity, R.string.update_vehicle_successful_message,
								 Toast.LENGTH_LONG).show();
						 // Clearing the flag means a later save that leaves the odometer untouched
						 // sends no odometer request.
						 odometerEdited = false;
					 }
				 }
			 });
		 }
 
		 @Override
		 public void onError(Enum<?> errorCode, TaskChain chain) {
			 // The code is passed along with a handler bound to ODOMETER_UPDATE_NOT_SUPPORTED,
			 // which shows its own toast for that case.
			 errorHandler.showError(errorCode, new ODOMETER_UPDATE_NOT_SUPPORTED_Handler());
		 }
 
		 public final class ODOMETER_UPDATE_NOT_SUPPORTED_Handler extends ErrorDisplayer.ErrorAction {
			 public ODOMETER_UPDATE_NOT_SUPPORTED_Handler() {
				 super(LogbookErrorCode.ODOMETER_UPDATE_NOT_SUPPORTED);
			 }
 
			 @Override
			 public boolean handle() {
				 Toast.makeText(getParentActivity(),
						 R.string.update_vehicle_odometer_update_not_supported,
						 Toast.LENGTH_LONG).show();
				 return true;
			 }
		 }
	 }
 
	 final class LoadCallback implements TaskResultListener {
 
		 @Override
		 public void onStatusUpdate(TaskChain chain, TaskState state) {
			 taskLauncher.runTask(chain, state);
		 }
 
		 @Override
		 public void onError(Enum errorCode, TaskChain chain) {
			 errorHandler.showError(errorCode);
		 }
 
		 @Override
		 public void onCompleted(Object result, TaskChain chain) {
			 // The result must be a VehicleInfo; any other type makes the cast throw
			 // ClassCastException.
			 vehicleInfo = (VehicleInfo) result;
			 // populate runs on the activity after vehicleInfo is stored, so it sees the loaded
			 // data.
			 execute(new ActivityRunnable<HomeScreenActivity>() {
				 @Override
				 protected void perform() {
					 populate();
				 }
			 });
		 }
	 }
 }
