/*
 * Displays a forum thread's replies by mixing two lists: list holds loaded replies and list_temp
 * holds extra ones, with order choosing which list comes first. getView binds each row through
 * setViewBottom, which resolves the entry with getEntity. It then fills the name, time, reply text
 * with smileys, quoted reply, floor label, picture and avatar. Entries whose pic ends in .amr are
 * shown as voice clips by onHandlePtt instead of images. Voice rows either play the local file
 * through the shared HiAudioPlayer or start a download, and both paths call notifyDataSetChanged
 * so every visible row re-reads its state.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.media.HiAudioPlayer;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.DownloadAmrTask;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ForumsReplyEntity;
import com.belsatra.weixiao.model.jentity.ForumsTopEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;
import com.belsatra.weixiao.view.customview.SmileyParser;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

import java.io.File;
import java.util.ArrayList;

public class ClassForumAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<ForumsReplyEntity> list;
	/**
	 * Second source of rows and may be null; placed before or after list according to order, and
	 * searched first by removeEntity.
	 */
	private ArrayList<ForumsReplyEntity> list_temp;
	private int type;
	private Context context;
	/**
	 * When true, list_temp entries take the first positions; when false they follow all of list.
	 */
	private boolean order;
	private ForumsTopEntity entity;
	public long mTid;

	public ClassForumAdapter(ArrayList<ForumsReplyEntity> list, int type, ForumsTopEntity entity, Context context) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.type = type;
		this.entity = entity;
		this.context = context;
	}

	public void setEntity(ForumsTopEntity entity) {
		this.entity = entity;
	}

	/**
	 * Setters only swap references; the list redraws on the next notifyDataSetChanged.
	 */
	public void setData(ArrayList<ForumsReplyEntity> list) {
		this.list = list;
	}

	public void setTempData(ArrayList<ForumsReplyEntity> list_temp) {
		this.list_temp = list_temp;
	}

	public void setOrder(boolean order) {
		this.order = order;
	}

	@Override
	public int getCount() {
		// Either list may be null and then counts as zero.
		int size_temp = 0;
		if (list_temp != null) {
			size_temp = list_temp.size();
		}
		int size = 0;
		if (list != null) {
			size = list.size();
		}
		return size + size_temp;
	}

	@Override
	public Object getItem(int position) {
		return getEntity(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_forum_detail, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setViewBottom(position, holder);
		return convertView;
	}

	/**
	 * Removes only the first reply with this pid, looking in list_temp before list. Returning
	 * right after the remove keeps the for-each loop from advancing over a modified list, which
	 * would throw ConcurrentModificationException.
	 */
	public void removeEntity(long pid) {
		if (list_temp != null) {
			for (ForumsReplyEntity entity : list_temp) {
				if (entity.pid == pid) {
					list_temp.remove(entity);
					this.notifyDataSetChanged();
					return;
				}
			}
		}
		if (list != null) {
			for (ForumsReplyEntity entity : list) {
				if (entity.pid == pid) {
					list.remove(entity);
					this.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	private ForumsReplyEntity getEntity(int position) {
		ForumsReplyEntity entity = null;
		// list must be non-null here; only list_temp is null-checked.
		int size = list.size();
		int size_temp = 0;
		if (list_temp != null) {
			size_temp = list_temp.size();
		}
		// With 3 entries in list and 2 in list_temp, order true maps positions 0-1 to
		// list_temp[0-1] and 2-4 to list[0-2]; order false maps 0-2 to list and 3-4 to
		// list_temp[0-1].
		if (order) {
			if (position < size_temp && list_temp != null) {
				entity = list_temp.get(position);
			} else {
				entity = list.get(position - size_temp);
			}
		} else {
			if (position >= size && list_temp != null) {
				entity = list_temp.get(position - size);
			} else {
				entity = list.get(position);
			}
		}
		return entity;
	}

	private void setViewBottom(int position, ViewHolder holder) {
		holder.ll_bottom.setVisibility(View.VISIBLE);
		ForumsReplyEntity entity = getEntity(position);
		if (entity != null) {
			holder.tv_name.setText("" + entity.username);
			// dateline is in seconds; multiplying by 1000L in long arithmetic gives milliseconds
			// without int overflow.
			holder.tv_time.setText(DateUtil.formatTime(1000L * entity.dateline));
			final String reply = StringUtil.getReply(entity.message);
			if (TextUtils.isEmpty(reply)) {
				holder.tv_reply.setVisibility(View.GONE);
			} else {
				holder.tv_reply.setVisibility(View.VISIBLE);
				holder.tv_reply.setText(SmileyParser.getInstance().addSmileySpans(reply, holder.tv_reply.getTextSize()));
			}
			
			//本人的相关评论
			if(StringUtil.isEmpty(StringUtil.getReplyReply(entity.message))){
				holder.ll_reply_reply.setVisibility(View.GONE);
			}else{
				holder.ll_reply_reply.setVisibility(View.VISIBLE);
				holder.tv_reply_name.setText("回复 "+StringUtil.getReplyName(entity.message));
				holder.tv_reply_content.setText(SmileyParser.getInstance().addSmileySpans(StringUtil.getReplyContent(entity.message), holder.tv_reply_content.getTextSize()));
			}
			
			// Rows are recycled, so the copy listener is reset on every bind to copy this entry's
			// reply rather than an earlier one.
			if (StringUtil.isEmpty(reply)) {
				holder.tv_copy.setVisibility(View.GONE);
			} else {
				holder.tv_copy.setVisibility(View.VISIBLE);
				holder.tv_copy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BaseActivity.setClipboard(reply);
						ToastUtil.showShortToast("已复制回复内容");
					}
				});
			}
			
			// Clearing to empty text keeps a recycled row from showing the previous entry's floor
			// label.
			if (entity.num != null) {
				holder.tv_lou.setText(entity.num);
			} else {
				holder.tv_lou.setText("");
			}
			// Voice clips arrive in the same pic field, so .amr urls are kept out of the image
			// view and handled by onHandlePtt.
			if (StringUtil.isEmpty(entity.pic)|| entity.pic.endsWith(".amr")) {
				holder.iv_pic.setVisibility(View.GONE);
			} else {
				holder.iv_pic.setVisibility(View.VISIBLE);
				Glide.with(context).load(entity.pic).centerCrop().placeholder(R.drawable.img_school_news).error(R.drawable.img_school_news).into(holder.iv_pic);
				holder.iv_pic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ImagePagerActivity.class);
						String[] urls = new String[] { entity.pic };
						intent.putExtra("image_urls", urls);
						intent.putExtra("image_index", -1);
						context.startActivity(intent);
					}
				});
			}
			AccountController.setAvatar(context, holder.iv_avatar, entity.avatar);
			final long uid = entity.uid;
			holder.iv_avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Entries with a uid of zero or below ignore the tap, so no profile opens.
					if (uid > 0) {
						Intent intent = new Intent(context, UserProfileActivity.class);
						intent.putExtra("extra_uid_prifile", uid);
						context.startActivity(intent);
					}
				}
			});
			onHandlePtt(holder, entity);
		}
	}

	private void onHandlePtt(ViewHolder holder, ForumsReplyEntity entity) {
		// PTT
		if(!TextUtils.isEmpty(entity.pic)&&entity.pic.endsWith(".amr")){
			holder.rl_voice.setVisibility(View.VISIBLE);
			holder.tv_ptt_length.setVisibility(View.VISIBLE);
			// The clip is cached at a local path derived from its url; whether that file exists
			// decides between the playable state and the downloading state.
			String ptt = FileUtil.getPathFromUrl(entity.pic);
			File f = new File(ptt);
			if (f.exists()) {
				int size = HiAudioPlayer.getAttSize(ptt);
				holder.tv_ptt_length.setText(size + context.getString(R.string.media_ptt_time));
				holder.icon_recive_horn_nor.setVisibility(View.VISIBLE);
				holder.progress_circular.setVisibility(View.GONE);
				AnimationDrawable animation = (AnimationDrawable) holder.icon_recive_horn_nor.getBackground();
				
				// The horn animation follows the player's state on every bind, so after a
				// notifyDataSetChanged only the row whose path is playing animates and the others
				// reset to frame 0.
				if (HiAudioPlayer.getInstance().isPlaying(ptt)) {
					animation.start();
				} else {
					animation.selectDrawable(0);
					animation.stop();
				}
				
				holder.rl_voice.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(HiAudioPlayer.getInstance().isPlaying(ptt)){
							HiAudioPlayer.getInstance().stop();
						}else{
							HiAudioPlayer.getInstance().play(ptt,ClassForumAdapter.this );
							//广播开始播放语音
							LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_start_play_aodu_android"));
						}
						// Redrawing all rows re-runs the isPlaying check, so each row's animation
						// matches the player after the toggle.
						ClassForumAdapter.this.notifyDataSetChanged();
					}
				});
				
			}else{
				holder.tv_ptt_length.setText("");
				holder.progress_circular.setVisibility(View.VISIBLE);
				holder.icon_recive_horn_nor.setVisibility(View.GONE);
				// Downloads the clip to ptt; the callback ignores its data and redraws, so the row
				// rebinds, finds the file and switches to the playable state.
				new DownloadAmrTask(ptt,new SimpleCallback() {
					
					@Override
					public void onCallback(Object data) {
						//下载完成后刷新列表，data不需要处理
						ClassForumAdapter.this.notifyDataSetChanged();
					}
				}).execute(entity.pic);
				// Clears any listener left by a recycled row, so tapping during the download does
				// not play another clip.
				holder.rl_voice.setOnClickListener(null);
			}
		}else{
			// Non-voice rows hide both voice views, undoing what a recycled voice row showed.
			holder.rl_voice.setVisibility(View.GONE);
			holder.tv_ptt_length.setVisibility(View.GONE);
		}
	}
	class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_reply;
		LinearLayout ll_reply_reply;	//本人的相关评论
		TextView tv_reply_name;			//本人的相关评论房主
		TextView tv_reply_content;		//本人的相关评论内容
		TextView tv_lou;
		ImageView iv_pic;
		ImageView iv_avatar;
		ImageView iv_top, iv_line;
		TextView tv_title_top;
		TextView tv_use_time_top;
		TextView tv_copy;
		LinearLayout ll_bottom;
		LinearLayout rl_voice;
		TextView tv_ptt_length;
		ProgressBar progress_circular;
		ImageView icon_recive_horn_nor;
		/**
		 * Looks up all child views once per inflated row; the holder is then stored as the view's
		 * tag for reuse.
		 */
		public ViewHolder(View view) {
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_reply = (TextView) view.findViewById(R.id.tv_reply);
			ll_reply_reply = (LinearLayout) view.findViewById(R.id.ll_reply_reply);
			tv_reply_name = (TextView) view.findViewById(R.id.tv_reply_name);
			tv_reply_content = (TextView) view.findViewById(R.id.tv_reply_content);
			tv_lou = (TextView) view.findViewById(R.id.tv_lou);
			iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
			iv_top = (ImageView) view.findViewById(R.id.iv_top);
			iv_line = (ImageView) view.findViewById(R.id.iv_line);
			tv_title_top = (TextView) view.findViewById(R.id.tv_title);
			tv_use_time_top = (TextView) view.findViewById(R.id.tv_use_time_top);
			tv_copy = (TextView) view.findViewById(R.id.tv_copy);
			ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
			rl_voice = (LinearLayout) view.findViewById(R.id.rl_voice);
			tv_ptt_length = (TextView) view.findViewById(R.id.tv_ptt_length);
			progress_circular = (ProgressBar) view.findViewById(R.id.progress_circular);
			icon_recive_horn_nor = (ImageView) view.findViewById(R.id.icon_recive_horn_nor);
		}

	}
}
