/*
 * Supplies the four main pages for the teacher-side tab bar: home, messages, weike and growth,
 * each from its class's shared newInstance. Unlike getItem, clear chooses what to reset by account
 * type, and covers the campus and tools pages as well as some of the pages built here.
 */
package com.belsatra.weixiao.view.fragment.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.view.fragment.main.weike.WeikeTestFragment;
import com.belsatra.weixiao.view.fragment.tools.ToolsFragmentForTeacher;

public class MainTabForTeacherPageAdapter extends FragmentStatePagerAdapter {

    public static final int TAB_FIRST = 0;
    public static final int TAB_MESSAGE = 1;
    public static final int TAB_WEIKE = 2;
    public static final int TAB_GROWTH = 3;

    public MainTabForTeacherPageAdapter(FragmentManager fm) {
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
                fragment = MessageFragmentV3.newInstance();
                break;
            case 2:
                fragment = WeikeTestFragment.newInstance();
                break;
            case 3:
                // The fourth page is growth for every role here, with no role check as in the
                // parent adapter.
                fragment = GrowthMainV2Fragment.newInstance();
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
        return 4;
    }

    public void clear() {
        // Bureau accounts reset SchoolFragment and the teacher tools page; other accounts reset
        // SchoolFragmentV3 and then either the growth page for parents and students or the tools
        // page.
        if (RegisterController.getInstance().isBureau()) {
            SchoolFragment.clear();
            ToolsFragmentForTeacher.clear();
        } else {
            SchoolFragmentV3.clear();
            if (AccountController.isParentOrStudent()) {
                GrowthMainV2Fragment.clear();
            } else {
                ToolsFragmentForTeacher.clear();
            }
        }
        // These three are reset for every account type.
        ClassFragment.clear();
        MessageFragmentV3.clear();
        WeikeTestFragment.clear();
    }
}
