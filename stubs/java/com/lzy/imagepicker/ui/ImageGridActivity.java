// Stand-in for lzy ImagePicker's ImageGridActivity: picks images through the system picker (or the camera
// when EXTRAS_TAKE_PICKERS), copies them to the cache and answers RESULT_CODE_ITEMS with their paths.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class ImageGridActivity extends Activity {
    public static final String EXTRAS_TAKE_PICKERS = "TAKE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false) ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, ImagePicker.getInstance().isMultiMode());
        startActivityForResult(pick, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<ImageItem> items = new ArrayList<>();
        ArrayList<Uri> uris = new ArrayList<>();
        if (data != null && data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) uris.add(data.getClipData().getItemAt(i).getUri());
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (items.size() >= ImagePicker.getInstance().getSelectLimit()) break;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                File file = new File(getCacheDir(), "pick_" + System.nanoTime() + ".jpg");
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                ImageItem item = new ImageItem();
                item.path = file.getPath();
                items.add(item);
            } catch (Exception ignored) {
            }
        }
        if (resultCode == RESULT_OK && !items.isEmpty()) {
            setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        }
        finish();
    }
}
