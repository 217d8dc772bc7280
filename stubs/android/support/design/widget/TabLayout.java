// Stand-in for android.support.design.widget.TabLayout (design library, not served). A working
// tab strip for a ViewPager: setupWithViewPager makes one tab per page titled with the adapter's
// getPageTitle, rebuilds the tabs when the adapter reports a change, selects the pager's current
// page, moves the pager when a tab is tapped and follows the pager when it is swiped. The selected
// tab is drawn in the theme's accent colour with an underline. The callers
// (QuestionBankActivity) use only setupWithViewPager.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * Unlike the design library, there are no Tab objects, addTab, getTabAt or tab-selected listeners
 * here; tabs are plain TextViews.
 */
public class TabLayout extends HorizontalScrollView {
    private static final String TAG = "TabLayout";

    private final LinearLayout mStrip;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private final int mAccentColor;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private DataSetObserver mAdapterObserver;
    private int mSelected = -1;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mStrip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                drawIndicator(canvas, this);
            }
        };
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        mStrip.setWillNotDraw(false);
        addView(mStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Only colorAccent is read. TabLayout attributes in the layout, such as tabMode or
        // tabIndicatorColor, are ignored here, unlike the design library.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        mAccentColor = a.getColor(0, Color.rgb(0x3F, 0x51, 0xB5));
        a.recycle();
        mIndicatorPaint.setColor(mAccentColor);
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
    }

    /**
     * Links the tabs to the pager: one tab per page of the pager's adapter (taken when this is
     * called, and again whenever that adapter reports a change).
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (mPagerAdapter != null && mAdapterObserver != null) {
            mPagerAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        mViewPager = viewPager;
        mPagerAdapter = viewPager == null ? null : viewPager.getAdapter();
        if (viewPager != null && mPagerAdapter == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }
        if (mPagerAdapter != null) {
            mAdapterObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    populateFromPagerAdapter();
                }

                @Override
                public void onInvalidated() {
                    populateFromPagerAdapter();
                }
            };
            mPagerAdapter.registerDataSetObserver(mAdapterObserver);
            listenToPager(viewPager);
        }
        populateFromPagerAdapter();
    }

    /**
     * The pager's public page listener belongs to the screen (QuestionBankActivity sets its own
     * after this), so the tabs use the pager's internal listener slot, which support-v4 keeps for
     * its title strips; it is package-private, hence the reflection.
     */
    private void listenToPager(ViewPager viewPager) {
        ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        };
        try {
            Method setter = ViewPager.class.getDeclaredMethod("setInternalPageChangeListener",
                    ViewPager.OnPageChangeListener.class);
            setter.setAccessible(true);
            setter.invoke(viewPager, listener);
        } catch (Exception e) {
            Log.w(TAG, "cannot follow the pager's page changes", e);
        }
    }

    private void populateFromPagerAdapter() {
        mStrip.removeAllViews();
        mSelected = -1;
        if (mPagerAdapter == null) {
            return;
        }
        int count = mPagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = mPagerAdapter.getPageTitle(i);
            mStrip.addView(createTabView(i, title), new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        if (count > 0) {
            int current = mViewPager.getCurrentItem();
            selectTab(current >= 0 && current < count ? current : 0);
        }
    }

    private TextView createTabView(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        tab.setPadding(padding, 0, padding, 0);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(position);
                if (mViewPager != null && mViewPager.getCurrentItem() != position) {
                    mViewPager.setCurrentItem(position);
                }
            }
        });
        return tab;
    }

    private void selectTab(int position) {
        if (position < 0 || position >= mStrip.getChildCount()) {
            return;
        }
        mSelected = position;
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            TextView tab = (TextView) mStrip.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTextColor(selected ? mAccentColor : Color.argb(0xB3, 0, 0, 0));
        }
        final View tab = mStrip.getChildAt(position);
        post(new Runnable() {
            @Override
            public void run() {
                // Keeps the selected tab in view when the tabs are wider than the strip.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
        mStrip.invalidate();
    }

    private void drawIndicator(Canvas canvas, LinearLayout strip) {
        if (mSelected < 0 || mSelected >= strip.getChildCount()) {
            return;
        }
        View tab = strip.getChildAt(mSelected);
        canvas.drawRect(tab.getLeft(), strip.getHeight() - mIndicatorHeight, tab.getRight(),
                strip.getHeight(), mIndicatorPaint);
    }
}
