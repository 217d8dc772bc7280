/*
 * Shows one class post (a class news item, a homework task or a teacher thread, chosen by the type
 * extra) with a header for its body, voice attachment and viewer list, above a paged list of
 * replies, and lets the user reply, delete their own replies and share. initView reads the intent
 * extras, initHeaderView adds the header to the list, then getNewsData, getHomeworkData or
 * getForumData fetches replies online or from the local JSON cache and hands them to setView.
 * setView fills the shared topEntity, redraws the header and merges replies into list. Replies
 * posted here collect in list_temp, and the server's order flag decides where they go. Sending
 * goes through SendView, whose result lands in callback; the activity also passes lifecycle
 * events, activity results and back presses to SendView.
 */
package com.belsatra.weixiao.view.activity.classes;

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
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.custom.ForumsController;
import com.belsatra.weixiao.controller.custom.JsonDaoController;
import com.belsatra.weixiao.controller.custom.MsgChatV1Controller;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.media.HiAudioPlayer;
import com.belsatra.weixiao.controller.share.ShareController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.DownloadAmrTask;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.HtmlUtil;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.NetWorkUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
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
import com.belsatra.weixiao.view.adapter.ViewerAvatarAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.SendView;
import com.belsatra.weixiao.view.customview.glide.GlideCircleTransform;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassForumDetailActivity extends BaseActivity {
    private ForumsController controller;

    private RelativeLayout rl_loading;
    private XListView list_view;

    /**
     * Thread id from the forumsId extra. It is sent with every request, keys the cached JSON
     * lookup, goes into the share link and is set as tid on each reply posted here.
     */
    private long forumsId;
    /**
     * Last parsed response, whether online or cached. setView reads the paging fields
     * (posts.count, order, posts.last) from this field rather than from its argument, and the
     * field is saved across recreation.
     */
    private ForumsReplyListEntity listEntity;

    private long cid;

    /**
     * Replies received from the server, in the order their pages arrived. It is null until the
     * first page is shown, and load-more offsets are counted from its size.
     */
    private ArrayList<ForumsReplyEntity> list;
    /**
     * Cursor taken from posts.last of the most recent page. Only getNewsData sends it, and only
     * for pages after the first.
     */
    private int last;
    private Dialog loadingDialog;

    /**
     * Chooses the loader and the broadcast sent after a reply: 0 is news, 2 is homework and 3 is a
     * thread. Any other value loads nothing.
     */
    private int type;
    private ClassForumAdapter adapter;
    private LinearLayout ll_bg_all;

    private ViewHolder holder;
    private View view;
    private SendView sendView;
    /**
     * Kept current by the SendView ReplyWatcher. When it is true, tapping someone else's reply
     * first calls onSendOver.
     */
    private boolean hasReplyContent;
    private String subject;
    private String moduleName;
    private String title;
    private ShareController shareController;

    /**
     * Compared with MainConfig.KEY_ClassNewsActivity to decide whether the title bar gets a share
     * button.
     */
    private int type_class_news;
    /**
     * Header data shared with the adapter. It is created on the first setView and reused after
     * that, and its count also numbers the replies posted here.
     */
    protected ForumsTopEntity topEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareController = ShareController.getInstance(this);
        // Runs only when the activity was opened from a notification and the registered user is a
        // bureau account.
        if(isFromNotification && RegisterController.getInstance().isBureau()){
            MsgChatV1Controller.getInstance().clearBureauMessage(12);
        }
        // initView must run first. It reads type, cid and forumsId and creates list_view and
        // loadingDialog, which initHeaderView, the loaders and sendView.initView below all use.
        initView();
        initHeaderView();
        // The overlay stays visible until a loader's callback or its offline branch hides it. For
        // a type other than 0, 2 or 3, nothing here hides it.
        rl_loading.setVisibility(View.VISIBLE);
        // Each branch logs a usage hit and asks for the first page, at offset 0.
        if(type == 0){
            UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_CLASS_NEWS);
            this.getNewsData(0);
        }else if(type == 2){
            UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_HOMEWORK_DETAIL);
            this.getHomeworkData(0);
        }else if(type == 3){
            UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_CLASS_THREAD);
            this.getForumData(0);
        }
        RelativeLayout mRlMediaWapper = (RelativeLayout) findViewById(R.id.inc_media_layout);
        sendView = (SendView) findViewById(R.id.send_view);
        // sendView gets the same cid, forumsId and type, plus the loadingDialog that callback
        // dismisses once a send completes.
        sendView.initView(this, cid, forumsId, loadingDialog, type);
        sendView.setVoiceWapper(mRlMediaWapper);
        sendView.setCallBack(callback);
        sendView.setReplyWatcher(new SendView.ReplyWatcher() {
            @Override
            public void hasContent(boolean hasContent) {
                hasReplyContent = hasContent;
            }
        });

        // Keyboard open and close events on the root layout are passed to sendView so it can
        // adjust its own layout.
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

    private void initView(){
        View view = LayoutInflater.from(this).inflate(R.layout.activity_class_forum_detail, null);
        setContentView(view);

        ll_bg_all = (LinearLayout) findViewById(R.id.ll_bg_all);

        Intent intent = getIntent();
        // Numeric extras default to 0 when absent, except type, which defaults to -1 and so
        // matches none of the loaders.
        cid = intent.getLongExtra("cid", 0);
        type = intent.getIntExtra("type", -1); // 2： 作业   3：老师说话
        type_class_news = intent.getIntExtra("type_class_news", 0);
        forumsId = intent.getLongExtra("forumsId", 0);
        subject = intent.getStringExtra("subject");
        moduleName = intent.getStringExtra("moduleName");
        title = intent.getStringExtra("title");

        // mid is used only to clear the red-dot marker for this module and thread, and only when
        // it is positive.
        long mid = this.getIntent().getLongExtra("mid", 0);
        // The share icon appears only when the caller passed the class-news key and the school has
        // sharing enabled; otherwise the title bar has no button.
        if (type_class_news == MainConfig.KEY_ClassNewsActivity && ShareController.schoolHasShare) {
            updateSubTitleBar(title, R.drawable.icon_share_withe_bg, shareClickListener);
        } else {
            updateSubTitleBar(title, -1, null);
        }
        if (mid > 0) {
            RedDotController.getInstance().clearClassModuleNew(mid, cid, forumsId);
        }

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

        list_view = (XListView) findViewById(R.id.list_view);
        list_view.setOnItemClickListener(itemClickListener);
        // Load-more starts enabled; after that, each loaded page sets it from posts.hasNext.
        list_view.setPullLoadEnable(true);
        list_view.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh stops any playing voice clip and drops locally posted replies,
                // because offset 0 reloads the whole list from the server.
                HiAudioPlayer.getInstance().stop();
                list_temp.clear();
                if (type == 0) { //班级通知详情
                    getNewsData(0);
                } else if (type == 3) {//老师说话回复详情
                    getForumData(0);
                } else if (type == 2) {//作业详情
                    getHomeworkData(0);
                }
            }
            @Override
            public void onLoadMore() {
                // The next offset counts the server replies already held. In descending order,
                // replies posted here sit at the top and are counted too. Example: 20 loaded plus
                // 2 posted with order true gives offset 22; with order false, list_temp is ignored
                // and the offset is 20.
                int size = 0;
                if (list != null) {
                    size += list.size();
                }
                if (order && list_temp != null) {
                    size += list_temp.size();
                }
                if (type == 0) { //班级通知详情
                    getNewsData(size);
                } else if (type == 3) {//老师说话回复详情
                    getForumData(size);
                } else if (type == 2) {//作业详情
                    getHomeworkData(size);
                }
            }
        });

        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        controller = new ForumsController();
    }
    /**
     * Inflates the header once and keeps its views in holder, which setHeaderView refills for
     * every page. addHeaderView runs here, before any setAdapter call, because older ListView
     * versions reject headers added after an adapter is set.
     */
    private void initHeaderView() {
        view = LayoutInflater.from(this).inflate(R.layout.header_forum_detail, null);
        holder = new ViewHolder();

        holder.rl_top = (RelativeLayout)view.findViewById(R.id.rl_top);

        holder.tv_title = (TextView)view.findViewById(R.id.tv_title);

        holder.tv_browse_title = (TextView)view.findViewById(R.id.tv_browse_title);

        holder.iv_avatar_top  = (ImageView)view.findViewById(R.id.iv_avatar_top);
        holder.tv_name_top  = (TextView)view.findViewById(R.id.tv_name_top);
        holder.tv_time_top  = (TextView)view.findViewById(R.id.tv_time_top);
        holder.tv_liu_lan_count = (TextView) view.findViewById(R.id.tv_liu_lan_count);
        holder.tv_ping_lun_count = (TextView) view.findViewById(R.id.tv_ping_lun_count);
        holder.tv_use_time_top = (TextView)view.findViewById(R.id.tv_use_time_top);
        holder.tv_copy  = (TextView)view.findViewById(R.id.tv_copy);
        holder.tv_content_top  = (TextView)view.findViewById(R.id.tv_content);
        holder.wv_content_top = (WebView) view.findViewById(R.id.wv_content);
        holder.ll_sender_voice = (LinearLayout) view.findViewById(R.id.ll_sender_voice);
        holder.ll_use_time = (LinearLayout) view.findViewById(R.id.ll_use_time);
        holder.tv_ptt_length_top = (TextView) view.findViewById(R.id.tv_ptt_length_top);
        holder.progress_circular_top = (ProgressBar) view.findViewById(R.id.progress_circular_top);
        holder.icon_recive_horn_nor_top = (ImageView) view.findViewById(R.id.icon_recive_horn_nor_top);
        holder.rl_browse_records = (RelativeLayout) view.findViewById(R.id.rl_browse_records);
        holder.ll_browse_records = (LinearLayout) view.findViewById(R.id.ll_browse_records);
        holder.gv_viewers = (GridView) view.findViewById(R.id.gv_viewers);
        holder.tv_browse_count = (TextView) view.findViewById(R.id.tv_browse_count);
        holder.ll_browse_list = (LinearLayout) view.findViewById(R.id.ll_browse_list);//点击进入浏览记录列表
        list_view.addHeaderView(view);
    }
    /**
     * Refreshes every header view from topEntity and sets its click listeners again. It runs for
     * each loaded page, so the listeners are replaced rather than stacked.
     */
    private void setHeaderView(final ForumsTopEntity topEntity) {
        //主题
        holder.tv_title.setText(topEntity.subject);
        holder.tv_time_top.setText(topEntity.time);
        holder.tv_liu_lan_count.setText(topEntity.viewnum);
        holder.tv_ping_lun_count.setText(topEntity.replynum);
        holder.tv_content_top.setText(topEntity.content);
        WebViewUtil.setWebView(this, holder.wv_content_top, topEntity.content, "" + topEntity.tid, topEntity.pics);
        onHandleTopPtt(holder, topEntity);
        holder.tv_name_top.setText(topEntity.name);
        holder.tv_copy.setVisibility(View.VISIBLE);
        holder.tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the content after passing it through HtmlUtil.trap, then confirms with a
                // toast.
                setClipboard(HtmlUtil.trap(topEntity.content));
                ToastUtil.showShortToast(R.string.copy_success);
            }
        });
        // The expected-time row shows only for homework (type 2), with the minutes value followed
        // by the unit 分钟.
        if (type == 2) {
            holder.ll_use_time.setVisibility(View.VISIBLE);
            holder.tv_use_time_top.setText(topEntity.useTime + "分钟");
        } else {
            holder.ll_use_time.setVisibility(View.GONE);
        }
        //头像
        Glide.with(this)
                .load(topEntity.avatar)
                .centerCrop().transform(new GlideCircleTransform(this))
                .into(holder.iv_avatar_top);
        //点击头像查看发帖用户的个人资料
        holder.iv_avatar_top.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                long uid = topEntity.uid;
                // Only a positive uid opens the profile, and the keyboard is hidden before
                // leaving.
                if (uid > 0) {
                    Intent intent = new Intent(ClassForumDetailActivity.this, UserProfileActivity.class);
                    intent.putExtra("extra_uid_prifile", uid);
                    hideSoftKeyBoard(ClassForumDetailActivity.this);
                    startActivity(intent);
                }
            }
        });
        holder.rl_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickTop();
            }
        });
        holder.rl_browse_records.setVisibility(View.VISIBLE);
        holder.ll_browse_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 班级通知详情 和 老师说话详情，点击进入全部浏览记录，其他进入部分浏览记录
                Intent intent = new Intent();
                if (type == 0 || type == 3) {
                    intent.setClass(ClassForumDetailActivity.this, BrowseRecordAllListActivity.class);
                } else {
                    intent.setClass(ClassForumDetailActivity.this, BrowseRecordListActivity.class);
                }
                intent.putExtra("cid", topEntity.cid);
                // tid is boxed as a Long, so the extra is stored as a long value.
                intent.putExtra("tid", Long.valueOf(topEntity.tid));
                startActivity(intent);
            }
        });
        // The grid shows the avatars in topEntity.history. history must not be null here, because
        // total is read from it just below.
        ViewerAvatarAdapter classMemberAdapter = new ViewerAvatarAdapter(this, topEntity.history);
        holder.gv_viewers.setAdapter(classMemberAdapter);
        // 班级通知和老师说话显示浏览人数/总人数，其他为浏览过的人
        if (type == 0 || type == 3) {
            // For news and threads the count reads viewers over members, e.g. (12/40); other types
            // show only the viewer total, e.g. (12).
            holder.tv_browse_count.setText("(" + topEntity.history.total + "/" + topEntity.members + ")");
            holder.tv_browse_title.setText("浏览情况");
        } else {
            holder.tv_browse_count.setText("(" + topEntity.history.total + ")");
            holder.tv_browse_title.setText("浏览过的人");
        }
    }

    /**
     * Merges one response into the screen. It copies thread fields into topEntity, redraws the
     * header, then either rebuilds the adapter for the first page (index 0) or appends to list. A
     * null entity changes nothing, which is what happens when a restore finds no saved response.
     */
    private void setView(ForumsReplyListEntity entity, int index) {
        if (entity != null) {
            if (topEntity == null) {
                topEntity = new ForumsTopEntity();
            }
            // Paging fields come from the listEntity field, which every caller sets to this same
            // object before calling. posts.count must be a numeric string, or parseInt throws.
            topEntity.count = Integer.parseInt(listEntity.posts.count);
            topEntity.pic = listEntity.thread.pic;
            topEntity.history = listEntity.history;
            // order becomes true only for the exact string desc. It decides where new local
            // replies go and whether they count toward the load-more offset.
            order = listEntity.order.equals("desc");
            last = listEntity.posts.last;
            //头部table数据
            topEntity.uid = entity.thread.uid;
            topEntity.cid = this.cid;
            topEntity.tid = this.forumsId;
            topEntity.content = entity.thread.message;
            topEntity.subject = entity.thread.subject;
            // 1000L keeps the product in long arithmetic. Seconds turn into milliseconds without
            // the wrap that int math would hit once dateline passes 2,147,483.
            topEntity.time = DateUtil.formatTime(entity.thread.dateline * 1000L);
            topEntity.content = entity.thread.message;
            topEntity.useTime = entity.thread.expectedtime;   // 预计所用时间

            // Falls back to username when the display name is null or empty.
            String name = entity.thread.name;
            if (StringUtil.isEmpty(name)) {
                name = entity.thread.username;
            }
            topEntity.name = name;
            topEntity.viewnum = entity.thread.viewnum;
            topEntity.replynum = entity.thread.replynum;
            topEntity.pic = entity.thread.pic;
            topEntity.pics = entity.thread.pics;
            topEntity.avatar = entity.thread.avatar;

            topEntity.history = entity.history;
            topEntity.members = entity.members;
            //设置头部
            setHeaderView(topEntity);
            //设置列表数据
            if (!order) {
                list_temp.clear();
            }
            // Offset 0 means a fresh list. The adapter is rebuilt around the new posts, and it
            // shares list, topEntity and list_temp with this activity.
            if (index == 0) {
                list_temp.clear();
                list = entity.posts.list;
                adapter = new ClassForumAdapter(list, type, topEntity, this);
                adapter.setTempData(list_temp);
                adapter.mTid = forumsId;
                list_view.setAdapter(adapter);
            } else {
                ArrayList<ForumsReplyEntity> add_list = entity.posts.list;
                // Appending changes the shared list in place and notifies the adapter. If no
                // adapter exists yet, as after a state restore, one is built from this page alone.
                if (list != null && adapter != null) {
                    list.addAll(add_list);
                    adapter.setTempData(list_temp);
                    adapter.setData(list);
                    adapter.setEntity(topEntity);

                    adapter.notifyDataSetChanged();
                } else {
                    list = add_list;
                    adapter = new ClassForumAdapter(list, type, topEntity, this);
                    adapter.setTempData(list_temp);
                    adapter.mTid = forumsId;
                    list_view.setAdapter(adapter);
                }
            }
            // hasNext from the response decides whether pull-up loading stays enabled.
            list_view.setPullLoadEnable(entity.posts.hasNext);
        }
    }
    /**
     * Shown when the server marks the post as deleted. It uses the server's error text, cannot be
     * cancelled, and its only button closes the activity.
     */
    private void showDeleteDialog() {
        Dialog dialog = CustomDialog.createCustomDialogCommon(this, listEntity.error, "确定", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    /**
     * page is an item offset, not a page number: 0 for a refresh, the count of held replies for
     * load-more. Online, the callback stops the list indicators and hides the overlay before
     * handling the result. Offline, the same happens at once and the cached JSON is parsed
     * instead.
     */
    private void getNewsData(final int page) {
        // R.string.size must hold a plain integer, or Integer.valueOf throws
        // NumberFormatException.
        int size = Integer.valueOf(getString(R.string.size));
        if (NetWorkUtil.checkNet(this)) {
            // The cursor is reset to 0 for a refresh, so a value left from an earlier page is not
            // sent with offset 0.
            int currLast = last;
            if (page == 0) {
                currLast = 0;
            }
            controller.getClassNewsDetail(forumsId, cid, page, size, currLast, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    onLoad();
                    rl_loading.setVisibility(View.GONE);
                    if (data != null) {
                        listEntity = (ForumsReplyListEntity) data;
                        // delete == 1 ends the flow with the deleted-post dialog, and nothing is
                        // drawn.
                        if(listEntity.delete == 1){
                            showDeleteDialog();
                        }else{
                            list_view.setPullLoadEnable(listEntity.posts.hasNext);
                            setView(listEntity, page);
                        }
                    } else {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                }
            });
        } else {
            rl_loading.setVisibility(View.GONE);
            onLoad();
            // The cache is keyed by page index, which is the offset divided by size. If size were
            // 20, offset 40 looks up index 2, and every offset below 20 maps to 0.
            String json = JsonDaoController.getInstance().getJson(page / size, 20, forumsId);
            if (json != null) {
                try {
                    JSONObject jobj = new JSONObject(json);
                    // The response is read from the message field of the cached object. Any parse
                    // failure is only logged, and the screen stays as it was.
                    String message = jobj.getString("message");
                    listEntity = JsonUtils.jsonToBean(message, ForumsReplyListEntity.class);
                    setView(listEntity, page);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showShortToast(R.string.network_or_server_error);
            }
        }
    }
    /**
     * Same flow as getNewsData but without the last cursor. The footer's visibility is also
     * updated from list after each result.
     */
    private void getForumData(final int page) {
        int size = Integer.valueOf(getString(R.string.size));
        if (NetWorkUtil.checkNet(this)) {
            controller.getClassThreadDetail(forumsId, cid, page, size, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    onLoad();
                    rl_loading.setVisibility(View.GONE);
                    if (data != null) {
                        listEntity = (ForumsReplyListEntity) data;

                        if(listEntity.delete == 1){
                            showDeleteDialog();
                            return;
                        }

                        list_view.setPullLoadEnable(listEntity.posts.hasNext);

                        setView(listEntity, page);

                    } else {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                    // Runs after both success and failure, but not after the deleted-post return
                    // above.
                    list_view.setFooterVisibility(list);
                }
            });
        } else {
            rl_loading.setVisibility(View.GONE);
            onLoad();
            String json = JsonDaoController.getInstance().getJson(page / size, 20, forumsId);
            if (json != null) {
                try {
                    JSONObject jobj = new JSONObject(json);
                    String message = jobj.getString("message");
                    listEntity = JsonUtils.jsonToBean(message, ForumsReplyListEntity.class);
                    setView(listEntity, page);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showShortToast(R.string.network_or_server_error);
            }
            list_view.setFooterVisibility(list);
        }
    }

    /**
     * Same shape as the other two loaders. It differs offline only in the key passed to getJson
     * and in asking handleJson whether the cached string should be parsed.
     */
    private void getHomeworkData(final int page) {
        int size = Integer.valueOf(getString(R.string.size));
        if (NetWorkUtil.checkNet(this)) {
            controller.getTaskDetail(forumsId, page, size, cid, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    onLoad();
                    rl_loading.setVisibility(View.GONE);
                    if (data != null) {
                        listEntity = (ForumsReplyListEntity) data;
                        if(listEntity.delete == 1){
                            showDeleteDialog();
                            return;
                        }
                        list_view.setPullLoadEnable(listEntity.posts.hasNext);
                        setView(listEntity, page);
                    } else {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                    list_view.setFooterVisibility(list);
                }
            });
        } else {
            rl_loading.setVisibility(View.GONE);
            onLoad();
            //无网络时读取本地缓存
            String json = JsonDaoController.getInstance().getJson(page / size, 7, forumsId);
            // Parsing happens only when handleJson returns true for the cached string. Only
            // JSONException is caught here, so other exceptions are not handled in this method.
            if (handleJson(json)) {
                try {
                    JSONObject jobj = new JSONObject(json);
                    String message = jobj.getString("message");
                    listEntity = JsonUtils.jsonToBean(message, ForumsReplyListEntity.class);
                    setView(listEntity, page);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Binds the header's voice attachment; only a pic URL ending in .amr counts. The clip's local
     * path comes from FileUtil.getPathFromUrl, the same mapping callback uses when it renames a
     * newly recorded clip.
     */
    private void onHandleTopPtt(final ViewHolder holder, final ForumsTopEntity entity) {
        if(!TextUtils.isEmpty(entity.pic) && entity.pic.endsWith(".amr")){ //语音附件
            holder.ll_sender_voice.setVisibility(View.VISIBLE);
            final String ptt = FileUtil.getPathFromUrl(entity.pic);
            File f = new File(ptt);
            if(f.exists()){
                // With the file on disk, the length label and horn icon show, and the animation
                // matches the player: it runs if this path is playing, otherwise it rests on frame
                // 0.
                int size = HiAudioPlayer.getAttSize(ptt);
                holder.tv_ptt_length_top.setText(size + getString(R.string.media_ptt_time));
                holder.progress_circular_top.setVisibility(View.GONE);
                holder.icon_recive_horn_nor_top.setVisibility(View.VISIBLE);
                AnimationDrawable animation = (AnimationDrawable) holder.icon_recive_horn_nor_top.getBackground();
                if (HiAudioPlayer.getInstance().isPlaying(ptt)) {
                    animation.start();
                } else {
                    animation.selectDrawable(0);
                    animation.stop();
                }
                holder.ll_sender_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping toggles playback: stop if this clip is playing, else play it and
                        // let the player drive the horn icon.
                        if(HiAudioPlayer.getInstance().isPlaying(ptt)) {
                            HiAudioPlayer.getInstance().stop();
                        } else {
                            HiAudioPlayer.getInstance().play(ptt, holder.icon_recive_horn_nor_top);
                        }

                    }
                });
            }else{
                // Without the file, a spinner replaces the icon and the tap listener is cleared.
                // When the download task calls back, this method runs again and binds the file if
                // it is now present.
                holder.progress_circular_top.setVisibility(View.VISIBLE);
                holder.icon_recive_horn_nor_top.setVisibility(View.GONE);
                new DownloadAmrTask(ptt, new SimpleCallback() {
                    @Override
                    public void onCallback(Object data) {
                        onHandleTopPtt(holder, entity);
                    }
                }).execute(entity.pic);
                holder.ll_sender_voice.setOnClickListener(null);
            }
        }else{
            holder.ll_sender_voice.setVisibility(View.GONE);
        }
    }
    private void clickTop(){
        sendView.onClickTop();
    }

    /**
     * Ends both pull indicators and stamps the refresh label with the current local time in
     * month-day hour:minute form.
     */
    private void onLoad() {
        list_view.stopRefresh();
        list_view.stopLoadMore();
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        String time = temp.format(new Date());
        list_view.setRefreshTime(time);
    }
    /**
     * Result of a reply sent through SendView. A ResultEntity only carries a message to show. A
     * ForumsReplyEntity is the new reply, added to list_temp and shown without a reload. Anything
     * else counts as a network or server error. In every case the loading dialog is dismissed and
     * a usage hit is logged.
     */
    private SimpleCallback callback = new SimpleCallback() {
        @Override
        public void onCallback(Object data) {
            loadingDialog.dismiss();
            UsageReportManager.getInstance().putHit(UsageConstant.ID_REPLY_CLASS_NEWS);
            if (data instanceof ResultEntity) {
                ResultEntity resultEntity = (ResultEntity) data;
                ToastUtil.showShortToast(resultEntity.getMessage());
            } else if (data instanceof ForumsReplyEntity) {
                ForumsReplyEntity entity = (ForumsReplyEntity) data;
                // The server's reply is tagged with this thread id before it reaches the adapter.
                entity.tid = forumsId;

                String local = sendView.getPttPath();
                // A voice reply's local recording is renamed to the path derived from the returned
                // URL. Lookups through FileUtil.getPathFromUrl then find it on disk and skip the
                // download.
                if (!TextUtils.isEmpty(entity.pic) && entity.pic.endsWith(".amr") && !TextUtils.isEmpty(local)) {
                    String newPath = FileUtil.getPathFromUrl(entity.pic);
                    File f = new File(local);
                    if (f.exists()) {
                        f.renameTo(new File(newPath));
                    }
                }
                //发表新的图片回复时保存图片到本地
                if (!TextUtils.isEmpty(entity.pic) && !entity.pic.endsWith(".amr")) {
                    sendView.saveBitmap(entity.pic);
                }

                sendView.onSendVoiceFinished();

                // If topEntity is null, meaning no page has loaded yet, the reply is not listed
                // and the send view is not reset.
                if (topEntity != null) {
                    // The header count grows first, and the new value becomes the reply's number;
                    // with 15 replies, the new one is numbered 16.
                    topEntity.count++;
                    entity.num = "" + topEntity.count;
                    // Descending order puts the reply at the front of list_temp; ascending order
                    // puts it at the end.
                    if(order){
                        list_temp.add(0,entity);
                    }else{
                        list_temp.add(entity);
                    }
                    if (adapter != null) {
                        adapter.setOrder(order);
                        adapter.setTempData(list_temp);
                        adapter.setEntity(topEntity);
                        adapter.notifyDataSetChanged();
                    }

                    sendView.onSendOver();
                    hideSoftKeyBoard(ClassForumDetailActivity.this);

                    // Scrolls to the new reply: near the top in descending order, to the last row
                    // otherwise.
                    if(order) {
                        list_view.setSelection(2);
                    }else{
                        list_view.setSelection(adapter.getCount() - 1);
                    }

                    // Types 0 and 3 broadcast the same local action, and type 2 uses the action
                    // defined on HomeworkListActivity. Other types send nothing.
                    if(type == 3){
                        Intent rIntent = new Intent("action_refresh_class_reply");
                        LocalBroadcastManager.getInstance(ClassForumDetailActivity.this).sendBroadcast(rIntent);
                    }else if(type == 0){
                        Intent rIntent = new Intent("action_refresh_class_reply");
                        LocalBroadcastManager.getInstance(ClassForumDetailActivity.this).sendBroadcast(rIntent);
                    }else if(type == 2){
                        Intent rIntent = new Intent(HomeworkListActivity.ACTION_REFRESH_REPLY);
                        LocalBroadcastManager.getInstance(ClassForumDetailActivity.this).sendBroadcast(rIntent);
                    }
                }
            } else {
                ToastUtil.showShortToast(R.string.network_or_server_error);
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to sendView first, then to the base class.
        sendView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onResume() {
        // WebView.onResume and onPause exist from API 11, hence the version check. The page is
        // paused while the activity is hidden and resumed with it.
        if ((holder.wv_content_top != null) && Build.VERSION.SDK_INT >= 11) {
            holder.wv_content_top.onResume();
        }

        sendView.onViewResume();
        super.onResume();
    }
    @Override
    protected void onPause() {
        sendView.onViewPause();
        if ((holder.wv_content_top != null) && Build.VERSION.SDK_INT >= 11) {
            holder.wv_content_top.onPause();
        }
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        // The WebView is hidden, its in-memory cache cleared (false keeps disk files) and
        // destroyed before the base teardown. Nulling controller and calling clearController drop
        // the controller references.
        if (holder.wv_content_top != null) {
            holder.wv_content_top.setVisibility(View.GONE);
            holder.wv_content_top.clearCache(false);
            holder.wv_content_top.destroy();
        }
        controller = null;

        sendView.clearController();

        super.onDestroy();
    }
    /**
     * Taps on header or footer rows come with id -1 from the list's header-aware adapter and are
     * ignored. For other rows, the id is cast to int and passed to adapter.getItem.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
            int index = (int) id;
            if (id >= 0) {
                final ForumsReplyEntity entity = (ForumsReplyEntity) adapter.getItem(index);
                if (entity != null) {
                    // Tapping a reply written by the logged-in user offers deletion. Tapping
                    // anyone else's starts a reply to that person, after first resetting the send
                    // view if a draft is in it.
                    if(entity.uid == ConfigDao.getInstance().getUID()){//自己的回复
                        CustomDialog.createCustomDialogCommon(ClassForumDetailActivity.this, "删除这条回复？", "删除", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, final int i) {
                                dialogInterface.dismiss();
                                // Only the first button deletes; any other choice just closes the
                                // dialog.
                                if(i == CustomDialog.FIRST_BUTTON_CLICK) {
                                    delReply(entity.pid);
                                }
                            }
                        }).show();
                    }else{//其他同学的回复才可以回复他ta
                        if (hasReplyContent) {
                            sendView.onSendOver();
                        }
                        sendView.onItemClick(entity);
                    }
                }
            }
        }
    };
    //删除回复
    private void delReply(final long pid){
        // Uses its own local loading dialog, separate from the one used for sending. On success,
        // the header count drops by one and the reply with this pid leaves the adapter; otherwise
        // the server message is shown.
        final Dialog loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        loadingDialog.show();
        ClassController.getInstance().delReply(""+pid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                loadingDialog.dismiss();
                if (data instanceof ResultEntity) {
                    ResultEntity entity = (ResultEntity) data;
                    ToastUtil.showShortToast(entity.getMessage());
                    if(entity.isResult()) {
                        topEntity.count--;
                        adapter.removeEntity(pid);
                    }else{
                        ToastUtil.showShortToast(entity.getMessage());
                    }
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }

            }
        });
    }
    /**
     * Builds the public link for this thread from MainConfig.webUrl and forumsId and sets up the
     * share popup without the circle and save-image options. The popup is shown anchored to the
     * loading overlay. The share title falls back to title when moduleName is empty, and subject
     * is passed as the second text.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String shareUrl;
            if (MainConfig.isTestService) {
                shareUrl = MainConfig.webUrl + "/open/index.php/WebView/News2Share/info?wx_news_type=2&tid=" + forumsId;
            } else {
                shareUrl = MainConfig.webUrl + "/open/index.php/WebView/News2Share/info?wx_news_type=2&tid=" + forumsId;
            }
            shareController.setHasZhiXiaoCircle(false);
            shareController.setHasSaveImg(false,null);
            shareController.initPopView();
            UMImage umImage = new UMImage(ClassForumDetailActivity.this, MainConfig.icon_id);
            shareController.setData(StringUtil.isEmpty(moduleName) ? title : moduleName, subject, shareUrl, umImage);
            shareController.setShareSnapshot(title);
            shareController.showPopWindow(rl_loading);
        }
    };
    /**
     * Back first closes an open share popup. Otherwise sendView decides, and the activity closes
     * only when it returns true.
     */
    @Override
    public void onBackPressed() {
        if (shareController != null && ShareController.POP_STATE_OPEN) {
            shareController.dismissWindow();
        } else {
            if (sendView.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Saves the last response, the header data and the replies posted here, plus sendView's own
     * state. All three objects must be Serializable for the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sendView.onSaveInstanceState(outState);
        outState.putSerializable("listEntity", listEntity);
        outState.putSerializable("topEntity", topEntity);
        outState.putSerializable("list_temp", list_temp);
    }

    /**
     * Rebuilds the screen from saved data without a network call. setView gets index 1 so the
     * index-0 branch does not clear the restored list_temp. Because list is null after recreation,
     * setView builds a fresh adapter from the saved page. If nothing was saved, setView does
     * nothing and only the overlay is hidden.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        listEntity = (ForumsReplyListEntity)savedInstanceState.getSerializable("listEntity");
        topEntity = (ForumsTopEntity)savedInstanceState.getSerializable("topEntity");
        list_temp = (ArrayList<ForumsReplyEntity>) savedInstanceState.getSerializable("list_temp");

        setView(listEntity, 1);
        rl_loading.setVisibility(View.GONE);
        onLoad();

        sendView.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Replies posted from this screen, shown by the adapter alongside list. It is cleared on
     * refresh and on every page loaded in ascending order.
     */
    private ArrayList<ForumsReplyEntity> list_temp = new ArrayList<ForumsReplyEntity>();
    /**
     * True when the last response's order is desc, which flips where local replies are placed and
     * how load-more offsets are counted.
     */
    private boolean order = false;
    /**
     * Cached header views, filled once by initHeaderView and read by setHeaderView, onHandleTopPtt
     * and the WebView lifecycle calls.
     */
    class ViewHolder {
        RelativeLayout rl_top;
        TextView tv_title;
        ImageView iv_avatar_top; // 头像
        TextView tv_name_top;
        TextView tv_time_top;
        TextView tv_use_time_top; // 预计所用时间
        TextView tv_liu_lan_count;
        TextView tv_ping_lun_count;
        TextView tv_copy;
        TextView tv_content_top; // 内容
        WebView wv_content_top;
        LinearLayout ll_sender_voice; // 语音需要下载，下载好了之后，再进行显示
        TextView tv_ptt_length_top;
        ProgressBar progress_circular_top;
        ImageView icon_recive_horn_nor_top;

        RelativeLayout rl_browse_records;
        LinearLayout ll_browse_records;
        GridView gv_viewers;
        TextView tv_browse_count;
        LinearLayout ll_browse_list;
        TextView tv_browse_title;
        LinearLayout ll_use_time;
    }


}
