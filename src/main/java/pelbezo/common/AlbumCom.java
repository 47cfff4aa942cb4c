/*
 * Static helpers that launch the gallery picker, the camera or the crop activity from the app's
 * main activity, and turn the returned Intents into Bitmaps. Each launch uses its own request
 * code: IMAGE_CODE for the picker, PHOTO_CODE for the camera, RESULT_CODE for cropping.
 * doTakePhoto checks permissions and stores the capture path in the static filepath. gotoAlbum
 * consumes that path and clears it after launching the camera. getSelectPicBmp decodes a picked
 * image downsampled toward 800 pixels, and getCropBmp reads the cropped bitmap carried in the crop
 * result's extras.
 */
package pelbezo.common;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import pelbezo.imeeting.iMeetingApp;

@SuppressLint("NewApi")
public class AlbumCom {

    public static final int IMAGE_CODE = 0; // 这里的IMAGE_CODE是自己任意定义的
    public static final int PHOTO_CODE = 1; // 这里的PHOTO_CODE是自己任意定义的
    /**
     * Request code under which the crop activity is started.
     */
    public static final int RESULT_CODE = 2;

    private static final String IMAGE_TYPE = "image/*";

    /**
     * Capture target path set by doTakePhoto and consumed by gotoAlbum(PHOTO_CODE); while null, a
     * camera request does nothing.
     */
    public static String filepath;


    /**
     *
     * @param uri Uri地址
     */
    private static void startPhotoZoom(Uri uri) {


        // With return-data true, the cropped 300x300 bitmap comes back in the result extras under
        // "data", which getCropBmp reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        //关键的部分，调节相机的部分操作
        intent.setDataAndType(uri, IMAGE_TYPE);
        intent.putExtra("crop", "true");
        //裁剪的长宽比率，此处1:1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置返回data.getExtra中的数据
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);

        iMeetingApp.getInstance().getMainActivity().startActivityForResult(intent, RESULT_CODE);
}

    /**
     * Any exception while decoding is printed and yields null rather than propagating to the
     * caller.
     */
    private static Bitmap getReturnPicBmp(Uri photouri) {

        Bitmap bitmap = null;
        ContentResolver resolver = iMeetingApp.getInstance().getMainActivity().getContentResolver();

        try {
            int sz = 800;
            bitmap = getThumbnail(resolver, photouri, sz);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private static Bitmap getThumbnail(ContentResolver resolver, Uri uri, int size) throws FileNotFoundException, IOException {
        // ImageDecoder exists from API 28 (P); older devices fall back to the two-pass
        // BitmapFactory path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return getThumbnailNew(resolver,uri,size);
        }
        return getThumbnailOld(resolver,uri,size);

    }



    /**
     * The first decode reads only the bounds and consumes the stream, so the stream is reopened
     * before the real decode. Reported dimensions of -1 mean the data could not be decoded, and
     * null is returned.
     */
    private static Bitmap getThumbnailOld(ContentResolver resolver, Uri uri, int size) throws FileNotFoundException, IOException {
        InputStream input = resolver.openInputStream(uri);

        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1)){
            return null;
        }

        int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;

        // The division is done in integers before widening to double. A 3000-pixel side with size
        // 800 gives 3000/800 = 3, so the sample size is 2 and the result is 1500 pixels. Images at
        // or below the size decode at full scale.
        double ratio = (originalSize > size) ? (originalSize / size) : 1.0;

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
        bitmapOptions.inDither = true;
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        input = resolver.openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();

        return bitmap;

    }

    private static Bitmap getThumbnailNew(ContentResolver resolver, Uri uri, final int size) throws FileNotFoundException, IOException {

        ImageDecoder.Source source = ImageDecoder.createSource(resolver, uri);

        ImageDecoder.OnHeaderDecodedListener listener = new ImageDecoder.OnHeaderDecodedListener() {
            @Override
            public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
                // Only the larger of the two dimensions is used below, so which local receives
                // width or height does not change the sample size.
                int iHeight = info.getSize().getWidth();
                int iWidth = info.getSize().getHeight();
                if ((iHeight == -1) || (iWidth == -1)){
                    return;
                }
                int originalSize = (iWidth > iHeight) ? iWidth : iHeight;
                double ratio = (originalSize > size) ? (originalSize / size) : 1.0;
                decoder.setTargetSampleSize(getPowerOfTwoForSampleRatio(ratio));
            }

        };
        Bitmap thumbBitmap = ImageDecoder.decodeBitmap(source,listener);

        return thumbBitmap;
    }



    /**
     * Rounds the ratio down to the nearest power of two, e.g. 5.0 gives 4 and 1.0 gives 1. A floor
     * of 0 is mapped to 1 so the decoder never gets a zero sample size.
     */
    private static int getPowerOfTwoForSampleRatio(double ratio) {
        int k = Integer.highestOneBit((int) Math.floor(ratio));
        if (k == 0) return 1;
        else return k;
    }

    /**
     * IMAGE_CODE opens a content picker for images, PHOTO_CODE opens the camera writing to
     * filepath; any other code launches nothing.
     */
    private static void gotoAlbum(int nCode)
    {
        if (nCode == IMAGE_CODE) {
            Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
            intentFromGallery.setType(IMAGE_TYPE);
            iMeetingApp.getInstance().getMainActivity().startActivityForResult(intentFromGallery, IMAGE_CODE);

        } else if (nCode == PHOTO_CODE) {
            if (filepath == null)
                return;
            //目录出错
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uriFile;
            // From API 24 a file Uri cannot be handed to another app, so a content Uri is built
            // through VPFileProvider instead.
            if (Build.VERSION.SDK_INT < 24) {
                uriFile = Uri.fromFile(new File(filepath));
            }
            else{
                String strAuthority = VPFileProvider.getAuthority("pelbezo.common.VPFileProvider");
                // If the provider authority is empty or the Uri cannot be built, the method
                // returns without launching and filepath stays set.
                if(strAuthority.isEmpty())
                    return;
                File fleTemp = new File(filepath);
                try {
                    uriFile = VPFileProvider.getUriForFile(iMeetingApp.getInstance().getMainActivity(), strAuthority, fleTemp);
                }
                catch (Exception e){
                    e.printStackTrace();
                    return;
                }
            }
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);
            iMeetingApp.getInstance().getMainActivity().startActivityForResult(intentFromCapture, PHOTO_CODE);
            // Cleared so a later camera request needs a new path from doTakePhoto.
            filepath = null;
        }

    }

    /**
     * Returns false after showing a tip when camera or storage permission is missing. True only
     * means the request went on to gotoAlbum, which may still return without starting the camera.
     */
    public static boolean doTakePhoto(String fileName) {
        if (PermissionUtil.getCameraPermissionResult() == false) {
            iMeetingApp.getInstance().showAppTips("请在手机或Pad的应用权限管理中打开APP的摄像头权限。");
            return false;
        }
        if (PermissionUtil.checkSDStoragePermission() == false) {
            iMeetingApp.getInstance().showAppTips("请在手机或Pad的应用权限管理中打开APP的读写存储权限，以便查看课件内容。");
            return false;
        }
        filepath = fileName;
        gotoAlbum(PHOTO_CODE);
        return true;
    }

    public static void doIntoAlbum() {
        gotoAlbum(IMAGE_CODE);
    }

    public static Bitmap getSelectPicBmp(Intent data) {
        return getReturnPicBmp(data.getData());
    }

    public static void doCrop(Intent data) {
        startPhotoZoom(data.getData());
    }

    /**
     * Returns the bitmap under the "data" extra from a crop result, or null when there are no
     * extras or no such entry.
     */
    public static Bitmap getCropBmp(Intent data) {
        Bitmap bitmap = null;
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            bitmap = bundle.getParcelable("data");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (bitmap != null)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        }
        return bitmap;
    }

}
