/*
 * Lets a teacher write and send a comment on one student, in one of two modes picked by the "type"
 * intent extra: a single free-text box (INITIATIVE_COMMENT) or per-tag text fields fetched from
 * the server (PASSIVE_COMMENT). onCreate reads the extras and builds the views for the chosen
 * mode. In passive mode it also requests the tag list, whose callback fills the adapter through
 * setUI. The unsent text is kept as a JSON list of strings in UserConfigDao, keyed by
 * studentNumberId. That draft is read back on start and restore, written every 10 seconds, on
 * save-state and on destroy, and cleared once a send succeeds.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SendCommentEntity;
import com.belsatra.weixiao.model.jentity.SendCommentItemEntity;
import com.belsatra.weixiao.model.jentity.TeacherCommentEntity;
import com.belsatra.weixiao.model.jentity.TeacherSendSomeInviteEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.TeacherCommentAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TeacherCommentActivity extends BaseActivity {

    /**
     * Values of the "type" extra; initData falls back to 0, so an intent without it opens the
     * free-text mode.
     */
    public static final int INITIATIVE_COMMENT = 0;
    public static final int PASSIVE_COMMENT = 1;

    private RelativeLayout rl_loading;
    private LinearLayout ll_invite;
    private EditText et_invite;
    private ListView lv_list;
    private int type;
    private long cid;
    private long studentNumberId;
    private TeacherCommentAdapter adapter;
    private GrowthController controller;
    private List<String> dataList;
    private Dialog loadingDialog;
    /**
     * Reused for every send; send clears its contents first, so a retry after a failure does not
     * repeat items.
     */
    private SendCommentEntity sendCommentEntity;
    /**
     * Server reply for passive mode. Its tag list sets the fields the adapter shows and supplies
     * the tag ids and comment id that send uses.
     */
    private TeacherCommentEntity entity;
    /**
     * Gson type for a JSON array of strings, the format of both the stored draft and
     * adapter.getEditText().
     */
    private Type typeToken = new TypeToken<List<String>>() {
    }.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initUI needs type from initData, setInitUI needs the views, and getData's
        // callback uses the adapter made in setInitUI.
        initData();
        initUI();
        setInitUI();
        getData();
    }

    private void initData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        cid = intent.getLongExtra("cid", 0);
        studentNumberId = intent.getLongExtra("studentNumberId", 0);
        sendCommentEntity = new SendCommentEntity();
        sendCommentEntity.contents = new ArrayList<>();
        controller = new GrowthController();
        // Starts false so onDestroy keeps the draft; only a successful send in setData turns it
        // true.
        destroyClear = false;
    }

    private void initUI() {
        setContentView(R.layout.activity_teacher_comment);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the list, so scrolling and taps on its rows
                // still work.
                hideSoftKeyBoard(TeacherCommentActivity.this);
                return false;
            }
        });
        ll_invite = (LinearLayout) findViewById(R.id.ll_invite);
        et_invite = (EditText) findViewById(R.id.et_invite);
        if (type == INITIATIVE_COMMENT) {
            // Only the free-text mode tracks edits here; in passive mode the fields are read from
            // the adapter whenever setRightTitleBtn runs.
            et_invite.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    setRightTitleBtn();
                }
            });
        }
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);

        setTipsTextColor(R.color.text_note_color_v3);
    }

    /**
     * Enables send only when every field has text. Passive mode parses the adapter's JSON and
     * disables on the first empty entry, so ["good", ""] turns the button off; an empty list
     * leaves the loop idle and the button on.
     */
    public void setRightTitleBtn() {
        if (type == INITIATIVE_COMMENT) {
            if (StringUtil.isEmpty(et_invite.getText().toString())) {
                updateRightTextBtn(false);
                updateRightTextColor(R.color.v3_title_right_text_white_d);
            } else {
                updateRightTextBtn(true);
                updateRightTextColor(R.color.v3_title_right_text_white_p);
            }
        } else {
            String str = adapter.getEditText();
            List<String> list = (List<String>) JsonUtils.jsonToList(str, typeToken);
            for (String s : list) {
                if (StringUtil.isEmpty(s)) {
                    updateRightTextBtn(false);
                    updateRightTextColor(R.color.v3_title_right_text_white_d);
                    return;
                }
            }
            updateRightTextBtn(true);
            updateRightTextColor(R.color.v3_title_right_text_white_p);
        }
    }

    private void setInitUI() {
        if (type == INITIATIVE_COMMENT) {
            updateSubTitleTextBar("发表评价", "发送", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    send();
                }
            });
            lv_list.setVisibility(View.GONE);
            ll_invite.setVisibility(View.VISIBLE);
            rl_loading.setVisibility(View.GONE);

            // Restores an earlier unsent draft for this student; only its first entry is used in
            // this mode.
            String str = UserConfigDao.getInstance().getTeacherComment(studentNumberId);
            if (!StringUtil.isEmpty(str)) {
                dataList = (List<String>) JsonUtils.jsonToList(str, typeToken);
            }
            if (dataList != null && dataList.size() > 0) {
                et_invite.setText(dataList.get(0));
            }

            setRightTitleBtn();
            // Clears the stop flag and starts the 10 second autosave loop run by handler.
            destroy = false;
            handler.sendEmptyMessageDelayed(0, 10000);
        } else {
            // No send button yet; setUI adds it once the tag list has arrived.
            updateSubTitleBar("发表评价", -1, null);
            lv_list.setVisibility(View.VISIBLE);
            ll_invite.setVisibility(View.GONE);
            rl_loading.setVisibility(View.VISIBLE);

            adapter = new TeacherCommentAdapter(TeacherCommentActivity.this);
            lv_list.setAdapter(adapter);

            // The draft is only held here; setUI hands it to the adapter with the tags so saved
            // text returns to its fields.
            String str = UserConfigDao.getInstance().getTeacherComment(studentNumberId);
            if (!StringUtil.isEmpty(str)) {
                dataList = (List<String>) JsonUtils.jsonToList(str, typeToken);
            }
        }
    }

    private void getData() {
        if (type == PASSIVE_COMMENT) {
            // The callback returns early if the activity was destroyed, so no view is touched
            // after onDestroy.
            controller.getInviteList(studentNumberId, cid, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    if (destroy) return;
                    if (data instanceof TeacherCommentEntity) {
                        entity = (TeacherCommentEntity) data;
                        setUI();
                    } else if (data instanceof ResultEntity) {
                        ResultEntity resultEntity = (ResultEntity) data;
                        showTipsView(resultEntity.getMessage());
                    } else {
                        showTipsView(getString(R.string.network_or_server_error));
                    }
                    // The loading overlay is hidden whatever the reply was.
                    rl_loading.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Runs after a tag fetch. With tags it fills the list, starts autosave and shows the send
     * button; without them only a tip is shown, with no send button and no autosave.
     */
    private void setUI() {
        if (entity != null && entity.tag != null) {
            adapter.setList(entity.tag, dataList);
            adapter.notifyDataSetChanged();
            destroy = false;
            handler.sendEmptyMessageDelayed(0, 10000);
            updateSubTitleTextBar("发表评价", "发送", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    send();
                }
            });
            setRightTitleBtn();
            hideTipsView();
        } else {
            showTipsView("暂无评论项目");
        }
    }

    /**
     * Both modes call sendSomeInvite with the same student and cid. The third argument is 1 for
     * free text and 2 for tagged comments, and the fourth is 0 or entity.id.
     */
    private void send() {
        hideSoftKeyBoard(this);
        loadingDialog.show();
        sendCommentEntity.contents.clear();
        if (type == INITIATIVE_COMMENT) {
            SendCommentItemEntity sendCommentItemEntity = new SendCommentItemEntity();
            // Free text has no tag, so tag id 0 is sent.
            sendCommentItemEntity.tagId = 0;
            sendCommentItemEntity.text = et_invite.getText().toString();
            sendCommentEntity.contents.add(sendCommentItemEntity);

            String json = JsonUtils.toJson(sendCommentEntity);
            controller.sendSomeInvite(studentNumberId, cid, 1L, 0L, json, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    setData(data);
                }
            });
        } else {
            String str = adapter.getEditText();
            List<String> list = (List<String>) JsonUtils.jsonToList(str, typeToken);
            // Strings are paired with tags by position: the i-th text goes with entity.tag.get(i),
            // so the adapter's list must follow tag order and be no longer than the tag list.
            int i = 0;
            for (String s : list) {
                SendCommentItemEntity sendCommentItemEntity = new SendCommentItemEntity();
                sendCommentItemEntity.tagId = entity.tag.get(i).tag_id;
                sendCommentItemEntity.text = s;
                sendCommentEntity.contents.add(sendCommentItemEntity);
                i++;
            }

            String json = JsonUtils.toJson(sendCommentEntity);
            controller.sendSomeInvite(studentNumberId, cid, 2L, entity.id, json, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    setData(data);
                }
            });
        }
    }

    /**
     * On success it marks the draft for deletion, sends ACTION_GROWTH_FRAGMENT_DATA_CHANGE through
     * the local broadcast manager and sets RESULT_OK before the result dialog. On failure it
     * closes the loading dialog, shows the server message or a generic error, and keeps the draft
     * for another try.
     */
    private void setData(Object data) {
        if (data instanceof TeacherSendSomeInviteEntity) {
            TeacherSendSomeInviteEntity entity = (TeacherSendSomeInviteEntity) data;
            destroyClear = true;
            Intent intent = new Intent("ACTION_GROWTH_FRAGMENT_DATA_CHANGE");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            setResult(RESULT_OK);
            if (entity.diamond) {
                // isFirst is passed on as true only when it equals 1.
                CustomDialog.resultOkTeacherComment(loadingDialog, this, entity.isFirst == 1);
            } else {
                CustomDialog.resultOk(loadingDialog, entity.message, this);
            }
        } else if (data instanceof ResultEntity) {
            ResultEntity resultEntity = (ResultEntity) data;
            loadingDialog.dismiss();
            ToastUtil.showShortToast(resultEntity.getMessage());
        } else {
            loadingDialog.dismiss();
            ToastUtil.showShortToast(R.string.network_or_server_error);
        }
    }

    /**
     * The draft goes to UserConfigDao, not into outState; onRestoreInstanceState reads it back
     * from there. Passive mode writes only once tags have loaded.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (type == INITIATIVE_COMMENT) {
            // An empty box is still stored as a one-item list holding an empty string, not as an
            // empty string.
            String str = "";
            dataList = new ArrayList<>();
            dataList.add(et_invite.getText().toString());
            if (dataList != null && dataList.size() > 0) {
                str = JsonUtils.toJson(dataList);
            }
            UserConfigDao.getInstance().setTeacherComment(studentNumberId, str);
        } else if (entity != null && entity.tag != null) {
            UserConfigDao.getInstance().setTeacherComment(studentNumberId, adapter.getEditText());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // In passive mode the draft is applied only if tags are already loaded; otherwise setUI
        // applies dataList when they arrive.
        String str = UserConfigDao.getInstance().getTeacherComment(studentNumberId);
        if (!StringUtil.isEmpty(str)) {
            dataList = (List<String>) JsonUtils.jsonToList(str, typeToken);
        }
        if (type == INITIATIVE_COMMENT) {
            if (dataList != null && dataList.size() > 0) {
                et_invite.setText(dataList.get(0));
            }
        } else if (entity != null && entity.tag != null) {
            adapter.setList(entity.tag, dataList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set by onDestroy to stop autosave: the handler reschedules itself only while this is false.
     */
    private boolean destroy = false;
    /**
     * True after a successful send; makes onDestroy clear the stored draft instead of saving it.
     */
    private boolean destroyClear = false;
    // Saves the unsent comment draft every 10 seconds until the activity is destroyed
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (!destroy) {
                if (type == INITIATIVE_COMMENT) {
                    String str = "";
                    dataList = new ArrayList<>();
                    dataList.add(et_invite.getText().toString());
                    if (dataList != null && dataList.size() > 0) {
                        str = JsonUtils.toJson(dataList);
                    }
                    UserConfigDao.getInstance().setTeacherComment(studentNumberId, str);
                } else {
                    // Passive autosave is only started from setUI, after the adapter has its tags.
                    UserConfigDao.getInstance().setTeacherComment(studentNumberId, adapter.getEditText());
                }
                handler.sendEmptyMessageDelayed(0, 10000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller = null;
        destroy = true;
        if (destroyClear) {
            UserConfigDao.getInstance().setTeacherComment(studentNumberId, "");
        } else {
            if (type == INITIATIVE_COMMENT) {
                String str = "";
                dataList = new ArrayList<>();
                dataList.add(et_invite.getText().toString());
                if (dataList != null && dataList.size() > 0) {
                    str = JsonUtils.toJson(dataList);
                }
                UserConfigDao.getInstance().setTeacherComment(studentNumberId, str);
            } else if (entity != null && entity.tag != null) {
                UserConfigDao.getInstance().setTeacherComment(studentNumberId, adapter.getEditText());
            }
        }
        hideSoftKeyBoard(this);
    }
}
