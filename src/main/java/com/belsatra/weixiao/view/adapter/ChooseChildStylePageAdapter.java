/*
 * Supplies pages for a ViewPager, one per child-style entity. Each page shows a style image from a
 * drawable resource, a name, and a VIP badge when the entity is marked VIP. instantiateItem
 * inflates a fresh page, adds it to the container and returns the view itself as the page key.
 * That is why isViewFromObject compares by identity and destroyItem removes that same object.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.ChooseChildStyleEntity;

import java.util.ArrayList;

public class ChooseChildStylePageAdapter extends PagerAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private ArrayList<ChooseChildStyleEntity> childStyleEntities;

    public ChooseChildStylePageAdapter(Context context, ArrayList<ChooseChildStyleEntity> childStyleEntities){
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.childStyleEntities = childStyleEntities;
    }

    @Override
    public int getCount() {
        return childStyleEntities != null ? childStyleEntities.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ChooseChildStyleEntity entity = childStyleEntities.get(position);
        View view = mInflater.inflate(R.layout.item_growth_child_style,null);

        ImageView niv_style = (ImageView) view.findViewById(R.id.niv_style);
        ImageView iv_vip_viewpager = (ImageView) view.findViewById(R.id.iv_vip_viewpager);
        TextView tv_name_viewpager = (TextView) view.findViewById(R.id.tv_name_viewpager);

        tv_name_viewpager.setText(entity.name);

        // img is used as a drawable resource id and set as the view's background, not as its image
        // content.
        niv_style.setBackgroundResource(entity.img);
        // The badge visibility is set in both branches, so each page shows the badge exactly when
        // its entity is flagged vip.
        if(entity.vip){
            iv_vip_viewpager.setVisibility(View.VISIBLE);
        }else{
            iv_vip_viewpager.setVisibility(View.GONE);
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object passed in is the view returned by instantiateItem, so removing it detaches
        // that page from the pager.
        container.removeView((LinearLayout)object);
    }
}
