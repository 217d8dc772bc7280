/*
 * Renders a feed of class posts in a ListView, one row per element of the CircleEntity list, and
 * turns taps on those rows into server actions. getView rebinds a recycled row on each call: ad
 * rows (non-empty title) swap the author, action and reply areas for an ad panel, while normal
 * rows show message text, an image grid or a video, a strip of liker names, replies, a share card
 * and a mistakes card. Like, unlike, delete, block, reply delete and add-to-footprint go through
 * CircleController behind a loading dialog. Their callbacks change the items in place and call
 * notifyDataSetChanged so getView redraws. Reply input goes through the SendView passed in, which
 * the adapter hides, retargets and shows, and whose watcher keeps hasReplyContent current.
 */
package com.belsatra.weixiao.view.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.CircleController;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.BrowseRecordEntity;
import com.belsatra.weixiao.model.jentity.CircleEntity;
import com.belsatra.weixiao.model.jentity.CircleItemEntity;
import com.belsatra.weixiao.model.jentity.CirclePicEntity;
import com.belsatra.weixiao.model.jentity.CircleReplyEntity;
import com.belsatra.weixiao.model.jentity.CircleReplyListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.circle.CircleLoveTimeLineActivity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;
import com.belsatra.weixiao.view.activity.other.KnowledgeWebActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.activity.smallvideo.SmallVideoDetailActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.LinkMovementClickMethod;
import com.belsatra.weixiao.view.customview.SendView;
import com.belsatra.weixiao.view.customview.SmileyParser;
import com.belsatra.weixiao.view.customview.VerticalImageSpan;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Row state that must survive recycling (lineCount, seeMore, loved, like, growpath.save, block
 * state) is stored on the CircleItemEntity objects, not on the views. Every action callback
 * therefore edits the entity and then asks the list to redraw.
 */
public class CircleAdapter extends BaseAdapter {

	private static final String TAG = "CircleAdapter";
	/**
	 * Performs every network action started from a row. clearController sets it to null, and the
	 * action methods use it with no null check.
	 */
	private CircleController controller = new CircleController();
	private GrowthController growthController = new GrowthController();
	private Context context;
	private CircleEntity entity;
	private LayoutInflater inflater;
	/**
	 * Passed as the first argument of controller.addToFootprint by both footprint methods.
	 */
	private long cid; // 班级ID
	/**
	 * Written by the SendView reply watcher registered in the constructor and read when a reply
	 * row is tapped, so it mirrors whether the shared input currently holds text.
	 */
	private boolean hasReplyContent;
	/**
	 * One input panel shared by all rows. Like, unlike, footprint, photo and liker-list taps hide
	 * it first. Reply taps retarget it with setFid and onCircleReplyItemClick before showing it.
	 */
	private SendView send_view;
	private Bitmap mBitmap;

	/**
	 * send_view must be non-null because the watcher is attached to it immediately. entity may be
	 * null, and getCount then reports zero rows.
	 */
	public CircleAdapter(Context context, CircleEntity entity, SendView send_view, long cid) {
		this.send_view = send_view;
		this.entity = entity;
		this.context = context;
		this.cid = cid;
		inflater = LayoutInflater.from(context);
		this.send_view.setReplyWatcher(new SendView.ReplyWatcher() {

			@Override
			public void hasContent(boolean hasReplyContent) {
				CircleAdapter.this.hasReplyContent = hasReplyContent;
			}
		});
	}

	/**
	 * Replaces the whole data set; rows and pending callbacks that index by position will then
	 * read from the new list.
	 */
	public void setData(CircleEntity entity) {
		this.entity = entity;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null-safe row count, so a null entity or a null list yields an empty list rather than a
		// crash in getView.
		return entity != null && entity.list != null ? entity.list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; code needing a post must index entity.list directly, as every
		// method here does.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		ViewHolder holder;
		// Standard holder pattern: a fresh view is inflated and its ViewHolder stored as the tag;
		// a recycled view reuses the holder so findViewById runs once per view.
		if (view == null) {
			view = inflater.inflate(R.layout.item_class_circle, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final CircleItemEntity itemEntity =  entity.list.get(i);
		// A non-empty title marks an ad row: the operation bar, name/time block and reply area are
		// hidden and the ad panel is shown. Later checks on title (delete/block, footprint,
		// avatar) rely on the same test.
		if(!TextUtils.isEmpty(itemEntity.title)){
			holder.ll_circle_operation.setVisibility(View.GONE);
			holder.fl_circle_name_time_text.setVisibility(View.GONE);
			holder.ll_circle_replys.setVisibility(View.GONE);
			holder.ll_circle_ad.setVisibility(View.VISIBLE);
		}else{
			holder.ll_circle_operation.setVisibility(View.VISIBLE);
			holder.fl_circle_name_time_text.setVisibility(View.VISIBLE);
			holder.ll_circle_replys.setVisibility(View.VISIBLE);
			holder.ll_circle_ad.setVisibility(View.GONE);
		}
		// Ad fields are filled on every row; on normal rows they land in the hidden ad panel.
		holder.tv_circle_ad_title.setText(itemEntity.title);
		holder.tv_circle_ad_message.setText(itemEntity.note);
		Glide.with(context)
		.load(itemEntity.pic)
		.into(holder.iv_circle_ad);
		
		holder.iv_circle_ad.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// The pager receives a one-element URL array holding only the ad picture.
				Intent intent = new Intent(context, ImagePagerActivity.class);
				String[] urls = new String[] { itemEntity.pic };
				intent.putExtra("image_urls", urls);
				intent.putExtra("image_index", -1);
				context.startActivity(intent);
			}
		});
		
		holder.ll_see_details.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads position i from the list at click time rather than the captured
				// itemEntity, so it opens the URL of whatever item sits at i when tapped.
				CircleItemEntity entity = CircleAdapter.this.entity.list.get(i);
				Intent intent = new Intent(CircleAdapter.this.context, WebViewActivity.class);
				intent.putExtra("url", entity.url);
				intent.putExtra("hideRightButton", true);
				CircleAdapter.this.context.startActivity(intent);
			}
		});
		
		holder.iv_line_top.setVisibility(View.INVISIBLE);
		setMessage(holder, i);
		holder.tv_name.setText(itemEntity.name);
		// The tag carries the author uid, which onClickListener casts back to Long; the long field
		// is autoboxed here, so the cast matches.
		holder.tv_name.setTag(itemEntity.uid);
		holder.tv_name.setOnClickListener(onClickListener);

		// The class name appears only for parent or student accounts and only when the post has a
		// non-empty classname.
		if (AccountController.isParentOrStudent() && !StringUtil.isEmpty(itemEntity.classname)) {
			holder.tv_class.setVisibility(View.VISIBLE);
			holder.tv_class.setText(itemEntity.classname);
		} else {
			holder.tv_class.setVisibility(View.GONE);
		}

		// dateline is in seconds; the L suffix makes the product long, so a value such as
		// 1500000000 becomes 1500000000000 ms rather than wrapping in int arithmetic.
		holder.tv_time.setText(DateUtil.formatTime(itemEntity.dateline * 1000L));

		// Three cases for the corner action: the author always gets the delete label; a school
		// master gets the block label only on non-blocked, non-ad posts; everyone else sees
		// nothing.
		if (itemEntity.uid == ConfigDao.getInstance().getUID()) {
			holder.tv_del.setText("删除");
			holder.tv_del.setVisibility(View.VISIBLE);
			holder.tv_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CustomDialog.createCustomDialogCommon(context, "删除这条动态?", "删除", "取消", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							// The dialog is dismissed for every button, but the post is deleted
							// only when the callback reports the value 12345.
							if (which == 12345) {
								delPost(itemEntity.id + "", i);
							}

						}
					}).show();
				}
			});
		} else if (AccountController.isSchoolMaster() && !itemEntity.isBlock() && TextUtils.isEmpty(itemEntity.title)) {
			holder.tv_del.setText("屏蔽");
			holder.tv_del.setVisibility(View.VISIBLE);
			holder.tv_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CustomDialog.createCustomDialogCommon(context, "屏蔽这条动态?", "屏蔽", "取消", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							if (which == 12345) {
								// Blocking is gated on the same which value as deletion; any other
								// button only closes the dialog.
								blockPost(itemEntity.id + "", i);
							}

						}
					}).show();
				}
			});
		} else {
			holder.tv_del.setVisibility(View.GONE);
		}
		
		// The footprint button is shown only to parent or student accounts outside the bureau, and
		// never on ad rows.
		if (AccountController.isParentOrStudent() && !RegisterController.getInstance().isBureau()) {
			if(!TextUtils.isEmpty(itemEntity.title)){
				holder.tv_add_to_space.setVisibility(View.GONE);
			}else{
				holder.tv_add_to_space.setVisibility(View.VISIBLE);
				
				// In the saved state the listener is cleared on purpose, because a recycled view
				// may still carry the add listener from an unsaved post.
				if (itemEntity.growpath.save) {
					holder.tv_add_to_space.setText("已添加");
					holder.tv_add_to_space.setTextColor(context.getResources().getColor(R.color.text_blue_color));
					Drawable drawable = context.getResources().getDrawable(R.drawable.icon_add_footprint_blue);
					// setCompoundDrawables draws using the drawable's own bounds, so the bounds
					// must be set first or the icon has zero size.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.tv_add_to_space.setCompoundDrawables(drawable, null, null, null);
					holder.tv_add_to_space.setCompoundDrawablePadding(6);
					holder.tv_add_to_space.setOnClickListener(null);
				} else {
					holder.tv_add_to_space.setText("添加至成长足迹");
					holder.tv_add_to_space.setTextColor(context.getResources().getColor(R.color.text_note_color));
					Drawable drawable = context.getResources().getDrawable(R.drawable.icon_add_footprint_gray);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.tv_add_to_space.setCompoundDrawables(drawable, null, null, null);
					holder.tv_add_to_space.setCompoundDrawablePadding(6);
					holder.tv_add_to_space.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							addToFootprint(i);
						}
					});
				}
			}
		} else {
			holder.tv_add_to_space.setVisibility(View.GONE);
		}
		// Label, color and icon are reset on each bind so a recycled row never shows the previous
		// post's liked state.
		holder.tv_like.setText("赞");
		if (itemEntity.loved) {
			holder.tv_like.setTextColor(context.getResources().getColor(R.color.text_blue_color));
			Drawable drawable = context.getResources().getDrawable(R.drawable.icon_like_blue);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tv_like.setCompoundDrawables(drawable, null, null, null);
			holder.tv_like.setCompoundDrawablePadding(6);
		} else {
			holder.tv_like.setTextColor(context.getResources().getColor(R.color.text_note_color));
			Drawable drawable = context.getResources().getDrawable(R.drawable.icon_like_gray);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tv_like.setCompoundDrawables(drawable, null, null, null);
			holder.tv_like.setCompoundDrawablePadding(6);
		}

		// The share card appears only when shareUrl is non-empty and the post is not blocked; its
		// image falls back to the link icon while loading and on error.
		if (!StringUtil.isEmpty(itemEntity.shareUrl) && !itemEntity.isBlock()) {
			holder.ll_share.setVisibility(View.VISIBLE);
			holder.tv_share.setText(itemEntity.shareContent);
			Glide.with(context)
				.load(itemEntity.shareSnapshot)
				.centerCrop()
				.placeholder(R.drawable.icon_link)
				.error(R.drawable.icon_link)
				.into(holder.iv_share);

			holder.ll_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CircleAdapter.this.context, WebViewActivity.class);
					intent.putExtra("url", itemEntity.shareUrl);
					intent.putExtra("shareSnapshot", itemEntity.shareSnapshot);
					intent.putExtra("shareContent", itemEntity.shareContent);
					intent.putExtra("fromCircleShare", true);
					CircleAdapter.this.context.startActivity(intent);
				}
			});
		} else {
			holder.ll_share.setVisibility(View.GONE);
		}
		// loved is read at tap time, so the same button toggles between love and cancelLove as the
		// callbacks flip the flag.
		holder.tv_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemEntity.loved) {
					cancelLove(itemEntity);
				} else {
					love(itemEntity);
				}
			}
		});

		holder.tv_reply.setText("评论");
		holder.tv_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes -1, an empty name and 0 where setReplyEntity passes a comment's uid, name
				// and pid, and sets fid to this post, so the input targets the post itself.
				send_view.onCircleReplyItemClick(-1, "", 0);
				send_view.setFid(itemEntity.id);
				if (send_view.getVisibility() != View.VISIBLE) {
					send_view.showView();
					send_view.checkIcon();
				}
			}
		});

		// The grid is filled for every row here; whether rl_pics is actually shown is decided by
		// the media-type block below.
		setPhotos(holder, itemEntity.pics);

		// The liker strip is shown only when loves is non-null and non-empty; setNames relies on
		// that.
		if (itemEntity.loves == null) {
			holder.rl_likes.setVisibility(View.GONE);
		} else if (itemEntity.loves.size() > 0) {
			setNames(holder, itemEntity);
			holder.rl_likes.setVisibility(View.VISIBLE);

			holder.rl_likes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (send_view.getVisibility() == View.VISIBLE) {
						send_view.hideView();
					}
					Intent intent = new Intent(context, CircleLoveTimeLineActivity.class);
					intent.putExtra("tid", itemEntity.id);
					context.startActivity(intent);
				}
			});
		} else {
			holder.rl_likes.setVisibility(View.GONE);
		}
		
		// Ad rows get the avatar image but have click handling removed after setAvatar, so the
		// avatar there is not tappable.
		if (!TextUtils.isEmpty(itemEntity.title)) {
			AccountController.setAvatar(context, holder.iv_avatar, itemEntity.avatar, itemEntity.uid);
			holder.iv_avatar.setOnClickListener(null);
			holder.iv_avatar.setClickable(false);
		} else {
			AccountController.setAvatar(context, holder.iv_avatar, itemEntity.avatar, itemEntity.uid);
		}
		

		// Divider and bottom area depend on replies and likes, for example replies 2 and like 1
		// show both; replies 0 and like 3 show only the bottom area; replies 0 and like 0 hide
		// both.
		if (itemEntity.comments == null || itemEntity.comments.list == null) {
			holder.ll_bg_replies.removeAllViews();

			holder.ll_love_bottom_line.setVisibility(View.GONE);
			holder.ll_reply_bottom.setVisibility(View.GONE);
		} else {
			addReply(holder.ll_bg_replies, itemEntity);
			final int replyCount = itemEntity.comments.list.size();
			if (replyCount > 0) {
				if (itemEntity.like > 0) {
					holder.ll_love_bottom_line.setVisibility(View.VISIBLE);
				} else {
					holder.ll_love_bottom_line.setVisibility(View.GONE);
				}
				holder.ll_reply_bottom.setVisibility(View.VISIBLE);
			} else {
				holder.ll_love_bottom_line.setVisibility(View.GONE);
				if (itemEntity.like > 0) {
					holder.ll_reply_bottom.setVisibility(View.VISIBLE);
				} else {
					holder.ll_reply_bottom.setVisibility(View.GONE);
				}
			}
		}

		// The fixed reply slots and detail link are always hidden; replies are drawn into
		// ll_bg_replies by addReply instead.
		holder.tv_reply_1.setVisibility(View.GONE);
		holder.tv_reply_2.setVisibility(View.GONE);
		holder.tv_reply_3.setVisibility(View.GONE);
		holder.tv_see_detail.setVisibility(View.GONE);

		// Only the first tag is used, and only when its id is non-zero and the post is not
		// blocked.
		if (!itemEntity.isBlock() && itemEntity.tags != null && !itemEntity.tags.isEmpty() && itemEntity.tags.get(0).id != 0) {
			holder.iv_tag.setVisibility(View.VISIBLE);
			Glide.with(context)
				.load(itemEntity.tags.get(0).pic)
				.centerCrop()
				.into(holder.iv_tag);
		} else {
			holder.iv_tag.setVisibility(View.GONE);
		}

		// 图片或小视频
		if (itemEntity.pics != null && !itemEntity.pics.isEmpty()) {
			// The first picture's type decides the media area: type 0 shows the image grid, type 1
			// shows a single video built from pics[0].
			if (itemEntity.pics.get(0).type == 0) {// 图片
				setPhotos(holder, itemEntity.pics);
				holder.rl_pics.setVisibility(View.VISIBLE);
				holder.fl_video.setVisibility(View.GONE);
			} else if (itemEntity.pics.get(0).type == 1) {// 视频
				holder.rl_pics.setVisibility(View.GONE);
				holder.fl_video.setVisibility(View.VISIBLE);
				holder.fl_video.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, SmallVideoDetailActivity.class);
						intent.putExtra("url", itemEntity.pics.get(0).pic);
						context.startActivity(intent);
					}
				});
				holder.fl_video.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						// Long press offers one option, which opens the same player with an extra
						// type value of 1; returning true stops a plain click from also firing.
						String[] items = { "静音播放" };
						Dialog dialog = CustomDialog.createAlertDialog(items, context, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								switch (which) {
								case 0:
									Intent intent = new Intent(context, SmallVideoDetailActivity.class);
									intent.putExtra("url", itemEntity.pics.get(0).pic);
									intent.putExtra("type", 1);
									context.startActivity(intent);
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
				Glide.with(context).load(itemEntity.pics.get(0).thumb).centerCrop().into(holder.iv_video);
			}
		} else {
			holder.rl_pics.setVisibility(View.GONE);
			holder.fl_video.setVisibility(View.GONE);
		}

		// Blocked posts lose like, reply, footprint and the bottom area. The unblocked branch
		// leaves tv_add_to_space alone because its visibility was already decided by the footprint
		// block above.
		if (itemEntity.isBlock()) {
			holder.tv_like.setVisibility(View.GONE);
			holder.tv_reply.setVisibility(View.GONE);
			holder.tv_add_to_space.setVisibility(View.GONE);
			holder.ll_bottom_all_circle.setVisibility(View.GONE);
		} else {
			holder.tv_like.setVisibility(View.VISIBLE);
			holder.tv_reply.setVisibility(View.VISIBLE);
			holder.ll_bottom_all_circle.setVisibility(View.VISIBLE);
		}
		// This block must stay after the block-state block: it hides like, reply and footprint
		// again, even though the line above may have shown them, whenever a mistakes card with a
		// URL is present.
		if (!itemEntity.isBlock() && itemEntity.mistakes != null && !StringUtil.isEmpty(itemEntity.mistakes.url)) {
			holder.tv_like.setVisibility(View.GONE);
			holder.tv_reply.setVisibility(View.GONE);
			holder.tv_add_to_space.setVisibility(View.GONE);
			holder.ll_mistakes.setVisibility(View.VISIBLE);

			Glide.with(context)
				.load(itemEntity.mistakes.image)
				.centerCrop()
				.placeholder(R.drawable.icon_cricle_mistakes)
				.error(R.drawable.icon_cricle_mistakes)
				.into(holder.iv_mistakes_image);

			holder.tv_mistakes_title.setText(itemEntity.mistakes.title);

			holder.tv_mistakes_subject.setText(itemEntity.mistakes.subject);
			if (StringUtil.isEmpty(itemEntity.mistakes.level)) {
				holder.tv_mistakes_level.setVisibility(View.GONE);
			} else {
				holder.tv_mistakes_level.setVisibility(View.VISIBLE);
				holder.tv_mistakes_level.setText(itemEntity.mistakes.level);
			}

			holder.ll_mistakes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, KnowledgeWebActivity.class);
					// The API string is appended after "&", so mistakes.url is expected to already
					// carry a query string.
					intent.putExtra("url", itemEntity.mistakes.url + "&" + MainConfig.getAPI());
					context.startActivity(intent);
				}
			});
		} else {
			holder.ll_mistakes.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Passing null makes doAddToFootprint create and show its own loading dialog.
	 */
	private void addToFootprint(int i) {
		doAddToFootprint(i, null);
	}

	/**
	 * Rebuilds the reply list from scratch on each bind: old rows are removed first so a recycled
	 * view does not keep replies from another post. The caller guarantees comments and
	 * comments.list are non-null.
	 */
	private void addReply(LinearLayout ll_bg_replies, final CircleItemEntity itemEntity) {
		  ll_bg_replies.removeAllViews();
		final int replyCount = itemEntity.comments.list.size();
		if (replyCount == 0) {
			return;
		}

		for (int j = 0; j < replyCount; j++) {
			// Inflated without a parent, so explicit LayoutParams are given on addView;
			// FILL_PARENT is the older name for MATCH_PARENT.
			View view = inflater.inflate(R.layout.layout_circle_reply,null);
			TextView tv_reply = (TextView) view.findViewById(R.id.tv_reply);
			setReplyEntity(itemEntity.id, itemEntity.comments, j, tv_reply);
			LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); //控件大小
			ll_bg_replies.addView(view, linearParams);
		}
	}

	/**
	 * On success the current user's record is added at the front of loves, loved is set and like
	 * goes up by one, then the list redraws. The loading dialog is dismissed on every path.
	 */
	private void love(final CircleItemEntity itemEntity) {
		if (send_view.getVisibility() == View.VISIBLE) {
			send_view.hideView();
		}
		final Dialog dialog = CustomDialog.createCustomLoadingDialog(context);
		dialog.show();
		controller.loveClassCircle(itemEntity.id, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				if (data instanceof ResultEntity) {
					ResultEntity resultEntity = (ResultEntity) data;
					ToastUtil.showShortToast(resultEntity.getMessage());

					if (resultEntity.isResult()) {
						BrowseRecordEntity browseRecordEntity = new BrowseRecordEntity();
						browseRecordEntity.uid = ConfigDao.getInstance().getUID();
						browseRecordEntity.avatar = ConfigDao.getInstance().getAvatarUrl();
						browseRecordEntity.name = ConfigDao.getInstance().getRealName();
						// The like button is shown regardless of whether loves was loaded, so
						// an empty list is created when it is missing.
						if (itemEntity.loves == null) {
							itemEntity.loves = new ArrayList<BrowseRecordEntity>();
						}
						itemEntity.loves.add(0, browseRecordEntity);
						itemEntity.loved = true;
						itemEntity.like++;
						notifyDataSetChanged();
					} else {
						ToastUtil.showShortToast(resultEntity.getMessage());
					}
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Mirrors love but builds a new record for the current user and passes it to List.remove,
	 * which matches by equals; so the entry leaves loves only if BrowseRecordEntity's equals
	 * treats this new object as equal to the stored one.
	 */
	private void cancelLove(final CircleItemEntity itemEntity) {
		if (send_view.getVisibility() == View.VISIBLE) {
			send_view.hideView();
		}
		final Dialog dialog = CustomDialog.createCustomLoadingDialog(context);
		dialog.show();
		controller.cancelLove(itemEntity.id, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				if (data instanceof ResultEntity) {
					ResultEntity resultEntity = (ResultEntity) data;
					ToastUtil.showShortToast(resultEntity.getMessage());

					if (resultEntity.isResult()) {
						BrowseRecordEntity browseRecordEntity = new BrowseRecordEntity();
						browseRecordEntity.uid = ConfigDao.getInstance().getUID();
						browseRecordEntity.avatar = ConfigDao.getInstance().getAvatarUrl();
						browseRecordEntity.name = ConfigDao.getInstance().getRealName();
						if (itemEntity.loves != null) {
							itemEntity.loves.remove(browseRecordEntity);
						}
						// loved and like change whether or not a record was removed from loves.
						itemEntity.loved = false;
						itemEntity.like--;
						notifyDataSetChanged();
					} else {
						ToastUtil.showShortToast(resultEntity.getMessage());
					}
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Accepts an existing dialog so a caller can reuse one; otherwise it creates and shows one.
	 * The callback reads position i from the current list again, so it marks whichever item sits
	 * at i when the response arrives.
	 */
	private void doAddToFootprint(final int i, Dialog dialog) {
		if (send_view.getVisibility() == View.VISIBLE) {
			send_view.hideView();
		}
		if (dialog == null) {
			dialog = CustomDialog.createCustomLoadingDialog(context);
			dialog.show();
		}
		final CircleItemEntity itemEntity = entity.list.get(i);
		final Dialog footprintDialog = dialog;
		controller.addToFootprint(cid, 0, itemEntity.id, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				if (data instanceof ResultEntity) {
					ResultEntity resultEntity = (ResultEntity) data;
					ToastUtil.showShortToast(resultEntity.getMessage());

					if (resultEntity.isResult()) {
						// Besides the redraw, a usage hit is recorded and a local broadcast with
						// the ACTION_GROWTH_FRAGMENT_DATA_CHANGE action is sent so other screens
						// listening for it can refresh.
						entity.list.get(i).growpath.save = true;
						notifyDataSetChanged();
						UsageReportManager.getInstance().putHit(UsageConstant.ID_ADD_TO_GROW_FOOTPRINT);
						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_GROWTH_FRAGMENT_DATA_CHANGE"));
					}
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
				footprintDialog.dismiss();
			}
		});
	}
	
	
	private void removeFromFootprint(final CircleItemEntity itemEntity) {
		if (send_view.getVisibility() == View.VISIBLE) {
			send_view.hideView();
		}
		final Dialog dialog = CustomDialog.createCustomLoadingDialog(context);
		dialog.show();
		controller.addToFootprint(cid, 0, itemEntity.id, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				if (data instanceof ResultEntity) {
					ResultEntity resultEntity = (ResultEntity) data;
					ToastUtil.showShortToast(resultEntity.getMessage());

					if (resultEntity.isResult()) {
						// The item is captured directly here, not by position, so the flag is
						// cleared on the same object even if the list order changed.
						itemEntity.growpath.save = false;
						notifyDataSetChanged();
					} else {
						ToastUtil.showShortToast(resultEntity.getMessage());
					}
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Builds "name[回复toName]:message" as one spannable. For name "AB", toName "C" and message "hi"
	 * the text is "AB回复C:hi"; start1=0, end1=2, start3=4, end3=5, start2=6, end2=8. Without toName
	 * it is "AB:hi", with end1=2 and start2=3. In both cases the colon is left outside every span.
	 * Offsets are computed on the plain string, so they assume addSmileySpans keeps the text
	 * length.
	 */
	private void setReplyEntity(final long fid, final CircleReplyListEntity circleReplyListEntity, final int index, final TextView textView) {
		final CircleReplyEntity comment = circleReplyListEntity.list.get(index);
		textView.setVisibility(View.VISIBLE);

		int start1 = 0;
		int end1 = start1 + comment.name.length();
		int start2 = end1 + 1;
		int start3 = 0;
		int end3 = 0;
		String temp = comment.name;
		if (!StringUtil.isEmpty(comment.toName)) {
			start3 = end1 + 2;
			end3 = start3 + comment.toName.length();
			start2 = end3 + 1;
			temp += "回复" + comment.toName;
		}
		String replyMessage = ":" + comment.message;
		temp += replyMessage;

		int end2 = temp.length();

		SpannableStringBuilder builder = SmileyParser.getInstance().addSmileySpans(temp, textView.getTextSize());

		builder.setSpan(new Clickable(onClickListener, comment.uid), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// start3 stays 0 unless toName is non-empty, because otherwise it is at least end1 + 2.
		if (start3 > 0) {
			builder.setSpan(new Clickable(onClickListener, comment.toUid), start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// Tapping the message part of one's own reply opens a copy/delete menu. Tapping another
		// user's reply retargets the shared input to that reply's author, name and pid under this
		// post, then shows the input.
		final View.OnClickListener replyOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (comment.uid == ConfigDao.getInstance().getUID()) {
					send_view.hideView();
					CharSequence[] items = { "复制", "删除" };
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					alertDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (which == 0) {
								BaseActivity.setClipboard(comment.message);
								ToastUtil.showShortToast("已复制");
							} else if (which == 1) {
								delReply(comment.pid, circleReplyListEntity, index);
							}
						}
					});
					alertDialogBuilder.show();
				} else {
					if (hasReplyContent) {
						send_view.onSendOver();
					}
					send_view.onSendOver();
					send_view.onCircleReplyItemClick(comment.uid, comment.name, comment.pid);
					send_view.setFid(fid);
					if (send_view.getVisibility() != View.VISIBLE) {
						send_view.showView();
						send_view.checkIcon();
					}
				}
			}
		};
		// Long press always offers copy; delete is added only when the reply belongs to the
		// current user. Returning true keeps the tap handler from also firing.
		textView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				if (comment.uid == ConfigDao.getInstance().getUID()) {
					String[] items = { "复制", "删除" };
					Dialog dialog = CustomDialog.createAlertDialog(items, context, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							switch (which) {
							case 0:
								dialog.dismiss();
								BaseActivity.setClipboard(comment.message);
								ToastUtil.showShortToast("已复制");
								break;
							case 1:
								delReply(comment.pid, circleReplyListEntity, index);
								break;
							default:
								break;
							}
						}
					});
					dialog.show();
				} else {
					String[] items = { "复制" };
					Dialog dialog = CustomDialog.createAlertDialog(items, context, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							switch (which) {
							case 0:
								dialog.dismiss();
								BaseActivity.setClipboard(comment.message);
								ToastUtil.showShortToast("已复制");
								break;
							default:
								break;
							}
						}
					});
					dialog.show();
				}
				return true;
			}
		});
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(97, 97, 97));// 换个颜色表示
		// The message part gets both the tap span and a grey color. The uid stored by Clickable is
		// unused here, because replyOnClickListener reads the captured comment instead.
		builder.setSpan(new Clickable(replyOnClickListener, comment.toUid), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(foregroundColorSpan, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(builder);
		// ClickableSpans receive taps only when the TextView has a link-handling movement method.
		textView.setMovementMethod(LinkMovementClickMethod.getInstance());
	}

	/**
	 * Collapses long messages to three lines with a toggle. On the first bind lineCount is 0, so
	 * the text shows in full; after layout the posted runnable stores the real count once and
	 * redraws if it exceeds 3. For a 5-line message the second bind caps it at 3 lines and shows
	 * the toggle. Tapping the toggle flips seeMore and expands to 1000 lines with the collapse
	 * label.
	 */
	private void setMessage(final ViewHolder holder, final int i) {
		if (StringUtil.isEmpty(entity.list.get(i).message)) {
			holder.tv_message.setVisibility(View.GONE);
			holder.tv_see_more.setVisibility(View.GONE);
		} else {
			holder.tv_message.setVisibility(View.VISIBLE);
			holder.tv_message.setText(entity.list.get(i).message);
			SmileyParser.getInstance().addSmileySpans(holder.tv_message);
			holder.tv_message.post(new Runnable() {

				@Override
				public void run() {
					int count = holder.tv_message.getLineCount();
					// The count is cached only while it is still 0, so later binds never
					// re-measure and the redraw happens at most once per item.
					if (entity.list.get(i).lineCount == 0) {
						entity.list.get(i).lineCount = count;
						if (count > 3) {
							notifyDataSetChanged();
						}
					}
				}
			});

			holder.tv_message.setMovementMethod(null);
			holder.tv_message.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {
					String[] items = { "复制" };
					Dialog dialog = CustomDialog.createAlertDialog(items, context, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							switch (which) {
							case 0:
								dialog.dismiss();
								BaseActivity.setClipboard(entity.list.get(i).message);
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

			holder.tv_see_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					entity.list.get(i).seeMore = !entity.list.get(i).seeMore;
					notifyDataSetChanged();
				}
			});

			holder.tv_see_more.setText("全文");

			if (entity.list.get(i).seeMore) {
				holder.tv_message.setMaxLines(1000);
				holder.tv_see_more.setVisibility(View.VISIBLE);
				holder.tv_see_more.setText("收起");
			} else {
				if (entity.list.get(i).lineCount > 3) {
					holder.tv_message.setMaxLines(3);
					holder.tv_see_more.setVisibility(View.VISIBLE);
					
				} else if (entity.list.get(i).lineCount <= 3) {
					holder.tv_message.setMaxLines(1000);
					holder.tv_see_more.setVisibility(View.GONE);
				} else {
					holder.tv_see_more.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * index and the list are captured at bind time; on success that entry is removed, count goes
	 * down by one, and the list redraws. The dialog is dismissed before the result is examined.
	 */
	private void delReply(long pid, final CircleReplyListEntity circleReplyListEntity, final int index) {
		final Dialog dialog = CustomDialog.createCustomLoadingDialog(context);
		dialog.show();
		controller.delReply(pid + "", new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				dialog.dismiss();
				if (data instanceof ResultEntity) {
					ResultEntity resultEntity = (ResultEntity) data;
					if (resultEntity.isResult()) {
						circleReplyListEntity.list.remove(index);
						circleReplyListEntity.count--;
						notifyDataSetChanged();
					} else {
						ToastUtil.showShortToast(resultEntity.getMessage());
					}
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}
		});
	}

	/**
	 * The list is not changed here; on success the deleted item is sent in a "remove_circle" local
	 * broadcast for a listener to remove, plus the growth-change broadcast. putExtra accepts the
	 * item, so CircleItemEntity is Serializable or Parcelable.
	 */
	private void delPost(String tid, final int index) {
		final Dialog dialog = CustomDialog.createCustomLoadingDialog(context);
		dialog.show();
		controller.delPost(tid, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				dialog.dismiss();
				if (data instanceof ResultEntity) {
					ResultEntity resultEntity = (ResultEntity) data;
					if (resultEntity.isResult()) {
						Intent intent = new Intent("remove_circle");
						intent.putExtra("entity", entity.list.get(index));
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_GROWTH_FRAGMENT_DATA_CHANGE"));
					}
				}
			}
		});
	}

	/**
	 * On success the item is marked blocked with the server's message and redrawn, which hides its
	 * actions via isBlock in getView.
	 */
	private void blockPost(String tid, final int index) {
		final Dialog dialog = CustomDialog.createCustomLoadingDialog(context);
		dialog.show();
		controller.blockPost(tid, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				dialog.dismiss();
				if (data instanceof ResultEntity) {
					ResultEntity resultEntity = (ResultEntity) data;
					if (resultEntity.isResult()) {
						CircleItemEntity itemEntity = entity.list.get(index);
						itemEntity.blockEntity(resultEntity.getMessage());
						notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * A text span that, when tapped, writes its uid into the widget's tag and then forwards the
	 * tap, letting one View.OnClickListener serve several names in a single TextView.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;
		private long uid;

		public Clickable(View.OnClickListener l, long uid) {
			this.uid = uid;
			mListener = l;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Uses the theme link color without underline for every span of this type.
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View v) {
			// The tag must be set before forwarding, because onClickListener reads the uid from
			// the tag.
			v.setTag(uid);
			mListener.onClick(v);
		}
	}

	/**
	 * Caches the row's child views once per inflated row so getView avoids repeated findViewById
	 * calls.
	 */
	final static class ViewHolder {
		ImageView iv_line_top;
		ImageView iv_tag;
		TextView tv_message;
		TextView tv_name;
		TextView tv_class;
		TextView tv_time;
		TextView tv_see_more;
		TextView tv_add_to_space;
		TextView tv_like;
		LinearLayout ll_love_bottom_line;
		TextView tv_reply;
		TextView tv_like_count;
		TextView tv_reply_1;
		TextView tv_reply_2;
		TextView tv_reply_3;
		TextView tv_see_detail;
		LinearLayout ll_reply_bottom;
		TextView tv_del;
		RelativeLayout rl_likes;
		ImageView iv_avatar;
		/**
		 * Nine fixed image slots filled from iv_photo_1 to iv_photo_9; setPhotos shows at most
		 * nine pictures.
		 */
		ImageView[] iv_photos = new ImageView[9];
		LinearLayout ll_share;
		LinearLayout ll_mistakes;
		ImageView iv_mistakes_image;
		TextView tv_mistakes_title;
		TextView tv_mistakes_subject;
		TextView tv_mistakes_level;
		TextView tv_share;
		ImageView iv_share;
		LinearLayout ll_bg_replies;
		FrameLayout fl_video;
		ImageView iv_video;
		RelativeLayout rl_pics;
		TextView mClassNameTv;
		LinearLayout ll_bottom_all_circle;
		
		LinearLayout ll_circle_operation;
		FrameLayout fl_circle_name_time_text;
		LinearLayout ll_circle_replys;
		
		LinearLayout ll_circle_ad;
		TextView tv_circle_ad_title;
		TextView tv_circle_ad_message;
		ImageView iv_circle_ad;
		
		LinearLayout ll_see_details;

		public ViewHolder(View view) {
			iv_line_top = (ImageView) view.findViewById(R.id.iv_line_top);
			iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
			tv_message = (TextView) view.findViewById(R.id.tv_message);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_class = (TextView) view.findViewById(R.id.tv_class);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_see_more = (TextView) view.findViewById(R.id.tv_see_more);
			tv_add_to_space = (TextView) view.findViewById(R.id.tv_add_to_space);
			tv_like = (TextView) view.findViewById(R.id.tv_like);
			ll_love_bottom_line = (LinearLayout) view.findViewById(R.id.ll_love_bottom_line);
			tv_reply = (TextView) view.findViewById(R.id.tv_reply);
			tv_like_count = (TextView) view.findViewById(R.id.tv_like_count);
			tv_reply_1 = (TextView) view.findViewById(R.id.tv_reply_1);
			tv_reply_2 = (TextView) view.findViewById(R.id.tv_reply_2);
			tv_reply_3 = (TextView) view.findViewById(R.id.tv_reply_3);
			tv_see_detail = (TextView) view.findViewById(R.id.tv_see_detail);
			ll_reply_bottom = (LinearLayout) view.findViewById(R.id.ll_reply_bottom);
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
			ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
			ll_mistakes = (LinearLayout) view.findViewById(R.id.ll_mistakes);
			iv_mistakes_image = (ImageView) view.findViewById(R.id.iv_mistakes_image);
			tv_mistakes_title = (TextView) view.findViewById(R.id.tv_mistakes_title);
			tv_mistakes_subject = (TextView) view.findViewById(R.id.tv_mistakes_subject);
			tv_mistakes_level = (TextView) view.findViewById(R.id.tv_mistakes_level);
			tv_share = (TextView) view.findViewById(R.id.tv_share);
			iv_share = (ImageView) view.findViewById(R.id.iv_share);
			ll_bg_replies = (LinearLayout) view.findViewById(R.id.ll_bg_replies);
			fl_video = (FrameLayout) view.findViewById(R.id.fl_video);
			iv_video = (ImageView) view.findViewById(R.id.iv_video);
			rl_pics = (RelativeLayout) view.findViewById(R.id.rl_pics);
			ll_bottom_all_circle = (LinearLayout) view.findViewById(R.id.ll_bottom_all_circle);
			ll_circle_operation = (LinearLayout) view.findViewById(R.id.ll_circle_operation);
			fl_circle_name_time_text = (FrameLayout) view.findViewById(R.id.fl_circle_name_time_text);
			ll_circle_replys = (LinearLayout) view.findViewById(R.id.ll_circle_replys);
			
			ll_circle_ad = (LinearLayout) view.findViewById(R.id.ll_circle_ad);
			tv_circle_ad_title = (TextView) view.findViewById(R.id.tv_circle_ad_title);
			tv_circle_ad_message = (TextView) view.findViewById(R.id.tv_circle_ad_message);
			iv_circle_ad = (ImageView) view.findViewById(R.id.iv_circle_ad);
			
			ll_see_details = (LinearLayout) view.findViewById(R.id.ll_see_details);
			mClassNameTv = (TextView) view.findViewById(R.id.circle_class_name_tv);
		}
	}

	// 用户名点击，打开用户资料
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		// Requires the clicked view's tag to be a Long uid; tv_name sets it in getView and
		// Clickable sets it just before calling this.
		@Override
		public void onClick(View v) {
			// uid 通过 tag 传入
			long uid = (Long) v.getTag();
			Intent intent = new Intent(context, UserProfileActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses a profile screen already in the task and drops the
			// screens above it instead of stacking another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("extra_uid_prifile", uid);
			context.startActivity(intent);
		}
	};

	/**
	 * The pager gets the big-picture URL of every item, while each slot shows the smaller pic.
	 * With exactly four pictures, slots 0, 1, 3 and 4 are used and slot 2 is hidden, yet pager
	 * indexes follow pics order (slot 3 shows pics[2] and opens index 2). Any other count fills
	 * slots in order and hides the rest, so 0 hides all nine and more than 9 shows only the first
	 * nine.
	 */
	private void setPhotos(ViewHolder holder, ArrayList<CirclePicEntity> pics) {

		String[] urls = null;
		int count = 0;
		if (pics != null) {
			count = pics.size();
			urls = new String[count];
			for (int i = 0; i < count; i++) {
				urls[i] = pics.get(i).getBigPic();
			}
		}
		final String[] photos = urls;

		if (count == 4) {
			holder.iv_photos[0].setVisibility(View.VISIBLE);
			setPhotoDetail(holder.iv_photos[0], pics.get(0).pic, 0, photos);

			holder.iv_photos[1].setVisibility(View.VISIBLE);
			setPhotoDetail(holder.iv_photos[1], pics.get(1).pic, 1, photos);

			holder.iv_photos[2].setVisibility(View.GONE);

			holder.iv_photos[3].setVisibility(View.VISIBLE);
			setPhotoDetail(holder.iv_photos[3], pics.get(2).pic, 2, photos);

			holder.iv_photos[4].setVisibility(View.VISIBLE);
			setPhotoDetail(holder.iv_photos[4], pics.get(3).pic, 3, photos);

			holder.iv_photos[5].setVisibility(View.GONE);
			holder.iv_photos[6].setVisibility(View.GONE);
			holder.iv_photos[7].setVisibility(View.GONE);
			holder.iv_photos[8].setVisibility(View.GONE);

		} else {
			for (int i = 0; i < 9; i++) {
				if (i < count) {
					// A final copy of the loop index is needed for the anonymous listener to
					// capture it.
					final int index = i;
					holder.iv_photos[i].setVisibility(View.VISIBLE);
					Glide.with(context)
						.load(pics.get(i).pic)
						.centerCrop()
						.placeholder(R.drawable.img_school_news)
						.error(R.drawable.img_school_news)
						.into(holder.iv_photos[i]);

					holder.iv_photos[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (send_view.getVisibility() == View.VISIBLE) {
								send_view.hideView();
							}
							Intent intent = new Intent(context, ImagePagerActivity.class);
							intent.putExtra("image_urls", photos);
							intent.putExtra("image_index", index);
							context.startActivity(intent);
						}
					});
				} else {
					holder.iv_photos[i].setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Same load and tap behaviour as the loop in setPhotos, split out for the four-picture layout
	 * where slot and pager index differ.
	 */
	private void setPhotoDetail(ImageView iv_photo, String url, final int index, final String[] photos) {
		Glide.with(context)
			.load(url)
			.centerCrop()
			.placeholder(R.drawable.img_school_news)
			.error(R.drawable.img_school_news)
			.into(iv_photo);

		iv_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (send_view.getVisibility() == View.VISIBLE) {
					send_view.hideView();
				}
				Intent intent = new Intent(context, ImagePagerActivity.class);
				intent.putExtra("image_urls", photos);
				intent.putExtra("image_index", index);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Joins liker names with commas. More than ten loves shows the first ten followed by "等" +
	 * like + "人喜欢", so 12 loves and like 12 give ten names then "等12人喜欢"; ten or fewer show all
	 * names. The trailing comma is cut with substring.
	 */
	private void setNames(ViewHolder holder, CircleItemEntity names) {
		int count = 0;
		if (names != null) {
			count = names.loves.size();
		}

		String aLLName = "";
		if (count > 10) {
			for (int i = 0; i < 10; i++) {
				aLLName += names.loves.get(i).name + ",";
			}
			aLLName = aLLName.substring(0, aLLName.length() - 1);
			aLLName += "等" + names.like + "人喜欢";
		} else {
			for (int i = 0; i < count; i++) {
				aLLName += names.loves.get(i).name + ",";
			}

			if (count > 0) {
				aLLName = aLLName.substring(0, aLLName.length() - 1);
			}
		}

		// The text starts with two spaces: the first character is then replaced by the like icon
		// span at 0..1, and the second keeps a gap before the names.
		holder.tv_like_count.setText("  " + aLLName);
		SpannableStringBuilder sb = new SpannableStringBuilder(holder.tv_like_count.getText());
		sb.setSpan(new VerticalImageSpan(context, R.drawable.icon_like_name), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_like_count.setText(sb);
	}

	public void clearController() {
		this.controller = null;
	}

	int width = 0, height = 0;

	/**
	 * Downloads and decodes an image synchronously, so it must not run on the main thread, where
	 * Android throws NetworkOnMainThreadException. Returns null when reading fails or the stream
	 * does not decode to a bitmap.
	 */
	private Bitmap returnBitmap(String url) {
		URL fileUrl = null;
		Bitmap bitmap = null;

		try {
			fileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		try {
			HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}
}
