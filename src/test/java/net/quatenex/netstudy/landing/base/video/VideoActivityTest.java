package net.quatenex.netstudy.landing.base.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import net.quatenex.netstudy.landing.base.BaseTestSupport;
import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;

import stubs.backend.BackendServer;
import stubs.backend.CourseEndpoints;
import stubs.backend.State;

/** The app's video player, reached from a video course and from a lesson's replay. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /** the players a test opened, closed after it: a ticker left running would keep redrawing, and so move the clock, in the next test */
    private static final List<ActivityController<VideoActivity>> opened = new ArrayList<>();

    @After
    public void closePlayers() {
        for (ActivityController<VideoActivity> c : opened) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        opened.clear();
    }

    /**
     * the player the activity built, its source known to the media stand-in (never finishing preparation by itself,
     * and erring as a real one when called in the wrong state)
     */
    private static ActivityController<VideoActivity> play(BackendServer s) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s.baseUrl() + "/files/course/replay.mp4"), new ShadowMediaPlayer.MediaInfo(60000, -1));
        ShadowMediaPlayer.setCreateListener((p, sp) -> sp.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        Intent next = PhoneTestSupport.nextStarted();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, next).setup();
        opened.add(c);
        return c;
    }

    /** a video course's player, its file loading */
    private static ActivityController<VideoActivity> loading() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        ReplayWatchUtil.startVideoCourse(BaseTestSupport.host(), 12);
        ActivityController<VideoActivity> c = play(s);
        PhoneTestSupport.await(() -> source(c.get()));
        return c;
    }

    private static Object field(VideoActivity a, String name) throws Exception {
        Field f = VideoActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(a);
    }

    private static MediaPlayer player(VideoActivity a) throws Exception {
        return (MediaPlayer) field(a, "mMediaPlayer");
    }

    private static DataSource source(VideoActivity a) throws Exception {
        return shadowOf(player(a)).getDataSource();
    }

    /** A video course opens the player on the stand-in's video. */
    @Test
    public void videoCourseOpensThePlayer() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        ReplayWatchUtil.startVideoCourse(BaseTestSupport.host(), 12);
        VideoActivity a = play(s).get();
        assertEquals("视频课 12", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(DataSource.toDataSource(s.baseUrl() + "/files/course/replay.mp4"), PhoneTestSupport.await(() -> source(a)));
    }

    /** A finished lesson's replay (an mp4) goes to the app's player, not the classroom's. */
    @Test
    public void lessonReplayGoesToThePlayer() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        int[] lesson = replayable(s, PhoneTestSupport.login(s));
        ReplayWatchUtil.startReplay(BaseTestSupport.host(), lesson[0], lesson[1], "0", 0);
        VideoActivity a = play(s).get();
        assertTrue(((TextView) a.findViewById(R.id.tv_title)).getText().toString().startsWith("第" + lesson[1] + "节"));
    }

    /** A replay left partway opens again where it was left, also after a visit left while it loaded. */
    @Test
    public void replayLeftPartwayOpensWhereItWasLeft() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        State.User u = PhoneTestSupport.login(s);
        int[] lesson = replayable(s, u);
        ReplayWatchUtil.startReplay(BaseTestSupport.host(), lesson[0], lesson[1], "0", 0);
        VideoActivity a = play(s).get();
        MediaPlayer p = PhoneTestSupport.await(() -> source(a) == null ? null : player(a));
        shadowOf(p).invokePreparedListener();
        p.seekTo(30000); // watched half a minute
        shadowOf(Looper.getMainLooper()).idle();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        PhoneTestSupport.await(() -> String.valueOf(u.data.get(CourseEndpoints.WATCH)).contains("time=30,"));

        // opened again and left while it loads: the place stays
        ReplayWatchUtil.startReplay(BaseTestSupport.host(), lesson[0], lesson[1], "0", 0);
        VideoActivity left = play(s).get();
        PhoneTestSupport.await(() -> source(left));
        left.findViewById(R.id.ib_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ReplayWatchUtil.startReplay(BaseTestSupport.host(), lesson[0], lesson[1], "0", 0);
        VideoActivity again = play(s).get();
        MediaPlayer q = PhoneTestSupport.await(() -> source(again) == null ? null : player(again));
        shadowOf(q).invokePreparedListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30000, q.getCurrentPosition());
    }

    /** a lesson of the stand-in that ended lately (its replay ready), the user signed up for its course: {courseId, seq} */
    private static int[] replayable(BackendServer s, State.User u) {
        @SuppressWarnings("unchecked")
        Map<Integer, List<Map<String, Object>>> lessons = (Map<Integer, List<Map<String, Object>>>) s.state.data.get("course.lessons");
        Map<String, Object> over = null;
        for (List<Map<String, Object>> ls : lessons.values())
            for (Map<String, Object> l : ls)
                if (over == null && (Long) l.get("endtime") < System.currentTimeMillis() && (Long) l.get("endtime") > System.currentTimeMillis() - 20 * 86400000L) over = l;
        CourseEndpoints.signUp(u, (Integer) over.get("courseId"), null);
        return new int[]{(Integer) over.get("courseId"), (Integer) over.get("seq")};
    }

    /** The player opens at once while the video server is slow to answer, and loads the video once it has. */
    @Test
    public void slowVideoServerDoesNotHoldTheScreen() throws Exception {
        PhoneTestSupport.backend();
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", x -> {
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            answered.set(true);
            x.sendResponseHeaders(200, -1);
            x.close();
        });
        slow.start();
        String url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/review.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, -1));
        ReviewWatchUtil.reviewWatch(BaseTestSupport.host(), "{\"videoName\":\"讲评\",\"videoFile\":\"" + url + "\"}");
        VideoActivity a = Robolectric.buildActivity(VideoActivity.class, PhoneTestSupport.nextStarted()).setup().get();
        assertFalse("the screen waited for the video server", answered.get());
        release.countDown();
        assertEquals(DataSource.toDataSource(url), PhoneTestSupport.await(() -> source(a)));
        slow.stop(0);
    }

    /** A file that reports no picture size (sound only) plays once it is ready. */
    @Test
    public void fileWithoutPictureSizePlays() throws Exception {
        VideoActivity a = loading().get();
        shadowOf(player(a)).invokePreparedListener();
        assertTrue(player(a).isPlaying());
    }

    /** A video left while playing and then left again while paused comes back where it was the second time. */
    @Test
    public void secondReturnKeepsThePlace() throws Exception {
        ActivityController<VideoActivity> c = loading();
        MediaPlayer p = player(c.get());
        shadowOf(p).invokePreparedListener();
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        int at = p.getCurrentPosition();
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(at, p.getCurrentPosition());
    }

    /** A video left while it loads goes on loading and, ready, waits silent for the user's return and tap. */
    @Test
    public void leftWhileLoadingWaitsForTheUser() throws Exception {
        ActivityController<VideoActivity> c = loading();
        MediaPlayer p = player(c.get());
        c.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(p).getState());
        shadowOf(p).invokePreparedListener();
        assertFalse("it plays while the screen is away", p.isPlaying());
        c.resume();
        c.get().findViewById(R.id.iv_play).performClick();
        assertTrue(p.isPlaying());
    }

    /** A player closed without the back key (finished by the app or the system) lets go of the video and its ticker. */
    @Test
    public void closedWithoutBackReleasesThePlayer() throws Exception {
        ActivityController<VideoActivity> c = loading();
        MediaPlayer p = player(c.get());
        shadowOf(p).invokePreparedListener();
        Thread ticker = (Thread) field(c.get(), "mThread");
        c.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
        ticker.join(5000);
        assertFalse(ticker.isAlive());
    }

    /** Back pressed twice in quick succession closes the player without a crash. */
    @Test
    public void backPressedTwiceCloses() throws Exception {
        VideoActivity a = loading().get();
        for (int i = 0; i < 2; i++) {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(a.isFinishing());
    }
}
