/*
 * Plays a local video file with the platform VideoView and a MediaController for play, pause and
 * seek. The path arrives through the "filePath" argument. initView finds the view in the inflated
 * root and attaches the controls. loadData sets the path and starts playback, so initView must run
 * before loadData.
 */
package net.quatenex.netstudy.landing.course.material.preview;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import net.quatenex.netstudy.landing.base.mvp.BaseFragment;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.course.R;

/**
 * @name VideoFragment
 * @description 视频文件的预览
 */
public class VideoFragment extends BaseFragment{

    private String filePath;
    private VideoView mVideoView;

    public static VideoFragment newInstance(String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        filePath = bundle.getString("filePath");
    }

    @Override
    public int getLayoutId() {
        return R.layout.ldkt_course_fragment_file_video;
    }

    @Override
    public void initView() {
        mVideoView = getRootView().findViewById(R.id.video_preview);
        // VideoView anchors the controller to itself, and the controls appear when the video area
        // is touched.
        mVideoView.setMediaController(new MediaController(getContext()));
    }

    @Override
    public void loadData() {
        mVideoView.setVideoPath(filePath);
        // VideoView prepares the file asynchronously. Calling start right after setting the path
        // makes playback begin once preparation completes.
        mVideoView.start();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
