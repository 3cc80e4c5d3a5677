/*
 * Small replacement for the image-compression library (not served): shrinks a picture into a JPEG
 * file in the app's cache, decoding it at a reduced size (inSampleSize) and writing it at quality 80.
 */
package media.compress.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageCompressor {

    private static final int MAX_WIDTH = 720;
    private static final int MAX_HEIGHT = 1280;
    private static final int QUALITY = 80;

    private final Context context;

    public ImageCompressor(Context context) {
        this.context = context;
    }

    public File compressToFile(File imageFile) throws IOException {
        if (!imageFile.isFile()) {
            throw new IOException("no such image: " + imageFile);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a readable image: " + imageFile);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= MAX_WIDTH
                || bounds.outHeight / (options.inSampleSize * 2) >= MAX_HEIGHT) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + imageFile);
        }
        File dir = new File(context.getCacheDir(), "compressed");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = imageFile.getName();
        int dot = name.lastIndexOf('.');
        File out = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) {
                throw new IOException("cannot write " + out);
            }
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
