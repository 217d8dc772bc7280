/*
 * Supplies a two-page pager, school then me, and fetches each page through that fragment's static
 * newInstance. clear resets the shared instances of both fragments.
 */
package com.belsatra.weixiao.view.fragment.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class BureauTabForParentAdapter extends FragmentStatePagerAdapter {

    public static final int BUREAU_TAB_BUREAU = 0;
    public static final int BUREAU_TAB_ME = 1;

    public BureauTabForParentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than the two constants return null. The pager only asks for positions
        // below getCount.
        Fragment fragment = null;
        switch (position) {
            case BUREAU_TAB_BUREAU:
                fragment = SchoolFragment.newInstance();
                break;
            case BUREAU_TAB_ME:
                fragment = MeFragment.newInstance();
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Call this when the pager is discarded, so later newInstance calls build fresh fragments.
     */
    public void clear(){
        SchoolFragment.clear();
        MeFragment.clear();
    }
}
