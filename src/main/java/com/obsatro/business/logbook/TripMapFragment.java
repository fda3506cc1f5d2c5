/*
 * Map screen for one trip entry, with a marker at its start and at its end and a path of recorded
 * position fixes. The entry comes from the fragment arguments or the saved state. getCallerInfo
 * starts LoadTracksTask only while no track is held, and TripCallback draws the result and keeps
 * it in trackData. initEntityMarkerHandler draws the markers and any track already held. Saving
 * trackData lets a recreated fragment redraw without loading again. Phones get zoom, about and
 * logout in the menu, while wider screens wire a zoom button instead.
 */
package com.obsatro.business.logbook;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.obsatro.business.commons.model.PositionFix;
import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.tasks.ActivityRunnable;
import com.obsatro.business.commons.tasks.ListenerRegistry;
import com.obsatro.business.commons.tasks.TaskChain;
import com.obsatro.business.commons.tasks.TaskHandlerInfo;
import com.obsatro.business.commons.tasks.TaskResultListener;
import com.obsatro.business.commons.tasks.TaskState;
import com.obsatro.business.commons.tasks.TaskStatusListener;
import com.obsatro.business.commons.util.DeviceScreenClass;
import com.obsatro.business.logbook.tasks.LoadTracksTask;
import com.obsatro.business.logbook.tasks.LogbookAppService;
import com.obsatro.business.logbook.tasks.LogbookModeResetter;
import com.obsatro.business.logbook.ui.LogbookMarkerHandler;
import com.obsatro.business.logbook.ui.StreetViewLabelHandler;
import com.obsatro.business.maps.api.AbstractMapFragment;
import com.obsatro.business.maps.api.EntityMarkerHandler;
import com.obsatro.business.maps.api.EntityMarkerOptions;
import com.obsatro.business.maps.api.MapProvider;

import java.util.ArrayList;
import java.util.List;

/*
 * Shows the start, the end and the recorded track of a logbook trip on a map
 */
public final class TripMapFragment extends AbstractMapFragment {
	
	/**
	 * Both helpers are created in onCreate before super.onCreate, and TripCallback uses them for
	 * status updates and errors.
	 */
	private LogbookErrorHandler errorHandler;
	private TaskLauncher<LogbookDetailActivity> taskLauncher;
	
	/**
	 * Null until the track is loaded or restored. While it is null and an entry exists,
	 * getCallerInfo creates a load task.
	 */
	ArrayList<PositionFix> trackData;
	TripEntry logbookEntry;
	
	public static TripMapFragment newInstance(TripEntry logbookEntry) {
		// The entry is stored under "logbookEntry" and read back from the arguments in onCreate.
		Bundle args = new Bundle();
		args.putSerializable("logbookEntry", logbookEntry);
		TripMapFragment fragment = new TripMapFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Works on a copy, so trackData is never changed. A start fix is put first and an end fix
	 * added last, each only when its coordinate is non-null and each carrying only a position. For
	 * example, three fixes with both coordinates give five points, starting with the trip start.
	 */
	private List<PositionFix> withStartAndEnd(ArrayList<PositionFix> fixes) {
		List<PositionFix> newFixes = new ArrayList<PositionFix>(fixes);
		
		if (logbookEntry.startCoordinate != null) {
			PositionFix startFix = new PositionFix();
			startFix.position = logbookEntry.startCoordinate;
			newFixes.add(0, startFix);
		}
		if (logbookEntry.endCoordinate != null) {
			PositionFix endFix = new PositionFix();
			endFix.position = logbookEntry.endCoordinate;
			newFixes.add(endFix);
		}
		
		return newFixes;
	}
	
	@Override
	public ListenerRegistry<TaskStatusListener> getCallerInfo() {
		LoadTracksTask loadTracksTask = null;
		// Both conditions are needed: without an entry there is nothing to load for, and an
		// already held track is not loaded twice.
		if ((trackData == null) && (logbookEntry != null)) {
			loadTracksTask = new LoadTracksTask(logbookEntry);
		}
		
		return new ListenerRegistry<TaskStatusListener>(this, loadTracksTask, new TaskHandlerInfo<LoadTracksTask>(LoadTracksTask.class,
				new TripCallback()));
	}
	
	final class TripCallback implements TaskResultListener {
		
		@Override
		public void onStatusUpdate(final TaskChain task, final TaskState state) {
			taskLauncher.runTask(task, state);
		}
		
		/**
		 * On error the map is still zoomed and centred, with false instead of the true used after
		 * a successful load, and then the error is shown.
		 */
		@Override
		public void onError(final Enum error, final TaskChain task) {
			execute(new ActivityRunnable<LogbookDetailActivity>() {
				@Override
				protected void perform() {
					((LogbookMarkerHandler)getEntityMarkerHandler()).autoZoomAndCentreMap(false);
				}
			});
			errorHandler.showError(error);
		}
		
		@Override
		public void onCompleted(final Object result, final TaskChain task) {
			@SuppressWarnings("unchecked")
			final ArrayList<PositionFix> tracks = (ArrayList<PositionFix>)result;
			
			execute(new ActivityRunnable<LogbookDetailActivity>() {
				@Override
				protected void perform() {
					// Stored before drawing, so onSaveInstanceState can keep the track and a
					// recreated fragment draws it from initEntityMarkerHandler.
					trackData = tracks;
					
					((LogbookMarkerHandler)getEntityMarkerHandler()).addPath(withStartAndEnd(trackData), getResources().getColor(
							R.color.map_trip_path), 5);
					
					((LogbookMarkerHandler)getEntityMarkerHandler()).autoZoomAndCentreMap(true);
				}
			});
		}
	}
	
	@Override
	public int getViewResId() {
		return R.layout.map_fragment;
	}
	
	@Override
	public Class<LogbookAppService> getServiceClass() {
		return LogbookAppService.class;
	}
	
	@Override
	public MapProvider getDefaultMapProvider() {
		// TomTom is the provider used unless the user picks another from the menu.
		return MapProvider.TomTom;
	}
	
	@Override
	public EntityMarkerHandler initEntityMarkerHandler() {
		LogbookMarkerHandler markerHandler = new LogbookMarkerHandler(this, new StreetViewLabelHandler());
		
		// Markers need an entry. The path is only added here when a track was restored; a fresh
		// load draws it from TripCallback instead.
		if (logbookEntry != null) {
			addEntityMarkers(markerHandler);
		}
		if (trackData != null) {
			markerHandler.addPath(withStartAndEnd(trackData), getResources().getColor(R.color.map_trip_path), 5);
		}
		return markerHandler;
	}
	
	void addEntityMarkers(LogbookMarkerHandler markerHandler) {
		// Both markers are anchored at the centre of their icon (0.5, 0.5) and tagged "start" and
		// "end".
		markerHandler
		.addMarker(new EntityMarkerOptions<TripEntry>(logbookEntry, logbookEntry.startCoordinate,
				BitmapDescriptorFactory.fromResource(R.drawable.map_dot_green), 0.5f, 0.5f, "start"));
		markerHandler.addMarker(new EntityMarkerOptions<TripEntry>(logbookEntry, logbookEntry.endCoordinate, BitmapDescriptorFactory
				.fromResource(R.drawable.map_dot_destination), 0.5f, 0.5f, "end"));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getArguments() != null) {
			logbookEntry = (TripEntry)getArguments().getSerializable("logbookEntry");
		}
		// When both exist, the saved entry replaces the one from the arguments.
		if (savedInstanceState != null) {
			// The cast is unchecked; it relies on onSaveInstanceState having stored an ArrayList
			// of PositionFix under this key.
			trackData = (ArrayList<PositionFix>)savedInstanceState.getSerializable("trackData");
			logbookEntry = (TripEntry)savedInstanceState.getSerializable("logbookEntry");
		}
		
		errorHandler = new LogbookErrorHandler(this);
		taskLauncher = new TaskLauncher<LogbookDetailActivity>(this);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// On phones, zoom, about and logout come from the menu and the base class adds its items.
		// Other screens inflate only the provider menu and do not call super, and they get a zoom
		// button in onViewCreated.
		if (getParentActivity().screenClass == DeviceScreenClass.ScreenClass.Phone) {
			inflater.inflate(R.menu.ab_maps_menu, menu);
			inflater.inflate(R.menu.ab_maps_provider_menu, menu);
			inflater.inflate(R.menu.ab_about_logout_menu, menu);
			
			super.onCreateOptionsMenu(menu, inflater);
		} else {
			inflater.inflate(R.menu.ab_maps_provider_menu, menu);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unknown item ids return false, so the click can be handled elsewhere.
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.zoomToFit:
				((LogbookMarkerHandler)getEntityMarkerHandler()).autoZoomAndCentreMap(true);
				break;
				
			case R.id.about:
				new AboutDialogFragment().show(getFragmentManager(), null);
				break;
				
			case R.id.logout:
				new LogbookModeResetter(getParentActivity()).reset();
				break;
				
			case R.id.mapProvider_Google:
				changeMapProvider(MapProvider.Google);
				break;
				
			case R.id.mapProvider_TomTom:
				changeMapProvider(MapProvider.TomTom);
				break;
				
			case R.id.mapProvider_GoogleSatellite:
				changeMapProvider(MapProvider.GoogleSatellite);
				break;
				
			default:
				handled = false;
				break;
		}
		
		return handled;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Only screens whose minimum width reaches the SmallTablet class get the click listener on
		// the zoomToFit view, which phones reach through the menu instead.
		if (getParentActivity().screenClass.minWidthDp >= DeviceScreenClass.ScreenClass.SmallTablet.minWidthDp) {
			fragmentViewTool.setOnClick(R.id.zoomToFit, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((LogbookMarkerHandler)getEntityMarkerHandler()).autoZoomAndCentreMap(true);
				}
			});
		}
	}
	
	/**
	 * Left empty, so calls to hideContent on this fragment leave the map visible.
	 */
	@Override
	public void hideContent() {
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The track is only saved once loaded. After a restore without it, trackData stays null
		// and getCallerInfo loads it again.
		if (trackData != null) {
			outState.putSerializable("trackData", trackData);
		}
		// the entry is read back from the saved state, so it is stored even before the track is loaded
		outState.putSerializable("logbookEntry", logbookEntry);
	}
}
