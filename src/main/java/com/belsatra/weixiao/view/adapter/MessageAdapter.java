/*
 * Adapter for a chat message list that renders one ArrayList of MessageEntity rows as date
 * headers, incoming bubbles or outgoing bubbles. Every row inflates the same layout, which holds
 * all three sections. getView picks the visible section, and bindView fills it through BodyHolder,
 * which points a shared set of fields at either the incoming or the outgoing views. The
 * synchronized mutators edit the list by msgid and keep time bars (type -1) consistent through
 * MsgV1Controller before notifying the view. Taps on a message body play audio through
 * HiAudioPlayer or open an image pager. Long presses open a copy/delete dialog, and the delete
 * path goes through MsgV1Controller.
 */
package com.belsatra.weixiao.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.MsgV1Controller;
import com.belsatra.weixiao.controller.custom.UserProfileController;
import com.belsatra.weixiao.controller.media.HiAudioPlayer;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.MessageEntity;
import com.belsatra.weixiao.model.jentity.UserProfileMiniEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.CustomPopupMenu;
import com.belsatra.weixiao.view.customview.SendMessageView;
import com.belsatra.weixiao.view.customview.SmileyParser;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
    /**
     * The three view type values must stay within 0..getViewTypeCount()-1, which is 0..2.
     */
    public static final int TYPE_BODY_INCOMING = 1;
    public static final int TYPE_BODY_OUTGOING = 2;
    private static final int TYPE_HEADER = 0;
    /**
     * Time in milliseconds of the last accepted avatar long press; it starts at 0, so the first
     * long press is always accepted.
     */
    private long addAtTime = 0;
    /**
     * Holds the most recent dialog built by showPopMenu; each call replaces it.
     */
    Dialog dialog;

    private CustomPopupMenu popupDown;
    private CustomPopupMenu popup;

    /**
     * May be null, in which case a long press on an avatar does nothing.
     */
    private SendMessageView sendMessageView;

    /**
     * The list passed to setListData is kept by reference, so the caller and this adapter work on
     * the same ArrayList until updateMsgStatus swaps in the result of checkData.
     */
    private ArrayList<MessageEntity> mListData;
    private LayoutInflater mInflater;
    /**
     * One shared pulse from alpha 0.2 to 0.99 over 1000 ms, reversing and repeating without end
     * (-1), used on voice rows that are not ready to play.
     */
    private AlphaAnimation animation;
    private Context mContext;

    public MessageAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        animation = new AlphaAnimation(0.2F, 0.99F);
        animation.setDuration(1000L);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(-1);
    }

    /**
     * Loads the user's own avatar only when a positive UID is stored; otherwise the ImageView
     * keeps whatever it showed before.
     */
    private void setMyAvatar(ImageView iv) {
        if (ConfigDao.getInstance().getUID() > 0) {
            AccountController.setAvatar(mContext, iv);
        }
    }

    public void setSendMessageView(SendMessageView sendMessageView) {
        this.sendMessageView = sendMessageView;
    }

    /**
     * A null argument keeps the current list, but the view is still notified so it redraws.
     */
    public synchronized void setListData(ArrayList<MessageEntity> msg) {
        if (msg != null) {
            this.mListData = msg;
        }
        notifyDataSetChanged();
    }

    /**
     * Upserts by msgid and returns the live list, not a copy, so callers that keep the result see
     * later changes.
     */
    public synchronized ArrayList<MessageEntity> addMessage(MessageEntity msg) {
        if (mListData == null) {
            mListData = new ArrayList<MessageEntity>();
        }

        int index = getMessageIndex(msg);

        // For a new message, the newest existing time bar is found first, so checkAndAddTimeBar
        // can decide whether a fresh bar must go in ahead of the message. Adding the message first
        // would put any new bar after it.
        if (index == -1) {
            MessageEntity latesMessageEntity = getLatesMessageEntityTimeBar();

            // 检查时间条,必须在add之前
            MsgV1Controller.getInstance().checkAndAddTimeBar(msg, latesMessageEntity, mListData);
            // 添加消息
            mListData.add(msg);

        } else {
            // A known msgid replaces the entry in place, so a resent or updated message keeps its
            // position and no time bar is added.
            mListData.set(index, msg);
        }

        notifyDataSetChanged();
        return mListData;
    }

    /**
     * Linear scan from the front that compares msgid with ==; it returns the first match or -1,
     * and also -1 when the list or the message is null.
     */
    private int getMessageIndex(MessageEntity msg) {
        if (mListData == null || msg == null) {
            return -1;
        }

        int index = 0;

        for (MessageEntity item : mListData) {
            if (msg.msgid == item.msgid) {
                return index;
            }

            index++;
        }

        return -1;
    }

    /**
     * Walks backwards so the time bar closest to the end wins, for example index 4 in [bar, a, b,
     * bar, c].
     */
    private MessageEntity getLatesMessageEntityTimeBar() {
        if (mListData == null) {
            return null;
        }

        for (int i = mListData.size() - 1; i >= 0; i--) {

            MessageEntity entity = mListData.get(i);

            // type -1 marks a time bar entry
            if (entity.type == -1) {
                return entity;
            }
        }

        return null;
    }

    /**
     * Returns the time bar just before a message only when removing that message would leave the
     * bar with nothing under it, that is, when the message is last or the next entry is also a
     * bar. For [bar0, A, bar1, B], removing B gives bar1 (B is last) and removing A gives bar0
     * (bar1 follows A). For [bar0, A, B], removing A gives null.
     */
    private MessageEntity getNexMessageEntityTimeBar(MessageEntity currMsg) {
        if (mListData == null || currMsg == null) {
            return null;
        }

        // Scans from the end, so with duplicate msgids the last occurrence decides.
        for (int i = mListData.size() - 1; i >= 0; i--) {

            MessageEntity msg = mListData.get(i);

            if (msg.msgid == currMsg.msgid) {

                // A message at index 0 has no bar above it.
                if ((i - 1) < 0) {
                    return null;
                }

                MessageEntity entity = mListData.get(i - 1);

                if (entity.type != -1) {
                    return null;
                }

                if (i + 1 < mListData.size()) {
                    MessageEntity nextEntity = mListData.get(i + 1);

                    if (nextEntity.type != -1) {
                        entity = null;
                    }
                }

                return entity;
            }
        }

        return null;
    }

    /**
     * Replaces the first entry with the same msgid. Afterwards the whole list is passed through
     * checkData and the field is reassigned, so earlier references from addMessage or remove may
     * no longer be the adapter's list.
     */
    public synchronized void updateMsgStatus(MessageEntity msg) {
        if (mListData == null || msg == null) {
            return;
        }

        for (int i = 0; i < mListData.size(); i++) {
            MessageEntity m = mListData.get(i);

            if (m.msgid == msg.msgid) {
                mListData.set(i, msg);
                break;
            }
        }
        mListData = MsgV1Controller.getInstance().checkData(mListData);
        notifyDataSetChanged();
    }

    /**
     * Unlike the other mutators, this does not call notifyDataSetChanged, so the row stays on
     * screen until something else notifies the adapter.
     */
    public synchronized ArrayList<MessageEntity> remove(MessageEntity msg) {
        if (mListData == null || mListData.isEmpty() || msg == null) {
            return mListData;
        }

        // The orphaned bar must be looked up before the message is removed, because the lookup
        // depends on the message's neighbours.
        MessageEntity title = getNexMessageEntityTimeBar(msg);

        int index = getMessageIndex(msg);

        if (index >= 0) {
            mListData.remove(index);
        }

        if (title != null) {
            // Removal by object goes through equals and drops the first matching entry.
            mListData.remove(title);
        }
        return mListData;
    }

    /**
     * Returns the last row, which can be a time bar rather than a real message.
     */
    public synchronized MessageEntity getLatesMessageEntity() {
        if (mListData == null || mListData.isEmpty()) {
            return null;
        }

        return mListData.get(mListData.size() - 1);
    }

    @Override
    public int getCount() {
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions and a missing list yield null instead of throwing.
        if (mListData != null && position >= 0 && position < mListData.size()) {
            return mListData.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows are inserted or removed above.
        return position;
    }

    /**
     * Type -1 (time bar) and any type above 2 render as headers; types 0 to 2 become bubbles,
     * split by isSend(). A position past the end returns -1.
     */
    @Override
    public int getItemViewType(int position) {
        int type = -1;

        if (position < mListData.size()) {
            MessageEntity msg = mListData.get(position);
            if (msg.type == -1 || msg.type > 2) {
                type = TYPE_HEADER;
            } else if (msg.isSend()) {
                type = TYPE_BODY_OUTGOING;
            } else {
                type = TYPE_BODY_INCOMING;
            }

        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Because every type inflates the same layout, a recycled view can serve any type; each call
     * resets the visibility of all three sections.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageEntity msg = (MessageEntity) getItem(position);

        int itemType = getItemViewType(position);
        BodyHolder holder;

        if (convertView == null) {
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied.
            convertView = mInflater.inflate(R.layout.item_group_message, null);
            holder = new BodyHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (BodyHolder) convertView.getTag();

        // bindView runs for header rows too, filling the hidden bubble views as well.
        bindView(holder, msg, position);

        switch (itemType) {
            case TYPE_HEADER:
                // Time bars show their formatted time, while other header types (type > 2) show
                // the message text itself.
                if (msg.type == -1) {
                    holder.tvDate.setText(msg.formateTime);
                } else {
                    holder.tvDate.setText(msg.message);
                }

                holder.ll_date.setVisibility(View.VISIBLE);
                holder.rl_message_in.setVisibility(View.GONE);
                holder.rl_message_out.setVisibility(View.GONE);
                break;
            case TYPE_BODY_INCOMING:
                holder.ll_date.setVisibility(View.GONE);
                holder.rl_message_in.setVisibility(View.VISIBLE);
                holder.rl_message_out.setVisibility(View.GONE);
                break;
            case TYPE_BODY_OUTGOING:
                holder.ll_date.setVisibility(View.GONE);
                holder.rl_message_in.setVisibility(View.GONE);
                holder.rl_message_out.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

        return convertView;
    }

    /**
     * Holds both the incoming (_in) and outgoing (_out) view sets plus unsuffixed fields that
     * setHolder points at one of them. tvName exists only for incoming rows, and iv_amr_new is
     * looked up only on the incoming side.
     */
    static final class BodyHolder {
        // base
        TextView tvDate;
        LinearLayout ll_date;

        RelativeLayout rl_message_in;
        RelativeLayout rl_message_out;
        LinearLayout layouMsgBody, layouMsgBody_in, layouMsgBody_out;
        TextView tvName, tvName_in;

        LinearLayout llText, llText_in, llText_out;
        TextView tvMsgBody, tvMsgBody_in, tvMsgBody_out;
        TextView tvMsgBodyEvent, tvMsgBodyEvent_in, tvMsgBodyEvent_out;
        ImageView ivMsgBodyEvent, ivMsgBodyEvent_in, ivMsgBodyEvent_out, iv_amr_new;
        ImageView ivMsgBody, ivMsgBody_in, ivMsgBody_out;
        ImageView ivImageMasking, ivImageMasking_in, ivImageMasking_out;
        ImageView ivShapeMask, ivShapeMask_in, ivShapeMask_out;

        ImageView ivFailed, ivFailed_in, ivFailed_out;
        ImageView ivSuccess, ivSuccess_in, ivSuccess_out;

        FrameLayout flAvatar, flAvatar_in, flAvatar_out;
        ImageView ivAvatar, ivAvatar_in, ivAvatar_out;
        View view;

        ProgressBar pbText, pbText_in, pbText_out;
        ProgressBar pbImage, pbImage_in, pbImage_out;
        ImageView ivVoiceHorn, ivVoiceHorn_in, ivVoiceHorn_out;
        LinearLayout llVoiceLength, llVoiceLength_in, llVoiceLength_out;
        TextView tvVoiceLength, tvVoiceLength_in, tvVoiceLength_out;

        /**
         * Looks up every view once per inflated row, so later binds avoid repeated findViewById
         * calls.
         */
        public BodyHolder(View convertView) {
            view = convertView;
            // base
            tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            ll_date = (LinearLayout) convertView.findViewById(R.id.ll_date);

            rl_message_in = (RelativeLayout) convertView.findViewById(R.id.rl_message_in);
            rl_message_out = (RelativeLayout) convertView.findViewById(R.id.rl_message_out);

            // in
            layouMsgBody_in = (LinearLayout) convertView.findViewById(R.id.ll_msg_body_in);
            tvName_in = (TextView) convertView.findViewById(R.id.tv_name_in);
            llText_in = (LinearLayout) convertView.findViewById(R.id.ll_text_in);
            tvMsgBody_in = (TextView) convertView.findViewById(R.id.tv_msg_in);
            tvMsgBodyEvent_in = (TextView) convertView.findViewById(R.id.tv_msg_event_in);
            ivMsgBodyEvent_in = (ImageView) convertView.findViewById(R.id.iv_msg_event_in);
            iv_amr_new = (ImageView) convertView.findViewById(R.id.iv_amr_new);
            ivMsgBody_in = (ImageView) convertView.findViewById(R.id.iv_photo_in);
            ivImageMasking_in = (ImageView) convertView.findViewById(R.id.iv_photo_masking_in);
            ivShapeMask_in = (ImageView) convertView.findViewById(R.id.iv_shape_mask_in);

            ivFailed_in = (ImageView) convertView.findViewById(R.id.iv_send_failed_in);
            ivSuccess_in = (ImageView) convertView.findViewById(R.id.iv_send_success_in);

            flAvatar_in = (FrameLayout) convertView.findViewById(R.id.fl_avatar_in);
            ivAvatar_in = (ImageView) convertView.findViewById(R.id.iv_avatar_in);

            pbText_in = (ProgressBar) convertView.findViewById(R.id.progress_circular_in);
            pbImage_in = (ProgressBar) convertView.findViewById(R.id.pb_msg_img_in);
            ivVoiceHorn_in = (ImageView) convertView.findViewById(R.id.icon_recive_horn_nor_top_in);
            llVoiceLength_in = (LinearLayout) convertView.findViewById(R.id.ll_voice_length_in);
            tvVoiceLength_in = (TextView) convertView.findViewById(R.id.tv_ptt_length_in);

            // out
            layouMsgBody_out = (LinearLayout) convertView.findViewById(R.id.ll_msg_body);
            llText_out = (LinearLayout) convertView.findViewById(R.id.ll_text_out);
            tvMsgBody_out = (TextView) convertView.findViewById(R.id.tv_msg);
            tvMsgBodyEvent_out = (TextView) convertView.findViewById(R.id.tv_msg_event);
            ivMsgBodyEvent_out = (ImageView) convertView.findViewById(R.id.iv_msg_event);
            ivMsgBody_out = (ImageView) convertView.findViewById(R.id.iv_photo);
            ivImageMasking_out = (ImageView) convertView.findViewById(R.id.iv_photo_masking);
            ivShapeMask_out = (ImageView) convertView.findViewById(R.id.iv_shape_mask_out);

            ivFailed_out = (ImageView) convertView.findViewById(R.id.iv_send_failed);
            ivSuccess_out = (ImageView) convertView.findViewById(R.id.iv_send_success);

            flAvatar_out = (FrameLayout) convertView.findViewById(R.id.fl_avatar);
            ivAvatar_out = (ImageView) convertView.findViewById(R.id.iv_avatar);

            pbText_out = (ProgressBar) convertView.findViewById(R.id.progress_circular);
            pbImage_out = (ProgressBar) convertView.findViewById(R.id.pb_msg_img);
            ivVoiceHorn_out = (ImageView) convertView.findViewById(R.id.icon_recive_horn_nor_top);
            llVoiceLength_out = (LinearLayout) convertView.findViewById(R.id.ll_voice_length);
            tvVoiceLength_out = (TextView) convertView.findViewById(R.id.tv_ptt_length);
        }

        /**
         * Must run before any unsuffixed field is used. The outgoing branch leaves tvName
         * unchanged, because the name label is only shown on the incoming side.
         */
        private void setHolder(boolean isIn) {
            if (isIn) {
                layouMsgBody = layouMsgBody_in;
                tvName = tvName_in;

                llText = llText_in;
                tvMsgBody = tvMsgBody_in;
                tvMsgBodyEvent = tvMsgBodyEvent_in;
                ivMsgBodyEvent = ivMsgBodyEvent_in;
                ivMsgBody = ivMsgBody_in;
                ivImageMasking = ivImageMasking_in;

                ivShapeMask = ivShapeMask_in;

                ivSuccess = ivSuccess_in;
                ivFailed = ivFailed_in;

                pbText = pbText_in;
                pbImage = pbImage_in;
                flAvatar = flAvatar_in;
                ivAvatar = ivAvatar_in;

                ivVoiceHorn = ivVoiceHorn_in;
                llVoiceLength = llVoiceLength_in;
                tvVoiceLength = tvVoiceLength_in;
            } else {
                layouMsgBody = layouMsgBody_out;

                llText = llText_out;
                tvMsgBody = tvMsgBody_out;
                tvMsgBodyEvent = tvMsgBodyEvent_out;
                ivMsgBodyEvent = ivMsgBodyEvent_out;

                ivMsgBody = ivMsgBody_out;
                ivImageMasking = ivImageMasking_out;
                ivShapeMask = ivShapeMask_out;

                ivSuccess = ivSuccess_out;
                ivFailed = ivFailed_out;

                pbText = pbText_out;
                pbImage = pbImage_out;
                flAvatar = flAvatar_out;
                ivAvatar = ivAvatar_out;

                ivVoiceHorn = ivVoiceHorn_out;
                llVoiceLength = llVoiceLength_out;
                tvVoiceLength = tvVoiceLength_out;
            }
        }
    }

    /**
     * Points the holder at the right side, then sets avatar and name, status indicators,
     * type-specific content and listeners. Rows are recycled, so each visible state has to be set
     * here again, and listeners are rebuilt on every bind to capture the current msg.
     */
    private void bindView(BodyHolder holder, final MessageEntity msg, final int position) {
        holder.setHolder(!msg.isSend());

        // Avatar and name are only touched when uid is positive; otherwise the recycled views keep
        // their previous contents.
        if (msg.uid > 0) {
            if (msg.isSend()) {
                setMyAvatar(holder.ivAvatar);
                holder.ivAvatar.setOnClickListener(null);
                holder.ivAvatar.setOnLongClickListener(null);
            } else {
                // The profile is looked up by uid and sid, and its avatar and name are used
                // directly.
                final UserProfileMiniEntity userProfileMiniEntity = UserProfileController.getInstance().getProfile(msg.uid,
                        0, msg.sid);
                String avatar = userProfileMiniEntity.avatar;
                AccountController.setAvatar(mContext, holder.ivAvatar, avatar, msg.uid, msg.sid);

                // When msg.gid is positive, a long press on the sender's avatar inserts an
                // @mention and the sender name is shown above the bubble.
                if (msg.gid > 0) {
                    holder.ivAvatar.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View view) {
                            long time = System.currentTimeMillis();
                            // Accepts at most one @ insertion per 3000 ms, for example a press at
                            // 10000 ms is taken, one at 12000 ms is ignored and one at 13001 ms is
                            // taken.
                            if (time > addAtTime + 3000) {
                                addAtTime = time;
                                if (sendMessageView != null) {
                                    sendMessageView.addAt(userProfileMiniEntity.name);

                                }
                            }
                            // Returns true even when throttled, so the long press is always
                            // consumed.
                            return true;
                        }
                    });
                    String name;
                    // The sname is appended in brackets only when the message's sid differs from
                    // MainConfig.sid and sname is not empty. For example, name "Ann" with sname
                    // "B2" shows "Ann[B2]".
                    if (!MainConfig.sid.equals(msg.sid) && !StringUtil.isEmpty(msg.sname)) {
                        name = userProfileMiniEntity.name + "[" + msg.sname + "]";
                    } else {
                        name = userProfileMiniEntity.name;
                    }
                    holder.tvName.setText(name);
                    holder.tvName.setVisibility(View.VISIBLE);
                } else {
                    holder.ivAvatar.setOnLongClickListener(null);
                    holder.tvName.setVisibility(View.GONE);
                }
            }
        }

        // Status drives the progress and failure indicators. 0 and 4 clear them, 1 and 5 show
        // progress, 2 clears them and sets the normal bubble background, and 3 (failed) shows the
        // retry icon and the failure background.
        switch (msg.status) {
            case 0:
            case 4:
                holder.pbText.setVisibility(View.INVISIBLE);
                holder.pbImage.setVisibility(View.GONE);
                holder.ivImageMasking.setVisibility(View.GONE);

                holder.ivFailed.setVisibility(View.GONE);
                break;
            case 1:
            case 5:
                // Status 1 or 5 triggers checkMsgStatus on every bind of that row.
                MsgV1Controller.getInstance().checkMsgStatus(msg);
                // Images (type 1) show the progress bar over a dimming mask; other types show the
                // small circular spinner instead.
                if (msg.type == 1) {
                    holder.pbImage.setVisibility(View.VISIBLE);
                    holder.pbText.setVisibility(View.INVISIBLE);
                    holder.ivImageMasking.setVisibility(View.VISIBLE);
                } else {
                    holder.pbImage.setVisibility(View.GONE);
                    holder.pbText.setVisibility(View.VISIBLE);
                    holder.ivImageMasking.setVisibility(View.GONE);
                }
                holder.ivFailed.setVisibility(View.GONE);

                holder.llVoiceLength.setBackgroundResource(msg.isSend() ? R.drawable.bg_send_wl
                        : R.drawable.bg_receive_wl);
                holder.llText.setBackgroundResource(msg.isSend() ? R.drawable.bg_send_wl
                        : R.drawable.bg_receive_wl);
                break;
            case 2:
                holder.pbText.setVisibility(View.INVISIBLE);
                holder.pbImage.setVisibility(View.GONE);
                holder.ivImageMasking.setVisibility(View.GONE);

                holder.ivFailed.setVisibility(View.GONE);

                holder.llVoiceLength.setBackgroundResource(msg.isSend() ? R.drawable.bg_send_wl
                        : R.drawable.bg_receive_wl);
                holder.llText.setBackgroundResource(msg.isSend() ? R.drawable.bg_send_wl
                        : R.drawable.bg_receive_wl);
                break;
            // send failed
            case 3:
                // For a failed message the mask covers an image but not text; other types leave
                // the mask as it was.
                if (msg.type == 0) {
                    holder.ivImageMasking.setVisibility(View.GONE);
                } else if (msg.type == 1) {
                    holder.ivImageMasking.setVisibility(View.VISIBLE);
                }
                holder.pbText.setVisibility(View.INVISIBLE);
                holder.pbImage.setVisibility(View.GONE);

                holder.ivFailed.setVisibility(View.VISIBLE);

                holder.llVoiceLength.setBackgroundResource(R.drawable.bg_send_fail_wl);
                holder.llText.setBackgroundResource(R.drawable.bg_send_fail_wl);
                break;
            default:
                break;
        }

        // Cleared here and shown again only by setAmrUI, for a ready incoming voice message with
        // amrRead > 0.
        if (holder.iv_amr_new != null) {
            holder.iv_amr_new.setVisibility(View.GONE);
        }
        // Resets what setAmrUI may change (disabled body, visible length bar, running pulse), so a
        // recycled row that last showed a pending voice message starts clean.
        holder.layouMsgBody.setEnabled(true);
        holder.llVoiceLength.setVisibility(View.GONE);
        holder.llVoiceLength.clearAnimation();

        // 0: text, 1: image, 2: audio
        switch (msg.type) {
            case 0:
                // Smiley spans are applied after setText, because they work on the text already in
                // the TextView.
                holder.tvMsgBody.setText(msg.message);
                SmileyParser.getInstance().addSmileySpans(holder.tvMsgBody);
                if (msg.isSend()) {
                    // Outgoing text is white and incoming text black, to contrast with the two
                    // bubble backgrounds.
                    holder.tvMsgBody.setTextColor(mContext.getResources().getColor(R.color.white_6_ffffff));
                } else {
                    holder.tvMsgBody.setTextColor(mContext.getResources().getColor(R.color.black));
                }

                holder.llText.setVisibility(View.VISIBLE);
                holder.tvMsgBody.setVisibility(View.VISIBLE);
                holder.ivMsgBody.setVisibility(View.GONE);
                holder.ivShapeMask.setVisibility(View.GONE);
                holder.tvMsgBodyEvent.setVisibility(View.GONE);
                holder.ivMsgBodyEvent.setVisibility(View.GONE);
                holder.tvVoiceLength.setVisibility(View.GONE);

                break;

            case 1:
                holder.ivMsgBody.setVisibility(View.VISIBLE);
                holder.ivShapeMask.setVisibility(View.VISIBLE);
                holder.llText.setVisibility(View.GONE);
                holder.tvMsgBody.setVisibility(View.GONE);
                holder.llVoiceLength.setVisibility(View.GONE);

                // Uses the remote url when present, else the local path, so an image still sending
                // shows from disk. Glide centre-crops it into the bubble.
                String url = msg.url;
                if (StringUtil.isEmpty(url)) {
                    url = msg.path;
                }
                Glide.with(mContext).load(url).centerCrop().into(holder.ivMsgBody);

                holder.tvMsgBodyEvent.setVisibility(View.GONE);
                holder.ivMsgBodyEvent.setVisibility(View.GONE);
                holder.tvVoiceLength.setVisibility(View.GONE);

                break;
            case 2:
                holder.ivMsgBody.setVisibility(View.GONE);
                holder.ivShapeMask.setVisibility(View.GONE);
                holder.llText.setVisibility(View.GONE);
                holder.tvMsgBody.setVisibility(View.GONE);
                holder.llVoiceLength.setVisibility(View.VISIBLE);
                // setAmrUI fills the voice bar and decides whether the row can be tapped.
                setAmrUI(holder, msg);
                break;
        }
        // The retry listener is set on every row, but it only matters where status 3 made the
        // failure icon visible. It retries by msgid.
        holder.ivFailed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MsgV1Controller.getInstance().retrySendMsg(msg.msgid);
            }
        });
        // 点击消息: 语音播放, 图片查看
        holder.layouMsgBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only voice (2) and image (1) react to a tap; text taps do nothing.
                switch (msg.type) {
                    case 2:
                        onClickAmrItem(msg);
                        break;
                    case 1:
                        // Records a usage hit before opening the image pager.
                        UsageReportManager.getInstance().putHit(UsageConstant.ID_SHOW_ZOOM_PIC);
                        gotoImageView(msg);
                        break;
                }
            }
        });
        // 长按显示菜单
        holder.tvMsgBody.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopMenu(msg);
                // Returns false, so this long click is reported as not consumed, unlike the bubble
                // listener below, which returns true.
                return false;
            }
        });

        holder.layouMsgBody.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopMenu(msg);
                return true;
            }
        });
    }

    /**
     * Sizes the voice bar from msg.size, then chooses among three states: outgoing, ready incoming
     * (amrStatus 1), and pending incoming.
     */
    private void setAmrUI(BodyHolder holder, MessageEntity msg) {
        msg.checkAmr(this);

        // Widths are in dp-like units times density. Sizes 1 to 10 grow by 10 per step (size 5
        // gives 100), larger sizes by 1 per step (size 30 gives 170), capped at 200 (reached at
        // size 60). A size of 0 or less gives 70 and hides the length label. At density 2.0, size
        // 5 gives 200 x 84 px.
        float density = ConfigDao.getInstance().getDensity();
        holder.tvVoiceLength.setText(msg.size + "\"");
        holder.tvVoiceLength.setVisibility(View.VISIBLE);

        float weight;
        if (msg.size <= 0) {
            weight = 70;
            holder.tvVoiceLength.setVisibility(View.GONE);
        } else if (msg.size <= 10) {
            weight = 50 + msg.size * 10;
        } else {
            weight = 50 + 100 + msg.size - 10;
        }

        if (weight > 200) {
            weight = 200;
        }
        int height = (int) (42 * density);
        int width = (int) (weight * density);

        holder.llVoiceLength.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        // Outgoing voice is always playable. The horn animates only while HiAudioPlayer reports
        // this msg.path as playing.
        if (msg.isSend()) {
            stopAlphaAnimation(holder.llVoiceLength);
            holder.layouMsgBody.setEnabled(true);
            holder.ivVoiceHorn.setVisibility(View.VISIBLE);
            if (HiAudioPlayer.getInstance().isPlaying(msg.path)) {
                startAnimation(holder.ivVoiceHorn);
            } else {
                stopAnimation(holder.ivVoiceHorn);
            }
        } else if (msg.amrStatus == 1) {
            stopAlphaAnimation(holder.llVoiceLength);
            holder.layouMsgBody.setEnabled(true);
            holder.ivVoiceHorn.setVisibility(View.VISIBLE);
            if (HiAudioPlayer.getInstance().isPlaying(msg.path)) {
                startAnimation(holder.ivVoiceHorn);
            } else {
                stopAnimation(holder.ivVoiceHorn);
            }
            // The new-voice badge shows for incoming voice while amrRead is positive;
            // onClickAmrItem calls readAmr in the same case.
            if (holder.iv_amr_new != null && !msg.isSend()) {
                if (msg.amrRead > 0) {
                    holder.iv_amr_new.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Not ready: the bar pulses, horn and length are hidden, and the body is disabled so
            // taps do nothing until a later bind finds amrStatus 1.
            startAlphaAnimation(holder.llVoiceLength);
            holder.iv_amr_new.setVisibility(View.GONE);
            holder.tvVoiceLength.setVisibility(View.GONE);
            holder.ivVoiceHorn.setVisibility(View.GONE);
            holder.layouMsgBody.setEnabled(false);
        }
    }

    /**
     * The same Animation instance is shared by every pulsing row, so they all pulse in step.
     */
    private void startAlphaAnimation(View view) {
        view.startAnimation(animation);
    }

    private void stopAlphaAnimation(View view) {
        view.clearAnimation();
    }

    /**
     * The horn's background must be an AnimationDrawable, or this cast throws; a null background
     * is skipped.
     */
    private void startAnimation(View view) {
        AnimationDrawable animation = (AnimationDrawable) view.getBackground();

        if (animation != null && !animation.isRunning()) {
            animation.start();
        }
    }

    private void stopAnimation(View view) {
        AnimationDrawable animation = (AnimationDrawable) view.getBackground();

        if (animation != null && animation.isRunning()) {
            // Jumps back to the first frame before stopping, so an idle horn does not freeze
            // mid-animation.
            animation.selectDrawable(0);
            animation.stop();
        }
    }

    /**
     * Checks in order: no url shows a short toast, a not-ready status calls checkAmr again, and a
     * ready message toggles playback of the local path.
     */
    private void onClickAmrItem(MessageEntity msg) {
        String url = msg.url;
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showShortToast("没有语音文件");

        } else if (msg.amrStatus != 1) {
            msg.checkAmr(this);
        } else {
            boolean isPlaying = HiAudioPlayer.getInstance().isPlaying(msg.path);

            if (isPlaying) {
                HiAudioPlayer.getInstance().stop();
            } else {
                HiAudioPlayer.getInstance().play(msg.path, this);
            }

            // Playing marks an unread voice message as read through the controller.
            if (msg.amrRead > 0) {
                MsgV1Controller.getInstance().readAmr(msg);
            }

            // Redraws all rows so the horns reflect the new playback state.
            notifyDataSetChanged();
        }
    }

    /**
     * Text gets two entries (index 0 copy, index 1 delete), while image and voice get one (index 0
     * delete). Any other type shows an empty list. The handler below therefore reads `which`
     * together with msg.type.
     */
    public void showPopMenu(final MessageEntity msg) {
        String[] items = {};
        if (msg.type == 0) {
            items = new String[]{"复制", "删除"};
        } else if (msg.type == 2 || msg.type == 1) {
            items = new String[]{"删除"};
        }
        dialog = CustomDialog.createAlertDialog(items, mContext, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before acting, so a delete or copy never runs with it
                // still on screen.
                dialog.dismiss();
                switch (which) {
                    case 0:
                        if (msg.type == 2 || msg.type == 1) {
                            removeCurrMsg(msg);
                        } else {
                            // copy
                            if (msg != null) {
                                BaseActivity.setClipboard(msg.message);
                                ToastUtil.showLongToast("已复制");
                            }
                        }
                        break;
                    case 1:
                        // 删除
                        removeCurrMsg(msg);
                        break;
                }
            }
        });
        dialog.show();
    }

    // 删除聊天内容
    private void removeCurrMsg(MessageEntity mCurrMsg) {
        // Deletion goes through the controller; this adapter's list is not edited here.
        if (mCurrMsg != null) {
            MsgV1Controller.getInstance().delete(mCurrMsg);
        }
    }

    /**
     * Each popup is dismissed only if it exists and is showing.
     */
    private void dismissPop() {
        if (popupDown != null && popupDown.isShowing()) {
            popupDown.dismiss();
        }
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Opens the pager over every image in the list, not just the tapped one. Each entry uses its
     * url or, when that is empty, its local path. imgIndex is the tapped image's position among
     * images only: for [text, imgA, bar, imgB, imgC], tapping imgB gives urls [A, B, C] and index
     * 1. If the msgid is not found, the index stays 0.
     */
    private void gotoImageView(MessageEntity msg) {
        if (msg == null || (StringUtil.isEmpty(msg.url) && StringUtil.isEmpty(msg.path))) {
            return;
        }
        Intent intentImageView = new Intent(mContext, ImagePagerActivity.class);

        ArrayList<String> urls = new ArrayList<String>();
        int index = -1, imgIndex = 0;

        for (MessageEntity item : mListData) {
            if (item.type == 1) {
                if (StringUtil.isEmpty(item.url)) {
                    urls.add(item.path);
                } else {
                    urls.add(item.url);
                }
                index++;
                if (item.msgid == msg.msgid) {
                    imgIndex = index;
                }
            }
        }

        int size = urls.size();
        // Copied into a plain String array, which is passed as the "image_urls" extra, with
        // "image_index" holding the start position.
        String[] finalUrls = new String[size];

        for (int i = 0; i < size; i++) {
            finalUrls[i] = urls.get(i);
        }
        intentImageView.putExtra("image_urls", finalUrls);
        intentImageView.putExtra("image_index", imgIndex);
        mContext.startActivity(intentImageView);
    }
}
