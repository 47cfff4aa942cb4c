/*
 * Drives the audio pop-up from a web page in Robolectric. A helper opens an information page in
 * GeneralWebViewActivity, waits for the JavaScript bridge it registers and calls startAudio on it.
 * Before that it registers a 90 000 ms clip for the URL with ShadowMediaPlayer so the pop-up's
 * player can prepare. Each test then finds the AudioDialog under the empty fragment tag and checks
 * one behaviour: the shown title and length once ready, staying closed after back and a background
 * round trip, surviving recreation, and staying silent when preparation ends while the activity is
 * paused.
 */
package net.quatenex.netstudy.landing.base.video.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import net.quatenex.netstudy.landing.base.BaseTestSupport;
import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.generalWeb.BaseWebAppInterface;
import net.quatenex.netstudy.landing.base.generalWeb.GeneralWebViewActivity;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;

import stubs.backend.BackendServer;

/** A page's startAudio opens the audio pop-up, which plays the file once it is ready. */
@RunWith(RobolectricTestRunner.class)
public class AudioDialogTest {

    /** a web page whose script starts a 90 s audio through the bridge (ready after preparation ms; -1: never by itself) */
    private static ActivityController<GeneralWebViewActivity> pageStartsAudio(int preparation) throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        String audio = s.baseUrl() + "/files/base/audio.mp3";
        // The clip is registered before startAudio so the shadow knows the URL when the pop-up's
        // player is given it; 90000 ms is the length the first test expects to see as 01:30.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(90000, preparation));
        // Only queues the detail page's intent on the host; nextStarted below takes that intent,
        // and setup() runs create, start and resume.
        RoutePageUtil.navPage(BaseTestSupport.host(), null, "/h5/information/detail?id=5", null);
        ActivityController<GeneralWebViewActivity> c =
                Robolectric.buildActivity(GeneralWebViewActivity.class, PhoneTestSupport.nextStarted()).setup();
        // await retries until the page has added the interface named "ldkt_message" to its
        // WebView, since the cast needs a non-null bridge.
        BaseWebAppInterface bridge = (BaseWebAppInterface) PhoneTestSupport.await(
                () -> shadowOf(BaseTestSupport.webView(c.get())).getJavascriptInterface("ldkt_message"));
        // The title passed here is the one the first test reads back from tv_title.
        bridge.startAudio("play", audio, "第一讲 录音");
        return c;
    }

    @Test
    public void pageStartsAudioInThePopup() throws Exception {
        GeneralWebViewActivity page = pageStartsAudio(0).get();
        // The dialog is added under the empty tag, so "" finds it; await covers the gap until the
        // fragment transaction has run.
        AudioDialog d = PhoneTestSupport.await(() -> (AudioDialog) page.getSupportFragmentManager().findFragmentByTag(""));
        assertEquals("第一讲 录音", ((TextView) d.getView().findViewById(R.id.tv_title)).getText().toString());
        TextView total = d.getView().findViewById(R.id.tv_total);
        // tv_total is filled from the player's duration once prepared: 90 000 ms is 90 s, which
        // shows as 01:30.
        PhoneTestSupport.await(() -> total.getText().toString().contains("01:30"));
        // The play button being enabled shows that preparation with delay 0 has completed.
        assertTrue(d.getView().findViewById(R.id.iv_play).isEnabled());
    }

    @Test
    public void popupClosedWithBackStaysClosedAfterBackgroundAndResume() throws Exception {
        ActivityController<GeneralWebViewActivity> c = pageStartsAudio(0);
        GeneralWebViewActivity page = c.get();
        AudioDialog d = PhoneTestSupport.await(() -> (AudioDialog) page.getSupportFragmentManager().findFragmentByTag(""));
        // Waiting for preparation first means the back key closes a settled pop-up, not one still
        // loading.
        PhoneTestSupport.await(() -> d.getView().findViewById(R.id.iv_play).isEnabled());
        Dialog popup = d.getDialog();

        // the user closes the pop-up with the back key
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both key events are sent because Dialog tracks back on ACTION_DOWN and cancels only on
        // the matching ACTION_UP.
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Dismissal can lag behind the key event, so the closed state is polled.
        PhoneTestSupport.await(() -> !popup.isShowing());

        // the app goes to the background and comes back
        c.pause().stop().restart().start().resume();
        // Drains what the lifecycle calls posted to the main thread, so a pop-up re-shown on
        // resume would be showing by the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the closed audio pop-up came back on resume", popup.isShowing());
    }

    /** The page recreated (a setting changed, or restored after the system reclaimed it) with the pop-up open. */
    @Test
    public void popupOpenWhenThePageIsRecreated() throws Exception {
        ActivityController<GeneralWebViewActivity> c = pageStartsAudio(0);
        // Waiting until the dialog exists matters: recreating earlier would have no fragment to
        // restore.
        PhoneTestSupport.await(() -> c.get().getSupportFragmentManager().findFragmentByTag(""));
        c.recreate();
        // After recreate() c.get() is the new activity, so this checks the restored fragment
        // manager, not the old one.
        assertTrue(c.get().getSupportFragmentManager().findFragmentByTag("") instanceof AudioDialog);
    }

    /** The app left while the pop-up's audio loads: it goes on loading and, ready, waits silent for the user's tap. */
    @Test
    public void leftWhileLoadingWaitsForTheUser() throws Exception {
        // EMULATE makes calls in a wrong state push the player into its error state as a real one
        // would; it is set before the page starts so the pop-up's player is created with it.
        ShadowMediaPlayer.setCreateListener((mp, sp) -> sp.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        ActivityController<GeneralWebViewActivity> c = pageStartsAudio(-1);
        AudioDialog d = PhoneTestSupport.await(() -> (AudioDialog) c.get().getSupportFragmentManager().findFragmentByTag(""));
        // Reads the private field by name, so renaming mMediaPlayer in AudioDialog breaks this
        // test.
        Field f = AudioDialog.class.getDeclaredField("mMediaPlayer");
        f.setAccessible(true);
        MediaPlayer p = (MediaPlayer) f.get(d);
        c.pause();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing the activity must not stop or reset a player still preparing; with delay -1 only
        // invokePreparedListener ends this state.
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(p).getState());
        // Completes preparation while the activity is paused, the case under test.
        shadowOf(p).invokePreparedListener();
        assertFalse("it plays while the app is away", p.isPlaying());
        c.resume();
        // Only the user's tap after resume may start playback.
        d.getView().findViewById(R.id.iv_play).performClick();
        assertTrue(p.isPlaying());
    }
}
