/*
 * Plays the audio file at filePath with a MediaPlayer and shows a play/pause button, a seek bar,
 * the current position and the total length. loadData creates the player and prepares it
 * asynchronously. onPrepared enables the controls and starts playback if the fragment is resumed.
 * While audio plays, the mPlayAudio runnable calls getProgress to move the seek bar and position
 * label, then reposts itself on the next whole second. Pausing, by the button or by onPause,
 * removes the runnable, and onDestroy releases the player.
 */
package net.quatenex.netstudy.landing.course.material.preview;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.IOException;

import net.quatenex.netstudy.landing.base.mvp.BaseFragment;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.tool.singleclick.SingleClick;

public class AudioFragment extends BaseFragment implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
        SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.iv_preview_material_type)
    ImageView ivMaterialType;
    @BindView(R.id.tv_preview_material_name)
    TextView mMaterialName;
    @BindView(R.id.tv_preview_material_size)
    TextView mMaterialSize;
    @BindView(R.id.tv_audio_material_progress)
    TextView mAudioProgress;
    @BindView(R.id.audio_progress)
    SeekBar mSeekBar;
    @BindView(R.id.tv_audio_material_total)
    TextView mAudioTotal;
    @BindView(R.id.audio_controller)
    ImageView mController;
    private MediaPlayer mMediaPlayer;
    private long timeDuration;
    private String filePath;
    private Handler handler = new Handler();

    /**
     * The path is stored under the "filePath" argument key, which initBundle reads back.
     */
    public static AudioFragment newInstance(String filePath) {
        Bundle args = new Bundle();
        args.putString("filePath", filePath);
        AudioFragment fragment = new AudioFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initBundle(Bundle bundle) {
        filePath = bundle.getString("filePath");
    }

    @Override
    public int getLayoutId() {
        return R.layout.ldkt_course_fragment_file_audio;
    }

    @Override
    public void initView() {
        ivMaterialType.setImageResource(R.mipmap.ldkt_course_ic_material_audio);
        // Shows the text after the last '/', for example ".../a/lesson.mp3" gives "lesson.mp3".
        // Without a slash, lastIndexOf returns -1 and the whole string is shown.
        mMaterialName.setText(filePath.substring(filePath.lastIndexOf("/") + 1));
        mMaterialSize.setVisibility(View.GONE);
        // A range of 0 to 1000 gives per-mille resolution. getProgress and onStopTrackingTouch
        // both convert to and from this scale.
        mSeekBar.setMax(1000);
        // Play and seek stay disabled until onPrepared, because starting or seeking an unprepared
        // player puts it into the error state.
        mController.setEnabled(false);
        mSeekBar.setEnabled(false);
    }

    @Override
    public void loadData() {
        // If setDataSource throws, mMediaPlayer is already non-null but never prepared, and the
        // controls stay disabled from initView. The seek-bar listener below is then never
        // attached.
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.prepareAsync();
            mSeekBar.setOnSeekBarChangeListener(this);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showTip(getContext(), "文件错误");
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    @OnClick(R.id.audio_controller)
    @SingleClick
    public void playOrPause(View view) {
        // Toggles between playing and paused using isPlaying. The progress runnable is posted or
        // removed together with start or pause, so at most one tick chain runs.
        if (null != mMediaPlayer) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                handler.removeCallbacks(mPlayAudio);
                mController.setImageResource(R.mipmap.ldkt_course_ic_audio_play);
            } else {
                mMediaPlayer.start();
                handler.post(mPlayAudio);
                mController.setImageResource(R.mipmap.ldkt_course_ic_audio_pause);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            handler.removeCallbacks(mPlayAudio);
            mController.setImageResource(R.mipmap.ldkt_course_ic_audio_play);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The player is stopped only if playing, then released and set to null. A tick still
        // queued then sees null: getProgress returns 0 and run does not repost.
        super.onDestroy();
        if (null != mMediaPlayer) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    //播放音频
    @Override
    public void onPrepared(MediaPlayer mp) {
        // getDuration is in milliseconds, and the total label is built from whole seconds.
        timeDuration = mp.getDuration();
        mAudioProgress.setText("00:00");
        mAudioTotal.setText(DomainUtil.getVideoTimeStr(timeDuration / 1000));
        mController.setEnabled(true);
        mSeekBar.setEnabled(true);
        // Prepared while the page is away: nothing plays, as onPause leaves it; the user taps play.
        if (!isResumed()) {
            return;
        }
        mController.setImageResource(R.mipmap.ldkt_course_ic_audio_pause);
        handler.post(mPlayAudio);
        mp.start();
    }

    //播放错误
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        mController.setImageResource(R.mipmap.ldkt_course_ic_audio_play);
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            ToastUtil.showTip(getContext(), "网络服务错误");
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                ToastUtil.showTip(getContext(), "网络文件错误");
            } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                ToastUtil.showTip(getContext(), "网络超时");
            } else {
                ToastUtil.showTip(getContext(), "播放失败");
            }
        }
        return true;
    }

    //播放结束
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback has stopped, so the next mPlayAudio tick sees isPlaying false and does not
        // repost.
        mController.setImageResource(R.mipmap.ldkt_course_ic_audio_play);
        mAudioProgress.setText("00:00");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 拖动进度条
        int time = (int) ((float) seekBar.getProgress() / seekBar.getMax() * timeDuration);// 计算拖动后播放时间
        if (null != mMediaPlayer) {
            mMediaPlayer.seekTo(time);
        }
    }

    /**
     * Reposts only while playing. The delay is timed to the next whole second: at 2300 ms the
     * delay is 700, so the next tick lands at 3000 and the label changes on second boundaries.
     */
    private final Runnable mPlayAudio = new Runnable() {
        @Override
        public void run() {
            int duration = getProgress();
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                int delay = 1000 - duration % 1000;
                handler.postDelayed(mPlayAudio, delay);
            }
        }
    };

    /**
     * Returns the position in milliseconds and updates the seek bar and label as a side effect.
     * Example: 30000 ms of 120000 ms gives 250. The 1000L keeps the product in long, since 1000
     * times an int position passes Integer.MAX_VALUE after about 35 minutes.
     */
    private int getProgress() {
        if (mMediaPlayer == null) {
            return 0;
        }
        int position = mMediaPlayer.getCurrentPosition();
        int duration = mMediaPlayer.getDuration();
        if (mMediaPlayer != null && duration > 0) {
            long pos = 1000L * position / duration;
            Log.e("123", "getProgress: " + pos);
            mSeekBar.setProgress((int) pos);
        }
        String videoTime = DomainUtil.getVideoTimeStr(position / 1000);
        mAudioProgress.setText(videoTime);
        return position;
    }

}
