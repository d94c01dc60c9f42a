/*
 * Shows one quiz question as a page: the question comes from the static XueXi.questionlist by
 * index, its options are listed through OptionsListAdapter, and its type decides the label and
 * whether one or several options can be picked. The index is kept in the fragment arguments so the
 * question can be found again when the fragment is rebuilt through the empty constructor. Each
 * created view also rewrites the shared sequence and total counters on XueXi.
 */
package com.galtevan.shequ.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.shequ.activity.XueXi;
import com.galtevan.shequ.adapter.OptionsListAdapter;
import com.galtevan.shequ.bean.QuestionBean;
import com.galtevan.shequ.view.NoScrollListview;

public class QuestionItemFragment extends Fragment {
    int index;
    LocalBroadcastManager mLocalBroadcastManager;
    QuestionBean questionBean;
    private OptionsListAdapter adapter;
    private NoScrollListview lv;

    public QuestionItemFragment() {
    }

    /**
     * Looks the question up at once, so questionlist must already hold an entry at i; an index
     * past the end throws IndexOutOfBoundsException.
     */
    public QuestionItemFragment(int i) {
        index = i;
        questionBean = XueXi.questionlist.get(index);
        Bundle args = new Bundle();
        args.putInt("index", i);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (questionBean == null) {
            // Re-created by the system through the empty constructor: the arguments hold the index.
            index = getArguments().getInt("index");
            questionBean = XueXi.questionlist.get(index);
        }

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        View view = inflater.inflate(R.layout.pager_item, container, false);
        lv = (NoScrollListview) view.findViewById(R.id.lv_options);
        TextView tv_description = (TextView) view.findViewById(R.id.tv_description);
        adapter = new OptionsListAdapter(getActivity(), questionBean.getQuestionOptions(), lv, index);
        lv.setAdapter(adapter);

        // These counters are static and shared, so whichever page last built its view decides what
        // they show; index 3 displays 3.
        XueXi.tv_sequence.setText(index + "");

        // The total is one less than the list size, so a list of 11 questions shows 10.
        XueXi.tv_total_count.setText((XueXi.questionlist.size() - 1) + "");
        // The plain description stays for any type other than 1 or 2; those two cases replace it
        // with a labelled version.
        tv_description.setText(questionBean.getDescription());
        int questionType = questionBean.getQuestionType();
        if (questionType == 1) {
            SpannableStringBuilder builder = new SpannableStringBuilder("(单选题)");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
            // Span end 5 is the length of the five-character label, so only the label is coloured
            // and the description appended after it keeps the default colour.
            builder.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(questionBean.getDescription());
            tv_description.setText(builder);
            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Refreshing the adapter redraws the options with the new selection before the
                    // local broadcast is sent to receivers of that action.
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent("com.leyikao.jumptonext");
                    mLocalBroadcastManager.sendBroadcast(intent);
                }
            });
        } else if (questionType == 2) {
            SpannableStringBuilder builder = new SpannableStringBuilder("(多选题)");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
            builder.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(questionBean.getDescription());
            tv_description.setText(builder);
            lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Multiple choice only redraws the options and sends no broadcast, unlike the
                    // single-choice case.
                    adapter.notifyDataSetChanged();
                }
            });
        }
        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
