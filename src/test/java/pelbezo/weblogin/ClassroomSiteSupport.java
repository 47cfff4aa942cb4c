package pelbezo.weblogin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.backend.BackendServer;
import stubs.backend.ClassroomWebEndpoints;
import stubs.backend.ReplayEndpoints;

/** A classroom site on the backend stand-in: user "stu1"/"pw1" with one open class (7001) and one replay course. */
final class ClassroomSiteSupport {
    final BackendServer server;
    final ClassroomWebEndpoints.Site site;
    final ClassroomWebEndpoints.WebUser user;

    ClassroomSiteSupport() throws Exception {
        server = BackendServer.start();
        site = ClassroomWebEndpoints.site(server);
        user = site.addUser("stu1", "pw1", "张三");
        ClassroomWebEndpoints.ClassItem c = new ClassroomWebEndpoints.ClassItem();
        c.meetId = 7001;
        c.subject = "数学第一讲";
        c.chairman = "李老师";
        user.classes.add(c);
        ClassroomWebEndpoints.ReplayCourse course = new ClassroomWebEndpoints.ReplayCourse();
        course.courseId = "C1";
        course.name = "数学回放";
        ClassroomWebEndpoints.ReplayFile f = new ClassroomWebEndpoints.ReplayFile();
        f.title = "第一讲";
        f.url = ReplayEndpoints.putRecording(server, "lesson1.mp4", new byte[4096], "stu1");
        course.files.add(f);
        user.courses.add(course);
    }

    /** logs the user in through VPWebLoginMgr (no screen attached) and waits for its class list */
    VPWebLoginMgr loginManager() throws Exception {
        final VPWebLoginMgr m = VPWebLoginMgr.getInstance();
        m.setUIThread();
        m.setReceiver((pelbezo.common.BaseActivity) null);
        m.m_b3rdAppCall = false;
        m.setLoginParam(siteAddress(), "stu1", "pw1", "Plain", "", "", "");
        m.resetRequest();
        m.cleanINIFileInfos();
        m.startLogin();
        await(() -> !m.getUserInfoStr().isEmpty());   // cleared above, filled by this login's reply
        return m;
    }

    /** what a user types as the site address */
    String siteAddress() {
        return server.baseUrl().substring("http://".length());
    }

    /** runs the main looper (1 s steps) until the condition holds, while the app's HTTP threads work */
    static <T> T await(Callable<T> cond) throws Exception {
        for (int i = 0; i < 100; i++) {
            T v = cond.call();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        throw new AssertionError("timed out");
    }
}
