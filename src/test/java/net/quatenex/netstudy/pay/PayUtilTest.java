/*
 * Calls PayUtil for WeChat and Alipay with a callback that records one string in an
 * AtomicReference: "ok message" or "fail status message". The test then polls until that string is
 * set. The local await sleeps 20 ms and idles the main looper up to 500 times, about 10 seconds in
 * all, so a result posted to the UI thread from another thread gets run. If no result comes, the
 * assertions see null.
 */
package net.quatenex.netstudy.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pay hand-offs report their outcome on the UI thread. */
@RunWith(RobolectricTestRunner.class)
public class PayUtilTest {

    /** Without WeChat the pay request is not sent and the caller hears "uninstalled". */
    @Test
    public void wechatPayWithoutWeChat() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        // No WeChat package is installed, so the expected status is "uninstalled". The last
        // argument takes an appId and does nothing here.
        PayUtil.getInstance(activity).pay(PayMode.MODE_WXPAY, "{\"appid\":\"wx1\",\"prepayid\":\"p1\"}", callback(result), appId -> { });
        await(result);
        assertEquals("fail uninstalled 微信未安装", result.get());
    }

    /** Alipay's answer to an order is mapped to the caller's callback. */
    @Test
    public void alipayAnswerReachesCaller() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        PayUtil.getInstance(activity).pay(PayMode.MODE_ALIPAY, "app_id=1&biz_content=%7B%7D&sign=x", callback(result), null);
        await(result);
        // Only the "fail error " prefix is fixed; the rest comes from Alipay's answer. The whole
        // result serves as the assertion message.
        assertTrue(result.get(), result.get().startsWith("fail error "));
    }

    private static PayCallBack callback(AtomicReference<String> result) {
        return new PayCallBack() {
            public void paySuccess(String message) { result.set("ok " + message); }
            public void payFail(String status, String message) { result.set("fail " + status + " " + message); }
        };
    }

    private static void await(AtomicReference<String> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
