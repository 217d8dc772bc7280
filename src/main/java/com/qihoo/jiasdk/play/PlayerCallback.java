/*
 * Receives playback events from CameraPlayer and CameraRecordPlayer. The record player uses only
 * play time, play status and snapshot updates. updatePlayStatus's second argument carries the host
 * string taken from the event.
 */
package com.qihoo.jiasdk.play;

public interface PlayerCallback {
	
    void updatePlayTime(long currTime);
    
    void updatePlayStatus(PlayEnums.PlayStatus playStatus, String errorMsg); 
    
    void updateVolume(float currVolume); 
    
    void updateQualityMode(int currQuality); 
    
    void updateStreamFlow(int dlSpeed, int dlTotal); 
    
    void updateSnapShot(int errorCode, String filePath, String errorMsg);
    
    void updateRecordTime(int currTime); 
    
    void updateRecordStatus(boolean isRecording, int errorCode, String filename, String errorMsg);
    
    void notifyStreamBrake();
}
