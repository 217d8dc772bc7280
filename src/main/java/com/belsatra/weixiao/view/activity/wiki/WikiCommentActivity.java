/*
 * Shows one knowledge item's header (title, author, time, thanks and no-help counts), taken from
 * the WikiClassDetailEntity in the "wikiClass" extra, above a pull-to-refresh list of its
 * comments. requestWikiPostsList fetches comments by row offset into mList, clearing it for offset
 * 0, and feeds the adapter. Replies go through the SendView, whose result arrives in callback and
 * triggers a reload from offset 0. Thanks and no-help taps call reviewWiki, update the header
 * label and send a local broadcast with the new count. Tapping a comment offers to delete it when
 * the current user wrote it, and otherwise makes it the reply target.
 */
package com.belsatra.weixiao.view.activity.wiki;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.WikiCoreController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.WikiClassDetailEntity;
import com.belsatra.weixiao.model.jentity.WikiItemCommentEntity;
import com.belsatra.weixiao.model.jentity.WikiItemCommentListEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.WikiCommentAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.SendView;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WikiCommentActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener{

	private WikiCommentAdapter mAdapter;
	private TextView mTvCommentCount;
	private TextView mTvThs;
	private TextView mTvNohelp;
	private XListView mXListView;
	private SendView send_view;
	private RelativeLayout rl_loading;
	/**
	 * Only onRefresh writes this; load-more passes the size of mList instead.
	 */
	private int mCurrPage;// 帖子当前页
	private WikiCoreController mWikiCoreController;
	private String mTid;
	private String thsCount;
	private String nohelpCount;
	private Dialog loadingDialog;
	private boolean hasReplyContent;
	private LinearLayout ll_bg_all;

	public WikiClassDetailEntity thread;
	/**
	 * Holds the most recent comment page. del lowers its count, so a list load must have finished
	 * before a delete.
	 */
	public WikiItemCommentListEntity posts;
	/**
	 * All comments loaded so far, across pages; its size is the offset for the next load-more.
	 */
	List<WikiItemCommentEntity> mList = new ArrayList<WikiItemCommentEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_WIKI_REPLY_LIST);
		
		View view = LayoutInflater.from(this).inflate(R.layout.activity_wiki_comment, null);
		ll_bg_all = (LinearLayout) view.findViewById(R.id.ll_bg_all);
		setContentView(view);
		
		this.updateSubTitleBar(this.getString(R.string.title_wiki_comment), -1,null);
		
		mAdapter = new WikiCommentAdapter(this);
		mWikiCoreController = WikiCoreController.getInstance();

		rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
		RelativeLayout rl_send = (RelativeLayout) view.findViewById(R.id.rl_send);
		// The reply bar is shown only when AccountController.hasPower() is true, and onItemClick
		// applies the same check.
		if(AccountController.hasPower()) {
			rl_send.setVisibility(View.VISIBLE);
		} else {
			rl_send.setVisibility(View.GONE);
		}
		mXListView = (XListView) view.findViewById(R.id.lv_wiki_comment);
		// Must run before send_view.initView below, because it sets mTid, which is parsed there as
		// an int.
		initHeaderView();
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(this);
		mXListView.setAdapter(mAdapter);

		Button mButton = (Button) findViewById(R.id.btn_send);
		mButton.setOnClickListener(this);

		loadingDialog = CustomDialog.createCustomLoadingDialog(this);

		send_view = (SendView) findViewById(R.id.sv_comment);
		send_view.setVisibility(View.VISIBLE);
		send_view.setCallBack(callback);
		// Integer.parseInt(mTid) relies on initHeaderView having set mTid from the item's kid; a
		// null or non-numeric value would throw here.
		send_view.initView(this, 0L, Integer.parseInt(mTid), loadingDialog, 5);
		send_view.setCircleDetail(true);
		send_view.setFid(1L);
		send_view.checkIcon();
		send_view.onCircleReplyItemClick(-1L, "", 0L);
		send_view.setIconForCircle();
		send_view.hideView();
		send_view.setVisibility(View.VISIBLE);

		// The list callback hides this overlay again whatever the outcome.
		showLoading();
		requestWikiPostsList(mTid, 0, false);
		
		send_view.setReplyWatcher(new SendView.ReplyWatcher() {
			
			@Override
			public void hasContent(boolean hasContent) {
				// Remembered so that onItemClick can call onSendOver while the box still holds
				// text before it switches the reply target.
				hasReplyContent = hasContent;
			}
		});

		// Forwards soft-keyboard open and close events to the send view.
		AppUtils.addOnSoftKeyBoardListener(ll_bg_all, this, new AppUtils.OnSoftKeyBoardVisibleListener() {

			@Override
			public void softKeyOpen() {
				send_view.notifyBoardCloseViewChange(true);
			}

			@Override
			public void softKeyClose() {
				send_view.notifyBoardCloseViewChange(false);
			}
		});
	}

	/**
	 * 网络请求返回
	 */
	private SimpleCallback callback = new SimpleCallback(){
		// Receives the results of the send view this callback was given in onCreate. A successful
		// reply logs a usage hit and reloads from offset 0 with isReply set, so the list jumps
		// near its start. The shared loadingDialog, also handed to the send view, is dismissed on
		// every outcome.
		@Override
		public void onCallback(Object object) {
			if (object instanceof ResultEntity) {
				ResultEntity resultEntity = (ResultEntity) object;
				ToastUtil.showShortToast(resultEntity.getMessage());
				if (resultEntity.isResult()) {
					UsageReportManager.getInstance().putHit(UsageConstant.ID_REPLY_WIKI);
					requestWikiPostsList(mTid,0,true);
				}
			} else {
				// Anything other than a ResultEntity, null included, gets the generic error toast.
				ToastUtil.showShortToast(R.string.network_or_server_error);
			}
			loadingDialog.dismiss();
		}
		
	};

	private void initHeaderView() {
		//header
		View view = LayoutInflater.from(this).inflate(R.layout.header_wiki_comment, null);
		ImageView mIvPhotos = (ImageView) view.findViewById(R.id.iv_know_home_photo);
		mTvCommentCount = (TextView) view.findViewById(R.id.tv_wiki_comment_count);
		mTvThs = (TextView) view.findViewById(R.id.tv_comment_ths);
		mTvNohelp = (TextView) view.findViewById(R.id.tv_comment_nohelp);
		TextView mTvTitle = (TextView) view.findViewById(R.id.tv_wiki_comment_title);
		TextView mTvMsg = (TextView) view.findViewById(R.id.tv_wiki_comment_msg);
		mTvMsg.setVisibility(View.GONE);
		TextView mTvName = (TextView) view.findViewById(R.id.tv_wiki_comment_name);
		TextView mTvTime = (TextView) view.findViewById(R.id.tv_wiki_comment_time);

		view.findViewById(R.id.ll_detail_ths).setOnClickListener(this);
		view.findViewById(R.id.ll_detail_nohelp).setOnClickListener(this);

		// The "wikiClass" extra must be a WikiClassDetailEntity with a non-null item, or the next
		// line throws.
		thread = (WikiClassDetailEntity) getIntent().getSerializableExtra("wikiClass");
		mTid = String.valueOf(thread.item.kid);
		String title = thread.item.title;
		String name = thread.item.name;
		// dateline is treated as seconds. Multiplying by 1000L keeps long arithmetic, so
		// 1500000000 becomes 1500000000000 milliseconds without int overflow.
		String time = DateUtil.formatTime(thread.item.dateline * 1000L);
		String avatar = thread.item.avatar;
		// Kept as strings and parsed back in requestThanks and requestNoHelp to show the count
		// plus one.
		thsCount = String.valueOf(thread.item.good);
		nohelpCount = String.valueOf(thread.item.bad);

		mTvThs.setText("感谢 " + thsCount);
		mTvNohelp.setText("没有帮助 " + nohelpCount);
		Glide.with(this)
				.load(avatar)
				.centerCrop()
				.into(mIvPhotos);
		mTvTitle.setText(title);
		mTvMsg.setText("");
		mTvName.setText(name);
		mTvTime.setText(time);
		mXListView.addHeaderView(view);
	}

	private void showLoading() {
		// The check skips setting the visibility when it already matches.
		if (rl_loading.getVisibility() != View.VISIBLE)
			rl_loading.setVisibility(View.VISIBLE);
	}

	private void dismissLoading() {
		if (rl_loading.getVisibility() != View.GONE)
			rl_loading.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		send_view.clearController();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_detail_ths:
			showLoading();
			requestThanks(mTid);
			break;
		case R.id.ll_detail_nohelp:
			showLoading();
			requestNoHelp(mTid);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							final long id) {
		// The id is used rather than position, because position also counts header rows. A
		// negative id, as a header row gives, is treated as a tap on the header and opens the
		// reply box via onClickTop. Other ids index mAdapter.
		final int index = (int) id;
		if(AccountController.hasPower()) {
			if(index < 0) {
				send_view.onClickTop();
			} else {
				final WikiItemCommentEntity we = (WikiItemCommentEntity) mAdapter.getItem(index);
				long myUid = ConfigDao.getInstance().getUID();
				// Only a comment whose uid equals the signed-in user's uid gets the delete prompt;
				// any other comment becomes the reply target.
				if(myUid == we.uid) {
					CustomDialog.createCustomDialogCommon(this, "删除这条回复？", "删除", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// 12345: confirm button of the custom dialog
							if (which == CustomDialog.FIRST_BUTTON_CLICK) {
								del(we.pid, we);
							}
						}
					}).show();
				} else {
					if(hasReplyContent) {
						send_view.onSendOver();
					}
					send_view.onCircleReplyItemClick(we.uid, we.name, we.pid);
					showSoftKeyBoard(this);
				}

			}
		}

	}

	private void onFinishedLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm",
				Locale.getDefault());
		String time = temp.format(new Date());
		mXListView.setRefreshTime(time);
	}

	/**
	 * page is a row offset, because onLoadMore passes mList.size(). A null result means a network
	 * error, and a Boolean means no more comments remain. Anything else is cast to
	 * WikiItemCommentListEntity.
	 */
	private void requestWikiPostsList(String tid, final int page, final boolean isReply) {
		mWikiCoreController.getWikiItemComments(page, tid, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				dismissLoading();
				if (data == null) {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				} else if (data instanceof Boolean) {
					ToastUtil.showLongToast(getString(R.string.wiki_list_load_end));//列表加载完毕
				} else {
					posts = (WikiItemCommentListEntity) data;
					// Offset 0 starts over, so earlier pages are dropped before the new rows are
					// added.
					if (page == 0) {
						mList.clear();
					}
					// An empty page leaves the adapter and the count label unchanged.
					if (posts.list != null && !posts.list.isEmpty()) {
						mList.addAll(posts.list);
						mAdapter.setmList(mList);
						mTvCommentCount.setText(String.valueOf(posts.count));
					}
					int size = Integer.valueOf(getString(R.string.size));
					// With size 20, a first page of 20 rows enables load-more and a page of 13
					// disables it. Once mList reaches size it stays enabled, and the end is then
					// reported by a Boolean result.
					if(mList.size() >= size) {
						mXListView.setPullLoadEnable(true);
					} else {
						mXListView.setPullLoadEnable(false);
					}
					if(isReply) {
						// After a reply, jumps to position 2 so the list is back near its start.
						mXListView.setSelection(2);
					}
				}
				// Runs for every result, so pull spinners stop and the refresh time updates.
				onFinishedLoad();
			}
		});
	}

	private void requestThanks(final String tid) {
		// reviewWiki gets 1 here for thanks and 0 in requestNoHelp for no-help.
		mWikiCoreController.reviewWiki(tid, 1, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				dismissLoading();
				if (data == null) {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				} else {
					// Any non-null result is cast to ResultEntity.
					ResultEntity resultEntity = (ResultEntity) data;
					if (!resultEntity.isResult()) {
						ToastUtil.showShortToast(resultEntity.getMessage());
					} else {
						ToastUtil.showShortToast(resultEntity.getMessage());
						// The label shows the count from the intent plus one, so a stored "7"
						// becomes "感谢 8".
						int n = Integer.parseInt(thsCount);
						mTvThs.setText("感谢 " + String.valueOf(n+1));

						// Local listeners for this action receive the new count and the item id;
						// the no-help broadcast below carries only the count.
						Intent i = new Intent("action_update_zan");
						i.putExtra("extra_update_zan", String.valueOf(n+1));
						i.putExtra("extra_update_curr_tid", tid);
						LocalBroadcastManager.getInstance(WikiCommentActivity.this).sendBroadcast(i);
					}
				}
			}
		});
	}

	private void requestNoHelp(String tid) {
		mWikiCoreController.reviewWiki(tid, 0, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				dismissLoading();
				if (data == null){
					ToastUtil.showShortToast(R.string.network_or_server_error);
				} else {
					ResultEntity resultEntity = (ResultEntity) data;
					if (!resultEntity.isResult()) {
						ToastUtil.showShortToast(resultEntity.getMessage());
					} else {
						ToastUtil.showShortToast(resultEntity.getMessage());
						int n = Integer.parseInt(nohelpCount);
						mTvNohelp.setText("没有帮助 " + String.valueOf(n+1));

						Intent i = new Intent("action_update_nohelp");
						i.putExtra("extra_update_nohelp", String.valueOf(n+1));
						LocalBroadcastManager.getInstance(WikiCommentActivity.this).sendBroadcast(i);
					}
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		mCurrPage = 0;
		requestWikiPostsList(mTid,mCurrPage,false);
	}

	@Override
	public void onLoadMore() {
		// mList is created with the field, so index is its size, the number of comments already
		// loaded.
		int index = 0;
		if(mList != null) {
			index = mList.size();
		}
		requestWikiPostsList(mTid,index,false);
	}

	@Override
	public void onBackPressed() {
		// Back first hides the send view's face panel when it is showing, and only leaves the
		// screen otherwise.
		if(send_view != null && send_view.isFaceShow()) {
			send_view.hideFace();
		} else {
			super.onBackPressed();
		}
	}

	private void del(long pid, final WikiItemCommentEntity wikiItemCommentEntity) {
		// A dialog local to this call, separate from the field, covers the delete request.
		final Dialog loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		loadingDialog.show();
		WikiCoreController.getInstance().delCommentWiki(pid, new SimpleCallback() {
			
			@Override
			public void onCallback(Object data) {
				loadingDialog.dismiss();
				if (data instanceof ResultEntity) {
					ResultEntity entity = (ResultEntity) data;
					ToastUtil.showShortToast(entity.getMessage());
					if(entity.isResult()){
						// On success the count, the adapter and the label are all adjusted locally
						// without reloading, which relies on posts already holding a loaded page.
						posts.count = posts.count-1;
						mAdapter.remove(wikiItemCommentEntity);
						mTvCommentCount.setText(String.valueOf(posts.count));
					}else{
						ToastUtil.showShortToast(entity.getMessage());
					}
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}
		});
	}
}
