/*
 * Shows a centered, cancelable dialog that streams one audio file through a MediaPlayer, with a
 * play/pause button, a seek bar and elapsed and total times. Callers use newInstance and then
 * show, which commits the fragment, sets the title and data source, and prepares asynchronously on
 * the player built in onActivityCreated. Once the player is prepared, the controls are enabled and
 * a ProgressThread copies the player position into the seek bar while not paused, and waits
 * otherwise. startPlay, resumePlay and pausePlay keep the player, the thread and the play icon in
 * step. Dismissal closes the thread and releases the player.
 */
package net.quatenex.netstudy.landing.base.video.audio;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.IOException;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.R2;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.UiUtil;

/**
 * 音频播放
 */
public class AudioDialog extends DialogFragment implements DialogInterface.OnDismissListener, View.OnClickListener {
    /**
     * Filled by ButterKnife.bind in onCreateView and set back to null by unbind in onDestroyView.
     */
    @BindView(R2.id.iv_play)
    ImageView mIvPlay;
    @BindView(R2.id.pb_loading)
    ProgressBar mPbLoading;
    @BindView(R2.id.seekBar)
    SeekBar mSeekBar;
    @BindView(R2.id.tv_progress)
    TextView mTvProgress;
    @BindView(R2.id.tv_title)
    TextView mTvTitle;
    @BindView(R2.id.iv_close)
    ImageView close;
    @BindView(R2.id.tv_total)
    TextView mTvTotal;

    /**
     * Handle returned by bind, used in onDestroyView to clear the view fields.
     */
    private Unbinder unbinder;
    /**
     * Created in onActivityCreated and started once, either by startPlay or by the
     * prepared-while-away branch; after that it is only paused, resumed or closed.
     */
    private ProgressThread mThread;
    /**
     * Becomes null once onDismiss releases it; onPause, onResume and the seek listener check for
     * that.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Playback position in milliseconds, captured in onPause only when audio was playing.
     */
    private int pausePos;
    /**
     * True only between an onPause that stopped running playback and the next onResume.
     */
    private boolean playing2pause = false;


    /**
     * Instances come from newInstance. Public because the fragment manager calls it to recreate a
     * dialog that was showing when its page was recreated or restored.
     */
    public AudioDialog() {
    }

    public static AudioDialog newInstance() {
        return new AudioDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.ldkt_common_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.ldkt_common_dg_audio, container);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //设置弹框样式
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        int windowWidth = UiUtil.getWindowWidth();
        int width = UiUtil.dp2px(355);
        int margin = UiUtil.getDimension(R.dimen.ldkt_common_left_right_margin) * 2;
        // Caps the width at 355dp unless the screen is too narrow. For example, on a 1080 px
        // screen with 355dp at 1065 px and margins totalling 90 px, 1080 < 1155, so the width
        // becomes 990 px.
        windowParams.width = windowWidth < (width + margin) ? (windowWidth - margin) : width;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.gravity = Gravity.CENTER;
        window.setAttributes(windowParams);
        getDialog().setCancelable(true); //可取消
        // The back key still closes the dialog, but taps outside it do not.
        getDialog().setCanceledOnTouchOutside(false);

        mIvPlay.setOnClickListener(this);
        close.setOnClickListener(this);

        // Both controls stay disabled until onPrepared, since seeking or starting an unprepared
        // player is an invalid state.
        mSeekBar.setEnabled(false);
        mIvPlay.setEnabled(false);

        mThread = new ProgressThread();
        mMediaPlayer = new MediaPlayer();
        //指定音频流的类型
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        //监听缓冲完毕事件
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mIvPlay.setVisibility(View.VISIBLE);
                mPbLoading.setVisibility(View.GONE);
                mSeekBar.setEnabled(true);
                mIvPlay.setEnabled(true);
                // The seek bar range is the duration in milliseconds, the same unit the thread and
                // seekTo use, while the total label shows whole seconds.
                mSeekBar.setMax(mMediaPlayer.getDuration());
                mTvTotal.setText(DomainUtil.getVideoTimeStr(mMediaPlayer.getDuration() / 1000));
                // Playback starts at once only while the fragment is resumed.
                if (isResumed()) {
                    startPlay();
                } else {
                    // Prepared while the app is away: nothing plays, as onPause leaves it, and the
                    // progress thread waits until the play tap.
                    mThread.onThreadPause();
                    mThread.start();
                    mIvPlay.setImageResource(R.mipmap.ldkt_common_icon_player_stop);
                }
            }
        });
        //监听错误事件
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                mIvPlay.setVisibility(View.VISIBLE);
                mPbLoading.setVisibility(View.GONE);
                // Only server-died and unknown errors show a tip, and the unknown case is split by
                // the extra code. Returning true marks the error as handled, so MediaPlayer does
                // not go on to call the completion listener.
                if (i == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    ToastUtil.showTip(getContext(),"网络服务错误");
                } else if (i == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                    if (i1 == MediaPlayer.MEDIA_ERROR_IO) {
                        ToastUtil.showTip(getContext(),"网络文件错误");
                    } else if (i1 == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                        ToastUtil.showTip(getContext(),"网络超时");
                    } else {
                        ToastUtil.showTip(getContext(),"播放失败");
                    }
                }
                return true;
            }
        });
        //监听播放完毕事件
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Pausing first parks the thread and shows the play icon; rewinding to 0 makes the
                // next tap play from the start.
                pausePlay();
                mMediaPlayer.seekTo(0);
                mSeekBar.setProgress(0);
            }
        });

        //监听进度条拖动
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mMediaPlayer == null) {
                    return;
                }
                //如果是用户手动拖动设定播放位置
                if (fromUser) {
                    // Only user drags move the player; updates set by ProgressThread just move the
                    // bar and never feed back into seekTo.
                    mMediaPlayer.seekTo(progress);
                }
                // Runs for drags and for thread updates alike; integer division turns 83500 ms
                // into 83 seconds for the label.
                mTvProgress.setText(DomainUtil.getVideoTimeStr(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging pauses the player and the thread, so the thread does not overwrite the
                // bar during the drag.
                pausePlay();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing always resumes playback, even when the audio was paused before the
                // drag.
                resumePlay();
            }
        });
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // Used only for the first play, because a Thread object may be started once; later plays
        // go through resumePlay.
        mMediaPlayer.start();
        mThread.start();
        mIvPlay.setImageResource(R.mipmap.ldkt_common_icon_player_start);
    }

    /**
     * 恢复播放
     */
    private void resumePlay() {
        mMediaPlayer.start();
        // Clears the pause flag and wakes the thread waiting in run.
        mThread.onThreadResume();
        mIvPlay.setImageResource(R.mipmap.ldkt_common_icon_player_start);
    }

    /**
     * 暂停播放
     */
    private void pausePlay() {
        mMediaPlayer.pause();
        // The thread sees the flag on its next pass and then waits.
        mThread.onThreadPause();
        mIvPlay.setImageResource(R.mipmap.ldkt_common_icon_player_stop);
    }

    public void show(FragmentActivity activity, String title, String audioPath) {
        show(activity.getSupportFragmentManager(), "");
        // the views and the player exist only once the dialog's transaction has run
        activity.getSupportFragmentManager().executePendingTransactions();
        mTvTitle.setText(title);
        try {
            // On an IOException the player stays unprepared and the controls stay disabled, and an
            // error toast is shown.
            mMediaPlayer.setDataSource(audioPath);
        } catch (IOException e) {
            LogUtil.error(e);
            ToastUtil.showError(getContext(), "播放失败");
            return;
        }
        // Returns at once; onPrepared or onError reports the outcome later.
        mMediaPlayer.prepareAsync();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(this.mMediaPlayer!=null){
            if(mMediaPlayer.isPlaying()){
                // Only pauses and records the position when actually playing, so audio the user had
                // paused is not moved on resume, and a player still preparing is not paused (that
                // is an error).
                pausePos = mMediaPlayer.getCurrentPosition();
                playing2pause = true;
                pausePlay();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null == this.mMediaPlayer) {
            return;
        }
        // 这里要加上一秒
        if(playing2pause && !this.mMediaPlayer.isPlaying()){
            // Example: playback stopped in onPause at 42,500 ms is positioned at 43,500 ms. The
            // player is only moved and stays paused until the play button is tapped.
            pausePos = pausePos + 1000;
            this.mMediaPlayer.seekTo(pausePos);
        }
        // Cleared on every resume, so a later pause of audio the user had stopped is not shifted.
        playing2pause = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        //关闭线程
        if (mThread != null) {
            // The loop is told to stop before the player it reads from is freed.
            mThread.onThreadClose();
        }
        //关闭mediaplayer资源
        if (mMediaPlayer != null) {
            // Stop, reset and release run in that order, then the field is set to null, which the
            // null checks in onPause, onResume and the seek listener rely on.
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields back to null; the binding cannot be unbound a second time.
        unbinder.unbind();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismiss();
        } else if (view.getId() == R.id.iv_play) {
            // Toggles on the player's own state rather than on the icon shown.
            if (!mMediaPlayer.isPlaying()) {
                resumePlay();
            } else {
                pausePlay();
            }
        }
    }


    /**
     * Polls the player position into the seek bar. Both flags are read and written under the
     * thread's own monitor, which onThreadResume and onThreadClose use to wake a waiting loop.
     */
    private class ProgressThread extends Thread {

        private boolean isClose = false;
        private boolean isPause = false;

        synchronized void onThreadPause() {
            this.isPause = true;
        }

        synchronized void onThreadResume() {
            this.isPause = false;
            notify();
        }

        synchronized void onThreadClose() {
            try {
                // Both steps happen while holding the monitor, so a woken loop already sees
                // isClose when it continues; interrupt also ends a wait that begins later.
                notify();
                this.isClose = true;
                interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onThreadWait() {
            try {
                synchronized (this) {
                    // Called from inside run's synchronized block: the monitor is reentrant, and
                    // wait releases it so that pause, resume and close can get in. An interrupt
                    // during the wait is caught here, and the loop condition then checks isClose.
                    wait();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            while (!isClose && !isInterrupted()) {
                synchronized (this) {
                    if (isClose) {
                        break;
                    }
                    //未暂停时更新进度条，否则等待
                    if (!isPause && mMediaPlayer.getCurrentPosition() <= mMediaPlayer.getDuration()) {
                        mSeekBar.setProgress(mMediaPlayer.getCurrentPosition());
                    } else {
                        onThreadWait();
                    }
                }
            }
        }
    }

}
