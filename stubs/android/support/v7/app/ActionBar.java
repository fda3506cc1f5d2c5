/*
 * Stand-in for appcompat's android.support.v7.app.ActionBar (appcompat is not served by any reachable
 * registry): a wrapper over the platform android.app.ActionBar with only the members the app calls.
 * Tab listeners get a support-v4 FragmentTransaction, committed afterwards when something was added.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class ActionBar {

    public static final int NAVIGATION_MODE_TABS = android.app.ActionBar.NAVIGATION_MODE_TABS;

    private final FragmentActivity activity;
    private final android.app.ActionBar platformBar;

    ActionBar(final FragmentActivity activity, final android.app.ActionBar platformBar) {
        this.activity = activity;
        this.platformBar = platformBar;
    }

    public void setDisplayHomeAsUpEnabled(final boolean showHomeAsUp) {
        platformBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayShowTitleEnabled(final boolean showTitle) {
        platformBar.setDisplayShowTitleEnabled(showTitle);
    }

    public void setDisplayUseLogoEnabled(final boolean useLogo) {
        platformBar.setDisplayUseLogoEnabled(useLogo);
    }

    public void setTitle(final CharSequence title) {
        platformBar.setTitle(title);
    }

    public void setTitle(final int resId) {
        platformBar.setTitle(resId);
    }

    public void setSubtitle(final CharSequence subtitle) {
        platformBar.setSubtitle(subtitle);
    }

    public void setSubtitle(final int resId) {
        platformBar.setSubtitle(resId);
    }

    public void setNavigationMode(final int mode) {
        platformBar.setNavigationMode(mode);
    }

    public Tab newTab() {
        return new Tab(platformBar.newTab());
    }

    public void addTab(final Tab tab) {
        platformBar.addTab(tab.platformTab);
    }

    public void setSelectedNavigationItem(final int position) {
        platformBar.setSelectedNavigationItem(position);
    }

    public int getSelectedNavigationIndex() {
        return platformBar.getSelectedNavigationIndex();
    }

    public interface TabListener {
        void onTabSelected(Tab tab, FragmentTransaction ft);

        void onTabUnselected(Tab tab, FragmentTransaction ft);

        void onTabReselected(Tab tab, FragmentTransaction ft);
    }

    /**
     * Unlike appcompat's static abstract ActionBar.Tab, this Tab is a concrete inner class bound
     * to the ActionBar that made it, so it can only be made through newTab.
     */
    public class Tab {
        final android.app.ActionBar.Tab platformTab;
        private Object tag;

        Tab(final android.app.ActionBar.Tab platformTab) {
            this.platformTab = platformTab;
        }

        public Tab setText(final int resId) {
            platformTab.setText(resId);
            return this;
        }

        public Tab setTag(final Object tag) {
            this.tag = tag;
            return this;
        }

        public Object getTag() {
            return tag;
        }

        public Tab setTabListener(final TabListener listener) {
            platformTab.setTabListener(new android.app.ActionBar.TabListener() {
                @Override
                public void onTabSelected(final android.app.ActionBar.Tab t, final android.app.FragmentTransaction unused) {
                    final FragmentTransaction ft = begin();
                    listener.onTabSelected(Tab.this, ft);
                    commit(ft);
                }

                @Override
                public void onTabUnselected(final android.app.ActionBar.Tab t, final android.app.FragmentTransaction unused) {
                    final FragmentTransaction ft = begin();
                    listener.onTabUnselected(Tab.this, ft);
                    commit(ft);
                }

                @Override
                public void onTabReselected(final android.app.ActionBar.Tab t, final android.app.FragmentTransaction unused) {
                    final FragmentTransaction ft = begin();
                    listener.onTabReselected(Tab.this, ft);
                    commit(ft);
                }
            });
            return this;
        }

        private FragmentTransaction begin() {
            return activity.getSupportFragmentManager().beginTransaction().disallowAddToBackStack();
        }

        private void commit(final FragmentTransaction ft) {
            if (!ft.isEmpty()) {
                ft.commit();
            }
        }
    }
}
