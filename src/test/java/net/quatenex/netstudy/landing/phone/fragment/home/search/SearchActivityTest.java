/*
 * Runs SearchActivity against the backend: text typed into the search field and a click on the
 * search button load matching courses into the result list, and a fresh SearchActivity lists
 * earlier keywords in its history list. The paging test searches twice in one activity and uses
 * pullUp to drag the list so the next page loads, checking that the second keyword still gets its
 * second page after the first keyword's last page was reached.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.search;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.R;

/**
 * A search lists the stand-in's matching courses and its keyword is kept in the search history table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // a screen tall enough for the whole list
public class SearchActivityTest {

    @Test
    public void searchListsMatchesAndKeepsTheKeyword() throws Exception {
        PhoneTestSupport.backend();
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        ((EditText) search.findViewById(R.id.cet_search)).setText("高一语文");
        search.findViewById(R.id.tv_search).performClick();
        await(() -> findText(search.findViewById(R.id.recyclerView), "高一语文寒假抢分") != null);

        // A new activity shows the keyword only if it was stored outside the first activity, since
        // this instance shares no views with it.
        SearchActivity again = Robolectric.setupActivity(SearchActivity.class);
        assertNotNull(await(() -> findText(again.findViewById(R.id.history_recycleview), "高一语文")));
    }

    @Test
    public void aNewSearchLoadsItsSecondPageAfterTheLastPageOfAnEarlierOne() throws Exception {
        PhoneTestSupport.backend();
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        View list = search.findViewById(R.id.recyclerView);
        // "数学": 12 of the stand-in's 36 courses in pages of 10, the second page is the last
        ((EditText) search.findViewById(R.id.cet_search)).setText("数学");
        search.findViewById(R.id.tv_search).performClick();
        await(() -> findText(list, "高一数学大师课提高班") != null);
        // With 12 matches in pages of 10, the pull loads the last page with the remaining 2, where
        // 高一数学公开课提高班 is expected.
        pullUp(search, list);
        await(() -> findText(list, "高一数学公开课提高班") != null);

        // "班": all 36 courses, four pages
        ((EditText) search.findViewById(R.id.cet_search)).setText("班");
        search.findViewById(R.id.tv_search).performClick();
        await(() -> findText(list, "初一语文") != null);
        pullUp(search, list);
        // The first search ended on its last page; this pull must still load page two of the new
        // keyword.
        await(() -> findText(list, "初二数学") != null);
    }

    /** a finger drawn up over the list and lifted, as a user pulls the end of the list for more */
    private static void pullUp(SearchActivity a, View list) {
        // The finger starts at the list's horizontal centre and 80% down its height, in window
        // coordinates to match the activity's dispatch.
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        float y = at[1] + list.getHeight() * 0.8f;
        long down = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves of 20 px, one per 16 ms frame on the paused clock, carry the finger 400 px
        // up in a steady drag.
        for (int i = 1; i <= 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            a.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - 20 * i, 0));
        }
        // A 100 ms pause before lifting, then the lift at the last move's position, so the release
        // carries no fling.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        a.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - 400, 0));
        // One second of idling lets the list settle and hand its load-more request to the app
        // before the caller starts polling.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }
}
