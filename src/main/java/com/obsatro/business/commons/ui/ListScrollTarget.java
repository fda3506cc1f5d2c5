package com.obsatro.business.commons.ui;

import android.widget.AbsListView;

/**
 * Target position a list can be scrolled to.
 */
public interface ListScrollTarget {

	/**
	 The layout resource that the list fragment inflates.
	 */
	public int getPosition();

	/**
	 Attach absListView to which this target should be attached (scroll offset).
	 */
	public void attachTo(AbsListView absListView);

}
