/*
 * Shows the replies under one circle or class album post, one TextView per row: the server's
 * comment list first, then locally added replies from tempList. Each row is a spannable
 * "name回复toName:message". Tapping a name opens that user's profile. Tapping the message offers
 * copy and delete on the user's own reply, or starts a reply through the shared SendView
 * otherwise, and a long press opens a copy, or copy and delete, menu. Deletion calls the
 * controller chosen by sendType, then removes the row locally and fires delCallback.
 */
package com.belsatra.weixiao.view.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.CircleController;
import com.belsatra.weixiao.controller.custom.ClassPhotosController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.CircleItemEntity;
import com.belsatra.weixiao.model.jentity.CircleReplyEntity;
import com.belsatra.weixiao.model.jentity.CircleReplyListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.LinkMovementClickMethod;
import com.belsatra.weixiao.view.customview.SendView;
import com.belsatra.weixiao.view.customview.SmileyParser;

import java.util.ArrayList;

public class CircleDetailAdapter extends BaseAdapter {

    private CircleController controller = new CircleController();
    private ClassPhotosController photosController = new ClassPhotosController();
    private CircleItemEntity itemEntity;

    /**
     * Kept current by SendView's ReplyWatcher. When true, the pending draft is ended through
     * onSendOver before the reply target changes.
     */
    private boolean hasReplyContent;
    /**
     * Replies added locally. They are numbered after the server list, and must be non-null
     * whenever comments are shown.
     */
    private ArrayList<CircleReplyEntity> tempList;
    private LayoutInflater inflater;
    private Context context;
    private SendView send_view;
    private int sendType;//发表的类型 1-班级相册，其它-行为圈
    private SimpleCallback delCallback;//回复删除成功的回调

    public CircleDetailAdapter(Context context, CircleItemEntity itemEntity, SendView send_view, ArrayList<CircleReplyEntity> tempList, SimpleCallback delCallback) {
        this.tempList = tempList;
        this.delCallback = delCallback;
        this.context = context;
        this.itemEntity = itemEntity;
        this.send_view = send_view;
        // Puts the shared SendView in detail mode before any row can hand it a reply target.
        send_view.setCircleDetail(true);
        send_view.checkIcon();
        inflater = LayoutInflater.from(context);
        send_view.setReplyWatcher(new SendView.ReplyWatcher() {
            @Override
            public void hasContent(boolean hasContent) {
                hasReplyContent = hasContent;
            }
        });
    }

    /**
     * Also passes the post id to SendView so new replies go to this post. A null entity leaves the
     * previous id in place.
     */
    public void setData(CircleItemEntity itemEntity) {
        this.itemEntity = itemEntity;
        if (itemEntity != null) {
            send_view.setFid(itemEntity.id);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Server replies plus local ones; for example, 3 server and 1 local gives 4 rows. If the
        // post, its comments or their list is null, the count is 0 even when tempList holds
        // entries.
        return itemEntity == null || itemEntity.comments == null || itemEntity.comments.list == null ? 0 : itemEntity.comments.list.size() + tempList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * @param type 1--表示班级相册，其它--表示行为圈
     */
    public void setSendType(int type) {
        this.sendType = type;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_circle_detail, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        setReplyEntity(i, holder.tv_reply);
        return view;
    }

    /**
     * Index mapping shared with handleDelReply: below the server size it reads the server list,
     * otherwise tempList at index minus size. With 3 server replies, index 4 maps to tempList[1].
     */
    private void setReplyEntity(final int index, TextView tv_reply) {
        final CircleReplyEntity entity;
        int size = itemEntity.comments.list.size();
        if (index < size) {
            entity = itemEntity.comments.list.get(index);
        } else {
            entity = tempList.get(index - size);
        }
        tv_reply.setVisibility(View.VISIBLE);
        String value = entity.name;
        // Span offsets into value. For name "Li", toName "Wang" and message "hi", value is
        // "Li回复Wang:hi", giving name 0-2, toName 4-8 and message 9-11. Without toName it is
        // "Li:hi", with the message at 3-5.
        int start1 = 0;
        int end1 = start1 + entity.name.length();
        int start3 = 0;
        int end3 = 0;
        int start4 = end1 + 1;
        int end4;
        if (!StringUtil.isEmpty(entity.toName)) {
            start3 = end1 + 2;
            end3 = start3 + entity.toName.length();
            start4 = end3 + 1;
            value += "回复" + entity.toName;
        }
        value += ":" + entity.message;
        end4 = value.length();

        SpannableStringBuilder ssb = SmileyParser.getInstance().addSmileySpans(value, tv_reply.getTextSize());
        ClickableSpan name = new Clickable(onClickListener, entity.uid);
        ssb.setSpan(name, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // start3 stays 0 unless toName was added, and then it is at least 2, so this check means
        // "has a reply target".
        if (start3 > 0) {
            ClickableSpan toName = new Clickable(onClickListener, entity.toUid);
            ssb.setSpan(toName, start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Tapping the message: on the user's own reply it offers copy or delete. On anyone else's,
        // it ends any draft in progress and makes this reply's author the new reply target.
        View.OnClickListener replyOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long uid = ConfigDao.getInstance().getUID();
                if (entity.uid == uid) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setItems(new CharSequence[]{"复制", "删除"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == 0) {
                                BaseActivity.setClipboard(entity.message);
                                ToastUtil.showShortToast("已复制");
                            } else if (which == 1) {//删除
                                delReply(entity.pid, itemEntity.comments, index);
                            }
                        }
                    });
                    builder.show();
                } else {
                    if (hasReplyContent) {
                        send_view.onSendOver();
                    }
                    send_view.onCircleReplyItemClick(entity.uid, entity.name, entity.pid);
                }
            }
        };

        // Long press offers copy and delete on the user's own reply, or copy only on others'.
        // Returning true keeps the press from also counting as a tap.
        tv_reply.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                long uid = ConfigDao.getInstance().getUID();
                if (entity.uid == uid) {
                    String[] strs = {"复制", "删除"};
                    Dialog dialog = CustomDialog.createAlertDialog(strs, context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {
                                case 0:
                                    dialog.dismiss();
                                    BaseActivity.setClipboard(entity.message);
                                    ToastUtil.showShortToast("已复制");
                                    break;
                                case 1:
                                    delReply(entity.pid, itemEntity.comments, index);
                                    break;
                            }
                        }
                    });
                    dialog.show();
                } else {
                    String[] strs = {"复制"};
                    Dialog dialog = CustomDialog.createAlertDialog(strs, context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {
                                case 0:
                                    dialog.dismiss();
                                    BaseActivity.setClipboard(entity.message);
                                    ToastUtil.showShortToast("已复制");
                                    break;

                            }
                        }
                    });
                    dialog.show();
                }


                return true;
            }
        });
        // The message part is drawn in grey 0x616161 over the link colour that Clickable sets.
        ForegroundColorSpan color_reply = new ForegroundColorSpan(Color.rgb(0x61, 0x61, 0x61));
        ClickableSpan reply = new Clickable(replyOnClickListener, entity.toUid);
        ssb.setSpan(reply, start4, end4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(color_reply, start4, end4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_reply.setText(ssb);
        // Without a link-aware movement method, the ClickableSpans would not receive taps.
        tv_reply.setMovementMethod(LinkMovementClickMethod.getInstance());
    }

    //删除回复
    private void delReply(long pid, final CircleReplyListEntity replyListEntity, final int index) {
        final Dialog loadingDialog = CustomDialog.createCustomLoadingDialog(context);
        loadingDialog.show();
        if (sendType == 1) {
            photosController.delReply(pid + "", new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    loadingDialog.dismiss();
                    handleDelReply(data, index, replyListEntity);
                }
            });
        } else {
            controller.delReply(pid + "", new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    loadingDialog.dismiss();
                    handleDelReply(data, index, replyListEntity);
                }
            });
        }
    }

    /**
     * A ResultEntity counts as success and its message is shown; anything else shows the network
     * or server error toast. On success the row is removed with the same index mapping as
     * setReplyEntity, and the count is lowered.
     */
    private void handleDelReply(Object data, int index, CircleReplyListEntity replyListEntity) {
        if (data instanceof ResultEntity) {
            ResultEntity result = (ResultEntity) data;
            ToastUtil.showShortToast(result.getMessage());
            int size = itemEntity.comments.list.size();
            if (index < size) {
                replyListEntity.list.remove(index);
            } else {
                tempList.remove(index - size);
            }
            // The count is lowered even when the removed row came from tempList.
            replyListEntity.count--;
            notifyDataSetChanged();
            if (delCallback != null) {
                delCallback.onCallback(null);
            }
        } else {
            ToastUtil.showShortToast(R.string.network_or_server_error);
        }
    }

    public void clearController() {
        controller = null;
        photosController = null;
    }


    /**
     * Carries a user id into a shared listener: before delegating, onClick writes uid into the
     * clicked view's tag, which onClickListener then reads.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {

        private final View.OnClickListener mListener;
        private long uid;

        public Clickable(View.OnClickListener l, long uid) {
            this.uid = uid;
            mListener = l;
        }

        /**
         * 链接文字使用链接颜色，不显示下划线
         */
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        public void onClick(View view) {
            view.setTag(uid);
            mListener.onClick(view);
        }
    }

    /**
     * Reads the uid that Clickable put in the tag and opens that user's profile. CLEAR_TOP reuses
     * an existing profile screen in the task instead of stacking a new one.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long uid = (long) v.getTag();
            Intent intent = new Intent(context, UserProfileActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("extra_uid_prifile", uid);
            context.startActivity(intent);
        }
    };

    static class ViewHolder {
        TextView tv_reply;
        ImageView iv_line_reply;

        public ViewHolder(View view) {
            tv_reply = (TextView) view.findViewById(R.id.tv_reply);
            iv_line_reply = (ImageView) view.findViewById(R.id.iv_line_reply);
        }
    }
}
