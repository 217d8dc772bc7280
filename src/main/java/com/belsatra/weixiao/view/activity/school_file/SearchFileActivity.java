/*
 * Filters a shared contact tree as the user types and shows the matches. Each text change calls
 * searchContacts, which walks the tree with getSearchList and keeps leaves that pass equalsName,
 * then hands them to the adapter. Tapping a result either opens a profile or group message screen,
 * or returns the entry to the caller, depending on the type extra.
 */
package com.belsatra.weixiao.view.activity.school_file;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.contacts.MessageActivity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;
import com.belsatra.weixiao.view.adapter.ContactsAdapter;

import java.util.ArrayList;

public class SearchFileActivity extends BaseActivity {

    private EditText editText;
    private ListView listView;
    /**
     * A shared static tree of contacts, which this class only reads. Entries with children keep
     * them in data, and the search walks it recursively.
     */
    public static ArrayList<ContactsPersonEntity> list = new ArrayList<ContactsPersonEntity>();
    /**
     * Holds the results of the latest non-empty query. Click positions index into it, so it must
     * stay in step with the adapter's data.
     */
    private ArrayList<ContactsPersonEntity> searchList;
    private int type;
    public ContactsAdapter contactAdapter;

    /**
     * These are the values of the type extra. Any value other than TYPE_SEARCH_CONTACTS takes the
     * return-result path on click.
     */
    public static final int TYPE_SEARCH_CONTACTS 		= 0;
    public static final int TYPE_SEARCH_GROUP_CONTACTS 	= 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_FIND_FRIEND);
        initView();
        initData();
    }

    private void initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_search_friend, null);
        setContentView(view);
        editText = (EditText) findViewById(R.id.edit_text);
        listView = (ListView) findViewById(R.id.list_view);
        // Any touch on the list hides the keyboard. Returning false lets the list still scroll and
        // handle item clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyBoard(SearchFileActivity.this);
                return false;
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // The right button "取消" hides the keyboard and closes the screen. The left back button is
        // hidden, so this is the only title-bar exit.
        updateSubTitleTextBar("","取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard(SearchFileActivity.this);
                SearchFileActivity.this.finish();
            }
        });
        RelativeLayout back_btn = (RelativeLayout) findViewById(R.id.sub_title_bar_ll_left);
        back_btn.setVisibility(View.GONE);

        // When the extra is absent, the type defaults to TYPE_SEARCH_CONTACTS.
        type = intent.getIntExtra("type",TYPE_SEARCH_CONTACTS);


        contactAdapter = new ContactsAdapter(this,null);
        listView.setAdapter(contactAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactsPersonEntity entity = searchList.get(position);
				// In contacts mode, a "person" node opens its profile with id and sid, and a
				// "group" node opens MessageActivity with gid. Any other node value does nothing.
				// In any other mode the entity is sent back under "entity" with RESULT_OK, and the
				// screen finishes.
				if(type == TYPE_SEARCH_CONTACTS){
					if("person".equals(entity.node)){
						Intent intent = new Intent(SearchFileActivity.this, UserProfileActivity.class);
						intent.putExtra("extra_uid_prifile", entity.id);
						intent.putExtra("sid", entity.sid);
						startActivity(intent);

					}else if("group".equals(entity.node)){
						Intent intent = new Intent(SearchFileActivity.this, MessageActivity.class);
						intent.putExtra("gid", entity.id);
						startActivity(intent);

					}

				}else{
					Intent data = new Intent();
					data.putExtra("entity", entity);

					setResult(RESULT_OK, data);
					finish();
				}
            }
        });

        editText.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit with trimmed text, so typing only spaces clears the results.
            searchContacts(s.toString().trim());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void searchContacts(String str){
        // An empty query clears the adapter but leaves searchList unchanged.
        if(TextUtils.isEmpty(str)){
            contactAdapter.setDataList(null);
            return;
        }
        searchList = new ArrayList<ContactsPersonEntity>();
        getSearchList(list, str);
        contactAdapter.setDataList(searchList);
    }

    /**
     * The walk is depth-first. A node with children is never matched itself; only its descendants
     * are checked. Matches keep tree order, and a leaf present twice is added twice.
     */
    private void getSearchList(ArrayList<ContactsPersonEntity> list , String str){
        for (ContactsPersonEntity entity : list) {
            if (entity.hasChild()) {
                getSearchList(entity.data, str);
            } else {
                if(equalsName(entity, str))
                    searchList.add(entity);
            }
        }
    }
    /**
     * Matching is a case-sensitive substring test. When isBureau is true, both person and group
     * leaves can match; otherwise only person leaves can. For example, the query "ab" matches a
     * person named "cab" always, but a group named "cab" only for a bureau.
     */
    private boolean equalsName(ContactsPersonEntity entity , String str){
        boolean result = false;
        if(RegisterController.getInstance().isBureau()){
            result = ("person".equals(entity.node) && entity.name.contains(str))
                    || ("group".equals(entity.node) && entity.name.contains(str));
        }else{
            result = "person".equals(entity.node) && entity.name.contains(str);
        }
        return result;
    }


}
