package com.obsatro.business.maps.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.c;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.obsatro.business.commons.model.GeoPoint;
import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.PositionFix;
import com.obsatro.business.maps.infowindow.EntityMarkerPresenter;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Arrays;

public class EntityMarkerHandlerTest {

	private final c map = new c();
	private final MapViewHandler viewHandler = new GoogleMapViewHandler();
	private EntityMarkerOptions<Identifiable> selected;
	private EntityMarkerHandler<Identifiable> handler;

	@Before
	public void setUp() {
		// the map fragment's part: the map and its view handler
		CommonMapFragment fragment = (CommonMapFragment) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { CommonMapFragment.class }, (proxy, method, args) ->
						method.getName().equals("getGoogleMap") ? map
								: method.getName().equals("getMapViewHandler") ? viewHandler : null);
		handler = new EntityMarkerHandler<Identifiable>(fragment, new EntityMarkerPresenter<Identifiable, EntityMarkerHandler<Identifiable>>() {
			@Override
			public boolean select(EntityMarkerOptions<Identifiable> item) {
				selected = item;
				return false;
			}

			@Override
			public void showInfoWindow(EntityMarkerOptions<Identifiable> entityOptions) {
			}

			@Override
			public boolean isInfoWindowShown(EntityMarkerOptions<Identifiable> entityOptions) {
				return false;
			}
		});
		Identifiable trip = () -> "7";
		handler.addMarker(new EntityMarkerOptions<Identifiable>(trip, new GeoPoint(52.0, 13.0), "start"));
		handler.addMarker(new EntityMarkerOptions<Identifiable>(trip, new GeoPoint(52.5, 13.5), "end"));
	}

	private static PositionFix fix(double lat, double lon) {
		PositionFix fix = new PositionFix();
		fix.position = new GeoPoint(lat, lon);
		return fix;
	}

	@Test
	public void zoomToFitShowsAllMarkersAndTrackPoints() {
		// Three of the fixes reach past the markers: 51.9 south, 12.9 west and 52.6 north. The
		// east edge, 13.5, comes from the "end" marker.
		handler.addPath(Arrays.asList(fix(52.0, 13.0), fix(51.9, 13.2), fix(52.6, 12.9), fix(52.5, 13.5)), 0xff0000ff, 5);
		assertEquals(4, map.getPolylines().get(0).b.size());

		handler.autoZoomAndCentreMap(true);

		// The map keeps bounds only when its last camera move was to bounds, so a move to a plain
		// target would leave this null.
		LatLngBounds bounds = map.getBounds();
		assertEquals(new LatLng(51.9, 12.9), bounds.southwest);
		assertEquals(new LatLng(52.6, 13.5), bounds.northeast);
	}

	@Test
	public void tappedMarkerSelectsItsOptions() {
		// Markers come back in the order they were added, so index 1 is the "end" marker.
		map.clickMarker(map.getMarkers().get(1));

		assertEquals("7end", selected.id);
		assertEquals(1, handler.getLastMarkerIndex());
		assertTrue(map.getMarkers().get(1).c());
		assertSame(selected.getMarker(), map.getMarkers().get(1));
	}

	@Test
	public void centringOnAnIdWithoutMarkerLeavesTheCamera() {
		// Only this call finds a marker (52.5, 13.5). The item id "7" alone has none, so the next
		// two calls must leave the camera on "end".
		handler.autoCentreMap("7end", false);
		handler.autoCentreMap("7", false);
		handler.autoZoomAndCentreMap("7", false);

		assertEquals(new LatLng(52.5, 13.5), map.a().b_3);
	}

	@Test
	public void steppingThroughNoMarkersMovesNowhere() {
		handler.removeAllMarkers();
		handler.moveToNextMarker(true);
		handler.moveToPreviousMarker(true);

		// -1 is the index with no marker stepped to, and it must survive moving both ways over an
		// empty set.
		assertEquals(-1, handler.getLastMarkerIndex());
	}
}
