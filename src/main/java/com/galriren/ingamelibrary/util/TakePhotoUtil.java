/*
 * Hands a picture to the device's crop activity and tells it where to write the cropped square.
 * The output file's folder is made first, then the output URI is chosen by API level. The caller
 * learns that cropping finished only through onActivityResult, and reads the picture from the
 * returned file.
 */
package com.galriren.ingamelibrary.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

import b.a.a.Logger;

public class TakePhotoUtil {

    /**
     * Starts the system crop screen on the picture at uri: a square crop, saved as JPEG to
     * outputPath. The result comes back to the activity's onActivityResult under requestCode.
     * Returns the file the cropped picture is written to.
     */
    public static File cropRawPhoto(Activity activity, Uri uri, String outputPath, int requestCode) {
        File cropFile = new File(outputPath);
        File dir = cropFile.getParentFile();
        // A missing parent folder is created so the crop activity has somewhere to write; an
        // existing one is left alone.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Uri outputUri;
        if (Build.VERSION.SDK_INT >= 24) {
            // The same authority the screens use for their camera files.
            outputUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cropFile);
        } else {
            outputUri = Uri.fromFile(cropFile);
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // return-data false asks for the picture in the output file, not as a bitmap inside the
        // result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The clip carries the output URI so the write grant reaches it as well as the input.
        intent.setClipData(ClipData.newRawUri("", outputUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.error("no crop activity: " + e);
        }
        return cropFile;
    }
}
