/*
 * Opens downloaded files in MaterialPreViewActivity without any download. Each test writes a small
 * file at the path OpenFileUtil.getFilePath gives and calls OpenFileUtil.openFile, and the page
 * puts a fragment under the tag "materialFragment": ImageFragment with a PhotoView for png,
 * VideoFragment with a VideoView for mp4, and the audio fragment whose player the helpers read for
 * mp3. recording() prepares an mp3 that never finishes loading by itself, player() reads
 * AudioFragment's private mMediaPlayer by reflection, and tap() sends a touch down and up and then
 * drains the main looper. The audio tests check the player's state around loading and around pause
 * and resume.
 */
package net.quatenex.netstudy.landing.course.material.preview;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.bm.library.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import net.quatenex.netstudy.landing.course.CourseTestSupport;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.utils.OpenFileUtil;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;

/**
 * A downloaded picture opens in the preview page, in a zoomable image view; a downloaded video plays in it.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialPreViewActivityTest {

    @Test
    public void downloadedImageAndVideoOpenInThePreview() throws Exception {
        // The path comes from name and extension; the parent directories may not exist yet on a
        // fresh test filesystem, hence mkdirs.
        File file = new File(OpenFileUtil.getFilePath("板书", "png"));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A few bytes are enough: the test checks which fragment and view the page picks, not
            // the image shown.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Granted before the page is created, so any permission checks it makes pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
        // The server path is empty because the file already exists locally, and started() below
        // requires the preview page rather than the download page.
        OpenFileUtil.openFile(CourseTestSupport.host(), "", "板书", "png", "4B");
        MaterialPreViewActivity preview = CourseTestSupport.started(MaterialPreViewActivity.class);
        // The fragment adds its view after setup, so the container is awaited.
        FrameLayout container = await(() -> preview.findViewById(R.id.image_preview_container));
        assertTrue(preview.getSupportFragmentManager().findFragmentByTag("materialFragment") instanceof ImageFragment);
        assertTrue(container.getChildAt(0) instanceof PhotoView);

        // Same directory as the picture, so no mkdirs is needed.
        String video = OpenFileUtil.getFilePath("例题讲解", "mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p'});
        }
        OpenFileUtil.openFile(CourseTestSupport.host(), "", "例题讲解", "mp4", "8B");
        MaterialPreViewActivity player = CourseTestSupport.started(MaterialPreViewActivity.class);
        VideoView view = await(() -> player.findViewById(R.id.video_preview));
        assertTrue(player.getSupportFragmentManager().findFragmentByTag("materialFragment") instanceof VideoFragment);
        // The VideoView must be given the local file path and then started.
        assertEquals(video, shadowOf(view).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }

    /** a downloaded recording opened in the preview page, still loading (its player errs as a real one in the wrong state) */
    private static ActivityController<MaterialPreViewActivity> recording() throws Exception {
        String path = OpenFileUtil.getFilePath("讲解录音", "mp3");
        new File(path).getParentFile().mkdirs();
        // An empty file is enough for the page to find it locally, matching the "0B" size passed
        // below.
        new FileOutputStream(path).close();
        // A preparation delay of -1 keeps the shadow in PREPARING until invokePreparedListener is
        // called.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(90000, -1));
        // Set before the page starts so the fragment's player is created with EMULATE, making a
        // call in a wrong state move it to the error state.
        ShadowMediaPlayer.setCreateListener((p, sp) -> sp.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
        OpenFileUtil.openFile(CourseTestSupport.host(), "", "讲解录音", "mp3", "0B");
        // Returns the controller rather than the activity so tests can pause and resume it.
        return Robolectric.buildActivity(MaterialPreViewActivity.class, PhoneTestSupport.nextStarted()).setup();
    }

    private static MediaPlayer player(MaterialPreViewActivity a) throws Exception {
        // The fragment is attached after setup, so it is awaited first.
        Fragment f = await(() -> a.getSupportFragmentManager().findFragmentByTag("materialFragment"));
        // The field is read by name, so renaming mMediaPlayer in AudioFragment breaks these tests.
        Field field = AudioFragment.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        // The field may stay null until the fragment creates its player, so await retries until it
        // is set.
        return (MediaPlayer) await(() -> field.get(f));
    }

    /** a finger's tap on v */
    private static void tap(View v) {
        // Down and up share one timestamp and the point (1, 1), inside the view's bounds.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // View posts its click on ACTION_UP, so the looper is drained for the click to run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on play while a downloaded recording still loads leaves it loading (not broken). */
    @Test
    public void playTappedWhileLoadingLeavesTheRecordingLoading() throws Exception {
        MaterialPreViewActivity a = recording().get();
        MediaPlayer p = player(a);
        tap(a.findViewById(R.id.audio_controller));
        // Under EMULATE a start() while preparing would put the player into its error state, so
        // still being PREPARING shows the tap did not reach start().
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(p).getState());
    }

    /** A recording that gets ready while the page is away stays silent until the user is back and taps play. */
    @Test
    public void recordingReadyWhileAwayWaitsForTheUser() throws Exception {
        ActivityController<MaterialPreViewActivity> c = recording();
        MediaPlayer p = player(c.get());
        c.pause();
        // Completes preparation while the page is paused, the case under test.
        shadowOf(p).invokePreparedListener();
        assertFalse("it plays while the page is away", p.isPlaying());
        c.resume();
        // Only the tap after resume may start playback.
        tap(c.get().findViewById(R.id.audio_controller));
        assertTrue(p.isPlaying());
    }
}
