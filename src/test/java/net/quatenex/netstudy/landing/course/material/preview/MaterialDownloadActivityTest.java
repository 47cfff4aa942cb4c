/*
 * Downloads a course file from the test backend and checks where it lands. The first record of
 * CourseEndpoints.FILES is opened with OpenFileUtil.openFile; the file is not yet on the device,
 * so the download page starts. Clicking download must start MaterialPreViewActivity with the file
 * name and finish the download page. The bytes stored at OpenFileUtil.getFilePath(name, "pdf")
 * must equal the record's bytes.
 */
package net.quatenex.netstudy.landing.course.material.preview;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quatenex.netstudy.landing.course.CourseTestSupport;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.utils.OpenFileUtil;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;

import stubs.backend.BackendServer;
import stubs.backend.CourseEndpoints;

/**
 * A file not on the device goes to the download page; downloading it from the stand-in stores it and opens
 * its preview.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialDownloadActivityTest {

    @Test
    public void downloadStoresTheFileAndOpensIt() throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        @SuppressWarnings("unchecked")
        Map<String, Object> f = ((List<Map<String, Object>>) s.state.data.get(CourseEndpoints.FILES)).get(0);
        String name = (String) f.get("fileName");
        // The extension is fixed to "pdf" here, so the path read back at the end uses the same
        // one.
        OpenFileUtil.openFile(CourseTestSupport.host(), (String) f.get("filePath"), name, "pdf", (String) f.get("fileSizeStr"));
        MaterialDownloadActivity download = CourseTestSupport.started(MaterialDownloadActivity.class);
        download.findViewById(R.id.tv_download_material).performClick();

        Intent preview = PhoneTestSupport.nextStarted();
        assertEquals(MaterialPreViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(name, preview.getStringExtra("courseFileName"));
        // The download page finishes itself after handing over to the preview.
        await(download::isFinishing);
        // Compares the full contents, so a short or padded write fails.
        assertArrayEquals((byte[]) f.get("bytes"), Files.readAllBytes(new File(OpenFileUtil.getFilePath(name, "pdf")).toPath()));
    }
}
