/*
 * Shows one multiple-choice question: its number and "Content" text, with the "answers" array
 * listed by AnswerAdapter. Tapping an answer stores that answer's "Mark" in the question object
 * under "selectAnswers", highlights it through the adapter and reports the question index and mark
 * to an OnAnswerListener. The question comes from the argument constructor or, after the system
 * recreates the fragment, from the saved arguments.
 */
package com.galtevan.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.AnswerAdapter;
import com.galtevan.adapter.OnClickItemListener;
import com.galtevan.base.BaseFragment;
import com.galtevan.view.activity.study.OnAnswerListener;

public class AnswerFragment extends BaseFragment implements OnClickItemListener {

    private OnAnswerListener listener;
    private View mContentView;
    private TextView fragment_answer_problem;//题目
    private RecyclerView fragment_answer_rv;//答案
    private JSONObject problemObj;//本条数据不能为null
    private int index,totalCount;
    private AnswerAdapter answerAdapter;

    public AnswerFragment(){
    }

    /**
     * Keeps the object reference for immediate use and also copies it as JSON into the arguments
     * Bundle, which survives recreation; problemObj must not be null because toJSONString is
     * called on it.
     */
    public AnswerFragment(JSONObject problemObj,int index,int totalCount,OnAnswerListener listener){
        this.problemObj = problemObj;
        this.index = index;
        this. totalCount = totalCount;
        this.listener = listener;
        Bundle args = new Bundle();
        args.putString("problemObj", problemObj.toJSONString());
        args.putInt("index", index);
        args.putInt("totalCount", totalCount);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (problemObj == null) {
            // Re-created by the system through the empty constructor: the arguments hold the question.
            problemObj = JSONObject.parseObject(getArguments().getString("problemObj"));
            index = getArguments().getInt("index");
            totalCount = getArguments().getInt("totalCount");
            // On recreation the host activity becomes the listener, so it has to implement
            // OnAnswerListener or this cast throws ClassCastException.
            listener = (OnAnswerListener) getActivity();
        }
        mContentView = inflater.inflate(R.layout.fragment_answer, container, false);
        initView();
        return mContentView;
    }

    private void initView(){
        fragment_answer_problem = mContentView.findViewById(R.id.fragment_answer_problem);
        // index is zero-based, so index 0 shows as "1、" followed by the question text.
        fragment_answer_problem.setText((index+1)+"、"+problemObj.getString("Content"));

        fragment_answer_rv = mContentView.findViewById(R.id.fragment_answer_rv);
        fragment_answer_rv.setLayoutManager(new LinearLayoutManager(context));
        answerAdapter = new AnswerAdapter(problemObj.getJSONArray("answers"),context);
        answerAdapter.setListener(this);
        answerAdapter.setSelectAnswers("");
        fragment_answer_rv.setAdapter(answerAdapter);
    }


    @Override
    public void clickItem(int position) {
        // This writes to the object the constructor received, so its holder sees the choice too;
        // after recreation it is a fresh copy parsed from the arguments. A later tap overwrites
        // the earlier choice.
        problemObj.put("selectAnswers",problemObj.getJSONArray("answers").getJSONObject(position).getString("Mark"));
        answerAdapter.setSelectAnswers(problemObj.getString("selectAnswers"));
        listener.selectAnswer(index,problemObj.getString("selectAnswers"));
    }
}
