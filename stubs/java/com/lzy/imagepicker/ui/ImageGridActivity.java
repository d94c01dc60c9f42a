// Stand-in for lzy ImagePicker's gallery: lists the pictures in the device's Pictures and DCIM folders; taps select up to the limit,
// "完成" returns them. With extra "TAKE" it asks the camera app for one photo (a device without one returns nothing).
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;

public class ImageGridActivity extends Activity {
    public static final String EXTRAS_TAKE_PICKERS = "TAKE";
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) {
            photo = new File(getExternalCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            if (intent.resolveActivity(getPackageManager()) == null) {
                finish();
            } else {
                startActivityForResult(intent, 1001);
            }
            return;
        }
        ArrayList<File> files = new ArrayList<>();
        // Only the direct files of these two folders are listed, of any type and without
        // subfolders, as rows of text, unlike ImagePicker, which reads images from the media store
        // into a thumbnail grid.
        for (String dir : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            File[] list = Environment.getExternalStoragePublicDirectory(dir).listFiles();
            if (list != null) {
                for (File f : list) {
                    if (f.isFile()) {
                        files.add(f);
                    }
                }
            }
        }
        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, files));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ImageItem item = new ImageItem();
            item.path = files.get(position).getAbsolutePath();
            if (!listView.isItemChecked(position)) {
                selected.removeIf(i -> i.path.equals(item.path));
            } else if (selected.size() < ImagePicker.getInstance().getSelectLimit()) {
                selected.add(item);
            } else {
                listView.setItemChecked(position, false);
            }
        });
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> finishWith(selected));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(done);
        layout.addView(listView);
        setContentView(layout);
    }

    private void finishWith(ArrayList<ImageItem> items) {
        setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && photo.exists()) {
            ImageItem item = new ImageItem();
            item.path = photo.getAbsolutePath();
            selected.add(item);
            finishWith(selected);
        } else {
            finish();
        }
    }
}
