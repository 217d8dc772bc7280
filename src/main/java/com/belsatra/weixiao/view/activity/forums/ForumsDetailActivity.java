/*
 * Shows one forum thread with its replies in a pull-to-refresh list, and lets the user reply,
 * delete their own replies and play the thread's voice note. Loading goes through getData, which
 * asks ForumsController for a page. setView then fills the header (thread) from topEntity and the
 * reply list from the adapter. Replies sent through SendView come back to the callback field and
 * are kept in list_temp until a reload, and their position depends on the server's sort order.
 * isSubordinate, set once from the intent, switches the screen to read-only.
 */
package com.belsatra.weixiao.view.activity.forums;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ForumsController;
import com.belsatra.weixiao.controller.media.HiAudioPlayer;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.DownloadAmrTask;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.HtmlUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.WebViewUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ForumsReplyEntity;
import com.belsatra.weixiao.model.jentity.ForumsReplyListEntity;
import com.belsatra.weixiao.model.jentity.ForumsTopEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;
import com.belsatra.weixiao.view.adapter.ClassForumAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.SendView;
import com.belsatra.weixiao.view.customview.glide.GlideCircleTransform;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 帖子详情
 */
public class ForumsDetailActivity extends BaseActivity {

    private ForumsController controller;
    private ForumsReplyListEntity listEntity;
    private ForumsTopEntity topEntity;
    private ClassForumAdapter adapter;
    private ViewHolder holder;
    private XListView list_view;
    private RelativeLayout rl_loading;
    private View view;

    /**
     * Thread id from the intent, defaulting to 0; it is sent with every detail request and stamped
     * onto new replies as their tid.
     */
    private long forumsId;
    private String sid;
    /**
     * Replies loaded from the server, grown page by page; list_temp holds the replies sent locally
     * in this session.
     */
    private ArrayList<ForumsReplyEntity> list;
    private Dialog loadingDialog;
    /**
     * Paging cursor taken from the last response's posts.last and sent with every load-more
     * request; a refresh (page 0) sends 0 instead.
     */
    private int last;


    /**
     * Updated by SendView's ReplyWatcher; true while the input holds an unsent reply.
     */
    private boolean hasReplyContent;
    private SendView sendView;
    private LinearLayout ll_bg_all;

    /**
     * When true the screen is read-only: item and header taps are ignored, the send bar is hidden
     * and a different usage hit is logged.
     */
    private boolean isSubordinate;

    /**
     * Receives SendView's send result: a ResultEntity carries a server message, a
     * ForumsReplyEntity is the newly created reply, and anything else is shown as a network or
     * server error.
     */
    private SimpleCallback callback = new SimpleCallback() {
        @Override
        public void onCallback(Object data) {
            // The shared loadingDialog was handed to SendView in onCreate and is closed here
            // whatever the outcome.
            loadingDialog.dismiss();
            UsageReportManager.getInstance().putHit(UsageConstant.ID_REPLY_THREAD);
            if (data instanceof ResultEntity) {
                ResultEntity resultEntity = (ResultEntity) data;
                ToastUtil.showShortToast(resultEntity.getMessage());
            } else if (data instanceof ForumsReplyEntity) {
                ForumsReplyEntity entity = (ForumsReplyEntity) data;

                // The returned reply is tied to this thread before it is cached and shown.
                entity.tid = forumsId;

                //1.把录音文件重命名
                String local = sendView.getPttPath();
                // Moving the local recording to the path derived from the reply's URL lets later
                // lookups by that path, like the one onHandleTopPtt does, find the file without
                // downloading it.
                if (!TextUtils.isEmpty(entity.pic) && entity.pic.endsWith(".amr") && !TextUtils.isEmpty(local)) {
                    String newPath = FileUtil.getPathFromUrl(entity.pic);
                    File f = new File(local);
                    if (f.exists()) {
                        f.renameTo(new File(newPath));
                    }
                }
                //2.保存图片
                if (!TextUtils.isEmpty(entity.pic) && !entity.pic.endsWith(".amr")) {
                    // Image attachments (any pic not ending in .amr) are handed to SendView to
                    // save under the returned URL.
                    sendView.saveBitmap(entity.pic);
                }
                sendView.onSendVoiceFinished();
                // Reply numbering follows the running total: with count 5, the new reply becomes 6
                // and its num is the string "6".
                topEntity.count++;
                entity.num = topEntity.count + "";
                // In descending order the newest reply belongs at the top, so it goes to the front
                // of the temporary list; in ascending order it is appended.
                if (order) {
                    list_temp.add(0, entity);
                } else {
                    list_temp.add(entity);
                }
                // The adapter is null when no page has loaded yet, and then the reply is only kept
                // in the temporary list; the scroll call after this block checks for it as well.
                if (adapter != null) {
                    adapter.setOrder(order);
                    adapter.setTempData(list_temp);
                    adapter.setEntity(topEntity);
                    adapter.notifyDataSetChanged();
                }
                sendView.onSendOver();
                hideSoftKeyBoard(ForumsDetailActivity.this);
                // Scrolls to where the new reply landed: a fixed position near the top in
                // descending order, or the adapter's last item in ascending order.
                if (order) {
                    list_view.setSelection(2);
                } else if (adapter != null) {
                    list_view.setSelection(adapter.getCount() - 1);
                }
                //发广播 通知刷新回复
                Intent rIntent = new Intent("action_refresh_reply");
                // Notifies any local receivers registered for action_refresh_reply that a reply
                // was added.
                LocalBroadcastManager.getInstance(ForumsDetailActivity.this).sendBroadcast(rIntent);
            } else {
                ToastUtil.showShortToast(R.string.network_or_server_error);
            }
        }
    };

    /**
     * Replies sent from this screen that are not yet in a server page. setView clears it on each
     * load in ascending order but keeps it in descending order, where its size also shifts the
     * load-more offset.
     */
    private ArrayList<ForumsReplyEntity> list_temp = new ArrayList<ForumsReplyEntity>();
    /**
     * True when the server reports "desc" ordering; it decides where locally sent replies are
     * inserted and how the load-more offset is counted.
     */
    private boolean order = false;

    /**
     * Holds the views of the inflated thread header so setView and onHandleTopPtt can update them
     * without repeated lookups.
     */
    class ViewHolder {
        RelativeLayout rl_top;
        TextView tv_title, tv_time_top, tv_liu_lan_count, tv_ping_lun_count, tv_content_top, tv_name_top;
        //复制
        TextView tv_copy;
        ImageView iv_avatar_top;
        //语音长度
        TextView tv_ptt_length_top;
        //小喇叭
        ImageView icon_recive_horn_nor_top;
        //进度条
        ProgressBar progress_circular_top;
        LinearLayout ll_sender_voice;
        //浏览记录
        RelativeLayout rl_browse_records;
        LinearLayout ll_browse_records;
        GridView gv_viewers;
        TextView tv_browse_count;
        LinearLayout ll_browse_list;

        WebView wv_content_top;
    }

    /**
     * Tapping your own reply offers to delete it, and tapping another user's reply starts a reply
     * to it. Tapping the header row starts a reply to the thread.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            if (isSubordinate) {
                return;
            }
            // The row id is used as the adapter index; a negative id marks the header row rather
            // than a reply.
            int index = (int) id;
            if (index < 0) {
                //贴子
                clickTop();
            } else {
                final ForumsReplyEntity entity = ((ForumsReplyEntity) adapter.getItem(index));
                if(entity!=null) {
                    long myUid = ConfigDao.getInstance().getUID();
                    // Ownership is decided by comparing the stored uid with the reply's uid.
                    if (myUid == entity.uid) {
                        //显示删除对话框
                        CustomDialog.createCustomDialogCommon(ForumsDetailActivity.this,
                                "删除这条回复？", "删除", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialogInterface.dismiss();
                                        if (which == CustomDialog.FIRST_BUTTON_CLICK) {
                                            delReply(entity.pid);
                                        }
                                    }
                                }).show();
                    } else {
                        //有回复权限才能回复
                        if(AccountController.hasPower()){
                            // An unsent draft is closed before SendView switches to replying to
                            // the tapped reply.
                            if (hasReplyContent) {
                                //有未发送的内容时先结束
                                sendView.onSendOver();
                            }
                            sendView.onItemClick(entity);
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView creates list_view and loadingDialog, initData sets
        // isSubordinate, and initHeaderView adds the header before any adapter is set, which older
        // ListView versions require.
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initHeaderView();// 初始化头部view
        rl_loading.setVisibility(View.VISIBLE);
        getData(0);

        // SendView must be set up with the class id, thread id and shared dialog before it can
        // send; its results arrive at the callback field.
        long cid = ConfigDao.getInstance().get_Cid();
        RelativeLayout mRlMediaWapper = (RelativeLayout) findViewById(R.id.inc_media_layout);
        sendView = (SendView) findViewById(R.id.send_view);
        sendView.initView(this, cid, forumsId, loadingDialog,1);
        sendView.setVoiceWapper(mRlMediaWapper);
        sendView.setCallBack(callback);
        sendView.setReplyWatcher(new SendView.ReplyWatcher() {
            @Override
            public void hasContent(boolean hasContent) {
                hasReplyContent = hasContent;
            }
        });

        // The send bar is hidden either without reply permission or in read-only mode.
        if(!AccountController.hasPower()){
            //只要没有权限就不能回复
            sendView.setVisibility(View.GONE);
        }else if(isSubordinate) {
            //是跳转的 隐藏底部布局
            sendView.setVisibility(View.GONE);
        }

        //帖子详情埋点
        if (isSubordinate) {
            UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_SUBORDINATE_FORUM_DETAIL);
        } else {
            UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_THREAD_DETAIL);
        }

        // Tells SendView when the soft keyboard opens or closes, as detected on the root layout.
        AppUtils.addOnSoftKeyBoardListener(ll_bg_all, this, new AppUtils.OnSoftKeyBoardVisibleListener() {
            @Override
            public void softKeyOpen() {
                sendView.notifyBoardCloseViewChange(true);
            }

            @Override
            public void softKeyClose() {
                sendView.notifyBoardCloseViewChange(false);
            }
        });

    }

    /**
     * Inflates the thread header once and caches its views in holder; setView fills them when data
     * arrives.
     */
    private void initHeaderView() {
        view = LayoutInflater.from(this).inflate(R.layout.header_forum_detail, null);

        holder = new ViewHolder();
        holder.rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
        holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        holder.iv_avatar_top = (ImageView) view.findViewById(R.id.iv_avatar_top);
        holder.tv_name_top = (TextView) view.findViewById(R.id.tv_name_top);
        holder.tv_time_top = (TextView) view.findViewById(R.id.tv_time_top);
        holder.tv_liu_lan_count = (TextView) view.findViewById(R.id.tv_liu_lan_count);
        holder.tv_ping_lun_count = (TextView) view.findViewById(R.id.tv_ping_lun_count);
        holder.tv_copy = (TextView) view.findViewById(R.id.tv_copy);

        holder.tv_content_top = (TextView) view.findViewById(R.id.tv_content);
        holder.wv_content_top = (WebView) view.findViewById(R.id.wv_content);

        holder.ll_sender_voice = (LinearLayout) view.findViewById(R.id.ll_sender_voice);
        holder.tv_ptt_length_top = (TextView) view.findViewById(R.id.tv_ptt_length_top);
        holder.progress_circular_top = (ProgressBar) view.findViewById(R.id.progress_circular_top);
        holder.icon_recive_horn_nor_top = (ImageView) view.findViewById(R.id.icon_recive_horn_nor_top);

        holder.rl_browse_records = (RelativeLayout) view.findViewById(R.id.rl_browse_records);
        holder.ll_browse_records = (LinearLayout) view.findViewById(R.id.ll_browse_records);
        holder.gv_viewers = (GridView) view.findViewById(R.id.gv_viewers);
        holder.tv_browse_count = (TextView) view.findViewById(R.id.tv_browse_count);
        holder.ll_browse_list = (LinearLayout) view.findViewById(R.id.ll_browse_list);

        // The header becomes the list's first row, which is why itemClickListener sees a negative
        // id for it.
        list_view.addHeaderView(view);
    }

    /**
     * 处理帖子语音
     *
     * @param holder
     * @param entity
     */
    private void onHandleTopPtt(final ViewHolder holder, final ForumsTopEntity entity) {
        //声音附件
        if (!TextUtils.isEmpty(entity.pic) && entity.pic.endsWith(".amr")) {
            // A voice note is recognised only by a pic URL ending in .amr; any other pic hides the
            // voice row.
            holder.ll_sender_voice.setVisibility(View.VISIBLE);
            //解析出音频在本地的路径
            final String ptt = FileUtil.getPathFromUrl(entity.pic);
            File f = new File(ptt);
            if (f.exists()) {
                int size = HiAudioPlayer.getAttSize(ptt);
                holder.tv_ptt_length_top.setText(size + getString(R.string.media_ptt_time));
                holder.progress_circular_top.setVisibility(View.GONE);
                holder.icon_recive_horn_nor_top.setVisibility(View.VISIBLE);

                // If the file is already playing, for example when the header is rebound after a
                // refresh, the animation keeps running; otherwise it is reset to its first frame.
                AnimationDrawable animation = (AnimationDrawable) holder.icon_recive_horn_nor_top.getBackground();
                if (HiAudioPlayer.getInstance().isPlaying(ptt)) {
                    animation.start();
                } else {
                    animation.selectDrawable(0);
                    animation.stop();
                }

                // Tapping toggles playback of this file: it stops if this path is playing,
                // otherwise it starts and animates the speaker icon.
                holder.ll_sender_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (HiAudioPlayer.getInstance().isPlaying(ptt)) {
                            HiAudioPlayer.getInstance().stop();
                        } else {
                            HiAudioPlayer.getInstance().play(ptt, holder.icon_recive_horn_nor_top);
                        }
                    }
                });
            } else {
                holder.progress_circular_top.setVisibility(View.VISIBLE);
                holder.icon_recive_horn_nor_top.setVisibility(View.GONE);

                // While the file downloads, a spinner shows, and when the download task calls back
                // this method runs again so the now-local file gets its length and tap handler.
                DownloadAmrTask downloadOggTask = new DownloadAmrTask(ptt, new SimpleCallback() {
                    @Override
                    public void onCallback(Object data) {
                        onHandleTopPtt(holder, entity);
                    }

                });
                downloadOggTask.execute(entity.pic);
                // Taps are disabled until the download finishes.
                holder.ll_sender_voice.setOnClickListener(null);
                return;
            }
        } else {
            holder.ll_sender_voice.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Both extras default when absent: isSubordinate to false and sid to 0, so sid becomes the
        // string "0".
        isSubordinate = (Boolean) getIntent().getBooleanExtra("isSubordinate", false);
        sid = (getIntent().getLongExtra("sid", 0) +"");
    }

    /**
     * Reads the title, thread id and author avatar from the intent, then sets up the list, its
     * pull listeners and the loading dialog; the rest of topEntity is filled in by setView.
     */
    private void initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_forums_detail, null);
        setContentView(view);
        ll_bg_all = (LinearLayout) findViewById(R.id.ll_bg_all);
        controller = new ForumsController();
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");//标题
        topEntity = new ForumsTopEntity();
        topEntity.avatar = intent.getStringExtra("authorAvatar");
        forumsId = intent.getLongExtra("forumsId", 0);

        updateSubTitleBar(title, -1, null);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        list_view = (XListView) findViewById(R.id.list_view);
        list_view.setOnItemClickListener(itemClickListener);
        list_view.setPullLoadEnable(true);

        // Pull-down refresh drops the locally sent replies and stops any playing audio before
        // reloading from the start.
        list_view.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                list_temp.clear();
                HiAudioPlayer.getInstance().stop();
                getData(0);
            }

            @Override
            public void onLoadMore() {
                // The load-more offset counts loaded replies, plus the local ones only in
                // descending order: 20 loaded and 2 sent gives 22 when descending, but 20 when
                // ascending, since list_temp is then cleared on every load.
                int size = 0;
                if (list != null) {
                    size += list.size();
                }
                if (order && list_temp != null) {
                    size += list_temp.size();
                }
                getData(size);
            }
        });

        // This dialog is shared with SendView and closed in the callback field; delReply uses its
        // own.
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);

    }

    /**
     * 设置头文件view
     */
    private void setHeaderView(final ForumsTopEntity topEntity) {
        // Fills the header from topEntity; the same content goes to both the TextView and the
        // WebView, which renders it with its pics.
        holder.tv_title.setText(topEntity.subject);
        holder.tv_time_top.setText(topEntity.time);

        holder.tv_liu_lan_count.setText(topEntity.viewnum);
        holder.tv_ping_lun_count.setText(topEntity.replynum);

        holder.tv_content_top.setText(topEntity.content);
        //webview
        WebViewUtil.setWebView(this, holder.wv_content_top, topEntity.content, topEntity.tid + "", topEntity.pics);

        //处理语音消息
        onHandleTopPtt(holder, topEntity);
        holder.tv_name_top.setText(topEntity.name);

        //复制
        holder.tv_copy.setVisibility(View.VISIBLE);
        holder.tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制
                setClipboard(HtmlUtil.trap(topEntity.content));
                ToastUtil.showShortToast(R.string.copy_success);
            }
        });

        // The avatar is loaded, center-cropped and made circular; the click handler below opens a
        // profile only when the author uid is positive.
        Glide.with(this).load(topEntity.avatar)
                .centerCrop().transform(new GlideCircleTransform(this)).into(holder.iv_avatar_top);

        holder.iv_avatar_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long uid = topEntity.uid;
                if (uid > 0) {
                    Intent intent = new Intent(ForumsDetailActivity.this, UserProfileActivity.class);
                    intent.putExtra("extra_uid_prifile", uid);
                    hideSoftKeyBoard(ForumsDetailActivity.this);
                    startActivity(intent);
                }
            }
        });

        //浏览记录不显示
        holder.rl_browse_records.setVisibility(View.GONE);

        // Tapping the header area starts a reply to the thread, except in read-only mode.
        holder.rl_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //和点击头部一样 回复帖子
                if(!isSubordinate) {
                    clickTop();
                }
            }
        });
    }


    /**
     * 给列表view赋值
     *
     * @param entity
     */
    private void setView(ForumsReplyListEntity entity, int index) {
        // Does nothing when no data is given, as when onRestoreInstanceState has no saved
        // listEntity.
        if (entity != null) {
            if (listEntity.order != null) {
                // Only an explicit "desc" value sets descending order; any other value means
                // ascending, and a missing value keeps the previous order.
                order = listEntity.order.equals("desc");//desc为降序 asc为升序
            }
            if (listEntity.posts != null){
                // Saves the server's cursor for the next load-more request.
                last = listEntity.posts.last;
            }

            if (topEntity != null) {
                topEntity.uid = entity.thread.uid;
                topEntity.content = entity.thread.message;
                topEntity.subject = entity.thread.subject;
                // dateline is in seconds and is turned into milliseconds; the L suffix keeps the
                // product in long arithmetic.
                topEntity.time = DateUtil.formatTime(entity.thread.dateline * 1000L);
                topEntity.name = entity.thread.username;
                topEntity.viewnum = entity.thread.viewnum;
                topEntity.replynum = entity.thread.replynum;
                topEntity.pic = entity.thread.pic;
                topEntity.pics = entity.thread.pics;

                // The reply count arrives as a string and must be numeric, or parseInt throws
                // NumberFormatException.
                topEntity.count = Integer.parseInt(entity.posts.count);
            }

            setHeaderView(topEntity);
            // In ascending order the server pages are taken to include the replies sent locally,
            // so the temporary copies are dropped to avoid showing them twice.
            if (!order) {
                list_temp.clear();
            }
            // Page 0 replaces the list and builds a new adapter; later pages append to the current
            // list, or build the adapter from this page when none exists yet.
            if (index == 0) {
                list = entity.posts.list;
                adapter = new ClassForumAdapter(list, 1, topEntity, this);
                adapter.mTid = forumsId;
                adapter.setTempData(list_temp);
                list_view.setAdapter(adapter);
            } else {
                ArrayList<ForumsReplyEntity> add_list = entity.posts.list;
                if (list != null && adapter != null) {
                    list.addAll(add_list);
                    adapter.setData(list);
                    adapter.setTempData(list_temp);
                    adapter.setEntity(topEntity);
                    adapter.notifyDataSetChanged();
                } else {
                    list = add_list;
                    adapter = new ClassForumAdapter(list, 1, topEntity, this);
                    adapter.mTid = forumsId;
                    adapter.setTempData(list_temp);
                    list_view.setAdapter(adapter);
                }
            }
            // Load-more stays enabled only while the server reports more replies.
            list_view.setPullLoadEnable(entity.posts.hasNext);
        }
    }

    /**
     * 获取数据
     *
     * @param page
     */
    private void getData(final int page) {
        // The page size comes from a string resource and must parse as an integer.
        int size = Integer.valueOf(getString(R.string.size));
        int currLast = last;
        // A request for offset 0 is a fresh load, so the saved cursor is ignored.
        if (page == 0) {
            currLast = 0;
        }
        // The offset passed in as page is kept by the callback, so setView can tell a fresh load
        // (0) from an appended page.
        controller.getForumsDetail(forumsId, sid, page, size, currLast, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                rl_loading.setVisibility(View.GONE);
                onLoad();
                // A null result means the request failed; the list and header are left unchanged
                // and an error toast is shown.
                if (data != null) {
                    listEntity = (ForumsReplyListEntity) data;
                    list_view.setPullLoadEnable(listEntity.posts.hasNext);
                    setView(listEntity, page);
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    /**
     * 点击头部 回复帖子
     */
    private void clickTop() {

        if(AccountController.hasPower()) {
            sendView.onClickTop();
        }
    }


    /**
     * 停止加载
     */
    private void onLoad() {
        // Ends both the pull-down and load-more indicators and stamps the refresh time as
        // month-day hour:minute.
        list_view.stopRefresh();
        list_view.stopLoadMore();
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        list_view.setRefreshTime(time);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to SendView first, which started the activities whose results it handles.
        sendView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // WebView.onResume and onPause exist only from API 11, hence the version check here and in
        // onPause.
        if (holder.wv_content_top != null && Build.VERSION.SDK_INT >= 11) {
            holder.wv_content_top.onResume();
        }
        sendView.onViewResume();

        super.onResume();
    }

    @Override
    protected void onPause() {
        sendView.onViewPause();

        if (holder.wv_content_top != null && Build.VERSION.SDK_INT >= 11) {
            holder.wv_content_top.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The header WebView is hidden, its RAM cache cleared (false keeps disk files) and then
        // destroyed to free it with the activity.
        if (holder.wv_content_top != null) {
            holder.wv_content_top.setVisibility(View.GONE);
            holder.wv_content_top.clearCache(Boolean.FALSE);
            holder.wv_content_top.destroy();
        }
        controller = null;

        sendView.clearController();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Default back handling, which finishes the activity, runs only when SendView's
        // onBackPressed returns true.
        if (sendView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * 删除回复
     *
     * @param pid
     */
    private void delReply(final long pid) {
        // A separate loading dialog is used here so it does not clash with the one SendView
        // shares.
        final Dialog loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        loadingDialog.show();
        controller.delForumReply(pid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                loadingDialog.dismiss();
                if (data instanceof ResultEntity) {
                    ResultEntity entity = (ResultEntity) data;
                    // Only a successful result lowers the reply count and removes the reply with
                    // this pid from the adapter; a failure shows the server's message.
                    if (entity.isResult()) {
                        topEntity.count--;
                        adapter.removeEntity(pid);
                    } else {
                        ToastUtil.showShortToast(entity.getMessage());
                    }
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sendView.onSaveInstanceState(outState);
        // The last response, the thread header and the locally sent replies are saved as
        // Serializable values so they can be rebuilt after recreation.
        outState.putSerializable("listEntity", listEntity);
        outState.putSerializable("topEntity", topEntity);
        outState.putSerializable("list_temp", list_temp);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // These casts assume the keys written in onSaveInstanceState; a missing listEntity comes
        // back null and setView then does nothing.
        listEntity = (ForumsReplyListEntity) savedInstanceState.getSerializable("listEntity");
        topEntity = (ForumsTopEntity) savedInstanceState.getSerializable("topEntity");
        list_temp = (ArrayList<ForumsReplyEntity>) savedInstanceState.getSerializable("list_temp");

        // Index 1 sends the data through the append path, which builds a new adapter from the
        // saved page when the list is still empty.
        setView(listEntity, 1);
        rl_loading.setVisibility(View.GONE);
        onLoad();

        sendView.onRestoreInstanceState(savedInstanceState);

    }
}
