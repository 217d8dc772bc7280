/*
 * Searches schools by keyword and pages through the results in a pull-to-load list. The header row
 * holds the search field and button, and both the keyboard's search action and the button call
 * search(), which loads from offset 0. Loading more passes the current list size as the offset,
 * and handleResultData either replaces the list and adapter or appends to them. Tapping a result
 * opens OtherSchoolNewsActivity with the school's name, id and favorite flag.
 */
package com.belsatra.weixiao.view.activity.school2school;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.OtherSchoolNewsController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.OtherSchoolEntity;
import com.belsatra.weixiao.model.jentity.OtherSchoolSearchEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.OtherSchoolChooseAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SchoolContactSearchActivity extends BaseActivity {

    private XListView xListView;
    private RelativeLayout rl_loading;
    private OtherSchoolNewsController controller;
    private OtherSchoolChooseAdapter adapter;
    private View view;
    private ImageView imageView;
    /**
     * Accumulated results across pages; null until the first successful response.
     */
    private ArrayList<OtherSchoolEntity> list;
    private OtherSchoolSearchEntity entity;
    private EditText editText;
    /**
     * Last submitted keyword; onLoadMore reuses it so later pages match the first.
     */
    private String keyword;
    private Dialog loadingDialog;
    /**
     * Region filter read from the "rid" intent extra on every request, 0 when absent.
     */
    private int rid;

    //listener
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            search();
        }
    };
    private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // The second argument is the number of items already loaded, not a page number. After
            // a first page of 20 items, the next request passes 20.
            int index = 0;
            if (list != null) {
                index = list.size();
            }
            getDate(keyword, index);
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Returns early for a negative id or before any results have loaded.
            if (list == null || id < 0) {
                return;
            }
            int rid = (int) id;
            Intent intent = new Intent(SchoolContactSearchActivity.this, OtherSchoolNewsActivity.class);
            intent.putExtra("title", list.get(rid).name);
            intent.putExtra("sid", list.get(rid).sid + "");
            intent.putExtra("favorite", list.get(rid).favorite);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化UI
        initUI();
        initHeaderView();
    }

    private void initUI() {
        setContentView(R.layout.activity_school_contact_search);

        controller = new OtherSchoolNewsController();
        xListView = (XListView) findViewById(R.id.xlv_school);
        xListView.setXListViewListener(ixListViewListener);
        xListView.setOnItemClickListener(onItemClickListener);
        // Loading more stays off until a response reports hasNext, and refresh is never enabled.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        xListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyBoard(SchoolContactSearchActivity.this);
                // Returning false lets the list still handle the touch after the keyboard is
                // hidden.
                return false;
            }
        });
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // The search screen never shows the full-screen loading view; it uses loadingDialog
        // instead.
        rl_loading.setVisibility(View.GONE);
        String title = getIntent().getStringExtra("title");
        updateSubTitleBar(title, -1, null);
    }

    private void initHeaderView() {
        view = LayoutInflater.from(this).inflate(R.layout.header_school_contact_search, null);
        editText = (EditText)view.findViewById(R.id.et_school_search);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Focus goes to the search field as soon as the header is built.
        editText.requestFocus();
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isDone = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(SchoolContactSearchActivity.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        search();
                    }
                    // The search action is consumed even when the input method is inactive and no
                    // search runs.
                    isDone = true;
                }
                return isDone;
            }
        });
        imageView = (ImageView)view.findViewById(R.id.iv_school_search_btn);
        imageView.setOnClickListener(listener);
        xListView.addHeaderView(view);
        // Setting a null adapter leaves the list showing only the header until the first results
        // arrive.
        xListView.setAdapter(null);
    }

    private void search() {
        // An empty field only shows a prompt toast, and no request is sent.
        if (!TextUtils.isEmpty(editText.getText())) {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            keyword = editText.getText().toString();
            // A new search always starts at offset 0, so handleResultData replaces the old
            // results.
            getDate(keyword, 0);
        } else {
            ToastUtil.showShortToast("请输入关键字");
        }
    }

    private void getDate(final String keyword, final int page) {
        rid = getIntent().getIntExtra("rid", 0);

        // Created once on first request and reused for later pages.
        if (loadingDialog == null) {
            loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        }
        loadingDialog.show();
        // Page size comes from the string resource R.string.size, parsed as an int; a non-numeric
        // value would throw here.
        final int size = Integer.valueOf(getString(R.string.size));
        controller.getOtherSchools(keyword, page, size, rid, new SimpleCallback() {

            @Override
            public void onCallback(Object object) {
                handleResultData(page, size, object);
            }
        });
    }

    /**
     * Runs for every response. The dialog is dismissed first, and onLoaded always runs at the end,
     * so the list's loading footer stops on errors too.
     */
    private void handleResultData(int page, int size, Object object) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (object instanceof ResultEntity) {
            ResultEntity entity = (ResultEntity) object;
            showTipsView(entity.getMessage());
        } else if (object instanceof OtherSchoolSearchEntity) {
            entity = (OtherSchoolSearchEntity) object;
            ArrayList<OtherSchoolEntity> list = entity.list;
            // Offset 0 or no earlier list starts fresh with a new adapter, while a later page is
            // appended and the same adapter is updated.
            if (page == 0 || this.list == null) {
                this.list = list;
                adapter = new OtherSchoolChooseAdapter(this, this.list);
                xListView.setAdapter(adapter);
            } else if (list != null) {
                this.list.addAll(list);
                adapter.setList(this.list);
            }
            // hasNext from the server decides whether pull-to-load stays available.
            xListView.setPullLoadEnable(entity.hasNext);
            // A missing list in a search entity is treated as a network or server error, and an
            // empty result shows the no-matching-schools toast.
            if (list == null) {
                ToastUtil.showShortToast("网络异常或服务器异常");
            } else {
                if (adapter.getCount() == 0) {
                    ToastUtil.showShortToast("没有相关学校");
                }
            }
        } else {
            ToastUtil.showShortToast("网络异常或服务器异常");
        }
        onLoaded();
    }

    private void onLoaded() {
        xListView.stopRefresh();
        xListView.stopLoadMore();

        // 设置更新时间
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        xListView.setRefreshTime(time);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus() can return null when no view has focus, in which case nothing is hidden.
        View focus = getCurrentFocus();
        if (focus != null) {
            im.hideSoftInputFromWindow(focus.getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the controller reference after the base class is destroyed.
        controller = null;
    }

}
