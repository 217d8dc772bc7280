/*
 * Holds the SDK's process-wide static state and drives its setup. init reads appId and appSdkKey
 * from the application's manifest meta-data, marks the SDK ready when both are non-empty and
 * configures usage reporting. loginSDK then stores the user token and, only when the SDK is ready
 * and the token passes its check, restarts MessageService under the token's usid and refreshes
 * remote config at most once a day. Errors go to the QihooCallback set at init. The other members
 * build sound-wave WiFi setup files, hand out identifiers and create players, and destroy clears
 * the init state.
 */
package com.qihoo.jiasdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qihoo.jiasdk.config.ConfigManager;
import com.qihoo.jiasdk.json.ContextHolder;
import com.qihoo.jiasdk.json.Encryptor;
import com.qihoo.jiasdk.json.Logger;
import com.qihoo.jiasdk.json.SdkTimeStore;
import com.qihoo.jiasdk.entity.Camera;
import com.qihoo.jiasdk.entity.UserToken;
import com.qihoo.jiasdk.play.CameraPlayer;
import com.qihoo.jiasdk.play.CameraRecordPlayer;
import com.qihoo.jiasdk.play.PlayerCallback;
import com.qihoo.jiasdk.service.MessageService;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo360.voicebarcode.Sender;

import java.io.File;

/**
 * sdk管理
 *
 *
 */
public class Qihoo360Camera
{
    
    /**
     * Application context from init, shared with ContextHolder; null before init and after
     * destroy.
     */
    public static Context context;
    
    /**
     * 初始化sdk
     * 
     * @param context application context
     * @param qihooCallback 初始化回调
     * @return boolean 初始化返回值
     */
    public static boolean init(Context context, QihooCallback qihooCallback)
    {
        Qihoo360Camera.context = context;
        ContextHolder.context = context;
        try
        {
            // Each key is fetched with its own getApplicationInfo call; if meta-data is missing
            // the call throws, the exception is logged, and any key not yet read keeps its earlier
            // value.
            appId = Qihoo360Camera.context.getPackageManager()
                    .getApplicationInfo(Qihoo360Camera.context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData.getString("appId");
            
            appSdkKey = Qihoo360Camera.context.getPackageManager()
                    .getApplicationInfo(Qihoo360Camera.context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData.getString("appSdkKey");
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.error(e);
        }
        
        setQihooCallback(qihooCallback);
        
        // sdkReady is only set to true here and only destroy clears it, so a later init with
        // missing keys keeps an earlier ready state.
        if (!(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSdkKey)))
        {
            sdkReady = true;
        }
        
        //统计上报配置
        QHConfig.setAppkey(context, "YOUR_QH_STAT_APPKEY");
        QHConfig.setVersionName(getSDKVersion());
        QHConfig.setFileNameUseAppkey(true);
        QHStatAgent.init(context);
        QHStatAgent.setChannel(context, appId);
        
        return sdkReady;
    }
    
    /**
     * SDK是否已经登录于服务器
     * 
     * <p>SDK登录于服务器后，sdk可正获取用户服务器获取数据，如果没有成功<br />
     * 则无法正常从服务器上获取和更改数据</p> 
     * @return true:已登录 false:为登录
     */
    public static boolean isLogined()
    {
        return loggedIn;
    }
    
    /**
     * 登录SDK
     * SDK在初始化后，需要用户信息登录于服务器
     * @param token userToken
     * @return 是否成功
     */
    public static boolean loginSDK(UserToken token)
    {
        boolean result = false;
        Qihoo360Camera.userToken = token;
        // The token is stored even when its check fails, so getUserToken returns it afterwards.
        loggedIn = token.check();
        
        if (!loggedIn)
        {
            if (getQihooCallback() != null)
            {
                getQihooCallback().onErrorMsg(10001, "token\u4fe1\u606f\u4e0d\u5168");
            }
        }
        
        if (sdkReady && loggedIn)
        {
            // Stopping first means the push connection restarts under the new token's usid on each
            // successful login.
            MessageService.stop();
            MessageService.start(Qihoo360Camera.userToken.getUsid(), context);
            // The stored value is treated as a seconds timestamp of the last config sync; 0 means
            // no sync has happened yet.
            int stime = SdkTimeStore.getQueryMicType();
            
            long now = System.currentTimeMillis() / 1000;
            int delta = (int)now - stime;
            
            // 一天内同步一次配置
            if (stime == 0 || delta > 60 * 60 * 24)
            {
                ConfigManager.getInstance().requestUpdate("update_mic_type"); // 请求麦克风类型更新
                ConfigManager.getInstance().requestUpdate("update_voice_conf"); // 请求语音配置更新
            }
            result = true;
        }
        return result;
    }
    
    /**
     * 退出SDK
     * 退出后，再次进入用户操作，需要调用登录方法使用sdk
     * 
     */
    public static void logoutSDK()
    {
        // Leaves sdkReady and the app identifiers intact, so loginSDK works again without a new
        // init.
        loggedIn = false;
        userToken = null;
        MessageService.stop();
    }

    /**
     * 是否开启本地播放器日志
     * 
     * 
     * @param enable = yes 打开日志，no 关闭日志
     */    
    public static void setPlayerLog(boolean enable)
    {
        Logger.setVerbose(enable);
    }

    /**
     * 是否开启日志记录
     * 
     * 
     * @param enable = yes 打开日志, no 关闭日志
     */
    public static void setFileLog(boolean enable)
    {
        Logger.setRemoteEnabled(enable);
    }
    
    /**
     * 生成包含WiFi配置信息的声波WAV文件
     * 
     * @param wavPath 生成WAV文件存放的路径
     * @param wavName 生成WAV文件的名称
     * @param ssid 被设置摄像头的wifi名称
     * @param password 被设置摄像头的wifi密码
     * @return 成功返回生成时使用的时间戳字符串；失败返回null，错误码参见getCreateWavError()
     * 
     * 
     */
    public static String createWav(String wavPath, String wavName, String ssid, String password)
    {
        String result = null;
        
        File talk = new File(wavPath);
        // If the target directory does not exist, the method returns null with error code -1 and
        // creates nothing.
        if (talk.exists())
        {
            // 删除已存在的同名文件
            File file = new File(talk, wavName);
            if (file.exists())
            {
                file.delete();
            }
            
            // Keeps the last eight digits of the millisecond clock, e.g. 5123456789 becomes
            // 23456789; the same string is placed in the payload and returned on success.
            String ts = String.valueOf(System.currentTimeMillis() % 100000000);
            
            // The payload holds the WiFi name and password, the timestamp and appId, and it is
            // encrypted before Sender turns it into a sound file.
            String name = "WIFI:S:" + ssid + ";P:" + password + ";TS:" + ts + ";Q:" + appId + ";;";
            
            String encryptText;
            try
            {
                // If encryption fails, error code -2 is set and the method returns before any file
                // is written.
                encryptText = Encryptor.encryptBase64("YOUR_WAV_ENCRYPT_KEY", name);
            }
            catch (Exception e)
            {
                wavErrorCode = -2;
                e.printStackTrace();
                Logger.error("createWav error:" + wavErrorCode);
                return null;
            }
            
            if (Sender.createWav(encryptText, file.getAbsolutePath()))
            {
                result = ts;
                wavErrorCode = 0;
            }
            else
            {
                // On failure the Sender library's own error code is kept for getCreateWavError.
                wavErrorCode = Sender.getErrorCode();
            }
            
        }
        else
        {
            wavErrorCode = -1;
        }
        
        
        return result;
    }
    
    /**
     * createWav的错误码
     * @return 错误码
     */
    public static int getCreateWavError()
    {
        // Reflects only the latest createWav call: 0 for success, -1 for a missing directory, -2
        // for an encryption failure, and any other value comes from Sender.
        return wavErrorCode;
    }
    
    /**
     * 获取SDK回调
     * @return QihooCallback
     */
    public static QihooCallback getQihooCallback()
    {
        return qihooCallback;
    }
    
    /**
     * 获得app sdk key
     * @return appSdkKey
     */
    public static String getAppKey()
    {
        // An empty key is still returned after error 10003 is reported and logged.
        if (TextUtils.isEmpty(appSdkKey))
        {
            if (getQihooCallback() != null)
            {
                getQihooCallback().onErrorMsg(10003, "appSdkKey is null");
            }
            Logger.debug("appSdkKey is null");
        }
        
        return appSdkKey;
    }
    
    /**
     * 获得app key id
     * @return appId
     */
    public static String getAppid()
    {
        if (TextUtils.isEmpty(appId))
        {
            if (getQihooCallback() != null)
            {
                getQihooCallback().onErrorMsg(10003, "appid is null");
            }
            Logger.debug("appid is null");
        }
        
        return appId;
    }
    
    /**
     * SDK版本
     * @return 版本号
     */
    public static String getSDKVersion()
    {
        // Also passed to the usage reporting config during init.
        return "3.2.1";
    }
    
    /**
     * 获得usertoken
     * @return UserToken
     */
    public static UserToken getUserToken()
    {
        UserToken token;
        
        // Never returns null: without a stored token it reports error 10002 and returns a fresh
        // UserToken that is not kept, so each such call fires the error again.
        if (userToken == null)
        {
            if (getQihooCallback() != null)
            {
                getQihooCallback().onErrorMsg(10002, "token is null");
            }
            Logger.debug("UserToken is null");
            token = new UserToken();
        }
        else
        {
            token = userToken;
        }
        
        
        
        return token;
    }
    
    /**
     * 创建播放器，并设置播放内容，RealTime
     * 
     * @param camera 摄像头
     * @param callback 播放器status回调
     * @return CameraPlayer
     */
    public static CameraPlayer createCameraPlayer(Camera camera, PlayerCallback callback)
    {
        // Any earlier real-time or record player is released and destroyed first, so creating one
        // kind of player also stops playback of the other kind.
        if (cameraPlayer != null)
        {
            cameraPlayer.mRealTimeManager.release();
            cameraPlayer.onDestroy();
        }
        
        if (recordPlayer != null)
        {
            recordPlayer.mRecordManager.release();
            recordPlayer.onDestroy();
        }
        
        cameraPlayer = new CameraPlayer(camera, callback);
        return cameraPlayer;
    }
    
    /**
     * 创建录像回放播放器，Record
     * @param camera 摄像头
     * @param callback 播放器status回调
     * @return CameraRecordPlayer
     */
    public static CameraRecordPlayer createCameraRecordPlayer(Camera camera, PlayerCallback callback)
    {
        // Same teardown as in createCameraPlayer, done before the record player is built.
        if (cameraPlayer != null)
        {
            cameraPlayer.mRealTimeManager.release();
            cameraPlayer.onDestroy();
        }
        
        if (recordPlayer != null)
        {
            recordPlayer.mRecordManager.release();
            recordPlayer.onDestroy();
        }
        
        recordPlayer = new CameraRecordPlayer(camera, callback);
        
        return recordPlayer;
    }
    
    public static void setQihooCallback(QihooCallback qihooCallback)
    {
        Qihoo360Camera.qihooCallback = qihooCallback;
    }
    
    private static UserToken userToken;
    
    private static QihooCallback qihooCallback;
    
    private static boolean sdkReady;
    
    private static String appId;
    
    private static String appSdkKey;
    
    private static boolean loggedIn;
    
    private static CameraPlayer cameraPlayer;
    
    private static CameraRecordPlayer recordPlayer;
    
    
    /**
     * Result of the last createWav call; see getCreateWavError.
     */
    private static int wavErrorCode = 0;
    
    /**
     * 销毁时清空回调和context
     */
    public static void destroy() {
        // Only init state is cleared here; loggedIn, userToken and MessageService are handled by
        // logoutSDK.
        sdkReady = false;
        setQihooCallback(null);
        Qihoo360Camera.context = null;
        ContextHolder.context = null;
        appId = null;
        appSdkKey = null;
    }
}
