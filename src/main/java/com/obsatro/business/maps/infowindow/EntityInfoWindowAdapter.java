package com.obsatro.business.maps.infowindow;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.a.o;
import com.google.android.gms.maps.a.r;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.c$2;
import com.google.android.gms.maps.c$3;
import com.google.android.gms.maps.model.e;
import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.logbook.R;
import com.obsatro.business.maps.api.CommonMapFragment;
import com.obsatro.business.maps.api.EntityMarkerHandler;
import com.obsatro.business.maps.api.EntityMarkerOptions;

/**
 * Implementation of
 * {@link c.a_2} and {@link c.c_2}
 * to allow showing a textual notification window while tapping markers.
 *
 * @param <ENTITY> entity
 */
public abstract class EntityInfoWindowAdapter<ENTITY extends Identifiable, ENTITY_MARKER_HANDLER extends EntityMarkerHandler<ENTITY>>
	extends EntityMarkerPresenter<ENTITY, ENTITY_MARKER_HANDLER>
	implements c.a_2, c.c_2 {
	
	/**
	 * Layout used to initialize popup.
	 */
	private final int infoWindowLayoutId;
	/**
	 * Layout used to initialise popup contents.
	 */
	private final int infoContentsLayoutId;
	/**
	 * Current marker's data.
	 */
	protected EntityMarkerOptions<ENTITY> entityOptions = null;
	
	/**
	 * The contents layout id is 0, so b() always returns null and only the window layout is ever
	 * inflated.
	 */
	public EntityInfoWindowAdapter() {
		this.infoWindowLayoutId = R.layout.map_info_window;
		this.infoContentsLayoutId = 0;
	}
	
	/**
	 * Inflates passed layoutId to get rootView.
	 *
	 * @param layoutId id of layout to be inflated.
	 * @return rootView of layout.
	 */
	private View inflateLayout(int layoutId) {
		// A zero layout id means no custom view; returning null leaves the default rendering to
		// the map.
		if (layoutId == 0)
			return null;
		
		ViewHelper viewHelper = new ViewHelper(mapFragment.getLayoutInflater(null).inflate(layoutId, null));
		// Binds whatever entityOptions holds at inflation time, so select() or showInfoWindow()
		// must have set it first.
		bindInfoWindow(viewHelper, entityOptions);
		return viewHelper.root;
	}
	
	/**
	 * @return the info window view of the current marker.
	 */
	@Override
	public final View a() {
		return inflateLayout(infoWindowLayoutId);
	}
	
	/**
	 * Bind data to Entity's infowindow.
	 *
	 * @param viewHelper View tool to allow ease of view manipulation.
	 * @param item Entity data of current marker.
	 */
	protected abstract void bindInfoWindow(ViewHelper viewHelper, EntityMarkerOptions<ENTITY> item);
	
	@Override
	public final void attach(CommonMapFragment mapFragment, EntityMarkerHandler<ENTITY> markerHandler) {
		super.attach(mapFragment, markerHandler);
		// Register this presenter with the map.
		c googleMap = this.mapFragment.getGoogleMap();
		try {
			// This reference is never null here, so only the else branch runs and this adapter
			// becomes the map's window adapter.
			if (this == null) {
				googleMap.a.a((o) null);
			} else {
				googleMap.a.a(new c$3(googleMap, this));
			}
		} catch (RemoteException ex) {
			throw new e(ex);
		}
		// The map is fetched again for the click registration; both registrations need attach() to
		// run after the map exists.
		c clickMap = this.mapFragment.getGoogleMap();
		try {
			if (this == null) {
				clickMap.a.a((r) null);
			} else {
				clickMap.a.a(new c$2(clickMap, this));
			}
			return;
		} catch (RemoteException ex) {
			throw new e(ex);
		}
	}
	
	/**
	 * Bind data to Entity's infoContents.
	 *
	 * @param item data of requested marker.
	 */
	protected abstract void bindInfoContents(EntityMarkerOptions<ENTITY> item);
	
	/**
	 * @return the info contents view of the current marker.
	 */
	@Override
	public final View b() {
		return inflateLayout(infoContentsLayoutId);
	}
	
	/**
	 * Returning false leaves the click unconsumed, so the map's own handling of the click still
	 * runs after the entity is stored.
	 */
	@Override
	public final boolean select(EntityMarkerOptions<ENTITY> item) {
		this.entityOptions = item;
		return false;
	}
	
	/**
	 * Binds the contents of the current marker again.
	 */
	@Override
	public final void c() {
		// Passes the stored entityOptions, which is null until a marker was selected or shown.
		bindInfoContents(entityOptions);
	}
	
	@Override
	public final void showInfoWindow(EntityMarkerOptions<ENTITY> entityOptions) {
		// Stored before showing so that a() binds this marker rather than the previously selected
		// one.
		this.entityOptions = entityOptions;
		entityOptions.getMarker().b();
	}
	
	@Override
	public final boolean isInfoWindowShown(EntityMarkerOptions<ENTITY> entityOptions) {
		return entityOptions.getMarker().c();
	}
}
