package com.obsatro.business.commons.ui;

import android.widget.AbsListView;

/**
 * The layout a list fragment inflates and the setup of its list view.
 */
public interface ListLayoutConfig {

	/**
	 The layout resource that the list fragment inflates.
	 */
	public int getLayoutResId();

	/**
	 Sets up the list view inflated from that layout, e.g. the columns of a grid.
	 */
	public void attachTo(AbsListView absListView);

}
