package com.obsatro.business.maps.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.c;
import com.obsatro.business.commons.util.ViewHelper;

/**
 * Global common Interface that should be used to access Map related objects and
 * implement code sharing.
 *
 */
public interface CommonMapFragment {
	
	/**
	 * Registers a new {@link c.b} instance.
	 *
	 * @param cameraChangeListener the listener instance
	 */
	void addCameraChangeListeners(c.b cameraChangeListener);
	
	/**
	 * Registers a new {@link c.d} instance.
	 *
	 * @param mapClickListener the listener instance
	 */
	void addMapClickListener(c.d mapClickListener);
	
	/**
	 * @return Activity this fragment is attached to.
	 */
	Activity getActivity();
	
	/**
	 * @return A reference to {@link c} provider.
	 */
	c getGoogleMap();
	
	/**
	 * @param savedInstanceState
	 * @return Returns a new {@link LayoutInflater} object that can be used
	 * to inflate any views in the fragment, based on the {@link Activity}'s
	 * {@link LayoutInflater} but with this fragment's style for the views.
	 */
	LayoutInflater getLayoutInflater(Bundle savedInstanceState);
	
	/**
	 * @return Map container that encapsulate underlying Map.
	 */
	RelativeLayout getMapRootView();
	
	/**
	 * @return A instance of current MapViewHandler being used.
	 */
	MapViewHandler getMapViewHandler();
	
	/**
	 * @return View which holds this fragment.
	 */
	View getView();
	
	/**
	 * @return tool to manage references to fragment's children views.
	 */
	ViewHelper getViewTool();
	
	/**
	 * Removes a previously registered {@link c.b} instance.
	 *
	 * @param cameraChangeListener the listener instance
	 */
	void removeCameraChangeListener(c.b cameraChangeListener);
	
	/**
	 * Removes a previously registered {@link c.d} instance.
	 *
	 * @param mapClickListener the listener instance
	 */
	void removeMapClickListener(c.d mapClickListener);
	
}
