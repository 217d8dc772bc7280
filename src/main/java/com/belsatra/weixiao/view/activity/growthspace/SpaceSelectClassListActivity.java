/*
 * Shows the user's classes in a pull-to-refresh list and opens a per-class screen for the one
 * tapped. initUI reads the launch extras and wires the list, initData shows the loading overlay
 * and fetches, and getMyClassList's callback fills the adapter and calls onLoad to end the loading
 * state. On a tap, the target activity is looked up in MainConfig.classHashMap by the classType
 * extra. The intent carries the chosen class id and name plus every extra from the launching
 * intent, and the class's new-content red dot is cleared.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.MyClassEntity;
import com.belsatra.weixiao.model.jentity.MyClassListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.checkin.CheckInTeachersListActivity;
import com.belsatra.weixiao.view.adapter.MyClassAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SpaceSelectClassListActivity extends BaseActivity {

    private RelativeLayout rl_loading;
    private XListView listView;
    private MyClassAdapter adapter;
    private MyClassListEntity listEntity;
    /**
     * Read from the "classType" extra, -1 when absent. It picks the target activity on tap: 30
     * turns on the adapter's red highlight and 40 forces the check-in teacher list.
     */
    private int classType;
    private long mid = 0L;
    private int type;

    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        initUI();
        initData();
    }

    /**
     * 初始化界面
     */
    private void initUI(){
        setContentView(R.layout.activity_switch_class);
        updateTitleText("班级列表");
        // mid and type are kept only for the tap handler: mid is passed when clearing red dots,
        // and type 19 skips that clearing.
        mid = getIntent().getLongExtra("mid", 0);
        type = getIntent().getIntExtra("type", 0);
        rl_loading = (RelativeLayout)findViewById(R.id.rl_loading);

        listView = (XListView) findViewById(R.id.switch_class_list);
        // 关闭上拉加载功能
        listView.setPullLoadEnable(false);
        // 打开下拉刷新功能
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A pull refresh makes the same request as the first load. It passes false, so a
                // failed refresh shows no long error toast.
                getMyClassList(false);
            }

            @Override
            public void onLoadMore() {

            }
        });
        listView.setHeaderBackgroundResource(R.color.common_growth_bg);

        adapter = new MyClassAdapter(null, this);
        // classType 为 30 时列表项标红显示
        classType = getIntent().getIntExtra("classType", -1);
        if (classType == 30) {
            adapter.setLeaveRed(true);
        } else {
            adapter.setLeaveRed(false);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The row id, not the position, is cast to the adapter index. A null item skips
                // navigation.
                int clickPosition = (int) id;
                MyClassEntity entity = (MyClassEntity) adapter.getItem(clickPosition);
                // 跳转界面
                if (null != entity) {
                    // A classType with no map entry gives a null target class. Only type 40 is
                    // replaced right after.
                    Intent intent = new Intent(SpaceSelectClassListActivity.this,MainConfig.classHashMap.get(classType));

                    if (classType == 40) {
                        intent.setClass(SpaceSelectClassListActivity.this,CheckInTeachersListActivity.class);
                    }
                    // Order matters: cid, className and isMaster are set first, then all launching
                    // extras are copied over them, so same-named launch extras win. "url" is set
                    // last, appending the class id, so "page?a=1" with tagid 5 becomes
                    // "page?a=1&cid=5".
                    intent.putExtra("cid", entity.tagid);
                    intent.putExtra("className", entity.tagname);
                    // listEntity is only assigned when a list response arrives, so isMaster is
                    // true when that response's grade is non-zero.
                    intent.putExtra("isMaster", listEntity.grade != 0);
                    intent.putExtras(getIntent());
                    intent.putExtra("url", getIntent().getStringExtra("url") + "&cid=" + entity.tagid);
                    // Except for type 19, opening a class clears its module "new" marker for this
                    // mid and class. The adapter is then refreshed so the row redraws before the
                    // next screen starts.
                    if (type != 19) {
                        RedDotController.getInstance().clearClassModuleNew(mid, entity.tagid, 0L);
                    }
                    adapter.notifyDataSetChanged();
                    startActivity(intent);
                }
            }
        });

        // 返回
        findViewById(R.id.sub_title_bar_ll_left).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }
    /**
     * 初始化数据
     */
    private void initData() {
        rl_loading.setVisibility(View.VISIBLE);
        getMyClassList(false);
    }

    /**
     * 获取我的班级列表
     */
    private void getMyClassList(final boolean isRefresh){
        // The red-dot state is requested alongside each class-list fetch so row markers stay
        // current.
        RedDotController.getInstance().getRedDots();
        ClassController.getInstance().getMyClassList(isRefresh, new SimpleCallback(){
            @Override
            public void onCallback(Object data) {
                // A ResultEntity carries a server message, shown as a short toast. Any other
                // non-list result is treated as a network or server failure.
                if (data instanceof ResultEntity) {
                    ResultEntity res = (ResultEntity) data;
                    ToastUtil.showShortToast(res.getMessage());
                } else if (data instanceof MyClassListEntity) {
                    listEntity = (MyClassListEntity) data;
                    if (listEntity.list != null) {
                        // The joined-class count is stored from the list size. It is skipped when
                        // the list is null, but the adapter still receives that null list.
                        ConfigDao.getInstance().setClassHasJoin(listEntity.list.size());
                    }
                    adapter.setData(listEntity.list);
                    adapter.notifyDataSetChanged();
                } else {
                    if (isRefresh) {
                        ToastUtil.showLongToast(R.string.network_or_server_error);
                    }
                }
                // Every outcome ends the loading state, including errors, so neither the overlay
                // nor the refresh header stays stuck.
                onLoad();
            }
        });
    }

    /**
     * <br/>功能简述:刷新完成后，停止loading页面、listview停止
     */
    private void onLoad() {
        // Hides the first-load overlay and stops both refresh and load-more indicators, even
        // though load-more is disabled.
        rl_loading.setVisibility(View.GONE);
        // 停止下拉刷新
        listView.stopRefresh();
        // 停止上拉加载
        listView.stopLoadMore();
        // 设置最后一次刷新的时间
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        // The header's last-refresh label uses the month-day hour:minute pattern above, taken from
        // the device clock at completion.
        String time = temp.format(new Date());
        listView.setRefreshTime(time);
    }
}
