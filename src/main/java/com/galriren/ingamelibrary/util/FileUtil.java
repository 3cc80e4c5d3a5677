/*
 * Resolves content and file Uris to filesystem paths or to local File copies, reads files into
 * byte arrays and hex-encodes bytes. getFilePathByUri dispatches by scheme and API level. On API
 * 19 and above, document Uris are split by provider authority, and most routes end in
 * getDataColumn's query of the "_data" column. uriToFile instead copies a content Uri's stream
 * into the external cache directory under its display name, and refuses names whose canonical path
 * leaves that directory.
 */
package com.galriren.ingamelibrary.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import b.a.a.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * 二进制转字符串
     */
    public static String byte2hex(byte[] b) {
        // Masking with 0xFF maps each signed byte to 0..255, and single digits are left-padded.
        // For example, {0x0A, (byte) 0xFF} gives "0aff", and an empty array gives "".
        StringBuffer sb = new StringBuffer();
        String tmp = "";
        for (int n = 0; n < b.length; n++) {
            tmp = Integer.toHexString(b[n] & 0XFF);
            sb.append((tmp.length() == 1) ? "0" + tmp : tmp);
        }
        return sb.toString();
    }

    /**
     * 获取uri的真实路径
     *
     * @return Return the value of the "_data" column, or null.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Only the first row is read. Any exception is swallowed and yields null, and the cursor
        // is closed in finally on every path.
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String getFilePathByUri(Context context, Uri contentUri) {
        // A null scheme fails both equalsIgnoreCase tests, so unknown or missing schemes return
        // null. contentUri itself must not be null.
        if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return getRealPathFromUriAboveApi19(context, contentUri);
            } else {
                return getRealPathFromUriBelowAPI19(context, contentUri);
            }
        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            return contentUri.getPath();
        }
        return null;
    }

    @SuppressLint("NewApi")
    private static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        String filePath = null;

        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的uri,则通过document id 来进行处理
            String documentId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {
                // 使用'：'分割
                String id = documentId.split(":")[0];
                // Images.Media._ID is the shared "_id" column, so the same selection also works
                // for the video and audio tables.
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {documentId.split(":")[1]};

                Uri mediaUri;
                if ("image".equals(id)) {
                    mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(id)) {
                    mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(id)) {
                    mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                filePath = getDataColumn(context, mediaUri, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) {
                // 如果是downloads类型的uri，则获取document id，进行处理。
                if (documentId.startsWith("raw:")) {
                    // For example, "raw:/storage/x.pdf" yields "/storage/x.pdf" after dropping the
                    // four-character prefix.
                    filePath = documentId.substring(4);
                } else {
                    try {
                        // A numeric id is appended to the public downloads Uri and queried. A
                        // non-numeric id throws NumberFormatException and gives null.
                        uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                        filePath = getDataColumn(context, uri, null, null);
                    } catch (NumberFormatException e) {
                        filePath = null;
                    }
                }
            } else if (isExternalStorageDocument(uri)) {
                // 外部存储类型的uri，使用isExternalStorageDocument判断处理
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                // For example, "primary:Download/a.txt" becomes the external storage directory
                // plus "/Download/a.txt". Other volumes leave the path null.
                if ("primary".equalsIgnoreCase(split[0])) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A non-document content Uri is queried directly for its "_data" column.
            filePath = getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            filePath = uri.getPath();
        }
        return filePath;
    }

    private static String getRealPathFromUriBelowAPI19(Context context, Uri uri) {
        return getDataColumn(context, uri, null, null);
    }

    /**
     * 外部存储
     */
    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * 读取文件二进制数组
     *
     * @param imagePath 文件的路径
     */
    public static byte[] readStream(String imagePath) throws Exception {
        // Reads the whole file into memory in 1 KB chunks until EOF. A missing file throws
        // FileNotFoundException to the caller.
        FileInputStream inStream = new FileInputStream(imagePath);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    private static boolean isInDirectory(File dir, File file) throws IOException {
        // Canonical paths resolve ".." segments and symbolic links before the prefix test.
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator stops a sibling such as "/cache2/x" from matching the directory
        // "/cache".
        return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
    }

    public static File uriToFile(Context context, Uri uri){
        File file = null;
        if (uri == null) {
            Logger.log("uri为空");
            return null;
        }
        if (uri.getScheme() != null) {
            Logger.log("uri.getScheme()："+uri.getScheme());
            if (uri.getScheme().equals("file")) {
                if(uri.getPath() != null){
                    file = new File(uri.getPath());
                }
            } else if (uri.getScheme().equals("content")) {
                ContentResolver resolver = context.getContentResolver();
                Cursor cursor = resolver.query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // The copy's file name comes from the provider's DISPLAY_NAME column.
                    String displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    try {
                        InputStream is = resolver.openInputStream(uri);
                        if(context.getExternalCacheDir() != null){
                            File cacheFile = new File(context.getExternalCacheDir(), displayName);
                            // A display name such as "../x" resolves outside the cache directory,
                            // so the stream is closed and null is returned before anything is
                            // written.
                            if (!isInDirectory(context.getExternalCacheDir(), cacheFile)) {
                                Logger.log("displayName不在缓存目录内：" + displayName);
                                if (is != null) {
                                    is.close();
                                }
                                return null;
                            }
                            FileOutputStream fos = new FileOutputStream(cacheFile);
                            if(is != null){
                                // available() may report 0, which would make read() return 0 forever
                                byte[] buffer = new byte[Math.max(Math.min(is.available(), 1024*1024), 1024)];
                                int byteCount = 0;
                                while ((byteCount = is.read(buffer)) != -1) {
                                    fos.write(buffer, 0, byteCount);
                                }
                                // The file is returned only after the whole stream has been
                                // copied. A null stream leaves an empty cache file behind and the
                                // result null.
                                file = cacheFile;
                                fos.close();
                                is.close();
                            }
                        }
                    } catch (IOException e) {
                        // An I/O failure is printed and the result stays null, because file is
                        // assigned only after a complete copy.
                        e.printStackTrace();
                    }
                }
            }
        }
        return file;
    }
}
