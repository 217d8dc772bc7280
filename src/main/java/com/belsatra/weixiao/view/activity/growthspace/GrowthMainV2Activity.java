/*
 * Hosts a GrowthMainV2Fragment in R.id.fragment with its button hidden. Before adding it, any
 * fragment the system restored into that container is removed. onDestroy unregisters the
 * fragment's receivers and calls the fragment class's static clear.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.activity.BaseFragmentActivity;
import com.belsatra.weixiao.view.fragment.main.GrowthMainV2Fragment;

public class GrowthMainV2Activity extends BaseFragmentActivity {

    private GrowthMainV2Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_main_version_two);
        initUI();
        setFragment();
    }

    private void initUI() {

    }
    private void setFragment() {
        // A page the system restored after a recreation goes before the new one is added, else
        // both would show.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (restored != null) {
            getSupportFragmentManager().beginTransaction().remove(restored).commit();
            // Runs the removal at once, so it takes effect before the new fragment is added.
            getSupportFragmentManager().executePendingTransactions();
        }
        fragment = GrowthMainV2Fragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment).commit();
        fragment.setHiddenButton(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // fragment is only set by setFragment, so the null check covers a destroy before onCreate
        // finished.
        if (fragment != null) {
            fragment.unregisterNewReceivers();
            GrowthMainV2Fragment.clear();
        }
    }

}
