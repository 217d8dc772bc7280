/*
 * Static entry points for push messaging: holds the app's QihooPushCallback and hands state
 * queries and start-up to MessageService.
 */
package com.qihoo.jiasdk;

import com.qihoo.jiasdk.json.ContextHolder;
import com.qihoo.jiasdk.service.MessageService;

/**
 * Qihoo360Camera push api
 *
 */
public class CameraPushApi
{
    /**
     * One callback for the whole process; null until setQihooPushCallback is called.
     */
    private static QihooPushCallback pushCallback;
    
    /**
     * return QihooPushCallback
     * @return QihooPushCallback
     */
    public static QihooPushCallback getQihooPushCallback()
    {
        return CameraPushApi.pushCallback;
    }
    
    /**
     * push service state
     * @return true || false
     */
    public static boolean isPushClientConnected()
    {
        return MessageService.isConnected();
    }
    
    /**
     * push service state
     * @return true || false
     */
    public static boolean isPushClientRunning()
    {
        return MessageService.isRunning();
    }
    
    /**
     * 设置推送消息的接受回调
     * 
     */
    public static void setQihooPushCallback(QihooPushCallback pushCallback)
    {
        CameraPushApi.pushCallback = pushCallback;
    }
    
    /**
     * 开启推送服务
     */
    public static void startPushClient()
    {
        // Qihoo360Camera.getUserToken never returns null here, so MessageService starts with
        // whatever usid that token holds, using the context stored by init.
        if (Qihoo360Camera.getUserToken() != null)
        {
            MessageService.start(Qihoo360Camera.getUserToken().getUsid(), ContextHolder.context);
        }
    }
}
