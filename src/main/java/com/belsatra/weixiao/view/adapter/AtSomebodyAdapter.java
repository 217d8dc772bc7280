/*
 * Lists group chat members for picking someone to mention, grouped under letter headers and
 * filterable by typed text. A section is the character code of a member's first sortLetters char.
 * getSectionForPosition reads that code, getPositionForSection scans for its first occurrence, and
 * getView compares the two to decide when to show a header and a divider. The row of the member
 * whose uid equals the stored user id is collapsed. While the public nowText is set, the matching
 * part of each name is colored.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.GroupChatMemberEntity;

import java.util.List;

public class AtSomebodyAdapter extends BaseAdapter implements SectionIndexer {
	
	/**
	 * Search text to highlight; null shows names unstyled. Callers set it directly, and it takes
	 * effect on the next bind.
	 */
	public String nowText;
	private List<GroupChatMemberEntity> list = null;
	private Context mContext;

	public AtSomebodyAdapter(Context mContext, List<GroupChatMemberEntity> newList) {
		this.list = newList;
		this.mContext = mContext;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<GroupChatMemberEntity> list) {
		// Same effect as getUserData: replaces the list and redraws.
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * 将成员信息存入到list中并刷新
	 */
	public void getUserData(List<GroupChatMemberEntity> member) {
		this.list = member;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The list must be non-null here; the constructor and both setters store whatever they are
		// given.
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) { 
		GroupChatMemberEntity mContent = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_contact_list_item, null);
			viewHolder.initView(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		// 根据position获取分类的首字母的char ascii值
		int section = getSectionForPosition(position);
		// A divider shows only between two rows of the same section; the last row and any row
		// before a new letter get none. With letters A, A, B, row 0 has a line and rows 1 and 2 do
		// not.
		if (position==getCount()-1) {
			viewHolder.iv_line.setVisibility(View.GONE);
		} else if (section == getSectionForPosition(position + 1)) {
			viewHolder.iv_line.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_line.setVisibility(View.GONE);
		}
		
		// The current user's own row is collapsed with GONE, so it never appears as a choice.
		if (mContent.uid == ConfigDao.getInstance().getUID()) {
			viewHolder.rl_contact_list.setVisibility(View.GONE);
		} else {
			viewHolder.rl_contact_list.setVisibility(View.VISIBLE);
		}
		// 如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
		if (position == getPositionForSection(section)  && !"@".equals(mContent.sortLetters)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.sortLetters);
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		
		GroupChatMemberEntity entity = list.get(position);
        if (nowText == null) { 
        	viewHolder.name.setText(entity.name);
        } else { 
            // The match ignores case because both strings are upper-cased before indexOf, and the
            // span covers nowText.length() chars from the match. For the name "Alice" and nowText
            // "li", index is 1 and chars 1 to 3 ("li") are colored.
            SpannableString msp = new SpannableString(entity.getName());
            int index = entity.getName().toUpperCase().indexOf(nowText.toUpperCase());
            msp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.sel_color_contact_add)),
            		index, nowText.length()+index,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
            viewHolder.name.setText(msp); 
        }
        // The avatar is loaded through AccountController on every bind, so recycled icons are
        // overwritten.
        AccountController.setAvatar(mContext, viewHolder.icon, entity.avatar);
		return convertView;
	}

	
	/**
	 * The shared contact-list row layout carries add, notice, title and extra-name widgets this
	 * picker never uses. initView hides them once at inflate time, and getView never shows them
	 * again.
	 */
	static final class ViewHolder {
		ImageView iv_add;
		ImageView iv_notice;
		ImageView iv_line;
		ImageView icon;
		TextView name;
		TextView tv_add;
		TextView tvLetter;
		LinearLayout ll_add_friend;
		TextView tv_title;
		TextView tv_eduin_name;
		RelativeLayout rl_contact_list;
		public void initView(View view) {
			icon = (ImageView) view.findViewById(R.id.contact_icon);
			iv_add = (ImageView) view.findViewById(R.id.iv_add);
			iv_add.setVisibility(View.GONE);
			iv_notice = (ImageView) view.findViewById(R.id.iv_notice);
			iv_notice.setVisibility(View.GONE);
			iv_line = (ImageView) view.findViewById(R.id.iv_line);
			name = (TextView) view.findViewById(R.id.contact_name);
			tv_add = (TextView) view.findViewById(R.id.tv_add);
			tv_add.setVisibility(View.GONE);
			tvLetter = (TextView) view.findViewById(R.id.catalog);
			ll_add_friend = (LinearLayout) view.findViewById(R.id.ll_add_friend);
			ll_add_friend.setVisibility(View.GONE);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_title.setVisibility(View.GONE);
			tv_eduin_name = (TextView) view.findViewById(R.id.tv_eduin_name);
			tv_eduin_name.setVisibility(View.GONE);
			rl_contact_list = (RelativeLayout) view.findViewById(R.id.rl_contact_list);
		}
	}
	
	@Override
	public int getSectionForPosition(int position) {
		// The section is the raw char code, without upper-casing; 'A' gives 65.
		return list.get(position).sortLetters.charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan that upper-cases each first char before comparing, so the first match wins
		// and -1 means no member starts with that code.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).sortLetters;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 */
	private String getAlpha(String str) {
		// Trims the string, takes its first char and upper-cases it: "bob" gives "B" and "7up"
		// gives "#". A blank string makes substring throw.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}
	
	@Override
	public Object[] getSections() {
		// No section array is offered; lookups work only through the char-code methods above.
		return null;
	}
	
}
