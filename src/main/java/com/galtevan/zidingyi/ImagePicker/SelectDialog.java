/*
 * Dialog that lists the given strings at the bottom of the screen. Tapping a row reports the tap
 * to the listener and then closes the dialog, while the cancel view only closes it.
 */
package com.galtevan.zidingyi.ImagePicker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galtevan.R;

import java.util.List;

/**
 * 底部选择框 (拍照 / 相册 ...)
 */
public class SelectDialog extends Dialog {

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id);
    }

    public SelectDialog(Activity activity, int theme, final SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        setContentView(R.layout.select_dialog);
        // Gravity and size are set after setContentView, so the window sits at the screen bottom
        // at full width and takes its height from its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) findViewById(R.id.select_dialog_list);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        // The listener runs before dismiss(), so it gets the row's view and position while the
        // dialog is still showing.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            listener.onItemClick(parent, view, position, id);
            dismiss();
        });
        findViewById(R.id.select_dialog_cancel).setOnClickListener(v -> dismiss());
    }
}
