/*
 * Plays short notification sounds one after another through a single shared instance. init
 * preloads the seven raw sound resources and starts a timer that calls checkPlay every 100ms on
 * the timer's thread. playSound only appends a task to a queue; checkPlay starts the task at the
 * head of the queue, counts its fixed length down in 100ms steps, then stops it and moves to the
 * next one. The queue is guarded by this object's monitor, and leaveMeeting stops the timer,
 * clears the queue and releases the player.
 */
package pelbezo.imeeting;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.av.VPSoundEffectPlayer;

public class VPSoundEffectPlayerMgr {

    /**
     * Eagerly created singleton; init must still be called before playSound has any effect.
     */
    private static VPSoundEffectPlayerMgr _instance = new VPSoundEffectPlayerMgr();

    /**
     * Fixed play lengths in milliseconds; each is counted down by checkPlay in 100ms steps and is
     * not read from the audio itself.
     */
    public static final int SoundLengthWarning = 6*1000;
    public static final int SoundLengthVote = 4*1000;
    public static final int SoundLengthTest = 5*1000;
    public static final int SonudLengthConnect = 1*1000;
    public static final int SoundLengthPraise = 3*1000;
    public static final int SoundLengthMark = 1*1000;
    public static final int SoundLengthBell = 7*1000;

    public final static int SoundTypeVote = 1;
    public final static int SoundTypeTest = 2;
    public final static int SoundTypeWarning = 3;
    public final static int SoundTypeConnect = 4;
    public final static int SoundTypePraise = 5;
    public final static int SoundTypeMark = 6;
    public final static int SoundTypeBell = 7;

    public final static float SoundVolumeVote = 0.3f;
    public final static float SoundVolumeTest = 0.3f;
    public final static float SoundVolumeWarning = 1.0f;
    public final static float SoundVolumeConnect = 1.0f;
    public final static float SoundVolumePraise = 0.3f;
    public final static float SoundVolumeMark = 1.0f;
    public final static float SoundVolumeBell = 0.8f;

    private VPSoundEffectPlayer m_player = new VPSoundEffectPlayer();
    private boolean m_bInit = false;

    /**
     * One queued sound: which resource to play, how many milliseconds remain, whether playback has
     * started, and its volume.
     */
    private class VPSoundEffectPlayTask
    {
        int iResID = 0;
        int iSoundLength = 0;
        boolean bPlaying = false;
        float fVolume = 1.0f;
    }

    private List<VPSoundEffectPlayTask> m_PlayTaskList = new ArrayList<VPSoundEffectPlayTask>();

    /**
     * The timer and its task are kept so that a second init or leaveMeeting can cancel them.
     */
    private Timer m_pTimer = null;
    private TimerTask m_pTimerTask = null;

    public static VPSoundEffectPlayerMgr getInstance()
    {
        return _instance;
    }

    public void init(Context ctx)
    {
        m_player.init(ctx);
        m_player.preLoad(R.raw.vote_c);
        m_player.preLoad(R.raw.test_c);
        m_player.preLoad(R.raw.warning_c);
        m_player.preLoad(R.raw.connect);
        m_player.preLoad(R.raw.praise);
        m_player.preLoad(R.raw.mark);
        m_player.preLoad(R.raw.bell);
        m_bInit = true;

        // Cancelling any earlier timer keeps a repeated init from running two checkPlay loops at
        // once.
        if(null != m_pTimer)
        {
            m_pTimer.cancel();
            m_pTimer = null;
        }
        m_pTimerTask = new TimerTask() {
            public void run() {
                VPSoundEffectPlayerMgr.this.checkPlay();
            }
        };
        m_pTimer = new Timer();
        // Runs checkPlay immediately and then every 100ms, which is the unit that checkPlay
        // subtracts from each sound's length.
        m_pTimer.schedule(m_pTimerTask,0,100);
    }

    public boolean playSound(int iSoundType)
    {
        // Returns false before init; after leaveMeeting the flag stays true, so new tasks are
        // queued but wait until init starts a timer again.
        if(m_bInit == false)
        {
            return false;
        }

        int iResID;
        int iSoundLength = 1000;
        float fVolume = 1.0f;

        if(iSoundType==SoundTypeVote)
        {
            iResID = R.raw.vote_c;
            iSoundLength = SoundLengthVote;
            fVolume = SoundVolumeVote;
        }
        else if (iSoundType==SoundTypeTest)
        {
            iResID = R.raw.test_c;
            iSoundLength = SoundLengthTest;
            fVolume = SoundVolumeTest;
        }
        else if (iSoundType==SoundTypeWarning)
        {
            iResID = R.raw.warning_c;
            iSoundLength = SoundLengthWarning;
            fVolume = SoundVolumeWarning;
        }
        else if (iSoundType==SoundTypeConnect)
        {
            iResID = R.raw.connect;
            iSoundLength = SonudLengthConnect;
            fVolume = SoundVolumeConnect;
        }
        else if (iSoundType==SoundTypePraise)
        {
            iResID = R.raw.praise;
            iSoundLength = SoundLengthPraise;
            fVolume = SoundVolumePraise;
        }
        else if (iSoundType==SoundTypeMark)
        {
            iResID = R.raw.mark;
            iSoundLength = SoundLengthMark;
            fVolume = SoundVolumeMark;
        }else if (iSoundType==SoundTypeBell)
        {
            iResID = R.raw.bell;
            iSoundLength = SoundLengthBell;
            fVolume = SoundVolumeBell;
        }
        else
        {
            // Unknown types return false and queue nothing; every known type overwrites the
            // default length and volume above.
            return false;
        }

        VPSoundEffectPlayTask task = new VPSoundEffectPlayTask();
        task.iResID = iResID;
        task.iSoundLength = iSoundLength;
        task.bPlaying = false;
        task.fVolume = fVolume;
        // The lock is shared with the synchronized checkPlay and stopAllPlaySound running on other
        // threads.
        synchronized (this)
        {
            m_PlayTaskList.add(task);
        }

        return true;
    }

    // 每100ms检查一次队列：首个任务未播放则开始播放，播放时长用完后停止并移出队列
    private synchronized void checkPlay()
    {
        if(null==m_PlayTaskList || m_PlayTaskList.size()<1)
        {
            return;
        }

        VPSoundEffectPlayTask task = m_PlayTaskList.get(0);
        // Only the head of the queue is ever started, so sounds never overlap and play in the
        // order they were requested.
        if(task.bPlaying)
        {
            // Example: a vote sound of 4000ms is stopped and removed on the 40th tick after it
            // started, roughly 4 seconds later.
            task.iSoundLength-=100;
            if(task.iSoundLength <= 0)
            {
                if(null != m_player)
                {
                    m_player.stopPlay(task.iResID);
                }
                m_PlayTaskList.remove(0);
            }
        }
        else
        {
            if(null != m_player)
            {
                // If startPlay returns false the task stays at the head unstarted and is tried
                // again on the next tick, holding up the tasks queued behind it.
                task.bPlaying = m_player.startPlay(task.iResID, false, task.fVolume);
            }
        }
    }

    public synchronized void stopAllPlaySound()
    {
        if(null == m_PlayTaskList || m_PlayTaskList.size()<=0)
        {
            return;
        }

        VPSoundEffectPlayTask task = m_PlayTaskList.get(0);
        // Only the head can be playing, so it is the only one that needs stopPlay before the whole
        // queue is dropped.
        if(task.bPlaying)
        {
            if(null != m_player)
            {
                m_player.stopPlay(task.iResID);
            }
        }
        m_PlayTaskList.clear();
    }

    /**
     * Cancels the timer before clearing the queue so that no further checkPlay starts a sound;
     * playback resumes only after init is called again.
     */
    public void leaveMeeting()
    {
        if(null != m_pTimer)
        {
            m_pTimer.cancel();
            m_pTimer = null;
        }

        if(null != m_pTimerTask)
        {
            m_pTimerTask.cancel();
            m_pTimerTask = null;
        }

        stopAllPlaySound();

        if(null != m_player)
        {
            m_player.leaveMeeting();
        }
    }
}
