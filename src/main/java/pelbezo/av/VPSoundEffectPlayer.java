/*
 * Plays short sound resources through one SoundPool, keyed by resource ID. The pool's sound IDs,
 * their load status and the active stream IDs are kept in three maps that init must create first;
 * until then every call returns false. preLoad starts an asynchronous load, the completion
 * listener marks it loaded or failed, and startPlay plays only sounds already marked loaded.
 */
package pelbezo.av;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

import pelbezo.common.VPLog;

public class VPSoundEffectPlayer {
	private Context m_context;
	private SoundPool m_soundPool;
	/**
	 * Resource ID to SoundPool sound ID.
	 */
	private HashMap<Integer, Integer> m_soundMap;
	/**
	 * Sound ID to one of the status constants; the listener updates only IDs already placed here
	 * by preLoad.
	 */
	private HashMap<Integer, Integer> m_statusMap;
	/**
	 * Resource ID to the stream ID returned by play; an entry stays until stopPlay removes it,
	 * even after a one-shot sound ends.
	 */
	private HashMap<Integer, Integer> m_playingMap;
	
	private static final int s_sound_status_loading = 1;
	private static final int s_sound_status_loaded = 2;
	private static final int s_sound_status_load_error = 3;
	
	
	public VPSoundEffectPlayer(){
		m_context = null;
		m_soundPool = null;
		m_soundMap = null;
		m_statusMap = null;
		m_playingMap = null;
	}
	public boolean init(Context context){
		m_context = context;
		if( m_context == null ){
			return false;
		}
		if( m_soundPool != null ){
			m_soundPool.release();
		}
		// At most five streams at once on the music stream; calling init again releases the old
		// pool and replaces all maps, dropping earlier loads.
		m_soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC,0);
		m_soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {      
			@Override
			public void onLoadComplete(SoundPool soundPool, int soundID,
					int status) {		
				VPLog.logI("soundID="+soundID+" status="+status);
				if( m_statusMap.containsKey(soundID) ){
					if( status == 0 ){
						m_statusMap.put(soundID, s_sound_status_loaded);
					}
					else{
						m_statusMap.put(soundID, s_sound_status_load_error);
					}
				}
			}
			
	    });

		m_playingMap = new HashMap<Integer,Integer>();
		m_statusMap = new HashMap<Integer,Integer>();
		m_soundMap = new HashMap<Integer,Integer>(); 
		return true;
	}
	
	public boolean preLoad(int resID){
		if( m_context == null ){
			return false;
		}
		
		// A resource is loaded once; repeat calls succeed without reloading.
		if( m_soundMap.containsKey(resID) ){
			VPLog.logI("resID="+resID+" has load.");
			return true;
		}
		
		int soundID = m_soundPool.load(m_context, resID, 1); 
		m_soundMap.put(resID, soundID);
		m_statusMap.put(soundID, s_sound_status_loading);
		VPLog.logI("resID="+resID+" soundID="+soundID);
		return true;
	}
	
	
	public boolean startPlay(int resID, boolean isLoop){
		if( m_context == null ){
			return false;
		}
		
		// Starting a sound that is already tracked stops its old stream first, so each resource
		// has at most one stream.
		if( isPlaying(resID) ){
			stopPlay(resID);
		}
		
		if( !m_soundMap.containsKey(resID) ){
			VPLog.logE("resID="+resID+" no load");
			return false;
		}

		int soundID = m_soundMap.get(resID);
		Integer status = m_statusMap.get(soundID);
		if( status == s_sound_status_loaded ){
			int loop = 0;
			if( isLoop ){
				// A loop count of -1 repeats until stopped; 0 plays once.
				loop = -1;
			}
			int streamID = m_soundPool.play(soundID, 1, 1, 1, loop, 1);
			// SoundPool returns 0 when it cannot start a stream.
			if( streamID == 0 ){
				VPLog.logE("resID="+resID+" soundID="+soundID+" play failed");
				return false;
			}
			m_playingMap.put(resID, streamID);
			VPLog.logI("resID="+resID+" soundID="+soundID+" play success");
			return true;
		}
		else if( status == s_sound_status_load_error  ){
			VPLog.logE("resID="+resID+" soundID="+soundID+" load error");
			m_statusMap.remove(soundID);
			m_soundMap.remove(resID);
			preLoad(resID);
		}
		return false;
	}
	
	public boolean stopPlay(int resID){
		if( m_context == null ){
			return false;
		}
		
		if( isPlaying(resID) ){
			int streamID = m_playingMap.get(resID);
			m_soundPool.stop(streamID);
			m_playingMap.remove(resID);
			VPLog.logI("resID="+resID+" stop success");
		}
		// Returns true even when nothing was playing.
		return true;
	}
	
    public boolean isPlaying(int resID){	
    	if( m_context == null ){
    		return false;
    	}
    	if( !m_playingMap.containsKey(resID) ){
    		return false;
    	}
    	
    	return true;
	}
}
