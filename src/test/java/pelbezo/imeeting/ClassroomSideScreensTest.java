/*
 * Robolectric test that loads a class's start parameters into the MeetingMgr singleton, then opens
 * the class details page and the vote edit page with plain intents and checks what their windows
 * show. joinParams has to run first, since the details page is expected to show the subject,
 * meeting, nick and user values set there. The text and find helpers walk each window's view tree
 * depth-first, so the checks do not depend on layout IDs.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pelbezo.imeeting.viewcontroller.DetailedInfoActivity;
import pelbezo.imeeting.viewcontroller.VoteEditActivity;

/** Side screens of the classroom, opened with the intents the main activity builds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClassroomSideScreensTest {
    /** the class's start parameters as VPWebLoginMgr.joinMeeting hands them over */
    private static void joinParams() {
        // The keys and values mirror the properties the main activity receives; all values are
        // strings, including the numeric IDs.
        Properties p = new Properties();
        p.setProperty("ServerIP", "127.0.0.1");
        p.setProperty("MeetId", "7001");
        p.setProperty("Meeting-Subject", "数学第一讲");
        p.setProperty("timesId", "3");
        p.setProperty("listenType", "0");
        p.setProperty("userId", "10000");
        p.setProperty("NickName", "张三");
        MeetingMgr.getInstance().setMeetingStartParam(p);
        // A false result means the properties were not accepted, and every later check would then
        // rest on missing login info.
        assertTrue(MeetingMgr.getInstance().loadLoginInfoFromProperties());
    }

    /** the class details page shows the class; the vote edit page shows the option's text and closes on OK. */
    @Test
    public void detailsShowTheClassAndVoteEditShowsTheText() {
        joinParams();
        Application app = RuntimeEnvironment.getApplication();
        // Saved before the activity is built, because the details page is read right after setup
        // completes.
        MeetingMgr.getInstance().saveMeetingInfoForDetailActivity();
        DetailedInfoActivity info = Robolectric.buildActivity(DetailedInfoActivity.class, new Intent(app, DetailedInfoActivity.class)).setup().get();
        // All visible strings are concatenated, so each contains check passes no matter which view
        // holds the value.
        String shown = text(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains("数学第一讲") && shown.contains("7001") && shown.contains("张三") && shown.contains("10000"));

        // The position and AnswerText extras are what VoteEditActivity reads; the field is
        // expected to start with AnswerText.
        Intent edit = new Intent(app, VoteEditActivity.class).putExtra("position", 1).putExtra("AnswerText", "选B因为");
        VoteEditActivity v = Robolectric.buildActivity(VoteEditActivity.class, edit).setup().get();
        EditText field = find(v.getWindow().getDecorView(), EditText.class);
        assertEquals("选B因为", field.getText().toString());
        // The edit is made before OK, but only the finishing state is asserted, not the text
        // handed back.
        field.setText("选B，因为面积相等");
        find(v.getWindow().getDecorView(), Button.class).performClick();
        assertTrue(v.isFinishing());
    }

    /**
     * Pre-order walk that joins texts with no separator, so a value could also match across two
     * neighbouring views (for example "70" followed by "01" reads as "7001").
     */
    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /**
     * Returns the first view of the type in pre-order, or null when none exists, so a missing view
     * fails the caller with a NullPointerException.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }
}
