/*
 * Supplies the four main pages for the parent-side tab bar: home, messages, weike and a fourth
 * page chosen by role. Pages come from each class's shared newInstance, and clear resets those
 * shared instances so the next adapter builds fresh pages.
 */
package com.belsatra.weixiao.view.fragment.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.view.fragment.main.weike.WeikeTestFragment;

public class MainTabForParentPageAdapter extends FragmentStatePagerAdapter {

    public static final int TAB_FIRST = 0;
    public static final int TAB_MESSAGE = 1;
    public static final int TAB_WEIKE = 2;
    public static final int TAB_GROWTH = 3;

    public MainTabForParentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = HomepageFragment.newInstance();
                break;
            case 1:
                fragment = MessagePageFragment.newInstance();
                break;
            case 2:
                fragment = WeikeTestFragment.newInstance();
                break;
            case 3:
                // Parents and students get the growth page and everyone else gets the me page; the
                // cached instance of the page not used is cleared here, so only the shown one
                // keeps a cached instance.
                if (AccountController.isParentOrStudent()) {
                    fragment = GrowthMainV2Fragment.newInstance();
                    MeFragment.clear();
                } else {
                    fragment = MeFragment.newInstance();
                    GrowthMainV2Fragment.clear();
                }
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public int getCount() {
        // Fixed at four, matching the cases in getItem; any other position returns null.
        return 4;
    }

    /**
     * Clears the shared page instances built by this adapter, choosing the fourth one by the same
     * role check as getItem; the weike page (and its older twin WeiKeFragment) too.
     */
    public void clear() {
        if (AccountController.isParentOrStudent()) {
            GrowthMainV2Fragment.clear();
        } else {
            MeFragment.clear();
        }
        MessagePageFragment.clear();
        HomepageFragment.clear();
        WeiKeFragment.clear();
        WeikeTestFragment.clear();
    }
}
