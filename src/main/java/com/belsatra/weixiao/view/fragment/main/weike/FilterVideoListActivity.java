/*
 * Shows the filter video list layout. Its only behavior is the back bar, which finishes the
 * activity and returns to the screen below it.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.activity.BaseActivity;

public class FilterVideoListActivity extends BaseActivity {
    private RelativeLayout rel_view_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_video_list);
        // No data is loaded here; the screen is built entirely from its layout.
        rel_view_back = (RelativeLayout) findViewById(R.id.rel_view_back);
        rel_view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
