/*
 * Serializable wrapper holding one QuestionEntity, read and replaced through its getter and
 * setter.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class ResultQuestionDetail implements SnsType, Serializable{

    /**
     * Null until set; the getter returns the stored reference itself.
     */
    private QuestionEntity questionDetail;
    
    public QuestionEntity getQuestionDetail()
    {
        return questionDetail;
    }

    public void setQuestionDetail(QuestionEntity questionDetail)
    {
        this.questionDetail = questionDetail;
    }
}
