/*
 * Plays short sound effects by resource ID through a SoundPool. init creates the pool and three
 * maps: resource ID to sound ID, sound ID to load status, and resource ID to playing stream ID.
 * preLoad starts an asynchronous load that the completion listener marks as loaded or failed, and
 * startPlay plays only loaded sounds. leaveMeeting releases the pool and clears the context, so
 * every method returns false until init runs again.
 */
package pelbezo.av;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

import pelbezo.common.VPLog;

public class VPSoundEffectPlayer {
	private Context m_context = null;
	private SoundPool m_soundPool = null;
	private HashMap<Integer, Integer> m_soundMap = null;//<sound_id,sound_index>
	private HashMap<Integer, Integer> m_statusMap = null;//<sound_index, status>
	private HashMap<Integer, Integer> m_playingMap = null;//<sound_id, stream_id>
	
	private final static int s_sound_status_loading = 1;
	private final static int s_sound_status_loaded = 2;
	private final static int s_sound_status_load_error = 3;
	
	public boolean init(Context context) {
		m_context = context;
		if (m_context == null) {
			return false;
		}
		
		// Up to 5 streams play at once, on the music stream.
		m_soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		m_soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int soundID, int status) {
				VPLog.logI("soundID=" + soundID + " status=" + status);
				if (m_statusMap == null) {
					return;
				}
				// Ignores sounds not registered by preLoad, for example loads that finish after
				// leaveMeeting cleared the maps.
				if (!m_statusMap.containsKey(soundID)) {
					return;
				}
				
				if (status == 0) {
					m_statusMap.put(soundID, s_sound_status_loaded);
				} else {
					m_statusMap.put(soundID, s_sound_status_load_error);
				}
			}
		});
		m_playingMap = new HashMap<Integer, Integer>();
		m_statusMap = new HashMap<Integer, Integer>();
		m_soundMap = new HashMap<Integer, Integer>();
		
		return true;
	}
	
	public boolean preLoad(int resID) {
		if (m_context == null) {
			return false;
		}
		
		// A resource already in the map, loading or loaded, is not loaded again.
		if (m_soundMap.containsKey(resID)) {
			VPLog.logI("resID=" + resID + " has load.");
			return true;
		}
		
		int soundID = m_soundPool.load(m_context, resID, 1);
		m_soundMap.put(resID, soundID);
		m_statusMap.put(soundID, s_sound_status_loading);
		VPLog.logI("resID=" + resID + " soundID=" + soundID);
		
		return true;
	}
	
	public boolean startPlay(int resID, boolean isLoop, float volume) {
		if (m_context == null) {
			return false;
		}
		
		// A sound that is already playing is stopped first, so each resource has at most one
		// tracked stream.
		if (isPlaying(resID)) {
			stopPlay(resID);
		}
		
		if (!m_soundMap.containsKey(resID)) {
			VPLog.logE("resID=" + resID + " no load");
			return false;
		}
		
		int soundID = m_soundMap.get(resID);
		Integer status = m_statusMap.get(soundID);
		// Returns false while the sound is still loading. After a failed load it drops the entries
		// and starts a fresh load, but still returns false, so the caller must call again later.
		if (status != s_sound_status_loaded) {
			if (status == s_sound_status_load_error) {
				VPLog.logE("resID=" + resID + " soundID=" + soundID + " load error");
				m_statusMap.remove(soundID);
				m_soundMap.remove(resID);
				preLoad(resID);
			}
			return false;
		}
		
		int loopCount = 0;
		if (isLoop) {
			// -1 loops until stopPlay; 0 plays once.
			loopCount = -1;
		}
		int streamID = m_soundPool.play(soundID, volume, volume, 1, loopCount, 1);
		if (streamID == 0) {
			VPLog.logE("resID=" + resID + " soundID=" + soundID + " play failed");
			return false;
		}
		// The entry remains after a one-time sound ends, until stopPlay or leaveMeeting removes
		// it, so isPlaying reflects only this map.
		m_playingMap.put(resID, streamID);
		VPLog.logI("resID=" + resID + " soundID=" + soundID + " play success");
		
		return true;
	}
	
	public boolean stopPlay(int resID) {
		if (m_context == null) {
			return false;
		}
		
		if (isPlaying(resID)) {
			int streamID = m_playingMap.get(resID);
			m_soundPool.stop(streamID);
			m_playingMap.remove(resID);
			VPLog.logI("resID=" + resID + " stop success");
		}
		
		return true;
	}
	
	public boolean isPlaying(int resID) {
		if (m_context == null) {
			return false;
		}
		
		return m_playingMap.containsKey(resID);
	}
	
	public void leaveMeeting() {
		m_context = null;
		if (m_soundPool != null) {
			m_soundPool.release();
		}
		m_soundPool = null;
		if (m_soundMap != null) {
			m_soundMap.clear();
		}
		if (m_statusMap != null) {
			m_statusMap.clear();
		}
		if (m_playingMap != null) {
			m_playingMap.clear();
		}
	}
}
