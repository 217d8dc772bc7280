/*
 * Builds a bottom tab bar in code and binds it to a ViewPager whose adapter is already set.
 * setViewPager picks the tab kinds, builds one tab view per kind and listens for page changes. Tab
 * position i drives pager page i, and tabKinds maps that position to a kind that indexes the title
 * and icon tables. notifyDataSetChanged repaints every tab from the pager's current item and from
 * red-dot flags in UserConfigDao. It runs after the first bind, each page selection and each tab
 * click.
 */
package com.belsatra.weixiao.view.customview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.dao.UserConfigDao;

/**
 * 教育局版主页底部 tab。页签按 ViewPager 的页数排出：
 * 教师 5 页为 消息、通讯录、教育局、工作、我；家长 2 页为 教育局、我。
 * 点页签切页，切页后高亮当前页签并按存储的红点标记显示红点。
 */
public class BureauMainBottomBar extends LinearLayout {

	/**
	 * These kind values are also column indexes into TAB_TITLES and TAB_ICONS, so their values and
	 * the table orders must stay aligned.
	 */
	private static final int TAB_NEWS = 0;
	private static final int TAB_CONTACTS = 1;
	private static final int TAB_BUREAU = 2;
	private static final int TAB_WORK = 3;
	private static final int TAB_ME = 4;

	private static final String[] TAB_TITLES = { "消息", "通讯录", "教育局", "工作", "我" };
	/** 第 0 行普通图标，第 1 行选中图标，列与 TAB_ 常量对应 */
	private static final int[][] TAB_ICONS = {
			{ R.drawable.icon_message_tab_d, R.drawable.icon_parent_class_tab_d, R.drawable.icon_parent_school_tab_d,
					R.drawable.icon_manage_tab_d, R.drawable.icon_growth_tab_b },
			{ R.drawable.icon_message_tab_p, R.drawable.icon_parent_class_tab_p, R.drawable.icon_parent_school_tab_p,
					R.drawable.icon_manage_tab_p, R.drawable.icon_growth_tab_p } };

	private ViewPager pager;
	/** 每个页面位置对应的页签种类（TAB_ 常量） */
	private int[] tabKinds = new int[0];
	/**
	 * Arrays parallel to tabKinds and indexed by tab position. buildTabs rebuilds all three
	 * together, so their lengths always match tabKinds.
	 */
	private ImageView[] icons = new ImageView[0];
	private TextView[] titles = new TextView[0];
	private View[] redDots = new View[0];

	public BureauMainBottomBar(Context context) {
		super(context);
	}

	public BureauMainBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BureauMainBottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Converts dp to pixels for the current display. The cast truncates, so 26dp at density 1.5
	 * gives 39px.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/** 绑定主页 ViewPager（适配器已设置），按页数建出页签 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// A pager with no adapter counts as zero pages and gets the two-tab set.
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		// A page count of five or more gives all five kinds in TAB_ constant order. Any smaller
		// count, including zero, gives only the bureau and me kinds.
		if (count >= TAB_TITLES.length) {
			tabKinds = new int[] { TAB_NEWS, TAB_CONTACTS, TAB_BUREAU, TAB_WORK, TAB_ME };
		} else {
			tabKinds = new int[] { TAB_BUREAU, TAB_ME };
		}
		buildTabs();
		// This setter keeps one listener on the pager. Another listener set the same way later
		// would replace it and stop the tab refresh on page changes.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Paints once now, because no page-selected event fires for the page already showing.
		notifyDataSetChanged();
	}

	private void buildTabs() {
		// Clears the tabs from an earlier bind, so calling setViewPager again does not duplicate
		// them.
		removeAllViews();
		setOrientation(HORIZONTAL);
		int n = tabKinds.length;
		icons = new ImageView[n];
		titles = new TextView[n];
		redDots = new View[n];
		for (int i = 0; i < n; i++) {
			// Copied into a final local so each click listener captures its own tab index.
			final int position = i;
			LinearLayout tab = new LinearLayout(getContext());
			tab.setOrientation(VERTICAL);
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(position);
				}
			});

			// The icon and the dot share a FrameLayout, so the dot can sit over the icon's
			// top-right corner.
			FrameLayout iconFrame = new FrameLayout(getContext());
			icons[i] = new ImageView(getContext());
			iconFrame.addView(icons[i], new FrameLayout.LayoutParams(dp(26), dp(26)));
			View dot = new View(getContext());
			GradientDrawable dotShape = new GradientDrawable();
			dotShape.setShape(GradientDrawable.OVAL);
			dotShape.setColor(0xffff3b30);
			dot.setBackground(dotShape);
			dot.setVisibility(INVISIBLE);
			iconFrame.addView(dot, new FrameLayout.LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.RIGHT));
			redDots[i] = dot;
			tab.addView(iconFrame, new LayoutParams(dp(30), dp(28)));

			titles[i] = new TextView(getContext());
			titles[i].setText(TAB_TITLES[tabKinds[i]]);
			titles[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			titles[i].setGravity(Gravity.CENTER);
			tab.addView(titles[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			// Zero width with weight 1 splits the bar's width equally among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	/** 切到第 index 页，超出页数的忽略 */
	public void setCurrentItem(int index) {
		if (pager != null && index >= 0 && index < tabKinds.length) {
			// false switches without the scroll animation. The refresh below is called directly
			// because the pager reports onPageSelected only when the page actually changes.
			pager.setCurrentItem(index, false);
			notifyDataSetChanged();
		}
	}

	/** 重画页签：高亮当前页，按存储的标记显示红点 */
	public void notifyDataSetChanged() {
		if (pager == null) {
			return;
		}
		// Tab i is highlighted when i equals the pager's current index. A current index beyond the
		// last tab highlights none.
		int current = pager.getCurrentItem();
		for (int i = 0; i < tabKinds.length; i++) {
			boolean selected = i == current;
			// The column is the tab's kind, not its position. In the two-tab bar, position 0 uses
			// column TAB_BUREAU, which is 2.
			icons[i].setImageResource(TAB_ICONS[selected ? 1 : 0][tabKinds[i]]);
			titles[i].setTextColor(getResources().getColor(
					selected ? R.color.v3_title_right_text_white_p : R.color.text_note_color_v3));
			// The flags are read again on every repaint, so a change saved in UserConfigDao shows
			// only after the next notifyDataSetChanged.
			redDots[i].setVisibility(hasRedDot(tabKinds[i]) ? VISIBLE : INVISIBLE);
		}
	}

	/**
	 * Only the news, bureau and me kinds can show a dot. Contacts and work always return false.
	 */
	private boolean hasRedDot(int kind) {
		switch (kind) {
		case TAB_NEWS:
			return UserConfigDao.getInstance().isMessageRed();
		case TAB_BUREAU:
			return UserConfigDao.getInstance().isSchoolRed();
		case TAB_ME:
			return UserConfigDao.getInstance().isMeRed();
		default:
			return false;
		}
	}
}
