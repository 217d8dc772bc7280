/*
 * Lets the user pick one of five looks for a child's growth-space figure, shown as a zooming,
 * swipeable pager with a matching strip of thumbnails below it. onCreate reads the child id, sex
 * and VIP level from the intent and builds the five local entries, then asks GrowthController for
 * the saved look. The callback attaches the local list to the returned entity and builds the pager
 * and the strip. Swiping or tapping a thumbnail moves imageType and the selection flags, rebuilds
 * the strip and scrolls it through the handler. The set button saves imageType through the
 * controller, subject to a VIP check, and a local broadcast carrying a new VIP level toggles the
 * open-VIP bar.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ChooseChildStyleEntity;
import com.belsatra.weixiao.model.jentity.GrowthStyleEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.other.VIPWebViewActivity;
import com.belsatra.weixiao.view.adapter.ChooseChildStylePageAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.ViewPagerForScrollView;

import java.util.ArrayList;

/**
 * 选择成长空间形象
 */
public class ChooseChildrenStyleActivity extends BaseActivity{

    /**
     * Action the local receiver listens for; such an intent carries an int "vip" extra that
     * replaces the stored level.
     */
    public static final String ACTION_VIP_DATA_CHANGE = "ACTION_VIP_DATA_CHANGE";

    private GrowthController controllerl;
    private ViewPagerForScrollView viewPager;
    private ChooseChildStylePageAdapter pageAdapter;
    ViewPager.OnPageChangeListener pageChangeListener;
    private RelativeLayout mViewPagerContainer;
    private RelativeLayout layout_loading;
    private LinearLayout ll_choose_style;
    private LinearLayout ll_open_vip;
    private TextView tv_set_style;
    /**
     * Thumbnail views in the same order as styleEntitys, so index i from the handler finds the
     * view for page i; cleared and refilled on every setHorizontalUI call.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    private Dialog loadingDialog;
    private HorizontalScrollView hl_choose_style;
    /**
     * The five entries built in getData; they become styleEntity.styleEntitys, so the adapter, the
     * strip and the page listener all work on the same objects.
     */
    private ArrayList<ChooseChildStyleEntity> childStyleEntities = new ArrayList<>();
    /**
     * Index of the page currently shown; it differs from styleEntity.image_num, the saved look,
     * until a save succeeds.
     */
    private int imageType = 0;
    private long cid;
    /**
     * 1 picks the male images and 2 the female ones; any other value leaves each entry's img
     * unset.
     */
    private long sex;
    /**
     * 1 and 2 count as VIP throughout this class; any other value, including the default 0, is
     * treated as non-VIP.
     */
    private int vip;
    /**
     * Null until the load callback receives a GrowthStyleEntity.
     */
    private GrowthStyleEntity styleEntity;
    private LinearLayout ll_bottom;

    /**
     * Indexed by style id 0 to 4, parallel to resIdForFeMale and resName; this position is the
     * index shown by the pager and sent when saving.
     */
    private int[] resIdForMale = new int[]{R.drawable.icon_style_sport_male,//运动宝贝
            R.drawable.icon_style_summer_live_male,//夏日生活
            R.drawable.icon_style_good_student_male,//三好学生
            R.drawable.icon_style_young_school_male,//青葱校园
            R.drawable.icon_style_magic_school_male};//魔法学院

    private int[] resIdForFeMale = new int[]{R.drawable.icon_style_sport_female,//运动宝贝
            R.drawable.icon_style_summer_live_female,//夏日生活
            R.drawable.icon_style_good_student_female,//三好学生
            R.drawable.icon_style_young_school_female,//青葱校园
            R.drawable.icon_style_magic_school_female};//魔法学院
    //{运动宝贝,夏日生活,三好学生,青葱校园,魔法学院}
    private String[] resName = new String[]{"运动宝贝", "夏日生活", "三好学生", "青葱校园", "魔法学院"};

    /**
     * initData runs first because setVipUI inside initUI reads vip; initUI runs before getData
     * because the load callback uses the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_child_style);
        controllerl = new GrowthController();
        initData();
        initUI();
        getData();
        registerNewReceivers();
    }

    private void initData() {
        // Defaults: cid 0, sex 1 (male images), vip 0 (non-VIP).
        cid = getIntent().getLongExtra("cid", 0);
        sex = getIntent().getLongExtra("sex", 1);
        vip = getIntent().getIntExtra("vip", 0);
    }

    private void initUI() {
        setNeedSetTitleColor(false);
        updateSubTitleBar("个性装扮", Color.WHITE, null);
        layout_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        layout_loading.setVisibility(View.VISIBLE);
        viewPager = (ViewPagerForScrollView) findViewById(R.id.viewpager);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                if (mViewPagerContainer != null) {
                    // The pager and its container do not clip children, so neighbouring pages draw
                    // outside the pager's bounds; redrawing the container on each scroll frame
                    // keeps those edges current.
                    mViewPagerContainer.invalidate();
                }
            }

            @Override
            public void onPageSelected(int i) {
                imageType = i;
                // Clears every flag and then sets only entry i, so exactly one entry is selected
                // when setHorizontalUI picks the thumbnail backgrounds.
                for(ChooseChildStyleEntity e : styleEntity.styleEntitys) {
                    e.selected = false;
                }
                styleEntity.styleEntitys.get(i).selected = true;
                setHorizontalUI();
                if (styleEntity.styleEntitys.get(i).selected) {
                    // The 100 ms delay lets the freshly inflated thumbnails be laid out before the
                    // handler reads their width and left edge.
                    Message message = new Message();
                    message.what = i;
                    handler.sendMessageDelayed(message, 100);
                }
                // The button reads as the current look only when the shown page equals the saved
                // image_num.
                if (i == styleEntity.image_num) {
                    tv_set_style.setText("当前形象");
                    tv_set_style.setBackgroundResource(R.drawable.icon_growth_btn_now_style);
                } else {
                    tv_set_style.setText("设为我的形象");
                    tv_set_style.setBackgroundResource(R.drawable.bg_growth_check_body_detail);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        viewPager.setOnPageChangeListener(pageChangeListener);
        mViewPagerContainer = (RelativeLayout) findViewById(R.id.viewPagerContainer);
        ll_choose_style = (LinearLayout) findViewById(R.id.ll_choose_style);
        ll_open_vip = (LinearLayout) findViewById(R.id.ll_open_vip);
        tv_set_style = (TextView) findViewById(R.id.tv_set_style);
        hl_choose_style = (HorizontalScrollView) findViewById(R.id.hl_choose_style);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        tv_set_style.setOnClickListener(mOnClickListener);
        ll_open_vip.setOnClickListener(mOnClickListener);
        setVipUI();
        // Created once; shown while a save runs and closed on every save outcome.
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
    }

    private void setVipUI() {
        // Non-VIP users see the open-VIP bar and the bottom area; called at startup and whenever
        // the VIP broadcast arrives.
        if (vip != 1 && vip != 2) {
            ll_open_vip.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.VISIBLE);
        } else {
            ll_open_vip.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Entry 0 is free and starts selected, entries 1 to 4 are VIP; the local list is built before
     * the request so the callback can attach it.
     */
    private void getData() {
        for (int i = 0; i < 5; i++) {
            ChooseChildStyleEntity childStyleEntity = new ChooseChildStyleEntity();
            childStyleEntity.id = i;
            childStyleEntity.name = resName[i];
            if (sex == 1) {
                childStyleEntity.img = resIdForMale[i];
            } else if (sex == 2) {
                childStyleEntity.img = resIdForFeMale[i];
            }
            if (i == 0) {
                childStyleEntity.vip = false;
                childStyleEntity.selected = true;
            } else {
                childStyleEntity.vip = true;
                childStyleEntity.selected = false;
            }
            childStyleEntities.add(childStyleEntity);
        }
        // The callback hides the loading layout and then handles three outcomes: the style data, a
        // ResultEntity whose message is shown, or anything else as a network or server error.
        controllerl.getChildStyle(ConfigDao.getInstance().getStudentNumberId(), cid, new SimpleCallback(){
            @Override
            public void onCallback(Object data) {
                layout_loading.setVisibility(View.GONE);
                if (data instanceof GrowthStyleEntity) {
                    styleEntity = (GrowthStyleEntity)data;
                    // The server entity's list is replaced by the local five entries.
                    styleEntity.styleEntitys = childStyleEntities;
                    setUI();
                    // For example image_num 3 jumps to the fourth page, and onPageSelected then
                    // moves the selection flag and sets the button; image_num 0 causes no page
                    // change, which is why setUI handles 0 itself.
                    viewPager.setCurrentItem(styleEntity.image_num);
                } else if (data instanceof ResultEntity) {
                    ResultEntity resultEntity = (ResultEntity)data;
                    showTipsView(resultEntity.getMessage());
                } else {
                    showTipsView(getString(R.string.network_or_server_error));
                }
            }
        });
    }

    private void setUI() {
        if (styleEntity.image_num == 0) {
            tv_set_style.setText("当前形象");
            tv_set_style.setBackgroundResource(R.drawable.icon_growth_btn_now_style);
        }

        // The pager is five sevenths of the screen wide, for example 1080 * 5 / 7 = 771 px,
        // leaving room at the sides where unclipped neighbour pages show.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ConfigDao.getInstance().getScreenWidth() * 5 / 7, ViewPager.LayoutParams.WRAP_CONTENT);
        viewPager.setLayoutParams(layoutParams);
        viewPager.setClipChildren(false);
        mViewPagerContainer.setClipChildren(false);
        pageAdapter = new ChooseChildStylePageAdapter(this, styleEntity.styleEntitys);
        viewPager.setAdapter(pageAdapter);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Keeps two pages on each side alive so the side pages stay drawn.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(10);
        setHorizontalUI();
    }

    /**
     * Rebuilds the whole strip from the selection flags on every call.
     */
    private void setHorizontalUI() {
        ll_choose_style.removeAllViews();
        mViews.clear();
        int index = -1;
        for (ChooseChildStyleEntity e : styleEntity.styleEntitys) {
            index++;
            final int finalIndex = index;
            View item_choose_style = LayoutInflater.from(this).inflate(R.layout.item_choose_child_style, null);
            ImageView niv_style_main = (ImageView) item_choose_style.findViewById(R.id.niv_style_main);
            ImageView iv_vip_horz = (ImageView) item_choose_style.findViewById(R.id.iv_vip_horz);
            RelativeLayout ll_choose_bg = (RelativeLayout) item_choose_style.findViewById(R.id.ll_choose_bg);
            LinearLayout ll_right = (LinearLayout) item_choose_style.findViewById(R.id.ll_right);
            // Only the last item shows ll_right, for example index 4 of 5.
            if (index + 1 ==styleEntity.styleEntitys.size()) {
                ll_right.setVisibility(View.VISIBLE);
            } else {
                ll_right.setVisibility(View.GONE);
            }
            niv_style_main.setBackgroundResource(e.img);
            if (e.vip) {
                iv_vip_horz.setVisibility(View.VISIBLE);
            } else {
                iv_vip_horz.setVisibility(View.GONE);
            }
            if (e.selected) {
                ll_choose_bg.setBackgroundResource(R.drawable.icon_choosed_style_bg);
            } else {
                ll_choose_bg.setBackgroundResource(R.drawable.sel_daodu_bg_white);
            }
            // Tapping a thumbnail only moves the pager; onPageSelected does the rest.
            ll_choose_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(finalIndex);
                }
            });
            ll_choose_style.addView(item_choose_style);
            mViews.add(item_choose_style);
        }
    }

    /**
     * Centres the thumbnail whose index is msg.what in the horizontal strip.
     */
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            int index = msg.what;
            // 将选中项滚动到屏幕中间
            int width = getResources().getDisplayMetrics().widthPixels;
            // Gap on each side when the item is centred: with a 1080 px screen and a 200 px item,
            // (1080 - 200) / 2 = 440.
            int itemWidth = (width - mViews.get(index).getWidth()) / 2;
            // With the item's left edge at 700, scrolling to 700 - 440 = 260 puts that edge at 440
            // on screen, centred when the strip starts at the screen's left edge.
            int d = mViews.get(index).getLeft() - itemWidth;
            hl_choose_style.smoothScrollTo(d,0);
        }
    };

    /**
     * Runs only after a successful save: records the shown page as the saved look and broadcasts
     * ACTION_GROWTH_FRAGMENT_DATA_CHANGE with the VIP level.
     */
    private void handleResult() {
        styleEntity.image_num = imageType;
        tv_set_style.setText("当前形象");
        tv_set_style.setBackgroundResource(R.drawable.icon_growth_btn_now_style);
        Intent intent = new Intent("ACTION_GROWTH_FRAGMENT_DATA_CHANGE");
        intent.putExtra("vip", vip);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_set_style:
                    // Saving the look that is already saved does nothing.
                    if (styleEntity.image_num == imageType) {//当前形象
                        return;
                    }else if(vip != 1 && vip != 2 && imageType != 0 ){//如果不是vip用户选择了vip的,提示开通vip
                        showOpenVipDialog();
                        return;
                    }
                    // Shown before the request; each callback branch either passes it to resultOk
                    // or dismisses it.
                    loadingDialog.show();
                    controllerl.saveChildStyle(ConfigDao.getInstance().getStudentNumberId(), imageType, cid, new SimpleCallback() {
                        @Override
                        public void onCallback(Object data) {
                            if (data instanceof ResultEntity) {
                                ResultEntity resultEntity = (ResultEntity)data;
                                if (resultEntity.isResult()) {
                                    CustomDialog.resultOk(loadingDialog, resultEntity.getMessage(), ChooseChildrenStyleActivity.this, null, false);
                                    handleResult();
                                } else {
                                    ToastUtil.showShortToast(resultEntity.getMessage());
                                    loadingDialog.dismiss();
                                }
                            } else {
                                ToastUtil.showShortToast(R.string.network_or_server_error);
                                loadingDialog.dismiss();
                            }
                        }
                    });
                    break;
                case R.id.ll_open_vip:
                    openVip();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the pay page in VIPWebViewActivity, with a URL made of the web base, the API query and
     * the cid and student_number_id parameters.
     */
    private void openVip() {
        Intent intent = new Intent(ChooseChildrenStyleActivity.this, VIPWebViewActivity.class);
        String url;
        if (MainConfig.isTestService) {
            url = MainConfig.webUrl + "/open/index.php/WebView/Pay/k12Pay?";
        } else {
            url = MainConfig.webUrl + "/open/index.php/WebView/Pay/k12Pay?";
        }
        url += MainConfig.getAPI() + "&cid=" + ConfigDao.getInstance().get_Cid() + "&student_number_id=" + ConfigDao.getInstance().getStudentNumberId();
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * The first button opens the pay page; either button dismisses the dialog.
     */
    private void showOpenVipDialog() {
        String msg = "您还未开通VIP,暂不能换肤哦\n立即开通成长VIP,体验更多特权 ";
        Dialog dialog = CustomDialog.createCustomDialogCommon(this, msg,
                "立即开通", "容我想想",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int which) {
                        if (which == CustomDialog.FIRST_BUTTON_CLICK) {
                            openVip();
                        }
                        arg0.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Pairs with registerNewReceivers in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterNewReceivers();
    }

    private BroadcastReceiver newReceiver = null;

    private void registerNewReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_VIP_DATA_CHANGE);
        this.newReceiver = new ChooseChildrenStyleActivity.NewBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(this.newReceiver, intentFilter);
    }

    private void unregisterNewReceivers() {
        // The null check covers the case where registration never happened.
        if (this.newReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.newReceiver);
        }
    }

    /**
     * Updates vip from the broadcast and reapplies setVipUI; other actions are ignored.
     */
    private class NewBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (ACTION_VIP_DATA_CHANGE.equals(action)) {
                vip = intent.getIntExtra("vip", 0);
                setVipUI();
            }
        }
    }

    /**
     * Shrinks pages as they move away from the centre, with scale ranging from MIN_SCALE to
     * MAX_SCALE.
     */
    class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.9f;
        private static final float MAX_SCALE = 1f;
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void transformPage(View view, float position) {

            // Pages beyond one width away keep the minimum scale, so they already match when they
            // slide in.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
                // scaleFactor is 1.0 at position 0, 0.95 at plus or minus 0.5 and 0.9 at plus or
                // minus 1.
                view.setScaleX(scaleFactor);
                // Pages to the right shift left and pages to the left shift right, by twice the
                // scale, which is about 2 px, nudging both neighbours toward the centre.
                if (position > 0) {
                    view.setTranslationX(-scaleFactor * 2);
                } else if (position < 0) {
                    view.setTranslationX(scaleFactor * 2);
                }
                view.setScaleY(scaleFactor);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            }
        }
    }
}
