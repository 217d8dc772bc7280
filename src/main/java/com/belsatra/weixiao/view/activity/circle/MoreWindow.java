/*
 * Builds a full-screen popup in code: a translucent black layer with a white column of option rows
 * pinned to its bottom. The content is built by init, which showMoreWindow calls itself on the
 * first show. showMoreWindow then sets the column's bottom margin, shows the popup and slides the
 * column up. Each row carries its index as its tag, and onClick maps that index to the screen to
 * open after dismissing the popup.
 */
package com.belsatra.weixiao.view.activity.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsatra.weixiao.view.activity.smallvideo.ShootVideoActivity;

/**
 * 圈子右上角的“发布”弹窗：整屏半透明遮罩，底部一排选项（发布动态、分享链接、小视频），
 * 点选项打开对应的发布页，点遮罩或“取消”关闭。
 */
public class MoreWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Each row's position here is the index stored as its tag, and onClick switches on 0, 1 and 2,
     * so reordering this array means changing those branches too.
     */
    private static final String[] ITEMS = {"发布动态", "分享链接", "小视频"};

    private final Activity mContext;
    private LinearLayout mButtons;

    public MoreWindow(Activity context) {
        super(context);
        mContext = context;
    }

    /**
     * Converts dp to pixels with the screen density and truncates the result; at density 3.0,
     * dp(50) gives 150 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    /** 建出弹窗内容，show 之前调用一次 */
    public void init() {
        FrameLayout root = new FrameLayout(mContext);
        // The dim layer covers the whole screen. A click that reaches it outside the option rows
        // dismisses the popup.
        root.setBackgroundColor(0xcc000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mButtons = new LinearLayout(mContext);
        mButtons.setOrientation(LinearLayout.VERTICAL);
        mButtons.setBackgroundColor(0xffffffff);
        for (int i = 0; i < ITEMS.length; i++) {
            mButtons.addView(item(ITEMS[i], i), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, dp(50)));
        }
        // The cancel row gets tag -1. That makes item draw it grey and makes onClick only dismiss.
        mButtons.addView(item("取消", -1), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(50)));
        // Gravity.BOTTOM keeps the column at the foot of the full-height root. showMoreWindow
        // later casts these params to FrameLayout.LayoutParams to change the margin.
        root.addView(mButtons, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The drawable is fully transparent, so the only dimming comes from the root's own colour.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private TextView item(String text, int index) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTag(index);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(index < 0 ? 0xff999999 : 0xff333333);
        tv.setOnClickListener(this);
        return tv;
    }

    /**
     * 在 anchor 所在窗口底部弹出，选项从底部滑上来；bottomMargin 为选项区离屏幕底边的距离（px）。
     */
    public void showMoreWindow(View anchor, int bottomMargin) {
        // Only init sets the content view, so a null one means the rows are not built yet; callers
        // need not call init before the first show.
        if (getContentView() == null) {
            init();
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mButtons.getLayoutParams();
        lp.bottomMargin = bottomMargin;
        mButtons.setLayoutParams(lp);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // The column starts 250 dp below its final place and moves to 0 over 250 ms, so the rows
        // rise from under the screen edge while the dim layer appears at once.
        TranslateAnimation slideUp = new TranslateAnimation(0, 0, dp(250), 0);
        slideUp.setDuration(250);
        mButtons.startAnimation(slideUp);
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set by item. Every row dismisses first, cancel included.
        int index = (Integer) v.getTag();
        dismiss();
        Intent intent = new Intent(mContext, CirclePostActivity.class);
        if (index == 0) {
            intent.putExtra("type", CirclePostActivity.TYPE_STATUS);
            intent.putExtra("title", "发布动态");
        } else if (index == 1) {
            intent.putExtra("type", CirclePostActivity.TYPE_SHARE_LINK);
            intent.putExtra("title", "分享链接");
        } else if (index == 2) {
            // For the video row, setClass swaps the target to ShootVideoActivity; only the title
            // extra is set, with no type.
            intent.setClass(mContext, ShootVideoActivity.class);
            intent.putExtra("title", "小视频");
        } else {
            // Index -1 (cancel) leaves here without starting anything.
            return;
        }
        mContext.startActivity(intent);
    }
}
