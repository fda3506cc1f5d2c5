package com.obsatro.business.maps.api;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.google.android.gms.maps.model.Marker;
import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.maps.infowindow.EntityMarkerPresenter;

import java.util.HashMap;

/**
 * Marker handler that caches street view coverage for each entity. Street view is offered only for
 * entities with a positive result.
 */
public class StreetViewEntityMarkerHandler<ENTITY extends Identifiable> extends EntityMarkerHandler<ENTITY> implements StreetViewCoverageCheckListener {

	private static final String STREET_VIEW_AVIALABLE_MAP = StreetViewEntityMarkerHandler.class.getName() + ".streetViewAvailableMap";

	private StreetViewChecker streetViewChecker;
	private HashMap<String, Boolean> streetViewAvailableMap = new HashMap<String, Boolean>();

	public StreetViewEntityMarkerHandler(AbstractMapFragment<?, ?, ? extends EntityMarkerHandler<ENTITY>> mapFragment, EntityMarkerPresenter<ENTITY, ?> markerInfoPresenter) {
		super(mapFragment, markerInfoPresenter);
		resumeStreetViewChecker();
	}

	@Override
	public void destroy() {
		releaseStreetViewChecker();
	}

	/**
	 * @param markerOptions override this to give street view a direction based on position on the map; if {@link #isStreetViewAvailable(EntityMarkerOptions)} returns false this method
	 *                      will not be invoked
	 * @return direction value for street view
	 */
	public int getStreetViewDirection(EntityMarkerOptions<ENTITY> markerOptions) {
		return 0;
	}

	/**
	 * Checks if there is streetView available for the given markerOptions' position.
	 *
	 * @param markerOptions to check if street view is available on its position
	 * @return street view available or not
	 */
	public boolean isStreetViewAvailable(EntityMarkerOptions<ENTITY> markerOptions) {
		// An entry is set when its result arrives; a later check's page replaces one still running,
		// so until then each call posts the check again.
		if (streetViewAvailableMap.containsKey(markerOptions.id)) {
			return streetViewAvailableMap.get(markerOptions.id);
		} else {
			// the checker is released from saveState until resume, and then no check is posted.
			if (streetViewChecker != null)
				streetViewChecker.checkStreetViewAvailability(markerOptions.position, markerOptions.id);
			return false;
		}
	}

	@Override
	@JavascriptInterface
	public void onStreetViewAvailabilityChecked(final boolean isAvailable, final String entityId) {

		// Runs on the script thread, so the result is stored on the UI thread, which reads this map.
		mapFragment.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				streetViewAvailableMap.put(entityId, isAvailable);
			}
		});

		final EntityMarkerOptions<ENTITY> markerOptions = getEntityMarkerOptions(getIndex(entityId));

		if (isAvailable) {
			// if info window was opened before streetView availability done, re-show it again.
			mapFragment.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (markerInfoPresenter.isInfoWindowShown(markerOptions)) {
						markerInfoPresenter.showInfoWindow(markerOptions);
					}
				}
			});
		}
	}

	public void releaseStreetViewChecker() {
		getClass().getName();
		if (streetViewChecker != null) {
			streetViewChecker.release();
			streetViewChecker = null;
		}
	}

	@Override
	public void resume(Bundle savedInstanceState) {
		super.resume(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.containsKey(STREET_VIEW_AVIALABLE_MAP)) {
			streetViewAvailableMap = (HashMap<String, Boolean>) savedInstanceState.getSerializable(STREET_VIEW_AVIALABLE_MAP);
		}
		resumeStreetViewChecker();

		if (getLastMarkerIndex() != -1) {
			Marker marker = getEntityMarkerOptions(getLastMarkerIndex()).getMarker();
			// The marker is only re-shown when c() reports true.
			if (marker.c()) {
				marker.b();
			}
		}
	}

	/**
	 * The old checker and its WebView are released before the new one is created.
	 */
	public void resumeStreetViewChecker() {
		if (streetViewChecker != null) {
			releaseStreetViewChecker();
		}
		streetViewChecker = new StreetViewChecker(mapFragment.getActivity(), this);
	}

	@Override
	public void saveState(Bundle outState) {
		super.saveState(outState);
		outState.putSerializable(STREET_VIEW_AVIALABLE_MAP, streetViewAvailableMap);
		// The checker is released after saving, so coverage checks do nothing until resume.
		releaseStreetViewChecker();
	}

	public void startStreetView(EntityMarkerOptions<ENTITY> markerOptions) {
		// A first call for an entity starts a check and returns without opening street view.
		if (isStreetViewAvailable(markerOptions)) {
			StreetViewIntent streetViewIntent = new StreetViewIntent(markerOptions.position.latText, markerOptions.position.lonText,
																	 getStreetViewDirection(markerOptions));
			mapFragment.getActivity().startActivity(streetViewIntent.getIntent());
		}
	}

}
