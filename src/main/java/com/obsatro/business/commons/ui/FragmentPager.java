/*
 * Adapts fragments to a ViewPager through a FragmentManager, keyed by the tag getItemTag gives
 * each position. instantiateItem reattaches a fragment found under that tag, or adds a new one
 * from createFragment, while destroyItem only detaches. Both queue their work on one shared
 * transaction, which finishUpdate commits and executes. setPrimaryItem gives the menu and the
 * user-visible hint to the current page alone.
 */
package com.obsatro.business.commons.ui;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPager extends PagerAdapter {

	private final FragmentManager fragmentManager;

	/**
	 * Opened lazily by the first instantiate or destroy of an update pass, and null again after
	 * finishUpdate.
	 */
	private FragmentTransaction transaction = null;

	private Fragment currentFragment = null;

	public FragmentPager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public abstract Fragment createFragment(int position);

	public abstract String getItemTag(int position);

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		// Detaching keeps the fragment in the manager under its tag, so instantiateItem can
		// reattach it later instead of creating a new one.
		transaction.detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			// Allowing state loss lets the commit go through even after the activity saved its
			// state. Executing at once creates the fragments' views before the pager calls
			// isViewFromObject.
			transaction.commitAllowingStateLoss();
			transaction = null;
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		String tag = getItemTag(position);
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment != null) {
			transaction.attach(fragment);
		} else {
			fragment = createFragment(position);
			transaction.add(container.getId(), fragment, tag);
		}
		// New or reattached pages other than the current one start hidden, with no menu items and
		// not marked visible to the user.
		if (fragment != currentFragment) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public boolean isViewFromObject(View view, Object fragment) {
		return ((Fragment) fragment).getView() == view;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		// nop
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved; after a restore, fragments are found again by tag in the
		// FragmentManager.
		return null;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != currentFragment) {
			if (currentFragment != null) {
				currentFragment.setMenuVisibility(false);
				currentFragment.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			currentFragment = fragment;
		}
	}

	@Override
	public void startUpdate(ViewGroup container) {
		// nop
	}

}
