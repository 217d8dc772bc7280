/*
 * Fragment for a school home screen: a pull-to-refresh news list whose header holds a paged module
 * grid with indicator dots and rows of school and class photo previews. onCreateView builds the
 * header and list, registers a receiver for ACTION_UPDATE_SCHOOL and requests data at once. The
 * first time the fragment becomes visible, MyHandler waits 500 ms, runs initUIAsynchronous on a
 * worker thread, and the message it sends back reloads data and registers the remaining receivers.
 * getData feeds setHeaderUI, which hands modules, albums and news to their own setters, while
 * load-more appends further news pages to the shared newList. One instance is cached in sFragment,
 * and network callbacks stop early once it is cleared or the fragment is detached.
 */
package com.belsatra.weixiao.view.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ModuleController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.ModuleEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SchoolFragmentAlbumsEntity;
import com.belsatra.weixiao.model.jentity.SchoolFragmentEntityV3;
import com.belsatra.weixiao.model.jentity.SchoolFragmentPreviewNews;
import com.belsatra.weixiao.model.jentity.SchoolFragmentPreviewPhotoEntity;
import com.belsatra.weixiao.model.jentity.SchoolPreviewNewListEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.news.NewsDetailActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.activity.schoolalbums.SchoolAlbumsActivity;
import com.belsatra.weixiao.view.adapter.SchoolFragmentMoudleAdapter;
import com.belsatra.weixiao.view.adapter.SchoolFragmentNewListAdapter;
import com.belsatra.weixiao.view.customview.ViewPagerForScrollView;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;
import com.belsatra.weixiao.view.fragment.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SchoolFragmentV3 extends BaseFragment {
    private final static String TAG = "SchoolFragmentV3";

    /**
     * Message code sent after the first visible moment; MyHandler treats this value as "start
     * async init" and any other value (initUIAsynchronous sends 1) as "reload data and register
     * receivers".
     */
    private final static int VISIBLE_TO_USER = 0;

    /**
     * Cached instance shared by newInstance and clear; the getData and getNewsListData callbacks
     * return early when this is null, so results that arrive after clear() are dropped.
     */
    private static SchoolFragmentV3 sFragment;

    /**
     * Returns the same object on every call until clear() resets the field; only then is a new
     * fragment built.
     */
    public static SchoolFragmentV3 newInstance() {
        if (sFragment == null) {
            sFragment = new SchoolFragmentV3();
        }
        return sFragment;
    }

    public static void clear() {
        sFragment = null;
    }

    private View contextView;

    /**
     * Set true in onCreate and set false on the first visible hint, so the delayed load sequence
     * runs once per created fragment.
     */
    private boolean isFirstLoad;
    private RelativeLayout rl_loading;

    private LinearLayout ll_moudle_indicator;
    private RelativeLayout rl_null_data_tip;
    private RelativeLayout rl_module_bg_all;
    private LinearLayout ll_header_top_bg;
    private ViewPagerForScrollView vp_school_moudle;
    /**
     * One dot per module page; setIndicatorUI rebuilds the list and onPageSelected recolours its
     * entries.
     */
    private ArrayList<ImageView> ivIndicators = new ArrayList<ImageView>();
    /**
     * Three school preview slots and four class preview slots, filled in that order by
     * initHeaderView; setReviewPhotosUI indexes them with the fixed counts 3 and 4.
     */
    private ArrayList<ImageView> schoolPhotoPreviewImg = new ArrayList<ImageView>();
    private ArrayList<ImageView> classPhotoPreviewImg = new ArrayList<ImageView>();


    private SchoolFragmentMoudleAdapter mMoudleAdapter;
    private SchoolFragmentNewListAdapter mNewListAdapter;

    /**
     * Last page selected in the module pager; setIndicatorUI highlights the dot at this index when
     * it rebuilds the dots, so the highlight stays put after a refresh.
     */
    private int indicatorIndex = 0;
    private TextView tv_update_time;

    private XListView list_view;

    /**
     * News items currently shown: setNewListUI replaces the list and getNewsListData appends to
     * it. Its size is the offset for the next page, and list clicks index into it by row id.
     */
    private ArrayList<SchoolPreviewNewListEntity> newList;

    /**
     * Created together with the fragment; MyHandler keeps only a weak reference, so a pending
     * delayed message does not keep a discarded fragment alive.
     */
    private final MyHandler handler = new MyHandler(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstLoad = true;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contextView must be assigned before initUnLoadDataUI, which looks up every view through
        // it. initUnLoadDataUI ends by calling getData, so the first request starts here whether
        // or not the fragment is visible.
        contextView = inflater.inflate(R.layout.fragment_school_v3, container, false);
        setContextView(contextView);
        initUnLoadDataUI();
        registerNewDotReceivers();
        return contextView;
    }


    // 注册广播
    private void registerNewDotReceivers() {
        // Only ACTION_UPDATE_SCHOOL is registered here; NewBroadcastReceiver handles it in its
        // final branch (setTitle plus sendTabNewBroadcast). The album and refresh actions are
        // added later by registerNewReceivers.
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction("ACTION_UPDATE_SCHOOL");

        dotReceiver = new NewBroadcastReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dotReceiver, orderFilter);
    }

    private void initUnLoadDataUI() {
        rl_loading = (RelativeLayout) contextView.findViewById(R.id.rl_loading);
        // list_view must exist before initHeaderView runs, because the header is attached to it
        // there. The header is added before the adapter is set, and pull-up loading stays off
        // until a response reports hasNext.
        list_view = (XListView) contextView.findViewById(R.id.list_view);
        list_view.setHeaderBackgroundResource(R.color.common_growth_bg);
        list_view.setPullRefreshEnable(true);
        list_view.setPullLoadEnable(false);
        list_view.setXListViewListener(ixListViewListener);
        list_view.setOnItemClickListener(mItemClickListener);
        initHeaderView();
        mNewListAdapter = new SchoolFragmentNewListAdapter(getActivity(), true);
        list_view.setAdapter(mNewListAdapter);

        setTitle();
        getData();
    }

    private void setTitle() {
    }

    // 系统设置是否有New 标识角标
    private boolean systemSettingHasNew() {
        // True when any of the four ConfigDao flags is set; sendTabNewBroadcast stores this result
        // as the "me" red-dot flag.
        return (ConfigDao.getInstance().isFeedbackNew() || ConfigDao.getInstance().hasNewVersion()
                || ConfigDao.getInstance().showContactUs() || ConfigDao.getInstance().showClearCacheNew());
    }

    // 懒加载 -- 可见时的加载
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first true hint after onCreate posts the delayed message. Later hints do
        // nothing beyond the super call, and a false hint never touches isFirstLoad.
        if (isVisibleToUser && isFirstLoad) {
            isFirstLoad = false;

            handler.sendEmptyMessageDelayed(VISIBLE_TO_USER, 500);

            super.setUserVisibleHint(isVisibleToUser);
        }
    }

    private void initUIAsynchronous() {
        // initUI runs off the main thread and, as shown here, has an empty body. The real work
        // happens when message 1 reaches the handler: initData, getData and registerNewReceivers
        // then run on the handler's thread instead of this worker.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initUI(contextView);
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    @Override
    protected void initUI(View view) {

    }

    // 刷新停止
    private void onLoad() {
        // Ends both the pull-down and pull-up animations. It is called on every getData result
        // that passes the attach checks, and on non-null news-page results.
        list_view.stopRefresh();
        list_view.stopLoadMore();
    }

    private void initHeaderView() {
        // Both slot lists are cleared first so that a repeated call holds only the new header's
        // views at indexes 0-2 and 0-3 instead of adding to old ones.
        schoolPhotoPreviewImg.clear();
        classPhotoPreviewImg.clear();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_school_header, null);
        tv_update_time = (TextView) view.findViewById(R.id.tv_update_time);
        rl_module_bg_all = (RelativeLayout) view.findViewById(R.id.rl_module_bg_all);
        rl_null_data_tip = (RelativeLayout) view.findViewById(R.id.rl_null_data_tip);
        ImageView niv_school_Photo_first = (ImageView) view.findViewById(R.id.niv_school_Photo_first);
        ImageView niv_school_Photo_second = (ImageView) view.findViewById(R.id.niv_school_Photo_second);
        ImageView niv_school_Photo_third = (ImageView) view.findViewById(R.id.niv_school_Photo_third);
        schoolPhotoPreviewImg.add(niv_school_Photo_first);
        schoolPhotoPreviewImg.add(niv_school_Photo_second);
        schoolPhotoPreviewImg.add(niv_school_Photo_third);

        ImageView niv_class_Photo_first = (ImageView) view.findViewById(R.id.niv_class_Photo_first);
        ImageView niv_class_Photo_second = (ImageView) view.findViewById(R.id.niv_class_Photo_second);
        ImageView niv_class_Photo_third = (ImageView) view.findViewById(R.id.niv_class_Photo_third);
        ImageView niv_class_Photo_fourth = (ImageView) view.findViewById(R.id.niv_class_Photo_fourth);
        classPhotoPreviewImg.add(niv_class_Photo_first);
        classPhotoPreviewImg.add(niv_class_Photo_second);
        classPhotoPreviewImg.add(niv_class_Photo_third);
        classPhotoPreviewImg.add(niv_class_Photo_fourth);

        vp_school_moudle = (ViewPagerForScrollView) view.findViewById(R.id.vp_school_moudle);
        vp_school_moudle.setOnPageChangeListener(pageChangeListener);

        ll_moudle_indicator = (LinearLayout) view.findViewById(R.id.ll_moudle_indicator);

        mMoudleAdapter = new SchoolFragmentMoudleAdapter(getActivity());
        mMoudleAdapter.setSimpleCallback(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // If the monitor "new" flag is set and this module is the monitor module, the flag
                // is cleared so the redraw drops the marker. The adapter is then refreshed and the
                // module opened in either case.
                ModuleEntity moduleEntity = (ModuleEntity) data;
                if (ConfigDao.getInstance().showMonitorNew() && moduleEntity.type == MainConfig.KEY_MonitorListActivity) {
                    ConfigDao.getInstance().setShowMonitorNew(false);
                    mMoudleAdapter.notifyDataSetChanged();
                }
                mMoudleAdapter.notifyDataSetChanged();
                startMyActivity(moduleEntity);
            }
        });
        vp_school_moudle.setAdapter(mMoudleAdapter);

        // This container is the only view wired to mClickListener, which opens
        // SchoolAlbumsActivity.
        RelativeLayout rl_class_Photo_fifth = (RelativeLayout) view.findViewById(R.id.rl_class_Photo_fifth);
        rl_class_Photo_fifth.setOnClickListener(mClickListener);

        ll_header_top_bg = (LinearLayout) view.findViewById(R.id.ll_header_top_bg);
        // The top background stays hidden until setHeaderUI first receives a successful response.
        ll_header_top_bg.setVisibility(View.GONE);
        list_view.addHeaderView(view);
    }

    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header rows report a negative id through the list's header wrapping, so taps on them
            // are ignored. Otherwise the row id is cast directly to an index into newList.
            if (newList == null || newList.size() == 0 || id < 0) {
                return;
            }
            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
            SchoolPreviewNewListEntity newsJEntity = newList.get((int) id);
            intent.putExtra("newsId", newsJEntity.newsid);
            intent.putExtra("lastTime", newsJEntity.updatetime);
            // The item's module name is sent both as moduleName and as the detail screen's title.
            intent.putExtra("moduleName", newsJEntity.module);
            intent.putExtra("title", newsJEntity.module);
            intent.putExtra("sid", MainConfig.sid);
            intent.putExtra("num", newsJEntity.viewnum);
            intent.putExtra("fromOtherSchool", false);
            startActivity(intent);

        }
    };

    private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {

        // 下拉刷新
        @Override
        public void onRefresh() {
            // Pull-down reloads the whole screen (modules, albums and first news page) and also
            // asks RedDotController to refresh its dots.
            getData();
            RedDotController.getInstance().getRedDots();
        }

        // 上拉加载
        @Override
        public void onLoadMore() {
            int index = 0;
            // The offset is the number of items already held; with 20 items loaded, the next
            // request starts at 20.
            index += newList.size();
            getNewsListData(index);
        }

    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Page changes before any dots exist are ignored. Otherwise the dot at the new
            // position gets the selected drawable and every other dot the default one.
            if (ivIndicators == null || ivIndicators.size() == 0) {
                return;
            }
            indicatorIndex = position;
            for (int i = 0; i < ivIndicators.size(); i++) {
                if (indicatorIndex == i) {
                    ivIndicators.get(i).setBackgroundResource(R.drawable.icon_school_moudle_indicator_p);
                } else {
                    ivIndicators.get(i).setBackgroundResource(R.drawable.icon_school_moudle_indicator_d);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.rl_class_Photo_fifth:
                    intent = new Intent(getActivity(), SchoolAlbumsActivity.class);
                    startActivity(intent);

                    break;
            }
        }
    };

    @Override
    protected void initData() {

    }

    private void getData() {
        // The loading overlay is shown before the request. The callback drops the result if the
        // fragment is detached or cleared, then stops the list animations and hides the overlay. A
        // full entity goes to setHeaderUI and a ResultEntity has its message toasted. A null
        // result shows the full-page error tip only when no modules are on screen yet; otherwise
        // it shows a toast and leaves the existing content in place.
        rl_loading.setVisibility(View.VISIBLE);
        ModuleController.getInstance().getSchoolFragmentDataV3(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (sFragment == null) {
                    return;
                }
                onLoad();
                rl_loading.setVisibility(View.GONE);
                if (data != null) {
                    if (data instanceof SchoolFragmentEntityV3) {
                        SchoolFragmentEntityV3 entity = (SchoolFragmentEntityV3) data;
                        setHeaderUI(entity);
                    } else if (data instanceof ResultEntity) {
                        ToastUtil.showLongToast(((ResultEntity) data).getMessage());
                    }
                } else {
                    if (mMoudleAdapter == null || mMoudleAdapter.getCount() == 0 ) {
                        showTipsView(contextView, getResources().getString(R.string.network_or_server_error));
                    } else {
                        ToastUtil.showLongToast(R.string.network_or_server_error);
                    }
                }
            }
        });
    }

    private void getNewsListData(int index) {
        // The page size comes from the R.string.size resource, which must hold an integer;
        // Integer.valueOf throws NumberFormatException otherwise.
        int size = Integer.valueOf(getString(R.string.size));
        rl_loading.setVisibility(View.VISIBLE);
        ModuleController.getInstance().getSchoolNewsListV3(index, size, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (sFragment == null) {
                    return;
                }
                rl_loading.setVisibility(View.GONE);
                // The refresh and load animations stop only on a non-null result. Any non-news
                // response is read as a ResultEntity and its message toasted.
                if (data != null) {
                    onLoad();
                    if (data instanceof SchoolFragmentPreviewNews) {
                        SchoolFragmentPreviewNews news = (SchoolFragmentPreviewNews) data;
                        // New items are appended to the existing list and the whole list is handed
                        // back to the adapter. hasNext from this page decides whether pull-up
                        // loading stays enabled.
                        newList.addAll(news.list);
                        //是否允许上拉加载
                        if (news.hasNext) {
                            list_view.setPullLoadEnable(true);
                        } else {
                            list_view.setPullLoadEnable(false);
                        }

                        mNewListAdapter.setData(newList);
                    } else {
                        ToastUtil.showLongToast(((ResultEntity) data).getMessage());
                    }
                } else {
                    ToastUtil.showLongToast(R.string.network_or_server_error);
                }
            }
        });
    }

    private void setHeaderUI(SchoolFragmentEntityV3 entity) {
        List<ModuleEntity> modules = entity.modules;
        // Null or empty modules hide the module area and show the empty-data tip. Otherwise the
        // pager and dots are filled and the tip is hidden.
        if (modules == null || modules.isEmpty() ||  modules.size() <= 0) {
            rl_module_bg_all.setVisibility(View.GONE);
            rl_null_data_tip.setVisibility(View.VISIBLE);
        } else {
            setHeaderMoudleUI(modules);
            rl_module_bg_all.setVisibility(View.VISIBLE);
            rl_null_data_tip.setVisibility(View.GONE);
        }
        SchoolFragmentAlbumsEntity albums = entity.albums;
        // Missing albums or news leave whatever the previous load displayed. The update-time label
        // is shown only when the school album has at least one photo, because only the first
        // school photo sets its text.
        if (albums != null) {
            setReviewPhotosUI(albums);
            if (albums.school != null && albums.school.size() > 0) {
                tv_update_time.setVisibility(View.VISIBLE);
            } else {
                tv_update_time.setVisibility(View.GONE);
            }
        }
        SchoolFragmentPreviewNews newEntity = entity.news;
        if (newEntity != null) {
            setNewListUI(newEntity);
        }

        // The header's top background is revealed on the first successful load and stays visible
        // after that.
        if (ll_header_top_bg.getVisibility() == View.GONE) {
            ll_header_top_bg.setVisibility(View.VISIBLE);
        }
        rl_loading.setVisibility(View.GONE);
    }

    private void setNewListUI(SchoolFragmentPreviewNews entity) {

        //是否允许上拉加载
        if (entity.hasNext) {
            list_view.setPullLoadEnable(true);
        } else {
            list_view.setPullLoadEnable(false);
        }
        // newList now refers to the response's own list, so later load-more pages are appended to
        // that same object.
        newList = entity.list;

        mNewListAdapter.setData(newList);

    }

    private void setReviewPhotosUI(SchoolFragmentAlbumsEntity albums) {
        // All seven slots are first reset to the placeholder with no click handler, so slots left
        // without a photo in this response never keep a stale image or link.
        for (int j = 0; j < 3; j++) {
            ImageView imageView = schoolPhotoPreviewImg.get(j);
            imageView.setImageResource(R.drawable.icon_none_photo);
            imageView.setOnClickListener(null);
        }

        for (int j = 0; j < 4; j++) {
            ImageView imageView = classPhotoPreviewImg.get(j);
            imageView.setImageResource(R.drawable.icon_none_photo);
            imageView.setOnClickListener(null);
        }
        // Up to three school photos fill the slots in order; with five photos, only the first
        // three are shown. The first photo also sets the update-time label. Glide failures are
        // swallowed so one bad image does not stop the loop, and a tap opens ImagePagerActivity
        // with the full picture URL rather than the thumbnail.
        if (albums.school != null) {
            int i = 0;
            for (final SchoolFragmentPreviewPhotoEntity entity : albums.school) {
                if (i == 3) {
                    break;
                }
                if (i == 0) {
                    setPhotoUpDateTimeUi(entity);
                }

                ImageView imageView = schoolPhotoPreviewImg.get(i);

                if (isAdded() && getActivity() != null && imageView != null) {
                    try {
                        Glide.with(getActivity()).load(entity.thumb).error(R.drawable.icon_none_photo).centerCrop().into(imageView);
                    } catch (Exception e) {
                    }
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                            String[] photos = {entity.pic};
                            intent.putExtra("image_urls", photos);
                            startActivity(intent);
                        }
                    });
                }
                i++;
            }
        }

        // Up to four class photos fill the class slots in the same way. The return on the fifth
        // photo ends the method, and nothing follows the loop.
        if (albums.classes != null) {

            int j = 0;
            for (final SchoolFragmentPreviewPhotoEntity entity : albums.classes) {
                if (j == 4) {
                    return;
                }
                ImageView imageView = classPhotoPreviewImg.get(j);


                Glide.with(getActivity()).load(entity.thumb).error(R.drawable.icon_none_photo).centerCrop().into(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                        String[] photos = {entity.pic};
                        intent.putExtra("image_urls", photos);
                        startActivity(intent);
                    }
                });
                j++;
            }
        }
    }

    private void setPhotoUpDateTimeUi(SchoolFragmentPreviewPhotoEntity entity) {
        // dateline is in seconds and is scaled to milliseconds. A result of 0 gives the same-day
        // label, 1 the previous-day label, 2 to 6 an "N days ago" label (3 gives "3天前更新"), and
        // anything else, negatives included, a date formatted by DateUtil.formatTimeWeather.
        int time = DateUtil.timeToNowDay(entity.dateline * 1000L);
        if (time == 0) {
            tv_update_time.setText("今天更新");
        } else if (time == 1) {
            tv_update_time.setText("昨天更新");
        } else if (time >= 2 && time <= 6) {
            tv_update_time.setText(time + "天前更新");
        } else {
            tv_update_time.setText(DateUtil.formatTimeWeather(entity.dateline * 1000L) + "更新");
        }
    }

    private void setHeaderMoudleUI(List<ModuleEntity> list) {

        // The adapter and the dots are built from the same list, so the number of dots follows the
        // number of modules.
        mMoudleAdapter.setData(list);

        setIndicatorUI(list);

    }

    // 每页5个模块，每页一个指示点
    private void setIndicatorUI(List<ModuleEntity> list) {
        // Empty input returns before the old dots are removed, so they stay on screen.
        if (list == null || list.size() == 0)
            return;

        int size = list.size();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins are in pixels, 10 on each side.
        layoutParams.setMargins(10, 0, 10, 0);
        ivIndicators.clear();
        ll_moudle_indicator.removeAllViews();
        if (getActivity() != null) {
            // (size + 4) / 5 rounds size / 5 up: 11 modules give 15 / 5 = 3 dots, and 10 give 14 /
            // 5 = 2. Dots are created only while attached to an activity, but the old ones are
            // removed in either case.
            for (int j = 0; j < (size + 4) / 5; j++) {
                ImageView iv_point = new ImageView(getActivity());
                iv_point.setLayoutParams(layoutParams);

                if (j == indicatorIndex) {
                    iv_point.setBackgroundResource(R.drawable.icon_school_moudle_indicator_p);
                } else {
                    iv_point.setBackgroundResource(R.drawable.icon_school_moudle_indicator_d);
                }
                ivIndicators.add(iv_point);
                ll_moudle_indicator.addView(iv_point);
            }
        }
    }

    /**
     * Both fields hold NewBroadcastReceiver instances. dotReceiver is registered in onCreateView
     * and newReceiver through the handler path after the first visible load, so either may still
     * be null at destroy time.
     */
    private BroadcastReceiver newReceiver = null;
    private BroadcastReceiver dotReceiver = null;
    
    /**
     * Each call builds and registers a fresh receiver and stores it in newReceiver;
     * unregisterNewReceivers removes the receiver stored in the field.
     */
    private void registerNewReceivers() {
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction("ACTION_MODULE_CHANGED");
        orderFilter.addAction("REFRESH_SCHOOL_ALBUM");
        orderFilter.addAction("ADD_OR_DELETE_ALBUM");
        orderFilter.addAction("ACTION_AVATAR_CHANGED");
        orderFilter.addAction("ACTION_PHOTOS_CHANGED");
        orderFilter.addAction("ACTION_REFRESH");


        newReceiver = new NewBroadcastReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReceiver, orderFilter);
    }

    private void unregisterNewReceivers() {
        // The null checks cover a fragment destroyed before the visible-load path ever registered
        // newReceiver.
        if (newReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newReceiver);
        }
        if (dotReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dotReceiver);
        }
    }

    private void sendTabNewBroadcast() {
        Intent intent = new Intent("ACTION_TAB_NEW");
        boolean hasNew = systemSettingHasNew();
        // The flag is saved before ACTION_TAB_NEW is sent, so the stored value is already current
        // when the extra-less broadcast goes out.
        UserConfigDao.getInstance().setMeRed(hasNew);

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        unregisterNewReceivers();
        super.onDestroy();
    }

    private class NewBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Album, photo and refresh actions reload everything through getData. An avatar change
            // only calls setTitle, which is empty here. Every other registered action, that is
            // ACTION_MODULE_CHANGED and ACTION_UPDATE_SCHOOL, calls setTitle and then re-sends the
            // tab red-dot broadcast.
            if ("REFRESH_SCHOOL_ALBUM".equals(action)
                    || "ADD_OR_DELETE_ALBUM".equals(action)
                    || "ACTION_PHOTOS_CHANGED".equals(action)
                    || "ACTION_REFRESH".equals(action)) {
                getData();
            } else if ("ACTION_AVATAR_CHANGED".equals(action)) {
                setTitle();
            } else {
                setTitle();
                sendTabNewBroadcast();
            }
        }
    }

	private void startMyActivity(ModuleEntity entity) {
        // A null entity shows the please_wait toast. A non-empty newUrl takes precedence over the
        // type lookup and always opens WebViewActivity with type 11 and the title hidden. A
        // "?adduser" marker is stripped and "?" plus MainConfig.getAPI() appended, with the right
        // button hidden: "page?adduser" becomes "page?" followed by the API string. Without the
        // marker, a usage hit is recorded and the URL is passed unchanged.
        if (entity != null) {
            if (entity.newUrl != null && !entity.newUrl.equals("")) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                if (entity.newUrl.contains("?adduser")) {
                    String url = entity.newUrl.replace("?adduser","");
                    String u = url + "?" +  MainConfig.getAPI();
                    intent.putExtra("url", u);
                    intent.putExtra("type", 11);
                    intent.putExtra("hideRightButton", true);
                } else {
                    UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_OUTER_LINK);
                    intent.putExtra("url", entity.newUrl);
                    intent.putExtra("type", 11);
                }
                intent.putExtra("hideTitle", true);
                startActivity(intent);
            } else {
                // Otherwise the screen class is looked up by module type, and a type missing from
                // classHashMap does nothing. Later putExtra calls on "type" replace the module
                // type put just below with 11 or 9.
                Class activityClass = MainConfig.classHashMap.get(entity.type);

                if (activityClass != null) {
                    Intent intent = new Intent(getActivity(), activityClass);
                    intent.putExtra("title", entity.name);
                    intent.putExtra("sid", MainConfig.sid);
                    intent.putExtra("mid", entity.id);
                    intent.putExtra("type", entity.type);
                    intent.putExtra("moduleName", entity.name);

                    if (entity.type == MainConfig.KEY_SCHOOL_OUTER_LINK) {
                        // These two module ids always get "?" plus the API string appended to url.
                        // Other outer links follow the same "?adduser" rule as newUrl above.
                        if (entity.id == 53163 || entity.id == 53176) {
                            String u = entity.url + "?" + MainConfig.getAPI();
                            intent.putExtra("url", u);
                            intent.putExtra("type", 11);
                        } else {
                            if (entity.url.contains("?adduser")){
                                String url = entity.url.replace("?adduser","");
                                String u = url + "?" +  MainConfig.getAPI();
                                intent.putExtra("url", u);
                                intent.putExtra("type", 11);
                                intent.putExtra("hideRightButton", true);
                            } else {
                                UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_OUTER_LINK);
                                intent.putExtra("url", entity.url);
                                intent.putExtra("type", 11);
                            }
                        }
                    } else if (entity.type == MainConfig.KEY_HTML) {
                        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_HTML);
                        intent.putExtra("html", entity.html);
                    } else if (entity.type == MainConfig.KEY_HOT_INFORMATION) {
                        intent.putExtra("url", entity.url);
                        intent.putExtra("type", 9);
                    } else if (entity.type == MainConfig.KEY_ClassCircleActivity || entity.type == MainConfig.KEY_CircleActivity || entity.type == MainConfig.KEY_SCHOOL_CIRCLE) {
                        intent.putExtra("location", entity.type);
                    }
                    startActivity(intent);
                }
            }
        } else {
            ToastUtil.showShortToast(R.string.please_wait, false);
        }
    }

    /**
     * When the fragment has already been collected, the message is dropped. what 0 starts async
     * init, and any other value runs initData, getData and registerNewReceivers, in that order.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<SchoolFragmentV3> mActivity;

        private MyHandler(SchoolFragmentV3 activity) {
            mActivity = new WeakReference<SchoolFragmentV3>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SchoolFragmentV3 activity = mActivity.get();
            if (activity != null) {
                if (msg.what == VISIBLE_TO_USER) {
                    activity.initUIAsynchronous();
                } else {
                    activity.initData();
                    activity.getData();
                    activity.registerNewReceivers();
                }
            }
        }
    }

}
