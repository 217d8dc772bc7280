/*
 * Supplies one zoomable image page per url to a ViewPager and loads each image with Glide. Each
 * page is a FrameLayout whose ViewHolder tag keeps the image, its PhotoViewAttacher, a reusable
 * Glide target and a loading overlay. destroyItem keeps the last removed page, and the next
 * instantiateItem fills that page instead of inflating a new one.
 */
package com.belsatra.weixiao.view.customview.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.customview.photoview.PhotoViewAttacher;

public class ImageViewPagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private FrameLayout view;
    /**
     * The array is shared with the caller, and setUrls must run before the pager asks for pages.
     */
    private String[] urls;
    private Context context;

    public ImageViewPagerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // A null array counts as no pages.
        return urls == null ? 0 : urls.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        FrameLayout view = (FrameLayout) object;
        container.removeView(view);
        // Only the most recently removed page is kept, and it replaces any page kept earlier.
        this.view = view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is its own root view.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (this.view != null) {
            view = initView(this.view, position);
            // Cleared so that the same view is never handed out twice.
            this.view = null;
        } else {
            view = initView(null, position);
        }
        container.addView(view);
        return view;
    }

    class ViewHolder {
        private ImageView image;
        private PhotoViewAttacher attacher;
        private GlideDrawableImageViewTarget target;
        private RelativeLayout rl_loading;

        public void initView(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
            attacher = new PhotoViewAttacher(image);
            // There is one target per holder, so reloading a reused page goes through the same
            // target.
            target = new GlideDrawableImageViewTarget(image) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    // The attacher is updated after the new drawable is set so its zoom and bounds
                    // match the image, and then the overlay is hidden.
                    attacher.update();
                    rl_loading.setVisibility(View.GONE);
                }
            };
        }
    }

    public View initView(FrameLayout view, int position) {
        ViewHolder holder;
        if (view == null) {
            view = (FrameLayout) inflater.inflate(R.layout.image_viewpager_detail_fragment, null);
            holder = new ViewHolder();
            holder.initView(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final String url = urls[position];
        // The overlay shows on every bind, reused pages included, until onResourceReady hides it.
        holder.rl_loading.setVisibility(View.VISIBLE);
        Glide.with(context).load(url).into(holder.target);

        return view;
    }
}
