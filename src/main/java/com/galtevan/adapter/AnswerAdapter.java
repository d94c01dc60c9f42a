/*
 * Lists quiz options as "Mark、CContent" rows. The option whose Mark equals selectAnswers is drawn
 * in colorSystem, and the others in color999999. Taps report the position to the listener. The
 * owner usually writes the chosen Mark back through setSelectAnswers, which rebinds all rows.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;

/**
 * 答题选项, 选中的选项高亮
 */
public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.ViewHolder> {

    private JSONArray datas;
    private Activity context;
    /**
     * Holds one Mark value; the comparison is exact and case-sensitive.
     */
    private String selectAnswers = "";
    private OnClickItemListener listener;

    public AnswerAdapter(JSONArray datas, Activity context) {
        this.datas = datas == null ? new JSONArray() : datas;
        this.context = context;
    }

    public void setListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws every row so that the old highlight is removed too.
     */
    public void setSelectAnswers(String selectAnswers) {
        this.selectAnswers = selectAnswers;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remember_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject jsonObject = datas.getJSONObject(position);
        holder.item_remember_answer_name.setText(jsonObject.getString("Mark") + "、" + jsonObject.getString("CContent"));
        // Highlight is decided by string equality of Mark with the current selection.
        holder.item_remember_answer_name.setTextColor(context.getResources().getColor(
                jsonObject.getString("Mark").equals(selectAnswers) ? R.color.colorSystem : R.color.color999999));
        // listener is dereferenced on tap, so setListener must be called before the list can be
        // clicked.
        holder.item_remember_answer_name.setOnClickListener(v -> listener.clickItem(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView item_remember_answer_name;

        public ViewHolder(View itemView) {
            super(itemView);
            item_remember_answer_name = itemView.findViewById(R.id.item_remember_answer_name);
        }
    }
}
