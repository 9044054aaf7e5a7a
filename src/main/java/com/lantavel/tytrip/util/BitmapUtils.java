/*
 * Loads resource images into Bitmaps, optionally downsampled toward a requested size, reads their
 * pixel dimensions without decoding pixels, writes a Bitmap to a file and recycles one. Each
 * decode opens the resource with openRawResource, decodes through BitmapFactory with a fresh
 * Options object and closes the stream with StreamHandler. The methods are static and keep no
 * state between calls.
 */
package com.lantavel.tytrip.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    // 根据传递过来的drawableId从资源文件中读取Bitmap图像
    // 解码采样处理 inSampleSize值表示图片尺寸按照inSampleSize的数值比例进行缩放 例如：如果值为4则表示图片尺寸宽高的数值变为原来的四分之一
    // @功能描述:解码采样处理
    public static Bitmap decodeSampledBitmap(Context context, int bitmapResourceId, int reqWidth,
                                             int reqHeight, boolean decodeBounds, Bitmap.Config inPreferredConfig) {
        Bitmap result;
        int inSampleSize;
        InputStream inputStream;
        BitmapFactory.Options options = new BitmapFactory.Options();

        // A null config keeps the decoder's default pixel format.
        if (inPreferredConfig != null) {
            options.inPreferredConfig = inPreferredConfig;
        }
        options.inPurgeable = true;
        options.inInputShareable = true;
        // The bounds pass fills only outWidth and outHeight and consumes the stream, so a second
        // stream is opened below for the real decode. reqWidth and reqHeight must be positive,
        // since an image larger than them is divided by each.
        if (decodeBounds) {
            options.inJustDecodeBounds = true;
            inputStream = context.getResources().openRawResource(bitmapResourceId);
            BitmapFactory.decodeStream(inputStream, null, options);
            StreamHandler.closeStream(inputStream);
            // 图片的原始尺寸
            int w = options.outWidth;
            int h = options.outHeight;
            inSampleSize = 1;
            if (w > reqWidth || h > reqHeight) {
                // 计算实际的采样率
                final int sampleSizeW = w / reqWidth;
                final int sampleSizeH = h / reqHeight;
                // The larger integer ratio sets the scale. A 4000x3000 image with a 1000x1000
                // request gives 4 and 3, so 4. A 1500x900 image gives 1 and 0, so it is decoded at
                // full size.
                inSampleSize = Math.max(sampleSizeW, sampleSizeH);
                if (inSampleSize <= 1) inSampleSize = 1;
            }
            options.inSampleSize = inSampleSize;
        }
        // Cleared because the bounds pass leaves it set, and a decode with it set returns no
        // Bitmap. Without decodeBounds, inSampleSize keeps its default and the image is decoded at
        // full size.
        options.inJustDecodeBounds = false;
        inputStream = context.getResources().openRawResource(bitmapResourceId);
        result = BitmapFactory.decodeStream(inputStream, null, options);
        StreamHandler.closeStream(inputStream);
        return result;
    }

    public static Bitmap decodeBitmap(Context context, int bitmapResourceId) {
        Bitmap result;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream inputStream = context.getResources().openRawResource(bitmapResourceId);
        result = BitmapFactory.decodeStream(inputStream, null, options);
        StreamHandler.closeStream(inputStream);
        return result;
    }

    /**
     * Returns {width, height} from a bounds-only decode, so no pixels are allocated.
     */
    public static int[] getBitmapSize(Context context, int bitmapResourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = true;
        InputStream inputStream = context.getResources().openRawResource(bitmapResourceId);
        BitmapFactory.decodeStream(inputStream, null, options);
        StreamHandler.closeStream(inputStream);
        //图片的原始尺寸
        int w = options.outWidth;
        int h = options.outHeight;
        return new int[]{w, h};
    }

    /**
     * The file is named by Md5Util.md5Hex of bitmapName plus ".jpg" inside parentFolder, which
     * must already exist. An existing file is overwritten, and any I/O failure returns null
     * instead of the File.
     */
    public static File saveBitmapAsJpg(File parentFolder, String bitmapName, Bitmap bitmap) {
        File mCaptureFile = new File(parentFolder, Md5Util.md5Hex(bitmapName) + ".jpg");
        try {
            if (!mCaptureFile.exists()) {
                mCaptureFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(mCaptureFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
        return mCaptureFile;
    }

    //  recycle
    public static void recycleBitmap(Bitmap result) {
        if (null != result) {
            result.recycle();
        }
    }
}
