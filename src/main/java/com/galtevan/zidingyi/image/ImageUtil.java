/*
 * Helpers for photo files. They resolve a Uri to a file path, save a bitmap as a JPEG that the
 * media scanner is told about, write a downsampled copy beside an image, and Base64-encode a
 * bitmap.
 */
package com.galtevan.zidingyi.image;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片路径与保存
 */
public class ImageUtil {

    public static String getPhotoPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            // file: Uris already carry the path, while other Uris are looked up through the
            // MediaStore DATA column.
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // A null cursor or an empty result gives null, and try-with-resources skips closing a
            // null resource.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public static boolean saveBmpToPath(Bitmap bitmap, String dir, Context context) {
        // The name comes from the current time in milliseconds, and mkdirs creates the target
        // folder if it is missing.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
        // The scan broadcast lets gallery apps see the new file. It is sent only after the stream
        // closes without an IOException.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }

    public static String getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The first pass reads only the size. Example: 4000x3000 gives 4000 / 1280 = 3, which the
        // decoder rounds down to a power of two, 2, so it decodes 2000x1500. Anything under 2560
        // on its longest side stays at 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1280);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            // An undecodable file falls back to the original path, as does a write failure below.
            return path;
        }
        // The copy sits beside the original with a small_ prefix and JPEG quality 80, and replaces
        // any earlier copy.
        File file = new File(new File(path).getParentFile(), "small_" + new File(path).getName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return path;
        }
        return file.getPath();
    }

    public static String imgToBase64(String path, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // The bitmap is compressed again on each call, and Base64.DEFAULT inserts line breaks into
        // the output.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
