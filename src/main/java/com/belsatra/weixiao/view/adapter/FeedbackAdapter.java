/*
 * Backs a chat-style feedback list. Entries of type -1 are time bars, drawn as date headers, and
 * every other entry is a message bubble laid out as incoming or outgoing by isSend(). Messages
 * enter through setListData, addMessage, updateMsgStatus and onRetryMsgSucc, and every mutator is
 * synchronized on the adapter. setListData, addMessage and updateMsgStatus each end in
 * notifyDataSetChanged. addMessage passes the last time bar and the list to FeedbackController
 * before appending, and remove drops a message together with a bar it would leave with nothing
 * under it. getView picks a holder for each view type and hands message rows to bindView, which
 * sets the avatar, the progress or failure icon, and the text.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.FeedbackController;
import com.belsatra.weixiao.controller.utils.BitmapUtil;
import com.belsatra.weixiao.controller.utils.PictureTools;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.FeedbackEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FeedbackAdapter extends BaseAdapter {

    /**
     * View type numbers returned by getItemViewType; they must stay within 0 to
     * getViewTypeCount()-1 because ListView uses them to index its pools of recycled views.
     */
    private static final int TYPE_HEADER = 0;
    public static final int TYPE_BODY_INCOMING = 1;
    public static final int TYPE_BODY_OUTGOING = 2;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<FeedbackEntity> mListData;

    /**
     * Rounded copy of the app icon, decoded once in the constructor and shared as the avatar of
     * every incoming row, so binding never decodes it again.
     */
    private Bitmap bitmap;

    public FeedbackAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        bitmap = BitmapUtil.createPurgeableBitmap(context.getResources(), R.drawable.icon);
        bitmap = PictureTools.getRoundedBitmap(bitmap);
    }

    /**
     * Fills the view only when a user id above zero is stored; otherwise the ImageView is left
     * unchanged.
     */
    private void setMyAvatar(ImageView iv) {
        if (ConfigDao.getInstance().getUID() > 0) {
            AccountController.setAvatar(mContext, iv);
        }
    }

    /**
     * 设置数据源
     *
     * @param msg 消息列表
     */
    public synchronized void setListData(List<FeedbackEntity> msg) {
        // A null argument keeps the current data, but the change notice is still sent.
        if (msg != null){
            mListData = msg;
        }
        notifyDataSetChanged();
    }

    /**
     * 添加一条消息
     */
    public synchronized void addMessage(FeedbackEntity msg) {
        if (mListData == null) {
            mListData = new ArrayList<FeedbackEntity>();
        }

        // The last time bar is fetched before the append, so the controller sees the list without
        // the new message, and any bar it adds to mListData lands ahead of it.
        FeedbackEntity latestMsg = getLatestMsgTimeBar();
        FeedbackController.getInstance().checkAndAddTimeBar(msg, latestMsg, mListData);

        mListData.add(msg);
        notifyDataSetChanged();
    }

    /**
     * Returns the last time bar entry in the list (type -1).
     */
    private FeedbackEntity getLatestMsgTimeBar() {
        if (mListData == null) {
            return null;
        }
        // Scans backwards, so the first bar found is the last one in the list; returns null when
        // the list holds no bar.
        for (int i = mListData.size() - 1; i >= 0; i--) {
            FeedbackEntity entity = mListData.get(i);
            if (entity.type == -1) {
                return entity;
            }
        }

        return null;
    }

    /**
     * Returns the time bar directly above the given message when no other
     * message follows it, i.e. the bar that would be left empty on removal.
     */
    private FeedbackEntity getNextMsgTimeBar(FeedbackEntity currMsg) {
        if (mListData == null || currMsg == null) {
            return null;
        }
        // Matches by id, not by reference. Example with [bar A, m1, bar B, m2]: for m2, the entry
        // before is bar B and nothing follows, so bar B is returned. For m1, the entry before is
        // bar A and the next is bar B, so bar A is returned. A message at index 0, or one followed
        // by another message, yields null.
        for (int i = mListData.size() - 1; i >= 0; i--) {
            FeedbackEntity msg = mListData.get(i);
            if (msg.id == currMsg.id) {
                if ((i - 1) < 0) {
                    return null;
                }

                FeedbackEntity entity = mListData.get(i - 1);
                if (entity.type != -1) {
                    return null;
                }

                if (i + 1 < mListData.size()) {
                    FeedbackEntity future = mListData.get(i + 1);
                    if (future.type != -1) {
                        return null;
                    }
                }

                return entity;
            }
        }

        return null;
    }

    /**
     * 更新某个消息的状态
     */
    public synchronized void updateMsgStatus(FeedbackEntity msg) {
        if (mListData == null || msg == null) {
            return;
        }

        boolean updated = false;
        // Only the first entry with the same id is replaced. When none matches, the message is
        // appended at the end without the time bar check that addMessage performs.
        for (int i = 0; i < mListData.size(); i++) {
            FeedbackEntity m = mListData.get(i);
            if (m.id == msg.id) {
                mListData.set(i, msg);
                updated = true;
                break;
            }
        }

        if (!updated) {
            mListData.add(msg);
        }

        notifyDataSetChanged();
    }

    /**
     * 消息重发成功
     */
    public synchronized void onRetryMsgSucc(FeedbackEntity msg) {
        if (mListData == null || msg == null) {
            return;
        }

        // The old copy is removed, along with a bar that would be left empty, and the new one is
        // re-added through addMessage so it moves to the end under a time bar. The loop breaks at
        // once because the list was just changed, and iterating it further would throw
        // ConcurrentModificationException.
        for (FeedbackEntity m : mListData) {
            if (m.id == msg.id) {
                remove(m);
                addMessage(msg);
                break;
            }
        }
    }

    /**
     * Removes the message together with its time bar if that bar would be left empty.
     */
    public synchronized void remove(FeedbackEntity msg) {
        if (mListData == null || mListData.isEmpty() || msg == null) {
            return;
        }

        // The bar must be found before the message leaves the list, because getNextMsgTimeBar
        // locates it by the message's position. This method sends no change notice itself, so
        // callers other than onRetryMsgSucc refresh the view.
        FeedbackEntity title = getNextMsgTimeBar(msg);
        mListData.remove(msg);

        if (title != null) {
            mListData.remove(title);
        }
    }

    public synchronized FeedbackEntity getLatestMsg() {
        // Returns the last entry, which may be a time bar rather than a message.
        return ((mListData != null && !mListData.isEmpty()) ? mListData.get(mListData.size() - 1) : null);
    }

    @Override
    public int getCount() {
        return ((mListData != null) ? mListData.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return ((mListData != null && position >= 0 && position < mListData.size()) ? mListData.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id changes whenever entries are inserted or removed above
        // it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Stays -1 for a position past the end; getView then matches no case and returns
        // convertView as given.
        int itemViewType = -1;
        if (position < mListData.size()) {
            FeedbackEntity msg = mListData.get(position);
            itemViewType = (msg.type == -1) ? TYPE_HEADER : ((!msg.isSend()) ? TYPE_BODY_INCOMING : TYPE_BODY_OUTGOING);
        }

        return itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final FeedbackEntity msg = (FeedbackEntity) getItem(position);

        int itemType = getItemViewType(position);
        TitleHolder titleHolder;
        BodyHolder bodyHolder;
        switch (itemType) {
            case TYPE_HEADER:
                // ListView hands back only a view created for the same type as this position, so
                // the tag always holds the holder class built in this branch.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.layout_message_item_title, null);

                    titleHolder = new TitleHolder(convertView);
                    convertView.setTag(titleHolder);
                } else {
                    titleHolder = (TitleHolder) convertView.getTag();
                }

                titleHolder.tvDate.setText(msg.formateTime);
                break;

            case TYPE_BODY_INCOMING:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.layout_feedback_item_body_incoming, null);

                    bodyHolder = new BodyHolder(convertView);
                    convertView.setTag(bodyHolder);
                } else {
                    bodyHolder = (BodyHolder) convertView.getTag();
                }

                // Set on every bind, not only on inflation, because the listener captures this
                // position's msg; a recycled row would otherwise copy the text of the row it came
                // from. Returning false leaves the long click unconsumed.
                convertView.findViewById(R.id.ll_msg_body).setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        BaseActivity.setClipboard(msg.message);
                        ToastUtil.showShortToast("已复制");
                        return false;
                    }
                });

                bindView(bodyHolder, msg, position);
                break;

            case TYPE_BODY_OUTGOING:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.layout_feedback_item_body_outgoing, null);

                    bodyHolder = new BodyHolder(convertView);
                    convertView.setTag(bodyHolder);
                } else {
                    bodyHolder = (BodyHolder) convertView.getTag();
                }

                // Rebound on every bind for the same reason as in the incoming branch.
                convertView.findViewById(R.id.ll_msg_body).setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        BaseActivity.setClipboard(msg.message);
                        ToastUtil.showShortToast("已复制");
                        return false;
                    }
                });

                bindView(bodyHolder, msg, position);
                break;
        }

        return convertView;
    }

    private void bindView(BodyHolder holder, FeedbackEntity msg, int position) {


        // Outgoing rows show the account avatar through setMyAvatar; incoming rows get the shared
        // rounded icon.
        if (msg.isSend()) {
                setMyAvatar(holder.ivAvatar);
        }else {
            holder.ivAvatarIn.setImageBitmap(bitmap);
        }

        // Status 1 and 5 show the spinner, 3 shows the failure icon, and 0, 2 and 4 hide both. Any
        // other value leaves both views as a recycled row had them.
        switch (msg.status) {
            case 0:
            case 4:
                holder.pbText.setVisibility(View.GONE);
                holder.ivFailed.setVisibility(View.GONE);
                break;

            case 1:
            case 5:
                holder.pbText.setVisibility(View.VISIBLE);
                holder.ivFailed.setVisibility(View.GONE);
                break;

            case 2:
                holder.pbText.setVisibility(View.GONE);
                holder.ivFailed.setVisibility(View.GONE);
                break;

            case 3:
                holder.pbText.setVisibility(View.GONE);
                holder.ivFailed.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Only type 0 sets text, white for sent and black for received; for other types the text
        // view keeps its previous content and visibility.
        switch (msg.type) {
            case 0:
                holder.tvMsgBody.setText(msg.message);
                if (msg.isSend()){
                    holder.tvMsgBody.setTextColor(mContext.getResources().getColor(R.color.white_6_ffffff));
                }else {
                    holder.tvMsgBody.setTextColor(mContext.getResources().getColor(R.color.black));
                }
                holder.tvMsgBody.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        holder.ivFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Caches the date view of a time-bar row so that rebinding a recycled header needs no lookup.
     */
    static final class TitleHolder {
        TextView tvDate;

        public TitleHolder(View convertView) {
            tvDate = (TextView) convertView.findViewById(R.id.tv_date);
        }
    }

    static final class BodyHolder {
        TextView tvMsgBody;

        ImageView ivFailed;
        ImageView ivSuccess;

        FrameLayout flAvatar;
        ImageView ivAvatar;
        ImageView ivAvatarIn;

        ProgressBar pbText;

        /**
         * Serves both bubble layouts. An id absent from a layout leaves its field null, and
         * bindView reads ivAvatar only for sent messages and ivAvatarIn only for received ones.
         */
        public BodyHolder(View convertView) {
            tvMsgBody = (TextView) convertView.findViewById(R.id.tv_msg);

            ivFailed = (ImageView) convertView.findViewById(R.id.iv_send_failed);
            ivSuccess = (ImageView) convertView.findViewById(R.id.iv_send_success);

            flAvatar = (FrameLayout) convertView.findViewById(R.id.fl_avatar);
            ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            ivAvatarIn = (ImageView) convertView.findViewById(R.id.iv_avatar_in);

            pbText = (ProgressBar) convertView.findViewById(R.id.progress_circular);

        }
    }
}
