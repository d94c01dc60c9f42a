/*
 * Lists the questions of a library for memorising. Each row is a numbered question text above a
 * nested RecyclerView of its answer options. For every bound row it creates a fresh
 * RememberAnswerAdapter from the question's answers array and Answer mark, so each nested list
 * highlights that question's matching option.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;

public class RememberQuestionAdapter extends RecyclerView.Adapter<RememberQuestionAdapter.ViewHolder> {

    private JSONArray datas;
    private Activity context;

    public RememberQuestionAdapter(JSONArray datas, Activity context) {
        if(datas == null)
        {
            this.datas = new JSONArray();
        }else {
            this.datas = datas;
        }
        this.context = context;
    }

    public void setDatas(JSONArray datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remember_question, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject jsonObject = datas.getJSONObject(position);

        // Numbers are one-based and padded to two digits below 10: position 0 shows 01、, position
        // 9 shows 10、 and position 99 shows 100、.
        int number = position + 1;
        if(number < 10)
        {
            holder.item_remember_question_name.setText("0" + number + "、" + jsonObject.getString("Content"));
        }else {
            holder.item_remember_question_name.setText(number + "、" + jsonObject.getString("Content"));
        }


        // A new layout manager and adapter are set on each bind, so a recycled row shows the
        // options of the question now at its position, not the previous one.
        holder.item_remember_question_rv.setLayoutManager(new LinearLayoutManager(context));
        // A missing answers array becomes an empty list inside RememberAnswerAdapter, which leaves
        // the nested list blank.
        RememberAnswerAdapter adapter = new RememberAnswerAdapter(jsonObject.getJSONArray("answers"), jsonObject.getString("Answer"), context);
        holder.item_remember_question_rv.setAdapter(adapter);

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView item_remember_question_rv;
        private TextView item_remember_question_name;

        public ViewHolder(View itemView) {
            super(itemView);
            item_remember_question_name = itemView.findViewById(R.id.item_remember_question_name);
            item_remember_question_rv = itemView.findViewById(R.id.item_remember_question_rv);
        }


    }

}
