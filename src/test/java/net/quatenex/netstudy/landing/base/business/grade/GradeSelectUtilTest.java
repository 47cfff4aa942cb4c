/*
 * Both tests mount ExamFragment in a bare FragmentActivity against a fresh backend and pick a
 * grade from the dialog it raises. The first finds the dialog by its option text, clicks the
 * enclosing cell and waits for the local broadcast announcing the change; the second goes through
 * MainTabs.pickGrade and checks the group heading and the stored grade values. The choice is read
 * back from UserDataUtil, where the grade name is stored followed by '#'.
 */
package net.quatenex.netstudy.landing.base.business.grade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.main.MainTabs;
import net.quatenex.netstudy.landing.phone.fragment.exam.ExamFragment;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;

/** Without a grade the exam page asks for one from the stand-in's grade table; the choice is kept and announced. */
@RunWith(RobolectricTestRunner.class)
public class GradeSelectUtilTest {

    @Test
    public void examPageAsksForAGradeAndKeepsTheChoice() throws Exception {
        PhoneTestSupport.backend();
        AtomicBoolean announced = new AtomicBoolean();
        // Registered before the fragment exists, so a broadcast sent as soon as the choice is made
        // is not missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.set(true);
            }
        }, new IntentFilter("net.quatenex.netstudy.receiver.change.grade"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ExamFragment()).commitNow();

        // Polls the shown dialogs because the grade table arrives from the backend after the
        // fragment is added; a dialog counts only while it is showing and holds the option text.
        Dialog d = PhoneTestSupport.await(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs())
                if (shown.isShowing() && PhoneTestSupport.findText(shown.getWindow().getDecorView(), "全部") != null) return shown;
            return null;
        });
        View cell = PhoneTestSupport.findText(d.getWindow().getDecorView(), "全部");
        while (cell.getId() != R.id.root_rl) cell = (View) cell.getParent();
        cell.performClick();

        PhoneTestSupport.await(announced::get);
        assertTrue(UserDataUtil.getData("agency_grade_name"), UserDataUtil.getData("agency_grade_name").startsWith("全部#"));
        assertEquals(false, d.isShowing());
    }

    @Test
    public void gradeDialogListsTheGradesUnderTheirGroupAndKeepsThePickedOne() throws Exception {
        PhoneTestSupport.backend();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ExamFragment()).commitNow();

        MainTabs.pickGrade("初二");
        assertTrue(PhoneTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "初中") != null);

        // Waits on the stored summer grade value because it is saved after pickGrade returns.
        PhoneTestSupport.await(() -> "10".equals(UserDataUtil.getData("summer_grade_name")));
        assertTrue(UserDataUtil.getData("agency_grade_name"), UserDataUtil.getData("agency_grade_name").startsWith("初二#"));
    }
}
