/*
 * Filters a teacher list passed in by Intent and opens a teacher's record calendar. initData reads
 * cid, type and the serialized list; then each text change runs a name substring search, gives the
 * matches to the adapter and updates the no-result tip. Tapping a result starts
 * CheckInTeacherRecordCalendarActivity with that teacher's id, name, cid and bindCard 1.
 */
package com.belsatra.weixiao.view.activity.checkin;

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
import com.belsatra.weixiao.model.jentity.CheckInTeachersEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.CheckInSearchContactsAdapter;

import java.util.ArrayList;

/**
 * 功能:   搜索老师页面
 */
public class CheckInSearchContactsActivity extends BaseActivity {
        
    private EditText editText;
    private ListView listView;
    
    private ArrayList<CheckInTeachersEntity> list;
    /**
     * Current matches; null until the first non-empty query, and replaced rather than cleared by
     * each later one.
     */
    private ArrayList<CheckInTeachersEntity> searchList;
    public CheckInSearchContactsAdapter adapter;
    
    private long cid;
    /**
     * Chosen by the caller; decides which field is sent as uid and whether a card is required to
     * open a teacher.
     */
    private int type;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initView();
        initData();
    }
    
    private void initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_search_check_in, null);
        setContentView(view);
        editText = (EditText) findViewById(R.id.edit_text);
        listView = (ListView) findViewById(R.id.list_view);
        
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyBoard(CheckInSearchContactsActivity.this);
                // Returns false so the list still scrolls and takes clicks after the keyboard is
                // hidden.
                return false;
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        cid = intent.getLongExtra("cid", 0);
        type = intent.getIntExtra("type", 0);
        list = (ArrayList<CheckInTeachersEntity>) intent.getSerializableExtra("data");
        updateSubTitleTextBar("", "取消", new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Only the right-hand cancel button stays, and it closes the screen.
        RelativeLayout rl_tv = (RelativeLayout)findViewById(R.id.sub_title_bar_ll_left);
        rl_tv.setVisibility(View.GONE);
        
        adapter = new CheckInSearchContactsAdapter(this, type, null);
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the row id as the index into searchList, so it relies on the adapter's ids
                // matching positions in that list.
                int index = (int) id;
                CheckInTeachersEntity entity = searchList.get(index);
                // In type 1 a teacher whose card is 0 is not opened, so the tap does nothing.
                if (!(type == 1 && entity.card == 0)) {
                	Intent intentToCalendar = new Intent(CheckInSearchContactsActivity.this, CheckInTeacherRecordCalendarActivity.class);
        			// Type 0 sends the uid field; any other type sends number under the same uid
        			// key.
        			if (type == 0) {
        				intentToCalendar.putExtra("uid", entity.uid);
        			} else {
        				intentToCalendar.putExtra("uid", entity.number);
        			}
        			intentToCalendar.putExtra("title", entity.name);
        			intentToCalendar.putExtra("cid", cid);
        			intentToCalendar.putExtra("bindCard", 1);
        			startActivity(intentToCalendar);
				}
            }
        });
        
        editText.addTextChangedListener(textWatcher);
    }
    
    private TextWatcher textWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Searches on every keystroke with the trimmed text, then refreshes the tip.
            searchContacts(s.toString().trim());
            setTips(); 
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            
        }
    };
    
    private void searchContacts(String schoolContactEntities) {
        // An empty query clears the adapter but keeps the previous searchList.
        if (TextUtils.isEmpty(schoolContactEntities)) {
            adapter.setDataList(null);
        } else {
            searchList = new ArrayList<CheckInTeachersEntity>();
            getSearchList(list, schoolContactEntities);
            adapter.setDataList(searchList);
        }
    }
    
    private void getSearchList(ArrayList<CheckInTeachersEntity> list, String name) {
    	for (CheckInTeachersEntity entity : list) {
    		if (equalsName(entity, name)) {
    			searchList.add(entity);
    		}
		}
    }
    
    private boolean equalsName(CheckInTeachersEntity entity, String name) {
    	// Case-sensitive substring match: query ab matches abc and cab but not AB.
    	if (entity.name.contains(name)) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    private void setTips() {
        // The tip shows before any search has run, or when a non-empty query found nothing;
        // clearing the text after a search hides it.
        if (searchList == null || (searchList.size() == 0 && !TextUtils.isEmpty(editText.getText().toString()))) {
            showTipsView("未搜索到相关人员");
        } else {
            hideTipsView();
        }
    }

}
