/*
 * Opens the share panel through ShareUtil.openShare and expects an AlertDialog list with four
 * items. With no WeChat package installed, clicking item 2 must report exactly one event: an error
 * for "weixin".
 */
package net.quatenex.netstudy.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The share panel offers its four platforms; a platform whose app is missing reports an error. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    @Test
    public void panelShareToMissingWeChatFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareBean bean = new ShareBean();
        bean.setTitle("课程");
        bean.setUrl("http://127.0.0.1/course?id=1");
        List<String> events = new ArrayList<>();
        ShareUtil.openShare(activity, bean, new ShareCallBack() {
            public void onResult(String platform) { events.add("ok " + platform); }
            public void onError(String platform, String error) { events.add("error " + platform); }
            public void onCancel(String platform) { events.add("cancel " + platform); }
        });
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, panel.getListView().getCount());
        // Index 2 is the item expected to route to WeChat. The shadow click runs the list's item
        // handler directly, without a touch.
        shadowOf(panel).clickOnItem(2);
        assertEquals("[error weixin]", events.toString());
    }
}
