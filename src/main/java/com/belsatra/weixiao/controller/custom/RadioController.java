/*
 * Plays one remote audio stream at a time on a static MediaPlayer inside a synchronized lazy
 * singleton, and announces each state change as a local broadcast named by the constants below.
 * setData must come before playing: it installs the player listeners and prepares the stream on a
 * background thread, and the prepared listener sets isReady. isPlaying and userPause track
 * playback and user pauses. Audio focus is requested while playing and abandoned otherwise. A
 * receiver on the application context lets outside broadcasts toggle or cancel playback.
 */
package com.belsatra.weixiao.controller.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.model.jentity.SchoolRadioEntity;

/**
 * 音频播放
 */
public class RadioController extends BaseController {
	private AudioManager am;
	/**
	 * Static and created once in the private constructor; each new stream resets this same player
	 * in setData rather than replacing it.
	 */
	private static MediaPlayer player;
	
	private SchoolRadioEntity entity;
	private String nid;
	private Context context;
	private String title;
	
	private boolean isPlaying = false;
	private boolean isReady = false;
	/**
	 * Set when the user pauses through playPauseVideo. While it is true, play() returns without
	 * starting, and only playPauseVideo clears it.
	 */
	private boolean userPause = false;
	
	/**
	 * Abandons audio focus at start (isPlaying is false) and registers the receiver once per
	 * singleton. manager has to be assigned here because every sendBroadcast overload uses it.
	 */
	private RadioController(){
		player = new MediaPlayer();
		context = MainApplication.getContext();
		muteAudioFocus(context, isPlaying);
		manager = LocalBroadcastManager.getInstance(context);
		registerBroadcast();
	}
	public static RadioController instance = null;
	
	public static synchronized RadioController getInstance() {
		if (instance == null) {
			instance = new RadioController();
		}
		return instance;
	}
	
	public void setNid(String nid) {
		this.nid = nid;
	}
	
	public String getNid() {
		return nid;
	}
	
	/**
	 * Flags are cleared first so toggles start from a stopped state, then listeners are installed,
	 * then preparation starts on another thread. CHANGE_RADIO goes out at once, before preparation
	 * finishes.
	 */
	public void setData(SchoolRadioEntity entity) {
		this.entity = entity;
		isPlaying = false;
		isReady = false;
		initPlayer();
		initRadio();
		
		sendBroadcast(CHANGE_RADIO);
	}
	
	public SchoolRadioEntity getData() {
		return entity;
	}
	
	/**
	 * Runs reset, setDataSource with entity.radio and a blocking prepare off the calling thread,
	 * rechecking player before each step. SETERROR_RADIO is sent with false at the start, and with
	 * true on any failure except IllegalStateException.
	 */
	private void initRadio() {
        new Thread(new Runnable() {
            @Override
            public void run() {
            	sendBroadcast(SETERROR_RADIO, false);
                try {
                	if (player != null) {
                		player.reset();
                	}
                    if (player != null) {
                    	player.setDataSource(entity.radio);
                    }
                    if (player != null) {
                    	player.prepare();
                    }
                    if (player != null) {
                    	player.setLooping(false);
                    }
                } catch (IllegalStateException e) {
                    
                } catch (Exception e) {
                	sendBroadcast(SETERROR_RADIO, true);
                    e.printStackTrace();
                }
            }
        }).start();
	}
	
	/**
	 * Both error listeners return false, which under MediaPlayer's contract makes the completion
	 * listener run after an error.
	 */
	private void initPlayer() {
		if (player != null) {
            player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                	sendBroadcast(BUFFER_RADIO, percent);
                }
            });
		}
		
		if (player != null) {
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
		}
		
		if (player != null) {
	        // Acts only if the player is still marked as playing: it clears isPlaying, broadcasts
	        // RESET_RADIO and abandons audio focus.
	        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	            @Override
	            public void onCompletion(MediaPlayer mp) {
	            	if (player != null && isPlaying) {
		            	resetRadio();
		            	muteAudioFocus(context, false);
	            	}
	            }
	        });
		}
		
		if (player != null) {
	        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
	            @Override
	            public boolean onError(MediaPlayer mp, int what, int extra) {
	                return false;
	            }
	        });
		}
		
		if (player != null) {
	        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	            @Override
	            public void onPrepared(MediaPlayer mp) {
	            	if (player != null) {
	            		isReady = true;
			            sendBroadcast(INIT_RADIO_OVER);
	            	}
	            }
	        });
		}
	}
	
	public boolean isReady() {
		return isReady;
	}
	
	/**
	 * Starts playback on a new thread and broadcasts PLAYING_RADIO but leaves isPlaying unchanged;
	 * the whole call is skipped after a user pause.
	 */
	public void play() {
		if (!userPause) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                	if (player != null) {
                		player.start();
                		sendBroadcast(PLAYING_RADIO);
                	}
                }
            }).start();
		}
	}
	
	/**
	 * Pauses on a new thread without changing isPlaying or sending a broadcast; the cancel action
	 * in RadioReceiver pairs it with resetRadio for that.
	 */
	public void pause() {
        new Thread(new Runnable() {
            @Override
            public void run() {
            	if (player != null) {
                    player.pause();
            	}
            }
        }).start();
	}
	
    /**
     * progress goes to MediaPlayer.seekTo, so it is in milliseconds. It is also sent as the
     * progress extra of SEEKBAR_RADIO, even when there is no player.
     */
    public void seekTo(int progress) {
        if (player != null){
        	player.seekTo(progress);
        }
        sendBroadcast(SEEKBAR_RADIO, progress);
    }
	
	/**
	 * Toggles on isPlaying. From a stopped state it sets isPlaying true, clears userPause, starts,
	 * sends PLAY_RADIO and then requests transient focus. A second call pauses, sets userPause,
	 * sends PAUSE_RADIO and abandons focus.
	 */
	public void playPauseVideo() {
		if (player != null){
            if (!isPlaying) {
            		isPlaying = true;
            		userPause = false;
            		player.start();
            		sendBroadcast(PLAY_RADIO);
            } else {
                isPlaying = false;
                userPause = true;
                player.pause();
                sendBroadcast(PAUSE_RADIO);
            }
        	muteAudioFocus(context, isPlaying);
        }
	}
	
	/**
	 * Calls stop only while the player is actually playing, because stop is not valid in every
	 * MediaPlayer state; it then releases the player and abandons focus.
	 */
	public void playerRelease() {
		if (player != null){
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			muteAudioFocus(context, false);
		}
	}
	
	/**
	 * bMute true requests AUDIOFOCUS_GAIN_TRANSIENT on the music stream, and false abandons focus.
	 * Both use afChangeListener, and nothing happens without a context.
	 */
	private void muteAudioFocus(Context context, boolean bMute) {
		if (context == null)return;
		am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if(bMute){
			am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
		else{
			am.abandonAudioFocus(afChangeListener);
		}
	} 
	/**
	 * Maps focus changes onto pauseVideo and playVideo: a transient loss pauses, a full gain
	 * resumes, and a permanent loss pauses and also gives up focus.
	 */
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
    	public void onAudioFocusChange(int focusChange) {
    		if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
    			pauseVideo();
    		} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
    			playVideo(); 
    		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
    			pauseVideo();
    			am.abandonAudioFocus(afChangeListener);
    		} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
    			pauseVideo();
			} else if (focusChange == 0) {
				pauseVideo(); 
			}
		}
	};	
	
	/**
	 * playVideo and pauseVideo act only when isPlaying is in the opposite state, so repeated focus
	 * events send no duplicate broadcasts.
	 */
	public void playVideo() {
        if (player != null && !isPlaying) {
        	isPlaying = true;
            player.start();
            sendBroadcast(PLAYING_RADIO);
        }
    }
    
    public void pauseVideo() {
        if (player != null && isPlaying) {
        	isPlaying = false;
            player.pause();
            sendBroadcast(PAUSE_RADIO);
        }
    }
    
    public void resetRadio() {
    	if (player != null) {
    		isPlaying = false;
    		sendBroadcast(RESET_RADIO);
    	}
    }
    
    public int getDuration() {
        int duration = 0;
        if (player != null) {
        	duration = player.getDuration();
        }
        return duration;
    }
    
    public int getCurrentPosition() {
        int position = 0;
        if (player != null) {
        	position = player.getCurrentPosition();
        }
        return position;
    }
    
    public boolean isPlaying() {
    	return isPlaying;
    }
    
	private LocalBroadcastManager manager;
	public static final String CHANGE_RADIO = "CHANGE_RADIO";
	public static final String PLAY_RADIO = "PLAY_RADIO";
	public static final String RESET_RADIO = "RESET_RADIO";
	public static final String PAUSE_RADIO = "PAUSE_RADIO";
	public static final String PLAYING_RADIO = "PLAYING_RADIO";
	public static final String INIT_RADIO_OVER = "INIT_RADIO_OVER";
	public static final String BUFFER_RADIO = "BUFFER_RADIO";
	public static final String SEEKBAR_RADIO = "SEEKBAR_RADIO";
	public static final String SETERROR_RADIO = "SETERROR_RADIO";
	public static final String CHANGE = "CHANGE";
	public static final String CANCEL_RADIO_NOTIFICATION = "CANCEL_RADIO_NOTIFICATION";
	private RadioReceiver receiver;
    /**
     * Registers through the application context rather than LocalBroadcastManager, so CHANGE and
     * CANCEL_RADIO_NOTIFICATION are received as global broadcasts while outgoing events stay
     * local.
     */
    public void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(CHANGE);
		filter.addAction(CANCEL_RADIO_NOTIFICATION);
        receiver = new RadioReceiver();
        MainApplication.getContext().registerReceiver(receiver, filter);
    }
    private class RadioReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            String action = intent.getAction();
            if (action.equals(CHANGE)) {
            	playPauseVideo();
            } else if (action.equals(CANCEL_RADIO_NOTIFICATION)) {
            	pause();
            	resetRadio();
            	sendBroadcast(CANCEL_RADIO_NOTIFICATION);
            }
        }
    }
    
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	private void sendBroadcast(String type) {
		Intent intent = new Intent(type);
		manager.sendBroadcast(intent);
	}
	private void sendBroadcast(String type, int progress) {
		Intent intent = new Intent(type);
		intent.putExtra("progress", progress);
		manager.sendBroadcast(intent);
	}
	private void sendBroadcast(String type, boolean hasError) {
		Intent intent = new Intent(type);
		intent.putExtra("hasError", hasError);
		manager.sendBroadcast(intent);
	}
	
}
