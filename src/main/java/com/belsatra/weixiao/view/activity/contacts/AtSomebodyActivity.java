/*
 * Lets the user pick a group member to mention. It loads the group profile for the "gid" extra,
 * keeps every member except the current user and those with an empty name, sorts them by a first
 * letter, and shows them through AtSomebodyAdapter. Both the load result and the search box go
 * through filter, which narrows the sorted list by a case-insensitive name match and hands the
 * result to the adapter. Tapping a row returns that member's name and uid with RESULT_OK and
 * closes the screen.
 */
package com.belsatra.weixiao.view.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.GroupChatController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.GroupChatMemberEntity;
import com.belsatra.weixiao.model.jentity.GroupChatProfileEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.AtSomebodyAdapter;
import com.belsatra.weixiao.view.customview.sortlistview.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 群聊中输入 @ 时选择要提醒的群成员（可按名字搜索），以 RESULT_OK 返回 "name"。
 */
public class AtSomebodyActivity extends BaseActivity {

	private long gid;
	private RelativeLayout rl_loading;
	private ListView lv_list;
	private EditText et_search;
	private AtSomebodyAdapter adapter;
	/**
	 * Full sorted member list; setMembers replaces it, and filter only ever passes it or a subset
	 * of it to the adapter.
	 */
	private List<GroupChatMemberEntity> members = new ArrayList<GroupChatMemberEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "gid" extra falls back to 0, and that value is still sent to the profile
		// request.
		gid = getIntent().getLongExtra("gid", 0);
		setContentView(R.layout.activity_at_somebody);
		updateSubTitleBar("选择提醒的人", -1, null);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		lv_list = (ListView) findViewById(R.id.lv_list);
		et_search = (EditText) findViewById(R.id.et_search);
		adapter = new AtSomebodyAdapter(this, members);
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter, so the position refers to the filtered list on
				// screen, not to members.
				GroupChatMemberEntity member = (GroupChatMemberEntity) adapter.getItem(position);
				Intent data = new Intent();
				data.putExtra("name", member.getName());
				// The uid is returned together with the name, so the caller can identify the
				// member even when two names are the same.
				data.putExtra("uid", member.getUid());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every keystroke with the trimmed text, so a query of only spaces counts
				// as empty and shows the full list.
				filter(s.toString().trim());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		getData();
	}

	private void getData() {
		rl_loading.setVisibility(View.VISIBLE);
		GroupChatController.getInstance().getGroupChatProfile(gid, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// The loading view is hidden before the three outcomes are checked, so it
				// disappears on success and on failure alike.
				rl_loading.setVisibility(View.GONE);
				if (data instanceof GroupChatProfileEntity) {
					setMembers(((GroupChatProfileEntity) data).members);
				} else if (data instanceof ResultEntity) {
					ToastUtil.showShortToast(((ResultEntity) data).getMessage());
				} else {
					showTipsView(getString(R.string.network_or_server_error));
				}
			}
		});
	}

	// 去掉自己，按姓名拼音首字母分组排序（非字母的归到 #，排在最后）
	private void setMembers(List<GroupChatMemberEntity> list) {
		// A fresh list is built, and the adapter only receives it through the filter call at the
		// end of this method.
		members = new ArrayList<GroupChatMemberEntity>();
		if (list != null) {
			long myUid = ConfigDao.getInstance().getUID();
			CharacterParser parser = CharacterParser.getInstance();
			for (GroupChatMemberEntity member : list) {
				if (member.getUid() == myUid || StringUtil.isEmpty(member.getName())) {
					continue;
				}
				String pinyin = parser.getSelling(member.getName());
				// Only the first character of the getSelling result is used, uppercased: "b..."
				// gives "B", and an empty result gives "#".
				String letter = StringUtil.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
				// Anything outside A–Z becomes "#": a first character "3" or "?" gives "#".
				member.sortLetters = letter.matches("[A-Z]") ? letter : "#";
				members.add(member);
			}
		}
		// Collections.sort is stable, so members that share a letter keep the order in which the
		// server sent them.
		Collections.sort(members, new Comparator<GroupChatMemberEntity>() {
			@Override
			public int compare(GroupChatMemberEntity o1, GroupChatMemberEntity o2) {
				// "#" sorts after every letter: ("#", "A") returns 1, so "A" comes first, and two
				// "#" entries compare equal.
				if ("#".equals(o1.sortLetters) && !"#".equals(o2.sortLetters)) {
					return 1;
				} else if (!"#".equals(o1.sortLetters) && "#".equals(o2.sortLetters)) {
					return -1;
				}
				return o1.sortLetters.compareTo(o2.sortLetters);
			}
		});
		// Re-applies whatever is already typed in the search box, so a query entered before the
		// data arrived still takes effect.
		filter(et_search.getText().toString().trim());
	}

	private void filter(String text) {
		if (StringUtil.isEmpty(text)) {
			adapter.nowText = null;
			adapter.updateListView(members);
		} else {
			List<GroupChatMemberEntity> result = new ArrayList<GroupChatMemberEntity>();
			for (GroupChatMemberEntity member : members) {
				// Both sides are uppercased, so "li" matches "Li Lei". setMembers has already
				// dropped empty names, so getName is never empty here.
				if (member.getName().toUpperCase().contains(text.toUpperCase())) {
					result.add(member);
				}
			}
			// nowText is null when there is no query and holds the query text otherwise.
			adapter.nowText = text;
			adapter.updateListView(result);
		}
		if (adapter.getCount() == 0) {
			// The message depends on the cause: with no query the group has no one else to show,
			// and with a query nothing matched.
			showTipsView(StringUtil.isEmpty(text) ? "群里还没有其他成员" : "没有找到相关成员");
		} else {
			hideTipsView();
		}
	}
}
