// Stand-in for lzy ImagePicker's ImagePreviewDelActivity: shows the chosen image; a tap removes it; back answers
// RESULT_CODE_BACK with the images that remain.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImagePreviewDelActivity extends Activity {
    private ArrayList<ImageItem> items;
    private int position;
    private ImageView imageView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        position = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
        imageView = new ImageView(this);
        setContentView(imageView);
        imageView.setOnClickListener(v -> {
            items.remove(position);
            position = Math.min(position, items.size() - 1);
            show();
        });
        show();
    }

    private void show() {
        if (position < 0) {
            onBackPressed();
        } else if (ImagePicker.getInstance().getImageLoader() != null) {
            ImagePicker.getInstance().getImageLoader().displayImage(this, items.get(position).path, imageView, 0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(ImagePicker.RESULT_CODE_BACK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, items));
        finish();
    }
}
