/*
 * Shows a picked or captured photo before it is uploaded as courseware, and lets the user rotate
 * it, go back to the album or camera, or send it. On create it loads the image from the courseware
 * upload path, applying the EXIF rotation, downsampling while decoding and scaling to fit 1920 by
 * 1080, and keeps the result in m_bmpPhotoRes. Rotating replaces that bitmap. Sending writes it
 * back to the same path and hands OpenLocalFileMgr a new GUID file name. OpenLocalFileMgr gets its
 * upload thread and this activity in onCreate, and finish clears the bitmap and tells it to exit
 * that thread.
 */
package pelbezo.imeeting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.courseware.CoursewareFileUploadThread;
import pelbezo.docview.DocManger;

public class CoursewareUploadImageActivity extends BaseActivity {

	private static final int UPPIC_MAXLONG = 1920;
	private static final int UPPIC_MAXSHORT = 1080;

	private Bitmap m_bmpPhotoRes = null;

	private int m_nAlbumType = 0;//0:album, 1:take photo

    /**
     * Cleared by the first accepted send so that repeated taps do not resend; only onCreate sets
     * it back.
     */
    public boolean m_bCanClikSendBtn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		VPLog.log("CoursewareUploadImageActivity onCreate start");

        m_bCanClikSendBtn = true;

		setContentView(R.layout.chatuploadimage);

        m_nAlbumType = this.getIntent().getIntExtra("AlbumType",0);
		OpenLocalFileMgr.getInstance().setCoursewareFileUploadThread();
		OpenLocalFileMgr.getInstance().setAct(this);

		initView();
		initListener();

		VPLog.log("CoursewareUploadImageActivity onCreate done");
	}

    @Override
    protected void onResume() {
        super.onResume();

        if (iMeetingApp.getInstance().getMainActivity() == null) {
            return;
        }
        // Copies the main activity's requested orientation so this screen matches it; skipped when
        // there is no main activity.
        int irotation = iMeetingApp.getInstance().getMainActivity().getRequestedOrientation();
        if (getRequestedOrientation() != irotation) {
            setRequestedOrientation(irotation);
        }
    }

	private void initView() {
		m_bmpPhotoRes = getPhotoBitmap(CoursewareFileUploadThread.getCourseWareUploadLocalPath());
		ImageView imgview = (ImageView) findViewById(R.id.photoimg);
		imgview.setImageBitmap(m_bmpPhotoRes);
	}

	private void initListener() {
		this.setListener(R.id.btn_rotation);
		this.setListener(R.id.btn_revoke);
		this.setListener(R.id.btn_photosure);
	}

	private void setListener(int nId) {
		View view = findViewById(nId);
		if (view == null) {
			return;
		}
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int nId = v.getId();
				// Revoke closes this screen and, when the main activity is a
				// MainActivityTeacherHD, reopens the album for type 0 or the camera for type 1;
				// any other type does nothing.
				if (nId == R.id.btn_rotation) {
					rotatePhoto();
				} else if (nId == R.id.btn_revoke) {
					if (m_nAlbumType == 0)	{
						IMainActivity iActivity = iMeetingApp.getInstance().getIMainActivity();
						if(iActivity != null)
						{
							if(iActivity instanceof MainActivityTeacherHD)
							{
								MainActivityTeacherHD mActivity = (MainActivityTeacherHD)iActivity;
								mActivity.doIntoAlbum();
							}
						}
						finish();
					} else
					if (m_nAlbumType == 1) {
						IMainActivity iActivity = iMeetingApp.getInstance().getIMainActivity();
						if(iActivity != null)
						{
							if(iActivity instanceof MainActivityTeacherHD)
							{
								MainActivityTeacherHD mActivity = (MainActivityTeacherHD)iActivity;
								mActivity.doTakePhoto();
							}
						}
						finish();
					}
				} else if (nId == R.id.btn_photosure) {
					sendPic();
				}
			}
		});
	}

	private void rotatePhoto() {
		if(m_bmpPhotoRes == null) {
			return;
		}
		Matrix matrix = new Matrix();
		// Rotates by 90 degrees about the centre; with this matrix createBitmap returns a bitmap
		// sized to the rotated bounds, so 1920x1080 becomes 1080x1920.
		matrix.setRotate(90, m_bmpPhotoRes.getWidth() / 2f,
				m_bmpPhotoRes.getHeight() / 2f);
		Bitmap bit = Bitmap.createBitmap(m_bmpPhotoRes, 0, 0,
				m_bmpPhotoRes.getWidth(), m_bmpPhotoRes.getHeight(), matrix,
				true);
		if(bit == null) {
			return;
		}

		ImageView imgview = (ImageView) findViewById(R.id.photoimg);
		imgview.setImageBitmap(bit);

		// The old bitmap is recycled only when createBitmap returned a different object, because
		// it can return the source itself.
		if (!m_bmpPhotoRes.isRecycled() && m_bmpPhotoRes != bit) {
			m_bmpPhotoRes.recycle();
			m_bmpPhotoRes = null;
		}

		m_bmpPhotoRes = bit;
	}

	public int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations are mapped; mirrored or unknown orientations and a
			// read failure give 0.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * If rotation runs out of memory the unrotated input is returned. The input is recycled only
	 * when a different bitmap replaces it, so the returned bitmap is not a recycled one.
	 */
	private Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = null;
		try {
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError ex) {
			resizedBitmap = null;
		}
		if (resizedBitmap == null) {
			resizedBitmap = bitmap;
		}
		if (bitmap != resizedBitmap) {
			bitmap.recycle();
		}

		return resizedBitmap;
	}

	private Bitmap getLocalBitmap(String fileName, int inSampleSize) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(fileName);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = inSampleSize;
			// Files reporting fewer than 640,000 available bytes are decoded at full size; larger
			// ones use the requested sample size, which is 2 on the first call.
			if(fis.available() < 640 * 1000) {
				options.inSampleSize = 1;
			}
			bitmap = BitmapFactory.decodeStream(fis,null,options);//生成Bitmap对象
			fis.close();
		} catch (Exception | OutOfMemoryError ex) {
			ex.printStackTrace();
			// Any failure, including OutOfMemoryError, retries with double the sample size, so the
			// sizes tried are 2, 4, 8, 16, 32 and 64. A failure at 64 would double to 128, which
			// is not below 100, so null is returned.
			if(inSampleSize * 2 < 100) {
				bitmap = getLocalBitmap(fileName,inSampleSize * 2);
			} else {
				return null;
			}
		}

		return bitmap;
	}

	private Bitmap getPhotoBitmap(String bmpPath) {
		int degree = readPictureDegree(bmpPath);
		Bitmap bmpLocal1 = getLocalBitmap(bmpPath, 2);
		Bitmap bmpLocal = rotaingImageView(degree,bmpLocal1);
		if(bmpLocal == null) {
			return null;
		}

		ImageView imgview = (ImageView) findViewById(R.id.photoimg);
		int h = bmpLocal.getHeight();
		int w = bmpLocal.getWidth();
		float ratio;
		boolean bscale = false;
		// The ratio is the larger of long side/1920 and short side/1080, so the result fits
		// 1920x1080 in either orientation. Example: 4000x3000 gives max(2.083, 2.778) = 2.778,
		// which yields 1440x1080. A ratio below 1 enlarges small photos, so 800x600 also becomes
		// 1440x1080.
		if(w > h) {
			float longratio = w * 1.0f / UPPIC_MAXLONG;
			float shortratio = h * 1.0f / UPPIC_MAXSHORT;
			ratio = longratio > shortratio ? longratio : shortratio;
		} else {
			float tmplong = UPPIC_MAXLONG;
			float tmpshort = UPPIC_MAXSHORT;

			float longratio = h * 1.0f / tmplong;
			float shortratio = w * 1.0f / tmpshort;
			ratio = longratio > shortratio ? longratio : shortratio;
		}
		// The added .001 keeps float error from truncating an exact result down by one pixel.
		w=(int) ((w) / ratio + .001);
		h=(int) ((h) / ratio + .001);
		if (w != bmpLocal.getWidth() || h != bmpLocal.getHeight()) {
			bscale = true;
		}

		// Clamped to at least 1 because createScaledBitmap rejects a width or height of zero.
		w = w > 1 ? w : 1;
		h = h > 1 ? h : 1;
		if(!bscale) {
			return bmpLocal;
		} else {
			Bitmap bmPhotoScale = Bitmap.createScaledBitmap(bmpLocal, w, h, true);
			if (bmpLocal != null && bmpLocal != bmPhotoScale
					&& !bmpLocal.isRecycled()) {
				bmpLocal.recycle();
			}
			bmpLocal = bmPhotoScale;
		}

		return bmpLocal;
	}

	private boolean isCanSendPic() {
	    return DocManger.getInstance().canAddDoc();
	}

	private void sendPic() {
		// Needs DocManger to allow another document and no earlier send. The bitmap overwrites the
		// upload-path file before OpenLocalFileMgr gets a fresh GUID name ending in .jpg.
		if(isCanSendPic() && m_bCanClikSendBtn) {
            m_bCanClikSendBtn = false;
            VPLog.log("CoursewareUploadImageActivity send courseware image");
			VPUtils.saveBitmap(m_bmpPhotoRes,CoursewareFileUploadThread.getCourseWareUploadLocalPath());
			String strFileName = VPUtils.generateGUID() + ".jpg";
			OpenLocalFileMgr.getInstance().sendLocalFile(strFileName,true);
		}
	}
	
	@Override
	public void finish() {
		super.finish();

		VPLog.log("CoursewareUploadImageActivity finish start");

		// The view is cleared before recycling so it never draws a recycled bitmap; the upload
		// thread set up in onCreate is then ended.
		ImageView imgview = (ImageView) findViewById(R.id.photoimg);
		imgview.setImageBitmap(null);
		if(m_bmpPhotoRes != null && !m_bmpPhotoRes.isRecycled()) {
			m_bmpPhotoRes.recycle();
			m_bmpPhotoRes = null;
		}

		OpenLocalFileMgr.getInstance().exitCoursewareFileUploadThread();

		VPLog.log("CoursewareUploadImageActivity finish done");
	}

}
