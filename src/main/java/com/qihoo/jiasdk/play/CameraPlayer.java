/*
 * Live-view front end over a RealTimePlayManager created for RealLive playback. Control calls such
 * as play, talk, record, snapshot, mute and quality pass straight to the manager, and the getters
 * read its state back. The constructor registers this player as the manager's ActionListener.
 * actionPerformed then turns each recognised event id and its argument array into one
 * PlayerCallback call. A video view may be handed over before it is ready, in which case attaching
 * it waits on PlayerViewReadyListener.
 */
package com.qihoo.jiasdk.play;

import com.qihoo.jiasdk.CameraVideoView;
import com.qihoo.jiasdk.core.callback.CoreConstants;
import com.qihoo.jiasdk.core.callback.dispatch.ActionListener;
import com.qihoo.jiasdk.entity.Camera;

public class CameraPlayer implements ActionListener {
    /**
     * May be null. Every event handler checks it and then simply skips the callback.
     */
    private PlayerCallback callback; 
    public RealTimePlayManager mRealTimeManager; 
    
    public CameraPlayer(Camera camera, PlayerCallback callback) { 
        super(); 
        this.callback = callback; 
        // The title argument is a fixed string, and the play type is always RealLive for this
        // class.
        mRealTimeManager = new RealTimePlayManager(camera, "camera_title", PlayEnums.PlayTypes.RealLive); 
        mRealTimeManager.addActionListener(this);
    } 

    /**
     * If the GL view is not ready yet, a one-shot PlayerViewReadyListener attaches it to the
     * manager later, so calling this early is allowed.
     */
    public void setVideoView(CameraVideoView videoView) { 
    	// 绘制
        if (videoView.isViewReady()) {
        	mRealTimeManager.setVideoView(videoView.getGlVideoView());
        }else {
            videoView.getGlVideoView().setStatusChangeListener(new PlayerViewReadyListener(this, videoView));
        }
    } 

    public void setTalkMode(int mode) { 
        mRealTimeManager.setTalkMode(mode);
    } 

    public void setMute(boolean isMute) { 
        mRealTimeManager.setMute(isMute);
    } 

    public void setPlayTime(long playTime) { 
        mRealTimeManager.setPlayTime(playTime);
    } 

    public void startPlay() { 
        mRealTimeManager.start();
    } 
    
    public void startPlay(long playTime) { 
		// Writes the manager's playTime field directly instead of going through setPlayTime, then
		// starts.
		mRealTimeManager.playTime = playTime; 
        mRealTimeManager.start();
    } 

    public void stopPlay() { 
        mRealTimeManager.stop();
    } 

    public void beginTalk() { 
        mRealTimeManager.startTalk();
    } 

    public void endTalk() { 
        mRealTimeManager.stopTalk();
    } 

    public void beginRecord(String path, String snapName) { 
        mRealTimeManager.startRecord(path, snapName);
    } 

    public void endRecord() { 
        mRealTimeManager.stopRecord();
    } 

    public void snapShot(String path, String snapName) { 
        mRealTimeManager.snapShot(path, snapName);
    } 

    public void changeQuality(int quality) { 
        mRealTimeManager.setQuality(quality);
    } 

    public void onDestroy() { 
        // Unregisters before releasing, so this player stops receiving events from the manager it
        // is tearing down.
        mRealTimeManager.removeActionListener(this); 
        mRealTimeManager.release();
    } 
    
    /**
     * 当前是否开启静音 
     */
    public boolean getIsMuted() { 
    	return mRealTimeManager.isMuted();
	}
    /**
     * 当前设备SN号 
     */
	public String getSn() { 
		return mRealTimeManager.sn;
	}
	
    /**
     * 当前是否开启录制 
     */
    public boolean getIsRecord() { 
        return mRealTimeManager.isRecording();
	}
    
    /**
     * 当前是否开启对讲 
     */
    public boolean getIsTalk() { 
        return mRealTimeManager.isTalking();
	}
    
    /**
     * 当前清晰度
     */
    public int getCurrentReso() { 
        return mRealTimeManager.currentReso;
	}
    
    @Override
    public int getProperty() { 
        return 0;
	}
    
    @Override
    public Object actionPerformed(int id, Object... params) { 
        // Ids not matched below leave NOT_HANDLED as the result. Matched ids return the Boolean
        // true from their handler, even when no callback is set.
        Object result = CoreConstants.NOT_HANDLED;

        switch (id) { 
        // params[0] must be a PlayStatus. A null params[1] is passed on as the string NONE.
        case 629145601: {
        	PlayEnums.PlayStatus playStatus = (PlayEnums.PlayStatus)params[0]; 
        	String masterHost = "NONE"; 
            if (params[1] != null) {
                masterHost = params[1].toString();
            }
            result = actionMasterStatus(playStatus, masterHost);
            break;
        } 

        case 629145604: {
            // The casts expect boxed arguments of exactly these types in this order. Any other
            // type throws ClassCastException, and a null unboxes to a NullPointerException.
            int qualityMode = (Integer)params[0];
            result = actionPlayerQualityMode(qualityMode);
            break;
        } 

        case 629145607: { 
        	long timeStamp = (Long)params[0];
            result = actionPlayerTimeStamp(timeStamp);
            break;
        } 

        case 629145606: { 
        	int dlSpeed = (Integer)params[0]; 
        	int dlTotal = (Integer)params[1]; 
            result = actionStreamFlow(dlSpeed, dlTotal);
            break;
        } 

        case 629145611: { 
            result = actionStreamBrake();
            break;
        } 

        case 629145603: {
        	int errorCode = (Integer)params[0]; 
        	String tempPath = (String)params[1]; 
        	String errorMsg = (String)params[2]; 
            result = actionSnapShot(errorCode, tempPath, errorMsg);
            break;
        } 

        case 629145609: { 
        	int currTime = (Integer)params[0]; 
            result = actionRecordTime(currTime);
            break;
        } 

        case 629145608: {
        	// Takes three or four arguments, and with three errorMsg stays null. The snapName
        	// argument is what the callback receives as its file name.
        	boolean isRecording = (Boolean)params[0]; 
        	String snapName = (String)params[1]; 
        	int errorCode = (Integer)params[2]; 
        	String errorMsg = null; 
            if(params.length == 4) { 
            	errorMsg = (String)params[3]; 
            } 

            result = actionRecordStatus(isRecording, errorCode, snapName, errorMsg);
            break;
        } 

        case 629145610: { 
        	float currVolume = (Float)params[0]; 
            result = actionPlayVolume(currVolume);
            break;
        } 
        } 

        return result;

    } 

    /**
     * Each handler below forwards to the matching PlayerCallback method when one is set and
     * returns true either way, so a missing callback still marks the event as handled.
     */
    private Boolean actionMasterStatus(PlayEnums.PlayStatus playStatus, String masterHost) { 
        if (callback != null) { 
            callback.updatePlayStatus(playStatus, masterHost);
        } 
        return true;
    } 

    private Boolean actionPlayerQualityMode(int qualityMode) { 
        if (callback != null) { 
            callback.updateQualityMode(qualityMode);
        } 
        return true;
    } 

    private Boolean actionStreamFlow(int dlSpeed, int dlTotal) { 
        if (callback != null) { 
            callback.updateStreamFlow(dlSpeed, dlTotal);
        } 
        return true;
    } 

    private Boolean actionStreamBrake() { 
        if (callback != null) { 
            callback.notifyStreamBrake();
        } 
        return true;
    } 

    private Boolean actionSnapShot(int errorCode, String tempPath, String errorMsg) { 
        if (callback != null) { 
            callback.updateSnapShot(errorCode, tempPath, errorMsg);
        } 
        return true;
    } 

    private Boolean actionPlayerTimeStamp(long timeStamp) { 
        if (callback != null) { 
            callback.updatePlayTime(timeStamp);
        } 
        return true;
    } 

    private Boolean actionRecordTime(int currTime) { 
        if (callback != null) { 
            callback.updateRecordTime(currTime);
        } 
        return true;
    } 

    private Boolean actionRecordStatus(boolean isRecording, int errorCode, String filePath, String errorMsg) { 
        if (callback != null) { 
            callback.updateRecordStatus(isRecording, errorCode, filePath, errorMsg);
        } 
        return true;
    } 

    private Boolean actionPlayVolume(float currVolume) { 
        if (callback != null) { 
            callback.updateVolume(currVolume);
        } 
        return true;
    } 
	
}
