// Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity (Umeng share SDK, not served):
// the screen WeChat calls back into after a share or sign-in (WXEntryActivity extends it). No
// WeChat client talks to this build, so there is never an answer to hand on: it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
