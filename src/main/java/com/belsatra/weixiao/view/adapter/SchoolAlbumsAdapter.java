/*
 * Shows album covers two per row, with a section label where the album kind changes and a footer
 * under the last row. setList cuts each incoming group into rows through getFinalList and
 * refreshes the list. getView fills each row's two cells and uses the isSchool value of each row's
 * first album to decide whether the label shows. Tapping a cover opens the album details screen
 * when isSchool is 0, and otherwise a class's album screen keyed by cid. Every cover is sized to
 * the same square, computed once from the screen width.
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
import com.belsatra.weixiao.model.jentity.SchoolAlbumsListEntity;
import com.belsatra.weixiao.view.activity.schoolalbums.ClassAllAlbumDetailsActivity;
import com.belsatra.weixiao.view.activity.schoolalbums.SchoolAlbumDetailsActivity;

import java.util.ArrayList;

public class SchoolAlbumsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;

    /**
     * Rows of one or two albums; a row never mixes two input groups.
     */
    private ArrayList<ArrayList<SchoolAlbumsListEntity>> finalList;
    private ArrayList<SchoolAlbumsListEntity> secondLists;
    /**
     * Side length in pixels of each square cover.
     */
    private int width;

    public SchoolAlbumsAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // Here the cast comes before the division, so the halving truncates; a width of 1080 and a
        // density of 3 give (1080 - 90) / 2 = 495 pixels.
        width = (int) (ConfigDao.getInstance().getScreenWidth() - ConfigDao.getInstance().getDensity() * 30) / 2;
    }

    /**
     * allList must not be null, because getFinalList calls size() on it. Each inner list is one
     * group.
     */
    public void setList(ArrayList<ArrayList<SchoolAlbumsListEntity>> allList) {
        finalList = getFinalList(allList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return finalList == null ? 0 : finalList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_albums_school, null);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are never empty, so get(0) and the label check below have a first album.
        ArrayList<SchoolAlbumsListEntity> item = finalList.get(position);
        int size = item.size();
        SchoolAlbumsListEntity itemOfFirst = null;
        SchoolAlbumsListEntity itemOfSecond = null;
        // A one-album row leaves itemOfSecond null, and setItem removes that cell.
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                itemOfFirst = item.get(0);
            } else if (i == 1) {
                itemOfSecond = item.get(1);
            }
        }
        // Row 0 shows the label only if its album's isSchool is nonzero. A later row shows it when
        // its first album's isSchool differs from that of the previous row's first album. With
        // rows school, school, class, only row 2 shows it.
        if(itemOfFirst!=null) {
            if(position==0){
                if(itemOfFirst.isSchool==0){
                    holder.tv_class_albums.setVisibility(View.GONE);
                }else{
                    holder.tv_class_albums.setVisibility(View.VISIBLE);
                }
            }else{
                if(itemOfFirst.isSchool != finalList.get(position-1).get(0).isSchool){
                    holder.tv_class_albums.setVisibility(View.VISIBLE);
                }else{
                    holder.tv_class_albums.setVisibility(View.GONE);
                }
            }
        }

        setItem(itemOfFirst, holder.niv_first, holder.rl_first, holder.tv_first_title, holder.tv_first_count);
        setItem(itemOfSecond, holder.niv_second, holder.rl_second, holder.tv_second_title, holder.tv_second_count);
        // Only the last row shows the footer, and recycled rows have it hidden again.
        if(position == getCount()-1){
            holder.ll_bottom.setVisibility(View.VISIBLE);
        }else{
            holder.ll_bottom.setVisibility(View.GONE);
        }
        return convertView;
    }

    // Splits each group into rows of two.
    private ArrayList<ArrayList<SchoolAlbumsListEntity>> getFinalList(ArrayList<ArrayList<SchoolAlbumsListEntity>> allList) {
        // Row width; a group of 3 albums gives rows of 2 and 1, and the next group starts a fresh
        // row.
        int innerLength = 2;
        secondLists = new ArrayList<>();
        ArrayList<ArrayList<SchoolAlbumsListEntity>> tempList = new ArrayList<>();
        ArrayList<SchoolAlbumsListEntity> item = null;
        for (int i = 0; i < allList.size(); i++) {
            ArrayList<SchoolAlbumsListEntity> list = allList.get(i);
            int length = list.size();
            for (int x = 0; x < length; x++) {
                if (x % innerLength == 0) {
                    item = new ArrayList<>();
                    tempList.add(item);
                }
                // item is always set here, because the first entry of every group has x = 0 and
                // creates a row.
                item.add(list.get(x));
                secondLists.add(list.get(x));
            }
        }
        return tempList;
    }

    private void setItem(final SchoolAlbumsListEntity item, ImageView niv, RelativeLayout rl, TextView name, TextView count) {
        if (item == null) {
            // GONE collapses the empty cell entirely.
            rl.setVisibility(View.GONE);
        } else {
            rl.setVisibility(View.VISIBLE);

            Glide.with(context).load(item.thumb).centerCrop().into(niv);
            name.setText(item.title);
            // Concatenation hands count to setText as text.
            count.setText(""+item.count);
            // The listener is replaced on each bind, so a recycled cell opens its current album.
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // School albums open by album id, with the title and flag. Any other album
                    // opens the class view by cid and title.
                    if (item.isSchool == 0) {
                        intent = new Intent(context, SchoolAlbumDetailsActivity.class);
                        intent.putExtra("aid", item.id);
                        intent.putExtra("title",item.title);
                        intent.putExtra("isSchool", item.isSchool);
                        context.startActivity(intent);
                    } else {
                        intent = new Intent(context, ClassAllAlbumDetailsActivity.class);
                        intent.putExtra("title", item.title);
                        intent.putExtra("cid",item.cid);
                        context.startActivity(intent);
                    }
                }
            });
            // New params replace those from the layout, including any positioning rules, with a
            // plain width by width square.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,width);
            niv.setLayoutParams(layoutParams);
        }
    }

    /**
     * Caches the row's views so getView skips the lookups on recycled rows.
     */
    private class ViewHolder {
        TextView tv_class_albums;
        LinearLayout ll_bottom;
        RelativeLayout rl_first;
        TextView tv_first_title;
        TextView tv_first_count;
        ImageView niv_first;
        RelativeLayout rl_second;
        TextView tv_second_title;
        TextView tv_second_count;
        ImageView niv_second;
        private void initView(View convertView){
            tv_class_albums = (TextView) convertView.findViewById(R.id.tv_class_albums);
            ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            rl_first = (RelativeLayout) convertView.findViewById(R.id.rl_first);
            tv_first_title = (TextView) convertView.findViewById(R.id.tv_first_title);
            tv_first_count = (TextView) convertView.findViewById(R.id.tv_first_count);
            niv_first = (ImageView) convertView.findViewById(R.id.niv_first);
            rl_second = (RelativeLayout) convertView.findViewById(R.id.rl_second);
            tv_second_title = (TextView) convertView.findViewById(R.id.tv_second_title);
            tv_second_count = (TextView) convertView.findViewById(R.id.tv_second_count);
            niv_second = (ImageView) convertView.findViewById(R.id.niv_second);
        }
    }


}
