/*
 * Shows one row per content category, each with a name, a link to a full listing and a strip of
 * that category's videos. When there is a single category the strip is a grid; otherwise it is a
 * horizontal list. Both feed item taps into the same path: fetch the video detail through
 * PigController, parse the JSON reply, then either open the player or show a dialog whose
 * confirmation asks the owning ChildFragment to reload. Rows are recycled through a view holder
 * stored as the row's tag.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.PigController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.fragment.main.weike.bean.MainBean;
import com.belsatra.weixiao.view.fragment.main.weike.bean.VIdeoDetailBean;
import com.belsatra.weixiao.view.fragment.main.weike.utils.WeikeChildHorListView;

import java.util.List;

public class WeikeMainListAdapter extends BaseAdapter {
    private Context context;
    private List<MainBean.MessageBean.ContentBean> datas;
    private String mTtitle;
    /**
     * Both fields are overwritten on every getView call, so they only hold the child adapter and
     * video list of the row bound most recently.
     */
    private LevelOneHorListAdapter mAdapter;
    private List<MainBean.MessageBean.ContentBean.ListBean> mListBeen;
    /**
     * Fragment whose loadData is called when the user confirms the dialog shown for a video with
     * an empty id.
     */
    private ChildFragment mFragment;

    public WeikeMainListAdapter(Context context, List<MainBean.MessageBean.ContentBean> datas, ChildFragment fragment, String mTtitle) {
        this.context = context;
        this.datas = datas;
        this.mFragment = fragment;
        this.mTtitle = mTtitle;

    }

    @Override
    public int getCount() {
        // Null and empty lists both give zero rows.
        return datas != null && datas.size() > 0 ? datas.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        // Returns null when there is no data; otherwise the position must be in range.
        return datas != null && datas.size() > 0 ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_weike_list_main, null);
            holder = new MyViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tv_weike_main_feilei);
            holder.tv_check_more_video_list = (TextView) convertView.findViewById(R.id.tv_check_more_video_list);
            // The widget is chosen once per inflated row from the total category count: exactly
            // one category shows the grid with the underline hidden, more than one shows the
            // horizontal list. Only the fields of the chosen branch are filled, so the binding
            // code below must test the same condition to reach a non-null widget.
            if (datas.size() == 1) {
                holder.underline = convertView.findViewById(R.id.underline);
                holder.gv_mile = (GridView) convertView.findViewById(R.id.gv_mile);
                holder.gv_mile.setVisibility(View.VISIBLE);
                holder.underline.setVisibility(View.GONE);
            } else {
                holder.horList = (WeikeChildHorListView) convertView.findViewById(R.id.hor_list_weike_main);
                holder.horList.setVisibility(View.VISIBLE);
            }


            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        holder.tv.setText(datas.get(position).getName());
        // Listeners are replaced on every bind, so a recycled row acts on its current position and
        // not on the one it was first inflated for.
        holder.tv_check_more_video_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full listing for this category; the extras carry the category name and
                // ids, and state is passed as an empty string.
                Intent intent = new Intent(context, LevelListViewActivity.class);
                intent.putExtra("name", datas.get(position).getName());
                intent.putExtra("partnerId", datas.get(position).getPartnerId());
                intent.putExtra("pid_id", datas.get(position).getPid_id());
                intent.putExtra("cate_id", datas.get(position).getPid_id());
                intent.putExtra("state", "");

                context.startActivity(intent);
            }
        });


        mListBeen = datas.get(position).getList();
        // A new child adapter is made on every bind, wrapping this category's video list.
        mAdapter = new LevelOneHorListAdapter(context, mListBeen);
        if (datas.size() == 1) {
            holder.gv_mile.setAdapter(mAdapter);
            holder.gv_mile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    // The tapped index i picks an entry in this category's list, whose id and mid
                    // are sent to fetch the detail; the result arrives in the callback, and a null
                    // payload is ignored.
                    PigController.getInstance().getVideoDetail(datas.get(position).getList().get(i).getId(), datas.get(position).getList().get(i).getMid(), new SimpleCallback() {
                        @Override
                        public void onCallback(Object data) {
                            if (data != null) {
                                Log.e("VideoDetail", "onCallback: " + data.toString());
                                VIdeoDetailBean vIdeoDetailBean = JsonUtils.jsonToBean(data.toString(), VIdeoDetailBean.class);
                                // A reply that fails to parse or has no message part ends the tap
                                // without any feedback.
                                if (vIdeoDetailBean == null || vIdeoDetailBean.getMessage() == null) {
                                    return;
                                }
                                // An empty id in the reply is treated as a deleted video; the
                                // dialog offers a reload instead of playback.
                                if (!TextUtils.isEmpty(vIdeoDetailBean.getMessage().getId())) {
                                    // The player receives the url, id and name taken from the
                                    // fetched detail, not from the list entry.
                                    Intent intent = new Intent(context, PlayVideoActivity.class);
                                    intent.putExtra("videoUrl", vIdeoDetailBean.getMessage().getVideo_url());
                                    intent.putExtra("vid", vIdeoDetailBean.getMessage().getId());
                                    intent.putExtra("name", vIdeoDetailBean.getMessage().getName());
                                    context.startActivity(intent);
                                } else {
                                    String title = "该视频已删除";
                                    String ok = "确定";
                                    CustomDialog.createCustomDialogCommon(context, title, ok, null, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only the button code 12345 reloads the fragment and
                                            // closes the dialog; any other code does nothing here.
                                            if (which == 12345) {
                                                mFragment.loadData();
                                                dialog.dismiss();
                                            }
                                        }

                                    }).show();

                                }
                            }
                        }
                    });
                }
            });
        } else {
            // Same tap handling as the grid branch, applied to the horizontal list used when there
            // are several categories.
            holder.horList.setAdapter(mAdapter);
            holder.horList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

                    PigController.getInstance().getVideoDetail(datas.get(position).getList().get(i).getId(), datas.get(position).getList().get(i).getMid(), new SimpleCallback() {
                        @Override
                        public void onCallback(Object data) {
                            if (data != null) {
                                Log.e("VideoDetail", "onCallback: " + data.toString());
                                VIdeoDetailBean vIdeoDetailBean = JsonUtils.jsonToBean(data.toString(), VIdeoDetailBean.class);
                                if (vIdeoDetailBean == null || vIdeoDetailBean.getMessage() == null) {
                                    return;
                                }
                                if (!TextUtils.isEmpty(vIdeoDetailBean.getMessage().getId())) {
                                    Intent intent = new Intent(context, PlayVideoActivity.class);
                                    intent.putExtra("videoUrl", vIdeoDetailBean.getMessage().getVideo_url());
                                    intent.putExtra("vid", vIdeoDetailBean.getMessage().getId());
                                    intent.putExtra("name", vIdeoDetailBean.getMessage().getName());
                                    context.startActivity(intent);
                                } else {
                                    String title = "该视频已删除";
                                    String ok = "确定";
                                    CustomDialog.createCustomDialogCommon(context, title, ok, null, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == 12345) {
                                               mFragment.loadData();
                                                dialog.dismiss();
                                            }
                                        }

                                    }).show();

                                }
                            }
                        }
                    });
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the row's views; horList, or gv_mile and underline, stay null depending on which
     * branch inflated the row.
     */
    private class MyViewHolder {
        private TextView tv;
        private TextView tv_check_more_video_list;
        private WeikeChildHorListView horList;
        private GridView gv_mile;
        private View underline;

    }
}
