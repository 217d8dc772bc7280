/*
 * Backs a list of class members for a management screen, where each row shows an avatar, the name
 * with the role, and up to three action buttons. Which buttons show depends on the current user's
 * type, the member's grade and school_grade, and whether the row is the current user. Clicking a
 * button opens a confirm dialog. Confirming sends a set/unset-administrator or remove-member
 * request through ClassController. Its callback updates the entity or the list, sets the changed
 * flag and redraws the adapter. The list is held by reference, so a removal also changes the list
 * object the caller passed in.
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
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.model.jentity.ClassMemberManagementEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.List;

public class ClassMembersManagementAdapter extends BaseAdapter {
    private Context                                context;
    private List<ClassMemberManagementEntity>      dataList;
    private LayoutInflater                         mInflater;
    /**
     * Passed as the first id to both setClassMaster and removeClassMember, and fixed for the
     * adapter's lifetime.
     */
    private long                                   cid;
    /**
     * Stored from the constructor; changeMaster declares a local of the same name, so that method
     * does not read this field.
     */
    private int                                    type;
    /**
     * Set to true after any successful removal or administrator change and never reset, so
     * isChanged() tells the caller whether any such change succeeded while this adapter lived.
     */
    private boolean                                isChanged  = false;
    /**
     * Created on the first changeMaster call and reused afterwards; shown before each request and
     * dismissed in its callback.
     */
    private Dialog                                 loadingDialog;
    /**
     * Lets a user who is not a school master still see the remove button on other members' rows.
     */
    private boolean                                isMaster;

    public ClassMembersManagementAdapter(List<ClassMemberManagementEntity> list, long cid, int type, Context context, boolean isMaster) {
        super();
        this.mInflater = LayoutInflater.from(context);
        this.dataList = list;
        this.cid = cid;
        this.context = context;
        this.type = type;
        this.isMaster = isMaster;
    }

    //更新列表数据
    public void setData(List<ClassMemberManagementEntity> dataList) {
        // Only swaps the reference; nothing redraws until notifyDataSetChanged is called.
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    public boolean isChanged() {
        return isChanged;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        return (position >= this.dataList.size()) ? null : this.dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after a member is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_class_member_management, null);
            holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_note = (TextView) convertView.findViewById(R.id.tv_note);
            holder.fl_add_administration = (FrameLayout) convertView.findViewById(R.id.fl_add_administration);
            holder.fl_del_administration = (FrameLayout) convertView.findViewById(R.id.fl_del_administration);
            holder.fl_shot_off = (FrameLayout) convertView.findViewById(R.id.fl_shot_off);
            holder.tv_add_administration = (TextView) convertView.findViewById(R.id.tv_add_administration);
            holder.tv_del_administration = (TextView) convertView.findViewById(R.id.tv_del_administration);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ClassMemberManagementEntity entity = dataList.get(position);

        //设置头像
        AccountController.setAvatar(context, holder.iv_avatar, entity.avatar, entity.uid);
        // Name and role are joined with a bar, e.g. name A and role B display as A|B.
        holder.tv_name.setText(entity.name + "|" + entity.role);
        holder.tv_note.setVisibility(View.GONE);
        // Only a school-master user gets administrator buttons. Among those rows, grade 9 gets the
        // remove button, school_grade 7 or 9 gets the add button, and any other member gets
        // neither. A bureau registration uses the 部管 labels instead of 班管.
        if (ConfigDao.getInstance().getUserType() != AccountEntity.TYPE_SCHOOL_MASTER) {
            holder.fl_add_administration.setVisibility(View.GONE);
            holder.fl_del_administration.setVisibility(View.GONE);
        } else if (entity.grade == 9) {
            holder.fl_add_administration.setVisibility(View.GONE);
            holder.fl_del_administration.setVisibility(View.VISIBLE);
            if (RegisterController.getInstance().isBureau()) {
                holder.tv_del_administration.setText("取消部管");
            } else {
                holder.tv_del_administration.setText("取消班管");
            }
        } else if (entity.school_grade == 7 || entity.school_grade == 9) {
            holder.fl_add_administration.setVisibility(View.VISIBLE);
            if (RegisterController.getInstance().isBureau()) {
                holder.tv_add_administration.setText("设为部管");
            } else {
                holder.tv_add_administration.setText("设为班管");
            }
            holder.fl_del_administration.setVisibility(View.GONE);
        } else {
            holder.fl_add_administration.setVisibility(View.GONE);
            holder.fl_del_administration.setVisibility(View.GONE);
        }
        // Runs after the block above so the user's own row hides all three buttons, overriding
        // that block. Example: a school-master user, a member with grade 0, school_grade 7 and
        // another uid gives add shown, remove hidden, kick shown.
        if (entity.uid == ConfigDao.getInstance().getUID()) {
            holder.fl_shot_off.setVisibility(View.GONE);
            holder.fl_add_administration.setVisibility(View.GONE);
            holder.fl_del_administration.setVisibility(View.GONE);
        } else if ((ConfigDao.getInstance().getUserType() == AccountEntity.TYPE_SCHOOL_MASTER || isMaster)) {
            //清除成员按钮
            holder.fl_shot_off.setVisibility(View.VISIBLE);
        } else {
            holder.fl_shot_off.setVisibility(View.GONE);
        }
        // A final copy lets the anonymous listeners reach the holder; the dialog is stored on it
        // so the dialog's own click handler can dismiss it.
        final ViewHolder capturedHolder = holder;

        // Listeners are set on every bind, not only on inflate, so a recycled row acts on the
        // entity at its current position.
        holder.fl_add_administration.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String str;
                // The prompt follows the member's current grade, not the button clicked: grade 9
                // asks to remove, anything else asks to add.
                if (entity.grade == 9) {
                    if (RegisterController.getInstance().isBureau()) {
                        str = context.getString(R.string.del_bureau_master);
                    } else {
                        str = context.getString(R.string.del_class_master);
                    }
                } else {
                    if (RegisterController.getInstance().isBureau()) {
                        str = context.getString(R.string.add_bureau_master);
                    } else {
                        str = context.getString(R.string.add_class_master);
                    }
                }
                capturedHolder.delDialog = CustomDialog.createCustomDialogCommon(context, str, context.getString(R.string.ok), context
                    .getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a button value of 12345 sends the request; any other value just
                        // closes the dialog.
                        if (which == 12345) {
                            changeMaster(entity);
                        }
                        capturedHolder.delDialog.dismiss();
                    }
                });
                capturedHolder.delDialog.show();
            }
        });
        // Same handler as the add button; changeMaster picks set or unset from entity.grade at
        // confirm time.
        holder.fl_del_administration.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String str;
                if (entity.grade == 9) {
                    if (RegisterController.getInstance().isBureau()) {
                        str = context.getString(R.string.del_bureau_master);
                    } else {
                        str = context.getString(R.string.del_class_master);
                    }
                } else {
                    if (RegisterController.getInstance().isBureau()) {
                        str = context.getString(R.string.add_bureau_master);
                    } else {
                        str = context.getString(R.string.add_class_master);
                    }
                }
                capturedHolder.delDialog = CustomDialog.createCustomDialogCommon(context, str, context.getString(R.string.ok), context
                    .getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 12345) {
                            changeMaster(entity);
                        }
                        capturedHolder.delDialog.dismiss();
                    }
                });
                capturedHolder.delDialog.show();
            }
        });
        holder.fl_shot_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示清除对话框
                capturedHolder.delDialog = CustomDialog.createCustomDialogCommon(context,
                    RegisterController.getInstance().isBureau() ? context.getString(R.string.kick_out_bureau) : context
                        .getString(R.string.kick_out_confirm), context.getString(R.string.ok), context.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A button value of 54321 only closes the dialog; any other value
                            // closes it and sends the removal.
                            if (which == 54321) {
                                capturedHolder.delDialog.dismiss();
                            } else {
                                capturedHolder.delDialog.dismiss();
                                // Arguments are cid, the current user's uid, and the uid of the
                                // member being removed.
                                ClassController.getInstance().removeClassMember(cid, ConfigDao.getInstance().getUID(), entity.uid,
                                    new SimpleCallback() {
                                        @Override
                                        public void onCallback(Object data) {
                                            // Null shows a network error, a non-ResultEntity value
                                            // is ignored, and a false result toasts the server's
                                            // message.
                                            if (data != null) {
                                                if (data instanceof ResultEntity) {
                                                    ResultEntity res = (ResultEntity)data;
                                                    if (res.isResult()) {
                                                        UsageReportManager.getInstance().putHit(UsageConstant.ID_REMOVE_CLASS_MEMBER);
                                                        // Removes the entity captured at bind time, so a
                                                        // change to the list before the callback arrives
                                                        // does not shift which row is removed.
                                                        dataList.remove(entity);
                                                        setData(dataList);
                                                        isChanged = true;
                                                        ClassMembersManagementAdapter.this.notifyDataSetChanged();
                                                        // 通知各种班级数据更改
                                                        LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(
                                                            new Intent("DEPARTMENT_DATA_CHANGE"));
                                                        if (RegisterController.getInstance().isBureau()) {
                                                            ToastUtil.showShortToast(context.getString(R.string.kick_out_bureau_success));
                                                        } else {
                                                            ToastUtil.showShortToast(context.getString(R.string.kick_out_success));
                                                        }
                                                    } else {
                                                        ToastUtil.showShortToast(res.getMessage());
                                                    }
                                                }
                                            } else {
                                                ToastUtil.showLongToast(R.string.network_or_server_error);
                                            }
                                        }
                                    });

                            }
                        }
                    });
                capturedHolder.delDialog.show();
            }
        });
        return convertView;
    }

    /**
     * Sends type 2 when the member's grade is 9 and type 1 otherwise. On success it sets grade to
     * 9 after type 1 or to 0 after type 2, records a usage hit, marks the adapter changed and
     * redraws, so the next bind shows the opposite button. E.g. grade 0 leads to type 1, then
     * grade 9, then the remove button.
     */
    private void changeMaster(final ClassMemberManagementEntity entity) {
        // This local shadows the type field of the same name.
        int type;
        if (entity.grade == 9) {
            type = 2;
        } else {
            type = 1;
        }
        // Created lazily so repeated changes reuse one loading dialog.
        if (loadingDialog == null) {
            loadingDialog = CustomDialog.createCustomLoadingDialog(context);
        }
        loadingDialog.show();
        // Captured so the callback branches on what was requested rather than on entity.grade,
        // which it then overwrites.
        final int requestedType = type;
        ClassController.getInstance().setClassMaster(type, cid, ConfigDao.getInstance().getUID(), entity.uid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // Dismissed first so every callback outcome closes the loading dialog.
                loadingDialog.dismiss();
                if (data != null) {
                    if (data instanceof ResultEntity) {
                        ResultEntity res = (ResultEntity)data;
                        if (res.isResult()) {
                            if (requestedType == 1) {
                                entity.grade = 9;
                                UsageReportManager.getInstance().putHit(UsageConstant.ID_SET_CLASS_MASTER);
                            } else {
                                entity.grade = 0;
                                UsageReportManager.getInstance().putHit(UsageConstant.ID_UNSET_CLASS_MASTER);
                            }
                            isChanged = true;
                            notifyDataSetChanged();
                        }
                        // The server's message is toasted on both success and failure.
                        ToastUtil.showShortToast(res.getMessage());
                    }
                } else {
                    ToastUtil.showLongToast(R.string.network_or_server_error);
                }
            }
        });
    }

    /**
     * delDialog lives on the recycled row holder, so each click replaces the previous dialog
     * reference.
     */
    class ViewHolder {
        Dialog      delDialog;
        ImageView   iv_avatar;
        TextView    tv_name;
        TextView    tv_note;
        FrameLayout fl_add_administration;
        FrameLayout fl_del_administration;
        FrameLayout fl_shot_off;
        TextView    tv_add_administration;
        TextView    tv_del_administration;
    }
}
