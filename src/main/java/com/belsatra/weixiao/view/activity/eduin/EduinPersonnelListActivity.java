/*
 * Loads the inspector contact list through EduinController, gives each person a pinyin initial
 * letter, sorts them and shows them in an XListView with a letter side bar and a name search box.
 * getData runs on create and on every pull-to-refresh, and its callback replaces contactPersons
 * and lets setUI build a fresh SortAdapter. The text watcher filters contactPersons into
 * newContactPersons and sets isCheck. The item click handler reads isCheck to pick which of the
 * two lists the clicked row indexes. A tap opens EduinChooseSchoolActivity with that person's uid,
 * name and schools, plus the type extra this screen was started with.
 */
package com.belsatra.weixiao.view.activity.eduin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.eduin.EduinController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ContactPersonEntity;
import com.belsatra.weixiao.model.jentity.EduinContactListEntity;
import com.belsatra.weixiao.model.jentity.EduinSchoolEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;
import com.belsatra.weixiao.view.customview.sortlistview.CharacterParser;
import com.belsatra.weixiao.view.customview.sortlistview.PinyinComparator;
import com.belsatra.weixiao.view.customview.sortlistview.SideBar;
import com.belsatra.weixiao.view.customview.sortlistview.SortAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 督学人员列表
 */
public class EduinPersonnelListActivity extends BaseActivity {

    /************************************ 界面变量 **************************************/
    private XListView lv_users;
    private RelativeLayout rl_loading;
    private EditText editText;

    // 汉字转换成拼音的类
    private CharacterParser characterParser;

    // 根据拼音来排列ListView里面的数据类
    private PinyinComparator pinyinComparator;

    private SideBar sideBar;
    private SortAdapter sortAdapter;

    /**
     * True while the search box holds text and the adapter shows newContactPersons; false while it
     * shows the full contactPersons list.
     */
    public boolean isCheck = false;
    /************************************ 数据变量 **************************************/

    private List<ContactPersonEntity> contactPersons = new ArrayList<ContactPersonEntity>();
    /**
     * Rebuilt as a new list on each non-empty search change; it holds the same entity objects as
     * contactPersons, not copies made here.
     */
    private List<ContactPersonEntity> newContactPersons = new ArrayList<ContactPersonEntity>();

    private String title;
    /**
     * Read from the launching intent with a default of 0 and only forwarded to
     * EduinChooseSchoolActivity.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must come first because initView reads title for the sub title bar. getData
        // comes last because its callback uses lv_users and rl_loading.
        initData();

        initView();

        getData();

    }

    private void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        type = intent.getIntExtra("type", 0);

        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();
    }

    private void initView() {
        setContentView(R.layout.activity_eduin_personnel_list);
        updateSubTitleBar(title, -1, null);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        editText = (EditText) findViewById(R.id.edit_text);
        lv_users = (XListView) findViewById(R.id.eduin_list);
        lv_users.setPullLoadEnable(false);
        lv_users.setPullRefreshEnable(true);
        lv_users.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not the position, is cast to an int and used as the index into
                // whichever list isCheck says the adapter currently holds.
                long uid = 0;
                String name = null;
                if (isCheck) {
                    uid = newContactPersons.get((int) id).getUid();
                    name = newContactPersons.get((int) id).getName();
                } else {
                    uid = contactPersons.get((int) id).getUid();
                    name = contactPersons.get((int) id).getName();
                }
                String title = "督导学校";
                // The schools come from the same list and index as the uid and name above, so all
                // three describe one person.
                ArrayList<EduinSchoolEntity> schoolEntities = (isCheck ? newContactPersons : contactPersons).get((int) id).getSchools();
                Intent intent = new Intent(EduinPersonnelListActivity.this, EduinChooseSchoolActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("title", title);
                intent.putExtra("name", name);
                intent.putExtra("type", type);
                intent.putExtra("list", schoolEntities);
                startActivity(intent);
            }
        });
        lv_users.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        sideBar = (SideBar) findViewById(R.id.sidebar);
        TextView dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // contactPersons starts empty and sortAdapter is only created in setUI, so this
                // guard stops side bar touches before the first successful load.
                if (contactPersons.size() == 0) {
                    return;
                }
                // The first character of the touched letter is looked up in the adapter. A result
                // of -1 means no entry has that letter, and the list does not scroll.
                int position = sortAdapter.getPositionForSection(s.charAt(0));

                if (position != -1) {
                    lv_users.setSelection(position);
                }
            }
        });
        editText.addTextChangedListener(textWatcher);
    }

    private void getData() {
        // The callback tells outcomes apart by type: EduinContactListEntity is the list,
        // ResultEntity carries a server message to show, and anything else is treated as a network
        // error. Each branch hides the loading overlay.
        EduinController.getInstance().getEduinUserList(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data instanceof EduinContactListEntity) {
                    // 成功获得数据
                    EduinContactListEntity entity = (EduinContactListEntity) data;
                    // Replaces the list reference outright; setUI clears isCheck, so taps index
                    // the new list until the search text changes.
                    contactPersons = entity.message;
                    setUI();
                    rl_loading.setVisibility(View.GONE);
                } else if (data instanceof ResultEntity) {
                    ResultEntity resultEntity = (ResultEntity) data;
                    showTipsView(resultEntity.getMessage());
                    rl_loading.setVisibility(View.GONE);
                } else {
                    // 出错啦
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                    rl_loading.setVisibility(View.GONE);
                }
                // Runs after all three branches, so a refresh that fails still stops the
                // pull-to-refresh animation.
                onLoad();
            }
        });
    }

    private void setUI() {
        // Showing the tip does not return early; a missing list is replaced with an empty one so
        // the code below still runs.
        if (contactPersons == null || contactPersons.isEmpty()) {
            showTipsView("暂无相关数据");
            if (contactPersons == null) {
                contactPersons = new ArrayList<ContactPersonEntity>();
            }
        }

        for (ContactPersonEntity contact : contactPersons) {
            // Entries already marked "@" keep that letter. Others take the uppercased first letter
            // of their pinyin, so pinyin starting "zhang" gives "Z". Empty pinyin, or pinyin
            // starting with anything outside A to Z such as a digit, gives "#".
            if (!"@".equals(contact.sortLetters)) {
                String pinyin = characterParser.getSelling(contact.getName());
                if (StringUtil.isEmpty(pinyin)) {
                    contact.sortLetters = "#";
                } else {
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    if (sortString.matches("[A-Z]")) {
                        contact.sortLetters = sortString.toUpperCase();
                    } else {
                        contact.sortLetters = "#";
                    }
                }
            }

        }

        // 根据a-z进行排序源数据
        Collections.sort(contactPersons, pinyinComparator);
        // A new adapter is built on every load, so it shows the full list even if text is still in
        // the search box. isCheck is cleared to match.
        sortAdapter = new SortAdapter(this, contactPersons, 1);
        lv_users.setAdapter(sortAdapter);
        isCheck = false;
    }

    /**
     * 刷新列表加载完成后，调用此方法
     */
    private void onLoad() {
        lv_users.stopRefresh();
        lv_users.stopLoadMore();
        // The refresh time uses the month-day hour:minute pattern and is taken when the load
        // finishes.
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");//可以方便地修改日期格式
        String time = temp.format(new Date());
        lv_users.setRefreshTime(time);
    }

    /**
     * 搜索框监听器
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // No adapter exists before the first successful load, so typing then has no effect.
            if (sortAdapter == null) {
                return;
            }
            // Empty text clears the adapter's nowText and shows the full list again.
            if (TextUtils.isEmpty(s)) {
                sortAdapter.nowText = null;
                sortAdapter.updateListView(contactPersons);
                sortAdapter.notifyDataSetChanged();
                isCheck = false;
            } else {
                sortAdapter.nowText = s.toString();
                // Matching is a case-insensitive substring test on the name: typing "ab" keeps a
                // name "xABy". A fresh list per change keeps click indices aligned with what is
                // shown.
                newContactPersons = new ArrayList<>();
                String info;
                for (ContactPersonEntity contactPerson : contactPersons) {
                    info = contactPerson.getName().toUpperCase();
                    if (info.contains(s.toString().toUpperCase()))
                        newContactPersons.add(contactPerson);
                }
                isCheck = true;
                sortAdapter.updateListView(newContactPersons);
                sortAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
