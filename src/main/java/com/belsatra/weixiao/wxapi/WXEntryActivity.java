package com.belsatra.weixiao.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends WXCallbackActivity {
}
