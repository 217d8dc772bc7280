/*
 * Turns date-grouped class album photos into list rows of up to four square thumbnails, and
 * returns the tapped photo's pic to the hosting ChoosePhotoActivity as its result. The constructor
 * and setData both pass the groups through getFinalList, which builds the rows and also refills
 * the shared secondLists, size and urls fields that the click handlers read later. getView fills
 * one row and hands each of the four slots to setItem, which shows or hides that slot. A date
 * header appears only on the first row of each date.
 */
package com.belsatra.weixiao.view.adapter;

import android.app.Activity;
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
import com.belsatra.weixiao.view.activity.classphoto.ChoosePhotoActivity;

import java.util.ArrayList;

public class ChoosePhotoAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private int width;
    private ArrayList<ArrayList<ClassAlbumListEntity>> finalList;
    private ArrayList<ClassAlbumListEntity> secondLists;
    private int size;
    private String[] urls;

    public ChoosePhotoAdapter(Context context, ArrayList<ClassAlbumDateListEntity> lists) {
        this.context = context;
        this.finalList = getFinalList(lists);
        inflater = LayoutInflater.from(context);
        // Side of each square thumbnail: screen width minus density times 15, split four ways and
        // truncated to int. For example, 1080 px at density 3 gives (1080 - 45) / 4 = 258.75, so
        // 258.
        this.width = (int) ((ConfigDao.getInstance().getScreenWidth() - ConfigDao.getInstance().
                getDensity() * 15) / 4);
    }

    /**
     * Rebuilds the rows but does not call notifyDataSetChanged, so the caller has to refresh the
     * list afterwards.
     */
    public void setData(ArrayList<ClassAlbumDateListEntity> lists) {
        this.finalList = getFinalList(lists);
    }

    @Override
    public Object getItem(int i) {
        // Rows are not exposed as items; getView reads finalList directly.
        return null;
    }

    @Override
    public int getCount() {
        return finalList == null ? 0 : finalList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }




    /**
     * Needs lists and each group's list to be non-null. Within a group, a new row starts at every
     * index divisible by 4, so a group of 6 photos gives rows of 4 and 2, and no row mixes two
     * dates. Each photo is also appended to secondLists in display order, and its pic is copied
     * into urls at the same index.
     */
    private ArrayList<ArrayList<ClassAlbumListEntity>> getFinalList(ArrayList<ClassAlbumDateListEntity> lists) {
        int w = 4;
        secondLists = new ArrayList<ClassAlbumListEntity>();
        ArrayList<ArrayList<ClassAlbumListEntity>> finalList = new ArrayList<ArrayList<ClassAlbumListEntity>>();
        ArrayList<ClassAlbumListEntity> item = null;
        for (int i = 0; i < lists.size(); i++) {
            ArrayList<ClassAlbumListEntity> listTemp = lists.get(i).list;
            int size = listTemp.size();
            //  每个日期分组内每四张图片为一行
            for (int j = 0; j < size; j++) {
                // j restarts at 0 for every group, so the first photo of each date always opens a
                // new row.
                if (j % w == 0) {
                    item = new ArrayList<ClassAlbumListEntity>();
                    finalList.add(item);
                }
                item.add(listTemp.get(j));
                secondLists.add(listTemp.get(j));
            }
        }
        // Writes the field, not a local, because the click listeners loop up to this count over
        // secondLists.
        size = secondLists.size();
        urls = new String[size];
        for (int i = 0; i < size; i++) {
            urls[i] = secondLists.get(i).pic;
        }
        return finalList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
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


        ArrayList<ClassAlbumListEntity> item = finalList.get(position);
        int size = item.size();
        // Slots past the row's length stay null, so setItem hides them. A row created by
        // getFinalList always holds at least one photo.
        ClassAlbumListEntity item0 = null, item1 = null, item2 = null, item3 = null;
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                item0 = item.get(0);
            } else if (i == 1) {
                item1 = item.get(1);
            } else if (i == 2) {
                item2 = item.get(2);
            } else if (i == 3) {
                item3 = item.get(3);
            }
        }

        //  设置 时间日期
        if (item0 != null) {
            holder.tv_album_time.setText(item0.dateline);
            // The header is shown on the first row, or when this row's first dateline differs from
            // the previous row's. For example, with rows [A,A,A,A] and [A,A] from the same date,
            // the second row's header is hidden.
            if (position == 0) {
                holder.ll_album_time.setVisibility(View.VISIBLE);
                holder.tv_album_time.setVisibility(View.VISIBLE);
            } else {
                if (!item0.dateline.equals(finalList.get(position - 1).get(0).dateline)) {
                    holder.ll_album_time.setVisibility(View.VISIBLE);
                    holder.tv_album_time.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_album_time.setVisibility(View.GONE);
                    holder.tv_album_time.setVisibility(View.GONE);
                }
            }
        }


        //  设置 一张图片
        setItem(item0, holder.iv_one_img);

        //  设置 两张图片
        setItem(item1, holder.iv_two_img);

        //  设置 三张图片
        setItem(item2, holder.iv_three_img);

        //  设置 四张图片
        setItem(item3, holder.iv_four_img);
        return convertView;
    }

    private void setItem(final ClassAlbumListEntity item, ImageView niv) {
        if (item == null) {
            niv.setVisibility(View.GONE);
        } else {
            niv.setVisibility(View.VISIBLE);
            // The thumbnail is displayed, but the full pic is what a tap sends back.
            Glide.with(context).load(item.thumb).centerCrop().into(niv);
            // A fresh listener is set on every bind, so a recycled view never keeps the photo it
            // showed before.
            niv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  回传选择 图片的地址
                    Intent intent = new Intent();
                    String pic = null;
                    // Returns the first entry in secondLists whose pic equals the tapped pic. That
                    // is the same string as item.pic when a match exists, and null otherwise.
                    for (int i = 0; i < size; i++) {
                        if (secondLists.get(i).pic.equals(item.pic)) {
                            pic = secondLists.get(i).pic;
                            break;
                        }
                    }
                    intent.putExtra("data_return", pic);

                    ((ChoosePhotoActivity) context).setResult(Activity.RESULT_OK, intent);
                    ((ChoosePhotoActivity) context).finish();
                }
            });

            // Both dimensions are set to width, so all four slots are equal squares whatever the
            // layout declares.
            ViewGroup.LayoutParams layoutParams = niv.getLayoutParams();
            layoutParams.height = width;
            layoutParams.width = width;
            niv.setLayoutParams(layoutParams);
        }
    }

    private class ViewHolder {
        ImageView iv_one_img, iv_two_img, iv_three_img, iv_four_img;
        LinearLayout ll_album_time;
        TextView tv_album_time;
    }
}
