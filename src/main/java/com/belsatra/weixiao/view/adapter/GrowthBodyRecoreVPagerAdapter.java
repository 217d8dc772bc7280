/*
 * Supplies a two-page pager of BodyChartFragment pages that both receive the same cid and number,
 * with page 0 using chartType 1 and page 1 chartType 2. The adapter remembers the fragments it
 * creates so that clear() can forward to each one that exists.
 */
package com.belsatra.weixiao.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belsatra.weixiao.view.activity.growthspace.BodyChartFragment;

public class GrowthBodyRecoreVPagerAdapter extends FragmentPagerAdapter {
    private long cid;
    private long number;
    /**
     * Set only when getItem builds a page. FragmentPagerAdapter calls getItem only for pages its
     * FragmentManager does not already hold, so these fields stay null for pages it reuses.
     */
    BodyChartFragment bodyFragment = null;
    BodyChartFragment compareFragment = null;

    public GrowthBodyRecoreVPagerAdapter(FragmentManager fm, long cid, long number) {
        super(fm);
        this.cid = cid;
        this.number = number;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        Bundle data = new Bundle();
        data.putLong("cid", cid);
        data.putLong("number", number);
        // Any position other than 0 builds the chartType 2 page, so the two pages from getCount
        // map to exactly these branches.
        if (position == 0) {
            bodyFragment = BodyChartFragment.newInstance();
            data.putInt("chartType", 1);
            bodyFragment.setArguments(data);
            fragment = bodyFragment;
        } else {
            compareFragment = BodyChartFragment.newInstance();
            data.putInt("chartType", 2);
            compareFragment.setArguments(data);
            fragment = compareFragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Skips a page that this adapter has not created.
     */
    public void clear() {
        if (bodyFragment != null) {
            bodyFragment.clear();
        }
        if (compareFragment != null) {
            compareFragment.clear();
        }
    }


}
