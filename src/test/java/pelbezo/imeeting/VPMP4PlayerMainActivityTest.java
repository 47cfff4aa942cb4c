/*
 * Robolectric tests of VPMP4PlayerMainActivity against a stub backend that serves one recording
 * and collects play reports. For each run, open() registers the recording's URL with
 * ShadowMediaPlayer. It also installs a create listener that sets the picture size and captures
 * the player. It then starts the activity with the replay extras and waits until the pause button
 * is visible. The tests click buttons or drive the seek-bar listener while advancing the main
 * looper's clock. They then check the captured player's position and speed, or the reports the
 * server recorded.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.backend.BackendServer;
import stubs.backend.ReplayEndpoints;

/** An MP4 replay plays and reports the played seconds when paused; SeekTo and the seek bar move the player; the site's UsePlaySpeed governs the speed button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VPMP4PlayerMainActivityTest {
    /**
     * Set by each open() and cleared by stop(), which lets one test open the activity twice.
     */
    private BackendServer server;
    /**
     * Assigned by the create listener, so it always points at the most recently created player.
     */
    private MediaPlayer player;
    /** the media open() serves: its picture size and duration */
    private int videoW = 640, videoH = 360, durationMs = 60000;

    @After
    public void stop() {
        if (server != null) server.stop();
        server = null;
    }

    /**
     * Tries up to 100 times and returns the first result that is neither null nor false. Each miss
     * sleeps 50 ms of real time and advances the main looper by 500 ms. That is at most about 5 s
     * of wall time and 50 s of looper time.
     */
    private static <T> T await(Callable<T> cond) throws Exception {
        for (int i = 0; i < 100; i++) {
            T v = cond.call();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        }
        throw new AssertionError("timed out");
    }

    /** the shadow player reports no picture size by itself; this media has a 640x360 picture */
    private static void videoSize(ShadowMediaPlayer shadow, int w, int h) {
        // The fields are private in ShadowMediaPlayer and set by name. If a field is not found,
        // the failure surfaces as an AssertionError.
        try {
            java.lang.reflect.Field fw = ShadowMediaPlayer.class.getDeclaredField("videoWidth");
            java.lang.reflect.Field fh = ShadowMediaPlayer.class.getDeclaredField("videoHeight");
            fw.setAccessible(true);
            fh.setAccessible(true);
            fw.setInt(shadow, w);
            fh.setInt(shadow, h);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private VPMP4PlayerMainActivity open(String usePlaySpeed) throws Exception {
        // SeekTo "0" starts playback at the beginning.
        return open(usePlaySpeed, "0");
    }

    private VPMP4PlayerMainActivity open(String usePlaySpeed, String seekTo) throws Exception {
        server = BackendServer.start();
        String url = ReplayEndpoints.putRecording(server, "lesson2.mp4", new byte[4096], "stu1");
        // The second MediaInfo argument is the preparation delay, 0 here, so preparing completes
        // as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        // The listener reads videoW, videoH and durationMs only when a player is created, so a
        // test must change them before calling open().
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            videoSize(shadow, videoW, videoH);
            this.player = player;
        });
        // SeekTo and UsePlaySpeed are passed as strings, in seconds and as "1"/"0" respectively.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), VPMP4PlayerMainActivity.class)
                .putExtra("Title", "第二讲").putExtra("URLMP4", url).putExtra("URLM3U8", "")
                .putExtra("PlayingReportURL", ReplayEndpoints.reportUrl(server, "stu1", "lesson2.mp4"))
                .putExtra("SeekTo", seekTo).putExtra("UsePlaySpeed", usePlaySpeed);
        final VPMP4PlayerMainActivity a = Robolectric.buildActivity(VPMP4PlayerMainActivity.class, in).setup().get();
        final View pause = a.findViewById(R.id.wrfpausebtn);
        // A visible pause button is taken as the sign that playback has begun.
        await(() -> pause.getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void playsMp4AndReportsPlayedTime() throws Exception {
        VPMP4PlayerMainActivity a = open("1");
        View pause = a.findViewById(R.id.wrfpausebtn);
        // The sequence is pause, play, 5 s of looper time, then pause again. The second pause is
        // what sends the report checked below.
        pause.performClick();
        a.findViewById(R.id.wrfplaybtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        pause.performClick();
        final java.util.List<Map<String, String>> reports = ReplayEndpoints.recording(server, "lesson2.mp4").reports;
        await(() -> !reports.isEmpty());
        assertTrue(Integer.parseInt(reports.get(0).get("played")) > 0);
        assertEquals("stu1", reports.get(0).get("user"));
    }

    /** UsePlaySpeed: the speed button steps the player to 1.25x; a site that forbids it keeps 1.0x. */
    @Test
    @Config(shadows = SpeedShadowMediaPlayer.class)
    public void speedButtonFollowsUsePlaySpeed() throws Exception {
        // UsePlaySpeed "1" allows the speed button to change the rate.
        Button speed = (Button) open("1").findViewById(R.id.wrfspeedbtn);
        assertEquals("1.0X", speed.getText().toString());
        speed.performClick();
        assertEquals("1.25X", speed.getText().toString());
        // The rate is read back through SpeedShadowMediaPlayer, since the stock shadow keeps no
        // speed.
        assertEquals(1.25f, player.getPlaybackParams().getSpeed(), 0.001f);
        // Stopping here lets the next open() start a fresh server, and its listener replaces the
        // player field.
        stop();

        speed = (Button) open("0").findViewById(R.id.wrfspeedbtn);
        speed.performClick();
        assertEquals("1.0X", speed.getText().toString());
        assertEquals(1.0f, player.getPlaybackParams().getSpeed(), 0.001f);
    }

    /** SeekTo (seconds) starts playback there; dragging the seek bar (thousandths) moves the player. */
    @Test
    public void seekToExtraAndSeekBarDrag() throws Exception {
        VPMP4PlayerMainActivity a = open("1", "20");
        // With SeekTo "20", the position after one second must be at least 20000 ms, and the test
        // allows up to 25000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        int pos = player.getCurrentPosition();
        assertTrue("at " + pos, pos >= 20000 && pos < 25000);

        SeekBar bar = a.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        // Progress is in thousandths of the duration, so 500 of 60000 ms is 30000 ms. The check
        // allows a 5 s margin.
        l.onProgressChanged(bar, 500, true);
        l.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        pos = player.getCurrentPosition();
        assertTrue("at " + pos, pos >= 30000 && pos < 35000);
    }

    /** an audio-only lesson (no picture: 0x0) plays too: open() waits for the pause control */
    @Test
    public void audioOnlyLessonPlays() throws Exception {
        // A 0x0 size is set before open() so that the listener gives the shadow player no picture.
        videoW = 0;
        videoH = 0;
        open("1");
        assertTrue(player.isPlaying());
    }

    /** a 50-minute lesson started at 2400 s shows the seek bar at 800 of 1000 */
    @Test
    public void longLessonSeekBarPosition() throws Exception {
        // 3,000,000 ms is 50 minutes. SeekTo 2400 s out of 3000 s is 0.8, which is 800 on the
        // 0–1000 bar.
        durationMs = 3000000;
        SeekBar bar = open("1", "2400").findViewById(R.id.seekbar);
        await(() -> player.getCurrentPosition() >= 2400000);
        Thread.sleep(1500); // the bar follows the player once a second
        // Runs the bar update that was posted to the main looper during the real-time sleep.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(800, bar.getProgress());
    }

    /** the shadow player keeps no playback speed; this one keeps it as the platform player does */
    @Implements(MediaPlayer.class)
    public static class SpeedShadowMediaPlayer extends ShadowMediaPlayer {
        /**
         * The speed starts at 1.0, so a site that forbids speed changes reads 1.0 without any
         * setter call.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams p) {
            // Keeps the last parameters passed in, so getPlaybackParams returns what the activity
            // set.
            params = p;
        }
    }
}
