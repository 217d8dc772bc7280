/*
 * Shows the replies to one post in a list, with the entries of tempList placed ahead of the post's
 * own reply list. Each row builds a line such as "name：text" or "name回复target：text", with the
 * names colored and smileys added. When the reply's pic ends in ".amr", the row also gets a voice
 * bar. That bar plays the local file through HiAudioPlayer, or starts a download and shows a
 * spinner. Tapping another user's reply passes that reply's target to the SendView. Tapping one's
 * own reply asks to delete it, and on success removes it from whichever list holds it; each change
 * ends in notifyDataSetChanged.
 */
package com.belsatra.weixiao.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.media.HiAudioPlayer;
import com.belsatra.weixiao.controller.utils.DownloadAmrTask;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ForumsPostsEntity;
import com.belsatra.weixiao.model.jentity.ForumsReplyEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.LinkMovementClickMethod;
import com.belsatra.weixiao.view.customview.SendView;
import com.belsatra.weixiao.view.customview.SmileyParser;

import java.io.File;
import java.util.ArrayList;

public class HomeworkReplyAdapter extends BaseAdapter {

    /**
     * Sends the delete request in delReply. clearController sets it to null, so delReply must not
     * run after that call.
     */
    private ClassController controller = new ClassController();
    private ForumsPostsEntity comments;
    private ArrayList<ForumsReplyEntity> tempList;
    private Context context;
    private LayoutInflater inflater;

    private SendView send_view;
    /**
     * Set by the ReplyWatcher registered in the constructor. ReplyListener reads it to decide
     * whether to call onSendOver before moving the SendView to a new reply target.
     */
    private boolean hasReplyContent;

    /**
     * A color resource id, not a color value, since it goes through getResources().getColor. Zero
     * means unset, and the link color is left unchanged.
     */
    private int color;

    public HomeworkReplyAdapter(Context context, ForumsPostsEntity comments, SendView send_view, ArrayList<ForumsReplyEntity> tempList) {
        this.tempList = tempList;
        this.context = context;
        this.comments = comments;
        this.send_view = send_view;

        inflater = LayoutInflater.from(context);

        send_view.setReplyWatcher(new SendView.ReplyWatcher() {

            @Override
            public void hasContent(boolean hasContent) {
                hasReplyContent = hasContent;
            }
        });
    }

    public void setData(ForumsPostsEntity comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    public void setTempData(ArrayList<ForumsReplyEntity> tempList) {
        this.tempList = tempList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // tempList is never null-checked here, so it must always be set. With 2 temp entries and 5
        // server replies the count is 7: positions 0–1 are temp entries and 2–6 are server
        // replies.
        return (comments == null || comments.list == null) ? tempList.size() : comments.list.size() + tempList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are resolved from the position inside setReplyEntity, so getItem is not used for
        // binding.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_new_homework_reply, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setReplyEntity(position, holder);

        // Recycled rows may carry either state, so both branches set the divider's visibility.
        // Only the last row loses its divider.
        if (position == getCount() - 1) {
            holder.iv_line_reply.setVisibility(View.GONE);
        } else {
            holder.iv_line_reply.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private void setReplyEntity(int position, ViewHolder holder) {
        if (color != 0) {
            holder.tv_reply.setLinkTextColor(context.getResources().getColor(color));
        }

        final ForumsReplyEntity comment;
        int tempListSize = tempList.size();
        // Temp entries come first. With tempListSize 2, position 4 reads comments.list.get(2).
        if (position < tempListSize) {
            comment = tempList.get(position);
        } else {
            comment = comments.list.get(position - tempListSize);
        }

        holder.tv_reply.setVisibility(View.VISIBLE);

        // When the message has no reply-to part, the plain "username：reply" form is used. Only the
        // username prefix is colored, from 0 to username.length().
        if (StringUtil.isEmpty(StringUtil.getReplyReply(comment.message))) {
            StringBuilder replyBuilder = new StringBuilder(comment.username + "：" + StringUtil.getReply(comment.message));
            SpannableString replyReplySpannString = new SpannableString(replyBuilder.toString());
            replyReplySpannString.setSpan(new ForegroundColorSpan(Color
                            .rgb(51, 153, 255)), 0, comment.username.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.tv_reply.setText(SmileyParser.getInstance().addSmileySpans(
                    replyReplySpannString, holder.tv_reply.getTextSize()));
        } else {
            String toName = StringUtil.getReplyName(comment.message);
            StringBuilder replyBuilder = new StringBuilder(comment.username + "回复" + toName + "：" + StringUtil.getReply(comment.message));
            SpannableString replyReplySpannString = new SpannableString(replyBuilder.toString());

            replyReplySpannString.setSpan(new ForegroundColorSpan(Color
                            .rgb(51, 153, 255)), 0, comment.username.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The second span covers the first occurrence of toName in the built text. For
            // example, "Li回复Wang：hi" has indexOf("Wang") equal to 4, so the span is 4..8.
            replyReplySpannString.setSpan(new ForegroundColorSpan(Color
                            .rgb(51, 153, 255)), replyBuilder.toString().indexOf(toName),
                    replyBuilder.toString().indexOf(toName) + toName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.tv_reply.setText(SmileyParser.getInstance().addSmileySpans(
                    replyReplySpannString, holder.tv_reply.getTextSize()));
        }

        // Runs after the text is set because it replaces the text view's layout params and click
        // listeners for this row.
        onHandlePtt(holder, comment, position);
    }

    /**
     * Shows a blocking loading dialog until the asynchronous callback arrives. A ResultEntity
     * whose result is true removes the reply by pid. Any non-ResultEntity callback is treated as a
     * network or server error.
     */
    private void delReply(final long pid, final ArrayList<ForumsReplyEntity> comments, final int position) {
        final Dialog loadingDialog = CustomDialog.createCustomLoadingDialog(context);
        loadingDialog.show();
        controller.delHomeworkReplyParams("" + pid, new SimpleCallback() {

            @Override
            public void onCallback(Object object) {
                loadingDialog.dismiss();
                if (object instanceof ResultEntity) {
                    ResultEntity entity = (ResultEntity) object;
                    ToastUtil.showShortToast(entity.getMessage());
                    if (entity.isResult()) {
                        removeEntity(pid);
                    } else {
                        ToastUtil.showShortToast(entity.getMessage());
                    }
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    /**
     * Searches tempList first and then the post's list, removing the first reply whose pid
     * matches. Returning right after remove ends the for-each loop before it could touch the
     * modified list again. An unknown pid leaves both lists and the view unchanged.
     */
    public void removeEntity(long pid) {
        if (tempList != null) {
            for (ForumsReplyEntity reply : tempList) {
                if (reply.pid == pid) {
                    tempList.remove(reply);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
        if (comments != null) {
            for (ForumsReplyEntity reply : comments.list) {
                if (reply.pid == pid) {
                    comments.list.remove(reply);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    public void clearController() {
        controller = null;
    }

    /**
     * Text-only replies get full-width text, no voice bar and no background, then return early.
     * The voice path below sets these properties again, because rows are recycled between the two
     * kinds.
     */
    private void onHandlePtt(ViewHolder holder, final ForumsReplyEntity entity, final int position) {
        if (TextUtils.isEmpty(entity.pic) || !entity.pic.endsWith(".amr")) {
            holder.rl_voice.setVisibility(View.GONE);
            holder.tv_reply.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            holder.tv_reply.setOnClickListener(new ReplyListener(entity, position));
            holder.tv_reply.setMovementMethod(LinkMovementClickMethod.getInstance());
            holder.ll_bg.setBackgroundResource(0);
            return;
        }

        // Wrapping the text width leaves room for the voice bar in the same row. The whole
        // background area also answers taps with the reply action.
        holder.tv_reply.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        holder.tv_reply.setOnClickListener(new ReplyListener(entity, position));
        holder.rl_voice.setVisibility(View.VISIBLE);
        holder.ll_bg.setOnClickListener(new ReplyListener(entity, position));
        holder.ll_bg.setBackgroundResource(R.drawable.sel_bg_white_circle_reply);

        // The local file path is derived from the pic URL. Whether that file exists decides
        // between the playable state and the download state.
        final String ptt = FileUtil.getPathFromUrl(entity.pic);
        final File f = new File(ptt);
        if (f.exists()) {
            int size = HiAudioPlayer.getAttSize(ptt);
            holder.tv_ptt_length.setText(size + context.getString(R.string.media_ptt_time));
            holder.icon_recive_horn_nor.setVisibility(View.VISIBLE);
            holder.progress_circular.setVisibility(View.GONE);

            // The horn's background must be an AnimationDrawable. It runs only while this file is
            // playing; otherwise it is reset to frame 0, so a recycled row does not keep another
            // row's animation.
            AnimationDrawable anim = (AnimationDrawable) holder.icon_recive_horn_nor.getBackground();
            if (HiAudioPlayer.getInstance().isPlaying(ptt)) {
                anim.start();
            } else {
                anim.selectDrawable(0);
                anim.stop();
            }

            holder.rl_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HiAudioPlayer.getInstance().isPlaying(ptt)) {
                        HiAudioPlayer.getInstance().stop();
                    } else {
                        HiAudioPlayer.getInstance().play(ptt, HomeworkReplyAdapter.this);
                    }

                    // Rebinds every row so that each horn animation matches the player's new
                    // state.
                    HomeworkReplyAdapter.this.notifyDataSetChanged();
                }
            });
        } else {
            holder.tv_ptt_length.setText("");
            holder.progress_circular.setVisibility(View.VISIBLE);
            holder.icon_recive_horn_nor.setVisibility(View.GONE);

            // While the file is absent, a download starts on each bind of this row. Its callback
            // rebinds the list, and the next bind finds the file and shows the playable state.
            DownloadAmrTask task = new DownloadAmrTask(ptt, new SimpleCallback() {
                @Override
                public void onCallback(Object object) {
                    HomeworkReplyAdapter.this.notifyDataSetChanged();
                }
            });
            task.execute(entity.pic);

            // Clears any play listener left on a recycled row, so tapping during the download does
            // nothing.
            holder.rl_voice.setOnClickListener(null);
        }
    }

    // 用于点击名字跳转
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;
        private long uid;

        public Clickable(View.OnClickListener l, long uid) {
            this.uid = uid;
            mListener = l;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Uses the paint's link color, which setColor in the adapter can change, and drops the
            // default underline.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // The wrapped listener receives only the View, so the uid travels as its tag.
            // onClickListener reads it back as a Long.
            widget.setTag(uid);
            mListener.onClick(widget);
        }
    }

    // 回复
    public class ReplyListener implements View.OnClickListener {

        private ForumsReplyEntity comment;
        private int position;

        public ReplyListener(ForumsReplyEntity comment, int position) {
            this.comment = comment;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Compares the reply's author with the logged-in uid. Other users' replies open a
            // reply to them, while one's own reply offers deletion.
            if (comment.uid != ConfigDao.getInstance().getUID()) {
                if (hasReplyContent) {
                    // If the SendView reports typed content, onSendOver runs before the reply
                    // target is switched.
                    send_view.onSendOver();
                }
                send_view.onCircleReplyItemClick(comment.uid, comment.username, comment.pid);
            } else {
                Dialog dialog = CustomDialog.createCustomDialogCommon(context, "是否删除该条回复?",
                        "是", "否", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // 12345: confirm button of the common dialog
                                if (which == 12345) {
                                    delReply(comment.pid, comments.list, position);
                                }
                                dialog.dismiss();
                            }
                        }
                );
                dialog.show();
            }
        }
    }

    /**
     * Caches the row's child views once per inflated row, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView tv_reply;
        ImageView iv_line_reply;
        LinearLayout rl_voice;
        TextView tv_ptt_length;
        ProgressBar progress_circular;
        ImageView icon_recive_horn_nor;
        LinearLayout ll_bg;

        public ViewHolder(View convertView) {
            tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
            iv_line_reply = (ImageView) convertView.findViewById(R.id.iv_line_reply);
            rl_voice = (LinearLayout) convertView.findViewById(R.id.rl_voice);
            tv_ptt_length = (TextView) convertView.findViewById(R.id.tv_ptt_length);
            progress_circular = (ProgressBar) convertView.findViewById(R.id.progress_circular);
            icon_recive_horn_nor = (ImageView) convertView.findViewById(R.id.icon_recive_horn_nor);
            ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag must be the Long uid set by Clickable.onClick; any other tag would fail this
            // cast. FLAG_ACTIVITY_CLEAR_TOP reuses an existing profile screen in the task rather
            // than stacking another.
            long uid = (Long) v.getTag();

            Intent intent = new Intent(context, UserProfileActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("extra_uid_prifile", uid);
            context.startActivity(intent);
        }
    };
}
