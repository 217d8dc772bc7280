/*
 * Runs a keyword search for videos and lists the hits. Tapping a hit fetches that video's details
 * and then opens a player, or shows a dialog if the video is deleted. The first keyword comes from
 * the launching intent and is searched at once when the network check passes. Later searches start
 * from the keyboard's send or enter key, or from the text button beside the field. Each search
 * calls PigController.getMileSearch, parses the JSON into SearchListBean, stores the hits in mBeen
 * and builds a new SearchListAdapter over them. The button switches between 取消, which closes the
 * screen, and 完成, which searches, as the field's text changes.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.PigController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.NetWorkUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.fragment.main.weike.bean.SearchListBean;
import com.belsatra.weixiao.view.fragment.main.weike.bean.VIdeoDetailBean;

import java.util.List;

/**
 * The activity handles row clicks itself and registers as the list's item listener at the end of
 * onCreate.
 */
public class SearchActivity extends BaseActivity
        implements AdapterView.OnItemClickListener {

    private EditText search_view;
    private TextView tv;
    /**
     * Keyword from the intent's "search" extra. Only the first query uses it; later queries read
     * the field's current text.
     */
    private String search;
    private ListView lv;
    /**
     * Holds the hits from the latest accepted search. onItemClick indexes it by row position,
     * which matches the list because each adapter is built over this same list object.
     */
    private List<SearchListBean.MessageBean> mBeen;
    private ImageView no_video_list;
    private TextView btn_retry,tv_no_lesson;
    /**
     * Shown together with btn_retry only in the offline branch of onCreate.
     */
    private ImageView iv_weike_error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        search_view = (EditText) findViewById(R.id.search_view);
        Intent intent = getIntent();
        // getStringExtra gives null when the extra is absent, and setText then shows an empty
        // field.
        search = intent.getStringExtra("search");
        search_view.setText(search);
         // tv is the text button beside the field. Its label and click listener are replaced many
         // times below.
         tv = (TextView) findViewById(R.id.tv_search_or_cancle);
        tv_no_lesson = (TextView) findViewById(R.id.tv_no_lesson);
        lv = (ListView) findViewById(R.id.lv_search);
        no_video_list = (ImageView) findViewById(R.id.no_video_list);
        btn_retry = (TextView) findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // recreate() rebuilds the activity, so onCreate runs the network check and the
                // first search again with the same intent.
                recreate();
            }
        });
        iv_weike_error = (ImageView) findViewById(R.id.iv_no_net);
        search_view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 4 is EditorInfo.IME_ACTION_SEND and key code 66 is
                // KeyEvent.KEYCODE_ENTER; a null event is checked because soft keyboards often
                // deliver the action with no key event.
                if (
                        actionId == 4
                                ||
                                (event != null && event.getKeyCode() == 66)) {
                    // The label becomes 取消 before the request, but the button's click action is
                    // left as it was.
                    tv.setText("取消");
                    // Searches the field's current text, not the intent keyword.
                    PigController.getInstance().getMileSearch(search_view.getText().toString(), new SimpleCallback() {
                        @Override
                        public void onCallback(Object data) {
                            if (data != null) {
                                SearchListBean historyBean = JsonUtils.jsonToBean(data.toString(), SearchListBean.class);
                                // If the result flag is false, nothing on screen changes and mBeen
                                // keeps the previous hits.
                                if (historyBean != null && historyBean.isResult()) {
                                    mBeen = historyBean.getMessage();
                                    // A null hit list and an empty one are handled the same way.
                                    if (mBeen!=null&&mBeen.size()!=0) {
                                        no_video_list.setVisibility(View.GONE);
                                        tv_no_lesson.setVisibility(View.GONE);
                                        lv.setVisibility(View.VISIBLE);
                                        SearchListAdapter adapter = new SearchListAdapter(SearchActivity.this, mBeen);
                                        lv.setAdapter(adapter);
                                    } else {
                                        // With no hits, the list and both no-result views are all
                                        // hidden, leaving the area below the field blank.
                                        no_video_list.setVisibility(View.GONE);
                                        tv_no_lesson.setVisibility(View.GONE);
                                        lv.setVisibility(View.GONE);

                                    }
                                }
                            } else {
                                // A null response is the only case that produces a message to the
                                // user, and it is treated as a network failure.
                                Toast.makeText(SearchActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Returning true consumes the action, so the editor does not handle it
                    // further.
                    return true;
                }
                return false;
            }
        });
        // The network check happens at creation; without a connection none of the search
        // listeners are attached, only the error image and retry text are shown and the button
        // closes the screen. A tap on the retry text creates the screen again.
        if (NetWorkUtil.checkNet(this)) {
            // The first query uses the intent keyword. It is sent before any listener below is
            // set, and its result arrives later through the callback.
            PigController.getInstance().getMileSearch(search, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    if (data != null) {
                        SearchListBean historyBean = JsonUtils.jsonToBean(data.toString(), SearchListBean.class);
                        if (historyBean != null) {
                            // Here mBeen is replaced before the result flag is read, so it takes
                            // the message list even when result is false.
                            mBeen = historyBean.getMessage();
                            if (historyBean.isResult()) {
                                if (mBeen != null && mBeen.size() != 0) {
                                    no_video_list.setVisibility(View.GONE);
                                    tv_no_lesson.setVisibility(View.GONE);
                                    lv.setVisibility(View.VISIBLE);
                                    SearchListAdapter adapter = new SearchListAdapter(SearchActivity.this, mBeen);
                                    lv.setAdapter(adapter);
                                } else {
                                    no_video_list.setVisibility(View.GONE);
                                    tv_no_lesson.setVisibility(View.GONE);
                                    lv.setVisibility(View.GONE);

                                }
                            }
                        }
                    } else {
                        Toast.makeText(SearchActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // By default the button closes the screen. The block below replaces this action when
            // the field already holds text.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
                // Checked only once, at startup, against the text filled in from the intent.
                if (search_view.getText().length() > 0) {
                    tv.setText("完成");
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The label is set to 取消 first, so the check further down finds it.
                            // After this search, the next tap closes the screen instead of
                            // searching again.
                            tv.setText("取消");
                            // The list is made visible before the reply arrives. The callback
                            // hides it again if there are no hits.
                            lv.setVisibility(View.VISIBLE);
                            PigController.getInstance().getMileSearch(search_view.getText().toString(), new SimpleCallback() {
                                @Override
                                public void onCallback(Object data) {
                                    if (data != null) {
                                        SearchListBean historyBean = JsonUtils.jsonToBean(data.toString(), SearchListBean.class);
                                        if (historyBean != null && historyBean.isResult()) {
                                            mBeen = historyBean.getMessage();
                                            if (mBeen!=null&&mBeen.size()!=0) {
                                                no_video_list.setVisibility(View.GONE);
                                                tv_no_lesson.setVisibility(View.GONE);
                                                lv.setVisibility(View.VISIBLE);
                                                SearchListAdapter adapter = new SearchListAdapter(SearchActivity.this, mBeen);
                                                lv.setAdapter(adapter);
                                            } else {
                                                no_video_list.setVisibility(View.GONE);
                                                tv_no_lesson.setVisibility(View.GONE);
                                                lv.setVisibility(View.GONE);

                                            }
                                        }
                                    } else {
                                        Toast.makeText(SearchActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // toggleSoftInput flips the keyboard's current state, so a keyboard
                            // that is showing for the field is hidden.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            if (tv.getText().toString().equals("取消")) {
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        finish();
                                    }
                                });
                            }
                        }
                    });
                }
            // Keeps the button's label and action in step with the field, and sets up keyboard
            // search again after each non-empty change.
            search_view.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // start is the offset where the edit begins. Any edit after the first
                    // character, such as typing a third letter at offset 2, sets the label to 完成.
                    if (start > 0) {
                        tv.setText("完成");
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty field turns the button back into a close button and hides both
                    // no-result views. The list's own visibility is not changed.
                    if (s.length() == 0) {
                        tv.setText("取消");
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                        no_video_list.setVisibility(View.GONE);
                        tv_no_lesson.setVisibility(View.GONE);
                    } else {
                        // Each non-empty change installs a new editor-action listener. It replaces
                        // the one from onCreate, since a TextView keeps only one, and runs the
                        // same search.
                        search_view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                if (
                                        actionId == 4
                                                ||
                                                (event != null && event.getKeyCode() == 66)) {
                                    tv.setText("取消");
                                    PigController.getInstance().getMileSearch(search_view.getText().toString(), new SimpleCallback() {
                                        @Override
                                        public void onCallback(Object data) {
                                            if (data != null) {
                                                SearchListBean historyBean = JsonUtils.jsonToBean(data.toString(), SearchListBean.class);
                                                if (historyBean != null && historyBean.isResult()) {
                                                    mBeen = historyBean.getMessage();
                                                    if (mBeen!=null&&mBeen.size()!=0) {
                                                        no_video_list.setVisibility(View.GONE);
                                                        tv_no_lesson.setVisibility(View.GONE);
                                                        lv.setVisibility(View.VISIBLE);
                                                        SearchListAdapter adapter = new SearchListAdapter(SearchActivity.this, mBeen);
                                                        lv.setAdapter(adapter);
                                                    } else {
                                                        no_video_list.setVisibility(View.GONE);
                                                        tv_no_lesson.setVisibility(View.GONE);
                                                        lv.setVisibility(View.GONE);

                                                    }
                                                }
                                            } else {
                                                Toast.makeText(SearchActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    return true;
                                }
                                return false;
                            }
                        });
                        // Each non-empty edit resets the button to 完成 with a search action,
                        // replacing the close action set after an earlier search.
                        tv.setText("完成");
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tv.setText("取消");
                                lv.setVisibility(View.VISIBLE);
                                PigController.getInstance().getMileSearch(search_view.getText().toString(), new SimpleCallback() {
                                    @Override
                                    public void onCallback(Object data) {
                                        if (data != null) {
                                            // Logs the raw response at error level before parsing.
                                            Log.e("SEARCHSSSS", "onCallback: " + data.toString());
                                            SearchListBean historyBean = JsonUtils.jsonToBean(data.toString(), SearchListBean.class);
                                            if (historyBean != null && historyBean.isResult()) {
                                                mBeen = historyBean.getMessage();
                                                if (mBeen!=null&&mBeen.size()!=0) {
                                                    no_video_list.setVisibility(View.GONE);
                                                    tv_no_lesson.setVisibility(View.GONE);
                                                    lv.setVisibility(View.VISIBLE);
                                                    SearchListAdapter adapter = new SearchListAdapter(SearchActivity.this, mBeen);
                                                    lv.setAdapter(adapter);
                                                } else {

                                                    no_video_list.setVisibility(View.GONE);
                                                    tv_no_lesson.setVisibility(View.GONE);
                                                    lv.setVisibility(View.GONE);

                                                }
                                            }
                                        }else{
                                            Toast.makeText(SearchActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                // This holds because the label was set to 取消 at the start of this
                                // handler. The button therefore closes the screen on the next tap,
                                // unless the text changes again first.
                                if (tv.getText().toString().equals("取消")){
                                    tv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            finish();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
            // Requests the keyboard as soon as the screen opens. This happens only when the
            // network check passed.
            showSoftInputFromWindow(this, search_view);
        } else {
            // In the offline layout only the error image and the retry text stay visible.
            lv.setVisibility(View.GONE);
            no_video_list.setVisibility(View.GONE);
            tv_no_lesson.setVisibility(View.GONE);
            iv_weike_error.setVisibility(View.VISIBLE);
            btn_retry.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        // Set in both branches. Rows appear only after an adapter is set from a search that
        // returned hits.
        lv.setOnItemClickListener(this);
    }

    /**
     * Gives the field focus and sets the window's soft-input mode to always visible, so the
     * keyboard is shown for this window.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mBeen directly, so mBeen must be the list behind the current adapter.
        // The detail request takes the hit's id and mid.
        PigController.getInstance().getVideoDetail(mBeen.get(position).getId(),mBeen.get(position).getMid(), new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data!=null){
                    VIdeoDetailBean vIdeoDetailBean = JsonUtils.jsonToBean(data.toString(),
                            VIdeoDetailBean.class);
                    // A missing bean or message ends the tap silently, with no toast.
                    if (vIdeoDetailBean == null || vIdeoDetailBean.getMessage() == null) {
                        return;
                    }
                    // A non-empty id means the video still exists. Its URL, id and name are passed
                    // to PlayVideoActivity as the extras videoUrl, vid and name.
                    if (!TextUtils.isEmpty(vIdeoDetailBean.getMessage().getId())){
                        Intent intent = new Intent(SearchActivity.this,PlayVideoActivity.class);
                        intent.putExtra("videoUrl",vIdeoDetailBean.getMessage().getVideo_url());
                        intent.putExtra("vid",vIdeoDetailBean.getMessage().getId());
                        intent.putExtra("name",vIdeoDetailBean.getMessage().getName());
                        startActivity(intent);
                    }else{
                        // An empty id is treated as a deleted video and reported in a dialog with
                        // a single confirm label.
                        String title = "该视频已删除";
                        String ok = "确定";
                        CustomDialog.createCustomDialogCommon(SearchActivity.this, title, ok, null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only a button callback whose which equals 12345 refreshes the
                                // results. The dialog is dismissed only inside this branch.
                                if (which == 12345) {
                                    // Repeats the search with the field's current text, so the
                                    // list is rebuilt from the new response.
                                    PigController.getInstance().getMileSearch(search_view.getText().toString(), new SimpleCallback() {
                                        @Override
                                        public void onCallback(Object data) {
                                            if (data != null) {
                                                SearchListBean historyBean = JsonUtils.jsonToBean(data.toString(), SearchListBean.class);
                                                if (historyBean != null && historyBean.isResult()) {
                                                    mBeen = historyBean.getMessage();
                                                    if (mBeen!=null&&mBeen.size()!=0) {
                                                        no_video_list.setVisibility(View.GONE);
                                                        tv_no_lesson.setVisibility(View.GONE);
                                                        lv.setVisibility(View.VISIBLE);
                                                        SearchListAdapter adapter = new SearchListAdapter(SearchActivity.this, mBeen);
                                                        lv.setAdapter(adapter);
                                                    } else {
                                                        no_video_list.setVisibility(View.GONE);
                                                        tv_no_lesson.setVisibility(View.GONE);
                                                        lv.setVisibility(View.GONE);

                                                    }
                                                }
                                            } else {
                                                Toast.makeText(SearchActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                        // Unlike the button handlers, this code does not set the
                                        // label. The close action is installed only if the button
                                        // already reads 取消.
                                        if (tv.getText().toString().equals("取消")) {
                                            tv.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    finish();
                                                }
                                            });
                                        }
                                    dialog.dismiss();
                                }
                            }
                        }).show();
                    }
                }
            }
        });
    }
}
