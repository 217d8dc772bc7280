/*
 * Shows the user's points: current balance, lifetime sum, today's points against the daily limit,
 * and a list of earning rules. onCreate records a usage hit by user type, builds the list, adds
 * the header and requests the credits. The callback either shows a message or fills the header and
 * list, and it hides the loading overlay in every case. The store entry in the header opens
 * CreditStoreActivity with the URL from the last response, and returning from it fetches the data
 * again.
 */
package com.belsatra.weixiao.view.activity.points;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.CreditController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.model.jentity.CreditsEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.CreditRulesAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.RoundCornerProgressBar;

public class MyCreditActivity extends BaseActivity {

    private RelativeLayout rl_loading;
    private TextView tv_intro, tv_points, tv_total_points;
    private TextView tv_today_points;
    private RoundCornerProgressBar pb_points;
    private ListView lv_list;

    private CreditRulesAdapter adapter;

    private int today, total, limit;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 埋点：按用户类型分别统计
        if (ConfigDao.getInstance().getUserType() == AccountEntity.TYPE_TEACHER) {
            UsageReportManager.getInstance().putHit(UsageConstant.ID_CLICK_MYPOINT_TEACHER);
        } else if (ConfigDao.getInstance().getUserType() == AccountEntity.TYPE_SCHOOL_MASTER) {
            UsageReportManager.getInstance().putHit(UsageConstant.ID_CLICK_MYPOINT_ADMIN);
        }
        // The order matters: initUI creates lv_list and the adapter that initHeaderView uses, and
        // getData comes last because its callback writes into the header views.
        initUI();
        initHeaderView();
        getData();
    }

    private void initUI() {
        setContentView(R.layout.activity_my_points);
        String title = getIntent().getStringExtra("title");
        updateSubTitleBar(title, -1, null);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // The overlay stays visible until the getData callback hides it.
        rl_loading.setVisibility(View.VISIBLE);
        lv_list = (ListView) findViewById(R.id.lv_tasks);
        adapter = new CreditRulesAdapter(this);
    }

    private void initHeaderView() {
        View header = LayoutInflater.from(this).inflate(R.layout.header_my_points, null);
        tv_intro = (TextView) header.findViewById(R.id.tv_intro);
        tv_total_points = (TextView) header.findViewById(R.id.tv_total_points);
        tv_points = (TextView) header.findViewById(R.id.tv_points);
        tv_today_points = (TextView) header.findViewById(R.id.tv_today_points);
        pb_points = (RoundCornerProgressBar) header.findViewById(R.id.pb_points);
        header.findViewById(R.id.ll_store).setOnClickListener(onClickListener);

        // The header is not selectable and is added before setAdapter, as older ListView versions
        // require.
        lv_list.addHeaderView(header, null, false);
        lv_list.setAdapter(adapter);
    }

    private void getData() {
        // Three outcomes are handled. A ResultEntity shows the server's message, a CreditsEntity
        // fills the screen, and anything else, null included, shows a generic network or server
        // error. The overlay is hidden after any of them.
        CreditController.newInstance().getCredits(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data instanceof ResultEntity) {
                    ResultEntity entity = (ResultEntity) data;
                    ToastUtil.showShortToast(entity.getMessage());
                } else if (data instanceof CreditsEntity) {
                    CreditsEntity entity = (CreditsEntity) data;
                    setUI(entity);
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    private void setUI(final CreditsEntity entity) {
        // Caches the current balance in ConfigDao.
        ConfigDao.getInstance().setUserCredit(entity.reward.total.credit);
        // The listener is set here, not in initHeaderView, because the dialog text comes from this
        // response's note.
        tv_intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看积分说明
                UsageReportManager.getInstance().putHit(UsageConstant.ID_POINT_INTRODUCE);
                CustomDialog.createCustomDialogCommon(MyCreditActivity.this, "积分介绍", entity.note, "确定", null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        today = entity.reward.today.credit;
        total = entity.reward.total.credit;
        limit = entity.reward.limit.credit;

        tv_points.setText("" + total);
        tv_total_points.setText("" + entity.reward.sum.credit);

        // The coloured span runs from the first occurrence of today's number up to the first "/".
        // For example, with today 5 and limit 20, if the text reads "5/20", start is 0 and end is
        // 1, so only "5" is coloured.
        String points = getString(R.string.today_points, today, limit);
        SpannableString ss = new SpannableString(points);
        int start = points.indexOf("" + today);
        int end = points.indexOf("/");
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_light)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_today_points.setText(ss);

        // The bar's scale is the daily limit; today 5 with limit 20 fills a quarter of it.
        pb_points.setMax(limit);
        pb_points.setProgress(today);

        adapter.setData(entity.rules);

        // Kept for the store click; a null or empty URL means the store is reported as not yet
        // open.
        url = entity.url;
    }

    /**
     * Attached to the header's ll_store view.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UsageReportManager.getInstance().putHit(UsageConstant.ID_POINT_SHOP);
            if (TextUtils.isEmpty(url)) {
                ToastUtil.showShortToast("积分商城近期开放，敬请期待。");
            } else {
                Intent intent = new Intent(MyCreditActivity.this, CreditStoreActivity.class);
                // The API query string from MainConfig is appended after "?" to the store URL.
                intent.putExtra("url", url + "?" + MainConfig.getAPI());
                intent.putExtra("title", "积分商城");
                // Started for a result only so that onActivityResult runs on return; request code
                // 0 is not checked there.
                startActivityForResult(intent, 0);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is fetched again whatever the result code, so any points changed in the store show
        // up here.
        getData();
    }
}
