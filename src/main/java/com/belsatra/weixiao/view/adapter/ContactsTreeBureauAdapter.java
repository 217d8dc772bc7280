/*
 * Backs a ListView that shows a contacts tree as a flat list of visible rows, where group rows
 * expand to reveal their children and, in selection mode, leaves or whole groups can be ticked.
 * setData first walks the tree to stamp each node with its depth, its parent link and the
 * selection-mode flag. getCount and getItem then walk the same tree in display order, going into
 * expanded nodes only, so expanding a group changes the row count without building a second list.
 * A selection change pushes a value down to all descendants, recomputes each ancestor, and reports
 * the entity to the optional callback. Several fields act as scratch accumulators for these
 * recursive walks and are reset at the start of each public entry point.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.UserProfileController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;
import com.belsatra.weixiao.model.jentity.UserProfileMiniEntity;
import com.belsatra.weixiao.view.customview.GroupAvatarLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class ContactsTreeBureauAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ContactsPersonEntity> list;
	/**
	 * Copied onto every node by checkData, so each row decides by itself whether to show the
	 * select icon.
	 */
	private boolean selectionModeEnabled;
	/**
	 * Receives the changed entity after each selection toggle; may be null, in which case nothing
	 * is reported.
	 */
	private SimpleCallback callback;

	public ContactsTreeBureauAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The list is kept by reference and its nodes are changed in place (level, parent, flags), so
	 * the caller's objects are the ones the adapter reads and writes later.
	 */
	public void setData(ArrayList<ContactsPersonEntity> list, boolean selectionModeEnabled) {
		this.list = list;
		this.selectionModeEnabled = selectionModeEnabled;
		checkData(list, null, 0);
		notifyDataSetChanged();
	}

	/**
	 * Depth-first pass: top-level nodes get level 1 and a null parent, their children level 2, and
	 * so on. Only the second top-level node (n == 1) gets showTop, which getView uses to show the
	 * ll_top strip above it; with a single top-level node no strip appears.
	 */
	private void checkData(ArrayList<ContactsPersonEntity> list, ContactsPersonEntity parent, int level) {
		if (list != null && !list.isEmpty()) {
			int n = 0;
			for (ContactsPersonEntity entity : list) {
				entity.level = level + 1;
				entity.parent = parent;
				entity.selectionModeEnabled = selectionModeEnabled;
				if (entity.level == 1 && n == 1) {
					entity.showTop = true;
				}
				n++;
				checkData(entity.data, entity, entity.level);
			}
		}
	}

	/**
	 * Accumulator for setCount; getCount zeroes it before every walk.
	 */
	private int count = 0;
	/**
	 * Adds each list's size, then recurses only into expanded nodes, so collapsed subtrees add
	 * nothing. Example: two top-level groups, the first expanded with three leaves, gives 2 + 3 =
	 * 5.
	 */
	private void setCount(ArrayList<ContactsPersonEntity> list) {
		if (list != null && !list.isEmpty()) {
			count += list.size();
			for (ContactsPersonEntity entity : list) {
				if (entity.expanded) {
					setCount(entity.data);
				}
			}
		}
	}

	public ArrayList<ContactsPersonEntity> getData() {
		return list;
	}

	@Override
	public int getCount() {
		count = 0;
		setCount(list);
		return count;
	}

	/**
	 * Scratch state for the getItem walk: index counts down to the wanted row and item holds the
	 * hit.
	 */
	private int index = 0;
	private ContactsPersonEntity item = null;
	@Override
	public Object getItem(int position) {
		index = position;
		item = null;
		getItem(list);
		return item;
	}

	// Walks the visible rows in display order, counting index down to the requested row.
	private boolean getItem(ArrayList<ContactsPersonEntity> list) {
		if (list != null && !list.isEmpty()) {
			for (ContactsPersonEntity entity : list) {
				index--;
				// Example: with the first group expanded, position 0 hits the group itself and
				// position 1 reaches -1 on its first child.
				if (index == -1) {
					item = entity;
					return true;
				} else {
					if (entity.expanded) {
						// A hit inside the subtree must stop the outer loop as well, or later
						// siblings would keep decrementing index past the match.
						if (getItem(entity.data) == true) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The target value is the opposite of the clicked entity's own flag; for a group it is forced
	 * onto every descendant, and ancestors are then recomputed bottom-up.
	 */
	private void onSelected(ContactsPersonEntity entity) {
		selected(entity, !entity.selected);
		checkParent(entity);
		notifyDataSetChanged();
		if (callback != null) {
			callback.onCallback(entity);
		}
	}

	/**
	 * Set by findEntity; reset to null before each search.
	 */
	private ContactsPersonEntity searchResult;

	public void selectSearchResult(ContactsPersonEntity entity) {
		// If there is no match, nothing is selected.
		searchResult = null;
		findEntity(list, entity.id);
		if (searchResult != null) {
			onSelected(searchResult);
		}
	}

	/**
	 * Matches leaves only: a node for which hasChild is true is searched inside but never compared
	 * itself. The first match in depth-first order wins, and the boolean lets each level stop
	 * early.
	 */
	private boolean findEntity(ArrayList<ContactsPersonEntity> list, long id) {
		if (list != null) {
			for (ContactsPersonEntity entity : list) {
				if (entity.hasChild()) {
					boolean r = findEntity(entity.data, id);
					if (r) {
						return r;
					}
				} else {
					if(entity.id == id) {
						searchResult = entity;
						return true;
					}
				}
			}
		}
		return false;
	}

	private int selectedCount = 0;
	public int getSelectedCount() {
		selectedCount = 0;
		getSelectedCount(list);
		return selectedCount;
	}

	/**
	 * Counts leaves that are both selected and selectable; nodes with children are never counted
	 * themselves.
	 */
	public void getSelectedCount(ArrayList<ContactsPersonEntity> list) {
		if (list != null) {
			for (ContactsPersonEntity entity : list) {
				if (entity.hasChild()) {
					getSelectedCount(entity.data);
				} else {
					if (entity.selected && entity.selectable) {
						selectedCount++;
					}
				}
			}
		}
	}

	private ArrayList<ContactsPersonEntity> selectedList;
	public ArrayList<ContactsPersonEntity> getSelected() {
		selectedList = new ArrayList<>();
		getSelected(list);
		return selectedList;
	}

	/**
	 * Collects selected leaves in tree order, including non-selectable leaves, which
	 * getSelectedCount skips, so the two results can differ in size.
	 */
	public void getSelected(ArrayList<ContactsPersonEntity> list) {
		if (list != null) {
			for (ContactsPersonEntity entity : list) {
				if (entity.hasChild()) {
					getSelected(entity.data);
				} else {
					if (entity.selected) {
						selectedList.add(entity);
					}
				}
			}
		}
	}

	/**
	 * A non-selectable node is set to true whatever value is requested, so clearing a group leaves
	 * such members marked; the requested value still passes down to every descendant.
	 */
	private void selected(ContactsPersonEntity entity, boolean selected) {
		if (entity.selectable) {
			entity.selected = selected;
		} else {
			entity.selected = true;
		}
		if (entity.hasChild() && entity.data != null) {
			for (ContactsPersonEntity item : entity.data) {
				selected(item, selected);
			}
		}
	}

	// A parent counts as selected only when all of its children are.
	private void checkParent(ContactsPersonEntity entity) {
		// instanceof is false for a null parent, so the upward walk stops at top-level nodes.
		if (entity.parent instanceof ContactsPersonEntity) {
			ContactsPersonEntity parent = (ContactsPersonEntity) entity.parent;
			if (parent.data != null) {
				boolean selected = true;
				for (ContactsPersonEntity item : parent.data) {
					if (item.selected == false) {
						selected = false;
						break;
					}
				}
				parent.selected = selected;
				// Recurses upward so that a change several levels deep can flip every ancestor.
				checkParent(parent);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contacts_person_bureau, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// For an out-of-range position getItem gives null, and the recycled view is returned
		// without rebinding.
		final ContactsPersonEntity entity = (ContactsPersonEntity) getItem(position);
		if(entity != null) {
			// Group rows get a plain background, an arrow that reflects the expanded state and the
			// long divider; leaves get the selectable background and the short divider.
			if (entity.hasChild()) {
				holder.ll_bg.setBackgroundResource(R.color.white);
				holder.iv_arrow.setVisibility(View.VISIBLE);
				if (entity.expanded) {
					holder.iv_arrow.setImageResource(R.drawable.icon_contacts_arrow_e);
				} else {
					holder.iv_arrow.setImageResource(R.drawable.icon_contacts_arrow_c);
				}
				holder.ll_line_l.setVisibility(View.VISIBLE);
				holder.ll_line_s.setVisibility(View.GONE);
			} else {
				holder.ll_bg.setBackgroundResource(R.drawable.sel_bg_white_main);
				holder.iv_arrow.setVisibility(View.GONE);
				holder.ll_line_l.setVisibility(View.GONE);
				holder.ll_line_s.setVisibility(View.VISIBLE);
			}

			if (entity.hasAvatar()) {
				holder.fl_avatar.setVisibility(View.VISIBLE);
				// Group-type nodes draw a composite avatar from the members of the profile
				// returned for this id; other nodes load a single avatar image.
				if (entity.node.equals("group")) {
					holder.iv_avatar.setVisibility(View.GONE);
					holder.gal_avatar.setVisibility(View.VISIBLE);
					UserProfileMiniEntity profileMiniEntity = UserProfileController.getInstance().getProfile(0L, entity.id, "0");
					holder.gal_avatar.setMembers(profileMiniEntity.members);

				} else {
					holder.iv_avatar.setVisibility(View.VISIBLE);
					holder.gal_avatar.setVisibility(View.GONE);
					AccountController.setAvatar(context, holder.iv_avatar, entity.avatar);
				}

			} else {
				holder.fl_avatar.setVisibility(View.GONE);
			}
			// GONE removes the spacer on top-level rows, while INVISIBLE keeps its width on deeper
			// rows as an indent.
			if (entity.level == 1) {
				holder.iv_block.setVisibility(View.GONE);
			} else {
				holder.iv_block.setVisibility(View.INVISIBLE);
			}
			holder.tv_name.setText(entity.name);
			if (!entity.hasChild()) {
				holder.tv_name.setTextColor(context.getResources().getColor(R.color.text_common_color));
			} else {
				// Only second-level groups use the secondary text color; leaves and groups at any
				// other level use the common color.
				if (entity.level == 2) {
					holder.tv_name.setTextColor(context.getResources().getColor(R.color.text_second_color));
				} else {
					holder.tv_name.setTextColor(context.getResources().getColor(R.color.text_common_color));
				}
			}
			if (entity.hasCount()) {
				holder.tv_count.setVisibility(View.VISIBLE);
				holder.tv_count.setText(entity.count + "");
			} else {
				holder.tv_count.setVisibility(View.GONE);
			}

			if (!entity.hasChild()) {
				// Tapping a leaf row toggles its selection; tapping a group row toggles expansion,
				// and notifyDataSetChanged makes getCount and getItem walk the tree again in its
				// new shape.
				holder.ll_bg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onSelected(entity);
					}
				});
			} else {
				holder.ll_bg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						entity.expanded = !entity.expanded;
						notifyDataSetChanged();
					}
				});
			}

			if (entity.selectionModeEnabled) {
				holder.iv_select.setVisibility(View.VISIBLE);
				// The select icon toggles groups too, which applies the new value to the whole
				// subtree.
				holder.iv_select.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onSelected(entity);
					}
				});
				// Non-selectable rows always show the fixed icon, whatever their selected flag.
				if (!entity.selectable) {
					holder.iv_select.setImageResource(R.drawable.icon_rb_f);
				} else {
					if (entity.selected) {
						holder.iv_select.setImageResource(R.drawable.rb_selected_p);
					} else {
						holder.iv_select.setImageResource(R.drawable.icon_rb_d);
					}
				}
			} else {
				holder.iv_select.setVisibility(View.GONE);
			}

			// Both branches are needed because a recycled row view keeps the visibility left by
			// the previous entity.
			if (entity.showTop) {
				holder.ll_top.setVisibility(View.VISIBLE);
			} else {
				holder.ll_top.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public void setCallback(SimpleCallback callback) {
		this.callback = callback;
	}

	/**
	 * Looks up the row's child views once per inflated row, so recycled rows skip repeated
	 * findViewById calls.
	 */
	private class ViewHolder {
		LinearLayout ll_top;
		LinearLayout ll_bg;
		ImageView iv_block;
		ImageView iv_arrow;
		FrameLayout fl_avatar;
		ImageView iv_avatar;
		GroupAvatarLayout gal_avatar;
		TextView tv_name;
		TextView tv_count;
		ImageView iv_select;
		LinearLayout ll_line_l;
		LinearLayout ll_line_s;

		public ViewHolder(View view) {
			ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
			ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
			iv_block = (ImageView) view.findViewById(R.id.iv_block);
			iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
			fl_avatar = (FrameLayout) view.findViewById(R.id.fl_avatar);
			iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
			gal_avatar = (GroupAvatarLayout) view.findViewById(R.id.ll_group_avatar);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_count = (TextView) view.findViewById(R.id.tv_count);
			iv_select = (ImageView) view.findViewById(R.id.iv_select);
			ll_line_l = (LinearLayout) view.findViewById(R.id.ll_line_l);
			ll_line_s = (LinearLayout) view.findViewById(R.id.ll_line_s);
		}
	}
}
