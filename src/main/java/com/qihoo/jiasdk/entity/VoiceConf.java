/*
 * Recording tuning values: the mic type, the enable_aec flag and several integer far and near
 * settings.
 */
package com.qihoo.jiasdk.entity;

/**
 * <pre>
 * APP录音调试参数<p></p>
 * </pre>
 * 
 */
public class VoiceConf extends Head{

	public int mic_type;
	
	public boolean enable_aec;
	
	public int far_adj;
	
	public int near_adj;
	
	public int far_cache_size;
	
	public int near_ns;
	
	public int near_vad;
}
