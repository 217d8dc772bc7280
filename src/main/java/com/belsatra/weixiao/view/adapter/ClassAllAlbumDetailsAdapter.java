/*
 * Shows album pictures as rows of four square thumbnails, and opens a full-screen pager at the
 * tapped picture. The constructor and setData both run getFinalList. That method chunks the
 * incoming list into rows and, as a side effect, rebuilds secondLists, urls and size. Click
 * handlers read those fields at tap time, so they see the current data. getView fills up to four
 * image slots per row and hides the unused ones.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ClassAllAlbumDetailsEntity;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

import java.util.ArrayList;

public class ClassAllAlbumDetailsAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ClassAllAlbumDetailsEntity> secondLists;
	
	/**
	 * Rows of up to four entries; each inner list is one adapter item, so getCount is the number
	 * of rows.
	 */
	private ArrayList<ArrayList<ClassAllAlbumDetailsEntity>> finalList;
	
	/**
	 * Side length in pixels of each square thumbnail: screen width minus 15 density-scaled pixels,
	 * divided by four and truncated, e.g. a 1080-pixel screen at density 3 gives (1080 - 45) / 4 =
	 * 258.
	 */
	private int width;
	private String[] urls;
	private int size;
	
	public ClassAllAlbumDetailsAdapter(Context context, ArrayList<ClassAllAlbumDetailsEntity> lists) {
		this.context = context;
		this.finalList = getFinalList(lists);
		this.inflater = LayoutInflater.from(context);
		//对appwidth进行计算，初步设置图片大小
		this.width = (int) ((ConfigDao.getInstance().getScreenWidth() - 15 * ConfigDao.getInstance().getDensity())/4F);
	}
	
	/**
	 * Only rebuilds the fields; callers must call notifyDataSetChanged afterwards for the list to
	 * redraw.
	 */
	public void setData(ArrayList<ClassAllAlbumDetailsEntity> lists) {
		this.finalList = getFinalList(lists);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		return this.finalList == null ? 0 : this.finalList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	//每四张图片分为一行，同时收集全部图片地址
	private ArrayList<ArrayList<ClassAllAlbumDetailsEntity>> getFinalList(ArrayList<ClassAllAlbumDetailsEntity> lists) {
		ArrayList<ClassAllAlbumDetailsEntity> item = null;
		secondLists = new ArrayList<ClassAllAlbumDetailsEntity>();
		
		final int w = 4;
		ArrayList<ArrayList<ClassAllAlbumDetailsEntity>> finalList = new ArrayList<ArrayList<ClassAllAlbumDetailsEntity>>();
		
		for(int i = 0, listSize = lists.size(); i < listSize; i++) {
			// A new row starts at every index divisible by four, so 10 pictures give rows of 4, 4
			// and 2; only the last row can be short.
			if(i % w == 0) {
				item = new ArrayList<ClassAllAlbumDetailsEntity>();
				finalList.add(item);
			}
			item.add(lists.get(i));
			secondLists.add(lists.get(i));
		}
		
		// urls is parallel to secondLists, so the index found on a click lines up with the url
		// handed to the pager.
		this.size = this.secondLists.size();
		this.urls = new String[this.size];
		for(int i = 0; i < this.size; i++) {
			this.urls[i] = this.secondLists.get(i).pic;
		}
		return finalList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ClassAllAlbumDetailsEntity one = null;
		ClassAllAlbumDetailsEntity two= null;
		ClassAllAlbumDetailsEntity three = null;
		ClassAllAlbumDetailsEntity four = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.item_school_album_details, null);
			
			holder.iv_one_img = (ImageView) convertView.findViewById(R.id.iv_one_img);
			holder.iv_two_img = (ImageView) convertView.findViewById(R.id.iv_two_img);
			holder.iv_three_img = (ImageView) convertView.findViewById(R.id.iv_three_img);
			holder.iv_four_img = (ImageView) convertView.findViewById(R.id.iv_four_img);
			holder.ll_album_time = (LinearLayout) convertView.findViewById(R.id.ll_album_time);
			
			setLayoutParams(holder.iv_one_img);
			setLayoutParams(holder.iv_two_img);
			setLayoutParams(holder.iv_three_img);
			setLayoutParams(holder.iv_four_img);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ArrayList<ClassAllAlbumDetailsEntity> oneEntity = this.finalList.get(position);
		holder.ll_album_time.setVisibility(View.GONE);
		
		int size = oneEntity.size();
		// Slots past the row's size stay null, and setItem turns them into invisible images.
		for(int i = 0; i < size; i++) {
			if(i == 0) {
				one = oneEntity.get(0);
			}
			else if(i == 1) {
				two = oneEntity.get(1);
			}
			else if(i == 2) {
				three = oneEntity.get(2);
			}
			else if(i == 3) {
				four = oneEntity.get(3);
			}
		}
		setItem(one, holder.iv_one_img);
		setItem(two, holder.iv_two_img);
		setItem(three, holder.iv_three_img);
		setItem(four, holder.iv_four_img);
		return convertView;
	}
	
	//设置图片属性
	private void setItem(final ClassAllAlbumDetailsEntity item, ImageView niv) {
		if(item == null) {
			// INVISIBLE rather than GONE keeps the empty slot's fixed width, so a short final row
			// stays aligned with the columns above.
			niv.setVisibility(View.INVISIBLE);
		}
		else {			
			niv.setVisibility(View.VISIBLE);
			Glide.with(this.context).load(item.thumb).centerCrop().into(niv);
			niv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ImagePagerActivity.class);
					int index = -1;
					// Finds the first picture whose pic equals this one; with duplicate urls the
					// pager opens at the first copy, and an unmatched url leaves index at -1.
					for(int i = 0; i < size; i++) {
						if((secondLists.get(i).pic).equals(item.pic)) {
							index = i;
							break;
						}
					}
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", index);
					context.startActivity(intent);
				}
			});
		}
	}
	
	//因为手机是四个一排的，所以为一排的宽度分成四段
	private void setLayoutParams(ImageView niv) {
		// Relies on the inflated layout already giving the ImageView layout params; both sides are
		// set to width to make it square.
		ViewGroup.LayoutParams layoutParams = niv.getLayoutParams();
		layoutParams.height = this.width;
		layoutParams.width = this.width;
		niv.setLayoutParams(layoutParams);
	}

	private class ViewHolder{
		ImageView iv_one_img,iv_two_img,iv_three_img,iv_four_img;
		LinearLayout ll_album_time;
	}
}
