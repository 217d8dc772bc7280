/*
 * Shows the user's video viewing history in one of two pull-to-refresh lists, chosen by account
 * role, and opens the player for a tapped entry. onCreate binds the views, then initData checks
 * the network. When online, initData installs the back and refresh listeners and calls
 * showTeacherHistory, showStudentHistory or both; each fetches its history through PigController,
 * parses it into HistoryBean and fills its own list. Both lists share mData, which each item-click
 * handler reads at tap time to fetch the entry's video detail and then either start
 * PlayVideoActivity or show a deleted-video dialog. When offline, the lists and loading view are
 * hidden and the error image and retry button appear.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.PigController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.NetWorkUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;
import com.belsatra.weixiao.view.fragment.main.weike.bean.HistoryBean;
import com.belsatra.weixiao.view.fragment.main.weike.bean.VIdeoDetailBean;

import java.util.List;

/**
 * All screen state is view references plus mData; work starts in onCreate and continues in the
 * network callbacks, which update these fields directly.
 */
public class MyHistoryActivity extends BaseActivity {



    private XListView lv_teacher;
    private XListView lv_student;
    private TextView tv_name;
    private TextView tv_no_lesson;
    private RelativeLayout rel_view_back;
    private ImageView no_video_list;
    /**
     * Entries from the latest successful, parsed history reply of either list. Adapters are built
     * on it, and both item-click handlers index into it by row id when tapped.
     */
    private List<HistoryBean.MessageBean> mData;
    private RelativeLayout rl_loading;
    private String student_number_id;
    private ImageView iv_weike_error;
    /**
     * Retry control, shown together with iv_weike_error whenever a connectivity check fails.
     */
    private TextView btn_retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up in initView, and initView has to run before
        // initData, which uses those views.
        setContentView(R.layout.activity_history_video_list);
        initView();
        initData();
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_no_lesson = (TextView) findViewById(R.id.tv_no_lesson);
        rel_view_back = (RelativeLayout) findViewById(R.id.rel_view_back);
        // Only the header title is set here; the back area's click listener is installed later, in
        // initData, and only when online.
        tv_name.setText("历史记录");
        lv_teacher = (XListView) this.findViewById(R.id.lv_search_teacher);
        lv_student = (XListView) this.findViewById(R.id.lv_search_student);
        no_video_list = (ImageView) findViewById(R.id.no_list);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        btn_retry = (TextView) this.findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the device is still offline, the tap does nothing and the error image and
                // button stay visible.
                if (NetWorkUtil.checkNet(MyHistoryActivity.this)) {
                    iv_weike_error.setVisibility(View.GONE);
                    btn_retry.setVisibility(View.GONE);
                    // initData checks the network again, registers fresh listeners and refetches.
                    // rl_loading is not made visible again, so no loading view shows during the
                    // retry.
                    initData();
                }
            }
        });
        // This is assigned after the retry listener is created. That order works because the
        // listener reads iv_weike_error only when clicked, and by then this line has run.
        iv_weike_error = (ImageView) this.findViewById(R.id.iv_no_net);
    }

    private void initData() {
        // The offline check runs at creation and on a tap on the retry button. When it fails, no
        // back-button listener and no refresh listeners are installed, so only the error view and
        // retry button are shown.
        if (NetWorkUtil.checkNet(this)) {
            //退出MyHistoryActivity
            rel_view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // The two role checks are independent. If both return true, both lists are shown and
            // both requests are sent; if neither does, no list is shown and rl_loading stays up.
            if (AccountController.isTeacher()) {
                lv_teacher.setVisibility(View.VISIBLE);
                showTeacherHistory();
            }
            if (AccountController.isParentOrStudent()) {
                lv_student.setVisibility(View.VISIBLE);
                showStudentHistory();
            }
            //当前是老师【需要请求的接口是老师的历史点击记录】
            lv_teacher.setHeaderBackgroundResource(R.color.white);
            // Both lists are configured and get refresh listeners whatever the role, but only a
            // visible list can be pulled. Load-more is switched off, so the onLoadMore bodies stay
            // empty.
            lv_teacher.setPullRefreshEnable(true);
            lv_teacher.setPullLoadEnable(false);
            // 设置监听器
            lv_teacher.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    // A pull checks the network again. When offline, it shows the same error state
                    // as a failed initial check instead of sending a request.
                    if (NetWorkUtil.checkNet(MyHistoryActivity.this)) {
                        showTeacherHistory();
                    } else {
                        rl_loading.setVisibility(View.GONE);
                        lv_teacher.setVisibility(View.GONE);
                        lv_student.setVisibility(View.GONE);
                        iv_weike_error.setVisibility(View.VISIBLE);
                        btn_retry.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadMore() {
                }
            });

            //当前是学生
            lv_student.setHeaderBackgroundResource(R.color.white);
            lv_student.setPullRefreshEnable(true);
            lv_student.setPullLoadEnable(false);
            // 设置监听器
            lv_student.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    if (NetWorkUtil.checkNet(MyHistoryActivity.this)) {
                        showStudentHistory();
                    } else {
                        rl_loading.setVisibility(View.GONE);
                        lv_teacher.setVisibility(View.GONE);
                        lv_student.setVisibility(View.GONE);
                        iv_weike_error.setVisibility(View.VISIBLE);
                        btn_retry.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadMore() {
                }
            });

        } else {
            // rl_loading is hidden here as well, so the error image is not covered by the loading
            // view.
            rl_loading.setVisibility(View.GONE);
            lv_teacher.setVisibility(View.GONE);
            lv_student.setVisibility(View.GONE);
            iv_weike_error.setVisibility(View.VISIBLE);
            btn_retry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 当前用户是老师
     */
    private void showTeacherHistory() {
        // Every successful reply replaces mData and rebuilds the adapter. A null reply leaves the
        // loading view, and the pull-to-refresh spinner, in place, because stopRefresh is only
        // reached when parsing succeeds.
        PigController.getInstance().getMileTeacherHistory(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data != null) {
                    Log.e("WeikeHistoryTeacher", "onCallback: " + data.toString());
                    // The loading view is hidden as soon as any non-null reply arrives, even one
                    // that later fails to parse.
                    rl_loading.setVisibility(View.GONE);
                    // A null result from jsonToBean skips everything below, including stopRefresh.
                    HistoryBean historyBean = JsonUtils.jsonToBean(data.toString(), HistoryBean.class);
                    if (historyBean != null) {
                        // When result is false, neither the list nor the empty views are touched,
                        // so whatever was shown before stays visible, and mData with it.
                        if (historyBean.isResult()) {
                            mData = historyBean.getMessage();
                            // A missing or empty message list shows the no-video image and text
                            // and hides this list. For example, a reply with result true and an
                            // empty message array takes the else branch.
                            if (mData != null && mData.size() != 0) {
                                no_video_list.setVisibility(View.GONE);
                                tv_no_lesson.setVisibility(View.GONE);
                                lv_teacher.setVisibility(View.VISIBLE);
                                // A new adapter is built for every successful reply; no existing
                                // adapter is updated in place.
                                HistoryListAdapter adapter = new HistoryListAdapter(MyHistoryActivity.this, mData);
                                lv_teacher.setAdapter(adapter);
                            } else {
                                no_video_list.setVisibility(View.VISIBLE);
                                tv_no_lesson.setVisibility(View.VISIBLE);
                                lv_teacher.setVisibility(View.GONE);
                            }

                            // The listener is set after every successful reply, including an empty
                            // one. It reads mData when tapped rather than capturing the list, so
                            // it always uses the most recently parsed entries.
                            lv_teacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                    // The row id is cast to an int and used as the index into
                                    // mData. That entry's vid and mid select the video whose
                                    // detail is fetched.
                                    PigController.getInstance().getVideoDetail(mData.get((int) id).getVid(), mData.get((int) id).getMid(), new SimpleCallback() {
                                        @Override
                                        public void onCallback(Object data) {
                                            if (data != null) {
                                                Log.e("HIsVideoDetail", "onCallback: " + data.toString());
                                                VIdeoDetailBean vIdeoDetailBean = JsonUtils.jsonToBean(data.toString(), VIdeoDetailBean.class);
                                                // A null reply, an unparsable reply or a reply
                                                // without a message is ignored, so the tap has no
                                                // visible effect.
                                                if (vIdeoDetailBean == null || vIdeoDetailBean.getMessage() == null) {
                                                    return;
                                                }
                                                // An empty detail id means the video is gone. In
                                                // that case a dialog titled "this video has been
                                                // deleted" with one confirm button appears instead
                                                // of the player.
                                                if (!TextUtils.isEmpty(vIdeoDetailBean.getMessage().getId())) {
                                                    // PlayVideoActivity receives the detail's video_url,
                                                    // id and name under the extras videoUrl, vid and
                                                    // name.
                                                    Intent intent = new Intent(MyHistoryActivity.this, PlayVideoActivity.class);
                                                    intent.putExtra("videoUrl", vIdeoDetailBean.getMessage().getVideo_url());
                                                    intent.putExtra("vid", vIdeoDetailBean.getMessage().getId());
                                                    intent.putExtra("name", vIdeoDetailBean.getMessage().getName());
                                                    startActivity(intent);
                                                }else {
                                                    String title = "该视频已删除";//标题
                                                    String ok = "确定";//确定按钮内容
                                                    // Null is passed as the second button text. The
                                                    // listener acts only when the reported id is 12345:
                                                    // it reloads the teacher history and then dismisses
                                                    // the dialog.
                                                    CustomDialog.createCustomDialogCommon(MyHistoryActivity.this, title, ok, null, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int verify_id) {
                                                            //点击了确定按钮
                                                            if (verify_id == 12345) {
                                                                //其他相关逻辑网络请求
                                                                showTeacherHistory();
                                                                dialogInterface.dismiss();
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
                        // This runs for every parsed reply, whether result is true or false, and
                        // ends the pull-to-refresh animation.
                        lv_teacher.stopRefresh();
                    }

                }
            }
        });
    }

    /**
     * 当前用户是学生
     */
    private void showStudentHistory() {
        // The student request is keyed by the student number id stored in ConfigDao, converted
        // with String.valueOf. The rest mirrors showTeacherHistory except for the null-reply
        // handling at the end.
        PigController.getInstance().getMileStudentHistory(String.valueOf(ConfigDao.getInstance().getStudentNumberId()), new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data != null) {
                    // As in the teacher path, the loading view goes away for any non-null reply
                    // before parsing is attempted.
                    rl_loading.setVisibility(View.GONE);
                    Log.e("WeikeHistoryStuent", "onCallback: " + data.toString());
                    HistoryBean historyBean = JsonUtils.jsonToBean(data.toString(), HistoryBean.class);
                    if (historyBean != null) {
                        if (historyBean.isResult()) {
                            mData = historyBean.getMessage();
                            if (mData != null && mData.size() != 0) {
                                no_video_list.setVisibility(View.GONE);
                                tv_no_lesson.setVisibility(View.GONE);
                                lv_student.setVisibility(View.VISIBLE);
                                HistoryListAdapter adapter = new HistoryListAdapter(MyHistoryActivity.this, mData);
                                lv_student.setAdapter(adapter);
                            } else {
                                no_video_list.setVisibility(View.VISIBLE);
                                tv_no_lesson.setVisibility(View.VISIBLE);
                                lv_student.setVisibility(View.GONE);
                            }

                            // As in the teacher list, the row id indexes mData at tap time, so the
                            // lookup uses whichever history reply was parsed last.
                            lv_student.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                    // vid and mid are read once into locals, logged, and then
                                    // passed to the detail request.
                                    String vid = mData.get((int) id).getVid();
                                    String mid = mData.get((int) id).getMid();
                                    Log.e("HIsVideoDetail", "onItemClick: vid:" + vid + "mid:" + mid);
                                    PigController.getInstance().getVideoDetail(vid, mid, new SimpleCallback() {
                                        @Override
                                        public void onCallback(Object data) {
                                            if (data != null) {
                                                Log.e("HIsVideoDetail", "onCallback: " + data.toString());
                                                VIdeoDetailBean vIdeoDetailBean = JsonUtils.jsonToBean(data.toString(), VIdeoDetailBean.class);
                                                if (vIdeoDetailBean == null || vIdeoDetailBean.getMessage() == null) {
                                                    return;
                                                }
                                                if (!TextUtils.isEmpty(vIdeoDetailBean.getMessage().getId())) {
                                                    Intent intent = new Intent(MyHistoryActivity.this, PlayVideoActivity.class);
                                                    intent.putExtra("videoUrl", vIdeoDetailBean.getMessage().getVideo_url());
                                                    intent.putExtra("vid", vIdeoDetailBean.getMessage().getId());
                                                    intent.putExtra("name", vIdeoDetailBean.getMessage().getName());
                                                    startActivity(intent);
                                                }else {
                                                    String title = "该视频已删除";//标题
                                                    String ok = "确定";//确定按钮内容
                                                    // Confirming with id 12345 reloads the student
                                                    // history before the dialog is dismissed.
                                                    CustomDialog.createCustomDialogCommon(MyHistoryActivity.this, title, ok, null, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int verify_id) {
                                                            //点击了确定按钮
                                                            if (verify_id == 12345) {
                                                                //其他相关逻辑网络请求
                                                                showStudentHistory();
                                                                dialogInterface.dismiss();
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
                        // stopRefresh is skipped when the reply fails to parse, which leaves the
                        // pull-to-refresh spinner running.
                        lv_student.stopRefresh();
                    }
                } else {
                    // Unlike the teacher path, a null reply shows a network-error toast. The
                    // loading view and refresh state are left as they were.
                    Toast.makeText(MyHistoryActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
