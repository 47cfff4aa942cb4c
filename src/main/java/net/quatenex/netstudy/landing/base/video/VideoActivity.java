/*
 * Plays one video full screen: a VideoDelegate attached through setVideoDelegate supplies the URL,
 * title and start position and receives progress, pause, completion and close reports in whole
 * seconds. start() resolves one HTTP redirect on background threads, checks the extension on the
 * main thread and prepares the MediaPlayer asynchronously. onPrepared fits the SurfaceView to the
 * video's aspect ratio, seeks to the saved position and starts playback if the screen is resumed.
 * A ProgressThread copies the player position into the seek bar while playing, and the seek bar
 * listener turns each change into time text, user seeks and delegate reports. The top and bottom
 * bars hide through videoHandle two seconds after play or a drag, and a tap outside them toggles
 * them; the player lives from initView until onBackPressed or onDestroy releases it and nulls the
 * field, which is why callbacks check it.
 */
package net.quatenex.netstudy.landing.base.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.R2;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.ThreadUtils;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.FileUtil;
import net.quatenex.netstudy.tool.uitls.NotifyUtil;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

/**
 * Registered with the router under this path; loadData reads the intent extra notifyKey.
 */
@Route(path = "/landingBase/video")
public class VideoActivity extends BaseActivity {
    @BindView(R2.id.surfaceView)
    SurfaceView mSurfaceView;
    @BindView(R2.id.ll_loading)
    LinearLayout mLlLoading;
    @BindView(R2.id.tv_error)
    TextView mTvError;
    @BindView(R2.id.ll_error)
    LinearLayout mLlError;
    @BindView(R2.id.ll_replay)
    LinearLayout mLlReplay;
    @BindView(R2.id.tv_title)
    TextView mTvTitle;
    @BindView(R2.id.ll_top)
    LinearLayout mLlTop;
    @BindView(R2.id.iv_play)
    ImageView mIvPlay;
    @BindView(R2.id.seekBar)
    SeekBar mSeekBar;
    @BindView(R2.id.tv_progress)
    TextView mTvProgress;
    @BindView(R2.id.tv_total)
    TextView mTvTotal;
    @BindView(R2.id.ll_bottom)
    LinearLayout mLlBottom;

    /**
     * Created in initView and set to null in onBackPressed or onDestroy. Every callback checks for
     * null because it may run after release.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Created once in initView and started only from onPrepared, then paused, resumed and closed
     * through its synchronized methods.
     */
    private ProgressThread mThread;
    /**
     * Set from outside through setVideoDelegate. start and onPrepared call it without a null
     * check, so it must be set before start runs; the other callbacks skip their reports when it
     * is null.
     */
    private VideoDelegate mVideoDelegate;

    /**
     * Position in milliseconds taken by onPause from a playing player; onResume seeks to it plus
     * one second.
     */
    private int pausePos;
    /**
     * True only between an onPause that paused a running player and the next onResume, so onResume
     * seeks only after a pause that onPause caused.
     */
    private boolean playing2pause = false;
    /**
     * Filled by the HEAD task inside getRealMediaUrl and read after the latch opens; reset to an
     * empty string on every call.
     */
    private String strRedirectUrl;
    /**
     * A fresh one-count latch per getRealMediaUrl call; the HEAD task counts it down both on
     * success and on IOException.
     */
    private CountDownLatch mCountDownLatch;
    /**
     * The only message videoHandle acts on; any other what is ignored.
     */
    private static final int MSG_HIDE_CONTROL = 1;
    /**
     * Created with the activity on the main thread, so hiding the bars runs there. startPlay,
     * resumePlay and onStopTrackingTouch post MSG_HIDE_CONTROL two seconds ahead; pausePlay and
     * onStartTrackingTouch remove it to keep the bars up.
     */
    Handler videoHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_CONTROL) {
                showMenu(false);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_common_ac_video;
    }

    /**
     * No presenter; the screen drives the player and the delegate directly.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Seek bar and play button stay disabled until onPrepared enables them; onBackPressed also
        // treats an enabled seek bar as proof that the player was prepared.
        mSeekBar.setEnabled(false);
        mIvPlay.setEnabled(false);
        // Constructed here but not started: onPrepared starts it, either through startPlay or
        // directly in the paused state.
        mThread = new ProgressThread();
        SurfaceHolder surHolder = mSurfaceView.getHolder();
        surHolder.setKeepScreenOn(true);
        // The surface and the player have separate lifetimes: the display is attached when a
        // surface appears and detached when it goes, and the null checks cover a surface event
        // after the player was released.
        surHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                LogUtil.debug("zzzzz", "surfaceCreated");
                if (mMediaPlayer == null) {
                    return;
                }
                mMediaPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                LogUtil.debug("zzzzz", "surfaceDestroyed");
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(null);
                }
            }
        });
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //设置视频缩放
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                // A zero size means no video dimensions were reported (sound only). The surface then
                // keeps its full-screen layout and playback starts as for a video.
                if (videoHeight != 0 && videoWidth != 0) {
                    int width = getWindowManager().getDefaultDisplay().getWidth();
                    int height = getWindowManager().getDefaultDisplay().getHeight();
                    // First try side margins: fit the video to the screen height and split the
                    // leftover width. Example: screen 1920x1080, video 640x480 gives 1080*640/480
                    // = 1440, so left = (1920-1440)/2 = 240 px on each side.
                    int left = (width - height * videoWidth / videoHeight) / 2;
                    if (left > 0) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        params.setMargins(left, 0, left, 0);
                        mSurfaceView.setLayoutParams(params);
                    } else {
                        // The video is relatively wider, so fit it to the width instead. Example:
                        // screen 1920x1080, video 1920x800 gives left = (1920-2592)/2 = -336, then
                        // top = (1080-1920*800/1920)/2 = 140 px above and below.
                        int top = (height - width * videoHeight / videoWidth) / 2;
                        if (top > 0) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            params.setMargins(0, top, 0, top);
                            mSurfaceView.setLayoutParams(params);
                        } else {
                            // Same aspect ratio as the screen (both margins 0 or less): fill the
                            // parent.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            mSurfaceView.setLayoutParams(params);
                        }
                    }
                }
                mSeekBar.setEnabled(true);
                mIvPlay.setEnabled(true);
                removeLoading();
                // Seek bar max is the duration in milliseconds, the same unit as
                // getCurrentPosition, which the progress thread feeds into it.
                mSeekBar.setMax(mp.getDuration());
                // Duration shown in whole seconds after a slash: a 125400 ms video passes 125 to
                // DomainUtil.
                mTvTotal.setText("/" + DomainUtil.getVideoTimeStr(mp.getDuration() / 1000));
                // getWatchPosition is passed straight to seekTo, which takes milliseconds, whereas
                // every report back to the delegate is in seconds.
                mp.seekTo(mVideoDelegate.getWatchPosition());
                // Only a resumed screen starts playback; otherwise the position set above waits
                // for the play button.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    startPlay();
                } else {
                    // Prepared while the screen is away: nothing plays, as onPause leaves it, and the
                    // progress thread waits until the user presses play.
                    mThread.onThreadPause();
                    mThread.start();
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Any other "what" is consumed without showing an error.
                if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    loadError("网络服务错误");
                } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                    // For an unknown error, extra picks the message: an I/O failure, a timeout, or
                    // a general playback failure.
                    if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                        loadError("网络文件错误");
                    } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                        loadError("网络超时");
                    } else {
                        loadError("播放失败");
                    }
                }
                // Returning true marks the error handled, so the player does not go on to call the
                // completion listener.
                return true;
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // pausePlay resets the icon, parks the progress thread and cancels the hide timer;
                // rewinding to 0 makes the replay button play from the start.
                pausePlay();
                mMediaPlayer.seekTo(0);
                // This fires onProgressChanged with fromUser false, which updates the time text
                // and sends progess(0, duration) before the stop report below.
                mSeekBar.setProgress(0);
                mLlReplay.setVisibility(View.VISIBLE);
                showMenu(true);
                if (mVideoDelegate != null) {
                    // Both arguments are the duration in seconds: a 125400 ms video reports
                    // stop(125, 125), watched to the end.
                    mVideoDelegate.stop(mp.getDuration() / 1000, mp.getDuration() / 1000);
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int process, boolean b) {
                if (mMediaPlayer == null) {
                    return;
                }
                // fromUser is true only for touches on the bar; only those seek the player and
                // hide the replay panel, while the progress thread's updates just refresh the text
                // and report.
                if (b) {
                    mMediaPlayer.seekTo(process);
                    if (mLlReplay.getVisibility() == View.VISIBLE) {
                        mLlReplay.setVisibility(View.GONE);
                    }
                }
                // Whole seconds, truncated: 61999 ms gives 61.
                long seconds = process / 1000;
                mTvProgress.setText(DomainUtil.getVideoTimeStr(seconds));
                if (mVideoDelegate != null) {
                    // Sent on every change, so the delegate gets a report for each progress update
                    // while playing.
                    mVideoDelegate.progess(seconds, mMediaPlayer.getDuration() / 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mMediaPlayer == null) {
                    return;
                }
                // Keep the bars visible during a drag.
                videoHandle.removeMessages(MSG_HIDE_CONTROL);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Re-arm hiding two seconds after the drag ends.
                videoHandle.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, 2000);
            }
        });

    }

    @Override
    public void loadData() {
        String notifyKey = getIntent().getStringExtra("notifyKey");
        Map<String, Object> map = new HashMap<>();
        // Whatever is registered under notifyKey receives this activity in the map under the key
        // "activity".
        map.put("activity", this);
        NotifyUtil.getInstance().notify(notifyKey, map);
        // init runs only if a delegate is attached by this point.
        if (mVideoDelegate != null) {
            mVideoDelegate.init();
        }
        // The key is removed after this single use.
        NotifyUtil.getInstance().remove(notifyKey);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and remembers the position only if the player was running. A paused player keeps
        // pausePos unchanged, and one still preparing must not be paused (that is an error).
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            pausePos = mMediaPlayer.getCurrentPosition();
            playing2pause = true;
            pausePlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMediaPlayer == null) {
            return;
        }
        // Only after a pause done by onPause: the player moves one second past the saved point
        // (42000 ms becomes 43000 ms) but is not started; the user resumes with the play button.
        if (playing2pause && !mMediaPlayer.isPlaying()) {
            pausePos += 1000;
            mMediaPlayer.seekTo(pausePos);
        }
        // Cleared on every resume so a later resume without a new pause does not seek again.
        playing2pause = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMediaPlayer != null) {
            // Milliseconds, stored under the key pos.
            outState.putInt("pos", mMediaPlayer.getCurrentPosition());
        }
        LogUtil.debug("zzzzz", "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt gives 0 when pos is missing, and any position under 1000 ms is ignored; otherwise
        // the seek lands one second further, e.g. 30000 becomes 31000.
        int pos = savedInstanceState.getInt("pos");
        if (mMediaPlayer != null && pos >= 1000) {
            mMediaPlayer.seekTo(pos + 1000);
        }
        LogUtil.debug("zzzzz", "onRestoreInstanceState");
    }

    /**
     * Used only from onPrepared, the only path that calls start on the progress thread.
     */
    private void startPlay() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.start();
        // A Java thread can be started only once, which is why later plays go through resumePlay.
        mThread.start();
        mIvPlay.setImageResource(R.mipmap.ldkt_common_video_pause);
        videoHandle.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, 2000);
    }

    /**
     * Play button path: restarts the player and wakes the waiting progress thread instead of
     * starting it.
     */
    private void resumePlay() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.start();
        mThread.onThreadResume();
        mIvPlay.setImageResource(R.mipmap.ldkt_common_video_pause);
        videoHandle.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, 2000);
    }

    /**
     * Shared by the pause button, onPause and completion.
     */
    private void pausePlay() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.pause();
        mThread.onThreadPause();
        mIvPlay.setImageResource(R.mipmap.ldkt_common_video_play);
        // Keeps the bars up while paused.
        videoHandle.removeMessages(MSG_HIDE_CONTROL);
    }


    private void removeLoading() {
        mLlLoading.setVisibility(View.GONE);
    }

    private void showMenu(boolean show) {
        // Bound views are null once the binding is cleared, so a hide message that arrives late
        // does nothing.
        if (mLlTop == null || mLlBottom == null) {
            return;
        }
        if (show) {
            mLlTop.setVisibility(View.VISIBLE);
            mLlBottom.setVisibility(View.VISIBLE);
        } else {
            mLlTop.setVisibility(View.GONE);
            mLlBottom.setVisibility(View.GONE);
        }
    }

    /**
     * getRealMediaUrl blocks until its HEAD request finishes, so it runs on a background thread and
     * the rest continues on the main thread, unless the player was released meanwhile. The title
     * is set before the URL check, so it shows even when the URL is rejected. Success continues
     * asynchronously in onPrepared; failure continues in onError.
     */
    public void start() {
        // mVideoDelegate must be set before this call.
        mTvTitle.setText(mVideoDelegate.getTitle());
        ThreadUtils.schedule(() -> {
            // Blocks this worker until the HEAD request ends.
            String strSrcUrl = getRealMediaUrl(mVideoDelegate.getUrl());
            // Player and views are touched only on the main thread.
            runOnUiThread(() -> {
                if (mMediaPlayer == null) {
                    return;
                }
                // validateUrl shows its own error and returns null for a blank or unsupported URL.
                String strTrueUrl = validateUrl(strSrcUrl);
                try {
                    if (strTrueUrl == null) {
                        return;
                    }
                    // On an IOException here a playback error is shown and prepareAsync is
                    // skipped.
                    mMediaPlayer.setDataSource(strTrueUrl);
                } catch (IOException e) {
                    LogUtil.error(e);
                    loadError("播放失败");
                    return;
                }
                // Returns at once; the outcome arrives in onPrepared or onError.
                mMediaPlayer.prepareAsync();
            });
        });
    }

    /**
     * Accepts only URLs whose extension is m3u8 or mp4, ignoring case: x/a.MP4 passes, while
     * x/a.flv shows an unsupported-format error and yields null, as a blank URL does. Below
     * Android 4.4 an m3u8 extension is replaced by the delegate's getFileExt, so with mp4 x/a.m3u8
     * becomes x/a.mp4.
     */
    private String validateUrl(String srcUrl) {
        if (ValidateUtil.isBlank(srcUrl)) {
            loadError("视频链接为空");
            return null;
        }
        String ext = FileUtil.getFileExt(srcUrl);
        if ("m3u8".equalsIgnoreCase(ext) ||
                "mp4".equalsIgnoreCase(ext)) {
            //Android 4.4 以下替换 m3u8 扩展名
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT &&
                    "m3u8".equalsIgnoreCase(ext)) {
                // Cuts at the last dot in the whole URL.
                String srcFront = srcUrl.substring(0, srcUrl.lastIndexOf("."));
                srcUrl = srcFront + "." + mVideoDelegate.getFileExt();
            }
        } else {
            loadError("不支持此视频格式");
            return null;
        }
        return srcUrl;
    }

    /**
     * Sends one HEAD request to learn where the URL points. A 301, 302 or 303 with a non-blank
     * Location header yields that header; any other status, an IOException or a blank header
     * yields the input unchanged. Only one hop is resolved.
     */
    private String getRealMediaUrl(String strSrcUrl) {
        strRedirectUrl = "";
        // A new latch per call, so an earlier latch that is already open cannot release this wait.
        mCountDownLatch = new CountDownLatch(1);
        //获取真实地址
        final String finalStrSrcUrl = strSrcUrl;
        // The request runs on another worker while this thread waits on the latch.
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(finalStrSrcUrl);
                    // 打开连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // 获取得到头文件的状态码
                    conn.setRequestMethod("HEAD");
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                            || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                            || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                        // 从头中获取定向地址
                        strRedirectUrl = conn.getHeaderField("Location");
                    }
                    conn.disconnect();
                    // 释放等待线程
                    mCountDownLatch.countDown();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.debug("getRealMediaUrl");
                    mCountDownLatch.countDown();
                }
            }
        });
        try {
            // Blocks the calling thread, which is why start calls this off the main thread.
            mCountDownLatch.await();
        } catch (InterruptedException e) {
            // If interrupted, the method goes on with whatever the HEAD task has stored so far.
            LogUtil.error("getRealMediaUrl  mCountDownLatch.await失败:" + e.getMessage());
        }
        if (!ValidateUtil.isBlank(strRedirectUrl)) {
            strSrcUrl = strRedirectUrl;
        }
        return strSrcUrl;
    }


    /**
     * Replaces the loading view with the error panel; the player itself is left as it is.
     */
    public void loadError(String msg) {
        removeLoading();
        mLlError.setVisibility(View.VISIBLE);
        mTvError.setText(msg);
    }

    @OnClick({R2.id.iv_play, R2.id.tv_replay})
    @SingleClick
    public void onPlayClicked(View view) {
        // Toggle: a player that is not playing resumes, and a playing one pauses.
        if (!mMediaPlayer.isPlaying()) {
            // If play follows completion, the replay panel is hidden and playback starts from 0,
            // where onCompletion rewound.
            if (mLlReplay.getVisibility() == View.VISIBLE) {
                mLlReplay.setVisibility(View.GONE);
            }
            resumePlay();
        } else {
            pausePlay();
            if (mVideoDelegate != null) {
                // Reports seconds: paused at 90500 ms of 300000 ms gives pause(90, 300). onPause
                // sends no such report.
                mVideoDelegate.pause(mMediaPlayer.getCurrentPosition() / 1000, mMediaPlayer.getDuration() / 1000);
            }
        }
    }

    @OnClick(R2.id.ib_back)
    @SingleClick
    public void onBackClicked(View view) {
        // Same path as the system back key, so the delegate gets its close report.
        onBackPressed();
    }

    /**
     * The progress thread is closed first so it stops reading the player. The position is reported
     * before release because the player is null afterwards, and only once prepared (the seek bar
     * enabled): a player still loading has no position, and reporting 0 would drop the saved one.
     */
    @Override
    public void onBackPressed() {
        if (mThread != null) {
            mThread.onThreadClose();
        }
        if (mVideoDelegate != null && mMediaPlayer != null && mSeekBar.isEnabled()) {
            mVideoDelegate.close(mMediaPlayer.getCurrentPosition() / 1000);
        }
        if (mMediaPlayer != null) {
            // stop and reset return the player to idle before release.
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onBackPressed();
    }

    /**
     * Finished or recreated without the back key: the thread and the player are released here.
     */
    @Override
    protected void onDestroy() {
        if (mThread != null) {
            mThread.onThreadClose();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lifting counts. A tap outside both bars flips their visibility; showing
        // them posts no hide message, so they stay until the next such tap or a later hide. Every
        // touch event is consumed.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                if (!UiUtil.inRangeOfView(mLlTop, event) && !UiUtil.inRangeOfView(mLlBottom, event)) {
                    showMenu(mLlTop.getVisibility() == View.GONE ? true : false);
                }
                break;
        }
        return true;
    }

    /**
     * Feeds the seek bar from the player in a loop; pause, resume and close change its flags under
     * its own monitor, and a paused pass waits on that monitor.
     */
    private class ProgressThread extends Thread {

        private boolean isClose = false;
        private boolean isPause = false;

        /**
         * Only raises the flag; the loop sees it on its next pass and waits.
         */
        synchronized void onThreadPause() {
            isPause = true;
        }

        synchronized void onThreadResume() {
            isPause = false;
            // Wakes the loop waiting in onThreadWait.
            notify();
        }

        synchronized void onThreadClose() {
            try {
                // notify and the flag change both run while holding the monitor, so the woken loop
                // sees isClose set once it reacquires the lock; interrupt also ends a wait in
                // progress.
                notify();
                isClose = true;
                this.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Called from run while it already holds the monitor, which Java locks allow again. An
         * InterruptedException is printed and swallowed and clears the interrupt status, so
         * stopping relies on isClose.
         */
        private void onThreadWait() {
            try {
                synchronized (this) {
                    wait();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            while (!isClose && !isInterrupted()) {
                // Each pass holds the monitor, so once onThreadClose returns no pass is still
                // reading the player that the caller then releases.
                synchronized (this) {
                    if (isClose) {
                        break;
                    }
                    // Playing and within the duration: push the position to the seek bar once per
                    // pass. Paused, or a position past the duration: wait for a notify.
                    if (!isPause && mMediaPlayer.getCurrentPosition() <= mMediaPlayer.getDuration()) {
                        if (mSeekBar != null) {
                            mSeekBar.setProgress(mMediaPlayer.getCurrentPosition());
                        }
                    } else {
                        onThreadWait();
                    }
                }
            }
        }
    }

    /**
     * Must run before start; loadData calls init only on a delegate set by then.
     */
    public void setVideoDelegate(VideoDelegate videoDelegate) {
        this.mVideoDelegate = videoDelegate;
    }

}
