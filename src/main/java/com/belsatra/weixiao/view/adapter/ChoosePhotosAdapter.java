/*
 * Binds a grid of views that the caller owns, rather than acting as a list adapter: positions
 * below the photo count show those images, the position equal to the count is an extra slot, and
 * later positions are hidden. The extra slot shows the video thumbnail when videoPath is set. When
 * amrPath is set and the photos have reached maxSize, the slot is hidden; otherwise it shows the
 * add-photo button. notifyDataSetChanged stores the Activity that Glide loads through and rebinds
 * every view by index. The public amrPath, videoPath and videoBitmap fields are written by the
 * caller.
 */
package com.belsatra.weixiao.view.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.ImageUtils;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.album.ImageItem;

import java.util.ArrayList;

/**
 * 相册&拍摄选择 适配器
 */
public class ChoosePhotosAdapter {
    /**
     * May be replaced with null through the constructor or setPhotos; getSize then reports 0.
     */
    private ArrayList<ImageItem> photos = new ArrayList<>();
    private Activity activity;
    public String amrPath;
    public Bitmap videoBitmap;
    public String videoPath;
    private int maxSize;

    public ChoosePhotosAdapter(ArrayList<ImageItem> photos, int maxSize) {
        this.photos = photos;
        this.maxSize = maxSize;
    }

    private int getSize() {
        return photos == null ? 0 : photos.size();
    }

    public void setView(int position, View view) {
        // The holder is cached in the view's tag, so views are looked up only on their first bind.
        ViewHolder holder = (ViewHolder) view.getTag();

        if (null == holder) {
            holder = new ViewHolder();
            holder.ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
            holder.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            holder.iv_video = (ImageView) view.findViewById(R.id.iv_video);
            holder.iv_photo_network = (ImageView) view.findViewById(R.id.iv_photo_network);
            view.setTag(holder);
        }

        int size = getSize();
        // Reset before branching because the same view can move between the photo, add and video
        // roles across rebinds.
        holder.iv_photo.setImageResource(R.drawable.sel_fabu_photo_img);
        holder.iv_video.setVisibility(View.GONE);
        //  加载图片
        if (position == size) {
            // The video thumbnail (150x150, taken at time 0) is made once and cached in
            // videoBitmap. If videoPath changes, the old bitmap keeps showing until the caller
            // clears videoBitmap.
            if (!StringUtil.isEmpty(videoPath)) {
                holder.iv_photo.setVisibility(View.VISIBLE);
                holder.iv_video.setVisibility(View.VISIBLE);
                if (videoBitmap == null) {
                    videoBitmap = ImageUtils.createVideoThumbnail(videoPath, 0, 150, 150);
                }
                holder.iv_photo.setImageBitmap(videoBitmap);
                holder.iv_photo_network.setVisibility(View.GONE);
                holder.ll_all.setVisibility(View.VISIBLE);
            } else if (size == maxSize && !StringUtil.isEmpty(amrPath)) {
                holder.ll_all.setVisibility(View.GONE);
                holder.iv_photo.setVisibility(View.GONE);
                holder.iv_photo_network.setVisibility(View.GONE);
            } else {
                holder.ll_all.setVisibility(View.VISIBLE);
                holder.iv_photo.setVisibility(View.VISIBLE);
                holder.iv_photo_network.setVisibility(View.GONE);
            }
        } else if (position < size) {
            holder.ll_all.setVisibility(View.VISIBLE);
            holder.iv_photo.setVisibility(View.GONE);
            holder.iv_photo_network.setVisibility(View.VISIBLE);
            ImageItem imageItem = photos.get(position);
            // Uses the activity stored by notifyDataSetChanged, so that method has to run before
            // this branch is reached.
            Glide.with(activity)
                    .load(imageItem.imagePath)
                    .centerCrop()
                    .placeholder(R.drawable.img_school_news)
                    .error(R.drawable.img_school_news)
                    .into(holder.iv_photo_network);
        } else {
            holder.ll_all.setVisibility(View.GONE);
            holder.iv_photo.setVisibility(View.GONE);
            holder.iv_photo_network.setVisibility(View.GONE);
        }
    }

    public void setPhotos(ArrayList<ImageItem> photos) {
        this.photos = photos;
    }

    /**
     * Binds list.get(i) as position i for every view, so the list order has to match the grid
     * order.
     */
    public void notifyDataSetChanged(ArrayList<View> list, Activity activity) {

        this.activity = activity;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            setView(i, list.get(i));
        }

    }

    public class ViewHolder {
        public ImageView iv_video;
        public ImageView iv_photo;
        public ImageView iv_photo_network;
        private LinearLayout ll_all;
    }


}
