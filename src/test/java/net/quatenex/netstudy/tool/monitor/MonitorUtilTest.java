/*
 * Checks that text written with MonitorUtil.write, both on the test thread and on a thread from
 * MonitorUtil.createThreadExecutor, ends up in one session's message once useMonitor is on and a
 * session is open.
 */
package net.quatenex.netstudy.tool.monitor;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A flow's session collects what the monitored worker threads write under it. */
@RunWith(RobolectricTestRunner.class)
public class MonitorUtilTest {

    /**
     * Clears the static session and useMonitor flag, so no other test runs with monitoring left
     * on.
     */
    @After
    public void tearDown() {
        MonitorUtil.closeSession();
        MonitorUtil.useMonitor = false;
    }

    @Test
    public void workerWritesJoinTheSession() throws Exception {
        MonitorUtil.useMonitor = true;
        MonitorUtil.createSession();
        MonitorUtil.write("click enter course");
        CountDownLatch done = new CountDownLatch(1);
        MonitorUtil.createThreadExecutor().execute(() -> {
            MonitorUtil.write("request enterCourse");
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The latch only proves the task ran; the short sleep gives the worker's write time to
        // reach the session before getMessage reads it.
        Thread.sleep(50);
        String message = MonitorUtil.getMessage();
        assertTrue(message, message.contains("click enter course") && message.contains("request enterCourse"));
    }
}
