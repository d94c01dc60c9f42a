/*
 * Shows a RecyclerView list of question libraries, with one text row per JSON object, and opens a
 * study screen when a row is tapped. The constructor or setDatas supplies the array.
 * onBindViewHolder puts each object's Name on the row. On a tap, the object's type chooses
 * RememberQuestionActivity or AnswerActivity, and both receive the library's Name and Id as
 * extras.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.view.activity.study.AnswerActivity;
import com.galtevan.view.activity.study.RememberQuestionActivity;

public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.ViewHolder> {

    /**
     * Backing list. The constructor replaces a null argument with an empty array, so getItemCount
     * works at once.
     */
    private JSONArray datas;
    private Activity context;

    public QuestionListAdapter(JSONArray datas, Activity context) {
        if(datas == null)
        {
            this.datas = new JSONArray();
        }else {
            this.datas = datas;
        }
        this.context = context;
    }

    /**
     * Replaces the whole list and redraws every row. The array is stored as given, not copied.
     */
    public void setDatas(JSONArray datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject jsonObject = datas.getJSONObject(position);

        holder.item_question_list_text.setText(jsonObject.getString("Name"));

        // The listener captures this row's JSON object, so a tap uses the values last bound to
        // this holder.
        holder.item_question_list_text.setOnClickListener(v -> {
            // getIntValue yields 0 when type is absent, so such a library opens the remember
            // screen. Any other value opens the answer screen.
            if(jsonObject.getIntValue("type") == 0)
            {//记忆
                context.startActivity(new Intent(context, RememberQuestionActivity.class).putExtra("questionLibraryName", jsonObject.getString("Name")).putExtra("questionLibraryId", jsonObject.getString("Id")));
            }else {
                //考试
                context.startActivity(new Intent(context, AnswerActivity.class).putExtra("questionLibraryName", jsonObject.getString("Name")).putExtra("questionLibraryId", jsonObject.getString("Id")));
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {


        private TextView item_question_list_text;

        public ViewHolder(View itemView) {
            super(itemView);
            item_question_list_text = itemView.findViewById(R.id.item_question_list_text);
        }


    }

}
