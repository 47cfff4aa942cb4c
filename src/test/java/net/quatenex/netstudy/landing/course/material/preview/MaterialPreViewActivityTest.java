package net.quatenex.netstudy.landing.course.material.preview;

import static net.quatenex.netstudy.landing.phone.PhoneTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.bm.library.PhotoView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import net.quatenex.netstudy.landing.course.CourseTestSupport;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.utils.OpenFileUtil;

/**
 * A downloaded picture opens in the preview page, in a zoomable image view; a downloaded video plays in it.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialPreViewActivityTest {

    @Test
    public void downloadedImageAndVideoOpenInThePreview() throws Exception {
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

        String video = OpenFileUtil.getFilePath("例题讲解", "mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p'});
        }
        OpenFileUtil.openFile(CourseTestSupport.host(), "", "例题讲解", "mp4", "8B");
        MaterialPreViewActivity player = CourseTestSupport.started(MaterialPreViewActivity.class);
        VideoView view = await(() -> player.findViewById(R.id.video_preview));
        assertTrue(player.getSupportFragmentManager().findFragmentByTag("materialFragment") instanceof VideoFragment);
        assertEquals(video, shadowOf(view).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }
}
