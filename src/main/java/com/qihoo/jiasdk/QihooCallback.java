package com.qihoo.jiasdk;

/**
 * 初始化回调
 *
 */
public interface QihooCallback
{
    /**
     * SDK的错误回调
     * @param code 返回码
     * <p>10001</p>
     * <p>用户信息不完整</p>
     * <p>10002</p>
     * <p>当前用户信息为空</p>
     * <p>10003</p>
     * <p>appid或appSdkKey为空</p>
     * @param msg 错误信息
     * @param args 自定义参数
     */
    void onErrorMsg(int code, String msg, Object...args);
    
    /**
     * 推送socket状态回调
     * @param state socket状态
     * @param msg 错误信息
     */
    void onMsgSocketStateChanged(int state, String msg);

}
