/*
 * Shows the replies to a news item as a list, where each row has the author's avatar, name and
 * time, the reply text with smileys, and, when the message quotes another reply, the quoted name
 * and content. Rows come from two lists joined end to end: getCount adds their sizes, and
 * getEntity maps a flat position into one of them, with order choosing which list comes first.
 * Tapping a row hands the reply to the SendView so the user can answer it. A long press opens a
 * menu whose copy, delete and 屏蔽 items depend on needDel, the user's role and who wrote the reply.
 * Delete and 屏蔽 are passed to two callbacks with the reply's cid, and removeEntity drops a reply
 * from the lists by cid.
 */
package com.belsatra.weixiao.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.NewsReplyItemEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.CustomPopupMenu;
import com.belsatra.weixiao.view.customview.SendView;
import com.belsatra.weixiao.view.customview.SmileyParser;

import java.util.ArrayList;

/**
 * Callers must set the send view and both callbacks before rows are tapped or long-pressed,
 * because the handlers call them without null checks.
 */
public class NewsReplyAdapter extends BaseAdapter {

    private Context context;
    /**
     * Called with the reply's cid when the third menu item, 屏蔽, is chosen. That item appears only
     * when needDel is true and a school master long-presses someone else's reply.
     */
    private SimpleCallback delCallback;
    /**
     * Called with the reply's cid when 删除 is chosen from the long-press menu.
     */
    private SimpleCallback deleteCallback;
    private LayoutInflater mInflater;

    /**
     * Main source of rows; getCount and getEntity join it with list_temp.
     */
    private ArrayList<NewsReplyItemEntity> list;

    /**
     * When true, list_temp rows come before list rows; when false, they come after them.
     */
    private boolean order;
    private ArrayList<NewsReplyItemEntity> list_temp;

    /**
     * Starts true. When false, the school-master branch is skipped, so only a reply's author gets
     * 删除 and nobody gets 屏蔽.
     */
    private boolean needDel = true;
    private CustomPopupMenu popup;
    private SendView sendView;
    /**
     * Kept current by the watcher that setSendView registers. A tap reads it to decide whether
     * onSendOver must run before the send view switches to the tapped reply.
     */
    private boolean hasReplyContent;
    /**
     * When true, rows get no tap or long-press handlers, so replies can be neither answered nor
     * copied; the avatar still opens the profile.
     */
    private boolean fromOtherSchool;

    public NewsReplyAdapter(ArrayList<NewsReplyItemEntity> list, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference and refreshes the view, so the caller's later changes
     * to it show on the next refresh.
     */
    public void setData(ArrayList<NewsReplyItemEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Unlike setData, this does not call notifyDataSetChanged, so the new rows appear only after
     * the next refresh.
     */
    public void setTempData(ArrayList<NewsReplyItemEntity> list) {
        this.list_temp = list;
    }

    /**
     * Takes effect on the next refresh, when getEntity reads each position from the other list.
     */
    public void setOrder(boolean order) {
        this.order = order;
    }

    public void setDelCallback(SimpleCallback delCallback) {
        this.delCallback = delCallback;
    }

    public void setDeleteCallback(SimpleCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    public void setNeedDel(boolean needDel) {
        this.needDel = needDel;
    }

    /**
     * The watcher makes hasReplyContent follow what the send view reports. This must be called
     * before any row is tapped, since the tap handler calls the send view directly.
     */
    public void setSendView(SendView sendView) {
        this.sendView = sendView;
        sendView.setReplyWatcher(new SendView.ReplyWatcher() {
            @Override
            public void hasContent(boolean hasContent) {
                NewsReplyAdapter.this.hasReplyContent = hasContent;
            }
        });
    }

    public void setFromOtherSchool(boolean fromOtherSchool) {
        this.fromOtherSchool = fromOtherSchool;
    }

    private int getHorizontal(View topChatLayout, CustomPopupMenu pop) {
        int[] tvLocation = new int[2];
        topChatLayout.getLocationOnScreen(tvLocation);
        int big = topChatLayout.getWidth() / 2;
        int small = pop.getWidth() / 2;
        int marginHorizontal = big - small;
        return tvLocation[0] + marginHorizontal;
    }

    private int convertDpToPixel(float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    @Override
    public int getCount() {
        // A null list counts as zero. For example, with list_temp null and a list of 5, the count
        // is 5.
        int size_temp = 0;
        if (list_temp != null) {
            size_temp = list_temp.size();
        }
        int size = 0;
        if (list != null) {
            size = list.size();
        }
        return size + size_temp;
    }

    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the flat position, so a row's id changes whenever rows are added or removed
        // ahead of it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the root layout params from item_news_reply are
            // not applied.
            convertView = mInflater.inflate(R.layout.item_news_reply, null);
            holder = new ViewHolder(convertView);
            // The holder is stored on the row, so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is bound again on each call, because a recycled row still shows the previous
        // reply.
        setViewBottom(position, holder);

        return convertView;
    }

    /**
     * Searches list_temp first and returns after the first match, so a cid found in both lists is
     * removed only from list_temp. In each loop the removal is followed at once by return or
     * break, so iteration never goes on over the changed list. An unknown cid changes nothing and
     * triggers no refresh.
     */
    public void removeEntity(final long cid) {
        if (list_temp != null) {
            for (NewsReplyItemEntity entity : list_temp) {
                if (entity.cid == cid) {
                    list_temp.remove(entity);
                    notifyDataSetChanged();
                    return;
                }
            }
        }

        if (list != null) {
            for (NewsReplyItemEntity entity : list) {
                if (entity.cid == cid) {
                    list.remove(entity);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Turns a flat position into an item from one of the two lists, following order. Like
     * getCount, this counts a null list as empty. For example, with order true, size_temp 2 and size
     * 3, position 4 maps to list.get(2). With order false, the same position maps to
     * list_temp.get(1).
     */
    private NewsReplyItemEntity getEntity(int position) {
        NewsReplyItemEntity entity;
        int size = list == null ? 0 : list.size();
        int size_temp = 0;
        if (list_temp != null) {
            size_temp = list_temp.size();
        }
        if (order) {
            if (position < size_temp && list_temp != null) {
                entity = list_temp.get(position);
            } else {
                entity = list.get(position - size_temp);
            }
        } else {
            if (position < size || list_temp == null) {
                entity = list.get(position);
            } else {
                entity = list_temp.get(position - size);
            }
        }
        return entity;
    }

    private void setViewBottom(final int position, ViewHolder holder) {
        holder.ll_bottom.setVisibility(View.VISIBLE);
        final NewsReplyItemEntity entity = getEntity(position);
        if (entity != null) {
            // Concatenating with an empty string turns the name into a String; a null name shows
            // as the text null.
            holder.tv_name.setText(entity.name + "");
            // dateline is in seconds. The long literal makes the product a long, so 1,500,000,000
            // seconds becomes 1,500,000,000,000 ms; had both factors been int, this would
            // overflow.
            holder.tv_time.setText(DateUtil.formatTime(entity.dateline * 1000L));
            String reply = StringUtil.getReply(entity.message);
            // The smiley spans are sized from the text view's own text size, so emoticons match
            // the text around them.
            holder.tv_reply.setText(SmileyParser.getInstance().addSmileySpans(reply, holder.tv_reply.getTextSize()));

            // Both branches set visibility, because a recycled row may still show the quoted block
            // of an earlier reply.
            if (StringUtil.isEmpty(StringUtil.getReplyReply(entity.message))) {
                holder.ll_reply_reply.setVisibility(View.GONE);
            } else {
                holder.ll_reply_reply.setVisibility(View.VISIBLE);
                holder.tv_reply_name.setText(StringUtil.getReplyName(entity.message));
                holder.tv_reply_content.setText(SmileyParser.getInstance().addSmileySpans(
                        StringUtil.getReplyContent(entity.message), holder.tv_reply_content.getTextSize()));
            }

            if (!fromOtherSchool) {
                holder.ll_bottom.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        showDialog(entity);
                        // Returning true consumes the long click, so the tap handler does not
                        // also fire on release.
                        return true;
                    }
                });

                holder.ll_bottom.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // position and entity were captured when the row was bound, so these
                        // checks test those values.
                        if (position < 0 || entity == null) {
                            return;
                        }
                        // A tap on one's own reply does nothing, and neither does a tap from a
                        // user for whom hasPower is false.
                        long myUid = ConfigDao.getInstance().getUID();
                        if(myUid == entity.uid) {
                            return;
                        }
                        if (!AccountController.hasPower()) {
                            return;
                        }

                        // When the input already holds text, onSendOver runs before onItemClick
                        // points the send view at this reply. With an empty input, the tap goes
                        // straight to onItemClick.
                        if (hasReplyContent) {
                            sendView.onSendOver();
                            sendView.onItemClick(entity);
                        } else {
                            sendView.onItemClick(entity);
                        }
                    }
                });
            }

            AccountController.setAvatar(context, holder.iv_avatar, entity.avatar);
            // Copied into a final local so the click handler can capture it.
            final long uid = entity.uid;
            holder.iv_avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A uid of zero or less opens nothing. The intent has no
                    // FLAG_ACTIVITY_NEW_TASK, so context must be an Activity for startActivity to
                    // succeed.
                    if (uid > 0) {
                        Intent intent = new Intent(context, UserProfileActivity.class);
                        intent.putExtra("extra_uid_prifile", uid);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Builds the menu from needDel, whether the user is a school master, and whether the reply's
     * uid equals the stored user id. The author always gets 复制 and 删除. A school master with
     * needDel true gets 复制, 删除 and 屏蔽 on other users' replies. Anyone else gets only 复制. In each
     * handler, which is the index into items, so 0 copies, 1 deletes and 2 selects 屏蔽.
     */
    public void showDialog(final NewsReplyItemEntity entity) {
        // Taken once here and made final, so every handler copies the same text.
        final String reply = StringUtil.getReply(entity.message);
        if (needDel) {
            if (AccountController.isSchoolMaster()) {
                if (entity.uid == ConfigDao.getInstance().getUID()) {
                    String[] items = new String[]{"复制", "删除"};
                    Dialog dialog = CustomDialog.createAlertDialog(items, context, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is dismissed before the switch, so it closes whichever
                            // item is picked.
                            dialog.dismiss();
                            switch (which) {
                                case 0:
                                    // Puts the reply text on the clipboard, and a short toast
                                    // confirms the copy.
                                    BaseActivity.setClipboard(reply);
                                    ToastUtil.showShortToast("已复制回复内容");
                                    dismissPop();
                                    break;
                                case 1:
                                    // Removal is left to the callback; the adapter does not drop
                                    // the row here.
                                    deleteCallback.onCallback(entity.cid);
                                    dismissPop();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    dialog.show();
                } else {
                    String[] items = new String[]{"复制", "删除", "屏蔽"};
                    Dialog dialog = CustomDialog.createAlertDialog(items, context, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {
                                case 0:
                                    BaseActivity.setClipboard(reply);
                                    ToastUtil.showShortToast("已复制回复内容");
                                    dismissPop();
                                    break;
                                case 1:
                                    deleteCallback.onCallback(entity.cid);
                                    dismissPop();
                                    break;
                                case 2:
                                    // The only place delCallback is invoked.
                                    delCallback.onCallback(entity.cid);
                                    dismissPop();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    dialog.show();
                }
            } else {
                if (entity.uid == ConfigDao.getInstance().getUID()) {
                    String[] items = new String[]{"复制", "删除"};
                    Dialog dialog = CustomDialog.createAlertDialog(items, context, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {
                                case 0:
                                    BaseActivity.setClipboard(reply);
                                    ToastUtil.showShortToast("已复制回复内容");
                                    dismissPop();
                                    break;
                                case 1:
                                    deleteCallback.onCallback(entity.cid);
                                    dismissPop();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    dialog.show();
                } else {
                    String[] items = new String[]{"复制"};
                    Dialog dialog = CustomDialog.createAlertDialog(items, context, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {
                                case 0:
                                    BaseActivity.setClipboard(reply);
                                    ToastUtil.showShortToast("已复制回复内容");
                                    dismissPop();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    dialog.show();
                }
            }
        } else {
            if (entity.uid == ConfigDao.getInstance().getUID()) {
                String[] items = new String[]{"复制", "删除"};
                Dialog dialog = CustomDialog.createAlertDialog(items, context, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                BaseActivity.setClipboard(reply);
                                ToastUtil.showShortToast("已复制回复内容");
                                dismissPop();
                                break;
                            case 1:
                                deleteCallback.onCallback(entity.cid);
                                dismissPop();
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialog.show();
            } else {
                String[] items = new String[]{"复制"};
                Dialog dialog = CustomDialog.createAlertDialog(items, context, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                BaseActivity.setClipboard(reply);
                                ToastUtil.showShortToast("已复制回复内容");
                                dismissPop();
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Caches a row's views, looked up once when the row is inflated.
     */
    class ViewHolder {

        LinearLayout ll_bottom;
        LinearLayout ll_reply_reply;
        TextView tv_name;
        TextView tv_reply;
        ImageView iv_avatar;
        TextView tv_time;
        TextView tv_title_top;
        TextView tv_use_time_top;
        TextView tv_del;
        TextView tv_reply_name;
        TextView tv_reply_content;

        public ViewHolder(View convertView) {
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
            ll_reply_reply = (LinearLayout) convertView.findViewById(R.id.ll_reply_reply);
            tv_reply_name = (TextView) convertView.findViewById(R.id.tv_reply_name);
            tv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
            iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);

            tv_title_top = (TextView) convertView.findViewById(R.id.tv_title);
            tv_use_time_top = (TextView) convertView.findViewById(R.id.tv_use_time_top);
            tv_del = (TextView) convertView.findViewById(R.id.tv_del);

            // ll_bottom is the row area that receives the tap and long-press handlers.
            ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
        }

    }

    private void showAtLocation(View topChatLayout, final CustomPopupMenu pop) {
        int horizontal = getHorizontal(topChatLayout, pop);
        Rect rect = new Rect();
        topChatLayout.getLocalVisibleRect(rect);
        int[] layoutLocation = new int[2];
        topChatLayout.getLocationOnScreen(layoutLocation);
        int popHeight = pop.getHeight();
        int layoutTop = layoutLocation[1];
        int vertical = layoutTop - popHeight % 2;

        pop.showAtLocation(topChatLayout, Gravity.NO_GRAVITY, horizontal, vertical);
    }

    private void dismissPop() {
        // The null and isShowing checks let any handler call this whether or not a popup is open.
        if (null != popup && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
