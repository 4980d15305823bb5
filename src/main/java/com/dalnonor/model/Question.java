/*
 * Holds thirteen question ids that Gson reads from the keys Question_ID1 to Question_ID13, one
 * Long for each key. Each numbered field pairs with the constant and accessors of the same number,
 * and no code links the values to one another. The class implements neither WsModel nor Model, so
 * it has no id accessors or DAO hooks.
 */
package com.dalnonor.model;

import com.google.gson.annotations.SerializedName;

public class Question {

    /**
     * These constants are used only by the annotations below, so editing a string changes which
     * JSON key fills the field with the same number.
     */
    private static final String QUESTION_ID1 = "Question_ID1";
    private static final String QUESTION_ID2 = "Question_ID2";
    private static final String QUESTION_ID3 = "Question_ID3";
    private static final String QUESTION_ID4 = "Question_ID4";
    private static final String QUESTION_ID5 = "Question_ID5";
    private static final String QUESTION_ID6 = "Question_ID6";
    private static final String QUESTION_ID7 = "Question_ID7";
    private static final String QUESTION_ID8 = "Question_ID8";
    private static final String QUESTION_ID9 = "Question_ID9";
    private static final String QUESTION_ID10 = "Question_ID10";
    private static final String QUESTION_ID11 = "Question_ID11";
    private static final String QUESTION_ID12 = "Question_ID12";
    private static final String QUESTION_ID13 = "Question_ID13";


    /**
     * Values are boxed Long: a missing key leaves null, and unboxing that null into a long throws
     * NullPointerException. A JSON string that is not a number makes Gson fail the parse.
     */
    @SerializedName(QUESTION_ID1)
    private Long questionId1;

    @SerializedName(QUESTION_ID2)
    private Long questionId2;

    @SerializedName(QUESTION_ID3)
    private Long questionId3;

    @SerializedName(QUESTION_ID4)
    private Long questionId4;

    @SerializedName(QUESTION_ID5)
    private Long questionId5;

    @SerializedName(QUESTION_ID6)
    private Long questionId6;

    @SerializedName(QUESTION_ID7)
    private Long questionId7;

    @SerializedName(QUESTION_ID8)
    private Long questionId8;

    @SerializedName(QUESTION_ID9)
    private Long questionId9;

    @SerializedName(QUESTION_ID10)
    private Long questionId10;

    @SerializedName(QUESTION_ID11)
    private Long questionId11;

    @SerializedName(QUESTION_ID12)
    private Long questionId12;

    @SerializedName(QUESTION_ID13)
    private Long questionId13;

    /**
     * Getters come as a group before the setters. Each returns the stored Long, which may be null.
     */
    public Long getQuestionId1() {
        return questionId1;
    }

    public Long getQuestionId2() {
        return questionId2;
    }

    public Long getQuestionId3() {
        return questionId3;
    }

    public Long getQuestionId4() {
        return questionId4;
    }

    public Long getQuestionId5() {
        return questionId5;
    }

    public Long getQuestionId6() {
        return questionId6;
    }

    public Long getQuestionId7() {
        return questionId7;
    }

    public Long getQuestionId8() {
        return questionId8;
    }

    public Long getQuestionId9() {
        return questionId9;
    }

    public Long getQuestionId10() {
        return questionId10;
    }

    public Long getQuestionId11() {
        return questionId11;
    }

    public Long getQuestionId12() {
        return questionId12;
    }

    public Long getQuestionId13() {
        return questionId13;
    }

    /**
     * Setters accept null, which clears that question id. Gson's default settings then leave the
     * key out when serializing.
     */
    public void setQuestionId1(Long questionId1) {
        this.questionId1 = questionId1;
    }

    public void setQuestionId2(Long questionId2) {
        this.questionId2 = questionId2;
    }

    public void setQuestionId3(Long questionId3) {
        this.questionId3 = questionId3;
    }

    public void setQuestionId4(Long questionId4) {
        this.questionId4 = questionId4;
    }

    public void setQuestionId5(Long questionId5) {
        this.questionId5 = questionId5;
    }

    public void setQuestionId6(Long questionId6) {
        this.questionId6 = questionId6;
    }

    public void setQuestionId7(Long questionId7) {
        this.questionId7 = questionId7;
    }

    public void setQuestionId8(Long questionId8) {
        this.questionId8 = questionId8;
    }

    public void setQuestionId9(Long questionId9) {
        this.questionId9 = questionId9;
    }

    public void setQuestionId10(Long questionId10) {
        this.questionId10 = questionId10;
    }

    public void setQuestionId11(Long questionId11) {
        this.questionId11 = questionId11;
    }

    public void setQuestionId12(Long questionId12) {
        this.questionId12 = questionId12;
    }

    public void setQuestionId13(Long questionId13) {
        this.questionId13 = questionId13;
    }
}
