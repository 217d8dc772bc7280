/*
 * Shows one course's detail screen, with a header for its video (title, teacher, subject, length,
 * thumbnail) and a paged, pull-to-refresh list of reply posts the user can add to. onCreate runs
 * initUI, which reads the intent extras, then initData, which requests the first batch and
 * attaches the header. Each response goes through getOverturnClassDetail's callback into the
 * shared entity field, and showLis binds it to the adapter and switches the loading, tip and list
 * views. Tapping a post stores its pid in tv_reply's tag, and the send button passes that pid, or
 * "0", to reply(), which appends the new post locally through list_temp.
 */
package com.belsatra.weixiao.view.activity.overturn;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.OverturnSchoolController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.OverturnClassDetailEntity;
import com.belsatra.weixiao.model.jentity.ReplyEntity;
import com.belsatra.weixiao.model.jentity.ReplyResultEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.other.VideoActivity;
import com.belsatra.weixiao.view.adapter.OverturnClassReplyAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OverturnClassDetailActivity extends BaseActivity {

    /**
     * Course id read from the "id" intent extra, defaulting to 0; every detail request sends it.
     */
    private long            id;
    private OverturnClassReplyAdapter    adapter;
    /**
     * Replies posted during this screen's life, built from the server's reply result and handed to
     * the adapter through setTempData; showLis clears it whenever a new detail response arrives.
     */
    private ArrayList<ReplyEntity> list_temp = new ArrayList<ReplyEntity>();
    /**
     * Latest detail response; null until the first success, and its non-null state decides whether
     * showTipView may hide the list.
     */
    private OverturnClassDetailEntity    entity;
    private XListView       list_view;
    private Dialog          loadingDialog;
    private RelativeLayout  rl_loading;
    private LinearLayout    ll_tip_view;
    private TextView        tv_reply,tv_name,tv_teacher,tv_subject,tv_time;
    private EditText        mEditText;
    private Button          mButton;
    private RelativeLayout  rl_send;
    private ImageView iv_video;
    private View                   headerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
    }


    /**
     * Binds the views, wires the pull listener and send button, and reads the launch extras.
     */
    private void initUI() {
        setContentView(R.layout.activity_overturn_class_detail);
        list_view = (XListView) findViewById(R.id.list_view);
        list_view.setPullLoadEnable(true);
        list_view.setPullRefreshEnable(true);
        list_view.setXListViewListener(listener);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        ll_tip_view = (LinearLayout) findViewById(R.id.ll_tip_view);
        rl_send = (RelativeLayout) findViewById(R.id.rl_send);
        tv_reply=(TextView)findViewById(R.id.tv_reply);
        mEditText=(EditText)findViewById(R.id.et_reply);
        mButton=(Button)findViewById(R.id.btn_send);
        mButton.setOnClickListener(onClickListener);

        String title=getIntent().getStringExtra("title");
        id=getIntent().getLongExtra("id", 0);
        updateSubTitleBar("课程详情",-1,null);
        // Without an "isReadOnly" extra the flag is true, so the reply bar stays hidden unless the
        // caller passes false.
        boolean isReadOnly=getIntent().getBooleanExtra("isReadOnly", true);
        if(isReadOnly){
            rl_send.setVisibility(View.GONE);
        }else{
            rl_send.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Clears any reply target, so a send after this goes out with pid "0", then focuses the input
     * and raises the keyboard.
     */
    private void onTopClicked(){
        tv_reply.setVisibility(View.GONE);
        tv_reply.setTag("");
        tv_reply.setText("");
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        showSoftKeyBoard(this);
    }
    
    /**
     * Shows a loading dialog, created once and reused, then sends the reply through the
     * controller; pid is "0" or the string tag taken from a tapped post.
     */
    private void reply(long id,String pid,String reply){
        if(loadingDialog==null){
            loadingDialog= CustomDialog.createCustomLoadingDialog(this);
        }
        loadingDialog.show();
        OverturnSchoolController.getInstance().reply(id,pid,reply,new SimpleCallback(){

            @Override
            public void onCallback(Object object) {
                // The dialog is dismissed first, so it closes on every outcome, including error
                // and null results.
                loadingDialog.dismiss();
                if (object != null) {
                    // A ResultEntity here carries a server error message, which is shown as a
                    // toast; any other non-null object is cast to ReplyResultEntity.
                    if (object instanceof ResultEntity) {
                        // 返回ResultEntity对象，是错误码
                        ResultEntity result = (ResultEntity) object;
                        if (result != null) {
                            ToastUtil.showShortToast(result.getMessage());
                        } else {
                            ToastUtil.showShortToast(R.string.network_or_server_error);
                        }
                    } else {
                        // Copies the server's reply fields into a ReplyEntity so it can be shown
                        // beside the loaded posts without reloading the page.
                        ReplyResultEntity replyResult=(ReplyResultEntity)object;
                        if (replyResult != null) {
                            ReplyEntity reply=new ReplyEntity();
                            reply.pid=replyResult.pid;
                            reply.uid=replyResult.uid;
                            reply.username=replyResult.username;
                            // The floor number continues from the adapter's count; with 5 rows
                            // showing, the new reply gets num 6.
                            reply.num=adapter.getCount()+1;
                            reply.dateline=replyResult.dateline;
                            reply.message=replyResult.message;
                            reply.pic=replyResult.pic;
                            reply.avatar=replyResult.avatar;
                            
                            // Every reply is added to the same list_temp, so several replies sent
                            // in a row all stay visible until the next load clears it.
                            list_temp.add(reply);
                            adapter.setTempData(list_temp);
                            adapter.notifyDataSetChanged();
                            // Scrolls toward the end so the reply just appended is in view.
                            list_view.setSelection(adapter.getCount()-1);
                        } else {
                            ToastUtil.showShortToast(R.string.network_or_server_error);
                        }
                    }
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
            
        });
    }


    /**
     * Sends the first request with offset 0, then shows only the loading view until the callback
     * swaps in the list or the tip.
     */
    private void initData() {
        getOverturnClassDetail(0);
        rl_loading.setVisibility(View.VISIBLE);
        ll_tip_view.setVisibility(View.GONE);
        list_view.setVisibility(View.GONE);
        list_view.setOnItemClickListener(onItemClickListener);
        
        // The header is attached here, while the adapter is set later in showLis; older ListView
        // versions require header views to be added before setAdapter.
        initHeaderView();
        list_view.addHeaderView(headerView);
    }
    
    /**
     * Inflates the course header whose views setVideoView fills after each successful load.
     */
    private void initHeaderView(){
        headerView=getLayoutInflater().inflate(R.layout.activity_overturn_class_header, null);
        iv_video=(ImageView)headerView.findViewById(R.id.iv_video);
        tv_name=(TextView)headerView.findViewById(R.id.tv_name);
        tv_teacher=(TextView)headerView.findViewById(R.id.tv_teacher);
        tv_subject=(TextView)headerView.findViewById(R.id.tv_subject);
        tv_time=(TextView)headerView.findViewById(R.id.tv_time);
        
        // Taps do nothing until a detail has loaded; after that the thread's message text is
        // passed to VideoActivity as the video URL, with "start" set so playback begins.
        iv_video.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(entity!=null){
        			Intent intent = new Intent(OverturnClassDetailActivity.this, VideoActivity.class);
        			intent.putExtra("url", entity.thread.message);
        			intent.putExtra("start", true);
        			startActivity(intent);
        		}
            }
        });
    }
    
    /**
     * Fills the header from the thread and video parts of the detail. The start argument is not
     * read.
     */
    private void setVideoView(final OverturnClassDetailEntity entity,final boolean start){
        tv_name.setText(entity.thread.subject);
        // Concatenating with "" turns each field into text, whatever its type.
        tv_teacher.setText(""+entity.video.teacher_name);
        tv_subject.setText(""+entity.video.name);
        tv_time.setText(""+entity.video.video_time);
        // Glide crops the thread picture to fill the image view and shows the school news drawable
        // if loading fails.
        Glide.with(this).load(entity.thread.pic).centerCrop().error(R.drawable.img_school_news).into(iv_video);
    }
    
    /**
     * The page argument is an offset into the post list: refresh passes 0, and load-more passes
     * the number of posts already held.
     */
    private void getOverturnClassDetail(final int page) {
        OverturnSchoolController.getInstance().getOverturnClassDetail(id,page, new SimpleCallback() {

            @Override
            public void onCallback(Object object) {
                if (object != null) {
                    // An error result shows its message and calls showTipView, which keeps any
                    // content already loaded.
                    if (object instanceof ResultEntity) {
                        // 返回ResultEntity对象
                        ResultEntity result = (ResultEntity) object;
                        if (result != null) {
                            ToastUtil.showShortToast(result.getMessage());
                        } else {
                            ToastUtil.showShortToast(R.string.network_or_server_error);
                        }
                        showTipView();
                    } else {
                        // Offset 0, or an entity without posts, replaces the whole entity and
                        // passes its new list to an existing adapter. Any other offset appends the
                        // new batch to the list already held, so after 20 posts a second batch of
                        // 20 makes 40.
                        if(page==0||entity.posts==null||entity.posts.list==null){
                            entity=(OverturnClassDetailEntity)object;
                            if(adapter!=null){
                                adapter.setData(entity.posts.list);
                            }
                        }else{
                            OverturnClassDetailEntity detailEntity=(OverturnClassDetailEntity)object;
                            entity.posts.list.addAll(detailEntity.posts.list);
                        }
                        // The entity is checked here because a successful response may still leave
                        // no entity to show; the tip view covers that case.
                        if (entity == null) {
                            showTipView();
                        } else {
                            showLis();
                        }
                        list_view.stopLoadMore();
                        list_view.stopRefresh();  
                        
                        // Both pull indicators are stopped above, and the header's last-refresh
                        // label is set to the current month, day, hour and minute.
                        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
                        String time = format.format(new Date());
                        list_view.setRefreshTime(time);
                    }
                } else {
                    showTipView();
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }


    /**
     * Stops both pull indicators in every case. The empty-state tip replaces the list only when
     * nothing has loaded yet, so a failed refresh or load-more keeps the posts already shown.
     */
    private void showTipView() {
        list_view.stopLoadMore();
        list_view.stopRefresh();
        if (entity != null) {
            return;
        }
        rl_loading.setVisibility(View.GONE);
        ll_tip_view.setVisibility(View.VISIBLE);
        list_view.setVisibility(View.GONE);
    }

    /**
     * Fills the header, creates the adapter on the first load or notifies the existing one, and
     * decides whether load-more stays on.
     */
    private void showLis() {
        setVideoView(entity,true);
        
        // Locally appended replies are dropped on each load.
        list_temp.clear();
        if (adapter == null) {
            adapter = new OverturnClassReplyAdapter(entity.posts.list,this);
            list_view.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The accumulated post count is compared with the integer in the size string resource. If
        // that resource held 10 and 7 posts were loaded, load-more would be turned off; at 10 or
        // more it stays on.
        int size=entity.posts.list.size();
        int preSize=Integer.valueOf(getString(R.string.size));
        if(size<preSize){
            list_view.setPullLoadEnable(false);
        }else{
            list_view.setPullLoadEnable(true);
        }
        rl_loading.setVisibility(View.GONE);
        ll_tip_view.setVisibility(View.GONE);
        list_view.setVisibility(View.VISIBLE);
    }


    /**
     * Pull-down restarts from offset 0, and pull-up asks for the posts after those already held.
     */
    private XListView.IXListViewListener      listener            = new XListView.IXListViewListener(){

                                                            @Override
                                                            public void onRefresh() {
                                                                getOverturnClassDetail(0);
                                                            }

                                                            @Override
                                                            public void onLoadMore() {
                                                                // Falls back to offset 0 when no post list exists
                                                                // yet, which makes load-more behave like a refresh.
                                                                int start=0;
                                                                if(entity!=null&&entity.posts!=null&&entity.posts.list!=null){
                                                                    start=entity.posts.list.size();
                                                                }
                                                                getOverturnClassDetail(start);
                                                            }

                                                        };
    
    /**
     * Handles the send button. An empty input only shows a hint, and any other text is sent with
     * the tapped post's pid or "0".
     */
    private View.OnClickListener         onClickListener     = new View.OnClickListener() {

                                                            @Override
                                                            public void onClick(View v) {
                                                                switch (v.getId()) {
                                                                case R.id.btn_send:
                                                                    String reply = mEditText.getText().toString();
                                                                    if (StringUtil.isEmpty(reply)) {
                                                                        reply = getString(R.string.tip_please_input_reply);
                                                                        ToastUtil.showShortToast(reply);
                                                                    } else {
                                                                        // Only a visible tv_reply marks a reply to a tapped
                                                                        // post; its tag holds that post's pid as a string.
                                                                        String pid="0";
                                                                        if(tv_reply.getVisibility()==View.VISIBLE){
                                                                            pid=(String) tv_reply.getTag();
                                                                        }
                                                                        // Without a loaded detail there is no thread tid to
                                                                        // reply to, so the error toast is shown instead.
                                                                        if (entity == null) {
                                                                            ToastUtil.showShortToast(R.string.network_or_server_error);
                                                                        } else {
                                                                            reply(entity.thread.tid,pid,reply);
                                                                        }
                                                                    }
    
                                                                    // The input, the reply target and the keyboard are
                                                                    // reset after every tap, even when nothing was sent.
                                                                    mEditText.setText("");
                                                                    tv_reply.setVisibility(View.GONE);
                                                                    tv_reply.setTag("");
                                                                    tv_reply.setText("");
                                                                    hideSoftKeyBoard(OverturnClassDetailActivity.this);
                                                                    break;
    
                                                                }
                                                            }
                                                        };
    /**
     * Tapping a post makes it the reply target, unless the post belongs to the current user.
     */
    private AdapterView.OnItemClickListener                   onItemClickListener = new AdapterView.OnItemClickListener() {

                                                            @Override
                                                            public void onItemClick(AdapterView<?> parent,
                                                                    View view, int position, long id) {
                                                                // The id is used as an index into posts.list.
                                                                // Negative ids, such as the one for the header row,
                                                                // and ids past the end are ignored.
                                                                if (id < 0 || id >= entity.posts.list.size()) {
                                                                    return;
                                                                }

                                                                long uid=entity.posts.list.get((int)id).uid;
                                                                String name=entity.posts.list.get((int)id).username;
                                                                long pid=entity.posts.list.get((int)id).pid;
                                                                long uid_mine=ConfigDao.getInstance().getUID();
                                                                // Comparing with the UID from ConfigDao stops users
                                                                // from replying to their own posts.
                                                                if(uid_mine==uid){
                                                                    String tip=getString(R.string.tip_cant_reply_yourself);
                                                                    ToastUtil.showShortToast(tip);
                                                                }else{
                                                                    String reply=getString(R.string.reply);
                                                                    tv_reply.setText(reply+" "+name+":");
                                                                    // The pid is stored as a string tag, which the send
                                                                    // handler reads back as the reply's parent.
                                                                    tv_reply.setTag(""+pid);
                                                                    tv_reply.setVisibility(View.VISIBLE);
                                                                    mEditText.setFocusable(true);
                                                                    mEditText.setFocusableInTouchMode(true);
                                                                    mEditText.requestFocus();
                                                                    showSoftKeyBoard(OverturnClassDetailActivity.this);
                                                                }
                                                            }
                                                        };
}
