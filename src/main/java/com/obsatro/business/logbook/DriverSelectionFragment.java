/*
 * Shows the drivers as a grid, asks for the tapped driver's PIN and then runs a chain of
 * background tasks that ends on a home or vehicle screen. getCallerInfo registers one callback for
 * each task class. The list load fills the grid. A row tap stores the driver, and the PIN dialog
 * calls back into onPinEntered, which starts SelectDriverTask. That result can start
 * LookupVehicleTask, and a found vehicle starts UpdateLibraryTask. pendingDriver is the only state
 * shared between these steps, so a row tap must come before a PIN is entered.
 */
package com.obsatro.business.logbook;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obsatro.business.commons.model.Driver;
import com.obsatro.business.commons.model.SyncRecord;
import com.obsatro.business.commons.tasks.ActivityRunnable;
import com.obsatro.business.commons.tasks.ErrorDisplayer;
import com.obsatro.business.commons.tasks.ListenerRegistry;
import com.obsatro.business.commons.tasks.TaskChain;
import com.obsatro.business.commons.tasks.TaskHandlerInfo;
import com.obsatro.business.commons.tasks.TaskResultListener;
import com.obsatro.business.commons.tasks.TaskState;
import com.obsatro.business.commons.tasks.TaskStatusListener;
import com.obsatro.business.commons.ui.EntityListAdapter;
import com.obsatro.business.commons.ui.ListItem;
import com.obsatro.business.commons.ui.ListLayoutConfig;
import com.obsatro.business.commons.ui.RowClickListener;
import com.obsatro.business.logbook.model.LogbookErrorCode;
import com.obsatro.business.logbook.model.VehicleInfo;
import com.obsatro.business.logbook.tasks.LoadDriversTask;
import com.obsatro.business.logbook.tasks.LogbookAppService;
import com.obsatro.business.logbook.tasks.LookupVehicleTask;
import com.obsatro.business.logbook.tasks.SelectDriverTask;
import com.obsatro.business.logbook.tasks.UpdateLibraryTask;
import com.obsatro.business.logbook.ui.DriverListAdapter;
import com.obsatro.business.logbook.ui.DriverPinDialogFragment;
import com.obsatro.business.logbook.ui.EmptyListItem;
import com.obsatro.business.logbook.ui.GridLayoutConfig;

import java.util.ArrayList;
import java.util.List;

/*
 * Lets the user select a driver from a list and prompts for the driver's PIN
 */
public final class DriverSelectionFragment extends BaseLogbookFragment<EmptyListItem, Driver> implements RowClickListener<EmptyListItem, Driver>, DriverPinDialogFragment.DriverPinListener {
	
	/**
	 * Set in onRowClicked and read in onPinEntered, so the PIN dialog only has to hand back the
	 * PIN text. Each new row tap replaces it.
	 */
	private Driver pendingDriver;
			
	public static DriverSelectionFragment newInstance() {
		return new DriverSelectionFragment();
	}
	
	/**
	 * LoadDriversTask is only created while no adapter exists. Once a list has been built, the
	 * registry gets null as its task and the drivers are not fetched again, but all four callbacks
	 * are still registered.
	 */
	@Override
	public ListenerRegistry<TaskStatusListener> getCallerInfo() {
		LoadDriversTask loadDataTask = null;
		if (this.adapter == null) {
			loadDataTask = new LoadDriversTask();
		}
		
		// The four handlers form a chain: the list load, then the PIN check (SelectDriverTask),
		// then the vehicle lookup, then the library update for that driver's vehicle.
		return new ListenerRegistry<TaskStatusListener>(this, loadDataTask, new TaskHandlerInfo<LoadDriversTask>(
				LoadDriversTask.class, new DriverListCallback()), 
		new TaskHandlerInfo<SelectDriverTask>(SelectDriverTask.class, new PinCallback()),
		new TaskHandlerInfo<LookupVehicleTask>(LookupVehicleTask.class, new VehicleLookupCallback()),
		new TaskHandlerInfo<UpdateLibraryTask>(UpdateLibraryTask.class, new LibraryUpdateCallback()));
	}
	
	/**
	 * Handles the driver list load: status goes to the task launcher, errors go to the error
	 * handler, and the list reaches the grid on completion.
	 */
	final class DriverListCallback implements TaskResultListener {
		
		@Override
		public void onStatusUpdate(final TaskChain task, final TaskState state) {
			taskLauncher.runTask(task, state);
		}
		
		@Override
		public void onError(final Enum error, final TaskChain task) {
			errorHandler.showError(error);
		}
		
		@Override
		public void onCompleted(final Object result, final TaskChain task) {
			// The cast is unchecked, so LoadDriversTask must deliver a List of Driver.
			@SuppressWarnings("unchecked")
			final List<Driver> entries = (List<Driver>)result;
			// The entities are applied inside an ActivityRunnable passed to execute, not directly
			// in the callback, in the same way as the other screen changes here.
			execute(new ActivityRunnable<HomeScreenActivity>() {
				@Override
				protected void perform() {
					setEntities(entries);
				}
			});
		}
	}
	
	final class PinCallback implements TaskResultListener {

		@Override
		public void onStatusUpdate(final TaskChain task, final TaskState state) {
			taskLauncher.runTask(task, state);
		}
		
		@Override
		public void onError(final Enum error, final TaskChain task) {
			// An ErrorAction bound to DRIVER_PIN_INVALID is passed with the error; its handle
			// shows a long toast and returns true. Nothing navigates away, so the user can tap the
			// driver again.
			errorHandler.showError(error,
				new ErrorDisplayer.ErrorAction(LogbookErrorCode.DRIVER_PIN_INVALID) {
					@Override
					public boolean handle() {
						Toast.makeText(getParentActivity(), R.string.app_driver_selection_pin_invalid, Toast.LENGTH_LONG)
								.show();
						return true;
					}
				});
		}
		
		@Override
		public void onCompleted(final Object result, final TaskChain task) {
			// SelectDriverTask delivers the driver's vehicle uid as a String.
			String vehicleUid = (String)result;
			// A null result, a driver without a vehicle, skips the lookup and sends the user to
			// vehicle selection.
			if (vehicleUid == null) {
				execute(new ActivityRunnable<HomeScreenActivity>() {
					@Override
					protected void perform() {
						activity.showVehicleFragment(false);
					}
				});
			} else {
				((LogbookAppService) service).immediateQueue.execute(new LookupVehicleTask(vehicleUid), DriverSelectionFragment.this);
			}
		}
	}

	final class VehicleLookupCallback implements TaskResultListener {

		@Override
		public void onStatusUpdate(final TaskChain task, final TaskState state) {
			taskLauncher.runTask(task, state);
		}
		
		@Override
		public void onError(final Enum error, final TaskChain task) {
			errorHandler.showError(error);
		}
		
		@Override
		public void onCompleted(final Object result, final TaskChain task) {
			// A null VehicleInfo goes straight to the home screen. Otherwise the library update is
			// queued from inside perform, so it starts only once the runnable runs.
			final VehicleInfo vehicle = (VehicleInfo)result;
			execute(new ActivityRunnable<HomeScreenActivity>() {
				@Override
				protected void perform() {
					if (vehicle == null) {
						activity.showHomeFragment();
					} else {
						// Holds exactly one record: the vehicle's summary objectUid, stamped with
						// the current time.
						List<SyncRecord> vehicleEntries = new ArrayList<SyncRecord>(1);
						vehicleEntries.add(new SyncRecord(vehicle.summary.objectUid, System.currentTimeMillis()));
						((LogbookAppService) service).immediateQueue.execute(new UpdateLibraryTask(vehicleEntries, null), DriverSelectionFragment.this);
					}
				}
			});
		}
	}

	/**
	 * Implements only TaskStatusListener, so there is no onCompleted here and completion is
	 * detected from the reported TaskState.
	 */
	private final class LibraryUpdateCallback implements TaskStatusListener {
		
		public LibraryUpdateCallback() {
		}
		
		@Override
		public void onStatusUpdate(final TaskChain task, final TaskState state) {
			// The status goes to the task launcher first. The screen only changes on COMPLETED,
			// and other states leave the user here.
			taskLauncher.runTask(task, state);
			// execute is called for every status update, and the COMPLETED check happens inside
			// perform.
			execute(new ActivityRunnable<HomeScreenActivity>() {
				@Override
				protected void perform() {
					if (state == TaskState.COMPLETED) {
						activity.showHomeFragment();
					}
				}
			});
		}
		
		@Override
		public void onError(final Enum error, final TaskChain task) {
			errorHandler.showError(error);
		}
	}

	/**
	 * Turns off the up arrow and sets the action bar title when the view is created.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		getParentActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getParentActivity().getSupportActionBar().setTitle(R.string.app_driver_selection_ab_subtitle);
	}
	
	@Override
	protected EntityListAdapter<EmptyListItem, Driver> createAdapter(List<Driver> entries) {
		// Setting rowClickListener to this fragment is what routes grid taps into onRowClicked.
		EntityListAdapter<EmptyListItem, Driver> adapter = new DriverListAdapter(entries);
		adapter.rowClickListener = this;
		
		return adapter;
	}
	
	@Override
	protected ListLayoutConfig createLayoutConfig() {
		// The grid column width comes from a dimension resource converted to pixels.
		return new GridLayoutConfig(getParentActivity().getResources().getDimensionPixelOffset(R.dimen.driverGridColumnWidth));
	}
	
	@Override
	public void onRowClicked(ListItem<EmptyListItem, Driver> item) {
		// Stored before the dialog opens so that onPinEntered knows which driver the PIN belongs
		// to.
		this.pendingDriver = item.entity;
		DriverPinDialogFragment pinDialog = DriverPinDialogFragment.newInstance(item.entity.name);
		// The target fragment links the dialog back to this fragment, whose DriverPinListener
		// method receives the entered PIN. The request code 0 is not read here.
		pinDialog.setTargetFragment(this, 0);
		pinDialog.show(getFragmentManager(), "pinDialog");
	}
	
	/**
	 * The task gets the PIN with the stored driver. Its outcome arrives at PinCallback, the
	 * handler registered for SelectDriverTask in getCallerInfo.
	 */
	@Override
	public void onPinEntered(String pin) {
		((LogbookAppService) service).immediateQueue.execute(new SelectDriverTask(pin, pendingDriver), DriverSelectionFragment.this);
	}
}
