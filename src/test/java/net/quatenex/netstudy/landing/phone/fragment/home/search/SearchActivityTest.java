package net.quatenex.netstudy.landing.phone.fragment.home.search;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.findText;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.quatenex.netstudy.landing.phone.PhoneTestSupport;
import net.quatenex.netstudy.landing.phone.R;

/**
 * Job 22: a search lists the stand-in's matching courses and its keyword is kept in the search history table.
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

        SearchActivity again = Robolectric.setupActivity(SearchActivity.class);
        assertNotNull(await(() -> findText(again.findViewById(R.id.history_recycleview), "高一语文")));
    }
}
