/*
 * Keeps a ViewPager and the support action bar's tabs in step. Each added tab is recorded as a
 * TabInfo at the next index, and the tab's tag holds that index. The pager's pages are built
 * lazily through FragmentPager from the recorded class and arguments. Swiping to a page selects
 * the matching action bar tab, and selecting a tab moves the pager, so tab index and page position
 * must always match.
 */
package com.obsatro.business.commons.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import java.util.ArrayList;

public final class ActionBarTabPager extends FragmentPager implements ViewPager.OnPageChangeListener, ActionBar.TabListener {

	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

	private ActionBarActivity activity;

	private final ViewPager viewPager;

	static final class TabInfo {

		final Class<?> tabClass;

		final Bundle args;

		/**
		 * Fragment tag that FragmentPager looks up before creating a page, so each tab needs its
		 * own tag or two pages would share one fragment.
		 */
		String tag;

		TabInfo(Class<?> tabClass, Bundle args, String tag) {
			this.tabClass = tabClass;
			this.args = args;
			this.tag = tag;
		}
	}

	/**
	 * The pager is driven by this object as soon as it is built, because it registers itself as
	 * both the adapter and the page-change listener.
	 */
	public ActionBarTabPager(ActionBarActivity activity, ViewPager viewPager) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
		this.viewPager = viewPager;
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// nop
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// nop
	}

	@Override
	public final void onPageSelected(int position) {
		activity.getSupportActionBar().setSelectedNavigationItem(position);
	}

	public final void addTab(ActionBar.Tab tab, Class<?> clazz, Bundle args, String tag) {
		TabInfo info = new TabInfo(clazz, args, tag);
		tabs.add(info);
		tab.setTabListener(this);
		// use index as tag
		tab.setTag(tabs.size()-1);
		activity.getSupportActionBar().addTab(tab);
		// The pager reads the grown getCount only after this notification.
		notifyDataSetChanged();
	}

	@Override
	public final Fragment createFragment(int position) {
		TabInfo info = tabs.get(position);
		return Fragment.instantiate(activity, info.tabClass.getName(), info.args);
	}

	@Override
	public final int getCount() {
		return tabs.size();
	}

	@Override
	public final String getItemTag(int position) {
		return tabs.get(position).tag;
	}

	@Override
	public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// nop
	}

	@Override
	public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// The tag is the Integer index set in addTab, so the loop moves the pager to that index; a
		// tag outside 0..size-1 leaves the pager where it is.
		Integer tag = (Integer) tab.getTag();
		for (int i = 0; i < tabs.size(); i++) {
			if (tag.equals(i)) {
				viewPager.setCurrentItem(i);
				break;
			}
		}
	}

	@Override
	public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// nop
	}

}
