/*
 * Callback through which a question page reports the answer chosen at its index.
 */
package com.galtevan.view.activity.study;

public interface OnAnswerListener {
    /**
     * 选择答案
     */
    void selectAnswer(int index , String answer);

}
