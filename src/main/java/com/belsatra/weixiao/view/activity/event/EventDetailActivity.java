/*
 * Shows one event's detail screen with four tabs: an HTML description in a WebView, and paged
 * lists of members, photos and comments. onCreate runs initView, which reads the Intent extras,
 * binds views and creates the controller, then initData fills the header, then getData() fetches
 * the event through EventController. Tab clicks go through setSelected, which swaps the visible
 * content and disables the tabs until a request callback re-enables them. List tabs fetch on first
 * open through getData(int), which picks the request from the shared type field; the shared state
 * field tells loadMembers, loadPhotos and loadComments whether to replace or append. The join
 * button calls joinEvent or quitEvent, and both answer through the shared callback field.
 */
package com.belsatra.weixiao.view.activity.event;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.EventController;
import com.belsatra.weixiao.controller.utils.ListViewUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.WebViewUtil;
import com.belsatra.weixiao.model.jentity.EventCommentEntity;
import com.belsatra.weixiao.model.jentity.EventEntity;
import com.belsatra.weixiao.model.jentity.EventMemberEntity;
import com.belsatra.weixiao.model.jentity.EventPhotoEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.EventCommentAdapter;
import com.belsatra.weixiao.view.adapter.EventMemberAdapter;
import com.belsatra.weixiao.view.adapter.EventPhotoAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventDetailActivity extends BaseActivity {
	/**
	 * Passed to the controller and read by the load* methods: LOAD_STATE replaces the tab's list,
	 * ADD_STATE appends to it.
	 */
	private static final int LOAD_STATE = 0;
	private static final int ADD_STATE = 1;
	private WebView web_view;
	private EventController controller;
	private RelativeLayout ll_detil;
	private RelativeLayout ll_member;
	private RelativeLayout ll_photo;
	private RelativeLayout ll_comment;
	private TextView tv_detil;
	private TextView tv_member;
	private TextView tv_photo;
	private TextView tv_comment;
	private ImageView iv_event_detil;
	private ImageView iv_event_member;
	private ImageView iv_event_photo;
	private ImageView iv_event_comment;
	private RelativeLayout rl_loading;
	private ImageView iv_activities;
	private TextView tv_title;
	private ImageView iv_detil;
	private ImageView iv_member;
	private ImageView iv_photo;
	private ImageView iv_comment;
	private Button btn_join;
	/**
	 * Kept as a string and parsed with Integer.parseInt on every request, so a missing or
	 * non-numeric extra throws there.
	 */
	private String eventid;
	/**
	 * Defaults to true when the extra is missing, which keeps the join button disabled after the
	 * detail loads.
	 */
	private boolean is_over;
	/**
	 * Starts from the server's joined flag in setView, then is flipped locally after each
	 * successful join or quit.
	 */
	private boolean is_joined;
	/**
	 * Stays null until a detail request succeeds; the details tab refetches while it is null.
	 */
	private EventEntity entity;
	private XListView list_view_member;
	private XListView list_view_photo;
	private XListView list_view_comment;
	private String event_title;
	private String url;
	private EventMemberAdapter memberAdapter = null;
	private EventCommentAdapter commentAdapter = null;
	private EventPhotoAdapter photoAdapter = null;
	/**
	 * Null means the tab has never loaded; the tab click handler uses that to decide whether to
	 * fetch. After a LOAD_STATE callback it is the same list object the adapter holds.
	 */
	private ArrayList<EventMemberEntity> membeEntities = null;
	private ArrayList<EventCommentEntity> commentEntities = null;
	private ArrayList<EventPhotoEntity> photos = null;
	/**
	 * Despite the names, these are item offsets and not page numbers: load more sends the current
	 * list size, so after 20 members the next request passes 20.
	 */
	private int currentPageMember = 0;
	private int currentPagePhoto = 0;
	private int currentPageComment = 0;
	/**
	 * Shared by all three list tabs and read by getData(int) when the request is issued; the tab
	 * that set it last decides which request runs.
	 */
	private String type ="";
	/**
	 * Read by the load* methods when the callback runs, not when the request was made.
	 */
	private int state = LOAD_STATE;
	/**
	 * Month-day hour:minute label shown as the lists' last refresh time.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private Dialog loadingDialog;
	private int jsonIndexMember = 0;
	private int jsonIndexPhoto = 0;
	private int jsonIndexComment = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initData needs tv_title and iv_activities, and getData needs rl_loading
		// and the controller, all of which initView sets.
		initView();
		initData();
		getData();
		
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_EVENT_DETAIL);
	}
	
	private void initData() {
		tv_title.setText(event_title);
		// Falls back to the school news image if the cover url fails to load or is missing.
		Glide.with(this).load(url).error(R.drawable.img_school_news).centerCrop().into(iv_activities);
	}
	
	private void initView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_event_detail, null);
		setContentView(view);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		event_title = intent.getStringExtra("event_title");
		url = intent.getStringExtra("url");
		
		is_over = intent.getBooleanExtra("is_over", true);
		eventid = intent.getStringExtra("eventid");
		updateSubTitleBar(title, -1, null);
		
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		tv_title = (TextView) findViewById(R.id.tv_title);
		TextView mTvStartEndTime = (TextView)findViewById(R.id.tv_event_time);
		mTvStartEndTime.setText(intent.getStringExtra("event_start_end_time"));
		ImageView mIvEventStatus = (ImageView)findViewById(R.id.iv_event_detail_status);
		// The status icon comes from its own extra, separate from is_over, which controls the join
		// button.
		if(intent.getBooleanExtra("event_status", false)){
			mIvEventStatus.setImageResource(R.drawable.icon_even_detail_event_over);
		}else{
			mIvEventStatus.setImageResource(R.drawable.icon_even_detail_event_going);
		}
		TextView eType = (TextView)findViewById(R.id.tv_event_category);
		// Maps the raw tag type to a localized label; see getEventString.
		eType.setText(getEventString(intent.getStringExtra("event_mtagtype")));
		TextView loc = (TextView)findViewById(R.id.tv_event_location);
		loc.setText(intent.getStringExtra("event_location"));
		
		btn_join = (Button) findViewById(R.id.btn_join);
		// Disabled until the detail arrives; setView then enables it only when the event is not
		// over.
		btn_join.setEnabled(false);
		btn_join.setOnClickListener(listener);
		iv_activities = (ImageView) findViewById(R.id.iv_activities);
		list_view_member = (XListView) findViewById(R.id.list_view_member);
		list_view_member.setPullLoadEnable(true);
		list_view_member.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts at offset 0 in LOAD_STATE, so the callback replaces the
				// member list.
				currentPageMember = 0;
				type = "member";
				jsonIndexMember = 0;
				state = LOAD_STATE;
				getData(currentPageMember);
				// Tabs stay disabled until the member callback re-enables them.
				setBtnsEnabled(false);
			}
			
			@Override
			public void onLoadMore() {
				// Load more asks for items after those already held and appends them in ADD_STATE.
				if (membeEntities != null) {
					currentPageMember = membeEntities.size();
				} else {
					currentPageMember = 0;
				}
				jsonIndexMember++;
				type = "member";
				state = ADD_STATE;
				getData(currentPageMember);
				setBtnsEnabled(false);
			}
		});
		list_view_photo = (XListView) findViewById(R.id.list_view_photo);
		list_view_photo.setPullLoadEnable(true);
		list_view_photo.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Same refresh scheme as the members list, with type "pic".
				currentPagePhoto = 0;
				type = "pic";
				jsonIndexPhoto = 0;
				state = LOAD_STATE;
				getData(currentPagePhoto);
				setBtnsEnabled(false);
			}
			
			@Override
			public void onLoadMore() {
				// Offset is the number of photos already shown.
				if (photos != null) {
					currentPagePhoto = photos.size();
				} else {
					currentPagePhoto = 0;
				}
				type = "pic";
				jsonIndexPhoto++;
				state = ADD_STATE;
				getData(currentPagePhoto);
				setBtnsEnabled(false);
			}
		});
		list_view_comment = (XListView) findViewById(R.id.list_view_comment);
		list_view_comment.setPullLoadEnable(true);
		list_view_comment.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Same refresh scheme, with type "comment".
				currentPageComment = 0;
				type = "comment";
				jsonIndexComment = 0;
				state = LOAD_STATE;
				getData(currentPageComment);
				setBtnsEnabled(false);
			}
			
			@Override
			public void onLoadMore() {
				// Offset is the number of comments already shown.
				if (commentEntities != null) {
					currentPageComment = commentEntities.size();
				} else {
					currentPageComment = 0;
				}
				jsonIndexComment++;
				type = "comment";
				state = ADD_STATE;
				getData(currentPageComment);
				setBtnsEnabled(false);
			}
		});
		web_view = (WebView) findViewById(R.id.web_view);
		
		ll_detil = (RelativeLayout) findViewById(R.id.ll_detil);
		ll_member = (RelativeLayout) findViewById(R.id.ll_member);
		ll_photo = (RelativeLayout) findViewById(R.id.ll_photo);
		ll_comment = (RelativeLayout) findViewById(R.id.ll_comment);
		
		tv_detil = (TextView) findViewById(R.id.tv_detil);
		tv_member = (TextView) findViewById(R.id.tv_member);
		tv_photo = (TextView) findViewById(R.id.tv_photo);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		
		iv_event_detil = (ImageView) findViewById(R.id.iv_event_detil);
		iv_event_member = (ImageView) findViewById(R.id.iv_event_member);
		iv_event_photo = (ImageView) findViewById(R.id.iv_event_photo);
		iv_event_comment = (ImageView) findViewById(R.id.iv_event_comment);
		
		ll_detil.setOnClickListener(listener);
		ll_member.setOnClickListener(listener);
		ll_photo.setOnClickListener(listener);
		ll_comment.setOnClickListener(listener);
		
		iv_detil = (ImageView) findViewById(R.id.iv_detil);
		iv_member = (ImageView) findViewById(R.id.iv_member);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		
		// Shown while a join or quit request is in flight and dismissed in callback.
		loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		
		// Highlights the details tab and shows the loader; the WebView is hidden again next until
		// the detail callback makes it visible.
		setSelected(0);
		web_view.setVisibility(View.GONE);
		// Created last, but before onCreate calls getData, which needs it.
		controller = new EventController();
	}
	
	/**
	 * Ids 0 to 3 select details, members, photos and comments. The chosen tab gets the pressed
	 * icon and background and white text, and only its content view is shown. Every call shows the
	 * loader and disables the tabs, so callers must hide the loader and re-enable them when data
	 * is already cached. Any other id only shows the loader and disables the tabs.
	 */
	private void setSelected(int id) {
		rl_loading.setVisibility(View.VISIBLE);
		
		if (id == 0) {
			iv_event_detil.setBackgroundResource(R.drawable.icon_event_detil_p);
			iv_event_member.setBackgroundResource(R.drawable.icon_event_member_d);
			iv_event_photo.setBackgroundResource(R.drawable.icon_event_photo_d);
			iv_event_comment.setBackgroundResource(R.drawable.icon_event_comment_d);
			
			ll_detil.setBackgroundResource(R.drawable.btn_activities_p);
			ll_member.setBackgroundResource(R.drawable.btn_activities_d);
			ll_photo.setBackgroundResource(R.drawable.btn_activities_d);
			ll_comment.setBackgroundResource(R.drawable.btn_activities_d);
			
			tv_detil.setTextColor(getResources().getColor(R.color.white_6_ffffff));
			tv_member.setTextColor(getResources().getColor(R.color.btn_activities_d));
			tv_photo.setTextColor(getResources().getColor(R.color.btn_activities_d));
			tv_comment.setTextColor(getResources().getColor(R.color.btn_activities_d));
			
			web_view.setVisibility(View.VISIBLE);
			list_view_member.setVisibility(View.GONE);
			list_view_photo.setVisibility(View.GONE);
			list_view_comment.setVisibility(View.GONE);
			
			iv_detil.setVisibility(View.GONE);
			iv_member.setVisibility(View.GONE);
			iv_photo.setVisibility(View.GONE);
			iv_comment.setVisibility(View.GONE);
		} else if (id == 1) {
			iv_event_detil.setBackgroundResource(R.drawable.icon_event_detil_d);
			iv_event_member.setBackgroundResource(R.drawable.icon_event_member_p);
			iv_event_photo.setBackgroundResource(R.drawable.icon_event_photo_d);
			iv_event_comment.setBackgroundResource(R.drawable.icon_event_comment_d);
			
			ll_detil.setBackgroundResource(R.drawable.btn_activities_d);
			ll_member.setBackgroundResource(R.drawable.btn_activities_p);
			ll_photo.setBackgroundResource(R.drawable.btn_activities_d);
			ll_comment.setBackgroundResource(R.drawable.btn_activities_d);
			
			tv_detil.setTextColor(getResources().getColor(R.color.btn_activities_d));
			tv_member.setTextColor(getResources().getColor(R.color.white_6_ffffff));
			tv_photo.setTextColor(getResources().getColor(R.color.btn_activities_d));
			tv_comment.setTextColor(getResources().getColor(R.color.btn_activities_d));
			
			web_view.setVisibility(View.GONE);
			list_view_member.setVisibility(View.VISIBLE);
			list_view_photo.setVisibility(View.GONE);
			list_view_comment.setVisibility(View.GONE);
			
			iv_detil.setVisibility(View.GONE);
			iv_member.setVisibility(View.GONE);
			iv_photo.setVisibility(View.GONE);
			iv_comment.setVisibility(View.GONE);
		} else if (id == 2) {
			iv_event_detil.setBackgroundResource(R.drawable.icon_event_detil_d);
			iv_event_member.setBackgroundResource(R.drawable.icon_event_member_d);
			iv_event_photo.setBackgroundResource(R.drawable.icon_event_photo_p);
			iv_event_comment.setBackgroundResource(R.drawable.icon_event_comment_d);
			ll_detil.setBackgroundResource(R.drawable.btn_activities_d);
			ll_member.setBackgroundResource(R.drawable.btn_activities_d);
			ll_photo.setBackgroundResource(R.drawable.btn_activities_p);
			ll_comment.setBackgroundResource(R.drawable.btn_activities_d);
			
			tv_detil.setTextColor(getResources().getColor(R.color.btn_activities_d));
			tv_member.setTextColor(getResources().getColor(R.color.btn_activities_d));
			tv_photo.setTextColor(getResources().getColor(R.color.white_6_ffffff));
			tv_comment.setTextColor(getResources().getColor(R.color.btn_activities_d));
			
			web_view.setVisibility(View.GONE);
			list_view_member.setVisibility(View.GONE);
			list_view_photo.setVisibility(View.VISIBLE);
			list_view_comment.setVisibility(View.GONE);
			
			iv_detil.setVisibility(View.GONE);
			iv_member.setVisibility(View.GONE);
			iv_photo.setVisibility(View.GONE);
			iv_comment.setVisibility(View.GONE);
		} else if (id == 3) {
			iv_event_detil.setBackgroundResource(R.drawable.icon_event_detil_d);
			iv_event_member.setBackgroundResource(R.drawable.icon_event_member_d);
			iv_event_photo.setBackgroundResource(R.drawable.icon_event_photo_d);
			iv_event_comment.setBackgroundResource(R.drawable.icon_event_comment_p);
			
			ll_detil.setBackgroundResource(R.drawable.btn_activities_d);
			ll_member.setBackgroundResource(R.drawable.btn_activities_d);
			ll_photo.setBackgroundResource(R.drawable.btn_activities_d);
			ll_comment.setBackgroundResource(R.drawable.btn_activities_p);
			
			tv_detil.setTextColor(getResources().getColor(R.color.btn_activities_d));
			tv_member.setTextColor(getResources().getColor(R.color.btn_activities_d));
			tv_photo.setTextColor(getResources().getColor(R.color.btn_activities_d));
			tv_comment.setTextColor(getResources().getColor(R.color.white_6_ffffff));
			
			web_view.setVisibility(View.GONE);
			list_view_member.setVisibility(View.GONE);
			list_view_photo.setVisibility(View.GONE);
			list_view_comment.setVisibility(View.VISIBLE);
			
			iv_detil.setVisibility(View.GONE);
			iv_member.setVisibility(View.GONE);
			iv_photo.setVisibility(View.GONE);
			iv_comment.setVisibility(View.GONE);
		}
		setBtnsEnabled(false);
	}
	
	/**
	 * Touches only the four tabs, never the join button.
	 */
	private void setBtnsEnabled(boolean flag) {
		ll_detil.setEnabled(flag);
		ll_member.setEnabled(flag);
		ll_photo.setEnabled(flag);
		ll_comment.setEnabled(flag);
	}
	
	/**
	 * Renders the HTML detail and its pictures through WebViewUtil. The button reads "join" plus
	 * the member count when not joined and "quit" otherwise.
	 */
	private void setView(EventEntity entity) {
		WebViewUtil.setWebView(this, web_view, entity.detail, entity.eventid + "", entity.pics);
		is_joined = entity.joined;
		if (!is_joined) {
			btn_join.setText(getString(R.string.join) + " " + entity.membernum);
		} else {
			btn_join.setText(R.string.quit);
		}
		// An event that is over can't be joined or quit, whatever the joined flag says.
		if (is_over) {
			btn_join.setEnabled(false);
		} else {
			btn_join.setEnabled(true);
		}
	}
	
	/**
	 * Fetches the event detail. The callback hides the loader, shows the WebView and re-enables
	 * the tabs whether or not it succeeds. On failure it shows a toast and leaves entity null, so
	 * tapping the details tab retries.
	 */
	private void getData() {
		rl_loading.setVisibility(View.VISIBLE);
		
		controller.getEventDetail(Integer.parseInt(eventid), new SimpleCallback() {
			
			@Override
			public void onCallback(Object data) {
				rl_loading.setVisibility(View.GONE);
				web_view.setVisibility(View.VISIBLE);
				setBtnsEnabled(true);
				if (data != null) {
					entity = (EventEntity) data;
					setView(entity);
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}
		});
	}
	
	/**
	 * The page size comes from a string resource parsed as an int. Only "member", "pic" and
	 * "comment" issue a request; any other type does nothing, which leaves the loader up and the
	 * tabs disabled.
	 */
	private void getData(int page) {
		int size = Integer.valueOf(getString(R.string.size));
		if ("member".equals(type)) {
			UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_EVENT_DETAIL);
			controller.getEventMembers(Integer.parseInt(eventid), page, size, state, new SimpleCallback() {
				
				@Override
				public void onCallback(Object data) {
					rl_loading.setVisibility(View.GONE);
					list_view_member.setVisibility(View.VISIBLE);
					setBtnsEnabled(true);
					// Stops the refresh and load-more indicators before looking at the data, so
					// they stop on failure too.
					onLoadMember();
					if (data != null) {
						// Unchecked cast; the controller is expected to deliver an ArrayList of
						// members for this request.
						loadMembers((ArrayList<EventMemberEntity>) data);
					} else {
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
					// The footer is updated from the whole held list, which may still be null if
					// no load has succeeded.
					list_view_member.setFooterVisibility(membeEntities);
				}
			});
		} else if ("pic".equals(type)) {
			UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_EVENT_DETAIL);
			controller.getEventPhotos(Integer.parseInt(eventid), page, size, state, new SimpleCallback() {
				
				@Override
				public void onCallback(Object data) {
					rl_loading.setVisibility(View.GONE);
					list_view_photo.setVisibility(View.VISIBLE);
					setBtnsEnabled(true);
					// Same callback sequence as the members branch, applied to the photo list.
					onLoadPhoto();
					if (data != null) {
						loadPhotos((ArrayList<EventPhotoEntity>) data);
					} else {
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
					list_view_photo.setFooterVisibility(photos);
				}
			});
		} else if ("comment".equals(type)) {
			UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_EVENT_DETAIL);
			controller.getEventComments(Integer.parseInt(eventid), page, size, state, new SimpleCallback() {
				
				@Override
				public void onCallback(Object data) {
					rl_loading.setVisibility(View.GONE);
					list_view_comment.setVisibility(View.VISIBLE);
					setBtnsEnabled(true);
					// Same callback sequence as the members branch, applied to the comment list.
					onLoadComment();
					if (data != null) {
						loadComments((ArrayList<EventCommentEntity>) data);
					} else {
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
					list_view_comment.setFooterVisibility(commentEntities);
				}
			});
		}
	}
	
	/**
	 * In LOAD_STATE the held list becomes the received list, and an empty result shows the
	 * load-empty toast. In ADD_STATE the data is appended, and a page with nothing new shows the
	 * add-empty toast.
	 */
	private void loadComments(ArrayList<EventCommentEntity> data) {
		if (state == LOAD_STATE) {
			commentEntities = data;
			if (commentEntities.size() == 0) {
				String message = getString(R.string.load_list_empty);
				ToastUtil.showShortToast(message);
			}
		} else {
			commentEntities.addAll(data);
			if (data.size() == 0) {
				String message = getString(R.string.add_list_empty);
				ToastUtil.showShortToast(message);
			}
		}
		
		// The adapter is created once, on the first successful load; later loads pass it the list
		// again and notify it.
		if (commentAdapter == null) {
			commentAdapter = new EventCommentAdapter(commentEntities, EventDetailActivity.this);
			list_view_comment.setAdapter(commentAdapter);
		} else {
			commentAdapter.setData(commentEntities);
			commentAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Same replace-or-append scheme as loadComments, with extra null checks on the received list.
	 */
	private void loadPhotos(ArrayList<EventPhotoEntity> data) {
		if (state == LOAD_STATE) {
			photos = data;
			if (photos == null || photos.size() == 0) {
				String message = getString(R.string.load_list_empty);
				ToastUtil.showShortToast(message);
			}
		} else {
			photos.addAll(data);
			if (data == null || data.size() == 0) {
				String message = getString(R.string.add_list_empty);
				ToastUtil.showShortToast(message);
			}
		}
		
		if (photoAdapter == null) {
			photoAdapter = new EventPhotoAdapter(photos, EventDetailActivity.this);
			// Once the adapter reports that it has finished, the list height is recomputed to fit
			// all its children.
			photoAdapter.setCallback(new EventPhotoAdapter.ICallback() {
				
				@Override
				public void finished() {
					ListViewUtil.setListViewHeightBasedOnChildren(list_view_photo);
				}
			});
			list_view_photo.setAdapter(photoAdapter);
		} else {
			photoAdapter.setData(photos);
			photoAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Same replace-or-append scheme as loadComments, for members.
	 */
	private void loadMembers(ArrayList<EventMemberEntity> entities) {
		if (state == LOAD_STATE) {
			membeEntities = entities;
			if (membeEntities.size() == 0) {
				String message = getString(R.string.load_list_empty);
				ToastUtil.showShortToast(message);
			}
		} else {
			membeEntities.addAll(entities);
			if (entities.size() == 0) {
				String message = getString(R.string.add_list_empty);
				ToastUtil.showShortToast(message);
			}
		}
		
		if (memberAdapter == null) {
			memberAdapter = new EventMemberAdapter(membeEntities, EventDetailActivity.this);
			list_view_member.setAdapter(memberAdapter);
		} else {
			memberAdapter.setData(membeEntities);
			memberAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The WebView is hidden and destroyed before super.onDestroy; the controller reference is
		// then dropped.
		if (web_view != null) {
			web_view.setVisibility(View.GONE);
			web_view.destroy();
		}
		controller = null;
		super.onDestroy();
	}
	
	/**
	 * Stops both indicators whichever one started the request, then stamps the current time as the
	 * refresh time.
	 */
	private void onLoadMember() {
		list_view_member.stopRefresh();
		list_view_member.stopLoadMore();
		String time = simpleDateFormat.format(new Date());
		list_view_member.setRefreshTime(time);
	}
	
	/**
	 * Photo list counterpart of onLoadMember.
	 */
	private void onLoadPhoto() {
		list_view_photo.stopRefresh();
		list_view_photo.stopLoadMore();
		String time = simpleDateFormat.format(new Date());
		list_view_photo.setRefreshTime(time);
	}
	
	/**
	 * Comment list counterpart of onLoadMember.
	 */
	private void onLoadComment() {
		list_view_comment.stopRefresh();
		list_view_comment.stopLoadMore();
		String time = simpleDateFormat.format(new Date());
		list_view_comment.setRefreshTime(time);
	}
	
	/**
	 * Shared by the join button and the four tabs; the branch is chosen by the clicked view's id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_join) {
				int type = 1;// 1加入活动，0取消活动
				if (is_joined) {
					type = 0;
				}
				// Shown before the request is sent; callback dismisses it when the request
				// answers.
				loadingDialog.show();
				if (type == 1) {
					controller.joinEvent(Integer.parseInt(eventid), callback);
				} else if (type == 0) {
					controller.quitEvent(Integer.parseInt(eventid), callback);
				}
			} else if (id == R.id.ll_detil) {
				// setSelected shows the loader; when the detail is cached it is hidden at once,
				// otherwise the detail is fetched again.
				setSelected(0);
				if (entity != null) {
					rl_loading.setVisibility(View.GONE);
					setBtnsEnabled(true);
				} else {
					web_view.setVisibility(View.GONE);
					getData();
				}
			} else if (id == R.id.ll_member) {
				UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_EVENT_MEMBER);
				setSelected(1);
				// A member list already held is reused as is; only a null list triggers a first
				// fetch from offset 0 in LOAD_STATE.
				if (membeEntities != null) {
					rl_loading.setVisibility(View.GONE);
					setBtnsEnabled(true);
				} else {
					list_view_member.setVisibility(View.GONE);
					
					type = "member";
					currentPageMember = 0;
					jsonIndexMember = 0;
					state = LOAD_STATE;
					getData(currentPageMember);
				}
			} else if (id == R.id.ll_photo) {
				UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_EVENT_PIC);
				setSelected(2);
				// Same caching rule as the members tab, for photos.
				if (photos != null) {
					rl_loading.setVisibility(View.GONE);
					setBtnsEnabled(true);
				} else {
					list_view_photo.setVisibility(View.GONE);
					
					type = "pic";
					currentPagePhoto = 0;
					jsonIndexPhoto = 0;
					state = LOAD_STATE;
					getData(currentPagePhoto);
				}
			} else if (id == R.id.ll_comment) {
				UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_EVENT_THREAD);
				setSelected(3);
				// Same caching rule as the members tab, for comments.
				if (commentEntities != null) {
					rl_loading.setVisibility(View.GONE);
					setBtnsEnabled(true);
				} else {
					list_view_comment.setVisibility(View.GONE);
					
					type = "comment";
					currentPageComment = 0;
					jsonIndexComment = 0;
					state = LOAD_STATE;
					getData(currentPageComment);
				}
			}
		}
	};
	
	/**
	 * Used for both join and quit. On a successful result it flips is_joined and relabels the
	 * button. The count shown is entity.membernum from the last detail fetch, which this code does
	 * not change. The server message is toasted whether or not the result succeeded.
	 */
	private SimpleCallback callback = new SimpleCallback() {
		
		@Override
		public void onCallback(Object data) {
			loadingDialog.dismiss();
			if (data != null) {
				ResultEntity resultEntity = (ResultEntity) data;
				if (resultEntity.isResult()) {
					is_joined = !is_joined;
					if (!is_joined) {
						btn_join.setText(getString(R.string.join) + " " + entity.membernum);
						UsageReportManager.getInstance().putHit(UsageConstant.ID_QUIT_EVENT);
					} else {
						btn_join.setText(R.string.quit);
						UsageReportManager.getInstance().putHit(UsageConstant.ID_JOIN_EVENT);
					}
				}
				
				ToastUtil.showShortToast(resultEntity.getMessage());
			} else {
				ToastUtil.showShortToast(R.string.network_or_server_error);
			}
		}
	};

	/**
	 * "class" and "league" get their own labels; any other value, including null, gets the school
	 * label.
	 */
	private String getEventString(String type) {
		return "class".equals(type) ? getString(R.string.event_detail_type_class) :
			("league".equals(type) ? getString(R.string.event_detail_type_league) : getString(R.string.event_detail_type_school));
	}
	
	@Override
	protected void onResume() {
		// WebView.onResume and onPause exist only from API level 11, hence the version check; both
		// run before the matching super call.
		if (web_view != null && Build.VERSION.SDK_INT >= 11) {
			web_view.onResume();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if (web_view != null && Build.VERSION.SDK_INT >= 11) {
			web_view.onPause();
		}
		super.onPause();
	}
}
