/*
 * Shows one child's body record: an avatar picked by sex and style index, height, weight and the
 * two vision values, all read from the serialized entity in the launching intent. Below it sits a
 * two-page ViewPager whose fragments come from GrowthBodyRecoreVPagerAdapter, built with cid and
 * number. The tab headers, the pager and a scaled underline image stay in step through the shared
 * tab field: clicks and swipes both set it, and onPageScrolled slides the underline. A local
 * broadcast receiver drives the loading overlay and dialog, and redraws the figures after an add
 * succeeds. onCreate reads extras before building views so setBodyUI has data, and registers the
 * receiver last because the receiver uses loadingDialog and rl_loading from initUI.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.GrowthMainV2BodyEntity;
import com.belsatra.weixiao.view.activity.BaseFragmentActivity;
import com.belsatra.weixiao.view.adapter.GrowthBodyRecoreVPagerAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.ViewPagerForScrollView;

public class GrowthBodyRecoreActivity extends BaseFragmentActivity {

    /**
     * These action strings are what the receiver listens for; they are public so code outside this
     * class can send them through LocalBroadcastManager to change this screen's loading state.
     */
    public static final String ACTION_LOAD_ERRO = "ACTION_LOAD_ERRO";
    public static final String ACTION_LOAD_OVER = "ACTION_LOAD_OVER";
    public static final String ACTION_LOAD_START = "ACTION_LOAD_START";

    private LinearLayout ll_system_bar;
    private LinearLayout ll_body_raod;
    private LinearLayout ll_body_compare;
    private ImageView iv_body_style;
    private TextView tv_body_height;
    private TextView tv_body_weight;
    private TextView tv_body_eye_right;
    private TextView tv_body_eye_left;
    private TextView tv_check_history;
    private TextView tv_height_unit;
    private TextView tv_weight_unit;
    private ImageView iv_body_road;
    private TextView tv_body_road;
    private ImageView iv_body_compare;
    private TextView tv_body_compare;
    private ViewPagerForScrollView vp_body;
    private ImageView img_tabLine;
    /**
     * Selected tab, 0 for the road page and 1 for the compare page; it matches the ViewPager
     * position and is read by setTabUI.
     */
    private int tab = 0;

    private GrowthBodyRecoreVPagerAdapter pagerAdapter;

    private RelativeLayout rl_loading;
    private Dialog loadingDialog;

    private GrowthMainV2BodyEntity v2BodyEntity;

    /**
     * cid and number default to 0 when the extras are absent and are passed on to the pager
     * adapter and to both screens this one opens.
     */
    private long cid;
    private long number;

    /**男装**/
    private int[] resIdForMale = new int[]{R.drawable.icon_style_sport_male, R.drawable.icon_style_summer_live_male, R.drawable.icon_style_good_student_male, R.drawable.icon_style_young_school_male, R.drawable.icon_style_magic_school_male};
    /**
     * The arrays are indexed by image_num cast to int, and sex picks which one; each holds five
     * drawables, so image_num must be 0 to 4 or the lookup throws.
     */
    private int[] resIdForFeMale = new int[]{R.drawable.icon_style_sport_female, R.drawable.icon_style_summer_live_female, R.drawable.icon_style_good_student_female, R.drawable.icon_style_young_school_female, R.drawable.icon_style_magic_school_female};
    private BroadcastReceiver newReceiver = null;
    /**
     * Pixel width of one tab underline, set in initUI; it is also how far the underline moves per
     * page in onPageScrolled.
     */
    private int tabWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentContentView(R.layout.activity_growth_body_record);

        initData();
        initUI();
        getData();
        registerNewReceivers();
    }

    private void initData() {
        cid = getIntent().getLongExtra("cid", 0);
        number = getIntent().getLongExtra("number", 0);
        // This is null when no "data" extra was sent, and setBodyUI then leaves the views as laid
        // out.
        v2BodyEntity = (GrowthMainV2BodyEntity)getIntent().getSerializableExtra("data");
    }

    private void initUI() {
        setNeedSetTitleColor(false);
        // Only parents or students get the edit icon and listener in the title bar; everyone else
        // gets the title alone, with -1 for no icon.
        if (AccountController.isParentOrStudent()) {
            updateSubTitleBar("身体", R.drawable.icon_edit_body, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GrowthBodyRecoreActivity.this, BodyAddActivity.class);
                    intent.putExtra("cid", cid);
                    intent.putExtra("number", number);
                    startActivityForResult(intent, -1);
                }
            });
        }else{
            updateSubTitleBar("身体", -1, null);
        }

        ll_system_bar = (LinearLayout) findViewById(R.id.ll_system_bar);
        // Sizes the spacer to the status bar height so the layout set by setTransparentContentView
        // starts below the status bar.
        ll_system_bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.getStatusBarHeight(this)));

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // The overlay stays up until the receiver gets a load-over or load-error broadcast.
        rl_loading.setVisibility(View.VISIBLE);

        iv_body_style = (ImageView) findViewById(R.id.iv_body_style);

        tv_body_height = (TextView) findViewById(R.id.tv_body_height);
        tv_body_weight = (TextView) findViewById(R.id.tv_body_weight);
        tv_body_eye_right = (TextView) findViewById(R.id.tv_body_eye_right);
        tv_body_eye_left = (TextView) findViewById(R.id.tv_body_eye_left);

        tv_check_history = (TextView) findViewById(R.id.tv_check_history);
        tv_check_history.setOnClickListener(clickListener);

        tv_height_unit = (TextView)findViewById(R.id.tv_height_unit);
        tv_weight_unit = (TextView)findViewById(R.id.tv_weight_unit);

        ll_body_raod = (LinearLayout) findViewById(R.id.ll_body_raod);
        ll_body_raod.setOnClickListener(clickListener);
        iv_body_road = (ImageView) findViewById(R.id.iv_body_road);
        tv_body_road = (TextView) findViewById(R.id.tv_body_road);

        ll_body_compare = (LinearLayout) findViewById(R.id.ll_body_compare);
        ll_body_compare.setOnClickListener(clickListener);
        iv_body_compare = (ImageView) findViewById(R.id.iv_body_compare);
        tv_body_compare = (TextView) findViewById(R.id.tv_body_compare);

        vp_body = (ViewPagerForScrollView) findViewById(R.id.vp_body);

        img_tabLine = (ImageView) findViewById(R.id.img_tabLine);
        // Applies tab 0 styling before any page has been selected.
        setTabUI();

        // Splits the screen width less 60 pixels between two tabs; for example, a 1080-pixel
        // screen gives (1080 - 60) / 2 = 510, and integer division drops any half pixel.
        tabWidth = (ConfigDao.getInstance().getScreenWidth() - 60)/2;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_bottom_tab);
        // Stretches the underline drawable to one tab's width and 8 pixels high; onPageScrolled
        // then shifts this bitmap with a matrix instead of moving the view.
        Bitmap bm = Bitmap.createScaledBitmap(bitmap,tabWidth , 8, true);
        img_tabLine.setImageBitmap(bm);

        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
    }

    /**
     * No request is made here: the body figures come from the intent, and the pager pages load
     * their own content.
     */
    private void getData() {
        setUI();
    }

    private void setUI() {
        /**身体信息**/
        setBodyUI();

        pagerAdapter = new GrowthBodyRecoreVPagerAdapter(getSupportFragmentManager(), cid, number);
        vp_body.setOnPageChangeListener(pageChangeListener);
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate either
        // fragment.
        vp_body.setOffscreenPageLimit(2);
        vp_body.setAdapter(pagerAdapter);

    }

    private void setBodyUI(){
        if (v2BodyEntity != null){
            /**形象**/
            if (v2BodyEntity.sex == 1){
                iv_body_style.setBackgroundResource(resIdForMale[(int)v2BodyEntity.image_num]);
            } else if (v2BodyEntity.sex == 2){
                iv_body_style.setBackgroundResource(resIdForFeMale[(int)v2BodyEntity.image_num]);
            }

            /**身高、体重**/
            if ("--".equals(v2BodyEntity.height)){
                tv_height_unit.setVisibility(View.GONE);
            }
            else {
                tv_height_unit.setVisibility(View.VISIBLE);
            }

            if ("--".equals(v2BodyEntity.weight)){
                tv_weight_unit.setVisibility(View.GONE);
            }
            else {
                tv_weight_unit.setVisibility(View.VISIBLE);
            }

            tv_body_weight.setText(v2BodyEntity.weight);
            tv_body_height.setText(v2BodyEntity.height);

            /**视力**/
            tv_body_eye_right.setText(v2BodyEntity.right);
            tv_body_eye_left.setText(v2BodyEntity.left);
        }
    }

    /**
     * Colours the selected tab's text blue with its "_p" icon and greys the other tab with its
     * "_d" icon; any tab value other than 0 counts as the compare tab.
     */
    private void setTabUI() {
        if (tab == 0){
            tv_body_road.setTextColor(getResources().getColor(R.color.bg_growth_space_blue));
            iv_body_road.setBackgroundResource(R.drawable.icon_body_road_p);
            tv_body_compare.setTextColor(getResources().getColor(R.color.text_second_color));
            iv_body_compare.setBackgroundResource(R.drawable.icon_body_compare_d);
        }else{
            tv_body_road.setTextColor(getResources().getColor(R.color.text_second_color));
            iv_body_road.setBackgroundResource(R.drawable.icon_body_road_d);
            tv_body_compare.setTextColor(getResources().getColor(R.color.bg_growth_space_blue));
            iv_body_compare.setBackgroundResource(R.drawable.icon_body_compare_p);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // pagerAdapter is always set during onCreate through getData, so it is non-null here.
        pagerAdapter.clear();
        unregisterNewReceivers();
    }

    private void registerNewReceivers() {
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction(ACTION_LOAD_OVER);
        orderFilter.addAction(ACTION_LOAD_START);
        orderFilter.addAction(ACTION_LOAD_ERRO);
        orderFilter.addAction("ACTION_ADD_OK");
        newReceiver = new NewBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(newReceiver, orderFilter);
    }

    private void unregisterNewReceivers() {
        // The null check guards against an unregister when registration never ran.
        if (newReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(newReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A header click sets tab, restyles the headers and moves the pager; when the page
            // actually changes, onPageSelected also runs with the same index.
            switch (v.getId()) {
                case R.id.ll_body_raod:
                    tab = 0;
                    setTabUI();
                    vp_body.setCurrentItem(tab);
                    break;
                case R.id.ll_body_compare:
                    tab = 1;
                    setTabUI();
                    setTabUI();
                    vp_body.setCurrentItem(tab);
                    break;
                case R.id.tv_check_history:
                    // The history screen gets the same cid and number as this one.
                    Intent intent = new Intent(GrowthBodyRecoreActivity.this, BodyListActivity.class);
                    intent.putExtra("cid", cid);
                    intent.putExtra("number", number);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * ViewPager对应的Page的变化监听器
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // The base shift is 0 for page 0 or tabWidth for page 1, plus tabWidth times
        // positionOffset for a partial drag; for example, with tabWidth 510 and a half-way drag
        // from page 0 (offset 0.5), the underline sits at 255 pixels.
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Matrix matrix = new Matrix();
            switch (position) {
                case 0:
                    matrix.setTranslate(0, 0);
                    break;
                case 1:
                    matrix.setTranslate(tabWidth, 0);
                    break;
                default:
                    break;
            }
            float move_distance = tabWidth * positionOffset;
            matrix.postTranslate(move_distance, 0);

            img_tabLine.setImageMatrix(matrix);
        }

        public void onPageScrollStateChanged(int arg0) {
        }

        // Keeps tab in step with swipes, so the header styling follows the page the user scrolled
        // to.
        public void onPageSelected(int arg0) {
            tab = arg0;
            setTabUI();
            vp_body.setCurrentItem(tab);
        }
    };

    private class NewBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();

                if (ACTION_LOAD_START.equals(action)) {
                    // Load start only shows the dialog; the rl_loading overlay is hidden by the
                    // load-over or load-error actions.
                    loadingDialog.show();
                } else if (ACTION_LOAD_OVER.equals(action)) {
                    rl_loading.setVisibility(View.GONE);
                    loadingDialog.dismiss();
                } else if (ACTION_LOAD_ERRO.equals(action)) {
                    rl_loading.setVisibility(View.GONE);
                    showTipsView(getString(R.string.network_or_server_error));
                }else if ("ACTION_ADD_OK".equals(action)) {
                    // Empty or missing le and re extras become "--", while h and w are stored as
                    // sent; setBodyUI then shows or hides the unit labels to match the new values.
                    String le = intent.getStringExtra("le");
                    String re = intent.getStringExtra("re");

                    // A screen opened without "data" has no body record to update.
                    if (v2BodyEntity != null) {
                    v2BodyEntity.height = intent.getStringExtra("h");
                    v2BodyEntity.weight = intent.getStringExtra("w");
                    v2BodyEntity.left = StringUtil.isEmpty(le) ? "--" : le;
                    v2BodyEntity.right = StringUtil.isEmpty(re) ? "--" : re;

                    setBodyUI();
                    }
                }
            }
        }

    }

}
