/*
 * Lists the users whose circle posts are hidden in a grid adapter. It lets the user mark entries
 * for removal and sends the removed uids to CircleController.circleUnBlock. getData fills list,
 * and setUI appends a delete-mode tile and blank padding. Removing a real entry moves it from list
 * into removeList and enables the done button. While removeList holds entries, both back press and
 * the left title button ask for confirmation before closing.
 */
package com.belsatra.weixiao.view.activity.circle;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.CircleController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.CircleBlocksEntity;
import com.belsatra.weixiao.model.jentity.GroupChatMemberEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.GroupChatSettingAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.ArrayList;

/**
 * 不看Ta的师生圈
 */
public class CircleBlocksActivity extends BaseActivity {

    private CircleController controller;

    private ListView list_view;
    private RelativeLayout rl_loading;

    private String title = "不看Ta的师生圈";
    /**
     * The number of real blocked users shown in the title; the extra tiles appended in setUI are
     * not counted.
     */
    private int count = 0;

    private GroupChatSettingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        getData();
    }

    private void initData() {
        list = new ArrayList<>();
        removeList = new ArrayList<>();
        controller = new CircleController();
    }

    private void initView() {
        setContentView(R.layout.activity_circle_blocks);
        updateSubTitleTextBar(title, "完成", null);
        resetLeftBtn();
        rl_loading = (RelativeLayout)findViewById(R.id.rl_loading);
        list_view = (ListView)findViewById(R.id.list_view);
    }

    private void getData() {
        controller.getBlocks(new SimpleCallback() {
            @Override
            public void onCallback(Object response) {
                if(response instanceof ResultEntity) {
                    ResultEntity entity = (ResultEntity) response;
                    showTipsView(entity.getMessage());
                } else if(response instanceof CircleBlocksEntity) {
                    // list is replaced by the response's list, which may be null; the null case
                    // only shows the empty tip.
                    list = ((CircleBlocksEntity)response).message;
                    if(list == null || list.isEmpty()) {
                        showTipsView("这里还没有内容");
                    } else {
                        setUI();
                    }
                } else {
                    showTipsView(getString(R.string.network_or_server_error));
                }

                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    private void setUI() {
        // Counted before the extra tiles are appended, so the title shows only real users.
        count = list.size();
        updateSubTitleTextBar(title + "(" + count + ")", "完成", null);
        resetLeftBtn();

        GroupChatMemberEntity entity = new GroupChatMemberEntity();
        // The iconType 2 tile switches the adapter into delete mode when tapped, and its remove
        // callback switches it back.
        entity.iconType = 2;
        list.add(entity);

        // For example, 5 users plus the delete tile make 6 entries, so addBlank appends 2 blanks
        // to reach 8.
        addBlank();

        adapter = new GroupChatSettingAdapter(list, this);
        adapter.setAvatarCallBack(new SimpleCallback() {
            @Override
            public void onCallback(Object msg) {
                GroupChatMemberEntity entity = (GroupChatMemberEntity)msg;
                // Tapping a real user (iconType 0) does nothing.
                if(entity.iconType == 0) {
                    return;
                }

                if(entity.iconType == 2) {
                    adapter.setShowRedIcon(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        adapter.setRemoveCallBack(new GroupChatSettingAdapter.RemoveMember() {
            @Override
            public void removeCallBack(GroupChatMemberEntity entity, int position) {
                // Only real users are removed from the list; removing any other tile just leaves
                // delete mode.
                if(entity.iconType == 0) {
                    refreshList(position);
                } else {
                    adapter.setShowRedIcon(false);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        list_view.setAdapter(adapter);
    }

    private void circleUnBlocks(String uids) {
        if(loadingDialog == null) {
            loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        }

        loadingDialog.show();
        controller.circleUnBlock(uids, new SimpleCallback() {
            @Override
            public void onCallback(Object response) {
                if(response instanceof ResultEntity) {
                    ResultEntity entity = (ResultEntity) response;
                    CustomDialog.resultOk(loadingDialog, entity.getMessage(), CircleBlocksActivity.this);
                } else {
                    loadingDialog.dismiss();
                    ToastUtil.showShortToast(getString(R.string.network_or_server_error));
                }
            }
        });
    }

    private void refreshList(int position) {
        // The entry is moved, not discarded, so done can send its uid; the padding tiles are not
        // recomputed.
        removeList.add(list.remove(position));
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        count--;
        // The done button only gets a listener here, so it can only be used after at least one
        // removal.
        updateSubTitleTextBar(title + "(" + count + ")", "完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        resetLeftBtn();
    }

    private void done() {
        // The uids are joined with commas and the trailing comma is cut; for example, uids 12 and
        // 34 give "12,34," and then "12,34".
        String uids = "";
        if(removeList != null) {
            for (GroupChatMemberEntity ge : removeList) {
                uids += ge.uid + ",";
            }
        }
        if(uids.length() > 0) {
            uids = uids.substring(0, uids.length() - 1);
        }
        circleUnBlocks(uids);
    }

    private void addBlank() {
        // Appends blank tiles (iconType 3) until the size is a multiple of 4; a size that is
        // already a multiple adds none.
        while(list.size() % 4 != 0) {
            GroupChatMemberEntity entity = new GroupChatMemberEntity();
            entity.iconType = 3;
            list.add(entity);
        }
    }

    private ArrayList<GroupChatMemberEntity> list;
    private ArrayList<GroupChatMemberEntity> removeList;

    private Dialog dialog;
    private Dialog loadingDialog;

    @Override
    public void onBackPressed() {
        if((removeList != null && !removeList.isEmpty())) {
            showFinishDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showFinishDialog() {
        if(dialog == null) {
            // The dialog is built once and reused on later prompts.
            dialog = CustomDialog.createCustomDialogCommon(CircleBlocksActivity.this, "确定放弃修改 ？", "确认", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Only the confirm button closes the page; cancel just dismisses the dialog
                    // and keeps the pending removals.
                    if(which == CustomDialog.FIRST_BUTTON_CLICK) {
                        finish();
                    }
                }
            });
        }

        dialog.show();
    }

    /**
     * Re-applied after every updateSubTitleTextBar call so the left button runs the same
     * pending-change check as back press.
     */
    private void resetLeftBtn() {
        findViewById(R.id.sub_title_bar_ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((removeList != null && !removeList.isEmpty())) {
                    showFinishDialog();
                } else {
                    finish();
                }
            }
        });
    }
}
