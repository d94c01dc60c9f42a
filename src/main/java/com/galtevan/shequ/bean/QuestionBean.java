/*
 * Holds one XueXi page: its text, a type and its options. XueXi sets the type to 0 for the intro
 * page, 1 for a one-character answer key and 2 for a longer key.
 */
package com.galtevan.shequ.bean;

import java.util.List;

public class QuestionBean {
    private String description;
    private int questionType;
    private List<QuestionOptionBean> questionOptions;

    public QuestionBean(String description, int questionType, List<QuestionOptionBean> questionOptions) {
        this.description = description;
        this.questionType = questionType;
        this.questionOptions = questionOptions;
    }

    public String getDescription() {
        return description;
    }

    public int getQuestionType() {
        return questionType;
    }

    public List<QuestionOptionBean> getQuestionOptions() {
        return questionOptions;
    }
}
