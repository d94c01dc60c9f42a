/*
 * Lists the answer options of one question as text rows in the form Mark、CContent. The option
 * whose Mark equals the given answer is coloured colorSystem, and every other option color999999.
 * RememberQuestionAdapter builds one of these per question row, passing that question's answers
 * array and its Answer mark.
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

public class RememberAnswerAdapter extends RecyclerView.Adapter<RememberAnswerAdapter.ViewHolder> {

    private JSONArray datas;
    /**
     * Mark of the option to highlight. equals is called on it for every row, so it must not be
     * null.
     */
    private String answer;
    private Activity context;

    public RememberAnswerAdapter(JSONArray datas, String answer, Activity context) {
        if(datas == null)
        {
            this.datas = new JSONArray();
        }else {
            this.datas = datas;
        }
        this.answer = answer;
        this.context = context;
    }

    /**
     * Replaces the options and rebinds all rows. The stored answer mark stays the same.
     */
    public void setDatas(JSONArray datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remember_answer, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject jsonObject = datas.getJSONObject(position);

        holder.item_remember_answer_name.setText(jsonObject.getString("Mark") + "、" + jsonObject.getString("CContent"));

        // Both branches set a colour, so a recycled row never keeps the highlight of the option it
        // showed before.
        if(answer.equals(jsonObject.getString("Mark")))
        {
            holder.item_remember_answer_name.setTextColor(context.getResources().getColor(R.color.colorSystem));
        }else {
            holder.item_remember_answer_name.setTextColor(context.getResources().getColor(R.color.color999999));
        }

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
