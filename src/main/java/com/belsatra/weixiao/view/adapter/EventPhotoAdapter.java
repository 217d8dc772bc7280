/*
 * Loads event photos into recycled grid or list cells with Glide and reports each photo's first
 * successful load through an optional ICallback. Each bind makes a new image target that captures
 * that position's EventPhotoEntity. When the image is ready, the target marks the entity as loaded
 * and calls finished. The isLoaded flag lives on the entity, so a photo counts only once, however
 * many times its cell is rebound.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.EventPhotoEntity;

import java.util.ArrayList;

public class EventPhotoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
    private ArrayList<EventPhotoEntity> dataList;
    private Context context;
    /**
     * Optional; while it is null, loads still display but no notification is sent.
     */
    private ICallback callBack;

    public EventPhotoAdapter(ArrayList<EventPhotoEntity> list, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.dataList = list;
        this.context = context;
    }
    
    public void setCallback(ICallback callback) {
    	callBack = callback;
    }
    
    public void setData(ArrayList<EventPhotoEntity> list) {
    	this.dataList = list;
    }


    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= dataList.size() ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position itself, or 0 once the position is past the end.
        return position >= dataList.size() ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
        if (convertView == null) {
        	holder = new ViewHolder();
        	convertView = mInflater.inflate(R.layout.item_event_photo, null);
        	holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
        	convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        
        final EventPhotoEntity bean = dataList.get(position);
        // A fresh target is made on every bind so that its callback refers to the entity for this
        // position and not to the one that last used the recycled cell.
        holder.target = new GlideDrawableImageViewTarget(holder.iv_photo) {
        	@Override
        	public void onResourceReady(GlideDrawable drawable,
        		GlideAnimation anim) {
        		// The super call places the drawable in the ImageView; the notification logic runs
        		// only after that.
        		super.onResourceReady(drawable, anim);
        		// Checking the flag before setting it limits finished to one call per entity, even
        		// when the same photo is loaded again after scrolling.
        		if (null != callBack && !bean.isLoaded) {
        			bean.isLoaded = true;
        			callBack.finished();
        		}
        	}
        };
    	// A failed load shows the error drawable without reaching onResourceReady, so finished is
    	// not called for that photo.
    	Glide.with(context).load(bean.pic)
    	  .centerCrop()
    	  .placeholder(R.drawable.img_school_news)
    	  .error(R.drawable.img_school_news)
    	  .into(holder.target);
                
        return convertView;
    }
    
    class ViewHolder {
    	private ImageView iv_photo;
    	private GlideDrawableImageViewTarget target;
    }
    
    /**
     * Implemented by the owner of the adapter to hear when each photo has loaded for the first
     * time.
     */
    public interface ICallback {
    	void finished();
    }
}
