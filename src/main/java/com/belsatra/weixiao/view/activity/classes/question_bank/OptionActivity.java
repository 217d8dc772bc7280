/*
 * Lets the user set how questions are assigned. The user picks one of two assignment ways by tab,
 * ticks content ranges in a list and, under the right-hand way, chooses a textbook version from a
 * dialog. onCreate builds the views and title bar, wires the listeners, then loads the options
 * from the server, starting on the way id kept in MainApplication. Selection lives in the beans'
 * selected flags and in curTabId and editionId, which saveOption sends to the server. On success,
 * saveOption returns the chosen way id to the caller and closes. A loading overlay covers each
 * request.
 */
package com.belsatra.weixiao.view.activity.classes.question_bank;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.PigController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.OptionInfoEntity;
import com.belsatra.weixiao.model.jentity.PigResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.OptionInfoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *  出题选项页
 *
 */

public class OptionActivity extends BaseActivity {
    private static final String TAG = "OptionActivity";
    //出题方式 左侧
    private TextView mLeftTabTv;
    //出题方式 右侧
    private TextView mRightTabTv;
    //加载数据过渡页
    private RelativeLayout mLoadingRl;

    //对应的出题方式
    private int curTabId;

    //展示左右下标线
    private TextView mLeftTabLineTv;
    private TextView mRightTabLineTv;
    //隐藏页
    private RelativeLayout mHiddenView;
    //教材展示
    private TextView mTeacMaterialTv;
    //选项列表
    private ListView mListView;

    private OptionInfoAdapter mAdapter;
    /**
     * Id of the chosen textbook version sent with a save. It stays null until some version is
     * flagged selected.
     */
    private String editionId;
    //教材版本名字
    private String teacVersionName;

    /**
     * Held only to read the stored way id when loading.
     */
    private MainApplication mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first: it sets the layout in which initListener and initData look up
        // views, and the data callback writes to those views.
        initView();
        initListener();
        initData();
    }

    //内容选项信息
    private List<OptionInfoEntity.DataBean.AssignRangeBean> mContentBeans;
    //tab页信息
    private List<OptionInfoEntity.DataBean.AssignWayBean> mTabBeans;
    //教材版本信息
    private List<OptionInfoEntity.DataBean.TeachVersionListBean> mTeachVersionBeans;
    private void initData() {

        mContentBeans = new ArrayList<>();
        mTabBeans = new ArrayList<>();
        mTeachVersionBeans = new ArrayList<>();

        //当前选中的出题方式从Application中读取
        mApp = (MainApplication) getApplication();
        // The tab id read here decides which tab changeTabUI highlights once the options arrive.
        // Until then, tab clicks do nothing, because mTabBeans is still an empty list.
        curTabId = mApp.getWayId();
        Log.e(TAG, "initData: curTabId is " + curTabId );

        //加载获得教学目录相关信息
        final String url = "getTeachAssignInfo";
        // The request is asynchronous, so the three lists stay empty until this callback replaces
        // them.
        PigController.getInstance().getOptionsInfo(url, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // The overlay is hidden as soon as any reply arrives, so it also goes away when
                // the reply is null or cannot be parsed.
                mLoadingRl.setVisibility(View.GONE);

                if (data != null) {
                    OptionInfoEntity entity = JsonUtils.jsonToBean(data.toString(), OptionInfoEntity.class);
                    if (entity != null) {
                        // Result 0 is success, 1 and 2 are passed over silently, and any other
                        // code shows the generic network error toast.
                        if (entity.getResult() == 0) {
                            mContentBeans = entity.getData().getAssignRange();
                            mTabBeans = entity.getData().getAssignWay();
                            mTeachVersionBeans = entity.getData().getTeachVersionList();

                            //判断教材版本是否都未被选中
                            boolean selected = true;
                            // selected stays true only when no version is flagged. In that case
                            // the first version becomes the default, so getEditionId finds an id
                            // before any save.
                            for (int i = 0; i < mTeachVersionBeans.size(); i++) {
                                if (mTeachVersionBeans.get(i).isSelected()) {
                                    selected = false;
                                    break;
                                }
                            }
                            //教材默认选中第一条
                            if (selected && mTeachVersionBeans != null && mTeachVersionBeans.size() > 0) {
                                mTeachVersionBeans.get(0).setSelected(true);
                            }

                            // These run only on success, with the lists just filled from the
                            // server. changeTabUI then highlights the tab matching curTabId and
                            // shows or hides the version panel.
                            initTab();
                            initContent();
                            getEditionId();
                            changeTabUI();

                        } else if (entity.getResult() == 1 || entity.getResult() == 2) {
                        } else {
                            ToastUtil.showShortToast(getResources().getString(R.string.network_or_server_error));
                        }
                    }
                }
            }
        });
    }

    /**
     * 内容加载
     */
    private void initContent() {
        mAdapter = new OptionInfoAdapter(this, mContentBeans);
        Log.e(TAG, "initContent: option info beans is " + mContentBeans.toString());
        mListView.setAdapter(mAdapter);

        //内容为空
        if (mContentBeans != null && mContentBeans.size() == 0) {
            showTipsView("抱歉，此页没有数据");
        }
    }

    /**
     * tab加载
     */
    private void initTab() {
        // Expects at least two ways: the first names the left tab and the second names the right
        // tab.
        if (mTabBeans != null) {
            mLeftTabTv.setText(mTabBeans.get(0).getName());
            mRightTabTv.setText(mTabBeans.get(1).getName());
        }
    }

    private void initListener() {
        mLeftTabTv.setOnClickListener(mListener);
        mRightTabTv.setOnClickListener(mListener);
        mTeacMaterialTv.setOnClickListener(mListener);

        //列表选择监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row toggles that range's flag. getRangeIds later collects the flagged
                // ids, so nothing is sent until save.
                boolean curStatus = mContentBeans.get(position).isSelected();
                mContentBeans.get(position).setSelected(!curStatus);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_teaching_material:
                    showTeacVersion();
                    break;
                case R.id.tab_left_tv:
                    // Each tab click stores that way's id and redraws the tabs. The left way hides
                    // the version panel and the right way shows it.
                    if (mTabBeans != null && mTabBeans.size() >= 1) {
                        curTabId = mTabBeans.get(0).getId();
                        changeTabUI();
                        showHiddenView(false);
                    }
                    break;
                case R.id.tab_right_tv:
                    if (mTabBeans != null && mTabBeans.size() >= 1) {
                        curTabId = mTabBeans.get(1).getId();
                        changeTabUI();
                        showHiddenView(true);
                    }
                    break;
            }
        }
    };

    private void initView() {
        setContentView(R.layout.activity_option);
        mLeftTabTv = (TextView) findViewById(R.id.tab_left_tv);
        mLeftTabLineTv = (TextView) findViewById(R.id.tab_left_line);
        mRightTabTv = (TextView) findViewById(R.id.tab_right_tv);
        mRightTabLineTv = (TextView) findViewById(R.id.tab_right_line);
        mLoadingRl = (RelativeLayout) findViewById(R.id.rl_loading);
        mHiddenView = (RelativeLayout) findViewById(R.id.rl_teaching_material);
        mTeacMaterialTv = (TextView) findViewById(R.id.tv_teaching_material);
        mListView = (ListView) findViewById(R.id.lv_option);

        // The title bar's save action is the only path to saveOption.
        updateSubTitleTextBar("出题选项", "保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveOption();
            }
        });
    }

    /**
     * 保存请求
     */
    private void saveOption() {

        // The way id is sent as text, so curTabId 2 becomes "2".
        String assignWayId = curTabId + "";
        String rangeIds = getRangeIds();
        final String url = "saveTeachAssignInfo";
        // At least one range must be ticked. With none ticked, getRangeIds returns an empty string
        // and no request is made.
        if (TextUtils.isEmpty(rangeIds)) {
            ToastUtil.showShortToast("出题选项至少选择一项");
        } else {
            Log.e(TAG, "saveOption: assignWayId is " + assignWayId + "  rangeIds is " + rangeIds + "  editionId is " +
                   editionId );
            mLoadingRl.setVisibility(View.VISIBLE);
            // The overlay stays up until the reply arrives. editionId is still null here if the
            // server sent no versions.
            PigController.getInstance().saveOptionsInfo(url, assignWayId, editionId, rangeIds, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    mLoadingRl.setVisibility(View.GONE);

                    if (data != null) {
                        PigResultEntity entity = JsonUtils.jsonToBean(data.toString(), PigResultEntity.class);
                        if (entity != null) {
                            if (entity.getResult() == 0) {
                                ToastUtil.showShortToast(entity.getMsg());

                                Intent intent = new Intent();
                                // The caller receives the saved way id under "wayId" with
                                // RESULT_OK, and the activity then closes.
                                intent.putExtra("wayId", curTabId);
                                OptionActivity.this.setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else if (entity.getResult() == 1) {
                                ToastUtil.showShortToast(entity.getMsg());
                            } else if (entity.getResult() == 2) {
                            } else {
                                ToastUtil.showShortToast(getResources().getString(R.string.network_or_server_error));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 获得rangeIds字符串
     */
    private String getRangeIds() {
        // Builds a comma list with a trailing comma. For example, ranges with ids 3 and 7 ticked
        // give "3,7,", and none ticked gives "".
        StringBuffer sb = new StringBuffer();
        for (OptionInfoEntity.DataBean.AssignRangeBean bean : mContentBeans) {
            if (bean.isSelected()) {
                sb.append(bean.getId() + ",");
            }
        }
        Log.e(TAG, "getRangeIds: " + sb.toString() );
        return sb.toString();
    }

    /**
     * 获得editionId
     */
    private void getEditionId() {
        // If several versions are flagged, the last one wins. If none is, editionId keeps its
        // previous value.
        for (OptionInfoEntity.DataBean.TeachVersionListBean bean : mTeachVersionBeans) {
            Log.e(TAG, "getEditionId: selected is " + bean.isSelected() );
            if (bean.isSelected()) {
                editionId = bean.getId() + "";
            }
        }
    }

    /**
     * 教材版本选择
     */
    private void showTeacVersion() {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_teac_version_dialog, null);
        ListView listView = (ListView) dialogView.findViewById(R.id.lv_dialog_teac);
        DialogViewAdapter adapter = new DialogViewAdapter(this, mTeachVersionBeans);
        listView.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView)
                .setCancelable(true);

        // show() creates and displays the dialog, which is kept so the item click can dismiss it.
        // Tapping outside also cancels it.
        final AlertDialog alertDialog = builder.show();
        alertDialog.setCanceledOnTouchOutside(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                teacVersionName = mTeachVersionBeans.get(position).getName();
                // Choosing a version in the dialog updates editionId, the label and the beans'
                // selected flags, so the dialog and the label follow the chosen version.
                editionId = mTeachVersionBeans.get(position).getId();
                // Exactly one flag is left set, so getEditionId, showHiddenView and the dialog's
                // blue highlight all follow this choice.
                for (int i = 0; i < mTeachVersionBeans.size(); i++) {
                    mTeachVersionBeans.get(i).setSelected(i == position);
                }
                mTeacMaterialTv.setText(teacVersionName);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 列表显示的自定义adapter
     */
    class DialogViewAdapter extends BaseAdapter {
        /**
         * list is the same list the activity holds, so flags changed by a click are what the next
         * dialog draws.
         */
        Context context;
        List<OptionInfoEntity.DataBean.TeachVersionListBean> list;

        public DialogViewAdapter(Context context, List<OptionInfoEntity.DataBean.TeachVersionListBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated each time instead of reusing convertView, so a row colored
            // blue never carries its color to an unselected version. Unselected rows keep the
            // layout's color.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_dialog_teac_version, null);
            TextView nameTv = (TextView) itemView.findViewById(R.id.tv_teac_version);
            if (list.get(position).isSelected()) {
                nameTv.setTextColor(getResources().getColor(R.color.qb_title_blue));
            }
            nameTv.setText(list.get(position).getName());
            return itemView;
        }
    }

    /**
     * 隐藏页显示或隐藏
     */
    private void showHiddenView(boolean isShow) {
        // When shown, the label takes the name of the last flagged version. With none flagged, it
        // keeps whatever teacVersionName already held.
        if (isShow) {
            mHiddenView.setVisibility(View.VISIBLE);
            for (OptionInfoEntity.DataBean.TeachVersionListBean bean : mTeachVersionBeans) {
                if (bean.isSelected()) {
                    teacVersionName = bean.getName();
                }
            }
            mTeacMaterialTv.setText(teacVersionName);
        } else {
            mHiddenView.setVisibility(View.GONE);
        }
    }

    /**
     * 改变tab选中样式
     */
    private void changeTabUI() {
        // Any id other than the first way's, including a stored id that matches neither way, is
        // treated as the right tab. For ways with ids 1 and 2 and curTabId 2, the right tab turns
        // blue, its underline shows and the version panel opens.
        if (curTabId == mTabBeans.get(0).getId()) {
            mLeftTabTv.setTextColor(getResources().getColor(R.color.qb_title_blue));
            mLeftTabLineTv.setVisibility(View.VISIBLE);
            mLeftTabLineTv.setBackgroundColor(getResources().getColor(R.color.qb_title_blue));
            mRightTabTv.setTextColor(getResources().getColor(R.color.text_note_color));
            mRightTabLineTv.setVisibility(View.GONE);
            showHiddenView(false);
        } else {
            mRightTabTv.setTextColor(getResources().getColor(R.color.qb_title_blue));
            mRightTabLineTv.setVisibility(View.VISIBLE);
            mRightTabLineTv.setBackgroundColor(getResources().getColor(R.color.qb_title_blue));
            mLeftTabTv.setTextColor(getResources().getColor(R.color.text_note_color));
            mLeftTabLineTv.setVisibility(View.GONE);
            showHiddenView(true);
        }
    }

}
