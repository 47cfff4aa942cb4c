/*
 * Runs one HttpRetrofit instance twice against the local BackendServer. First, getJson must yield
 * a JSONObject whose data.mobileDomain equals the server's base URL. Then, after the server stops,
 * getString must fail with an error that HttpExceptionHandle maps to the message 连接失败. Success and
 * error both land in one AtomicReference, which await polls.
 */
package net.quatenex.netstudy.tool.net.retrofit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** The tool's Retrofit set-up (JSON converter, call adapter to the main thread, error mapping). */
@RunWith(RobolectricTestRunner.class)
public class HttpRetrofitTest {

    @Test
    public void jsonReplyThenConnectionFailure() throws Exception {
        BackendServer server = BackendServer.start();
        String base = server.baseUrl() + "/";
        HttpRetrofit retrofit = new HttpRetrofit();
        AtomicReference<Object> result = new AtomicReference<>();
        retrofit.getApiService(CommonApiService.class, base).getJson("app/common/config", new HashMap<>())
                .subscribe(result::set, result::set);
        await(result);
        assertEquals(server.baseUrl(), ((JSONObject) result.get()).getJSONObject("data").getString("mobileDomain"));

        // With the server stopped, the next request cannot connect; result is cleared so that
        // await waits for the new outcome.
        server.stop();
        result.set(null);
        retrofit.getApiService(CommonApiService.class, base).getString("app/common/config", new HashMap<>())
                .subscribe(result::set, e -> result.set(HttpExceptionHandle.handleException(e)));
        await(result);
        assertEquals("连接失败", ((HttpExceptionHandle.ResponeException) result.get()).message);
    }

    /**
     * Up to 500 rounds, about 10 s, of a 20 ms sleep followed by draining the main looper. The
     * call adapter delivers on the main thread, which Robolectric runs only when idled.
     */
    private static void await(AtomicReference<Object> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
