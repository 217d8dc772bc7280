/*
 * Supplies the five pages of the pager: messages, bureau contacts, school, tools and me. getItem
 * maps each position constant to that fragment's shared newInstance, and getCount must stay equal
 * to the number of constants. clear resets all five shared instances so that a new adapter starts
 * from fresh fragments.
 */
package com.belsatra.weixiao.view.fragment.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belsatra.weixiao.view.fragment.tools.ToolsFragmentForTeacher;

public class BureauTabForTeacherAdapter extends FragmentStatePagerAdapter {

    /**
     * These values are pager positions. Adding or reordering a tab means updating getItem and
     * getCount together.
     */
    public static final int BUREAU_TAB_NEWS = 0;
    public static final int BUREAU_TAB_CONTACTS = 1;
    public static final int BUREAU_TAB_BUREAU = 2;
    public static final int BUREAU_TAB_WORK = 3;
    public static final int BUREAU_TAB_ME = 4;

    public BureauTabForTeacherAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case BUREAU_TAB_NEWS:
                fragment = MessageFragmentV3.newInstance();
                break;
            case BUREAU_TAB_CONTACTS:
                fragment = ContactsFragmentBureau.newInstance();
                break;
            case BUREAU_TAB_BUREAU:
                fragment = SchoolFragment.newInstance();
                break;
            case BUREAU_TAB_WORK:
                fragment = ToolsFragmentForTeacher.newInstance();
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
        return 5;
    }

    /**
     * The set of fragments cleared here must match the fragments handed out by getItem, or a stale
     * shared instance survives.
     */
    public void clear(){
        SchoolFragment.clear();
        ContactsFragmentBureau.clear();
        MessageFragmentV3.clear();
        ToolsFragmentForTeacher.clear();
        MeFragment.clear();
    }
}
