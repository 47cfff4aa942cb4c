package net.quatenex.netstudy.landing.course.material.preview;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.FrameLayout;

import com.bm.library.PhotoView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.quatenex.netstudy.landing.course.CourseTestSupport;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.utils.OpenFileUtil;

/**
 * Job 68: a downloaded picture opens in the preview page, in a zoomable image view.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialPreViewActivityTest {

    @Test
    public void downloadedImageOpensInThePreview() throws Exception {
        File file = new File(OpenFileUtil.getFilePath("板书", "png"));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
        OpenFileUtil.openFile(CourseTestSupport.host(), "", "板书", "png", "4B");
        MaterialPreViewActivity preview = CourseTestSupport.started(MaterialPreViewActivity.class);
        FrameLayout container = await(() -> preview.findViewById(R.id.image_preview_container));
        assertTrue(preview.getSupportFragmentManager().findFragmentByTag("materialFragment") instanceof ImageFragment);
        assertTrue(container.getChildAt(0) instanceof PhotoView);
    }
}
