/*
 * Feeds a tabbed pager with one page per partner entry. Each entry's type picks between a native
 * list fragment and a web fragment, and its title serves both as the pager's page title and as the
 * text of a custom tab view inflated from a layout. The list and context given to the constructor
 * are kept as they are and read on every call.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.fragment.main.weike.bean.MainBean;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private List<MainBean.MessageBean.PartnersBean> getPartners;
    private Context context;

    public ViewPagerAdapter(FragmentManager fragmentManager, List<MainBean.MessageBean.PartnersBean> getPartners, Context context) {
        super(fragmentManager);
        this.getPartners = getPartners;
        this.context = context;
    }


    @Override
    public int getCount() {
        // A null list counts as no pages; the other methods assume the list is non-null and the
        // position lies within it.
        return getPartners != null ? getPartners.size() : 0;
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle bundle;
        // Type 0 builds a ChildFragment that receives its index and title; every other type gets a
        // ChildWebFragment that receives only the entry's url.
        if (getPartners.get(position).getType() == 0) {
            fragment = new ChildFragment();
            bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("title", getPartners.get(position).getTitle());
            fragment.setArguments(bundle);
        } else {
            fragment = new ChildWebFragment();
            bundle = new Bundle();
            bundle.putString("url", getPartners.get(position).getUrl());
            fragment.setArguments(bundle);
        }


        return fragment;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return getPartners.get(position).getTitle();
    }


    public View getTabView(int position) {


        // The context comes from the constructor; without one there is nothing to inflate with.
        if (context == null) {
            return null;
        }
        // Inflated with no parent, so the returned view carries no layout params until the caller
        // attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_read_tablayout, null);
        TextView tv = (TextView) view.findViewById(R.id.read_tab_tv);
        tv.setText(getPartners.get(position).getTitle());
        return view;
    }
}
