/*
 * Filters the albums passed in through the "data" extra by the title text typed into the search
 * box, and opens the tapped album's detail screen. Each text change trims the query and rebuilds
 * searchList from every album whose title contains it. The adapter receives that list, and an
 * empty query clears it. Row taps read searchList at the tapped position, so searchList has to
 * stay in step with what the adapter shows.
 */
package com.belsatra.weixiao.view.activity.schoolalbums;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.SchoolAlbumsListEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.SearchAlbumAdapter;

import java.util.ArrayList;

public class SearchAlbumActivity extends BaseActivity {

    private EditText editText;
    private ListView listView;
    private SearchAlbumAdapter adapter;
    /**
     * Every album from the launching intent; searches read it but never change it.
     */
    private ArrayList<SchoolAlbumsListEntity> list;
    /**
     * Matches for the latest non-empty query; a new list is built for each search.
     */
    private ArrayList<SchoolAlbumsListEntity> searchList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initUI();
        setInitUI();
    }

    private void initData() {
        // Unchecked cast of the serialized extra to the album list type.
        list = (ArrayList<SchoolAlbumsListEntity>) getIntent().getSerializableExtra("data");
    }

    private void initUI() {
        this.setContentView(R.layout.activity_search_album);

        editText = (EditText) this.findViewById(R.id.edit_text);
        listView = (ListView) this.findViewById(R.id.list_view);

        adapter = new SearchAlbumAdapter(this);
        listView.setAdapter(adapter);


    }

    private void setInitUI() {
        updateSubTitleTextBar("", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyBoard(SearchAlbumActivity.this);
                SearchAlbumActivity.this.finish();
            }
        });
        ((RelativeLayout) this.findViewById(R.id.sub_title_bar_ll_left)).setVisibility(View.GONE);

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideSoftKeyBoard(SearchAlbumActivity.this);
                // Returns false so the list still scrolls and takes item clicks after the keyboard
                // is hidden.
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                SchoolAlbumsListEntity entity = searchList.get(arg2);
                // An isSchool of 0 opens the school album details with the album id; any other
                // value opens the class album screen by cid.
                if (entity.isSchool == 0) {
                    Intent intent = new Intent(SearchAlbumActivity.this, SchoolAlbumDetailsActivity.class);
                    intent.putExtra("aid", entity.id);
                    intent.putExtra("title", entity.title);
                    intent.putExtra("isSchool", entity.isSchool);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(SearchAlbumActivity.this, ClassAllAlbumDetailsActivity.class);
                    intent.putExtra("title", entity.title);
                    intent.putExtra("cid", entity.cid);
                    startActivity(intent);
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
            // Trimmed, so a query of only spaces reaches searchAlbums as an empty string.
            String name = s.toString().trim();

            searchAlbums(name);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    private void searchAlbums(String name) {

        if (StringUtil.isEmpty(name)) {
            // Only the adapter is cleared here; searchList keeps its last matches.
            adapter.setDataList(null);

            return;
        }

        searchList = new ArrayList<>();
        getSearchList(list, name);

        adapter.setDataList(searchList);

    }

    private void getSearchList(ArrayList<SchoolAlbumsListEntity> list, String name) {
        for (SchoolAlbumsListEntity entity : list) {
            if (equalsName(entity, name)) {
                searchList.add(entity);
            }

        }

    }

    private boolean equalsName(SchoolAlbumsListEntity entity, String name) {

        // Case-sensitive substring match; for example, "Sp" matches "Spring" but not "spring".
        return entity.title.contains(name);
    }
}
