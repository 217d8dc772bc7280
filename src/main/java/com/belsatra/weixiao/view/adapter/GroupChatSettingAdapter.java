/*
 * Lays out group chat members in a grid of four per row: each list row holds four slots, and slot
 * k of row p shows list entry p*4+k. Each entry is drawn according to its iconType as an add tile,
 * a remove tile, a blank tile, or an avatar with a name. A tap on a slot goes to removeMember,
 * with the entry and its list index, when showRedIcon is set, and to avatarCallBack otherwise. In
 * remove mode, every ordinary member except the one whose uid matches ConfigDao's UID also gets a
 * remove marker. The setters only store values; the grid changes when the adapter is next
 * notified.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.GroupChatMemberEntity;

import java.util.ArrayList;

public class GroupChatSettingAdapter extends BaseAdapter {

	private ArrayList<GroupChatMemberEntity> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Switches the grid into remove mode: taps report removals, and ordinary members get a remove
	 * marker.
	 */
	private boolean showRedIcon;
	/**
	 * Receives the tapped entity outside remove mode; it must be set before a slot can be tapped
	 * in that mode.
	 */
	private SimpleCallback avatarCallBack;
	/**
	 * Receives the tapped entity and its list index during remove mode; it must be set before a
	 * tap in that mode.
	 */
	private RemoveMember removeMember;

	/**
	 * Stores the new list without notifying; call notifyDataSetChanged to redraw.
	 */
	public void setData(ArrayList<GroupChatMemberEntity> list){
		this.list = list;
	}

	public void setShowRedIcon(boolean showRedIcon){
		this.showRedIcon = showRedIcon;
	}

	public void setAvatarCallBack(SimpleCallback callBack){
		this.avatarCallBack = callBack;
	}

	public void setRemoveCallBack(RemoveMember callBack){
		this.removeMember = callBack;
	}

	/**
	 * The inflater is taken from the given context once and reused for every row.
	 */
	public GroupChatSettingAdapter(ArrayList<GroupChatMemberEntity> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * removeIndex is the entity's position in the whole list, not within its row.
	 */
	public interface RemoveMember{
		void removeCallBack(GroupChatMemberEntity entity, int removeIndex);
	}

	/**
	 * The row count rounds up, since (size+3)/4 is 1 for 1 to 4 members and 2 for 5 to 8. For
	 * example, 5 members give 8/4 = 2 rows, and an empty or null list gives 0.
	 */
	@Override
	public int getCount() {
		// four members per row
		return list == null || list.isEmpty() ? 0 : (list.size()+3) / 4;
	}

	@Override
	public Object getItem(int position) {
		// Rows are built straight from list, so no item object is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_group_chat_setting, null);
			holder.initView(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		// A recycled row may carry any earlier state, so every slot is hidden first: the
		// containers become INVISIBLE and all inner images and names GONE. Only what this row
		// needs is then turned back on.
		holder.ll_first.setVisibility(View.INVISIBLE);
		holder.ll_second.setVisibility(View.INVISIBLE);
		holder.ll_third.setVisibility(View.INVISIBLE);
		holder.ll_fourth.setVisibility(View.INVISIBLE);
		holder.iv_avatar_first.setVisibility(View.GONE);
		holder.iv_avatar_second.setVisibility(View.GONE);
		holder.iv_avatar_third.setVisibility(View.GONE);
		holder.iv_avatar_fourth.setVisibility(View.GONE);
		holder.iv_add_first.setVisibility(View.GONE);
		holder.iv_add_second.setVisibility(View.GONE);
		holder.iv_add_third.setVisibility(View.GONE);
		holder.iv_add_fourth.setVisibility(View.GONE);
		holder.iv_remove_first.setVisibility(View.GONE);
		holder.iv_remove_second.setVisibility(View.GONE);
		holder.iv_remove_third.setVisibility(View.GONE);
		holder.iv_remove_fourth.setVisibility(View.GONE);
		holder.iv_blank_first.setVisibility(View.GONE);
		holder.iv_blank_second.setVisibility(View.GONE);
		holder.iv_blank_third.setVisibility(View.GONE);
		holder.iv_blank_fourth.setVisibility(View.GONE);
		holder.iv_remove_icon_first.setVisibility(View.GONE);
		holder.iv_remove_icon_second.setVisibility(View.GONE);
		holder.iv_remove_icon_third.setVisibility(View.GONE);
		holder.iv_remove_icon_fourth.setVisibility(View.GONE);
		holder.tv_name_first.setVisibility(View.GONE);
		holder.tv_name_second.setVisibility(View.GONE);
		holder.tv_name_third.setVisibility(View.GONE);
		holder.tv_name_fourth.setVisibility(View.GONE);
		// index is the list position of this row's first slot, e.g. row 2 starts at entry 8.
		final int index = position * 4;
		final GroupChatMemberEntity firstEntity;
		GroupChatMemberEntity secondEntity = null, thirdEntity = null, fourthEntity = null;
		// The first slot always exists, because getCount only creates rows that hold at least one
		// entry.
		firstEntity = list.get(index);
		holder.ll_first.setVisibility(View.VISIBLE);
		// The listener is set on every bind, so a recycled row reports this row's entity and index
		// rather than earlier ones. showRedIcon is read at tap time, so a mode change affects
		// clicks even before a redraw.
		holder.ll_first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(showRedIcon){
					removeMember.removeCallBack(firstEntity, index);
				}else {
					avatarCallBack.onCallback(firstEntity);
				}
			}
		});
		// iconType 1 is the add tile and 2 the remove tile, each with an empty name under it; 3 is
		// a bare blank tile with no name. Any other value, 0 included, shows the avatar and name.
		if(firstEntity.iconType == 1){
			holder.iv_add_first.setVisibility(View.VISIBLE);
			holder.tv_name_first.setVisibility(View.VISIBLE);
			holder.tv_name_first.setText("");
		}else if(firstEntity.iconType == 2){
			holder.iv_remove_first.setVisibility(View.VISIBLE);
			holder.tv_name_first.setVisibility(View.VISIBLE);
			holder.tv_name_first.setText("");
		}else if (firstEntity.iconType == 3){
			holder.iv_blank_first.setVisibility(View.VISIBLE);
		}else {
			holder.iv_avatar_first.setVisibility(View.VISIBLE);
			holder.tv_name_first.setVisibility(View.VISIBLE);
			AccountController.setAvatar(context, holder.iv_avatar_first, firstEntity.avatar);
			holder.tv_name_first.setText(firstEntity.name);
		}

		// Later slots exist only while the list has entries left. With 6 entries, row 1 (index 4)
		// fills the second slot from entry 5 and leaves the third and fourth INVISIBLE, so those
		// keep their space in the row.
		if(list.size() > index+1){
			secondEntity = list.get(index+1);
			holder.ll_second.setVisibility(View.VISIBLE);
			// Copied into a final local because the listener needs an effectively final value,
			// while secondEntity is declared outside this block for the remove-mode checks below.
			final GroupChatMemberEntity finalSecondEntity = secondEntity;
			holder.ll_second.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(showRedIcon){
						removeMember.removeCallBack(finalSecondEntity, index+1);
					}else {
						avatarCallBack.onCallback(finalSecondEntity);
					}
				}
			});
			if(secondEntity.iconType == 1){
				holder.iv_add_second.setVisibility(View.VISIBLE);
				holder.tv_name_second.setVisibility(View.VISIBLE);
				holder.tv_name_second.setText("");
			}else if(secondEntity.iconType == 2){
				holder.iv_remove_second.setVisibility(View.VISIBLE);
				holder.tv_name_second.setVisibility(View.VISIBLE);
				holder.tv_name_second.setText("");
			}else if (secondEntity.iconType == 3){
				holder.iv_blank_second.setVisibility(View.VISIBLE);
			}else {
				holder.iv_avatar_second.setVisibility(View.VISIBLE);
				holder.tv_name_second.setVisibility(View.VISIBLE);
				AccountController.setAvatar(context, holder.iv_avatar_second, secondEntity.avatar);
				holder.tv_name_second.setText(secondEntity.name);
			}
		}
		// The third slot takes entry index+2 and is bound the same way as the second.
		if(list.size() > index+2){
			thirdEntity = list.get(index+2);
			holder.ll_third.setVisibility(View.VISIBLE);
			final GroupChatMemberEntity finalThirdEntity = thirdEntity;
			holder.ll_third.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(showRedIcon){
						removeMember.removeCallBack(finalThirdEntity, index+2);
					}else {
						avatarCallBack.onCallback(finalThirdEntity);
					}
				}
			});
			if(thirdEntity.iconType == 1){
				holder.iv_add_third.setVisibility(View.VISIBLE);
				holder.tv_name_third.setVisibility(View.VISIBLE);
				holder.tv_name_third.setText("");
			}else if(thirdEntity.iconType == 2){
				holder.iv_remove_third.setVisibility(View.VISIBLE);
				holder.tv_name_third.setVisibility(View.VISIBLE);
				holder.tv_name_third.setText("");
			}else if (thirdEntity.iconType == 3){
				holder.iv_blank_third.setVisibility(View.VISIBLE);
			}else {
				holder.iv_avatar_third.setVisibility(View.VISIBLE);
				holder.tv_name_third.setVisibility(View.VISIBLE);
				AccountController.setAvatar(context, holder.iv_avatar_third, thirdEntity.avatar);
				holder.tv_name_third.setText(thirdEntity.name);
			}

		}
		// The fourth slot takes entry index+3, the last entry this row can hold.
		if(list.size() > index+3){
			fourthEntity = list.get(index+3);
			holder.ll_fourth.setVisibility(View.VISIBLE);
			final GroupChatMemberEntity finalFourthEntity = fourthEntity;
			holder.ll_fourth.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(showRedIcon){
						removeMember.removeCallBack(finalFourthEntity, index+3);
					}else {
						avatarCallBack.onCallback(finalFourthEntity);
					}
				}
			});
			if(fourthEntity.iconType == 1){
				holder.iv_add_fourth.setVisibility(View.VISIBLE);
				holder.tv_name_fourth.setVisibility(View.VISIBLE);
				holder.tv_name_fourth.setText("");
			}else if(fourthEntity.iconType == 2){
				holder.iv_remove_fourth.setVisibility(View.VISIBLE);
				holder.tv_name_fourth.setVisibility(View.VISIBLE);
				holder.tv_name_fourth.setText("");
			}else if (fourthEntity.iconType == 3){
				holder.iv_blank_fourth.setVisibility(View.VISIBLE);

			}else {
				holder.iv_avatar_fourth.setVisibility(View.VISIBLE);
				holder.tv_name_fourth.setVisibility(View.VISIBLE);
				AccountController.setAvatar(context, holder.iv_avatar_fourth, fourthEntity.avatar);
				holder.tv_name_fourth.setText(fourthEntity.name);

			}

		}

		// In remove mode each slot is checked again. A member with iconType 0 whose uid differs
		// from ConfigDao's UID gets the remove marker and its name. Anything else gets the blank
		// image: add and remove tiles, blank tiles, and missing slots. For a missing slot, the
		// blank sits inside an INVISIBLE container, so nothing appears.
		if(showRedIcon){
			// ConfigDao is queried once per slot, and that uid is the only member kept free of a
			// remove marker.
			if(firstEntity != null && firstEntity.iconType == 0 && firstEntity.uid != ConfigDao.getInstance().getUID()){
				holder.iv_remove_icon_first.setVisibility(View.VISIBLE);
				holder.tv_name_first.setText(firstEntity.name);
			}else {
				holder.iv_blank_first.setVisibility(View.VISIBLE);
			}

			if(secondEntity != null && secondEntity.iconType == 0 && secondEntity.uid != ConfigDao.getInstance().getUID()){
				holder.iv_remove_icon_second.setVisibility(View.VISIBLE);
				holder.tv_name_second.setText(secondEntity.name);
			}else {
				holder.iv_blank_second.setVisibility(View.VISIBLE);
			}

			if(thirdEntity != null && thirdEntity.iconType == 0 && thirdEntity.uid != ConfigDao.getInstance().getUID()){
				holder.iv_remove_icon_third.setVisibility(View.VISIBLE);
				holder.tv_name_third.setText(thirdEntity.name);
			}else {
				holder.iv_blank_third.setVisibility(View.VISIBLE);
			}

			if(fourthEntity != null && fourthEntity.iconType == 0 && fourthEntity.uid != ConfigDao.getInstance().getUID()){
				holder.iv_remove_icon_fourth.setVisibility(View.VISIBLE);
				holder.tv_name_fourth.setText(fourthEntity.name);
			}else {
				holder.iv_blank_fourth.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Holds the seven views of each of the four slots: container, avatar, add, remove, blank,
	 * remove marker and name.
	 */
	class ViewHolder{
		private LinearLayout ll_first;
		private LinearLayout ll_second;
		private LinearLayout ll_third;
		private LinearLayout ll_fourth;
		private ImageView iv_avatar_first;
		private ImageView iv_avatar_second;
		private ImageView iv_avatar_third;
		private ImageView iv_avatar_fourth;
		private ImageView iv_add_first;
		private ImageView iv_add_second;
		private ImageView iv_add_third;
		private ImageView iv_add_fourth;
		private ImageView iv_remove_first;
		private ImageView iv_remove_second;
		private ImageView iv_remove_third;
		private ImageView iv_remove_fourth;
		private ImageView iv_blank_first;
		private ImageView iv_blank_second;
		private ImageView iv_blank_third;
		private ImageView iv_blank_fourth;
		private ImageView iv_remove_icon_first;
		private ImageView iv_remove_icon_second;
		private ImageView iv_remove_icon_third;
		private ImageView iv_remove_icon_fourth;
		private TextView tv_name_first;
		private TextView tv_name_second;
		private TextView tv_name_third;
		private TextView tv_name_fourth;

		/**
		 * Called once per inflated row. Each id must exist in item_group_chat_setting, or
		 * findViewById leaves the field null.
		 */
		public void initView(View convertView){
			ll_first = (LinearLayout)convertView.findViewById(R.id.ll_first);
			ll_second = (LinearLayout)convertView.findViewById(R.id.ll_second);
			ll_third = (LinearLayout)convertView.findViewById(R.id.ll_third);
			ll_fourth = (LinearLayout)convertView.findViewById(R.id.ll_fourth);
			iv_avatar_first = (ImageView)convertView.findViewById(R.id.iv_avatar_first);
			iv_avatar_second = (ImageView)convertView.findViewById(R.id.iv_avatar_second);
			iv_avatar_third = (ImageView)convertView.findViewById(R.id.iv_avatar_third);
			iv_avatar_fourth = (ImageView)convertView.findViewById(R.id.iv_avatar_fourth);
			iv_add_first = (ImageView)convertView.findViewById(R.id.iv_add_first);
			iv_add_second = (ImageView)convertView.findViewById(R.id.iv_add_second);
			iv_add_third = (ImageView)convertView.findViewById(R.id.iv_add_third);
			iv_add_fourth = (ImageView)convertView.findViewById(R.id.iv_add_fourth);
			iv_remove_first = (ImageView)convertView.findViewById(R.id.iv_remove_first);
			iv_remove_second = (ImageView)convertView.findViewById(R.id.iv_remove_second);
			iv_remove_third = (ImageView)convertView.findViewById(R.id.iv_remove_third);
			iv_remove_fourth = (ImageView)convertView.findViewById(R.id.iv_remove_fourth);
			iv_blank_first = (ImageView)convertView.findViewById(R.id.iv_blank_first);
			iv_blank_second = (ImageView)convertView.findViewById(R.id.iv_blank_second);
			iv_blank_third = (ImageView)convertView.findViewById(R.id.iv_blank_third);
			iv_blank_fourth = (ImageView)convertView.findViewById(R.id.iv_blank_fourth);
			iv_remove_icon_first = (ImageView)convertView.findViewById(R.id.iv_remove_icon_first);
			iv_remove_icon_second = (ImageView)convertView.findViewById(R.id.iv_remove_icon_second);
			iv_remove_icon_third = (ImageView)convertView.findViewById(R.id.iv_remove_icon_third);
			iv_remove_icon_fourth = (ImageView)convertView.findViewById(R.id.iv_remove_icon_fourth);
			tv_name_first = (TextView)convertView.findViewById(R.id.tv_name_first);
			tv_name_second = (TextView)convertView.findViewById(R.id.tv_name_second);
			tv_name_third = (TextView)convertView.findViewById(R.id.tv_name_third);
			tv_name_fourth = (TextView)convertView.findViewById(R.id.tv_name_fourth);

		}

	}
}
