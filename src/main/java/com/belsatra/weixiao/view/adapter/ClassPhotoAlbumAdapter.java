/*
 * Shows class album photos as rows of four thumbnails under date headers and opens a full-screen
 * pager when one is tapped. getFinalList, run from the constructor and from setData, splits each
 * date group into rows of up to four and also builds a flat list and a URL array of every photo.
 * getView binds one row, showing the date header only where the row's date differs from the row
 * before. Tapping a thumbnail looks up its place in the flat list and passes that index with all
 * URLs to ImagePagerActivity.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ClassAlbumDateListEntity;
import com.belsatra.weixiao.model.jentity.ClassAlbumListEntity;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

import java.util.ArrayList;

public class ClassPhotoAlbumAdapter extends BaseAdapter {
    private Context context;
    private int width;
    private LayoutInflater inflater;
    /**
     * One entry per displayed row, each holding one to four photos.
     */
    private ArrayList<ArrayList<ClassAlbumListEntity>> finalList;
    /**
     * Every photo in display order; its indexes match urls.
     */
    private ArrayList<ClassAlbumListEntity> secondLists;
    private int size;
    /**
     * Full-size picture URLs in display order, handed to the image pager on every tap.
     */
    private String[] urls;

    /**
     * Rebuilds rows, flat list and URLs together so they stay aligned; the list refreshes only
     * once notifyDataSetChanged is called.
     */
    public void setData(ArrayList<ClassAlbumDateListEntity> datas) {
        finalList = getFinalList(datas);
    }

    public ClassPhotoAlbumAdapter(Context context, ArrayList<ClassAlbumDateListEntity> dataList) {
        this.context = context;
        finalList = getFinalList(dataList);
        inflater = LayoutInflater.from(context);
        // Square side of each thumbnail: screen width minus 15 dp of gaps, split four ways; a 1080
        // px screen at density 3 gives (1080 - 45) / 4 = 258 px.
        width = (int) ((ConfigDao.getInstance().getScreenWidth() - 15 * ConfigDao.getInstance().getDensity()) / 4);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return (finalList == null) ? 0 : finalList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static final int w = 4;

    /**
     * A new row starts at every fourth photo of each date group, so groups never share a row:
     * groups of 6 and 3 photos give rows of 4, 2 and 3.
     */
    private ArrayList<ArrayList<ClassAlbumListEntity>> getFinalList(ArrayList<ClassAlbumDateListEntity> lists) {
        secondLists = new ArrayList<>();
        ArrayList<ArrayList<ClassAlbumListEntity>> finalList = new ArrayList<>();
        ArrayList<ClassAlbumListEntity> secondList = null;
        for (int i = 0; i < lists.size(); i++) {
            ArrayList<ClassAlbumListEntity> listTemp = lists.get(i).list;
            for (int j = 0, length = listTemp.size(); j < length; j++) {
                if (j % w == 0) {
                    secondList = new ArrayList<>();
                    finalList.add(secondList);
                }
                secondList.add(listTemp.get(j));
                secondLists.add(listTemp.get(j));
            }
        }
        // size and urls are derived from the whole flattened list and replaced on every rebuild.
        size = secondLists.size();
        urls = new String[size];
        for (int i = 0; i < size; i++) {
            urls[i] = secondLists.get(i).pic;
        }
        return finalList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_photo_album, null);
            holder.iv_one_img = (ImageView) convertView.findViewById(R.id.iv_one_img);
            holder.iv_two_img = (ImageView) convertView.findViewById(R.id.iv_two_img);
            holder.iv_three_img = (ImageView) convertView.findViewById(R.id.iv_three_img);
            holder.iv_four_img = (ImageView) convertView.findViewById(R.id.iv_four_img);
            holder.ll_album_time = (LinearLayout) convertView.findViewById(R.id.ll_album_time);
            holder.tv_album_time = (TextView) convertView.findViewById(R.id.tv_album_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each row has at least one photo, since a row is created just before its first photo is
        // added.
        ArrayList<ClassAlbumListEntity> itemList = finalList.get(position);
        ClassAlbumListEntity itemone = null;
        ClassAlbumListEntity itemtwo = null;
        ClassAlbumListEntity itemthree = null;
        ClassAlbumListEntity itemfour = null;
        for (int i = 0, length = itemList.size(); i < length; i++) {
            if (i == 0) {
                itemone = itemList.get(0);
            } else if (i == 1) {
                itemtwo = itemList.get(1);
            } else if (i == 2) {
                itemthree = itemList.get(2);
            } else if (i == 3) {
                itemfour = itemList.get(3);
            }
        }

        // Header text is set even when hidden, so a recycled view never carries over another row's
        // date.
        if (itemone != null) {
            holder.tv_album_time.setText(itemone.dateline);
            if (position == 0) {
                holder.ll_album_time.setVisibility(View.VISIBLE);
                holder.tv_album_time.setVisibility(View.VISIBLE);
            } else {
                // Compares with the first photo of the previous row; consecutive rows from one
                // date group carry the same date and so hide the header.
                String dateTimeBef = finalList.get(position - 1).get(0).dateline;
                if (!itemone.dateline.equals(dateTimeBef)) {
                    holder.ll_album_time.setVisibility(View.VISIBLE);
                    holder.tv_album_time.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_album_time.setVisibility(View.GONE);
                    holder.tv_album_time.setVisibility(View.GONE);
                }
            }
        }

        // Empty slots in a short row are hidden with GONE by setItem.
        setItem(itemone, holder.iv_one_img);
        setItem(itemtwo, holder.iv_two_img);
        setItem(itemthree, holder.iv_three_img);
        setItem(itemfour, holder.iv_four_img);

        return convertView;
    }

    private void setItem(final ClassAlbumListEntity item, ImageView niv) {
        if (item == null) {
            niv.setVisibility(View.GONE);
        } else {
            niv.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.thumb).centerCrop().into(niv);
            niv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    // Finds the first photo with the same picture URL; if two photos share a URL
                    // the earlier index is used, and -1 is passed if none matches.
                    int index = -1;
                    for (int i = 0; i < size; i++) {
                        if (secondLists.get(i).pic.equals(item.pic)) {
                            index = i;
                            break;
                        }
                    }
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", index);
                    context.startActivity(intent);
                }
            });
            // Sets both sides to the computed width so every thumbnail is square.
            ViewGroup.LayoutParams layoutParams = niv.getLayoutParams();
            layoutParams.height = width;
            layoutParams.width = width;
            niv.setLayoutParams(layoutParams);
        }
    }

    private class ViewHolder {
        ImageView iv_one_img;
        ImageView iv_two_img;
        ImageView iv_three_img;
        ImageView iv_four_img;
        LinearLayout ll_album_time;
        TextView tv_album_time;
    }
}
