/*
 * Holds one question's display data: whether an answer was selected, the question HTML, the
 * correct answer and the analysis HTML. Fields are package-private, so code in the same package
 * can read them directly as well as through the getters and setters.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class QuestionDetailEntity implements Serializable {
//    isselect	boolean		是否选择答案题目中选择了答案 有这个字段 不为空
//     questionhtml	string		题目内容
//    correctanswerhtml	string		正确答案
//    answeranalys	string		答案解析

    /**
     * isSelected : false
     * questionHtml : <p>linux代码梳多少第三方第三方第三方第三方的方式的水电费山东省</p>
     * correctAnswerHtml : D
     * answerAnalys : <p>inner和left join 的区别只在于如果不满足on中的条件最 基本表中的记录也可留在结果中，当然对应为null</p>
     */

    boolean isSelected;
    String questionHtml;
    String correctAnswerHtml;
    String answerAnalys;

    /**
     * Prints all four fields; the HTML strings appear raw, tags included.
     */
    @Override
    public String toString() {
        return "QuestionDetailEntity{" +
                "isSelected=" + isSelected +
                ", questionHtml='" + questionHtml + '\'' +
                ", correctAnswerHtml='" + correctAnswerHtml + '\'' +
                ", answerAnalys='" + answerAnalys + '\'' +
                '}';
    }

    /**
     * A primitive boolean, so it reads false whenever it was never set.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getQuestionHtml() {
        return questionHtml;
    }

    public void setQuestionHtml(String questionHtml) {
        this.questionHtml = questionHtml;
    }

    public String getCorrectAnswerHtml() {
        return correctAnswerHtml;
    }

    public void setCorrectAnswerHtml(String correctAnswerHtml) {
        this.correctAnswerHtml = correctAnswerHtml;
    }

    public String getAnswerAnalys() {
        return answerAnalys;
    }

    public void setAnswerAnalys(String answerAnalys) {
        this.answerAnalys = answerAnalys;
    }
}
