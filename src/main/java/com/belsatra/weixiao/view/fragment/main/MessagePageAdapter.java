/*
 * Supplies the pages of a tab pager: a message page at position 0 and a tools page at position 1,
 * whose variant depends on whether the account is a parent or student. The page count and the
 * titles both come from tabName, so the pager only asks for positions 0 and 1. Pages come from
 * static newInstance factories. clear() repeats getItem's role check, so it calls clear on the
 * same tools variant that getItem built.
 */
package com.belsatra.weixiao.view.fragment.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.view.fragment.tools.ToolsFragmentForParents;
import com.belsatra.weixiao.view.fragment.tools.ToolsFragmentForTeacher;

public class MessagePageAdapter extends FragmentStatePagerAdapter {
    
    public static final int TAB_MESSAGE = 0;
    public static final int TAB_TOOL    = 1;
    public static final int TAB_CIRCLE  = 2;

    /**
     * The length of this array drives getCount, so adding a title adds a page; getItem has no
     * default branch and would return null for a position it does not handle.
     */
    private String[] tabName = {"消息", "工具"};
    
    public MessagePageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case TAB_MESSAGE:
                fragment = MessageFragmentV3.newInstance();
                break;
            case TAB_TOOL:
                // The break inside the if keeps the teacher branch below from running for parents
                // and students; each branch clears the other role's tools page.
                if(AccountController.isParentOrStudent()){
                    fragment = ToolsFragmentForParents.newInstance();
                    ToolsFragmentForTeacher.clear();
                    break;
                }
                fragment = ToolsFragmentForTeacher.newInstance();
                ToolsFragmentForParents.clear();
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabName[position];
    }

    @Override
    public int getCount() {
        return tabName.length;
    }

    /**
     * This repeats getItem's role check, so it clears the variant getItem built only while the
     * account role stays the same between the two calls.
     */
    public void clear() {
        MessageFragmentV3.clear();
        if(AccountController.isParentOrStudent()){
            ToolsFragmentForParents.clear();
        } else {
            ToolsFragmentForTeacher.clear();
        }
    }
}
