/*
 * Non-cancelable result dialog that shows a percentage score and the right, wrong and unanswered
 * counts, and calls the listener when its button closes it.
 */
package com.galtevan.widget;

import android.content.Context;
import android.widget.TextView;

import com.galtevan.R;

/**
 * 交卷结果: 得分与对错题数, 关闭时回调
 */
public class AnswerDialog extends BaseDialog {

    public interface Listener {
        void onClose();
    }

    public AnswerDialog(Context context, int right, int wrong, int unanswered, Listener listener) {
        super(context, R.style.dialogStyle, R.layout.custom_answer_dialog);
        setCancelable(false);
        // The score is right * 100 / total with integer division, so 2 right out of 3 gives 66.
        // Zero questions give 0 instead of dividing by zero.
        int total = right + wrong + unanswered;
        ((TextView) findViewById(R.id.custom_answer_score)).setText((total == 0 ? 0 : right * 100 / total) + "分");
        ((TextView) findViewById(R.id.custom_answer_message)).setText("答对" + right + "题，答错" + wrong + "题，未答" + unanswered + "题");
        findViewById(R.id.custom_answer_sure).setOnClickListener(v -> {
            dismiss();
            listener.onClose();
        });
    }
}
