/*
 * Bottom-anchored menu put together with BottomMenuBuilder. Each addItem call appends a label and
 * a click listener to two parallel lists, and onCreateDialog turns them into a vertical column of
 * centered text rows. Tapping a row runs its listener, if it has one, and then dismisses the
 * fragment.
 */
package com.galtevan.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galtevan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部菜单, 点击一项后关闭; 监听为 null 的一项只关闭菜单
 */
public class BottomMenuDialog extends DialogFragment {
    /**
     * names and listeners stay the same length and index-aligned, because only addItem writes to
     * them and it always adds to both.
     */
    private final List<String> names = new ArrayList<>();
    private final List<View.OnClickListener> listeners = new ArrayList<>();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.dialogStyle);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // 14dp converted to pixels, for example 28px at density 2.
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < names.size(); i++) {
            // Copied into a final local so that each row's click lambda keeps its own listener.
            final View.OnClickListener listener = listeners.get(i);
            TextView item = new TextView(requireContext());
            item.setText(names.get(i));
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            item.setTextColor(getResources().getColor(R.color.color333333));
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dismiss comes after the listener call, so the menu closes even when the
                // listener is null.
                dismiss();
            });
            layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent window background lets only the white column show, docked at the bottom
        // at full width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.PickerAnim);
        return dialog;
    }

    public void show(FragmentManager manager) {
        show(manager, "BottomMenuDialog");
    }

    /**
     * Wraps a single dialog instance. Items must be added before build() and before show, since
     * onCreateDialog reads the lists when it creates the dialog.
     */
    public static class BottomMenuBuilder {
        private final BottomMenuDialog dialog = new BottomMenuDialog();

        public BottomMenuBuilder addItem(String name, View.OnClickListener listener) {
            dialog.names.add(name);
            dialog.listeners.add(listener);
            return this;
        }

        public BottomMenuDialog build() {
            return dialog;
        }
    }
}
