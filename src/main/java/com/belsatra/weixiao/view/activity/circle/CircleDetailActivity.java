/*
 * Shows one circle post, or a class-album photo post when the intent's sendType is 1, with its
 * comment list in a pull-to-refresh list, and lets the viewer like, comment, delete, block, copy
 * text and add or remove growth-footprint entries. onCreate builds the views and starts getData;
 * its callback either replaces entity (start index 0) or appends a comment page, then setUI fills
 * the header, share card and adapter. entity stays null until the first successful fetch, so
 * header handlers assume that fetch has landed. Replies posted here collect in tempList, which the
 * adapter shares, and onDestroy merges them into entity and broadcasts deletions.
 */
package com.belsatra.weixiao.view.activity.circle;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.CircleController;
import com.belsatra.weixiao.controller.custom.ClassPhotosController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.BrowseRecordEntity;
import com.belsatra.weixiao.model.jentity.CircleItemEntity;
import com.belsatra.weixiao.model.jentity.CirclePicEntity;
import com.belsatra.weixiao.model.jentity.CircleReplyEntity;
import com.belsatra.weixiao.model.jentity.CircleReplyListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.activity.smallvideo.SmallVideoDetailActivity;
import com.belsatra.weixiao.view.adapter.CircleDetailAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.SendView;
import com.belsatra.weixiao.view.customview.SmileyParser;
import com.belsatra.weixiao.view.customview.VerticalImageSpan;
import com.belsatra.weixiao.view.customview.glide.GlideCircleTransform;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CircleDetailActivity extends BaseActivity {

	private XListView list_view;

	private long tid; // 消息Id
	private String title;
	private CircleDetailAdapter adapter;
	private ClassPhotosController photosController;
	private RelativeLayout rl_pics, rl_likes, rightButton, rl_loading;
	private TextView tv_name, tv_time, tv_message, tv_like, tv_reply, tv_del, tv_like_count, tv_see_more;
	private ImageView iv_avatar, iv_video;
	/**
	 * One slot per photo view in the header grid; setPhotos shows at most these nine and hides the
	 * rest.
	 */
	private ImageView[] iv_photos = new ImageView[9];

	private SendView send_view;
	private CircleController controller;

	/**
	 * Set only after a successful delete; onDestroy reads it to broadcast "remove_circle".
	 */
	private boolean deleted;
	private boolean footprints;
	/**
	 * 1 selects the class-photo path (ClassPhotosController, different broadcasts, add-to-space
	 * row); any other value uses the circle path.
	 */
	private int sendType;
	/**
	 * Marks that likes, replies, deletion or blocking changed the post; onDestroy only merges
	 * tempList and broadcasts when it is true.
	 */
	private boolean hasChanged;
	private CircleItemEntity entity;
	private LinearLayout ll_love_bottom_line, ll_bg_all,
			ll_set;
	private FrameLayout fl_video;
	private Dialog loadingDialog;
	private PopupWindow popup;
	private long cid;
	private TextView tv_add_to_space;
	/**
	 * Growth-path id from the intent, used by the no-argument removeFromFootprint that removes
	 * this footprint and closes the screen.
	 */
	private long path;
	private LinearLayout ll_share;
	private ImageView iv_share;
	private TextView tv_share;

	/**
	 * Replies sent from this screen, kept apart from entity.comments.list; the same list object is
	 * handed to the adapter, so adding or clearing here changes what the adapter sees.
	 */
	public ArrayList<CircleReplyEntity> tempList = new ArrayList<CircleReplyEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUI must run first: initData's getData callback writes into views and the adapter
		// that initUI creates.
		initUI();
		initData();
		// 添加软键盘监听
		AppUtils.addOnSoftKeyBoardListener(ll_bg_all, this,
				new AppUtils.OnSoftKeyBoardVisibleListener() {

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

	@Override
	protected void onDestroy() {
		// Appends this session's replies to the entity's comment list so the entity carried by the
		// "remove_circle" broadcast, and any holder of the same object, includes them.
		if (hasChanged) {
			if (entity != null && entity.comments != null
					&& entity.comments.list != null && this.tempList != null) {
				entity.comments.list.addAll(this.tempList);
			}
			if (deleted) {
				Intent intent = new Intent("remove_circle");
				intent.putExtra("entity", entity);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			}
		}
		deleted = false;
		hasChanged = false;
		// Drops controller references and asks the adapter and SendView to release theirs as the
		// screen goes away.
		controller = null;
		photosController = null;
		if (adapter != null) {
			adapter.clearController();
		}
		if (send_view != null) {
			send_view.clearController();
		}

		super.onDestroy();
	}

	private void initUI() {
		setContentView(R.layout.activity_circle_user);
		ll_bg_all = (LinearLayout) findViewById(R.id.ll_activity);
		loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		rightButton = (RelativeLayout) findViewById(R.id.sub_title_bar_ll_right);
		/** 评论框 */
		send_view = (SendView) findViewById(R.id.send_view);
		send_view.setVisibility(View.VISIBLE);
		send_view.setCallBack(callback);
		// sendType is read here as well as in initData because initUI runs first and SendView
		// needs it now; the photo path passes 17 as the last argument, the circle path 4.
		sendType = getIntent().getIntExtra("sendType", 0);
		if (sendType == 1) {
			send_view.initView(this, 0, 0, loadingDialog, 17);
		} else {
			send_view.initView(this, 0, 0, loadingDialog, 4);
		}
		send_view.setIconForCircle();
		list_view = (XListView) findViewById(R.id.list_view);
		list_view.setXListViewListener(ixListViewListener);
		initHeader();
		// entity is still null at this point; the real post reaches the adapter later through
		// setData in setAdapter.
		adapter = new CircleDetailAdapter(this, entity, send_view,
				tempList, delCallback);
		list_view.setAdapter(adapter);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		// The loading overlay stays up until the first getData callback hides it, whatever the
		// outcome.
		rl_loading.setVisibility(View.VISIBLE);

	}

	private void initData() {
		Intent intent = getIntent();
		// A missing "tid" extra becomes -1 and is still sent to the server.
		tid = intent.getLongExtra("tid", -1);
		sendType = intent.getIntExtra("sendType", 0);
		footprints = intent.getBooleanExtra("footprints", false);
		cid = intent.getLongExtra("cid", 0);
		path = intent.getLongExtra("path", 0);
		title = intent.getStringExtra("title");
		if (StringUtil.isEmpty(title)) {
			title = getString(R.string.circle_details);
		}
		controller = new CircleController();
		photosController = new ClassPhotosController();
		// Title bar starts with no right icon (-1, null); setUI adds the more menu only when the
		// viewer wrote the post.
		updateSubTitleBar(title, -1, null);
		getData(0);
	}

	private void initHeader() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.header_circle_detail, null);
		tv_add_to_space = (TextView) view.findViewById(R.id.tv_add_to_space);
		ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
		tv_share = (TextView) view.findViewById(R.id.tv_share);
		iv_share = (ImageView) view.findViewById(R.id.iv_share);
		tv_message = (TextView) view.findViewById(R.id.tv_message);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_see_more = (TextView) view.findViewById(R.id.tv_see_more);
		tv_like = (TextView) view.findViewById(R.id.tv_like);
		ll_love_bottom_line = (LinearLayout) view
				.findViewById(R.id.ll_love_bottom_line);
		tv_reply = (TextView) view.findViewById(R.id.tv_reply);
		tv_like_count = (TextView) view.findViewById(R.id.tv_like_count);
		tv_del = (TextView) view.findViewById(R.id.tv_del);
		rl_likes = (RelativeLayout) view.findViewById(R.id.rl_likes);
		iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
		iv_photos[0] = (ImageView) view.findViewById(R.id.iv_photo_1);
		iv_photos[1] = (ImageView) view.findViewById(R.id.iv_photo_2);
		iv_photos[2] = (ImageView) view.findViewById(R.id.iv_photo_3);
		iv_photos[3] = (ImageView) view.findViewById(R.id.iv_photo_4);
		iv_photos[4] = (ImageView) view.findViewById(R.id.iv_photo_5);
		iv_photos[5] = (ImageView) view.findViewById(R.id.iv_photo_6);
		iv_photos[6] = (ImageView) view.findViewById(R.id.iv_photo_7);
		iv_photos[7] = (ImageView) view.findViewById(R.id.iv_photo_8);
		iv_photos[8] = (ImageView) view.findViewById(R.id.iv_photo_9);
		fl_video = (FrameLayout) view.findViewById(R.id.fl_video);
		iv_video = (ImageView) view.findViewById(R.id.iv_video);
		rl_pics = (RelativeLayout) view.findViewById(R.id.rl_pics);
		// The header is added before list_view.setAdapter runs in initUI, the order older ListView
		// versions require for header views.
		list_view.addHeaderView(view);
	}

	private void setHeaderShareUrl() {
		// The share card is hidden when there is no share URL or the post is blocked; otherwise
		// tapping it opens the URL in WebViewActivity with snapshot, text and session id.
		if (StringUtil.isEmpty(entity.shareUrl) || entity.isBlock()) {
			ll_share.setVisibility(View.GONE);
			return;
		}
		ll_share.setVisibility(View.VISIBLE);
		tv_share.setText(entity.shareContent);
		Glide.with(this).load(entity.shareSnapshot).centerCrop()
				.placeholder(R.drawable.icon_link).into(iv_share);
		ll_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CircleDetailActivity.this,
						WebViewActivity.class);
				intent.putExtra("url", entity.shareUrl);
				intent.putExtra("shareSnapshot", entity.shareSnapshot);
				intent.putExtra("shareContent", entity.shareContent);
				intent.putExtra("sid", MainConfig.sid);
				startActivity(intent);
			}
		});
	}

	private void setUI(int startIndex) {
		if (entity != null) {
			// Only the author gets the more button; it is made visible first, then hidden again on
			// the photo path (INVISIBLE, keeping its space) or for a teacher viewing footprints
			// (GONE).
			if (entity.uid == ConfigDao.getInstance().getUID()) {
				View.OnClickListener mLongListener = new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						moreOnClick();
					}

				};
				updateSubTitleBar(title, R.drawable.icon_more, mLongListener);
				setRightTitleBarBtnVisable(View.VISIBLE);
				if (sendType == 1) {
					setRightTitleBarBtnVisable(View.INVISIBLE);
				} else {
					if (footprints && AccountController.isTeacher()) {
						setRightTitleBarBtnVisable(View.GONE);
					}
				}
			}
			setHeaderView();
			setHeaderShareUrl();
			setAdapter(startIndex);
		}
	}

	private void setAdapter(int startIndex) {
		// Index 0 is a fresh load, so the adapter gets the new entity; for later pages getData
		// already appended into the same comments list, so a redraw is enough.
		if (startIndex == 0) {
			adapter.setData(entity);
		} else {
			adapter.notifyDataSetChanged();
		}
		// The load-more footer is enabled only while the server reports another page.
		list_view.setPullLoadEnable(entity.comments.hasNext);
	}

	/**
	 * setBlock runs after setLove and setReply so a blocked post ends with like and reply hidden
	 * regardless of what those set.
	 */
	private void setHeaderView() {
		setAvatar();
		setNameAndTime();
		setMessage();
		setPhotosOrVideo();
		setLove();
		setReply();
		setLine();
		setBlock();
		if (sendType == 1) {
			setAddToSpace();
		}
	}

	private void setAddToSpace() {
		// Only parents or students see the footprint toggle, and never on a blocked post.
		if (AccountController.isParentOrStudent() && !entity.isBlock()) {
			tv_add_to_space.setVisibility(View.VISIBLE);
		} else {
			tv_add_to_space.setVisibility(View.GONE);
			return;
		}

		// The row toggles: a saved post shows blue "已添加" and tapping removes it; an unsaved one
		// shows gray text and tapping adds it. The listener is replaced on each call so it always
		// matches the current state.
		if (entity.growpath.save) {
			tv_add_to_space.setText("已添加");
			tv_add_to_space.setTextColor(getResources().getColor(
					R.color.text_blue_color));
			Drawable icon = getResources().getDrawable(
					R.drawable.icon_add_footprint_blue);
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
			tv_add_to_space.setCompoundDrawables(icon, null, null, null);
			tv_add_to_space.setCompoundDrawablePadding(6);
			tv_add_to_space.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeFromFootprint(entity);
				}
			});
		} else {
			tv_add_to_space.setText("添加至成长足迹");
			tv_add_to_space.setTextColor(getResources().getColor(
					R.color.text_note_color));
			Drawable icon = getResources().getDrawable(
					R.drawable.icon_add_footprint_gray);
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
			tv_add_to_space.setCompoundDrawables(icon, null, null, null);
			tv_add_to_space.setCompoundDrawablePadding(6);
			tv_add_to_space.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doAddToFootprint();
				}
			});
		}
	}

	private void doAddToFootprint() {
		// Closes the input panel first so it does not stay open under the loading dialog.
		if (send_view.getVisibility() == View.VISIBLE) {
			send_view.hideView();
		}
		final Dialog dialog = CustomDialog
				.createCustomLoadingDialog(CircleDetailActivity.this);
		dialog.show();
		// Sends the class id, 0 and the post id; on success only the local growpath.save flag
		// flips and the row redraws, with the dialog dismissed in every branch.
		controller.addToFootprint(cid, 0, entity.id, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data instanceof ResultEntity) {
					ResultEntity result = (ResultEntity) data;
					ToastUtil.showShortToast(result.getMessage());
					if (result.isResult()) {
						entity.growpath.save = true;
						setAddToSpace();
					}
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Removes by the entity's own growpath id and keeps the screen open, unlike the no-argument
	 * overload that uses the intent's path and finishes.
	 */
	private void removeFromFootprint(final CircleItemEntity itemEntity) {
		if (send_view.getVisibility() == View.VISIBLE) {
			send_view.hideView();
		}
		final Dialog dialog = CustomDialog
				.createCustomLoadingDialog(CircleDetailActivity.this);
		dialog.show();
		controller.removeFromFootprint(cid, itemEntity.growpath.id,
				new SimpleCallback() {
					@Override
					public void onCallback(Object data) {
						if (data instanceof ResultEntity) {
							ResultEntity result = (ResultEntity) data;
							ToastUtil.showShortToast(result.getMessage());
							if (result.isResult()) {
								itemEntity.growpath.save = false;
								setAddToSpace();
								// Tells other screens listening for footprint changes to reload.
								Intent intent = new Intent(
										"ACTION_FOOTPRINTS_CHANGED");
								LocalBroadcastManager.getInstance(
										CircleDetailActivity.this)
										.sendBroadcast(intent);
							} else {
								ToastUtil.showShortToast(result.getMessage());
							}
						} else {
							ToastUtil
									.showShortToast(R.string.network_or_server_error);
						}
						dialog.dismiss();
					}
				});
	}

	/**
	 * The divider between the like row and comments shows only when there is at least one comment
	 * and at least one like; for example count 2 with like 0 hides it, as does a null comments
	 * object.
	 */
	private void setLine() {
		if (entity.comments != null) {
			int size = entity.comments.count;
			if (size > 0) {
				if (entity.like > 0) {
					ll_love_bottom_line.setVisibility(View.VISIBLE);
				} else {
					ll_love_bottom_line.setVisibility(View.GONE);
				}
			} else {
				ll_love_bottom_line.setVisibility(View.GONE);
			}
		} else {
			ll_love_bottom_line.setVisibility(View.GONE);
		}
	}

	private void setBlock() {
		// Blocked posts lose like, reply and the input panel; unblocked posts get all three back.
		if (entity.isBlock()) {
			tv_like.setVisibility(View.GONE);
			tv_reply.setVisibility(View.GONE);
			send_view.hideView();
		} else {
			tv_like.setVisibility(View.VISIBLE);
			tv_reply.setVisibility(View.VISIBLE);
			send_view.setVisibility(View.VISIBLE);
		}
	}

	private void setAvatar() {
		// Any exception from the image load is caught and dropped, so the avatar stays empty and
		// the rest of the header still fills.
		try {
			Glide.with(getApplicationContext()).load(entity.avatar)
					.centerCrop()
					.transform(new GlideCircleTransform(getApplicationContext()))
					.into(iv_avatar);
		} catch (Exception e) {

		}
	}

	private void setNameAndTime() {
		tv_name.setText(entity.name);
		tv_name.setTag(entity.uid);
		tv_name.setOnClickListener(onClickListener);
		// dateline is in seconds; the L suffix makes the multiply long, so a value such as
		// 1,500,000,000 does not overflow int when turned into milliseconds.
		tv_time.setText(DateUtil.formatTime(entity.dateline * 1000L));
		// tv_del has four modes: in footprint view non-teachers get "移除" for the footprint;
		// otherwise the author gets delete, a school master gets "屏蔽" on unblocked posts, and
		// everyone else sees nothing.
		if (footprints) {
			if (AccountController.isTeacher()) {
				tv_del.setVisibility(View.GONE);
			} else {
				tv_del.setVisibility(View.VISIBLE);
				tv_del.setText("移除");
				tv_del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Dialog dialog = CustomDialog.createCustomDialogCommon(
								CircleDetailActivity.this, "提示", "移除这条足迹？",
								"移除", "取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										dialogInterface.dismiss();
										// Only the first dialog button confirms; any other choice
										// just closes the dialog.
										if (which == CustomDialog.FIRST_BUTTON_CLICK) {
											removeFromFootprint();
										}
									}
								});
						dialog.show();
					}
				});
			}
		} else {
			if (entity.uid == ConfigDao.getInstance().getUID()) {
				tv_del.setVisibility(View.VISIBLE);
				tv_del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Dialog dialog = CustomDialog.createCustomDialogCommon(
								CircleDetailActivity.this, "删除这条动态?", "删除", "取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int id) {
										dialogInterface.dismiss();
										if (id == CustomDialog.FIRST_BUTTON_CLICK) {
											// The delete label is not set in this branch, so it
											// keeps whatever text the layout or an earlier call
											// left.
											delPost(entity.id + "");
										}
									}
								});
						dialog.show();
					}
				});
			} else if (AccountController.isSchoolMaster()
					&& !entity.isBlock()) {
				tv_del.setText("屏蔽");
				tv_del.setVisibility(View.VISIBLE);
				tv_del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Dialog dialog = CustomDialog.createCustomDialogCommon(
								CircleDetailActivity.this, "屏蔽这条动态?", "屏蔽", "取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int id) {
										dialogInterface.dismiss();
										if (id == CustomDialog.FIRST_BUTTON_CLICK) {
											blockPost(entity.id + "");
										}
									}
								});
						dialog.show();
					}
				});
			} else {
				tv_del.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Removes the footprint named by the intent's path, then on success broadcasts both footprint
	 * and growth-page changes and closes this screen; a false result shows nothing.
	 */
	private void removeFromFootprint() {
		controller.removeFromFootprint(cid, path, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				if (data instanceof ResultEntity) {
					ResultEntity result = (ResultEntity) data;
					if (result.isResult()) {
						Intent intent = new Intent(
								"ACTION_FOOTPRINTS_CHANGED");
						LocalBroadcastManager.getInstance(
								CircleDetailActivity.this).sendBroadcast(
								intent);
						LocalBroadcastManager
								.getInstance(CircleDetailActivity.this)
								.sendBroadcast(
										new Intent(
												"ACTION_GROWTH_FRAGMENT_DATA_CHANGE"));
						ToastUtil.showShortToast(result.getMessage());
						finish();
					}
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}
		});
	}

	private void setReply() {
		tv_reply.setText("评论");
		tv_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Closes the emoji panel before opening the input, so the two do not show at once.
				if (send_view.isFaceShow()) {
					send_view.hideFace();
				}
				// The header reply always passes -1, an empty string and 0 rather than values from
				// a comment.
				send_view.onCircleReplyItemClick(-1, "", 0);
			}
		});
	}

	private void setLove() {
		// Icon and text colour follow entity.loved; the click listener below reads the same flag,
		// so a tap likes or unlikes depending on the current state.
		if (entity.loved) {
			tv_like.setTextColor(getResources().getColor(
					R.color.text_blue_color));
			Drawable icon = getResources().getDrawable(
					R.drawable.icon_like_blue);
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
			tv_like.setCompoundDrawables(icon, null, null, null);
			tv_like.setCompoundDrawablePadding(6);
		} else {
			tv_like.setTextColor(getResources().getColor(
					R.color.text_note_color));
			Drawable icon = getResources().getDrawable(
					R.drawable.icon_like_gray);
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
			tv_like.setCompoundDrawables(icon, null, null, null);
			tv_like.setCompoundDrawablePadding(6);
		}

		tv_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (entity.loved) {
					cancelLove();
				} else {
					love();
				}
			}
		});
		// The likers row appears only when loves has entries; tapping it opens the full list using
		// the intent's tid, not entity.id.
		if (entity.loves.size() > 0) {
			setNames(entity);
			rl_likes.setVisibility(View.VISIBLE);
			rl_likes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent likeListIntent = new Intent(CircleDetailActivity.this,
							CircleLoveTimeLineActivity.class);
					likeListIntent.putExtra("tid", tid);
					startActivity(likeListIntent);
				}
			});
		} else {
			rl_likes.setVisibility(View.GONE);
		}
	}

	private void love() {
		final Dialog dialog = CustomDialog
				.createCustomLoadingDialog(CircleDetailActivity.this);
		dialog.show();
		// The controller depends on sendType; the loading dialog is dismissed only after
		// handleLove has updated the header.
		if (sendType == 1) {
			photosController.lovePhotos(entity.id, new SimpleCallback() {

				@Override
				public void onCallback(Object data) {
					handleLove(data);
					dialog.dismiss();
				}
			});
		} else {
			controller.loveClassCircle(entity.id, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					handleLove(data);
					dialog.dismiss();
				}
			});
		}
	}

	private void handleLove(Object data) {
		if (data instanceof ResultEntity) {
			ResultEntity result = (ResultEntity) data;
			ToastUtil.showShortToast(result.getMessage());
			if (result.isResult()) {
				// A record for the current user is prepended, so the name line starts with the
				// viewer, and like is incremented to keep the "等N人喜欢" count in step.
				BrowseRecordEntity browseRecordEntity = new BrowseRecordEntity();
				browseRecordEntity.uid = ConfigDao.getInstance().getUID();
				browseRecordEntity.avatar = ConfigDao.getInstance()
						.getAvatarUrl();
				browseRecordEntity.name = ConfigDao.getInstance()
						.getRealName();
				entity.loves.add(0, browseRecordEntity);
				entity.loved = true;
				entity.like++;
				hasChanged = true;
				setLove();
				setLine();
			}
		} else {
			ToastUtil.showShortToast(R.string.network_or_server_error);
		}
	}

	private void cancelLove() {
		final Dialog dialog = CustomDialog
				.createCustomLoadingDialog(CircleDetailActivity.this);
		dialog.show();
		if (sendType == 1) {
			photosController.cancelLove(entity.id, new SimpleCallback() {

				@Override
				public void onCallback(Object data) {
					handleCancelLove(data);
					dialog.dismiss();
				}
			});
		} else {
			controller.cancelLove(entity.id, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					handleCancelLove(data);
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Reverses handleLove: drops the current user's record, clears loved and decrements like, then
	 * redraws the like row and divider.
	 */
	private void handleCancelLove(Object data) {
		if (data instanceof ResultEntity) {
			ResultEntity result = (ResultEntity) data;
			ToastUtil.showShortToast(result.getMessage());
			if (result.isResult()) {
				BrowseRecordEntity browseRecordEntity = new BrowseRecordEntity();
				browseRecordEntity.uid = ConfigDao.getInstance().getUID();
				browseRecordEntity.avatar = ConfigDao.getInstance()
						.getAvatarUrl();
				browseRecordEntity.name = ConfigDao.getInstance()
						.getRealName();
				// The record is built fresh, so removal relies on BrowseRecordEntity's equals
				// matching the stored entry; without a match the list is unchanged while like
				// still drops.
				entity.loves.remove(browseRecordEntity);
				entity.loved = false;
				entity.like--;
				setLove();
				setLine();
			} else {
				ToastUtil.showShortToast(result.getMessage());
			}
		} else {
			ToastUtil.showShortToast(R.string.network_or_server_error);
		}
	}

	private void setMessage() {
		if (StringUtil.isEmpty(entity.message)) {
			tv_message.setVisibility(View.GONE);
			tv_see_more.setVisibility(View.GONE);
		} else {
			tv_message.setText(entity.message);
			// Emoji spans are applied after setText because they work on the TextView's current
			// text.
			SmileyParser.getInstance().addSmileySpans(tv_message);
			// Line count is known only after layout, so it is measured in a posted runnable and
			// cached once in entity.lineCount. For a 5-line message the first setMessageView sees
			// 0 and shows everything; the runnable then stores 5 and collapses to 3 lines with
			// "全文" shown.
			tv_message.post(new Runnable() {
				@Override
				public void run() {
					int count = tv_message.getLineCount();
					if (entity.lineCount == 0) {
						entity.lineCount = count;
						if (count > 3) {
							setMessageView();
						}
					}
				}
			});
			tv_message.setOnLongClickListener(new View.OnLongClickListener(){

				@Override
				public boolean onLongClick(View v) {
					String[] items = new String[] { "复制" };
					Dialog dialog = CustomDialog.createAlertDialog(items,
							CircleDetailActivity.this,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The menu has a single item, so index 0 is the copy action.
									switch (which) {
									case 0:
										dialog.dismiss();
										setClipboard(entity.message);
										ToastUtil.showShortToast("已复制");
										break;
									default:
										break;
									}
								}
							});
					dialog.show();
					return true;
				}

			});
			tv_see_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The expanded state is stored on the entity, so redrawing the header after a
					// comment page load keeps the message as the user left it.
					entity.seeMore = !entity.seeMore;
					setMessageView();
				}

			});
			setMessageView();
		}
	}

	private void setMessageView() {
		tv_see_more.setText("全文");
		if (entity.seeMore) {
			// 1000 lines serves as no limit when the message is expanded or short.
			tv_message.setMaxLines(1000);
			tv_see_more.setVisibility(View.VISIBLE);
			tv_see_more.setText("收起");
		} else {
			if (entity.lineCount > 3) {
				tv_message.setMaxLines(3);
				tv_see_more.setVisibility(View.VISIBLE);
			} else if (entity.lineCount <= 3) {
				tv_message.setMaxLines(1000);
				tv_see_more.setVisibility(View.GONE);
			} else {
				tv_see_more.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The parameter is the post id as a string and shadows the tid field; sendType again picks the
	 * controller.
	 */
	private void delPost(String tid) {
		final Dialog dialog = CustomDialog
				.createCustomLoadingDialog(CircleDetailActivity.this);
		dialog.show();
		if (sendType == 1) {
			photosController.delPost(tid, new SimpleCallback() {

				@Override
				public void onCallback(Object data) {
					handleDelPost(data, dialog);
				}
			});
		} else {
			controller.delPost(tid, new SimpleCallback() {

				@Override
				public void onCallback(Object data) {
					handleDelPost(data, dialog);
				}

			});
		}
	}

	private void handleDelPost(Object data, Dialog dialog) {
		if (data instanceof ResultEntity) {
			ResultEntity result = (ResultEntity) data;
			if (result.isResult()) {
				String action;
				// The photo path and circle path notify different listeners; deleted lets
				// onDestroy send "remove_circle" as well.
				if (sendType == 1) {
					action = "ACTION_PHOTOS_CHANGED";
				} else {
					action = "ACTION_GROWTH_FRAGMENT_DATA_CHANGE";
				}
				LocalBroadcastManager.getInstance(this).sendBroadcast(
						new Intent(action));
				hasChanged = true;
				deleted = true;
				// On success the loading dialog goes to CustomDialog.resultOk with the server
				// message; on failure it is dismissed here with a toast.
				CustomDialog.resultOk(dialog, result.getMessage(),
						CircleDetailActivity.this);
			} else {
				dialog.dismiss();
				ToastUtil.showShortToast(result.getMessage());
			}
		} else {
			dialog.dismiss();
			ToastUtil.showShortToast(getString(R.string.network_or_server_error));
		}
	}

	private void blockPost(String tid) {
		final Dialog dialog = CustomDialog
				.createCustomLoadingDialog(CircleDetailActivity.this);
		dialog.show();
		// Blocking always goes through CircleController, whatever sendType is. On success the
		// entity is marked blocked with the server message and the header and adapter are fully
		// redrawn; a non-result reply only closes the dialog.
		controller.blockPost(tid, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				dialog.dismiss();
				if (data instanceof ResultEntity) {
					ResultEntity result = (ResultEntity) data;
					if (result.isResult()) {
						hasChanged = true;
						entity.blockEntity(result.getMessage());
						setHeaderView();
						setAdapter(0);
					} else {
						ToastUtil.showShortToast(result.getMessage());
					}
				}
			}
		});
	}

	/**
	 * The first attachment's type decides the layout: 0 shows the photo grid, 1 shows a video
	 * thumbnail whose tap plays the first item's pic URL; any other type leaves both containers as
	 * they were.
	 */
	private void setPhotosOrVideo() {
		final ArrayList<CirclePicEntity> pics = entity.pics;
		if (entity.pics == null || entity.pics.isEmpty()) {
			rl_pics.setVisibility(View.GONE);
			fl_video.setVisibility(View.GONE);
			return;
		}
		if (pics.get(0).type == 0) {
			setPhotos(pics);
			rl_pics.setVisibility(View.VISIBLE);
			fl_video.setVisibility(View.GONE);
		} else if (pics.get(0).type == 1) {
			rl_pics.setVisibility(View.GONE);
			fl_video.setVisibility(View.VISIBLE);
			fl_video.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CircleDetailActivity.this,
							SmallVideoDetailActivity.class);
					intent.putExtra("url", pics.get(0).pic);
					startActivity(intent);
				}
			});

			Glide.with(this).load(pics.get(0).thumb).centerCrop()
					.into(iv_video);
		}
	}

	/**
	 * Thumbnails load from pic, while the pager gets every item's getBigPic URL. With 4 pics,
	 * slots 0–3 show and 4–8 hide, and tapping slot 2 opens the pager at index 2 with all 4 large
	 * URLs.
	 */
	private void setPhotos(final ArrayList<CirclePicEntity> pics) {
		String[] photos = null;
		int size = 0;
		if (pics != null) {
			size = pics.size();
			photos = new String[size];
			for (int j = 0; j < size; j++) {
				photos[j] = pics.get(j).getBigPic();
			}
		}
		for (int i = 0; i < 9; i++) {
			if (i < size) {
				final String[] photos2 = photos;
				final int index = i;
				iv_photos[i].setVisibility(View.VISIBLE);
				Glide.with(this).load(pics.get(i).pic).centerCrop()
						.placeholder(R.drawable.img_school_news)
						.error(R.drawable.img_school_news).into(iv_photos[i]);
				iv_photos[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(CircleDetailActivity.this,
								ImagePagerActivity.class);
						intent.putExtra("image_urls", photos2);
						intent.putExtra("image_index", index);
						startActivity(intent);
					}
				});
			} else {
				iv_photos[i].setVisibility(View.GONE);
			}
		}
	}

	private void setNames(CircleItemEntity names) {
		String aLLName = "";
		int size = 0;
		if (names != null) {
			size = names.loves.size();
		}
		// More than ten likers shows the first ten names plus the total; for example 12 likes
		// gives ten comma-joined names followed by "等12人喜欢". Ten or fewer lists every name with
		// the trailing comma cut.
		if (size > 10) {
			for (int i = 0; i < 10; i++) {
				aLLName += names.loves.get(i).name + ",";
			}
			aLLName = aLLName.substring(0, aLLName.length() - 1);
			aLLName += "等" + names.like + "人喜欢";
		} else {
			for (int i = 0; i < size; i++) {
				aLLName += names.loves.get(i).name + ",";
			}
			if (size > 0) {
				aLLName = aLLName.substring(0, aLLName.length() - 1);
			}
		}
		// Two leading spaces: the first is replaced by the like icon span over range 0 to 1, the
		// second keeps a gap before the names.
		tv_like_count.setText("  " + aLLName);
		SpannableStringBuilder builder = new SpannableStringBuilder(
				tv_like_count.getText());
		// 用喜欢图标替换第一个空格
		builder.setSpan(new VerticalImageSpan(this,
				R.drawable.icon_like_name), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_like_count.setText(builder);
	}

	/**
	 * 下拉刷新结构
	 */
	private void onLoad() {
		// Both the refresh header and the load-more footer are stopped, since either gesture can
		// have started the fetch.
		list_view.stopRefresh();
		list_view.stopLoadMore();
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
		String time = temp.format(new Date());
		list_view.setRefreshTime(time);
	}

	/**
	 * 点击用户名打开个人资料
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The listener checks the view id, so it only reacts on the name view; the profile
			// opened uses entity.uid, not the view's tag.
			if (view.getId() == R.id.tv_name) {
				Intent intent = new Intent(CircleDetailActivity.this,
						UserProfileActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("extra_uid_prifile", entity.uid);
				startActivity(intent);
			}
		}

	};

	/**
	 * 下拉刷新监听器
	 */
	private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			getData(0);
		}

		@Override
		public void onLoadMore() {
			// The next page starts after the comments already loaded; with 20 in entity's list the
			// request starts at 20. Replies in tempList are not counted.
			int startIndex = 0;
			if (entity != null && entity.comments != null
					&& entity.comments.list != null) {
				startIndex = entity.comments.list.size();
			}
			getData(startIndex);
		}
	};
	/**
	 * 评论回调
	 */
	private SimpleCallback callback = new SimpleCallback() {
		@Override
		public void onCallback(Object data) {
			if (data instanceof CircleReplyListEntity) {
				CircleReplyListEntity listEntity = (CircleReplyListEntity) data;
				// A new reply goes into tempList, which the adapter shows; count rises by one per
				// callback even if the list holds several entries, and the list scrolls to the
				// end.
				tempList.addAll(listEntity.list);
				entity.comments.count++;
				hasChanged = true;
				adapter.notifyDataSetChanged();
				list_view.setSelection(adapter.getCount());
				tv_reply.setText("评论");
				setLine();
			} else if (data instanceof ResultEntity) {
				ResultEntity resultEntity = (ResultEntity) data;
				ToastUtil.showShortToast(resultEntity.getMessage());
			} else {
				ToastUtil.showShortToast(R.string.network_or_server_error);
			}
			// loadingDialog is the dialog handed to SendView in initUI, so it is closed here in
			// every branch.
			loadingDialog.dismiss();
		}
	};
	/**
	 * Handed to the adapter; when it calls back, only the reply label and the comment/like divider
	 * are refreshed.
	 */
	private SimpleCallback delCallback = new SimpleCallback() {
		@Override
		public void onCallback(Object data) {
			tv_reply.setText("评论");
			setLine();
		}
	};

	/**
	 * 从服务器获取数据
	 */
	private void getData(final int startIndex) {
		// Page size comes from a string resource parsed as an integer; a non-numeric value would
		// throw here.
		int size = Integer.valueOf(getString(R.string.size));
		controller.getCircleDetail(tid, startIndex, size, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				if (data instanceof CircleItemEntity) {
					// Later pages are merged into the existing entity, taking the server's hasNext
					// and count; index 0, or no entity yet, replaces the whole post. tempList is
					// cleared in both cases.
					if (startIndex != 0 && entity != null) {
						CircleItemEntity itemEntity = (CircleItemEntity) data;
						entity.comments.list.addAll(itemEntity.comments.list);
						entity.comments.hasNext = itemEntity.comments.hasNext;
						entity.comments.count = itemEntity.comments.count;
					} else {
						entity = (CircleItemEntity) data;
					}
					tempList.clear();
					setUI(startIndex);
				} else if(data instanceof ResultEntity){
					ResultEntity result=(ResultEntity)data;
					// A result object instead of a post is shown in a non-cancelable dialog whose
					// only button closes this screen.
					Dialog dialog = CustomDialog.createCustomDialogCommon(
							CircleDetailActivity.this, result.getMessage(), "确定",
							null, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
									finish();
								}
							});
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}

				// Runs for every outcome, so the loading overlay and pull indicators never stay
				// stuck.
				rl_loading.setVisibility(View.GONE);
				onLoad();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == RESULT_OK && data != null) {
				switch (requestCode) {
					// Request 0 is the settings screen from the popup; it sends back the chosen
					// classes and privilege, with 32 used when no privilege extra is present.
					case 0:
						entity.classes = (ArrayList) data
								.getSerializableExtra("classes");
						entity.privilege = data.getIntExtra("privilege", 32);
						break;
					default:
						break;
				}// switch结束
			}
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			Log.d("Exception", e.toString());
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen only when SendView's onBackPressed returns true, so SendView gets
		// to handle the key first.
		if (send_view.onBackPressed()) {
			super.onBackPressed();
		}
	}

	private View.OnClickListener popupOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.ll_set) {
				Intent registIntent = new Intent(CircleDetailActivity.this,
						CircleSettingActivity.class);
				registIntent.putExtra("tid", entity.id);
				registIntent.putExtra("KEY_FROM", 0);
				registIntent.putExtra("privilege", entity.privilege);
				registIntent.putExtra("classes", entity.classes);
				startActivityForResult(registIntent, 0);
			}
			// The popup is dismissed after any click in it, whether or not a settings screen was
			// opened.
			popup.dismiss();
		}
	};

	private void moreOnClick() {
		// The popup is built once and reused; the third constructor argument makes it focusable,
		// and the empty bitmap background lets touches outside dismiss it on older platform
		// versions.
		if (popup == null) {
			View view = LayoutInflater.from(CircleDetailActivity.this).inflate(
					R.layout.layout_circle_detail_popup, null);
			popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			popup.setTouchable(true);
			popup.setOutsideTouchable(true);
			popup.setBackgroundDrawable(new BitmapDrawable(getResources(),
					(Bitmap) null));
			ll_set = (LinearLayout) view.findViewById(R.id.ll_set);
			ll_set.setOnClickListener(popupOnClickListener);
		}
		popup.showAsDropDown(rightButton);
	}

}
