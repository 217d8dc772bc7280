/*
 * Lists the bound student records used to select children (type 1) or switch them (type 0). A
 * record with role 1 is drawn as an "add" entry instead of a child card. setData supplies the
 * list, mode, admin flag and progress dialog but does not redraw, so the caller must call
 * notifyDataSetChanged. When isAdmin is 0, subscribed records are highlighted and unbinding is
 * hidden. Otherwise each row offers unbind, which after confirmation asks RegisterController to
 * delete the binding. On success it broadcasts DELETE_BINDING and CLASS_CHANGED and refreshes the
 * profile, notifications and red dots.
 */
package com.belsatra.weixiao.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.custom.StatusBarController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.LoginRecordEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.ArrayList;

/**
 * 选择或者切换孩子列表(UI-Module)
 *
 */

public class SelectionOrSwitchingChildrenAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<LoginRecordEntity> list;
    private Context mContext;
    // 1 选择孩子页面
    // 0 切换孩子页面
    private int type;
    /**
     * 0 selects the subscription-highlight look. Any other value shows the unbind control on every
     * row.
     */
    private int isAdmin;
    /**
     * Optional progress dialog shown while an unbind request runs. It may be null, and every use
     * checks for that.
     */
    private Dialog dialog;

    /**
     * Action of the local broadcast sent after a successful unbind. Receivers must register with
     * this exact string.
     */
    public static final String DELETE_BINDING = "DELETE_BINDING";

    public SelectionOrSwitchingChildrenAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setIsAdmin(int isAdmin) {
        // Only stores the flag. Rows change at their next bind.
        this.isAdmin = isAdmin;
    }

    public void setData(ArrayList<LoginRecordEntity> list, int type, int isAdmin, Dialog dialog) {
        this.list = list;
        this.type = type;
        this.isAdmin = isAdmin;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Only called for positions below getCount, which is zero while list is null.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_selection_or_switching_children, null);
            vh = new ViewHolder();
            vh.ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
            vh.fl_login_remind = (FrameLayout) view.findViewById(R.id.fl_login_remind);
            vh.ll_children = (LinearLayout) view.findViewById(R.id.ll_children);
            vh.tv_name_children = (TextView) view.findViewById(R.id.tv_name_children);
            vh.iv_boy = (ImageView) view.findViewById(R.id.iv_boy);
            vh.iv_girl = (ImageView) view.findViewById(R.id.iv_girl);
            vh.tv_children_id = (TextView) view.findViewById(R.id.tv_children_id);
            vh.tv_old_school = (TextView) view.findViewById(R.id.tv_old_school);
            vh.ll_add_children = (LinearLayout) view.findViewById(R.id.ll_add_children);
            vh.tv_add_children = (TextView) view.findViewById(R.id.tv_add_children);
            vh.tv_unbind = (TextView) view.findViewById(R.id.tv_unbind);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        final LoginRecordEntity entity = list.get(i);

        // 添加新子女的文字变化
        if (i == 0) {
            vh.ll_top.setVisibility(View.VISIBLE);
        } else {
            vh.ll_top.setVisibility(View.GONE);
        }
        if (type == 1) {
            // The add entry reads "add new child" in selection mode and "add new ID" in switching
            // mode.
            vh.tv_add_children.setText("添加新子女");
        } else {
            vh.tv_add_children.setText("添加新ID");
        }

        // Role 1 marks the add entry. It hides the child card and shows the add block, and other
        // roles do the opposite.
        if (entity.role == 1) {
            // 添加新子女添加新ID
            vh.ll_children.setVisibility(View.GONE);
            vh.ll_add_children.setVisibility(View.VISIBLE);
        } else {
            vh.ll_children.setVisibility(View.VISIBLE);

            vh.tv_name_children.setText(entity.student_name);
            
            // Sex 1 shows the boy icon. Any other value shows the girl icon.
            if (entity.sex == 1) {
                // 1是男生
                vh.iv_boy.setVisibility(View.VISIBLE);
                vh.iv_girl.setVisibility(View.GONE);
            } else {
                vh.iv_boy.setVisibility(View.GONE);
                vh.iv_girl.setVisibility(View.VISIBLE);
            }

            vh.tv_children_id.setText("学生ID: " + entity.student_number);
            // Switching mode shows the previous school and selection mode shows the class. An
            // empty string shows a none placeholder. equals is called on these fields, so they
            // must not be null for child records.
            if (type == 0) {
                if (entity.school_name.equals("")) {
                    vh.tv_old_school.setText("之前所属学校: 暂无");
                } else {
                    vh.tv_old_school.setText("之前所属学校: " + entity.school_name);
                }
            } else {
                if (entity.class_name.equals("")) {
                    vh.tv_old_school.setText("所在班级: 暂无");
                } else {
                    vh.tv_old_school.setText("所在班级: " + entity.class_name);
                }
            }
            vh.ll_add_children.setVisibility(View.GONE);
        }



        if (isAdmin == 0) {
            // Non-admin mode: subscribed records get a blue card with white text, others a white
            // card with normal text colours. Unbind is hidden.
            if (entity.subscribe) {
                vh.fl_login_remind.setBackgroundResource(R.drawable.bg_blue_rounded_corner);
                vh.tv_name_children.setTextColor(mContext.getResources().getColor(R.color.white));
                vh.tv_children_id.setTextColor(mContext.getResources().getColor(R.color.white));
                vh.tv_old_school.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                vh.fl_login_remind.setBackgroundResource(R.drawable.bg_white_rounded_corner);
                vh.tv_name_children.setTextColor(mContext.getResources().getColor(R.color.text_common_color));
                vh.tv_children_id.setTextColor(mContext.getResources().getColor(R.color.text_second_color));
                vh.tv_old_school.setTextColor(mContext.getResources().getColor(R.color.text_second_color));
            }
            vh.tv_unbind.setVisibility(View.GONE);
            vh.fl_login_remind.setVisibility(View.VISIBLE);
        } else {
            // Admin mode always uses the white card and shows unbind. Add entries hide the card
            // frame entirely.
            vh.fl_login_remind.setBackgroundResource(R.drawable.bg_white_rounded_corner);
            vh.tv_name_children.setTextColor(mContext.getResources().getColor(R.color.text_common_color));
            vh.tv_children_id.setTextColor(mContext.getResources().getColor(R.color.text_second_color));
            vh.tv_old_school.setTextColor(mContext.getResources().getColor(R.color.text_second_color));
            vh.tv_unbind.setVisibility(View.VISIBLE);

            if (entity.role == 1) {
                vh.fl_login_remind.setVisibility(View.GONE);
            } else {
                vh.fl_login_remind.setVisibility(View.VISIBLE);
            }
        }

        // The listener is set again on every bind so it uses this row's entity, not the one from a
        // recycled view.
        vh.tv_unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.createCustomDialogCommon(mContext, "解除绑定后会退出当前班级, 是否确定解绑", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 12345 为确定按钮
                        if (i == 12345) {
                            // The progress dialog is shown before the request. The failure paths
                            // below dismiss it.
                            if (dialog != null) {
                                dialog.show();
                            }
                            // The callback gets null when the request fails, which is reported as
                            // a network or server error. Otherwise it gets a ResultEntity whose
                            // message is always shown as a toast.
                            RegisterController.getInstance().deleteBinding(0L, entity.student_number_id, new SimpleCallback() {
                                @Override
                                public void onCallback(Object data) {
                                    if (data != null) {
                                        ResultEntity resultEntity = (ResultEntity) data;
                                        ToastUtil.showShortToast(resultEntity.getMessage());

                                        if (resultEntity.isResult()) {
                                            // On success, listeners of the unbind and of class
                                            // changes are told, then the profile, notifications
                                            // and red dots are refreshed.
                                            Intent newIntent=new Intent(DELETE_BINDING);
                                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(newIntent);
                                            Intent intent = new Intent("CLASS_CHANGED");
                                            LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(intent);
                                            RegisterController.getInstance().getProfile(null);
                                            StatusBarController.getInstance().cancelAllNotification();
                                            RedDotController.getInstance().getRedDots();
                                        } else {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }
                                    } else {
                                        ToastUtil.showShortToast(mContext.getString(R.string.network_or_server_error));
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                }
                            });
                        }
                        // The confirmation dialog closes on any button, whether or not a request
                        // was sent.
                        dialogInterface.dismiss();
                    }
                }).show();
            }
        });

        return view;
    }


    /**
     * Child views of one row, filled in getView when the row is inflated and reused through the
     * view tag.
     */
    class ViewHolder {
        LinearLayout ll_top;
        FrameLayout fl_login_remind;

        LinearLayout ll_children;
        // 子女姓名
        TextView tv_name_children;
        ImageView iv_boy;
        ImageView iv_girl;
        TextView tv_children_id;
        TextView tv_old_school;

        // 添加新子女
        LinearLayout ll_add_children;
        TextView tv_add_children;

        // 解除绑定
        TextView tv_unbind;

    }

}
