/*
 * Shows one mail: a list header with its title, sender, time, text and up to nine photos, followed
 * by the replies in `itemList`, which the adapter displays. `onCreate` reads `mailId`, `president`
 * and `uid` from the intent, builds the views, then asks `MailController` for the details; the
 * callback fills the header and the list, and pull-to-refresh repeats that fetch. Replies are sent
 * through `SendView`, whose callback appends the new reply to the same list. Deleting goes either
 * through `DelMailActivity` or through a confirm dialog and a direct request, and other screens
 * learn of loads, replies and deletions from local broadcasts carrying `mailId`.
 */
package com.belsatra.weixiao.view.activity.mail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.MailController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.MailDetailEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.MailDetailAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.CustomPopupMenu;
import com.belsatra.weixiao.view.customview.SendView;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

import java.util.ArrayList;

/**
 * 信件详情界面
 */
public class MailDetailActivity extends BaseActivity {

    /**
     * Root layout watched for the soft keyboard opening and closing.
     */
    private LinearLayout ll_bg_all;

    private XListView lv_mail;

    private MailDetailAdapter adapter;

    private SendView sendView;

    private Dialog loadingDialog;

    private View headerView;

    private ViewHolder holder;

    /**
     * Read from the intent, default 0. The value 1 shows the reply box and the delete action,
     * sends deletion through `DelMailActivity` and adds an `UPLOAD_NO_REPLY` broadcast after each
     * reply.
     */
    private int president;

    private RelativeLayout rl_loading;

    /**
     * Read from the intent, default 0; compared with the logged-in UID from `ConfigDao` to decide
     * whether reply and delete are offered.
     */
    private long uid;
    private long mailId;
    private MailController mailController;
    /**
     * Last successfully loaded detail, null until the first load; `getData` uses it to choose
     * between a toast and the full-page tips view on error.
     */
    private MailDetailEntity mailDetailEntity;
    private CustomPopupMenu popup;
    
    /**
     * Given to `SendView`; it dismisses the loading dialog first, then handles a `ResultEntity` as
     * a message to show, a `ReplyList` as a newly posted reply, and anything else as a network or
     * server error.
     */
    private SimpleCallback callBack = new SimpleCallback() {
		
		@Override
		public void onCallback(Object data) {
			loadingDialog.dismiss();
			if (data instanceof ResultEntity) {
				ResultEntity resultEntity = (ResultEntity)data;
				ToastUtil.showShortToast(resultEntity.getMessage());
			}
			else if(data instanceof MailDetailEntity.ReplyList){
				MailDetailEntity.ReplyList entity = (MailDetailEntity.ReplyList) data;
				// The adapter shows itemList, so the new reply is added there before the adapter
				// is handed its data.
				itemList.add(entity);
				adapter.setData(itemList);
				sendView.onSendOver();
				lv_mail.setSelection(adapter.getCount()+1); // 刷新后将listview置顶到下方
				// With `president` 1, every posted reply also broadcasts `UPLOAD_NO_REPLY` with
				// this `mailId`.
				if(president == 1){
		            Intent intent = new Intent("UPLOAD_NO_REPLY");
					intent.putExtra("mailId", mailId);
			        LocalBroadcastManager.getInstance(MailDetailActivity.this).sendBroadcast(intent);
				}
			}
			else {
				ToastUtil.showShortToast(R.string.network_or_server_error);
			}
		}
	};
	
	/**
	 * Shared list behind the adapter: the adapter is built on it, `getData` clears and refills it,
	 * and the reply callback appends to it.
	 */
	private ArrayList<MailDetailEntity.ReplyList> itemList = new ArrayList<MailDetailEntity.ReplyList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // `initData` must come first because `initView` reads `mailId`, `president` and `uid`;
        // `getData` runs last because its callback uses the loading view, the list and the
        // adapter.
        initData();
        initView();
        getData();
    }

    private void initData() {
        Intent intent = getIntent();
        mailId = intent.getLongExtra("mailId", 0);
        president = intent.getIntExtra("president", 0);
        uid = intent.getLongExtra("uid", 0);
        mailController = MailController.getInstance();
    }

    private void initView() {
        setContentView(R.layout.activity_mail_detail);

        updateSubTitleBar("详情页", -1, null);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // Full-screen loading cover, hidden by the first `getData` callback whatever it returns.
        rl_loading.setVisibility(View.VISIBLE);

        ll_bg_all = (LinearLayout) findViewById(R.id.ll_bg_all);

        lv_mail = (XListView) findViewById(R.id.lv_mail);

        // Pulling down reloads the whole detail; load-more has no action here.
        lv_mail.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            	getData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        adapter = new MailDetailAdapter(this,itemList,null);
        lv_mail.setAdapter(adapter);

        loadingDialog = CustomDialog.createCustomLoadingDialog(this);

        sendView = (SendView) findViewById(R.id.send_view);
        sendView.setMailId(mailId);
        sendView.setFid(-2);
		sendView.initView(this, 0, 0, loadingDialog,
				16);
		sendView.setCallBack(callBack);
        
        // Reply box and delete action appear when `president` is 1 or `uid` equals the logged-in
        // user's UID; otherwise the box is hidden and the title bar has no action.
        if (president == 1 || uid == ConfigDao.getInstance().getUID()) {
            sendView.setVisibility(View.VISIBLE);
            updateSubTitleTextBar("详情页", "删除", clickListener);
        } else {
            sendView.setVisibility(View.GONE);
            updateSubTitleBar("详情页", -1, null);
        }

        // 监听软键盘收起和打开，变更底部信息发送view内部底部分隔view的背景显示
        AppUtils.addOnSoftKeyBoardListener(ll_bg_all, this,
                new AppUtils.OnSoftKeyBoardVisibleListener() {
                    @Override
                    public void softKeyOpen() {
                        sendView.notifyBoardCloseViewChange(true);
                    }

                    @Override
                    public void softKeyClose() {
                        sendView.notifyBoardCloseViewChange(false);
                    }
                });

        initHeaderView();// 初始化头部view

    }

    // 加载listview头部的layout
    private void initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.header_mail_detail, null);
        holder = new ViewHolder();
        holder.tv_title = (TextView) headerView.findViewById(R.id.tv_title);
        holder.tv_name = (TextView) headerView.findViewById(R.id.tv_name);
        holder.tv_time = (TextView) headerView.findViewById(R.id.tv_time);
        holder.tv_content = (TextView) headerView.findViewById(R.id.tv_content);
        holder.ll_pic = (LinearLayout) headerView.findViewById(R.id.ll_pic);
        holder.ll_bg_content = (LinearLayout) headerView.findViewById(R.id.ll_bg_content);
        // Nine photo slots, filling the fixed-size `iv_photos` array that `setPhotos` walks.
        holder.iv_photos[0] = (ImageView) headerView.findViewById(R.id.iv_photo_1);
        holder.iv_photos[1] = (ImageView) headerView.findViewById(R.id.iv_photo_2);
        holder.iv_photos[2] = (ImageView) headerView.findViewById(R.id.iv_photo_3);
        holder.iv_photos[3] = (ImageView) headerView.findViewById(R.id.iv_photo_4);
        holder.iv_photos[4] = (ImageView) headerView.findViewById(R.id.iv_photo_5);
        holder.iv_photos[5] = (ImageView) headerView.findViewById(R.id.iv_photo_6);
        holder.iv_photos[6] = (ImageView) headerView.findViewById(R.id.iv_photo_7);
        holder.iv_photos[7] = (ImageView) headerView.findViewById(R.id.iv_photo_8);
        holder.iv_photos[8] = (ImageView) headerView.findViewById(R.id.iv_photo_9);
        lv_mail.addHeaderView(headerView);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // A `MailDetailEntity` is a successful load. A `ResultEntity` in its place is handled as a
        // deleted mail: message toast, `DEL_MAIL` broadcast, finish. Anything else is an error.
        mailController.getMailDetailData(mailId, new SimpleCallback() {

            @Override
            public void onCallback(Object object) {
            	rl_loading.setVisibility(View.GONE);
            	onLoad();
            	if (object instanceof MailDetailEntity) {
            		
            		  // Sent on every successful load, refreshes included, so listeners can update
            		  // their state for this mail.
            		  Intent intent = new Intent("UPLOAD_NEW_REPLY");
    				  intent.putExtra("mailId", mailId);
    			      LocalBroadcastManager.getInstance(MailDetailActivity.this).sendBroadcast(intent);
            		
            		mailDetailEntity = (MailDetailEntity) object;
            		// Clearing before `setUI` appends the server's reply list means a refresh
            		// replaces the replies instead of duplicating them.
            		itemList.clear();
					setUI(mailDetailEntity);
				}else if(object instanceof ResultEntity){
					ResultEntity entity = (ResultEntity) object;
					ToastUtil.showShortToast(entity.getMessage());
					//删除成功处理
					Intent intent = new Intent("DEL_MAIL");
					intent.putExtra("mailId", mailId);
					LocalBroadcastManager.getInstance(MailDetailActivity.this).sendBroadcast(intent);
					finish();
				}else {
					// A non-null earlier detail means content is already on screen, so a toast is
					// enough; otherwise the tips view replaces the empty page.
					if(mailDetailEntity !=null){
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}else{
						showTipsView(getString(R.string.network_or_server_error));
					}
				}
            }
			
        });
    }
    
    private void onLoad() {
        lv_mail.stopRefresh();
        lv_mail.stopLoadMore();
    }
    
    /**
     * 设置UI
     */
    private void setUI(MailDetailEntity mailDetailEntity){
    	if (mailDetailEntity != null) {
    		setHeaderUI();
    		// Appends the replies returned with the detail; the load-more footer is enabled from
    		// `reply.hasNext`.
    		itemList.addAll(mailDetailEntity.reply.list);
    		adapter.setData(itemList);
        	lv_mail.setPullLoadEnable(mailDetailEntity.reply.hasNext);
		}
    }
    
    // 设置顶部UI
    private void setHeaderUI() {
    	// `holder` is set in `initHeaderView`, which `initView` runs before `getData` is called.
    	if(holder !=null){
    		holder.tv_title.setText(mailDetailEntity.title);
            holder.tv_name.setText(mailDetailEntity.name);
            holder.tv_time.setText(DateUtil
                    .formatTimeDateAndTime(mailDetailEntity.dateline * 1000l));
            holder.tv_content.setText(mailDetailEntity.content);
            
            holder.ll_bg_content.setOnLongClickListener(onLongClickListener);
            setPhotos();
        }
	}
    
    /**
     * 设置照片
     */
    private void setPhotos(){
    	String[] urls = null;
    	int size = 0;
        if (mailDetailEntity.pictures.size() > 0) {
            holder.ll_pic.setVisibility(View.VISIBLE);
            size = mailDetailEntity.pictures.size();
            urls = new String[size];
            // All picture URLs are collected so the pager receives the full set, not just the
            // tapped one.
            for (int j = 0; j < size; j++) {
                urls[j] = mailDetailEntity.pictures.get(j).url;
            }
        } else {
            holder.ll_pic.setVisibility(View.GONE);
        }
        final String[] photos = urls;
        // Walks all nine slots: with 3 pictures, slots 0–2 are shown with click handlers and 3–8
        // are hidden. With more than nine pictures only nine slots show, but `photos` still holds
        // every URL for the pager.
        for (int i = 0; i < 9; i++) {
            if (i < size) {
            	// Captured so the pager opens at the tapped photo.
            	final int index = i;
                MailDetailEntity.Pictures picture = mailDetailEntity.pictures.get(i);
                holder.iv_photos[i].setVisibility(View.VISIBLE);
                // Loads center-cropped, falling back to a bundled drawable if loading fails.
                Glide.with(this).load(picture.url).error(R.drawable.img_school_news).centerCrop().into(holder.iv_photos[i]);
                holder.iv_photos[i].setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MailDetailActivity.this, ImagePagerActivity.class);
                        intent.putExtra("image_urls", photos);
                        intent.putExtra("image_index", index);
                        startActivity(intent);
                    }
                });
            } else {
                holder.iv_photos[i].setVisibility(View.GONE);
            }
        }
    }

    // 长按事件
    View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Offers a copy dialog for the mail text; returning false leaves the event unconsumed.
            showDialog(mailDetailEntity.content);
            return false;
        }
    };

    // 点击事件
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // With `president` 1, `DelMailActivity` is opened for result, and `onActivityResult`
            // finishes this screen on `RESULT_OK`. Other users confirm in a dialog, and only the
            // first button deletes.
            if (president == 1) { 
    				Intent intent = new Intent(MailDetailActivity.this, DelMailActivity.class);
                    intent.putExtra("mailId", mailId);
                    startActivityForResult(intent, 1);
            } else { // 普通账号删除信件
                CustomDialog.createCustomDialogCommon(MailDetailActivity.this, "确认要删除信件？", "删除", "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == CustomDialog.FIRST_BUTTON_CLICK) {
                            delThatMail();
                        }
                    }
                }).show();
            }

        }
    };

    class ViewHolder {

        TextView tv_title;

        TextView tv_name;

        TextView tv_time;

        TextView tv_content;

        LinearLayout ll_pic;

        ImageView[] iv_photos = new ImageView[9];

        LinearLayout ll_bg_content;
    }

    /**
     * One-item list dialog; choosing item 0 copies `content` with `setClipboard` and confirms with
     * a toast.
     */
    public void showDialog(final String content) {
        String[] listitems = {"复制"};

        Dialog dialog = CustomDialog.createAlertDialog(listitems, this, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        dialog.dismiss();
                        setClipboard(content);
                        ToastUtil.showShortToast("已复制回复内容");
                        break;
                }
            }
        });

        dialog.show();
    }

    // 各种Dialog弹出显示部分
    private void showAtLocation(View v, CustomPopupMenu pop) {
        int x = getHorizontal(v, pop);

        Rect r = new Rect();
        v.getLocalVisibleRect(r);

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int popHeigth = pop.getHeight();
        int popTopY = location[1] - popHeigth % 2;

        int y = popTopY;

        pop.showAtLocation(v, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Left edge that centers the popup over `v`: view left plus half the view width minus half the
     * popup width. For example, with the view at x=100, view width 200 and popup width 80, the
     * result is 100 + 100 - 40 = 160.
     */
    private int getHorizontal(View v, CustomPopupMenu pop) {

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        int rightX = location[0];

        int stepCard = v.getWidth() / 2;
        int stepPop = pop.getWidth() / 2;

        int margin = stepCard - stepPop;
        int leftMarginX = rightX + margin;

        return leftMarginX;
    }

    private void dismissPop() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * 把dp转为px
     */
    private int convertDpToPixel(float dp) {
        Resources resources = this.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    /**
     * Shows the loading dialog, then requests deletion with an empty string argument. A true
     * result broadcasts `DEL_MAIL` and finishes, a false result toasts the server message, and any
     * other reply shows the generic error.
     */
    private void delThatMail() {
        loadingDialog.show();
        mailController.delSchoolMasterMail(mailId, "", new SimpleCallback() {

            @Override
            public void onCallback(Object object) {
                loadingDialog.dismiss();
                if (object instanceof ResultEntity) {
                    ResultEntity resultEntity = (ResultEntity) object;
                    if (resultEntity.isResult()) {
                    	
                        Intent intent = new Intent("DEL_MAIL");
						intent.putExtra("mailId", mailId);
						LocalBroadcastManager.getInstance(MailDetailActivity.this).sendBroadcast(intent);
						
						finish();
                    } else {
                        ToastUtil.showShortToast(resultEntity.getMessage());
                    }
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes on `RESULT_OK` from any request; the only request started here is
        // `DelMailActivity` with code 1.
        if (resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
