/*
 * Bitmap helpers built on Glide and android.graphics. The loadBitmap overloads fetch a decoded
 * bitmap synchronously through Glide, and imageSizeCompress chains the sized overload into
 * FileUtil.saveBitmap to write a resized copy. The other methods stand alone: they rotate and crop
 * in one matrix pass, crop to a target aspect ratio, read dimensions without decoding pixels,
 * write raw bytes to external storage, and check whether a file decodes.
 */
package net.quatenex.netstudy.landing.base.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.uitls.FileUtil;

public class BitmapUtil {
    //加载图片,指定大小
    public static Bitmap loadBitmap(Context context, String imgUri, int edge_small, int edge_big) {
        Bitmap bmResult = null;
        try {
            // Blocks on Glide's future until the bitmap is decoded at the requested size, so this
            // must run off the main thread; interruption or a failed load returns null.
            bmResult = Glide.with(context)
                    .asBitmap()
                    .load(imgUri)
                    .submit(edge_small, edge_big)
                    .get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return bmResult;
    }

    //加载图片,默认大小
    public static Bitmap loadBitmap(Context context, String imgUri) {
        Bitmap bmResult = null;
        try {
            // Without a size, submit requests the original dimensions; failures likewise return
            // null.
            bmResult = Glide.with(context)
                    .asBitmap()
                    .load(imgUri)
                    .submit()
                    .get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return bmResult;
    }

    public static Bitmap rotateAndCropBitmap(Bitmap bitmap, int degrees, int x, int y, int width, int height,
                                             boolean isRecyle) {
        Matrix matrix = new Matrix();
        // Rotation pivots on the full bitmap's centre, and createBitmap applies it to the x, y,
        // width, height subset.
        matrix.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        try {
            Bitmap temBitmap = Bitmap.createBitmap(bitmap, x, y, width, height, matrix, true);
            // The source is recycled only after a successful copy; on OutOfMemoryError it stays
            // intact and null is returned.
            if (isRecyle) {
                bitmap.recycle();
            }
            return temBitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

            return null;
        }
    }

    public static void imageSizeCompress(Context context, String imgUri, String savePath, int edge_small, int edge_big) throws IOException {
        Bitmap bmRet = loadBitmap(context, imgUri, edge_small, edge_big);
        FileUtil.saveBitmap(bmRet, savePath);
    }

    /**
     * 裁剪图片
     * @param sourceImg 要裁剪的图片
     * @param exceptImgWidth 裁剪后期望的图片宽度
     * @param exceptImgHeight 裁剪后期望的图片高度
     * @return  返回对应裁剪比例的图片数据
     */
    public static Bitmap cutBitmap(Bitmap sourceImg,int exceptImgWidth,int exceptImgHeight){
        if (exceptImgHeight == 0 || exceptImgWidth ==0){
            return sourceImg;
        }

        float exceptRatio = (float)exceptImgWidth/(float)exceptImgHeight;
        // Example: a 1000x500 source (2.0) against 4:3 (1.333) gives diffRatio 0.667, so height
        // stays 500 and width becomes 666; a 300x600 source against 1:1 keeps width 300 and takes
        // height 300, both cut from the top-left corner.
        float diffRatio = (float)sourceImg.getWidth() / (float)sourceImg.getHeight() - exceptRatio;

        // Ratios within 0.01 return the source untouched and unrecycled.
        if (Math.abs(diffRatio) < 0.01){
            return sourceImg;
        }

        int tempHeight = 0;
        int tempWidth = 0;

        if (diffRatio < 0){
            tempWidth = sourceImg.getWidth();
            tempHeight = (int)(tempWidth / exceptRatio);
        }else {
            tempHeight = sourceImg.getHeight();
            tempWidth = (int)(tempHeight * exceptRatio);
        }

        Bitmap topImg = Bitmap.createBitmap(sourceImg,
                0,
                0,
                tempWidth > 0 ? tempWidth:sourceImg.getWidth(),
                tempHeight > 0 ? tempHeight:sourceImg.getHeight(),
                new Matrix(),
                true);

        // The source is recycled here, so callers must not reuse the bitmap they passed in.
        sourceImg.recycle();

        return topImg;
    }

    public static int[] getImageSize(String imagePath){
        int[] imgSize = new int[2];

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the header without allocating pixels; on failure outWidth and
        // outHeight are -1.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imagePath,options);

        imgSize[0] = options.outWidth;
        imgSize[1] = options.outHeight;

        return imgSize;
    }

    public static void savaFileToSD(Context context, String filename, byte[] source) throws Exception {
        //如果手机已插入sd卡
        String filePath = null;
        // The file is written only when external storage is mounted; otherwise the bytes are
        // dropped and just a log line is emitted.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            String dirPath = Environment.getExternalStorageDirectory().getCanonicalPath()+"/netstudy";
            File file = new File(dirPath);
            if(!file.exists()){
                file.mkdirs();
            }
            filePath = dirPath + "/"+filename;
            FileOutputStream output = new FileOutputStream(filePath);
            try {
                output.write(source);
            } finally {
                output.close();
            }
            LogUtil.error("图片已成功保存到"+dirPath);
        }else{
            LogUtil.error("SD卡不存在或者不可读写");
        }
    }

    public static boolean isNormalPic(String imagePath){
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        try {
            // 解码失败时 bitmap 为 null,此处抛出异常
            bitmap.getWidth();
            return true;
        }catch (Exception e){
            return false;
        }

    }

}
