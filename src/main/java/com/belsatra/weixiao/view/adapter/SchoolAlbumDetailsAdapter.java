/*
 * Lays out an album's photos, grouped by date, as list rows of up to four square thumbnails, and
 * opens a full-screen image pager when one is tapped. The constructor and setData both go through
 * getFinalList, which cuts each date group into rows and, in the same pass, rebuilds a flat list
 * of every picture and a matching array of picture URLs. getView fills a row's four slots and
 * shows the date header only where a new date starts. The click handler looks up the tapped
 * picture in the flat list to get the index it passes to the pager with the URL array. setData
 * does not notify the list itself.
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
import com.belsatra.weixiao.model.jentity.SchoolAlbumDetailsDateEntity;
import com.belsatra.weixiao.model.jentity.SchoolAlbumDetailsListEntity;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

import java.util.ArrayList;

/**
 * Desc：相册内列表adapter
 */
public class SchoolAlbumDetailsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Rows of one to four entries; a row never spans two date groups because a new row starts at
     * each group's first entry.
     */
    private ArrayList<ArrayList<SchoolAlbumDetailsListEntity>> finalList;
    /**
     * Every picture in group order, so its indexes match urls and the pager's index.
     */
    private ArrayList<SchoolAlbumDetailsListEntity> secondLists;
    /**
     * Side length in pixels of each square thumbnail.
     */
    private int width;
    private int size;
    private String[] urls;

    public SchoolAlbumDetailsAdapter(Context context, ArrayList<SchoolAlbumDetailsDateEntity> allList) {
        this.context = context;
        finalList = getFinalList(allList);
        inflater = LayoutInflater.from(context);
        // The cast applies after dividing; for example, a width of 1080 and a density of 3 give
        // (1080 - 45) / 4 = 258 pixels.
        width = (int) ((ConfigDao.getInstance().getScreenWidth() - ConfigDao.getInstance().getDensity() * 15)/4);
    }

    public void setData(ArrayList<SchoolAlbumDetailsDateEntity> allList){
        // Replaces the rows, flat list and URL array together but leaves the refresh to the
        // caller.
        finalList = getFinalList(allList);
    }

    @Override
    public int getCount() {
        // Counts rows, not pictures.
        return finalList == null ? 0 : finalList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Slot sizing happens only at inflation, because width is fixed for the adapter's life and
        // recycled rows keep their sizes.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_school_album_details, null);
            holder.iv_one_img = (ImageView) convertView.findViewById(R.id.iv_one_img);
            holder.iv_two_img = (ImageView) convertView.findViewById(R.id.iv_two_img);
            holder.iv_three_img = (ImageView) convertView.findViewById(R.id.iv_three_img);
            holder.iv_four_img = (ImageView) convertView.findViewById(R.id.iv_four_img);
            holder.ll_album_time = (LinearLayout) convertView.findViewById(R.id.ll_album_time);
            holder.tv_album_time = (TextView) convertView.findViewById(R.id.tv_album_time);
            setLayoutParams(holder.iv_one_img);
            setLayoutParams(holder.iv_two_img);
            setLayoutParams(holder.iv_three_img);
            setLayoutParams(holder.iv_four_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A row is created only when an entry is added to it, so it is never empty and item.get(0)
        // exists.
        ArrayList<SchoolAlbumDetailsListEntity> item = finalList.get(position);
        int tempSize = item.size();
        SchoolAlbumDetailsListEntity itemOfOne = null;
        SchoolAlbumDetailsListEntity itemOfTwo  = null;
        SchoolAlbumDetailsListEntity itemOfThree  = null;
        SchoolAlbumDetailsListEntity itemOfFour  = null;

        // Slots past the row's size stay null, and setItem hides them.
        for (int i = 0; i < tempSize; i++) {
            if (i == 0) {
                itemOfOne = item.get(0);
            } else if (i == 1) {
                itemOfTwo = item.get(1);
            } else if (i == 2) {
                itemOfThree = item.get(2);
            }else if(i == 3){
                itemOfFour = item.get(3);
            }
        }
        // The header compares only the first entries of this row and the previous one; with rows
        // [A1..A4], [A5], [B1], where A and B are different dates, rows 0 and 2 show a header and
        // row 1 hides it.
        if(itemOfOne!=null){
            holder.tv_album_time.setText(itemOfOne.dateline);
            if(position==0){
                holder.ll_album_time.setVisibility(View.VISIBLE);
                holder.tv_album_time.setVisibility(View.VISIBLE);
            }else {
                if(!itemOfOne.dateline.equals(finalList.get(position-1).get(0).dateline)){
                    holder.ll_album_time.setVisibility(View.VISIBLE);
                    holder.tv_album_time.setVisibility(View.VISIBLE);
                }else {
                    holder.ll_album_time.setVisibility(View.GONE);
                    holder.tv_album_time.setVisibility(View.GONE);
                }
            }
        }
        // Runs on every bind, so a recycled row drops the images and listeners of its earlier
        // position.
        setItem(itemOfOne, holder.iv_one_img);
        setItem(itemOfTwo,holder.iv_two_img);
        setItem(itemOfThree,holder.iv_three_img);
        setItem(itemOfFour,holder.iv_four_img);
        return convertView;
    }

    private void setItem(final SchoolAlbumDetailsListEntity item, ImageView niv) {
        if (item == null) {
            // INVISIBLE keeps the empty slot's space instead of collapsing it.
            niv.setVisibility(View.INVISIBLE);
        } else {
            niv.setVisibility(View.VISIBLE);
            // The grid shows the thumb URL, but the pager and the lookup below use pic.
            Glide.with(context).load(item.thumb).centerCrop().into(niv);
            niv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    int which = -1;
                    // Linear search by pic equality over the flat list; the first match wins, so
                    // repeated pic values resolve to the earliest one, and which stays -1 if none
                    // match. Example: pics [p0, p1, p2], tapping p2 gives 2.
                    for(int i=0;i<size;i++){
                        if(secondLists.get(i).pic.equals(item.pic)){
                            which = i;
                            break;
                        }
                    }
                    // urls[i] is secondLists.get(i).pic, so the index and the array line up.
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", which);
                    context.startActivity(intent);
                }
            });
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

    // Splits each date group into rows of four and collects all pictures in order for the pager.
    private ArrayList<ArrayList<SchoolAlbumDetailsListEntity>> getFinalList(ArrayList<SchoolAlbumDetailsDateEntity> allList) {
        // Row width; a group of 6 pictures followed by a group of 3 gives rows of 4, 2 and 3.
        int innerLength = 4;
        // Reset on each call, so the flat list holds only the current data.
        secondLists = new ArrayList<>();
        ArrayList<ArrayList<SchoolAlbumDetailsListEntity>> tempList = new ArrayList<>();
        ArrayList<SchoolAlbumDetailsListEntity> item = null;
        for (int i = 0; i < allList.size(); i++) {
            ArrayList<SchoolAlbumDetailsListEntity> list = allList.get(i).list;
            int length = list.size();
            for (int x = 0; x < length; x++) {
                // x restarts at 0 for each group, which forces a new row at every group start.
                if (x % innerLength == 0) {
                    item = new ArrayList<>();
                    tempList.add(item);
                }
                item.add(list.get(x));
                secondLists.add(list.get(x));
            }
        }
        // size and urls are rebuilt with the rows, and the click listeners read them when tapped.
        size = secondLists.size();
        urls = new String[size];
        for (int i=0;i<size;i++){
            urls[i] = secondLists.get(i).pic;
        }
        return tempList;
    }

    /**
     * Changes the params the row layout already gave the image, making it a width by width square.
     */
    private void setLayoutParams(ImageView niv) {
        ViewGroup.LayoutParams layoutParams = niv.getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width;
        niv.setLayoutParams(layoutParams);
    }
}
