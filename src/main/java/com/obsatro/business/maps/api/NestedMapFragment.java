package com.obsatro.business.maps.api;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.android.gms.maps.c;

/**
 * Holds the map view and the map inside the provider layout's local map container. Once its view
 * has been laid out, it hands the map to the parent fragment.
 */
public class NestedMapFragment extends Fragment {
	
	/**
	 * Implemented by the parent fragment, which sets up the map once it has been laid out.
	 */
	public interface OnMapLayoutListener {
		
		/**
		 * @param googleMap the laid out map, never null.
		 */
		void onMapLayout(c googleMap);
	}
	
	/**
	 * The map shown by this fragment.
	 */
	private final c googleMap = new c();
	
	/**
	 * No arguments are set; the fragment holds no state beyond its map.
	 */
	public static NestedMapFragment newInstance() {
		return new NestedMapFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A bare FrameLayout serves as the view; the inflater and container are not used.
		return new FrameLayout(getActivity());
	}
	
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		/**
		 * Hand the map to the parent after the first layout only.
		 */
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// The parent fragment must implement OnMapLayoutListener, or the cast below throws
			// ClassCastException.
			@Override
			public void onGlobalLayout() {
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// A fragment removed before its first layout (provider changed) hands nothing over.
				if (isAdded()) {
					((OnMapLayoutListener) getParentFragment()).onMapLayout(googleMap);
				}
			}
		});
	}
}
