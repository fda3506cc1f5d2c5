package com.obsatro.business.maps.api;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.tasks.BaseActivity;
import com.obsatro.business.commons.tasks.ServiceFragment;
import com.obsatro.business.commons.tasks.TaskService;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.maps.AppResources;
import com.obsatro.business.maps.MapProviderSettings;

import java.util.ArrayList;

/**
 * Provides Activity fragment for the App.
 *
 * @param <PARENT_ACTIVITY> parent activity
 * @param <MARKER_HANDLER>  takes care of markers on Map
 */
public abstract class AbstractMapFragment<PARENT_ACTIVITY extends BaseActivity, SERVICE extends TaskService, MARKER_HANDLER extends EntityMarkerHandler<? extends Identifiable>>
	extends ServiceFragment<PARENT_ACTIVITY, SERVICE>
	implements c.b, c.d, CommonMapFragment, NestedMapFragment.OnMapLayoutListener {
	
	/**
	 * Tag used to find the nested map fragment again when the provider is changed.
	 */
	private static final String MAP_FRAGMENT_TAG = "nmf";
	/**
	 * Tag used to identify parameters which store camera's current zoom value.
	 */
	private static final String CAMERA_ZOOM = AbstractMapFragment.class.getName() + ".savedCameraZoom";
	/**
	 * Tag used to identify parameters which store camera's current position latitude value.
	 */
	private static final String CAMERA_LAT = AbstractMapFragment.class.getName() + ".savedCameraLat";
	/**
	 * Tag used to identify parameters which store camera's current position longitude value.
	 */
	private static final String CAMERA_LON = AbstractMapFragment.class.getName() + ".savedCameraLon";
	/**
	 * Handler of the current map provider's view.
	 */
	private MapViewHandler mapViewHandler;
	/**
	 * takes care of markers on Maps.
	 */
	private MARKER_HANDLER entityMarkerHandler;
	/**
	 * Current Map state stored in a bundle.
	 */
	private Bundle savedMapState = null;
	/**
	 * Instance of GoogleMaps. Should be used to get reference to googleMaps.
	 */
	private c googleMap;
	/**
	 * Saves current state of Nested fragment.
	 */
	private boolean nestedMapFragmentAdded = false;
	/**
	 * Listeners for Map Camera's change events.
	 */
	private ArrayList<c.b> cameraChangeListeners = new ArrayList<>();
	/**
	 * Listeners for Map's Click events.
	 */
	private ArrayList<c.d> mapClickListeners = new ArrayList<>();
	/**
	 * False after view creation so the first onResume after it skips resume(null); onMapLayout
	 * resumes the handler instead.
	 */
	private boolean entityHandlerResumeInOnResume;
	
	/**
	 * Determine which MapViewHandler should be used.
	 *
	 * @return the MapViewHandler to be used across the app.
	 */
	private MapViewHandler determineMapHandler() {
		/**
		 * Load the stored map provider.
		 */
		MapProviderSettings settings = new MapProviderSettings(getActivity());
		/**
		 * Set to default if MapProvider currently unknown.
		 */
		if (settings.mapProvider == MapProvider.Unkown) {
			// The default is stored so later calls find a known provider.
			settings.mapProvider = getDefaultMapProvider();
			settings.saveMapProvider();
		}
		
		MapViewHandler mapHandler;
		
		/**
		 * Assign provider respectively.
		 * @see MapProvider for list of all Maps Providers.
		 */
		switch (settings.mapProvider) {
			case TomTom:
				mapHandler = new TomTomMapViewHandler();
				break;
			case Google:
				mapHandler = new GoogleMapViewHandler();
				break;
			case GoogleSatellite:
				mapHandler = new GoogleSatelliteMapViewHandler();
				break;
			default:
				// Any provider not matched above, including a still unknown one, falls back to the
				// traffic handler.
				mapHandler = new TomTomTrafficMapViewHandler();
		}
		
		return mapHandler;
	}
	
	/**
	 * Saves required parameters to savedMapState.
	 *
	 * @param savedInstanceState bundle the state is written to
	 */
	private void saveMapState(Bundle savedInstanceState) {
		// Camera values are written only once a map exists; otherwise the bundle has no camera
		// keys.
		if (googleMap != null) {
			CameraPosition cameraPosition = googleMap.a();
			savedInstanceState.putFloat(CAMERA_ZOOM, cameraPosition.c);
			savedInstanceState.putDouble(CAMERA_LAT, cameraPosition.b_3.b);
			savedInstanceState.putDouble(CAMERA_LON, cameraPosition.b_3.c);
		}
		
		/**
		 * Save the marker state when a marker handler exists.
		 */
		if (entityMarkerHandler != null)
			entityMarkerHandler.saveState(savedInstanceState);
		
		// Keeps the bundle so onMapLayout can restore camera and marker state.
		savedMapState = savedInstanceState;
	}
	
	@Override
	public void addCameraChangeListeners(c.b cameraChangeListener) {
		if (!cameraChangeListeners.contains(cameraChangeListener))
			cameraChangeListeners.add(cameraChangeListener);
	}
	
	@Override
	public void addMapClickListener(c.d mapClickListener) {
		if (!mapClickListeners.contains(mapClickListener))
			mapClickListeners.add(mapClickListener);
	}
	
	/**
	 * Switches MapProvider to withProvider.
	 *
	 * @param withProvider Specifies which Map provider should be used from withProvider.
	 * @see MapProvider for details.
	 */
	public void changeMapProvider(MapProvider withProvider) {
		/**
		 * hides underlying map while switching.
		 */
		hideContent();
		
		/**
		 * Get the map container and store the new provider.
		 */
		ViewGroup mapCont = (ViewGroup) fragmentViewTool.getView(AppResources.Id.map_container);
		MapProviderSettings settings = new MapProviderSettings(getParentActivity());
		settings.mapProvider = withProvider;
		settings.saveMapProvider();
		
		// The state is captured before googleMap is cleared, as saveMapState needs the live map;
		// with no map laid out since the last change, the state captured then is kept.
		if (googleMap != null) {
			savedMapState = new Bundle();
			saveMapState(savedMapState);
		}
		
		googleMap = null;
		
		/**
		 * Remove the current nested map fragment.
		 */
		FragmentTransaction removeTransaction = getChildFragmentManager().beginTransaction();
		// Throws if no fragment with the tag is attached.
		removeTransaction.remove(getChildFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG));
		removeTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		removeTransaction.commitAllowingStateLoss();
		/**
		 * Remove existing map
		 */
		mapCont.removeAllViews();
		
		/**
		 * Get latest MapViewHandler with recently set MapProvider.
		 */
		mapViewHandler = determineMapHandler();
		
		/**
		 * Re-inflate map container.
		 */
		mapCont.addView(getParentActivity().getLayoutInflater().inflate(mapViewHandler.getMapViewResId(), null));
		/**
		 * Add NestedMapFragment to the local map container and load new underlying map.
		 */
		FragmentTransaction addTransaction = getChildFragmentManager().beginTransaction();
		addTransaction.replace(AppResources.Id.local_map_container, NestedMapFragment.newInstance(), MAP_FRAGMENT_TAG);
		addTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		addTransaction.commitAllowingStateLoss();
		
		/**
		 * Initialise view Tool
		 */
		fragmentViewTool = new ViewHelper(getView());
	}
	
	/**
	 * Lets concrete subclasses choose the map provider used when none is stored yet.
	 *
	 * @return The map provider
	 */
	public abstract MapProvider getDefaultMapProvider();
	
	/**
	 * @return the current {@link EntityMarkerHandler}.
	 */
	public MARKER_HANDLER getEntityMarkerHandler() {
		return entityMarkerHandler;
	}
	
	@Override
	public c getGoogleMap() {
		return googleMap;
	}
	
	/**
	 * Provides root on which underlying map is to be placed.
	 *
	 * @return root on which underlying map is to be placed.
	 */
	@Override
	public RelativeLayout getMapRootView() {
		return (RelativeLayout) getView().findViewById(mapViewHandler.getLayoutRootResId());
	}
	
	@Override
	public MapViewHandler getMapViewHandler() {
		return mapViewHandler;
	}
	
	/**
	 * Abstract method for initialisation of markerHandler. Required for markerHandler of every entity.
	 * It is called whenever the map has been laid out, also after the map provider was changed.
	 *
	 * @return an instance of EntityMarkerHandler
	 */
	public abstract MARKER_HANDLER initEntityMarkerHandler();
	
	@Override
	public ViewHelper getViewTool() {
		return fragmentViewTool;
	}
	
	@Override
	public void onCameraChange(final CameraPosition cameraPosition) {
		for (c.b listener : cameraChangeListeners)
			listener.onCameraChange(cameraPosition);
	}
	
	@Override
	public void onDestroy() {
		if (entityMarkerHandler != null)
			entityMarkerHandler.destroy();
		super.onDestroy();
	}
	
	@Override
	public void onMapClick(LatLng latLng) {
		for (c.d listener : mapClickListeners)
			listener.onMapClick(latLng);
	}
	
	/**
	 * Allows subclasses to perform actions when the map is set up.
	 * Can be overridden to suit individual needs.
	 */
	protected void onSetupMap() {
		return;
	}
	
	@Override
	public void onMapLayout(c googleMap) {
		this.googleMap = googleMap;
		// Listeners are dropped on every layout, so they must be added again after each provider
		// change.
		cameraChangeListeners.clear();
		mapClickListeners.clear();
		
		this.googleMap.a((c.b) this);
		this.googleMap.a((c.d) this);
		
		mapViewHandler.setupMap(this);
		// A new handler is made on each layout, replacing the previous one along with its markers.
		entityMarkerHandler = initEntityMarkerHandler();
		if (savedMapState != null) {
			entityMarkerHandler.resume(savedMapState);
			
			// Reads camera keys without checking them; a state bundle lacking them yields 0
			// latitude, longitude and zoom.
			googleMap.a(CameraUpdateFactory.newLatLngZoom(new LatLng(savedMapState.getDouble(CAMERA_LAT),
				savedMapState.getDouble(CAMERA_LON)), savedMapState.getFloat(CAMERA_ZOOM)));
		}
		
		onSetupMap();
		showContent();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		/**
		 * Reset markers after MapView is resumed.
		 */
		if (entityHandlerResumeInOnResume) {
			// Passing null makes the handler show no saved marker.
			if (entityMarkerHandler != null)
				entityMarkerHandler.resume(null);
		} else {
			entityHandlerResumeInOnResume = true;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveMapState(outState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// A restored bundle replaces any pending state so onMapLayout can restore from it.
		if (savedInstanceState != null) {
			savedMapState = savedInstanceState;
		}
		
		/**
		 * Determines which MapViewHandler is to be used in the app.
		 */
		mapViewHandler = determineMapHandler();
		
		/**
		 * Initialise map Container defined in parent Activity.
		 */
		((ViewGroup) fragmentViewTool.getView(AppResources.Id.map_container)).addView(
			LayoutInflater.from(getParentActivity()).inflate(mapViewHandler.getMapViewResId(), null));
		
		/**
		 * Attach local fragment to container's fragment manager.
		 */
		if (!nestedMapFragmentAdded) {
			nestedMapFragmentAdded = true;
			FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
			fragmentTransaction.replace(AppResources.Id.local_map_container, NestedMapFragment.newInstance(),
				MAP_FRAGMENT_TAG);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			fragmentTransaction.commit();
		}
		
		/**
		 * Initialise the maps library.
		 */
		MapsInitializer.initialize(getActivity());
		entityHandlerResumeInOnResume = false;
	}
	
	@Override
	public void removeCameraChangeListener(c.b cameraChangeListener) {
		cameraChangeListeners.remove(cameraChangeListener);
	}
	
	@Override
	public void removeMapClickListener(c.d mapClickListener) {
		mapClickListeners.remove(mapClickListener);
	}
}
