// Stand-in for lzy ImagePicker's preview with delete: shows the chosen picture, "删除" removes it; leaving returns the remaining list.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
        Button delete = new Button(this);
        delete.setText("删除");
        // Deletes at once and shows one image with no paging, unlike ImagePicker's preview, which
        // asks for confirmation and lets the user swipe between images.
        delete.setOnClickListener(v -> {
            items.remove(position);
            if (items.isEmpty()) {
                onBackPressed();
            } else {
                position = Math.min(position, items.size() - 1);
                show();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(delete);
        layout.addView(imageView);
        setContentView(layout);
        show();
    }

    private void show() {
        imageView.setImageBitmap(BitmapFactory.decodeFile(items.get(position).path));
    }

    @Override
    public void onBackPressed() {
        setResult(ImagePicker.RESULT_CODE_BACK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, items));
        finish();
    }
}
