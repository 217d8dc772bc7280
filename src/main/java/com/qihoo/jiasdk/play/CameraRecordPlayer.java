/*
 * Cloud-recording playback front end over a VodPlayer created with RecordCloud. Open, pause,
 * resume, seek, stop, mute and snapshot calls go to the player, and progress and duration are read
 * back from it. This object listens to the player's events and forwards play status, play time and
 * snapshot results to the PlayerCallback. Other event ids come back as NOT_HANDLED. A view that is
 * not ready yet is attached later through RecordViewReadyListener.
 */
package com.qihoo.jiasdk.play;

import com.qihoo.jiasdk.CameraVideoView;
import com.qihoo.jiasdk.core.callback.CoreConstants;
import com.qihoo.jiasdk.core.callback.dispatch.ActionListener;
import com.qihoo.jiasdk.entity.Camera;
import com.qihoo.jiasdk.entity.CloudRecord;

public class CameraRecordPlayer implements ActionListener {
    private PlayerCallback callback; 
    public VodPlayer mRecordManager; 
    
    public CameraRecordPlayer(Camera camera, PlayerCallback callback) { 
        super(); 
        this.callback = callback; 
        mRecordManager = new VodPlayer(camera, PlayEnums.PlayTypes.RecordCloud); 
        mRecordManager.addActionListener(this);
    } 


    /**
     * 当前是否开启静音 
     */
    public boolean getIsMuted() { 
    	return mRecordManager.isMuted();
	}
    /**
     * 当前设备SN号 
     */
	public String getSn() { 
		return mRecordManager.sn;
	}
	
    /**
     * 当前播放进度
     */
    public int getProMs() { 
        return mRecordManager.progressMs;
	}
    
    public int getTotalMs() { 
        return mRecordManager.getDuration();
	}
    
    @Override
    public int getProperty() { 
        return 0;
	}
	
    public void pausePlay() { 
        mRecordManager.pausePlayback();
	}
    
    public void resumePlay() { 
        // Resume is skipped unless the player reports it is open, so calling it before startPlay
        // does nothing in this method.
        if(mRecordManager.isOpened()) {
            mRecordManager.resumePlayback();
        } 
	}
    
    public void seekTo(int sec) { 
        mRecordManager.seekTo(sec);
	}
    
    public boolean isOpened() { 
        return mRecordManager.isOpened();
	}
    
    public void setVideoView(CameraVideoView videoView) {
    	if (videoView.isViewReady()) {
    		mRecordManager.setVideoView(videoView.getGlVideoView());
    	}else {
    		videoView.getGlVideoView().setStatusChangeListener(new RecordViewReadyListener(this, videoView));
    	}
    }
    
    public void setMute(boolean isMute) {
    	mRecordManager.setMute(isMute);
    }
    
    public void startPlay(String url, int duration, String event_id) { 
        mRecordManager.open(url, duration, event_id);
    }
    
    public void startPlay(CloudRecord record, int duration) { 
        // Uses the record's eventHls as the stream URL and passes its playKey in the slot the
        // other overload calls event_id.
        mRecordManager.open(record.eventHls, duration, record.playKey);
    }
    
    public void stopPlay() { 
        mRecordManager.stop();
    }
    
    public void snapShot(String path, String snapName) { 
        mRecordManager.snapShot(path, snapName);
    }
    
    public void onDestroy() { 
        // Unregisters first, so events fired during release no longer reach this object.
        mRecordManager.removeActionListener(this); 
        mRecordManager.release();
    } 
    
    @Override
    public Object actionPerformed(int id, Object... params) { 
        // Only three event ids are handled here. The rest return NOT_HANDLED, and handled ones
        // return true even without a callback.
        Object result = CoreConstants.NOT_HANDLED;

        switch (id) { 
        case 629145601: {
        	PlayEnums.PlayStatus playStatus = (PlayEnums.PlayStatus)params[0]; 
        	// params[1] is converted with toString, so it must be non-null here.
        	String masterHost = params[1].toString();
            result = actionMasterStatus(playStatus, masterHost);
            break;
        } 

        case 629145607: { 
        	// Each cast needs the argument boxed as exactly that type, or a ClassCastException is
        	// thrown.
        	long timeStamp = (Long)params[0];
            result = actionPlayerTimeStamp(timeStamp);
            break;
        } 

        case 629145603: {
        	int errorCode = (Integer)params[0]; 
        	String tempPath = (String)params[1]; 
        	String errorMsg = (String)params[2]; 
            result = actionSnapShot(errorCode, tempPath, errorMsg);
            break;
        } 
        } 

        return result;

    } 

    /**
     * Handlers forward to the callback when it is set and return true in every case.
     */
    private Boolean actionMasterStatus(PlayEnums.PlayStatus playStatus, String masterHost) { 
        if (callback != null) { 
            callback.updatePlayStatus(playStatus, masterHost);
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
}
