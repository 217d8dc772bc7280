package com.belsatra.weixiao.view.fragment.main.weike.nicevideo;

/**
 * 播放控制条上的操作交给页面处理：返回键、以及第一次点播放（页面先做会员、网络检查再决定是否 start）。
 */
public interface OnVideoControlListener {

    /** 点了控制条左上角的返回 */
    void onBack();

    /** 视频还没开始时点了播放 */
    void onPlayStart();
}
