/*
 * Hosts a nested Google map whose layout and setup come from a MapViewHandler chosen by the saved
 * provider setting, and passes the map's camera changes and clicks on to registered listeners.
 * onViewCreated inflates the handler's layout into map_container and adds a NestedMapFragment
 * tagged "nmf". When that fragment reports layout, onMapLayout stores the map, registers this
 * fragment on it, runs the handler's setup and builds the marker handler. After the next global
 * layout it restores camera and marker state from savedMapState. changeMapProvider repeats the
 * inflate-and-add cycle for a new provider, carrying the camera state across it.
 */
package com.obsatro.business.maps.api;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.maps.AppResources;
import com.obsatro.business.maps.MapProviderSettings;

import java.util.ArrayList;

public abstract class SimpleAbstractMapFragment<MARKER_HANDLER extends EntityMarkerHandler<? extends Identifiable>> extends Fragment implements CommonMapFragment, c.b, c.d, NestedMapFragment.OnMapLayoutListener {

	private static final String MAP_FRAGMENT_TAG = "nmf";
	/**
	 * Bundle keys for the camera state that saveMapState writes and onMapLayout reads back; the
	 * class-name prefix keeps them apart from other entries in the same instance-state bundle.
	 */
	private static final String CAMERA_ZOOM = SimpleAbstractMapFragment.class.getName() + ".savedCameraZoom";
	private static final String CAMERA_LAT = SimpleAbstractMapFragment.class.getName() + ".savedCameraLat";
	private static final String CAMERA_LON = SimpleAbstractMapFragment.class.getName() + ".savedCameraLon";

	private c googleMap;

	protected ViewHelper fragmentViewTool;
	private MapViewHandler mapViewHandler;
	private boolean entityHandlerResumeInOnResume;
	/**
	 * Camera and marker state to restore on the next map layout; null when there is nothing to
	 * restore.
	 */
	private Bundle savedMapState = null;

	private MARKER_HANDLER entityMarkerHandler;
	/**
	 * Keeps onViewCreated from adding a second nested map fragment when the view is recreated on
	 * the same instance.
	 */
	private boolean nestedMapFragmentAdded = false;
	private ArrayList<c.b> cameraChangeListeners = new ArrayList<c.b>();
	private ArrayList<c.d> mapClickListeners = new ArrayList<c.d>();

	/**
	 * An Unkown setting is replaced by the subclass default and saved, so later lookups see it.
	 * The default branch covers TomTomTraffic and any other value, for example Unkown if the
	 * default itself is Unkown.
	 */
	private MapViewHandler determineMapHandler() {
		final MapProviderSettings settings = new MapProviderSettings(getActivity());
		if (settings.mapProvider == MapProvider.Unkown) {
			settings.mapProvider = getDefaultMapProvider();
			settings.saveMapProvider();
		}

		final MapViewHandler viewHandler;
		switch (settings.mapProvider) {
			case TomTom: {
				viewHandler = new TomTomMapViewHandler();
				break;
			}
			case Google: {
				viewHandler = new GoogleMapViewHandler();
				break;
			}
			case GoogleSatellite: {
				viewHandler = new GoogleSatelliteMapViewHandler();
				break;
			}
			default: {
				viewHandler = new TomTomTrafficMapViewHandler();
				break;
			}
		}
		return viewHandler;
	}

	/**
	 * The camera values go under the three CAMERA_ keys and are read back as latitude, longitude
	 * and zoom. savedMapState then refers to outState itself, so a later onMapLayout restores from
	 * it.
	 */
	private void saveMapState(Bundle outState) {
		if (googleMap != null) {
			final CameraPosition cameraPosition = googleMap.a();
			outState.putFloat(CAMERA_ZOOM, cameraPosition.c);
			outState.putDouble(CAMERA_LAT, cameraPosition.b_3.b);
			outState.putDouble(CAMERA_LON, cameraPosition.b_3.c);
		}

		if (entityMarkerHandler != null) {
			entityMarkerHandler.saveState(outState);
		}
		savedMapState = outState;
	}

	@Override
	public void addCameraChangeListeners(c.b cameraChangeListener) {
		// Duplicates by equals are ignored, so a listener fires once per event. onMapLayout
		// empties this list, so listeners added earlier must be added again after each layout.
		if (!cameraChangeListeners.contains(cameraChangeListener)) {
			this.cameraChangeListeners.add(cameraChangeListener);
		}
	}

	@Override
	public void addMapClickListener(c.d mapClickListener) {
		// Follows the same duplicate and clearing rules as the camera listeners.
		if (!mapClickListeners.contains(mapClickListener)) {
			this.mapClickListeners.add(mapClickListener);
		}
	}

	/**
	 * Changes the map provider and destroys the whole google map nested map fragment so that map view inflate can be done safely with a new
	 * map type
	 */
	public void changeMapProvider(MapProvider mapProvider) {
		final ViewGroup mapViewContainer = (ViewGroup) fragmentViewTool.getView(AppResources.Id.map_container);
		MapProviderSettings settings = new MapProviderSettings(getActivity());
		settings.mapProvider = mapProvider;
		settings.saveMapProvider();

		// The state must be captured before googleMap is cleared, or the camera position is lost;
		// with no map laid out since the last change, the state captured then is kept.
		if (googleMap != null) {
			savedMapState = new Bundle();
			saveMapState(savedMapState);
		}
		googleMap = null;
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// The tag finds the nested fragment added by onViewCreated or by a previous change.
		transaction.remove(getChildFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG));
		transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		transaction.commitAllowingStateLoss();

		mapViewContainer.removeAllViews();
		// The handler is chosen after the settings are saved, so it reflects the new provider.
		mapViewHandler = determineMapHandler();
		mapViewContainer.addView(getActivity().getLayoutInflater().inflate(mapViewHandler.getMapViewResId(), null));

		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResources.Id.local_map_container, NestedMapFragment.newInstance(), MAP_FRAGMENT_TAG);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		fragmentTransaction.commitAllowingStateLoss();
		// Rebuilt over the current view so later lookups see the newly inflated layout.
		fragmentViewTool = new ViewHelper(getView());
	}

	protected abstract MapProvider getDefaultMapProvider();

	public MARKER_HANDLER getEntityMarkerHandler() {
		return entityMarkerHandler;
	}

	@Override
	public c getGoogleMap() {
		return googleMap;
	}

	@Override
	public RelativeLayout getMapRootView() {
		// Works only after onViewCreated has set mapViewHandler and the handler's layout has been
		// inflated.
		return (RelativeLayout) getView().findViewById(mapViewHandler.getLayoutRootResId());
	}

	@Override
	public MapViewHandler getMapViewHandler() {
		return mapViewHandler;
	}

	@Override
	public ViewHelper getViewTool() {
		return fragmentViewTool;
	}

	protected abstract MARKER_HANDLER initEntityMarkerHandler();

	@Override
	public void onCameraChange(final CameraPosition cameraPosition) {
		// Listeners run in the order they were registered.
		for (c.b cameraChangeListener : cameraChangeListeners) {
			cameraChangeListener.onCameraChange(cameraPosition);
		}
	}

	@Override
	public void onDestroy() {
		if (entityMarkerHandler != null) {
			entityMarkerHandler.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onMapClick(LatLng latLng) {
		for (c.d mapClickListener : mapClickListeners) {
			mapClickListener.onMapClick(latLng);
		}
	}

	@Override
	public void onMapLayout(c googleMap) {
		// Every layout, including one after changeMapProvider, replaces the map, empties both
		// listener lists and creates a fresh marker handler.
		this.googleMap = googleMap;
		cameraChangeListeners.clear();
		mapClickListeners.clear();
		if (this.googleMap != null) {
			// The casts select which overload of googleMap.a receives this fragment, once for each
			// listener interface it implements.
			this.googleMap.a((c.b) this);
			this.googleMap.a((c.d) this);
		}

		// Handlers read getGoogleMap(), so the field must be assigned before this call.
		mapViewHandler.setupMap(this);

		entityMarkerHandler = initEntityMarkerHandler();

		if (getView().getViewTreeObserver().isAlive()) {
			getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removed at once, so the restore below runs only on the first layout pass.
					getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);

					if (savedMapState != null) {
						// Nothing is restored when savedMapState is null, as on a first start with
						// no saved bundle.
						entityMarkerHandler.resume(savedMapState);

						getGoogleMap().a(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(savedMapState.getDouble(CAMERA_LAT),savedMapState.getDouble(CAMERA_LON)),
								savedMapState.getFloat(CAMERA_ZOOM)));
					}
				}
			});
		}

		onSetupMap();
	}

	@Override
	public void onResume() {
		super.onResume();

		// onViewCreated sets the flag to false, so the first onResume after it only sets the flag
		// to true and leaves the restore to onMapLayout. Each later resume calls resume(null) on
		// the marker handler.
		if (entityHandlerResumeInOnResume) {
			if (entityMarkerHandler != null) {
				entityMarkerHandler.resume(null);
			}
		} else {
			entityHandlerResumeInOnResume = true;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveMapState(outState);
	}

	/**
	 * Hook run at the end of onMapLayout, once the map, the handler setup and the marker handler
	 * are in place; empty by default.
	 */
	protected void onSetupMap() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// A null bundle leaves any existing savedMapState in place.
		if (savedInstanceState != null) {
			savedMapState = savedInstanceState;
		}

		mapViewHandler = determineMapHandler();
		// fragmentViewTool must already hold a ViewHelper here; within this class it is assigned
		// only in changeMapProvider.
		final ViewGroup mapViewContainer = (ViewGroup) fragmentViewTool.getView(AppResources.Id.map_container);
		mapViewContainer.addView(LayoutInflater.from(getActivity()).inflate(mapViewHandler.getMapViewResId(), null));
		if (!nestedMapFragmentAdded) {
			nestedMapFragmentAdded = true;
			FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
			fragmentTransaction.replace(AppResources.Id.local_map_container,
										NestedMapFragment.newInstance(),
					MAP_FRAGMENT_TAG);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			// Unlike commitAllowingStateLoss in changeMapProvider, commit throws if the state has
			// already been saved.
			fragmentTransaction.commit();
		}

		//Needed to initialize google play services

		MapsInitializer.initialize(getActivity());
		entityHandlerResumeInOnResume = false;
	}

	@Override
	public void removeCameraChangeListener(c.b cameraChangeListener) {
		// Removing an absent listener does nothing.
		this.cameraChangeListeners.remove(cameraChangeListener);
	}

	@Override
	public void removeMapClickListener(c.d mapClickListener) {
		this.mapClickListeners.remove(mapClickListener);
	}

}
