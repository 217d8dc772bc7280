package com.qihoo.jiasdk;

import com.qihoo.jiasdk.entity.Event;
import com.qihoo.jiasdk.entity.Push;

/**
 *  <p>推送消息回调接口</p>
 *
 *
 */
public interface QihooPushCallback
{
    /**
     * <p>当前Usid下有消息发生的时候触发</p>
     * @param e push 摄像头推送的消息
     */
    public void onMsgArrived(final Push e);
    
    /**
     * <p>当前Usid下有事件发生的时候触发</p>
     * @param e event 事件
     */
    public void onEventArrived(final Event e);
    
    /**
     * 推送socket连接状态回调
     * @param state socket状态
     * @param msg 错误信息
     */
    public void onMsgSocketStateChanged(int state, String msg);
}
