package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import pelbezo.imeeting.viewcontroller.EvaluateActivity;
import pelbezo.weblogin.ClassListActivity;
import stubs.backend.BackendServer;
import stubs.backend.ClassroomWebEndpoints;
import stubs.meeting.MeetingServer;

/**
 * Leaving a class that has an evaluation page (the site's EvaluateURL) opens it; the page's
 * SUCCESS reply marks the class evaluated and the class is left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EvaluateTest {
    private BackendServer web;
    private MeetingServer meeting;

    @After
    public void stop() {
        if (meeting != null) meeting.stop();
        if (web != null) web.stop();
    }

    @Test
    public void exitOpensTheEvaluationAndItsReplyEndsTheClass() throws Exception {
        meeting = MeetingServer.start();
        meeting.openRoom(7001);
        web = BackendServer.start();
        String evaluate = web.baseUrl() + "/evaluate.action?meetId=7001&";
        ClassroomWebEndpoints.ClassItem c = new ClassroomWebEndpoints.ClassItem();
        c.meetId = 7001;
        c.subject = "数学第一讲";
        c.serverIP = meeting.loginServerList();
        c.more.put("EvaluateURL", evaluate);
        ClassroomWebEndpoints.site(web).addUser("stu1", "pw1", "张三").classes.add(c);
        LiveClassSupport.siteLogin(web, "stu1", "pw1");
        ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class).setup().get();
        ((ListView) list.findViewById(R.id.meetingListView)).performItemClick(null, 0, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        await(() -> MeetingMgr.getInstance().isMeetingLogined());
        assertTrue(!main.isEvaluated());

        // back: "evaluate and leave?" -> OK opens the evaluation page
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否评价并退出课堂？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // the dialog hands the click on through the looper
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(EvaluateActivity.class.getName(), page.getComponent().getClassName());
        EvaluateActivity e = Robolectric.buildActivity(EvaluateActivity.class, page).setup().get();
        WebView html = (WebView) e.findViewById(R.id.evaluate_html);
        assertEquals(evaluate + "VPAgent=AndroidPhone", shadowOf(html).getLastLoadedUrl());

        // the site's page answers the rating with msg=SUCCESS: evaluated; 3 s later both screens close
        shadowOf(html).getWebViewClient().onPageFinished(html, evaluate + "msg=SUCCESS");
        assertTrue(main.isEvaluated());
        await(() -> e.isFinishing() && main.isFinishing());
    }

    /** runs the main looper in 200 ms steps until the condition holds (up to 90 s of real time: the app's threads work meanwhile) */
    private static void await(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 90000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        }
    }
}
