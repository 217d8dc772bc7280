/*
 * Supplies a two-page ViewPager: page 0 lays the evaluation entries out as coloured tags wrapped
 * across up to five fixed rows, or shows an empty-data tip when the list is null or empty, and
 * page 1 always shows an under-construction tip. instantiateItem inflates a fresh page, adds it to
 * the container and returns the view itself as the page key, which is why isViewFromObject
 * compares identity and destroyItem removes that same object. The entity list is held by reference
 * from the constructor and read only when a page is built.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.GrowthMainV2EvalutionEntity;

import java.util.ArrayList;

public class GrowthEvalutaViewPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<GrowthMainV2EvalutionEntity> entities;

    public GrowthEvalutaViewPagerAdapter(Context context, ArrayList<GrowthMainV2EvalutionEntity> entities) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.entities = entities;
    }

    @Override
    public int getCount() {
        // Fixed at two pages no matter how many entities there are; position 0 is the evaluation
        // page and any other position is the placeholder page.
        return 2;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (position == 0) {
            if (entities != null && entities.size() > 0) {
                // w sums each tag's measured width plus 16 on the current row; after a wrap it
                // restarts at 0 and lastWidth holds the width of the tag that opened the new row,
                // so w + lastWidth approximates that row's used width.
                int w = 0;
                int row = 1; //标识行数
                float lastWidth = 0; //当前行首个控件的宽度
                // Example: with a configured width of 1080 the budget is 930; tags measuring 300
                // each give w = 316 and 632 on row 1, the third pushes w to 948, so it opens row 2
                // with lastWidth 300 and w 0, and a following 200-wide tag checks 216 + 300 = 516
                // and stays on row 2.
                int screenWidth = ConfigDao.getInstance().getScreenWidth() - 150; // 减去左右边界距离

                view = mInflater.inflate(R.layout.item_growth_evaluta_viewpager, null);
                LinearLayout ll_evaluate_first = (LinearLayout) view.findViewById(R.id.ll_evaluate_first);
                LinearLayout ll_evaluate_second = (LinearLayout) view.findViewById(R.id.ll_evaluate_second);
                LinearLayout ll_evaluate_third = (LinearLayout) view.findViewById(R.id.ll_evaluate_third);
                LinearLayout ll_evaluate_fourth = (LinearLayout) view.findViewById(R.id.ll_evaluate_fourth);
                LinearLayout ll_evaluate_fifth = (LinearLayout) view.findViewById(R.id.ll_evaluate_fifth);


                for (int i = 0; i < entities.size(); i++) {
                    GrowthMainV2EvalutionEntity entity = entities.get(i);
                    View textViewGroup = mInflater.inflate(R.layout.item_growth_evalute_text, null);
                    TextView tv_evalute = (TextView) textViewGroup.findViewById(R.id.tv_evalute);
                    setTextBgColor(entity.parent_tag_id, tv_evalute);
                    tv_evalute.setText(entity.evaluation_content);

                    // A size-0 UNSPECIFIED spec lets the tag measure to its natural text width
                    // before it is attached to any parent.
                    int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    tv_evalute.measure(spec, spec);//先行计算选项卡的长宽

                    w += tv_evalute.getMeasuredWidth() + 16;

                    if (row == 1) {
                        if (i == 0) {
                            // The first tag always goes on row 1, even if it alone exceeds the
                            // budget.
                            ll_evaluate_first.addView(textViewGroup);
                        } else {
                            if (w < screenWidth) {
                                ll_evaluate_first.addView(textViewGroup);
                            } else {
                                ll_evaluate_second.addView(textViewGroup);
                                lastWidth = tv_evalute.getMeasuredWidth();
                                w = 0;
                                row++;
                            }
                        }
                    } else if (row == 2) {
                        if (w + lastWidth < screenWidth) {
                            ll_evaluate_second.addView(textViewGroup);
                        } else {
                            ll_evaluate_third.addView(textViewGroup);
                            lastWidth = tv_evalute.getMeasuredWidth();
                            w = 0;
                            row++;
                        }
                    } else if (row == 3) {
                        if (w + lastWidth < screenWidth) {
                            ll_evaluate_third.addView(textViewGroup);
                        } else {
                            ll_evaluate_fourth.addView(textViewGroup);
                            lastWidth = tv_evalute.getMeasuredWidth();
                            w = 0;
                            row++;
                        }
                    } else if (row == 4) {
                        if (w + lastWidth < screenWidth) {
                            ll_evaluate_fourth.addView(textViewGroup);
                        } else {
                            ll_evaluate_fifth.addView(textViewGroup);
                            lastWidth = tv_evalute.getMeasuredWidth();
                            w = 0;
                            row++;
                        }
                    } else if (row == 5) {
                        // Row 5 is the last container: a tag that does not fit there is measured
                        // but never added, and since w only grows and row stays 5, no later tag
                        // fits either.
                        if (w + lastWidth < screenWidth) {
                            ll_evaluate_fifth.addView(textViewGroup);
                        }
                    }
                }
            } else {
                // A null or empty list shows the evaluation-specific empty tip instead of the tag
                // rows.
                view = mInflater.inflate(R.layout.item_growth_null_data_tip, null);
                ImageView iv_growth_null_data_tip = (ImageView) view.findViewById(R.id.iv_growth_null_data_tip);
                TextView tv_growth_null_data_tip = (TextView) view.findViewById(R.id.tv_growth_null_data_tip);
                iv_growth_null_data_tip.setBackgroundResource(R.drawable.icon_growth_main_evaluta_null_tip);
                tv_growth_null_data_tip.setText("暂无评价记录");
            }
        } else {
            view = mInflater.inflate(R.layout.item_growth_null_data_tip, null);
            ImageView iv_growth_null_data_tip = (ImageView) view.findViewById(R.id.iv_growth_null_data_tip);
            TextView tv_growth_null_data_tip = (TextView) view.findViewById(R.id.tv_growth_null_data_tip);
            iv_growth_null_data_tip.setBackgroundResource(R.drawable.icon_growth_contribudding);
            tv_growth_null_data_tip.setText("正在建设中...");
        }
        // The page must be added to the container here; the returned view is the key later passed
        // to isViewFromObject and destroyItem.
        container.addView(view);
        return view;
    }


    /**
     * Picks the tag background from its parent tag id: ids 1, 6, 8, 10 and 13 each have their own
     * colour drawable, and any other id falls back to the grey one.
     */
    private void setTextBgColor(long id, TextView textView) {
        if (id == 1) {
            textView.setBackgroundResource(R.drawable.icon_growth_evaluate_blue);
        } else if (id == 6) {
            textView.setBackgroundResource(R.drawable.icon_growth_evaluate_yellow);

        } else if (id == 8) {
            textView.setBackgroundResource(R.drawable.icon_growth_evaluate_green);

        } else if (id == 10) {
            textView.setBackgroundResource(R.drawable.icon_growth_evaluate_red);

        } else if (id == 13) {
            textView.setBackgroundResource(R.drawable.icon_growth_evaluate_perpule);
        } else {
            textView.setBackgroundResource(R.drawable.icon_growth_evaluate_gary);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added for this position.
        container.removeView((LinearLayout) object);
    }
}
