/*
 * Binds reply entities into list rows, taking items first from the main list and then from an
 * optional second list appended after it. getView inflates or reuses a row, and setViewBottom
 * fills in the name, time, smiley-parsed reply text, floor number, avatar, and either an image or
 * a voice clip, both taken from the same pic field. Voice clips go to onHandlePtt, which either
 * plays a locally cached file through the shared player or starts a download. Both paths call
 * notifyDataSetChanged, so visible rows are rebound with fresh playback or download state.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.media.HiAudioPlayer;
import com.belsatra.weixiao.controller.utils.DownloadAmrTask;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.ReplyEntity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;
import com.belsatra.weixiao.view.customview.SmileyParser;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

import java.io.File;
import java.util.ArrayList;

public class OverturnClassReplyAdapter extends BaseAdapter {
	public int mTid;
	private LayoutInflater mInflater;
	private ArrayList<ReplyEntity> list;
	/**
	 * Optional replies shown after list; getCount adds its size, and setViewBottom maps positions
	 * past list.size() into it.
	 */
	private ArrayList<ReplyEntity> list_temp;
	private Context context;
	/**
	 * Default text encoding applied to each row's WebView when its ViewHolder is built.
	 */
	private final String encoding = "utf-8";

	public OverturnClassReplyAdapter(ArrayList<ReplyEntity> data, Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.list = data;
		this.context = context;
	}

	/**
	 * Replaces the reference only; the list redraws only after notifyDataSetChanged is called.
	 */
	public void setData(ArrayList<ReplyEntity> list) {
		this.list = list;
	}

	public void setTempData(ArrayList<ReplyEntity> list) {
		this.list_temp = list;
	}

	@Override
	public int getCount() {
		// A null main list yields zero rows even when list_temp is set, so setViewBottom is never
		// asked to read list.size() on null.
		if (list == null) {
			return 0;
		} else if (list_temp != null) {
			return list.size() + list_temp.size();
		} else {
			return list.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Indexes the main list only; positions in the list_temp range, or out of range, return
		// null.
		if (list != null && position >= 0 && position < list.size()) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

		// Rows are inflated once and then recycled with their holder kept in the tag, so each
		// field bound below has to be set again for every position.
		if (view == null) {
			view = mInflater.inflate(R.layout.item_overturn_reply, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();

		setViewBottom(position, holder);
		return view;
	}

	@SuppressWarnings("deprecation")
	private void setViewBottom(int position, ViewHolder holder) {
		// Every row uses the bottom reply layout, with the top section hidden.
		holder.rl_top.setVisibility(View.GONE);
		holder.ll_bottom.setVisibility(View.VISIBLE);

		final ReplyEntity entity;

		// Example: with 5 items in list and 3 in list_temp, position 6 reads list_temp index 1.
		int size = list.size();
		if (position < size) {
			entity = list.get(position);
		} else {
			entity = list_temp.get(position - size);
		}

		// Concatenating with an empty string turns a null username into the text null instead of
		// throwing.
		holder.tv_name.setText(entity.username + "");
		holder.tv_time.setText(entity.getTime());
		holder.tv_reply.setText(SmileyParser.getInstance().addSmileySpans(entity.getReply(), holder.tv_reply.getTextSize()));
		// The nested reply text is shown only when it is non-empty, and hidden otherwise so a
		// recycled row drops the old one.
		if (StringUtil.isEmpty(entity.getReplyReply())) {
			holder.tv_reply_reply.setVisibility(View.GONE);
		} else {
			holder.tv_reply_reply.setVisibility(View.VISIBLE);
			holder.tv_reply_reply.setText(SmileyParser.getInstance().addSmileySpans(entity.getReplyReply(), holder.tv_reply_reply.getTextSize()));
		}
		holder.tv_reply.setVisibility(View.VISIBLE);
		
		// The connector line is hidden above the first row only.
		if (position == 0) {
			holder.iv_line.setVisibility(View.INVISIBLE);
		} else {
			holder.iv_line.setVisibility(View.VISIBLE);
		}

		// Decorations depend on the row's place among getCount rows: with 3 rows, row 0 shows only
		// iv_bottom, row 1 shows both and row 2 shows only iv_top; a single row shows neither.
		if (position == 0 && position == getCount() - 1) {
			holder.iv_bottom.setVisibility(View.GONE);
			holder.iv_top.setVisibility(View.GONE);
		} else if (position == 0) {
			holder.iv_bottom.setVisibility(View.VISIBLE);
			holder.iv_top.setVisibility(View.GONE);
		} else if (position == getCount() - 1) {
			holder.iv_top.setVisibility(View.VISIBLE);
			holder.iv_bottom.setVisibility(View.GONE);
		} else {
			holder.iv_top.setVisibility(View.VISIBLE);
			holder.iv_bottom.setVisibility(View.VISIBLE);
		}

		// Zero or negative floor numbers render as empty text, so a recycled row does not keep an
		// old number.
		if (entity.num > 0) {
			holder.tv_lou.setText(entity.num + "");
		} else {
			holder.tv_lou.setText("");
		}

		// pic carries either an image URL or an .amr voice clip; only non-.amr values are shown as
		// an image here, and .amr values are handled in onHandlePtt.
		if (!StringUtil.isEmpty(entity.pic) && !entity.pic.endsWith(".amr")) {
			holder.iv_pic.setVisibility(View.VISIBLE);
			Glide.with(context).load(entity.pic).centerCrop().placeholder(R.drawable.img_school_news).error(R.drawable.img_school_news).into(holder.iv_pic);
			holder.iv_pic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ImagePagerActivity.class);
					// The viewer receives a one-element URL array holding this reply's picture.
					String[] image_urls = { entity.pic };
					intent.putExtra("image_urls", image_urls);
					intent.putExtra("image_index", -1);
					context.startActivity(intent);
				}
			});
		} else {
			holder.iv_pic.setVisibility(View.GONE);
		}

		AccountController.setAvatar(context, holder.iv_avatar, entity.avatar);
		holder.iv_avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping an avatar without a positive uid does nothing.
				if (entity.uid > 0) {
					Intent detail = new Intent(context, UserProfileActivity.class);
					detail.putExtra("extra_uid_prifile", entity.uid);
					context.startActivity(detail);
				}
			}
		});

		onHandlePtt(holder, entity);
	}

	private void onHandlePtt(ViewHolder holder, final ReplyEntity entity) {

		// Hides the voice area unless pic is a non-empty URL ending in .amr.
		if (TextUtils.isEmpty(entity.pic) || ( !  entity.pic.endsWith(".amr"))) {
			holder.rl_voice.setVisibility(View.GONE);
		} else {
			holder.rl_voice.setVisibility(View.VISIBLE);

			// Local cache path derived from the URL; whether this file exists decides between
			// playing and downloading.
			final String ptt = FileUtil.getPathFromUrl(entity.pic);
			File f = new File(ptt);
			if (f.exists()) { //语音已经缓存本地
				int size = HiAudioPlayer.getAttSize(ptt);
				holder.tv_ptt_length.setText(size + context.getString(R.string.media_ptt_time));
				holder.icon_recive_horn_nor.setVisibility(View.VISIBLE);
				holder.progress_circular.setVisibility(View.GONE);
				// Animation state is set on every bind because a recycled row may still carry the
				// running animation of another clip: playing this path starts it, otherwise it is
				// reset to frame 0 and stopped.
				AnimationDrawable animation = (AnimationDrawable) holder.icon_recive_horn_nor.getBackground();
				if (HiAudioPlayer.getInstance().isPlaying(ptt)) {
					animation.start();
				} else {
					animation.selectDrawable(0);
					animation.stop();
				}

				holder.rl_voice.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles this clip on the shared player; the refresh afterwards rebinds
						// rows so each animation matches the new playback state.
						if (HiAudioPlayer.getInstance().isPlaying(ptt)) {
							HiAudioPlayer.getInstance().stop();
						} else {
							HiAudioPlayer.getInstance().play(ptt, OverturnClassReplyAdapter.this);
						}

						//更新显示
						OverturnClassReplyAdapter.this.notifyDataSetChanged();
					}
				});
			} else {
				holder.tv_ptt_length.setText("");
				holder.progress_circular.setVisibility(View.VISIBLE);
				holder.icon_recive_horn_nor.setVisibility(View.GONE);

				// Downloads the URL into ptt and rebinds rows when the callback fires, so this row
				// then takes the cached branch; a new task is started on every bind while the file
				// is still missing.
				new DownloadAmrTask(ptt, new SimpleCallback() {
					@Override
					public void onCallback(Object obj) {
						notifyDataSetChanged();
					}
				}).execute(entity.pic);

				// Removes any play listener left from a recycled row, so taps do nothing until the
				// clip is cached.
				holder.rl_voice.setOnClickListener(null);
			}
		}
	}

	/**
	 * Keeps a row's view references so that recycled rows skip repeated findViewById lookups.
	 */
	class ViewHolder {
		TextView tv_name, tv_time, tv_reply, tv_lou, tv_time_top, tv_title_top, tv_content_top, tv_count_top, tv_name_top, tv_reply_reply,
				tv_ptt_length_top, tv_ptt_length;
		ImageView iv_avatar, iv_avatar_top, iv_top, iv_bottom, iv_line, iv_pic, icon_recive_horn_nor_top, icon_recive_horn_nor;
		LinearLayout ll_bottom, rl_voice, ll_sender_voice;
		RelativeLayout rl_top;
		WebView wv_content_top;
		ProgressBar progress_circular,progress_circular_top;

		public ViewHolder(View view) {
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_reply = (TextView) view.findViewById(R.id.tv_reply);
			tv_reply_reply = (TextView) view.findViewById(R.id.tv_reply_reply);
			tv_lou = (TextView) view.findViewById(R.id.tv_lou);
			iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
			iv_avatar_top = (ImageView) view.findViewById(R.id.iv_avatar_top);
			iv_top = (ImageView) view.findViewById(R.id.iv_top);
			iv_bottom = (ImageView) view.findViewById(R.id.iv_bottom);
			iv_line = (ImageView) view.findViewById(R.id.iv_line);
			tv_title_top = (TextView) view.findViewById(R.id.tv_title);
			tv_time_top = (TextView) view.findViewById(R.id.tv_time_top);
			tv_content_top = (TextView) view.findViewById(R.id.tv_content);
			wv_content_top = (WebView) view.findViewById(R.id.wv_content);
			// Sets the WebView's default text encoding once, when the row is first created.
			wv_content_top.getSettings().setDefaultTextEncodingName(encoding);
			tv_count_top = (TextView) view.findViewById(R.id.tv_count);
			tv_name_top = (TextView) view.findViewById(R.id.tv_name_top);
			rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
			ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
			rl_voice = (LinearLayout) view.findViewById(R.id.rl_voice);
			tv_ptt_length = (TextView) view.findViewById(R.id.tv_ptt_length);
			progress_circular = (ProgressBar) view.findViewById(R.id.progress_circular);
			icon_recive_horn_nor = (ImageView) view.findViewById(R.id.icon_recive_horn_nor);

			ll_sender_voice = (LinearLayout) view.findViewById(R.id.ll_sender_voice);
			tv_ptt_length_top = (TextView) view.findViewById(R.id.tv_ptt_length_top);
			progress_circular_top = (ProgressBar) view.findViewById(R.id.progress_circular_top);
			icon_recive_horn_nor_top = (ImageView) view.findViewById(R.id.icon_recive_horn_nor_top);
		}
	}
}
