package pelbezo.wrfplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import pelbezo.common.IniReader;
import pelbezo.common.KeyGen;
import pelbezo.docview.DocManger;
import pelbezo.docview.RemoteDocument;
import pelbezo.imeeting.ClassMarkMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.weblogin.VPWebLoginMgr;
import stubs.backend.BackendServer;
import stubs.backend.ReplayEndpoints;

/**
 * A recording served by the backend stand-in, played on the pad (and phone) player the way
 * LoginActivity.gotoWRFPlay starts it (the site's [WRFPlay] INI), with the trial limit and the
 * validation polling in force.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "sw720dp-land")
public class WrfPlayerMainActivityTest {
    private BackendServer server;
    private String url;
    private ActivityController<? extends Activity> ctl;

    @Before
    public void start() throws Exception {
        server = BackendServer.start();
        url = ReplayEndpoints.putRecording(server, "lesson1", WrfTestRecording.build(30), "stu1");
    }

    @After
    public void stop() {
        if (ctl != null) ctl.pause().stop().destroy();
        server.stop();
    }

    private void setIni(String extra) throws Exception {
        String ini = "[WRFPlay]\nTitle=第一讲\nShowChat=show\nURL=" + new KeyGen("KEYGEN_KEY_PLACEHOLDER").encodeStr(url) + "\n" + extra;
        VPWebLoginMgr.getInstance().m_bUseReplayFileParamMap = false;
        VPWebLoginMgr.getInstance().m_IniFile = new IniReader(ini.getBytes(Charset.forName("GBK")));
        iMeetingApp.getInstance().setIsInMeeting(true);
        iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_WREPLAYER);
    }

    private WrfPlayerCtrlMgr open(String extra) throws Exception {
        return open(WrfPlayerMainActivityHD.class, extra);
    }

    private WrfPlayerCtrlMgr open(Class<? extends Activity> player, String extra) throws Exception {
        setIni(extra);
        ctl = Robolectric.buildActivity(player).setup();
        return WrfPlayerCtrlMgr.getInstance();
    }

    /** lets the app's threads work and moves the clock on in 100 ms steps until the condition holds */
    private static void await(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (cond.call()) return;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        throw new AssertionError("timed out");
    }

    /** Pad player: the downloaded recording plays its whiteboard, pen mark, page turn and section; the bar seeks. */
    @Test
    public void playsRecordedClass() throws Exception {
        final WrfPlayerCtrlMgr ctrl = open("");
        await(ctrl::isPlay);
        await(() -> DocManger.getInstance().getActiveDoc() != null && DocManger.getInstance().getActiveDoc().getCurPageNow() == 2);
        RemoteDocument doc = DocManger.getInstance().getActiveDoc();
        assertEquals("白板1", doc.getDocumentName());
        assertEquals(1, doc.getPage(1).mAnnotationList.size());
        assertEquals(1, ctrl.getSections().size());
        Activity a = ctl.get();   // the page fills the screen beside the right column and a frame paints it
        View box = a.findViewById(R.id.module_docview_box);
        assertTrue(a.findViewById(R.id.left_view).getWidth() > 0 && box.getWidth() > 0);
        View screen = a.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(((ImageView) box.findViewById(R.id.imageView_content)).getDrawable() instanceof BitmapDrawable);

        dragSeekBarToMiddle();
        await(() -> ctrl.getCurrTime() >= 14000);
    }

    /** A recording whose file times run past 2^31 ms, paused 5 s: the bar seeks to the middle of the time shown, without the pause. */
    @Test
    public void seekPastPauseInLateFileTimesShowsTimeWithoutPause() throws Exception {
        url = ReplayEndpoints.putRecording(server, "lesson3", WrfTestRecording.build(30, 0x80000000L, 5000), "stu1");
        final WrfPlayerCtrlMgr ctrl = open("");
        await(ctrl::isPlay);
        assertEquals(25000, ctrl.getTotalTime());
        dragSeekBarToMiddle();
        await(() -> ctrl.getCurrTime() >= 12000);
        assertTrue(ctrl.getCurrTime() < 16000);
    }

    /** the user drags the player's seek bar to its middle */
    private void dragSeekBarToMiddle() {
        SeekBar bar = (SeekBar) ctl.get().findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(500);
        drag.onProgressChanged(bar, 500, true);
        drag.onStopTrackingTouch(bar);
    }

    /** Phone player: opened at a class mark (SeekToMarkTime), it plays from the mark and replays the chat said before it. */
    @Test
    @Config(qualifiers = "port")
    public void phonePlayerStartsAtClassMarkWithChat() throws Exception {
        final WrfPlayerCtrlMgr ctrl = open(WrfPlayerMainActivity.class, "SeekToMarkTime=" + (WrfTestRecording.GMT_START + 10));
        await(ctrl::isPlay);
        await(() -> ctrl.getCurrTime() >= WrfTestRecording.START + 10000);
        final ViewGroup chat = (ViewGroup) ctl.get().findViewById(R.id.chatListView);
        await(() -> chat.getChildCount() > 0);
        TextView name = (TextView) chat.getChildAt(0).findViewById(R.id.chatitem_nametext);
        TextView text = (TextView) chat.getChildAt(0).findViewById(R.id.chatitem_text_content);
        assertEquals("张老师", name.getText().toString());
        assertEquals("大家好", text.getText().toString());
    }

    /** Pad player: the fold button hides the right view behind the side bar, the side bar's section button brings it back. */
    @Test
    public void sideBarFoldsAndExpandsRightView() throws Exception {
        await(open("")::isPlay);
        Activity a = ctl.get();
        View right = a.findViewById(R.id.right_view), bar = a.findViewById(R.id.right_sidebar_box);
        a.findViewById(R.id.sidebar_packup_button).performClick();
        await(() -> right.getVisibility() == View.INVISIBLE && bar.getVisibility() == View.VISIBLE);
        a.findViewById(R.id.button_sidebar_section).performClick();
        await(() -> right.getVisibility() == View.VISIBLE && bar.getVisibility() == View.INVISIBLE);
    }

    /** Phone player in full screen: the control bar's section button slides the section panel in from the right. */
    @Test
    @Config(qualifiers = "port")
    public void phoneSectionPanelSlidesIn() throws Exception {
        await(open(WrfPlayerMainActivity.class, "")::isPlay);
        await(() -> !ClassMarkMgr.getInstance().getAllSections().isEmpty());
        ctl.get().findViewById(R.id.button_intofullscreen).performClick();
        assertTrue(ctl.get().findViewById(R.id.button_exitfullscreen).isShown());   // the control bar's own, the one the player drives
        ctl.get().findViewById(R.id.sectionbtn).performClick();
        View box = ctl.get().findViewById(R.id.module_sectionview_box);
        await(() -> box.getVisibility() == View.VISIBLE && ((ViewGroup.MarginLayoutParams) box.getLayoutParams()).rightMargin == 0);
    }

    /** Trial: playback stops at PreviewTime with the preview-end panel. */
    @Test
    public void previewTimeStopsPlayback() throws Exception {
        final WrfPlayerCtrlMgr ctrl = open("PreviewTime=3000");
        await(ctrl::isPlay);
        await(ctrl::isStop);
        assertEquals(WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PREVIEW_END, ctrl.m_maskViewType);
    }

    /** A validation the site refuses stops playback with the site's message. */
    @Test
    public void refusedValidationStopsPlayback() throws Exception {
        final WrfPlayerCtrlMgr ctrl = open("ValidationTimeOut=20\nValidationURL=" + ReplayEndpoints.validationUrl(server, "stu2", "lesson1"));
        await(ctrl::isPlay);
        await(ctrl::isStop);
        assertEquals(WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_VALIDATION_FAILED, ctrl.m_maskViewType);
        assertEquals("帐号在其他设备上使用", ctrl.m_strValidationFailedPromptMessage);
    }

    /** Pausing reports the position and the played time to PlayReportURL. */
    @Test
    public void pauseSendsPlayReport() throws Exception {
        final WrfPlayerCtrlMgr ctrl = open("PlayReportURL=" + ReplayEndpoints.reportUrl(server, "stu1", "lesson1"));
        await(ctrl::isPlay);
        await(() -> ctrl.getCurrTime() >= 2000);
        ctl.get().findViewById(R.id.wrfpausebtn).performClick();
        List<?> reports = ReplayEndpoints.recording(server, "lesson1").reports;
        await(() -> !reports.isEmpty());
        assertEquals("stu1", ((java.util.Map<?, ?>) reports.get(0)).get("user"));
    }

    /** Exam replay: when playback reaches the recorded quick test, the answer panel opens with its options. */
    @Test
    public void recordedQuickTestOpensWhenReached() throws Exception {
        open("");
        final ViewGroup options = (ViewGroup) ctl.get().findViewById(R.id.FastTestOptionBox);
        await(() -> options.getChildCount() > 0);
        assertEquals(3, options.getChildCount());
        assertTrue(WrfFastTestMgr.getInstance().isExamMode());
    }

    /** Download: a recording larger than one cache block is fetched by byte ranges into the player's local cache. */
    @Test
    public void downloadsRecordingIntoLocalCache() throws Exception {
        byte[] data = WrfTestRecording.build(2000);
        assertTrue(data.length > 16 * 1024);
        url = ReplayEndpoints.putRecording(server, "lesson2", data, "stu1");
        final WrfPlayerCtrlMgr ctrl = open("");
        await(ctrl::isPlay);
        File cache = new File(WrfPlayerCtrlMgr.getWPLocalCacheDir() + "wrf_" + Integer.toHexString(ctrl.m_strMediaFile.hashCode()) + ".cache");
        assertArrayEquals(data, Files.readAllBytes(cache.toPath()));
    }
}
