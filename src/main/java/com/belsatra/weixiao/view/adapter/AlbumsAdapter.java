/*
 * Binds a list of albums into a list view two per row, each row showing up to two square thumbnail
 * tiles with a title and a count. The constructor derives the tile side from screen metrics,
 * getCount folds the list into rows, and getView maps row p to albums 2p and 2p+1. An album whose
 * id is 0 is drawn as a create-album tile that opens AddAlbumActivity. Every other tile opens
 * ClassPhotoAlbumActivity with its id as "aid", and both launches carry the adapter's cid.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.AlbumEntity;
import com.belsatra.weixiao.view.activity.classphoto.AddAlbumActivity;
import com.belsatra.weixiao.view.activity.classphoto.ClassPhotoAlbumActivity;

import java.util.ArrayList;

public class AlbumsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AlbumEntity> list;
	/**
	 * Sent unchanged as the "cid" extra with every activity started from a tile.
	 */
	private long cid;
	private LayoutInflater mInflater = null;
	private int width;

	public AlbumsAdapter( Context context, ArrayList<AlbumEntity> list, long cid) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.cid = cid;
		// Tile side is the screen width minus 30 density-scaled pixels, halved with integer
		// division; width 1080 and density 3 give (1080 - 90) / 2 = 495 pixels.
		width = (int) (ConfigDao.getInstance().getScreenWidth() - ConfigDao
				.getInstance().getDensity() * 30)/2;
	}
	
	/**
	 * Always reports false; nothing in this adapter tracks new albums.
	 */
	public boolean hasNew() {
		return false;
	}
	
	/**
	 * Only swaps the reference; the rows are redrawn once notifyDataSetChanged is called.
	 */
	public void setData(ArrayList<AlbumEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Counts rows, not albums: the size halved and rounded up, so 4 albums give 2 rows and 5
		// albums give 3. A null or empty list gives 0.
		if (list == null || list.isEmpty()) {
			return 0;
		} else {
			int mod = list.size()%2;
			return mod == 0 ? list.size()/2 : list.size()/2+1;
		}
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final ViewHolder holder;
		
		// Reuses the holder stored in a recycled row's tag; every per-row setting below is
		// reapplied because a recycled view still carries the last row's state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_albums, null);
			holder.initView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// One square params object, shared by both thumbnails of the row.
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(width, width);
		final AlbumEntity firstEntity = list.get(position*2);
		holder.rl_first.setVisibility(View.VISIBLE);
		// The listener is replaced on each bind, so a click uses this row's album and not the one
		// the recycled view showed before.
		holder.rl_first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (firstEntity.id == 0) {
					Intent intent = new Intent(context, AddAlbumActivity.class);
					intent.putExtra("cid", cid);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, ClassPhotoAlbumActivity.class);
					intent.putExtra("aid", firstEntity.id);
					intent.putExtra("cid", cid);
					context.startActivity(intent);
				}
			}
		});
		holder.niv_first.setLayoutParams(lParams);
		// An id of 0 marks the create-album placeholder: its thumbnail is hidden but keeps its
		// space, and the add icon shows in its place. Only the first slot checks for this.
		if (firstEntity.id == 0) {
			holder.tv_first_title.setText("创建相册");
			holder.tv_first_count.setText("");
			holder.niv_first.setVisibility(View.INVISIBLE);
			holder.iv_add.setVisibility(View.VISIBLE);
		} else {
			holder.tv_first_title.setText(firstEntity.title);
			holder.tv_first_count.setText(""+firstEntity.count);
			Glide.with(context).load(firstEntity.thumb).centerCrop().into(holder.niv_first);
			holder.niv_first.setVisibility(View.VISIBLE);
			holder.iv_add.setVisibility(View.GONE);
			
		}
		
		// The second slot is filled only when index 2p+1 is in range; with 5 albums, row 2 holds
		// index 4 alone.
		if (list.size() > position*2 + 1) {
			final AlbumEntity secondEntity = list.get(position*2 + 1);
			holder.rl_second.setVisibility(View.VISIBLE);
			holder.rl_second.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, ClassPhotoAlbumActivity.class);
					intent.putExtra("aid", secondEntity.id);
					intent.putExtra("cid", cid);
					context.startActivity(intent);
				}
			});
			holder.tv_second_title.setText(secondEntity.title);
			holder.tv_second_count.setText(""+secondEntity.count);
			Glide.with(context).load(secondEntity.thumb).centerCrop().into(holder.niv_second);
			holder.niv_second.setLayoutParams(lParams);
		} else {
			// INVISIBLE rather than GONE keeps the empty slot's space in the row layout.
			holder.rl_second.setVisibility(View.INVISIBLE);
		}
		
		// The bottom block appears only under the last row.
		if (position == getCount() - 1) {
			holder.ll_bottom.setVisibility(View.VISIBLE);
		} else {
			holder.ll_bottom.setVisibility(View.GONE);
		}
		return convertView;
	}

	final static class ViewHolder {
		ImageView iv_add;
		LinearLayout ll_bottom;
		RelativeLayout rl_first;
		TextView tv_first_title;
		TextView tv_first_count;
		ImageView niv_first;
		RelativeLayout rl_second;
		TextView tv_second_title;
		TextView tv_second_count;
		ImageView niv_second;

		/**
		 * Looks up each child by id once per inflated row; the holder then serves every later bind
		 * of that view.
		 */
		private void initView(View v) {
			iv_add = (ImageView) v.findViewById(R.id.iv_add);
			ll_bottom = (LinearLayout) v.findViewById(R.id.ll_bottom);
			rl_first = (RelativeLayout) v.findViewById(R.id.rl_first);
			tv_first_title = (TextView) v.findViewById(R.id.tv_first_title);
			tv_first_count = (TextView) v.findViewById(R.id.tv_first_count);
			niv_first = (ImageView) v.findViewById(R.id.niv_first);
			rl_second = (RelativeLayout) v.findViewById(R.id.rl_second);
			tv_second_title = (TextView) v.findViewById(R.id.tv_second_title);
			tv_second_count = (TextView) v.findViewById(R.id.tv_second_count);
			niv_second = (ImageView) v.findViewById(R.id.niv_second);
		}
	}
}
