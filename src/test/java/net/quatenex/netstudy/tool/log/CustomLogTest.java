/*
 * Drives file-mode logging end to end. A CustomLog whose tag "course" is in MODE_FILE, with an
 * upload URL on the local BackendServer, is installed through LogUtil. An info line is written,
 * and the test polls until the log file exists. syncServer must then post the file's text to the
 * server's mobileLogs list and remove the file. Both stages poll with sleeps because the writing
 * and uploading finish off the test thread. The finally block clears LogUtil and stops the server,
 * so later tests do not inherit the logger.
 */
package net.quatenex.netstudy.tool.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.util.List;

import net.quatenex.netstudy.tool.log.generic.GenericFilePathBuilder;
import net.quatenex.netstudy.tool.log.generic.GenericFileWriter;
import net.quatenex.netstudy.tool.uitls.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.backend.BackendServer;
import stubs.backend.ToolEndpoints;

/** A tag in file mode writes its log file; syncServer uploads the file and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class CustomLogTest {

    @Test
    public void fileLogIsUploadedThenDeleted() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            // Storage is marked mounted and FileUtil's base is set to the app's files dir before
            // the logger is built, so the log file lands inside Robolectric's sandbox.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            FileUtil.setBaseDir(RuntimeEnvironment.getApplication().getFilesDir().getPath());
            CustomLog log = new CustomLog(CustomLog.LEVEL_INFO, RuntimeEnvironment.getApplication());
            log.setLogMode("course", CustomLog.MODE_FILE, server.baseUrl() + ToolEndpoints.LOG_PATH);
            LogUtil.initLog(log);
            LogUtil.info("course", "entered class 42");

            // Rebuilds the path the writer uses from the same level and tag, so the test can find
            // the file without knowing its name.
            File file = new GenericFileWriter().getFile(new GenericFilePathBuilder().build(CustomLog.LEVEL_INFO, "course"));
            // Polls up to 200 × 20 ms, about 4 s, because the file appears asynchronously.
            for (int i = 0; i < 200 && !file.exists(); i++) Thread.sleep(20);
            assertTrue(file.exists());

            LogUtil.syncServer("course", CustomLog.LEVEL_INFO);
            List<String> logs = (List<String>) server.state.data.get("mobileLogs");
            // Waits up to 300 × 20 ms, about 6 s, until the upload has landed and the file is
            // gone. Stopping on only one of the two would let the assertions race the other.
            for (int i = 0; i < 300 && (logs.isEmpty() || file.exists()); i++) Thread.sleep(20);
            assertTrue(logs.get(0).contains("entered class 42"));
            assertFalse(file.exists());
        } finally {
            LogUtil.initLog(null);
            server.stop();
        }
    }
}
