/*
 * "My wiki" menu: it picks the teacher or student label array by account role, fetches
 * MyWikiHomeEntity, and only then builds the list adapter from the labels and that entity. Taps
 * are routed to fixed screens by row position, with the row label passed as the title. When the
 * subscribed-class screen returns, the data is fetched again and RESULT_OK is set so
 * WikiMainActivity refreshes its marker.
 */
package com.belsatra.weixiao.view.activity.wiki;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.WikiCoreController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.MyWikiHomeEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.MyWikiAdapter;

public class WikiMineActivity extends BaseActivity{
    private ListView lv_my_wiki;
    private MyWikiAdapter adapter;
    private MyWikiHomeEntity myWikiHomeEntity;
    /**
     * Filled once in initUI before the request is made; the list stays empty until the response
     * builds the adapter from it.
     */
    public String[] listMyWiki = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_WIKI_MINE);
        initUI();
    }
    private void initUI(){
        setContentView(R.layout.activity_my_wiki);
        String title = getIntent().getStringExtra("title");
        updateSubTitleBar(title, -1, null);
        lv_my_wiki = (ListView) findViewById(R.id.lv_my_wiki);
        if (AccountController.isTeacher()) {
            listMyWiki = getResources().getStringArray(R.array.my_wiki_list_teacher);
        } else {
            listMyWiki = getResources().getStringArray(R.array.my_wiki_list_student);
        }
        getMyWikiHome();
        lv_my_wiki.setOnItemClickListener(listener);
    }

    private void getMyWikiHome(){
        long last = ConfigDao.getInstance().getMySubscribedLast();
        WikiCoreController.getInstance().getMyWikiHome(last, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (null != data) {
                    // A ResultEntity carries a server message for the tips view; any other
                    // non-null data is the home entity, and null shows the generic network error.
                    if (data instanceof ResultEntity) {
                        showTipsView(((ResultEntity)data).getMessage());
                    } else {
                        myWikiHomeEntity = (MyWikiHomeEntity) data;
                        adapter = new MyWikiAdapter(WikiMineActivity.this,listMyWiki,myWikiHomeEntity);
                        lv_my_wiki.setAdapter(adapter);
                        hideTipsView();
                    }
                } else {
                    showTipsView(getString(R.string.network_or_server_error));
                }
            }
        });
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions 0, 1, 2 and 4 open screens, with the label at that same index as title;
            // position 3 and any other position do nothing.
            if (position == 0) {
                Intent intent = new Intent(WikiMineActivity.this,WikiMySubscribedClassActivity.class);
                intent.putExtra("title",listMyWiki[position]);
                // Only this screen is started for result, using code 0, which onActivityResult
                // reacts to.
                startActivityForResult(intent,0);
            }else if(position == 1){
                Intent intent = new Intent(WikiMineActivity.this,WikiMyFavoriteClassActivity.class);
                intent.putExtra("title",listMyWiki[position]);
                startActivity(intent);
            }else if(position == 2){
                Intent intent = new Intent(WikiMineActivity.this,WikiMySubscribedTeachersActivity.class);
                intent.putExtra("title", listMyWiki[position]);
                startActivity(intent);
            }else if(position == 4){
                Intent intent = new Intent(WikiMineActivity.this,WikiMyPublishedClassActivity.class);
                intent.putExtra("title", listMyWiki[position]);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for code 0, including a plain back press, reloads the data and sets
        // RESULT_OK, so WikiMainActivity refreshes as well.
        if(requestCode == 0){
            getMyWikiHome();
            setResult(RESULT_OK);
        }
    }
}
