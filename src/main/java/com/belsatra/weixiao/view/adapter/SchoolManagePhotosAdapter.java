/*
 * Shows an album's photos in a list whose rows hold up to four square thumbnails, with photos
 * grouped by their dateline and a header row where each date group begins. The constructor and
 * setData flatten the date groups two ways: into rows of at most four for display, and into one
 * flat list used for selection work. A tap on a photo toggles its selected flag, and a tap on a
 * group's all-photos icon sets or clears every photo of that date. After each change, checkData
 * recomputes the group's allSelected flag and buttonStates broadcasts whether any photo is
 * selected. getPicsID turns the current selection into a comma-separated id string.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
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
import com.belsatra.weixiao.model.jentity.SchoolAlbumDetailsDateEntity;
import com.belsatra.weixiao.model.jentity.SchoolAlbumDetailsListEntity;

import java.util.ArrayList;

public class SchoolManagePhotosAdapter extends BaseAdapter
{
    /**
     * Grid rows: each inner list holds one to four photos from a single date group, because
     * getFinalList starts a new row at index 0 of every group.
     */
    private ArrayList<ArrayList<SchoolAlbumDetailsListEntity>> finalList;

    /**
     * Every photo in display order. These are the same objects that finalList holds, so a selected
     * flag set through either list is seen by both.
     */
    private ArrayList<SchoolAlbumDetailsListEntity> secondLists;

    private LayoutInflater inflater;

    private Context context;

    /**
     * The pic value of each photo in flat order, rebuilt with secondLists.
     */
    private String[] urls;

    /**
     * Side length in pixels of each square thumbnail cell.
     */
    private int width;

    /**
     * Photo count of secondLists, set by getFinalList and used as the loop bound in checkAllData
     * and getPicsID.
     */
    private int size;

    public SchoolManagePhotosAdapter(Context context, ArrayList<SchoolAlbumDetailsDateEntity> data) {
        this.context = context;
        this.finalList = getFinalList(data);
        inflater = LayoutInflater.from(context);
        // A quarter of what remains after taking 15 density units off the screen width. For
        // example, a 1080 px screen at density 3 gives (1080 - 45) / 4 = 258.75, which truncates
        // to 258 px.
        width = (int) ((ConfigDao.getInstance().getScreenWidth() - 15 * ConfigDao.getInstance().getDensity()) / 4);
        // Sends the initial any-selected state so a receiver has a value before the first tap.
        buttonStates();
    }

    /**
     * getFinalList must run first, since checkAllData reads the secondLists and size it rebuilds.
     * allSelected is recomputed without a refresh, and no notifyDataSetChanged happens here.
     */
    public void setData(ArrayList<SchoolAlbumDetailsDateEntity> data) {
        this.finalList = getFinalList(data);
        checkAllData();
        buttonStates();
    }

    @Override
    public int getCount()
    {
        // One list row per grid row, not per photo.
        return finalList == null ? 0 : finalList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Lays out each date group in rows of four. Groups of 6 and 2 photos give rows of 4, 2 and 2,
     * and secondLists holds 8. An empty group adds no row. As side effects it replaces
     * secondLists, size and urls.
     */
    private ArrayList<ArrayList<SchoolAlbumDetailsListEntity>> getFinalList(ArrayList<SchoolAlbumDetailsDateEntity> firstList)
    {
        int w = 4;
        secondLists = new ArrayList<>();
        ArrayList<ArrayList<SchoolAlbumDetailsListEntity>> finalList = new ArrayList<>();
        ArrayList<SchoolAlbumDetailsListEntity> item = null;
        int i = 0;
        for (int n = firstList.size(); i < n; i++) {
            ArrayList<SchoolAlbumDetailsListEntity> list = firstList.get(i).list;
            int size = list.size();
            for (int j = 0; j < size; j++) {
                // j restarts at 0 for each group, so item is always created before its first add
                // and no row spans two dates.
                if (j % w == 0) {
                    item = new ArrayList<>();
                    finalList.add(item);
                }
                item.add(list.get(j));
                secondLists.add(list.get(j));
            }
        }
        // The inner loop's local size is out of scope here, so this assigns the field.
        size = secondLists.size();
        urls = new String[size];
        for (i = 0; i < size; i++) {
            urls[i] = secondLists.get(i).pic;
        }
        return finalList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Only a fresh view is inflated and has its children looked up. A recycled view reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_school_manage_photos, null);
            holder.iv_one_img = (ImageView) convertView.findViewById(R.id.iv_one_img);
            holder.iv_two_img = (ImageView) convertView.findViewById(R.id.iv_two_img);
            holder.iv_three_img = (ImageView) convertView.findViewById(R.id.iv_three_img);
            holder.iv_four_img = (ImageView) convertView.findViewById(R.id.iv_four_img);
            holder.ll_album_time = (LinearLayout) convertView.findViewById(R.id.ll_album_time);
            holder.tv_album_time = (TextView) convertView.findViewById(R.id.tv_album_time);
            holder.iv_all_photos = (ImageView) convertView.findViewById(R.id.iv_all_photos);
            holder.rl_one_img = (RelativeLayout) convertView.findViewById(R.id.rl_one_img);
            holder.rl_two_img = (RelativeLayout) convertView.findViewById(R.id.rl_two_img);
            holder.rl_three_img = (RelativeLayout) convertView.findViewById(R.id.rl_three_img);
            holder.rl_four_img = (RelativeLayout) convertView.findViewById(R.id.rl_four_img);
            holder.iv_choose_one = (ImageView) convertView.findViewById(R.id.iv_choose_one);
            holder.iv_choose_two = (ImageView) convertView.findViewById(R.id.iv_choose_two);
            holder.iv_choose_three = (ImageView) convertView.findViewById(R.id.iv_choose_three);
            holder.iv_choose_four = (ImageView) convertView.findViewById(R.id.iv_choose_four);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        ArrayList<SchoolAlbumDetailsListEntity> item = finalList.get(position);
        int i = 0;
        int n = item.size();
        SchoolAlbumDetailsListEntity item0 = null;
        SchoolAlbumDetailsListEntity item1 = null;
        SchoolAlbumDetailsListEntity item2 = null;
        SchoolAlbumDetailsListEntity item3 = null;
        // Copies the row's photos into up to four slots. Slots past the row's size stay null, and
        // setItem then hides them.
        for (; i < n; i++) {
            if (i == 0) {
                item0 = item.get(0);
            }
            else if (i == 1) {
                item1 = item.get(1);
            }
            else if (i == 2) {
                item2 = item.get(2);
            }
            else if (i == 3) {
                item3 = item.get(3);
            }
        }
        if (item0 != null) {
            holder.tv_album_time.setText(item0.dateline);
            // The date header shows on the first row and wherever this row's date differs from the
            // previous row's first photo. Since rows never mix dates, that is the first row of
            // each date group.
            if (position == 0) {
                holder.ll_album_time.setVisibility(View.VISIBLE);
                holder.tv_album_time.setVisibility(View.VISIBLE);
            }
            else {
                if (!(item0.dateline.equals(finalList.get(position - 1).get(0).dateline))) {
                    holder.ll_album_time.setVisibility(View.VISIBLE);
                    holder.tv_album_time.setVisibility(View.VISIBLE);
                }
                else {
                    holder.ll_album_time.setVisibility(View.GONE);
                    holder.tv_album_time.setVisibility(View.GONE);
                }
            }
            holder.iv_all_photos.setVisibility(View.VISIBLE);
            // Reads allSelected from the row's first photo, the entity that checkData writes the
            // group flag to.
            if (item0.allSelected) {
                holder.iv_all_photos.setImageResource(R.drawable.icon_select_d);
            }
            else {
                holder.iv_all_photos.setImageResource(R.drawable.icon_rb_big_p);
            }
            final SchoolAlbumDetailsListEntity itemFirst = item0;
            // When the group is fully selected, this clears selected on every photo with the same
            // dateline; otherwise it sets all of them. checkData then recomputes the flag and
            // refreshes the list, and buttonStates rebroadcasts.
            holder.iv_all_photos.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemFirst.allSelected) {
                        int size = secondLists.size();
                        for (int i = 0; i < size; i++) {
                            SchoolAlbumDetailsListEntity entity = secondLists.get(i);
                            if (entity.dateline.equals(itemFirst.dateline)) {
                                entity.selected = false;
                            }
                        }
                        checkData(itemFirst.dateline);
                    }
                    else {
                        int size = secondLists.size();
                        for (int i = 0; i < size; i++) {
                            SchoolAlbumDetailsListEntity entity = secondLists.get(i);
                            if (entity.dateline.equals(itemFirst.dateline)) {
                                entity.selected = true;
                            }
                        }
                        checkData(itemFirst.dateline);
                    }
                    buttonStates();
                }
            });
        }
        // All four slots are bound on every call, so slots left over from a recycled view are
        // reset or hidden.
        setItem(item0, holder.rl_one_img, holder.iv_one_img, holder.iv_choose_one);
        setItem(item1, holder.rl_two_img, holder.iv_two_img, holder.iv_choose_two);
        setItem(item2, holder.rl_three_img, holder.iv_three_img, holder.iv_choose_three);
        setItem(item3, holder.rl_four_img, holder.iv_four_img, holder.iv_choose_four);
        return convertView;
    }

    /**
     * Recomputes a date's flag and refreshes the list.
     */
    private void checkData(String date) {
        checkData(date, true);
    }

    /**
     * result stays true only when every photo with this date is selected. It is written to
     * allSelected of the first photo with that date only. If no photo has the date, nothing is
     * written. When need is false, the refresh is skipped.
     */
    private void checkData(String date, boolean need) {
        boolean result = true;
        int size = secondLists.size();
        for (int i = 0; i < size; i++) {
            SchoolAlbumDetailsListEntity entity = secondLists.get(i);
            if (entity.dateline.equals(date)) {
                if (!entity.selected) {
                    result = false;
                    break;
                }
            }
        }
        for (int i = 0; i < size; i++) {
            SchoolAlbumDetailsListEntity entity = secondLists.get(i);
            if (entity.dateline.equals(date)) {
                entity.allSelected = result;
                break;
            }
        }
        if (need) {
            notifyDataSetChanged();
        }
    }

    /**
     * Walks the flat list and calls checkData once each time the dateline changes. Date groups lie
     * next to each other in flat order, so each group is checked once, with no refresh.
     */
    private void checkAllData() {
        String date = null;
        for (int i = 0; i < size; i++) {
            SchoolAlbumDetailsListEntity entity = secondLists.get(i);
            if (!entity.dateline.equals(date)) {
                date = entity.dateline;
                checkData(date, false);
            }
        }
    }

    /**
     * True as soon as one photo is selected. The intent goes out through LocalBroadcastManager, so
     * only receivers in this app registered for that action get the "button" extra.
     */
    private void buttonStates() {
        boolean buttonStates = false;
        int size = secondLists.size();
        for (int i = 0; i < size; i++) {
            SchoolAlbumDetailsListEntity entity = secondLists.get(i);
            if (entity.selected) {
                buttonStates = true;
                break;
            }
        }
        Intent intent = new Intent("SCHOOL_BUTTON_STATES");
        intent.putExtra("button", buttonStates);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Joins the ids of selected photos with commas in display order. For example, selected ids 5
     * and 9 give "5,9", and no selection gives "".
     */
    public String getPicsID() {
        String pids = "";
        for (int i = 0; i < size; i++) {
            SchoolAlbumDetailsListEntity entity = secondLists.get(i);
            if (entity.selected) {
                pids = pids + entity.id + ",";
            }
        }
        // Drops the trailing comma that the loop leaves after the last id.
        if (pids.length() > 0) {
            pids = pids.substring(0, pids.length() - 1);
        }
        return pids;
    }

    /**
     * A null item makes its cell INVISIBLE rather than GONE, so a short row keeps its cells at the
     * same positions.
     */
    private void setItem(final SchoolAlbumDetailsListEntity item, RelativeLayout container, ImageView imageView, final ImageView chooseIcon) {
        if (item == null) {
            container.setVisibility(View.INVISIBLE);
        }
        else {
            container.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.thumb).centerCrop().into(imageView);
            if (item.selected) {
                chooseIcon.setVisibility(View.VISIBLE);
            }
            else {
                chooseIcon.setVisibility(View.GONE);
            }
            // A new listener is attached on each bind because recycled cells show different
            // photos. The tick icon is updated at once, then checkData refreshes the group state.
            container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (item.selected) {
                        item.selected = false;
                        chooseIcon.setVisibility(View.GONE);
                    }
                    else {
                        item.selected = true;
                        chooseIcon.setVisibility(View.VISIBLE);
                    }
                    checkData(item.dateline);
                    buttonStates();
                }
            });
        }
        // These sizes are applied to hidden cells too, so every slot takes width by width pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
        imageView.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        container.setLayoutParams(params);
    }

    /**
     * Holds the looked-up children of one row view so recycled rows skip findViewById.
     */
    private class ViewHolder
    {
        ImageView iv_one_img;

        ImageView iv_two_img;

        ImageView iv_three_img;

        ImageView iv_four_img;

        RelativeLayout rl_one_img;

        RelativeLayout rl_two_img;

        RelativeLayout rl_three_img;

        RelativeLayout rl_four_img;

        ImageView iv_choose_one;

        ImageView iv_choose_two;

        ImageView iv_choose_three;

        ImageView iv_choose_four;

        LinearLayout ll_album_time;

        TextView tv_album_time;

        ImageView iv_all_photos;
    }
}
