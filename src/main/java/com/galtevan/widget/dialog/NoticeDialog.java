/*
 * Shows a list of notices from a fastjson JSONArray in a full-width, non-cancelable dialog at the
 * bottom of the screen, one row per element with its "Title". Tapping a row opens NoticeActivity
 * with that notice's JSON string and removes the notice from the array. The list is then
 * refreshed, or the dialog closes when no notices remain. The field refers to the caller's array,
 * so removals are visible to whoever passed it in. The cancel view closes the dialog at any time.
 */
package com.galtevan.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.view.activity.message.NoticeActivity;

public class NoticeDialog extends Dialog {
    private Context mContext;
    private RecyclerView custom_notice_dialog_rv;
    private NoticeAdapter adapter;
    private JSONArray notices;

    /**
     * The notices array must not be null, because getItemCount reads its size.
     */
    public NoticeDialog(Context context,JSONArray notices) {
        super(context, R.style.dialogStyle);
        this.mContext = context;
        this.notices = notices;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_notice_dialog);

        // Bottom gravity together with MATCH_PARENT width makes a sheet along the bottom of the
        // screen that enters and leaves with the PickerAnim animation.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PickerAnim);
        setCancelable(false);

        custom_notice_dialog_rv = findViewById(R.id.custom_notice_dialog_rv);
        //设置布局管理器
        custom_notice_dialog_rv.setLayoutManager(new LinearLayoutManager(mContext));
        //设置适配器
        adapter = new NoticeAdapter();
        custom_notice_dialog_rv.setAdapter(adapter);

        findViewById(R.id.custom_notice_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog();
            }
        });
    }

    /**
     * dismiss() is followed by cancel(), which also notifies any OnCancelListener set on the
     * dialog.
     */
    private void cancelDialog(){
        dismiss();
        cancel();
    }

    private class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Each element is read as a JSON object carrying a "Title" string.
            final JSONObject jsonObject = notices.getJSONObject(position);
            holder.item_notice_title.setText(jsonObject.getString("Title"));

            // Removal uses the position captured at bind time. notifyDataSetChanged rebinds every
            // row, so the captured positions are refreshed after each removal. For example, with
            // three notices, tapping row 1 leaves two rows, rebound at positions 0 and 1.
            holder.item_notice_layout.setOnClickListener(v -> {
                mContext.startActivity(new Intent(mContext, NoticeActivity.class)
                        .putExtra("notice",jsonObject.toString()));
                notices.remove(position);
                // Closes the dialog once the last notice has been opened.
                if (notices == null || notices.size()==0){
                    cancelDialog();
                }else {
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the array itself, so each removal shortens the list on the next
            // refresh.
            return notices.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout item_notice_layout;
            private TextView item_notice_title;
            public ViewHolder(View view) {
                super(view);
                item_notice_layout = view.findViewById(R.id.item_notice_layout);
                item_notice_title = view.findViewById(R.id.item_notice_title);
            }
        }
    }
}
