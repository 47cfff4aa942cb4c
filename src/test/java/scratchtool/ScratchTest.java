package scratchtool;

import android.os.Environment;
import net.quatenex.netstudy.tool.log.core.message.StringLogMessage;
import net.quatenex.netstudy.tool.uitls.FileUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ScratchTest {
    @Test
    public void t() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtil.setBaseDir(RuntimeEnvironment.getApplication().getFilesDir().getPath());
        System.out.println("canFile " + FileUtil.canFile());
        StringLogMessage m = (StringLogMessage) new StringLogMessage.Factory().build("x", 1, "course");
        System.out.println(m.getMessage());
        FileUtil.writeFileEnd("abc".getBytes(), "/log/a.log");
        System.out.println(FileUtil.getFile("/log/a.log").exists());
    }
}
