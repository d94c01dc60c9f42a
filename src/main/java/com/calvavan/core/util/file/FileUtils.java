/*
 * Turns content or file Uris into paths, measures files or whole directory trees, deletes single
 * files, and saves a bitmap as a JPEG in a directory. The size helper recurses through folders,
 * and the result is scaled to the requested unit.
 */
package com.calvavan.core.util.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * Uri 转文件路径 (file:// 或 content:// 媒体库)
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String data = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Reads only the media DATA column from the first row; try-with-resources closes the
            // cursor.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the provider lacks the column, and data then
                    // stays null.
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
            }
        }
        // Null for unknown schemes, an empty cursor or a missing column.
        return data;
    }

    /**
     * 文件或文件夹大小, unit: 1 B, 2 KB, 3 MB, 4 GB
     */
    public static double getFileOrFilesSize(String path, int unit) {
        long size = size(new File(path));
        // Divides by 1024 to the power unit-1, so 3145728 bytes with unit 3 gives 3.0; a unit of 0
        // or below gives bytes.
        return size / Math.pow(1024, Math.max(0, unit - 1));
    }

    private static long size(File file) {
        // listFiles returns null for a plain file, so its length is used; directories are summed
        // recursively.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += size(child);
        }
        return size;
    }

    public static void deleteFile(String path) {
        // The boolean result of delete is ignored, and a non-empty directory is not removed.
        new File(path).delete();
    }

    /**
     * 保存视频帧图片为 dir/name.jpg
     */
    public static void saveVoidBmpToPath(Bitmap bitmap, String dir, Context context, String name) throws FileNotFoundException {
        // Creates any missing parent folders; it does nothing if the directory exists.
        new File(dir).mkdirs();
        FileOutputStream out = new FileOutputStream(dir + "/" + name + ".jpg");
        // JPEG at quality 90, written to dir/name.jpg, which overwrites any existing file of that
        // name.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
