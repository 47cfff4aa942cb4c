/*
 * Saves a 200×100 bitmap into the app's Image dir and opens TouchImageViewActivity on it with the
 * FilePath and ImageList extras. The view is laid out at 400×800 so that ScaleImage can fit the
 * picture. Two tap pairs 100 ms apart at the view's centre make a double tap. The horizontal scale
 * read from the image matrix must then exceed 1.5 times the fitted scale. The saved file is
 * deleted at the end.
 */
package pelbezo.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pelbezo.imeeting.R;

/** A chat picture opens fitted to the screen and a double tap zooms into it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TouchImageViewActivityTest {
    @Test
    public void doubleTapZoomsPicture() throws Exception {
        String path = VPUtils.getVPLocalDir("Image") + "pic1.png";
        VPUtils.saveBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), path);
        ArrayList<String> list = new ArrayList<>();
        list.add(path);
        Intent in = new Intent().putExtra("FilePath", path).putStringArrayListExtra("ImageList", list);
        TouchImageViewActivity a = Robolectric.buildActivity(TouchImageViewActivity.class, in).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TouchImageView img = (TouchImageView) a.findViewById(R.id.imgview);
        // Robolectric performs no real layout, so the size is set by hand, and ScaleImage runs
        // after it to compute the fit for 400×800.
        img.layout(0, 0, 400, 800);
        img.ScaleImage();
        float fit = scaleOf(img);
        long t = SystemClock.uptimeMillis();
        // Each pass sends a down, then an up 10 ms later, at (200, 400). t then advances 100 ms,
        // so the second tap follows the first closely enough to count as a double tap.
        for (int i = 0; i < 2; i++) {
            img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
            img.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 200, 400, 0));
            t += 100;
        }
        assertTrue(scaleOf(img) > fit * 1.5f);
        assertTrue(new File(path).delete());
    }

    /**
     * Reads MSCALE_X from a copy of the view's image matrix; with no rotation, this is the
     * horizontal zoom factor.
     */
    private static float scaleOf(TouchImageView v) {
        float[] m = new float[9];
        new Matrix(v.getImageMatrix()).getValues(m);
        return m[Matrix.MSCALE_X];
    }
}
