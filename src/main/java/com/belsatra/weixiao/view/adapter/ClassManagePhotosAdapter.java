/*
 * Shows class album photos as a grid of up to four thumbnails per ListView row, with a date header
 * and a select-all toggle, and tracks which photos the user has picked. getFinalList splits the
 * date groups into rows and also builds the flat secondLists sequence that every selection method
 * scans. The selected and allSelected flags live on the entity objects themselves, so rows and
 * scans share one state. Each tap on a photo or a select-all icon updates the flags, recomputes
 * the date's all-selected flag through checkData, and broadcasts through buttonStates whether
 * anything is selected.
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
import com.belsatra.weixiao.model.jentity.ClassAlbumDateListEntity;
import com.belsatra.weixiao.model.jentity.ClassAlbumListEntity;

import java.util.ArrayList;

public class ClassManagePhotosAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * One inner list per row, each holding one to four photos of a single date.
     */
    private ArrayList<ArrayList<ClassAlbumListEntity>> finalList;
    /**
     * Every photo in date-group order; all selection scans and getPicsID walk this sequence.
     */
    private ArrayList<ClassAlbumListEntity> secondLists;
    /**
     * Side length in pixels of each square thumbnail tile, computed once in the constructor.
     */
    private int width;
    /**
     * Count of secondLists as of the last getFinalList; checkAllData and getPicsID loop up to this
     * value.
     */
    private int size;
    /**
     * The pic value of each photo, indexed the same way as secondLists.
     */
    private String[] urls;

    public ClassManagePhotosAdapter(Context context, ArrayList<ClassAlbumDateListEntity> list) {
        this.context = context;
        finalList = getFinalList(list);

        inflater = LayoutInflater.from(context);
        // Screen width minus 15 density-scaled units, shared by four tiles; for example, 1080
        // pixels at density 3 gives (1080 - 45) / 4 = 258.75, cast to 258.
        width = (int) ((ConfigDao.getInstance().getScreenWidth() - 15 * ConfigDao.getInstance().getDensity())/4);

        // Broadcasts the initial selection state so listeners know at once whether any photo is
        // already selected.
        buttonStates();
    }

    /**
     * Rebuilds the rows and secondLists, restores each date's allSelected flag from the photos'
     * selected flags, then broadcasts the button state.
     */
    public void setData(ArrayList<ClassAlbumDateListEntity> list) {
        finalList = getFinalList(list);
        checkAllData();

        buttonStates();
    }

    @Override
    public Object getItem(int position) {
        // Returns null; getView reads rows from finalList by position instead.
        return null;
    }

    @Override
    public int getCount() {
        return finalList == null ? 0 : finalList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Besides returning the row list, this rebuilds secondLists, size and urls as side effects.
     */
    private ArrayList<ArrayList<ClassAlbumListEntity>> getFinalList(ArrayList<ClassAlbumDateListEntity> list) {
        int i = 0;
        int w = 4;
        secondLists = new ArrayList<ClassAlbumListEntity>();
        ArrayList<ArrayList<ClassAlbumListEntity>> finalList = new ArrayList<ArrayList<ClassAlbumListEntity>>();
        ArrayList<ClassAlbumListEntity> item = null;
        for (i = 0; i < list.size(); i++) {
            ArrayList<ClassAlbumListEntity> listTemp = list.get(i).list;
            int size = listTemp.size();
            for (int j = 0; j < size; j++) {
                // A new row starts at every fourth photo of a date and at the start of each date,
                // since j restarts per group, so a row never mixes dates; a date with 6 photos
                // gives rows of 4 and 2.
                if (j % w == 0) {
                    item = new ArrayList<ClassAlbumListEntity>();
                    finalList.add(item);
                }
                item.add(listTemp.get(j));
                secondLists.add(listTemp.get(j));
            }
        }

        size = secondLists.size();
        urls = new String[size];
        for (i = 0; i < size; i++) {
            urls[i] = secondLists.get(i).pic;
        }
        return finalList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_class_manage_photos, null);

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
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Holds up to four entities; unused slots stay null so setItem hides their tiles.
        ArrayList<ClassAlbumListEntity> item = finalList.get(position);
        int size = item.size();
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

        if (item0 != null) {
            holder.tv_album_time.setText(item0.dateline);

            // The date header shows on the first row and on any row whose first photo's date
            // differs from the previous row's first photo, which marks the start of each date
            // group.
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
            holder.iv_all_photos.setVisibility(View.VISIBLE);
            // The icon reflects allSelected on the row's first entity, the flag that checkData
            // maintains.
            if (item0.allSelected) {
                holder.iv_all_photos.setImageResource(R.drawable.icon_select_d);
            } else {
                holder.iv_all_photos.setImageResource(R.drawable.icon_rb_big_p);
            }
            final ClassAlbumListEntity itemFirst = item0;
            // If all photos sharing this row's date are selected, they are all cleared; otherwise
            // they are all set. checkData then recomputes the flag and refreshes the list.
            holder.iv_all_photos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemFirst.allSelected) {
                        int size = secondLists.size();
                        for (int i = 0; i < size; i++) {
                            ClassAlbumListEntity entity = secondLists.get(i);
                            if (entity.dateline.equals(itemFirst.dateline)) {
                                entity.selected = false;
                            }
                        }
                        checkData(itemFirst.dateline);
                    } else {
                        int size = secondLists.size();
                        for (int i = 0; i < size; i++) {
                            ClassAlbumListEntity entity = secondLists.get(i);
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

        setItem(item0, holder.rl_one_img, holder.iv_one_img, holder.iv_choose_one);
        setItem(item1, holder.rl_two_img, holder.iv_two_img, holder.iv_choose_two);
        setItem(item2, holder.rl_three_img, holder.iv_three_img, holder.iv_choose_three);
        setItem(item3, holder.rl_four_img, holder.iv_four_img, holder.iv_choose_four);

        return convertView;
    }

    /**
     * Recomputes one date's flag and refreshes the list.
     */
    private void checkData(String date) {
        checkData(date, true);
    }

    /**
     * allSelected becomes true only when every photo of the date is selected, and it is stored on
     * the first photo of that date in secondLists; need decides whether notifyDataSetChanged runs.
     * Example: a date with three photos, two of them selected, gets false.
     */
    private void checkData(String date, boolean need) {
        boolean result = true;
        int size = secondLists.size();
        for (int i = 0; i < size; i++) {
            ClassAlbumListEntity entity = secondLists.get(i);
            if (entity.dateline.equals(date) && !entity.selected) {
                result = false;
                break;
            }
        }
        for (int i = 0; i < size; i++) {
            ClassAlbumListEntity entity = secondLists.get(i);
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
     * Calls checkData once for each run of equal dates in secondLists; date starts as null so the
     * first photo always triggers a check, and no refresh is requested.
     */
    private void checkAllData() {
        String date = null;
        for (int i = 0; i < size; i++) {
            ClassAlbumListEntity entity = secondLists.get(i);
            if (!entity.dateline.equals(date)) {
                date = entity.dateline;
                checkData(date, false);
            }
        }
    }

    /**
     * Sends a local broadcast with action "BUTTON_STATES" and a boolean extra "button", which is
     * true when at least one photo is selected.
     */
    private void buttonStates() {
        boolean buttonStates = false;
        int size = secondLists.size();
        for (int i = 0; i < size; i++) {
            ClassAlbumListEntity entity = secondLists.get(i);
            if (entity.selected) {
                buttonStates = true;
                break;
            }
        }
        Intent intent = new Intent("BUTTON_STATES");
        intent.putExtra("button", buttonStates);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Joins the id of each selected photo with commas, then drops the trailing comma: ids 3 and 7
     * give "3,7," trimmed to "3,7"; no selection gives an empty string.
     */
    public String getPicsID() {
        String pids = "";
        for (int i = 0; i < size; i++) {
            ClassAlbumListEntity entity = secondLists.get(i);
            if (entity.selected) {
                pids = pids + entity.id + ",";
            }
        }
        if (pids.length() > 0) {
            pids = pids.substring(0, pids.length() - 1);
        }
        return pids;
    }

    /**
     * Binds one tile: a null slot hides its container; otherwise the thumb is loaded, the check
     * mark follows the selected flag, and both image and container are sized as width-by-width
     * squares.
     */
    private void setItem(final ClassAlbumListEntity item, RelativeLayout rl, ImageView niv, final ImageView iv) {
        if (item == null) {
            rl.setVisibility(View.GONE);
        } else {
            rl.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(item.thumb)
                    .centerCrop()
                    .into(niv);

            if (item.selected) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
            // Flips this photo's flag and check mark directly, then updates its date's
            // all-selected flag and rebroadcasts the button state.
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.selected) {
                        item.selected = false;
                        iv.setVisibility(View.GONE);
                    } else {
                        item.selected = true;
                        iv.setVisibility(View.VISIBLE);
                    }

                    checkData(item.dateline);
                    buttonStates();
                }
            });
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
            niv.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            rl.setLayoutParams(params);
        }
    }

    /**
     * Caches one row's lookups for the four tiles, their check marks and the date header.
     */
    private class ViewHolder {
        ImageView iv_one_img;
        ImageView iv_two_img;
        ImageView iv_three_img;
        ImageView iv_four_img;
        RelativeLayout rl_one_img;
        RelativeLayout rl_two_img;
        RelativeLayout rl_three_img;
        RelativeLayout rl_four_img;
        LinearLayout ll_album_time;
        TextView tv_album_time;
        ImageView iv_all_photos;
        ImageView iv_choose_one;
        ImageView iv_choose_two;
        ImageView iv_choose_three;
        ImageView iv_choose_four;
    }
}
