/*
 * Supplies the three pages of the home pager by position: campus, class and circle, each taken
 * from its page class's shared newInstance. getCount stays at 3 whether or not the circle tab is
 * shown, and clear resets the three shared instances so later calls build new ones.
 */
package com.belsatra.weixiao.view.fragment.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belsatra.weixiao.view.activity.circle.CircleFragment;

public class HomepagePageAdapter extends FragmentStatePagerAdapter {

    public static final int TAB_FIRST = 0;
    public static final int TAB_CLASS = 1;

    public HomepagePageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = SchoolFragmentV3.newInstance();
                break;
            case 1:
                fragment = ClassFragment.newInstance();
                break;
            case 2:
                fragment = CircleFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    public void clear() {
        SchoolFragmentV3.clear();
        ClassFragment.clear();
        CircleFragment.clear();
    }

}
